/*
 * Builds the first side-menu page: a set of entries that each open another screen, with one entry
 * whose icon, label and destination depend on the build's channel meta value. onCreateView
 * inflates the menu, plays a horizontal flip animation on API 14 and above, and calls intview.
 * intview binds the entries, turns the channel value into flag, and registers this fragment as the
 * click listener for all nine entries. onClick plays a click animation and, in its callback, picks
 * the target activity and extras by comparing the clicked view with the stored entries.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.DapeitakePage;
import cn.lorvaria.shenyou.CordovaActivity;
import cn.lorvaria.shenyou.GongzhuPage;
import cn.lorvaria.shenyou.LoveActivity;
import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewGiftPage;
import cn.lorvaria.shenyou.NewsListPage;
import cn.lorvaria.shenyou.PhoneassistCollection;
import cn.lorvaria.shenyou.PingxRaiderPage;
import cn.lorvaria.shenyou.ShaonvPage;
import cn.lorvaria.shenyou.SpecicalRaiderPage;
import cn.lorvaria.shenyou.util.ButtonClickAnimationUtil;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;

import com.ast.qjnn.R;

/**
 * 侧边栏的第一个fragment
 */
public class GudegFragmentone extends Fragment implements View.OnClickListener {


    /**
     * Shared by the branches that add extras; each branch assigns a fresh Intent before using it.
     */
    Intent intent;
    // 侧边栏布局
    private View fristView;

    private LinearLayout layoutZxxw;
    private LinearLayout layoutJyjq;
    private LinearLayout layoutLthd;
    private LinearLayout layoutKztj;
    private LinearLayout layoutMxms;
    private LinearLayout layoutTtgl;
    private LinearLayout layoutZhsp;
    private LinearLayout layoutDzsp;
    private LinearLayout layoutSsbd;
    /**
     * Label and icon of the channel-dependent entry; intview rewrites them for recognised
     * channels.
     */
    private TextView tv_lbdq;
    private ImageView iv_lbdq;

    public static String data = "";

    private RequestQueue queue;

    private String url;

    /**
     * Stays 0 by default; intview sets 1, 2 or 3 for recognised channels, and a click on
     * layoutSsbd branches on this value.
     */
    private int flag; //渠道区分标识



    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters on the root element of first_menu are
        // not applied.
        fristView = View.inflate(getActivity(), R.layout.first_menu, null);

