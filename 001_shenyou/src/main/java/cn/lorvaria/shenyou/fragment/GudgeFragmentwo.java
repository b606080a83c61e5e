/*
 * Builds the second side-menu page, whose seven entries each open another screen with their own
 * title and id extras. onCreateView inflates second_menu, plays the flip animation on API 14 and
 * above, and calls initView. initView binds the entries, hides the last one for two channel
 * values, and makes this fragment the click listener for all of them. onClick animates the tap
 * and, in the callback, matches the view to an entry and starts the target activity.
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
import android.widget.LinearLayout;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsListPage;
import cn.lorvaria.shenyou.SpecicalRaiderPage;
import cn.lorvaria.shenyou.SyzlPage;
import cn.lorvaria.shenyou.VideoListPage;
import cn.lorvaria.shenyou.util.ButtonClickAnimationUtil;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.util.SwitchAnimationUtil;
import com.android.volley.RequestQueue;

import com.ast.qjnn.R;

/**
 * 侧边栏的第二个fragment
 */
public class GudgeFragmentwo extends Fragment implements View.OnClickListener {


    Intent intent;
    // 侧边栏布局
    private View secondView;

    private LinearLayout layoutKptj;
    private LinearLayout layoutXwzx;
    private LinearLayout layoutyxtx;
    private LinearLayout layoutyxsp;
    private LinearLayout layoutYxtj;
    private LinearLayout layout016;
    private LinearLayout layout17;

    private RequestQueue queue;

    private String data;
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 获得Volley请求队列
        queue = MainApplication.queue;
        // Inflated without a parent, so layout parameters on the root element of second_menu are
        // not applied.
        secondView = View.inflate(getActivity(), R.layout.second_menu, null);
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            // 侧板折叠动画
            SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
            switchAnimationUtil.startAnimation(secondView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }

        initView();

        return secondView;
    }

    private void initView() {
        // layoutKptj is bound to the layout_ssbd view.
        layoutKptj =(LinearLayout) secondView.findViewById(R.id.layout_ssbd);
        layoutYxtj =(LinearLayout) secondView.findViewById(R.id.layout_yxtj);
        layoutXwzx =(LinearLayout) secondView.findViewById(R.id.layout_xwzx);
        layoutyxsp =(LinearLayout) secondView.findViewById(R.id.layout_yxsp);
        layoutyxtx =(LinearLayout) secondView.findViewById(R.id.layout_yxtx);
        layout016 =(LinearLayout) secondView.findViewById(R.id.layout_16);
        layout17 =(LinearLayout) secondView.findViewById(R.id.layout_17);

        // For the two channels matched here, layout17 is made INVISIBLE rather than GONE, so it
        // keeps its space and the other entries do not shift.
        if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL") != null){
            if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("oppo")
                    || StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("anzhi")){
                layout17.setVisibility(View.INVISIBLE);
            }
        }

        layoutKptj.setOnClickListener(this);
        layoutYxtj.setOnClickListener(this);
        layoutXwzx.setOnClickListener(this);
        layoutyxsp.setOnClickListener(this);
        layoutyxtx.setOnClickListener(this);
        layout016.setOnClickListener(this);
        // The listener is still registered on layout17 even when it has been hidden above.
        layout17.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(View v) {
                // Each branch declares its own local Intent, which shadows the intent field.
                if (v == layoutKptj) {
                    // The two SyzlPage entries differ only in their title extra.
                    Intent intent = new Intent(getActivity(), SyzlPage.class);
                    intent.putExtra("title", "实用资料");
                    startActivity(intent);
                } else if (v == layoutYxtj) {
                    Intent intent = new Intent(getActivity(), SyzlPage.class);
                    intent.putExtra("title", "特色玩法");
                    startActivity(intent);
                } else if (v == layoutXwzx) {
                    // SpecicalRaiderPage takes an int "sid" and a title.
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("sid", 32554);

                    intent.putExtra("title", "搭配者联盟");
                    startActivity(intent);
                } else if (v == layoutyxsp) {
                    Intent intent = new Intent(getActivity(), NewsListPage.class);
                    intent.putExtra("typeid", 23069);
                    intent.putExtra("title", "新闻资讯");
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }  else if (v == layoutyxtx) {
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("sid", 30654);
                    intent.putExtra("title", "竞技场");
                    startActivity(intent);
                } else if (v == layout016) {
                    // VideoListPage also receives its id under the "sid" key.
                    Intent intent = new Intent(getActivity(), VideoListPage.class);
                    intent.putExtra("sid", 23073);
                    intent.putExtra("title", "游戏视频");
                    startActivity(intent);
                } else if (v == layout17) {
                    // Same sid and title as the flag 1 branch in GudegFragmentone, which is set
                    // for the same two channels that hide this entry.
                    Intent intent = new Intent(getActivity(), SpecicalRaiderPage.class);
                    intent.putExtra("sid", 30656);
                    intent.putExtra("title", "技能大全");
                    startActivity(intent);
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
