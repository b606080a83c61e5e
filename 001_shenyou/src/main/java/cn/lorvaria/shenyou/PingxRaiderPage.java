/*
 * Shows a paged grid of articles for a category id passed in the launching intent. The first page
 * loads on a background thread, and further pages are appended when a scroll leaves the last item
 * visible. Each network call runs off the main thread through the blocking
 * JsonObjectRequest.doGet. View updates are wrapped in HandlerMission objects and posted to a
 * MessageHandler on the main looper. The scroll loader reads and writes fields also used by the
 * first load: tongyongList, next, pageNo, isStatus and tongyongAdapter. The adapter is built by
 * the first successful load, and later pages reuse it through notifyDataSetChanged.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.TongYongListAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏通用列表
 */
public class PingxRaiderPage extends Activity {

    /**
     * Backing list shared with the adapter; the first page and every later page are added to it
     * only inside HandlerMission.exec, so changes happen on the main thread.
     */
    private List<NewsRaiders> tongyongList;
    private String title;
    private ImageView ivBack;
    private TextView searched;
    private GridView gridView;
    private RequestQueue mQueue;
    /**
     * Cleared while a scroll page request is in flight and set back to true once the worker
     * finishes, whether it succeeded or not.
     */
    private boolean isStatus = true;
    /**
     * Category id from the "sid" extra; stays 0 when the intent has no extras.
     */
    private int sid;
    private RelativeLayout loadMoreView, noResult;
    /**
     * Mirrors the server's "next" flag from the latest response; if a response lacks the flag, the
     * previous value is kept.
     */
    private boolean next = true;
    private String keyword = "";
    private View loadingTishi;
    /**
     * Starts at 1 to match the page=1 that initData requests, so the first scroll load asks for
     * page 2.
     */
    private int pageNo = 1;
    private Handler messageHandler;
    private TongYongListAdapter tongyongAdapter;
    private Button btn_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.specical_list);
        // Bound to the main looper so each posted HandlerMission can touch views even though it is
        // sent from worker threads.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<NewsRaiders>();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            sid = b.getInt("sid");
            title = b.getString("title");
        }
        // Views must be looked up before the loading thread starts, because its posted mission
        // uses them.
        initView();
        new Thread() {

            @Override
            public void run() {
                initData("");
            }
        }.start();
        initClick();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked when the scroll state changes: with 20 items loaded, a last visible
                // position of 19 equals getCount()-1, so the next page is requested unless one is
                // already pending or next is false.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && isStatus) {
                    if (next) {
                        // 做网络请求
                        isStatus = false;
                        // Incremented on the main thread before the worker reads it for the URL,
                        // so each trigger asks for the following page.
                        pageNo++;
                        new Thread() {

                            @Override
                            public void run() {
                                final JSONObject response = JsonObjectRequest.doGet("http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
                                        + sid + "&page=" + pageNo + "&keyword=" + keyword);
                                // An empty response body counts as a failure and shows the
                                // no-result layout instead of appending.
                                if (!TextUtils.isEmpty(response.toString())) {
                                    try {
                                        next = response.getBoolean("next");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = Message.obtain();
                                    msg.obj = new MessageHandler.HandlerMission() {
                                        @Override
                                        public void exec() {
                                            tongyongList.addAll(NetAddress.getTujianData(response));
                                            // Once the server reports no further pages, the
                                            // loading footer is hidden for good.
                                            if (!next) {
                                                loadMoreView.setVisibility(View.GONE);
                                            }
                                            tongyongAdapter.notifyDataSetChanged();
                                        }
                                    };
                                    messageHandler.sendMessage(msg);
                                } else {
                                    errorLogView();
                                }
                                // Re-arms the scroll trigger after either branch so another page
                                // can be requested.
                                isStatus = true;
                            }
                        }.start();
                    }

                }
            }

            // Request type with a 5000 ms timeout, one retry and a backoff multiplier of 1.0.
            class ScrollJsonRequest extends JsonObjectRequest {

                ScrollJsonRequest(String url, JSONObject jsonRequest,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
                    super(url, jsonRequest, listener, errorListener);
                }

                @Override
                public RetryPolicy getRetryPolicy() {
                    return new DefaultRetryPolicy(5 * 1000, 1, 1.0F);
                }
            }

        });
        // Registers this page with AppManager; onDestroy makes the matching finishActivity call.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Only caches view references; it depends on setContentView having already inflated
     * R.layout.specical_list.
     */
    private void initView() {
        loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView) findViewById(R.id.grid_tongyong);
        noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = findViewById(R.id.loading_tishi);
        ivBack = (ImageView) findViewById(R.id.btn_back_tongyong);
        searched = (TextView) findViewById(R.id.searched);
        btn_search = (Button) findViewById(R.id.btn_search);
    }

    /**
     * 网络请求出错展示
     */
    public void errorLogView() {
        // Safe to call from a worker thread because the view changes are posted to the main-thread
        // handler.
        Message msg = Message.obtain();
        msg.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
        };
        messageHandler.sendMessage(msg);
    }

    /**
     * The search button and the search label start SearchPage with identical extras, a fixed
     * "typeid" value and "type" set to "typeid", not this page's sid.
     */
    private void initClick() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PingxRaiderPage.this, SearchPage.class);
                int sid = 31156;
                intent.putExtra("typeid", sid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        searched.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PingxRaiderPage.this, SearchPage.class);
                int sid = 31156;
                intent.putExtra("typeid", sid);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid item is the NewsRaiders object held by the adapter; its aid, title and
                // litpic are handed on to the detail screen.
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(PingxRaiderPage.this, NewsDetailActivity.class);
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches page 1 for the current sid with the given keyword, blocking on doGet, so it must be
     * called off the main thread as onCreate does.
     */
    public void initData(String string) {
        String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid + "&keyword=" + string;
        final JSONObject response = JsonObjectRequest.doGet(url);
        if (!TextUtils.isEmpty(response.toString())) {
            try {
                next = response.getBoolean("next");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Message msg = Message.obtain();
            msg.obj = new MessageHandler.HandlerMission() {
                @Override
                public void exec() {
                    tongyongList.addAll(NetAddress.getTujianData(response));
                    // A new adapter is built over the same list each time this runs; scroll loads
                    // later append to that list and notify this adapter.
                    tongyongAdapter = new TongYongListAdapter(PingxRaiderPage.this, tongyongList);
                    // The loading footer only appears when the first response says more pages
                    // exist.
                    if (next) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                    // An empty first page shows the no-result layout and leaves the grid hidden;
                    // otherwise the grid is attached and both placeholders are hidden.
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
            messageHandler.sendMessage(msg);
        } else {
            errorLogView();
        }
    }

    /**
     * Same retry policy as ScrollJsonRequest: 5 s timeout, one retry, no timeout growth.
     */
    class RetryJsonRequest extends JsonObjectRequest {

        RetryJsonRequest(String url, JSONObject jsonRequest,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(url, jsonRequest, listener, errorListener);
        }

        @Override
        public RetryPolicy getRetryPolicy() {
            return new DefaultRetryPolicy(5 * 1000, 1, 1.0F);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Adds nothing beyond the framework's pause handling.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Adds nothing beyond the framework's resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