        // The flip animation is played only on API level 14 and above; older devices show the menu
        // without it.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // 侧板折叠动画
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }

        // 获得Volley请求队列
        queue = MainApplication.queue;
        intview();

        return fristView;
    }

    /**
     * 初始化控件事件
     */
    private void intview() {

        layoutZxxw = (LinearLayout) fristView.findViewById(R.id.layout_zxxw);
        layoutLthd = (LinearLayout) fristView.findViewById(R.id.layout_lthd);
        layoutJyjq =(LinearLayout) fristView.findViewById(R.id.layout_jyjq);
        layoutKztj =(LinearLayout) fristView.findViewById(R.id.layout_kztj);
        layoutMxms =(LinearLayout) fristView.findViewById(R.id.layout_mxms);
        layoutTtgl =(LinearLayout) fristView.findViewById(R.id.layout_ttgl);
        layoutZhsp =(LinearLayout) fristView.findViewById(R.id.layout_zhsp);
        layoutDzsp =(LinearLayout) fristView.findViewById(R.id.layout_dzsp);
        // layoutSsbd is bound to the layout_lslb view, the entry whose icon, label and target
        // follow the channel.
        layoutSsbd =(LinearLayout) fristView.findViewById(R.id.layout_lslb);
        iv_lbdq =(ImageView) fristView.findViewById(R.id.iv_lbdq);
        tv_lbdq =(TextView)fristView.findViewById(R.id.tv_lbdq);

        // The first channel check accepts either of two channel names and sets flag 1, with the
        // skill-data icon and label.
        if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null){
            if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo")
                    || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi")){
                iv_lbdq.setImageResource(R.drawable.img_jnsj);
                tv_lbdq.setText("技能数据");
                flag = 1;
            }
        }

        // Each block compares against a different literal, so at most one of the three matches and
        // flag ends as 0, 1, 2 or 3; a null meta value leaves it at 0.
        if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null){
            if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")){
                iv_lbdq.setImageResource(R.drawable.qjnn_15);
                tv_lbdq.setText("游戏推荐");
                flag = 2;
            }
        }
        // The third channel uses the same icon and label as the second but sets flag 3, which
        // opens the web container instead.
        if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null){
            if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")){
                iv_lbdq.setImageResource(R.drawable.qjnn_15);
                tv_lbdq.setText("游戏推荐");
                flag = 3;
            }
        }

        // All nine entries are handled by this fragment's onClick.
        layoutZxxw.setOnClickListener(this);
        layoutLthd.setOnClickListener(this);
        layoutJyjq.setOnClickListener(this);
        layoutKztj.setOnClickListener(this);
        layoutMxms.setOnClickListener(this);
        layoutTtgl.setOnClickListener(this);
        layoutZhsp.setOnClickListener(this);
        layoutDzsp.setOnClickListener(this);
        layoutSsbd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Navigation happens inside the callback passed to ButtonClickAnimationUtil, not directly
        // in this method.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) {
                // The callback's view is matched by identity against the stored entries; a view
                // that matches none opens nothing.
                if (v == layoutZxxw) {
                    startActivity(new Intent(getActivity(), ShaonvPage.class));
                } else if (v == layoutJyjq) {
                    startActivity(new Intent(getActivity(), GongzhuPage.class));
                } else if ( v == layoutLthd) {
                    intent = new Intent(getActivity(), NewsListPage.class);
                    // NewsListPage reads "typeid", "title" and "type". The PingxRaiderPage branches below
                    // pass "sid" instead.
                    intent.putExtra("typeid", 35102);
                    intent.putExtra("title", "每日一答");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutKztj) {
                    intent = new Intent(getActivity(), NewsListPage.class);
                    intent.putExtra("typeid", 23071);
                    intent.putExtra("title", "搭配攻略");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                } else if (v == layoutMxms) {
                    // PingxRaiderPage receives an int "sid" and a title.
                    intent = new Intent(getActivity(), PingxRaiderPage.class);
                    intent.putExtra("sid", 31158);
                    intent.putExtra("title", "热门套装");
                    startActivity(intent);
                } else if (v == layoutTtgl) {
                    intent = new Intent(getActivity(), PingxRaiderPage.class);
                    intent.putExtra("sid", 31156);
                    intent.putExtra("title", "评选赛");
                    startActivity(intent);
                } else if (v == layoutZhsp) {
                    startActivity(new Intent(getActivity(), DapeitakePage.class));
                } else if (v == layoutDzsp) {
                    startActivity(new Intent(getActivity(), LoveActivity.class));
                } else if (v == layoutSsbd) {
                    // 1 opens SpecicalRaiderPage with a sid, 2 opens PhoneassistCollection, 3
                    // opens CordovaActivity with a web title and URL, and 0 opens NewGiftPage.
                    if(flag == 1){
                        intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                        intent.putExtra("sid",30656);
                        intent.putExtra("title","技能大全");
                        startActivity(intent);
                    }else if(flag == 2){
                        startActivity(new Intent(getActivity(), PhoneassistCollection.class));
                    }else if(flag == 3){
                        intent = new Intent(getActivity(), CordovaActivity.class);
                        intent.putExtra("webtitle", "游戏推荐");
                        intent.putExtra("weburl", "http://h5game.example/html.php?gid=7");
                        startActivity(intent);
                    }else{
                        startActivity(new Intent(getActivity(), NewGiftPage.class));
                    }
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
