/*
 * Shows a paged grid of articles for one typeid taken from the fragment arguments, and opens a
 * detail screen when an item is tapped. onCreateView inflates the layout, finds the views, starts
 * a worker thread for page 1, and then attaches the click and scroll listeners. Scrolling to the
 * last cell while more data is flagged fetches the next page on another worker thread. Network
 * calls run off the main thread, and each view update after a request is wrapped in a
 * MessageHandler.HandlerMission and sent to a handler built on the main looper. The shared state
 * is tongyongList, the adapter the first load builds around it, pageNo, and the flags isStatus and
 * next that gate further loads.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.NewsDetailActivity;
import cn.lorvaria.shenyou.adapter.TongYongListAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公主列表
 */
@SuppressLint("ValidFragment")
public class GongzhuFragment extends Fragment {

    private GridView gridView;
    private View view;
    private RelativeLayout loadMoreView;
    /**
     * Backing list shared with the adapter; the first load and each later page both append to it,
     * and the adapter is notified rather than rebuilt.
     */
    private List<NewsRaiders> tongyongList;
    /**
     * Created only inside the first load's main-thread callback, so the load-more path depends on
     * that load having finished before it calls notifyDataSetChanged.
     */
    private TongYongListAdapter tongyongAdapter;

    private RelativeLayout noResult;//网络错误提示

    private Handler messageHandler;
    private RequestQueue mQueue;
    private View loadingTishi;

    /**
     * Cleared when a page request starts and set again when that request thread ends, whether or
     * not it succeeded, so a second scroll event cannot start a parallel request.
     */
    private boolean isStatus = true;
    /**
     * Copy of the server's "next" flag from the latest response; it keeps its previous value if
     * the field cannot be read.
     */
    private boolean next = true;

    /**
     * initData always asks for page 1 with a fixed parameter, and each load-more increments this
     * first, so the first scroll to the end requests page 2 and the next requests page 3.
     */
    private int pageNo = 1;//当前页码
    /**
     * Read from the "typeid" argument and placed in both request URLs.
     */
    private int typeid = 0;//typeid更换

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the view is only returned here and the caller attaches it.
        view = inflater.inflate(R.layout.shiyong_list, container, false);

        // Worker threads send this handler messages whose obj is a HandlerMission holding the view
        // updates.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;

        tongyongList = new ArrayList<NewsRaiders>();
        // A view made again (the pager drops far tabs) starts its new list from page 1 as well.
        pageNo = 1;
        // Requires arguments to have been set on the fragment; if the "typeid" key is absent,
        // Bundle.getInt yields 0.
        typeid = getArguments().getInt("typeid");

        // Views must be looked up before the load thread starts, because its callbacks and
        // errorLogView touch them.
        initView();

        // JsonObjectRequest.doGet returns its result directly, so the first page is fetched on a
        // separate thread instead of the main one.
        new Thread() {

            @Override
            public void run() {
                initData();
            }
        }.start();

        initClick();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到最后一项时加载下一页
                if ((view.getLastVisiblePosition() == view.getCount() - 1)
                        && isStatus && next) {//后面有数据为true 且不重复加载(二者同时满足)
                    isStatus = false;//在里面赋值已免重复加载
                    // Incremented on the main thread before the worker builds its URL, so the
                    // request carries the new page number.
                    pageNo = pageNo + 1;
                    new Thread() {

                        @Override
                        public void run() {
                            String NEWS_CONTENT_URL = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid + "&page=" + pageNo + "&order=weight";
                            final JSONObject response = JsonObjectRequest.doGet(NEWS_CONTENT_URL);
                            // An empty response string counts as failure and shows the error
                            // layout instead of appending anything.
                            if (!TextUtils.isEmpty(response.toString())) {
                                try {
                                    // 是否有后续数据
                                    next = response.getBoolean("next");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Message.obtain takes a Message from the shared pool instead of
                                // allocating a new one.
                                Message message = Message.obtain();
                                message.obj = new MessageHandler.HandlerMission() {

                                    @Override
                                    public void exec() {
                                        // 将请求的结果添加到原始数据源上
                                        tongyongList.addAll(NetAddress.getTujianData(response));

                                        //不再加载更多的操作
                                        if (!next) {
                                            loadMoreView.setVisibility(View.GONE);
                                        }
                                        //adapter数据变化
                                        tongyongAdapter.notifyDataSetChanged();
                                    }
                                };
                                messageHandler.sendMessage(message);
                            } else {
                                // On failure the rows already loaded stay in the grid, and the
                                // no-result layout is also made visible.
                                errorLogView();
                            }
                            isStatus = true;//网络请求完成释放仍然可以请求
                        }
                    }.start();
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // loadMoreView is the footer that is shown while the server reports more pages.
        loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
        gridView = (GridView) view.findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = view.findViewById(R.id.loading_tishi);
    }

    /**
     * 初始化相应的点击事件
     */
    private void initClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The adapter's item at the tapped position is cast to NewsRaiders, and its aid,
                // title and litpic go to the detail screen as extras.
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);

                //点击事件进入详情页面
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());

                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // page=1 is fixed here and does not depend on pageNo.
        String TUJIAN_URL = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + typeid + "&order=weight";
        final JSONObject response = JsonObjectRequest.doGet(TUJIAN_URL);
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                // 是否有后续数据
                next = response.getBoolean("next");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            message.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                    tongyongList.addAll(NetAddress.getTujianData(response));
                    // The adapter is built on the main thread around the shared list, after page 1
                    // has been appended.
                    tongyongAdapter = new TongYongListAdapter(getActivity(), tongyongList);

                    // The load-more footer is shown only when the first response says more pages
                    // follow.
                    if (next) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }

                    // An empty first page shows the no-result layout and leaves the grid without
                    // an adapter.
                    if (tongyongAdapter.isEmpty()) {
                        noResult.setVisibility(View.VISIBLE);
                        loadingTishi.setVisibility(View.GONE);
                    } else {
                        gridView.setAdapter(tongyongAdapter);
                        gridView.setVisibility(View.VISIBLE);
                        loadingTishi.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                    }

                }
            };
            messageHandler.sendMessage(message);
        } else {
            errorLogView();
        }
    }

    /**
     * Swaps the loading hint for the no-result layout; both background paths call it, and the
     * change itself goes through the main-looper handler.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
        };
        messageHandler.sendMessage(message);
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
