/*
 * Shows one article: a WebView renders the article page while a worker thread fetches its title,
 * date and video list, and a bottom bar offers 顶 and 踩 votes, a bookmark toggle and a short
 * comment preview from the Cyan comment SDK. onCreate chooses between an article id, from which
 * the page address is built, and a raw url passed in the intent. initView wires every view before
 * getStrategyDetail, the vote fetch and getTopicData run. Network work runs on plain threads and
 * returns to the UI thread either through runOnUiThread or as HandlerMission objects posted to
 * messageHandler on the main looper. The webclient chrome client swaps the WebView for a
 * full-screen video view in landscape, and onKeyDown and hideCustomView undo that swap.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.AppCommentAdapter;
import cn.lorvaria.shenyou.dao.CollectDao;
import cn.lorvaria.shenyou.data.CollectData;
import cn.lorvaria.shenyou.data.NewsDetailInfo;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.ButtonClickAnimationUtil;
import cn.lorvaria.shenyou.util.ButtonClickAnimationUtil.ClickAnimation;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.util.ToastUtils;
import cn.lorvaria.shenyou.view.BadgeView;
import cn.lorvaria.shenyou.view.MyListview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings.PluginState;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an extras Bundle in its intent: getIntent().getExtras() is dereferenced in onCreate
 * without a null check.
 */
@SuppressLint("NewApi")
@TargetApi(7)
public class NewsDetailActivity extends Activity {

    /**
     * Article id kept as a string; "-1" means no id was given, and url and title then come from
     * plain intent extras. Bookmarks use Integer.valueOf(aid), so it must be numeric: "1234"
     * becomes 1234 and "-1" becomes -1.
     */
    private String aid;
    private String title;
    private String litpic;
    /**
     * Page the WebView loads: the article show page for a real aid, otherwise the url extra. It
     * must be set before getStrategyDetail runs.
     */
    private String url;
    private RequestQueue mQueue;
    private WebView bodyView;
    private ProgressBar bar;
    private ImageView imgBack;       //返回按钮
    private ImageView ivShare;       //分享图片
    private ImageView btn_search;
    private ImageView btn_write_pinglun;
    private ImageView iv_line;
    private ImageView ivCollect;     //收藏图片
    private ImageView btn_ding;
    private ImageView btn_cai;
    private ImageView btn_pinglun;
    private TextView tv_value;
    private Button btn_CommentMore;
    private TextView tv_text_write;
    private BadgeView badge_ding;
    private BadgeView badge_cai;
    private BadgeView badge_pinglun;
    private TextView tvStrategyDetailName;  //文章标题
    private TextView tvStrategyDetailTime;  //文章发布时间
    private MyListview commentListView;
    private RelativeLayout layoutStrategyHeader;
    private CollectDao collectDao;
    /**
     * Static handoff of the video list to VidoListActivity. The fullscreen_btn handler assigns
     * videos to it just before starting that activity, so both fields point at the same list
     * object.
     */
    public static List<String> videoList=new ArrayList<String>();
    /**
     * Video addresses parsed from the article JSON, replaced in setView and empty until then.
     * onConfigurationChanged also reads it to decide whether the full-screen button may reappear
     * in portrait.
     */
    private List<String> videos=new ArrayList<String>();
    private Button fullscreen_btn;
    /**
     * Set true in portrait and false in landscape by onConfigurationChanged.
     */
    private boolean islandport;
    private View zhezhao;
    private ProgressDialog mProDialog;
    private CyanSdk sdk;
    /**
     * Comment topic id from the last successful loadTopic. It stays 0 until then, and
     * CommitCommentSdk submits against whatever value it holds.
     */
    private long topicId=0;
    private FrameLayout videoframe;
    /**
     * Callback that came with the current full-screen video view; onHideCustomView calls it after
     * removing the view.
     */
    private IX5WebChromeClient.CustomViewCallback xCustomViewCallback;

    /**
     * Vote totals, written on worker threads in setDingData and the post methods and read by the
     * HandlerMission bodies on the main thread.
     */
    int dingCount = 0;
    int caiCount = 0;

    /**
     * Allows one 踩 per activity instance. It is cleared as soon as the first request thread
     * starts, whatever the server answers, and nothing sets it back.
     */
    private boolean iscai = true;
    /**
     * Kept in a field so hideCustomView can reach it. It is created even on API levels where a
     * stock WebChromeClient is installed instead; xCustomView then stays null and its
     * onHideCustomView returns at once.
     */
    private webclient client;
    ViewGroup bannerContainer;
    /**
     * Full-screen video view currently attached to videoframe, or null. inCustomView reports its
     * non-null state, and onShowCustomView rejects a second view while it is set.
     */
    private View xCustomView;

    /**
     * Rows for the comment preview, rebuilt by getTopicData. Because the field is final, each
     * reload clears and refills this same list.
     */
    private final List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    /**
     * Formats comment creation times as year-month-day hour:minute in the default time zone.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * request retry policy
     *
     * @return
     */
    public RetryPolicy getRetryPolicy() {
        // Volley policy with a 2000 ms first timeout, up to 10 retries and a backoff multiplier of
        // 1.0. On each retry Volley adds timeout times multiplier, so the timeout doubles: 2000,
        // then 4000, then 8000 ms.
        return new DefaultRetryPolicy(2000,
                10, 1.0f);
    }
    /**
     * Built on the main looper in onCreate, so HandlerMission objects sent from worker threads
     * touch views on the UI thread.
     */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        collectDao = CollectDao.getInstance(this);
        Bundle extra = getIntent().getExtras();
        // With a default argument, getString returns "-1" when the key is missing, so aid is not
        // null after this line.
        aid = extra.getString("aid", "-1");
        title = extra.getString("title");
        litpic = extra.getString("litpic");
        //初始化界面布局
        initView();
        // Runs after initView, so fullscreen_btn already exists. The url branch hides the button
        // because only an article id yields a video list.
        if (aid != null && !aid.equals("-1")) {
            url = "http://zhushouapi.portal.example/index.php?m=Article&a=show&aid=" + aid;
        } else {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            fullscreen_btn.setVisibility(View.GONE);
        }

       // getStrategyDetail reads url and title, which are only final after the branch above.
       getStrategyDetail();
        // getDingData blocks on a network GET, so it gets its own thread; its results come back
        // through messageHandler.
        new Thread() {
            @Override
            public void run() {
                getDingData();
            }
        }.start();
        // The SDK instance must exist before getTopicData calls loadTopic on it.
        sdk = CyanSdk.getInstance(this);
        // Also runs when aid is "-1"; the comment topic is then keyed by that value.
        getTopicData(aid);
        // 将该页面添加到Activity堆栈中，便于统一控制Activity。
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Finds every view, configures the WebView and attaches all click handlers. It also reads the
     * bookmark state, so aid must already be set and numeric.
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    private void initView() {
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer);
        imgBack = (ImageView) findViewById(R.id.strategy_detail_back_img);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        ivShare = (ImageView) findViewById(R.id.strategy_detail_share_img);
        btn_write_pinglun = (ImageView) findViewById(R.id.btn_write_pinglun);
        ivCollect = (ImageView) findViewById(R.id.strategy_detail_collect_img);
        tvStrategyDetailName = (TextView) findViewById(R.id.strategy_detail_name_tv);
        tvStrategyDetailTime = (TextView) findViewById(R.id.strategy_detail_time_tv);
        bodyView = (WebView) findViewById(R.id.strategy_detail_content_wv);
        bar = (ProgressBar) findViewById(R.id.strategy_detail_loading);
        fullscreen_btn = (Button) findViewById(R.id.fullscreen_btn);
        layoutStrategyHeader = (RelativeLayout) findViewById(R.id.strategy_detail_main_msg);

        tv_text_write = (TextView) findViewById(R.id.tv_text_write);
        tv_value = (TextView) findViewById(R.id.tv_comment_value);
        btn_ding = (ImageView) findViewById(R.id.btn_ding);
        btn_cai = (ImageView) findViewById(R.id.btn_cai);
        btn_pinglun = (ImageView) findViewById(R.id.btn_pinglun);
        btn_CommentMore = (Button) findViewById(R.id.btn_comment_more);
        iv_line = (ImageView) findViewById(R.id.iv_comment_line);


        commentListView = (MyListview) findViewById(R.id.listview_comment_list);
        // Tapping the overlay view hides it.
        zhezhao = findViewById(R.id.view_zhezhao);
        zhezhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zhezhao.setVisibility(View.GONE);
            }
        });

        // The three badges overlay the 顶, 踩 and comment buttons. Their text and visibility are set
        // later, once counts arrive.
        badge_ding = new BadgeView(this, btn_ding);
        badge_ding.setBadgePosition(2);
        badge_ding.setBadgeBackgroundColor(0xFFFF8400);
        badge_ding.setTextSize(10f);

        badge_cai = new BadgeView(this, btn_cai);
        badge_cai.setBadgePosition(2);
        badge_cai.setBadgeBackgroundColor(0xFF0097FF);
        badge_cai.setTextSize(10f);

        badge_pinglun = new BadgeView(this, btn_pinglun);
        badge_pinglun.setBadgePosition(2);
        badge_pinglun.setBadgeBackgroundColor(0xFF0097FF);
        badge_pinglun.setTextSize(12f);

        videoframe=(FrameLayout)findViewById(R.id.video_view);
        // The header stays hidden until content is ready; both branches of getStrategyDetail make
        // it visible again.
        layoutStrategyHeader.setVisibility(View.GONE);
        // JavaScript is needed for the injected image-click script and for in-page video. File
        // access is switched off.
        bodyView.getSettings().setJavaScriptEnabled(true);
        bodyView.getSettings().setPluginState(PluginState.ON);
        bodyView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        bodyView.getSettings().setAllowFileAccess(false);
        bodyView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置自适应屏幕，两者合用
        bodyView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        bodyView.getSettings().setUseWideViewPort(false);
        bodyView.getSettings().setUserAgentString(
                "portal/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        client=new webclient();
        // Above API 13 the custom client drives the loading bar and full-screen video. On older
        // levels a stock client is installed, so neither progress updates nor the video swap come
        // through client.
        if(Build.VERSION.SDK_INT>13){
            bodyView.setWebChromeClient(client);
        }else{
            bodyView.setWebChromeClient(new WebChromeClient());
        }
        bodyView.setLayoutParams(new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        //返回按钮点击事件的处理
        imgBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The back arrow steps back through the WebView history first and closes the
                // activity only when no history is left. The hardware back key in onKeyDown does
                // not do this.
                if (bodyView.canGoBack()) {
                    bodyView.goBack();
                } else {
                    finish();
                }
            }
        });

        btn_search.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(NewsDetailActivity.this,
                        SearchPage.class);
                // Opens the search page with a fixed typeid filter.
                intent.putExtra("typeid", 31145);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });

        // The bookmark icon shows whether a saved row exists for this aid when the screen opens.
        if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
            ivCollect.setImageResource(R.drawable.icon_collected);
        } else {
            ivCollect.setImageResource(R.drawable.icon_collect);
        }

        ivCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap re-queries the store. An existing row is deleted; otherwise a new row
                // is saved with the title, thumbnail and current date, and empty strings fill the
                // remaining fields.
                if (collectDao.queryCollectData(Integer.valueOf(aid)).size() != 0) {
                    collectDao.delete(Integer.valueOf(aid));
                    ToastUtils.show(getApplicationContext(), "取消收藏");
                    ivCollect.setImageResource(R.drawable.icon_collect);
                } else {
                    CollectData data = new CollectData();
                    data.setAid((Integer.valueOf(aid)));
                    data.setTitle(title);
                    data.setShortTitle("");
                    data.setDesc("");
                    data.setPubdate(StringUtils.getStringDate());
                    data.setLitpic(litpic);
                    data.setArcurl("");
                    collectDao.saveCollectData(data);
                    ToastUtils.show(getApplicationContext(), "收藏成功");
                    ivCollect.setImageResource(R.drawable.icon_collected);
                }
            }
        });

        fullscreen_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the list through the static field. With 3 videos the list screen
                // opens; with exactly 1, its address goes straight to FullScreenVideo. setView and
                // onConfigurationChanged show this button only when videos is non-empty, which
                // keeps get(0) in range.
                videoList=videos;
                if(videoList.size()>1){
                    startActivity(new Intent(getApplicationContext(),VidoListActivity.class));
                }else{
                    String url=videoList.get(0);
                    Intent intent=new Intent(getApplicationContext(), FullScreenVideo.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        //发表评论
        tv_text_write.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text prompt and the pen icon open the same comment popup, anchored to the
                // comment list.
                new PopupWindows(NewsDetailActivity.this, commentListView);
            }
        });

        btn_write_pinglun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupWindows(NewsDetailActivity.this, commentListView);
            }
        });

        //评论列表
        btn_pinglun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment icon and the more button both open the full comment list, passing
                // aid and title.
                Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
        btn_CommentMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", aid);
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });

        // 顶
        btn_ding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts on its own thread from the animation callback, because
                // postDingData blocks on the GET. There is no local guard here, so each tap sends
                // another 顶 request.
                ButtonClickAnimationUtil.animateClickView(v,
                        new ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        postDingData();
                                    }
                                }.start();
                            }
                        });
            }
        });

        // 踩
        btn_cai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonClickAnimationUtil.animateClickView(v,
                        new ClickAnimation() {
                            @Override
                            public void onClick(View v) {
                                // iscai is checked and cleared on the UI thread before the request
                                // finishes, so a second tap is refused even if the first request
                                // failed.
                                if (iscai) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            postCaiData();
                                        }
                                    }.start();
                                    iscai = false;
                                } else {
                                    ToastUtils.show(getApplicationContext(), "请脚下留情，不能重复踩踏!");
                                }
                            }
                        });
            }
        });
    }

    /**
     * 获得攻略文章详细内容
     */
    private void getStrategyDetail() {
        // Takes one of two paths. Without an article id, the given url is loaded directly and the
        // header shows the passed title with an empty date. With an id, the article JSON is
        // fetched on a worker thread and handed to setView on the UI thread.
        Log.d("newsdetail", "getStrategyDetail~~~"+aid);
        if (aid == null || aid.equals("-1")) {
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    intent.putExtra(Intent.EXTRA_TEXT, "我在示例网（portal.example）发现了饥荒攻略助手，觉得很好，推荐一下！http://android.portal.example/soft/100681.html");
                    startActivity(Intent.createChooser(intent, "饥荒攻略助手"));
                }
            });

            tvStrategyDetailName.setText(title);
            tvStrategyDetailTime.setText("");
            bodyView.loadUrl(url);
            bar.setVisibility(View.GONE);
            layoutStrategyHeader.setVisibility(View.VISIBLE);

            // In this branch every link opens inside the same WebView; returning true after
            // loadUrl keeps the default handling from loading it a second time. No image-click
            // script is injected here, unlike with MyWebViewClient.
            bodyView.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    bodyView.loadUrl(url); //所有的链接跳转，全在这里，不重定向
                    return true;
                }
                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view,
                                           String url) {
                    super.onPageFinished(view, url);
                }
                @Override
                public void onScaleChanged(com.tencent.smtt.sdk.WebView view,
                                           float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);

                }
            });
        } else {
            // The page is fetched on its own thread and shown on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    // getUrl asks for the view action, which returns JSON metadata. The WebView
                    // later loads url, the show page, as the actual content.
                    final JSONObject jsonObject = JsonObjectRequest.doGet(getUrl());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //判断攻略文章是否有视频
                                jsonObject.getJSONArray("bodyshipinarray");
                                NewsDetailInfo newsDetailInfo = NetAddress.getNewsRaidersDetail(jsonObject, true);
                                setView(newsDetailInfo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                fullscreen_btn.setVisibility(View.GONE);
                                NewsDetailInfo newsDetailInfo = NetAddress.getNewsRaidersDetail(jsonObject, true);
                                setView(newsDetailInfo);
                            }
                        }
                    });
                }
            }.start();
        }

    }

    /**
     * 获取数据后，界面赋值
     *
     * @param newsDetailInfo
     */
    @SuppressLint("JavascriptInterface")
    private void setView(NewsDetailInfo newsDetailInfo) {
        // Only a non-empty video list replaces videos and shows the button; in every other case
        // the button is hidden.
        if (newsDetailInfo != null && newsDetailInfo.getList() != null
                && newsDetailInfo.getList().size() != 0) {
            videos = newsDetailInfo.getList();
            fullscreen_btn.setVisibility(View.VISIBLE);
        } else {
            fullscreen_btn.setVisibility(View.GONE);
        }

        // Share sends the same fixed text through the system chooser as in the url branch.
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, "我在示例网（portal.example）发现了饥荒攻略助手，觉得很好，推荐一下！http://android.portal.example/soft/100681.html");
                startActivity(Intent.createChooser(intent, "饥荒攻略助手"));
            }
        });

        tvStrategyDetailName.setText(newsDetailInfo.getTitle());
        tvStrategyDetailTime.setText(StringUtils.friendly_time2(newsDetailInfo.getPubdate()));
        // Loads the show page, not the JSON fetched earlier. The JSON only supplies the title,
        // date and videos.
        bodyView.loadUrl(url);// 加载攻略助手URL
        // 添加点击图片放大支持; below 4.2 a bridge would expose every public method to the page
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The name imagelistner must match window.imagelistner in the script that
            // addImageClickListner injects. Where the bridge is not added, that script's click
            // handlers find no object and image taps do nothing.
            bodyView.addJavascriptInterface(new JavascriptInterface(this),
                    "imagelistner");
        }
        // 为图片添加点击事件
        bodyView.setWebViewClient(new MyWebViewClient());

        bar.setVisibility(View.GONE);
        layoutStrategyHeader.setVisibility(View.VISIBLE);
    }

    // 注入js函数监听
    @android.webkit.JavascriptInterface
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        bodyView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "var array = [];"
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "array.push(objs[i].src);"
                + "}"
                + "for(var i=0;i<objs.length;i++)  "
                + "{"
                + "    objs[i].onclick=(function(i){"
                + "      return function(){"
                + "window.imagelistner.openImage(array,i);"
                + "  }" + "    })(i)" + "  }" + "})()");
    }

    /**
     * JSON endpoint for the article metadata. It differs from the article url only in its action
     * parameter: view instead of show.
     */
    private String getUrl() {
        return "http://zhushouapi.portal.example/index.php?m=Article&a=view&aid=" + aid;
    }

    /**
     * Bridge object exposed to the page as imagelistner. openImage gets the src of every img on
     * the page plus the tapped index, so tapping the third image gives i = 2 and the preview opens
     * at that position.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * On API 17 and later, the page can only call methods that carry this annotation.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String[] img, int i) {
            StringUtils.showImagePreview(context, i, img);
        }
    }

    /**
     * Used for article pages. Every link tap goes to the system as ACTION_VIEW and true is
     * returned, so the WebView never leaves the article. If no app can open the link, the
     * exception is only logged and nothing happens.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 页面内的链接交给系统处理
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again at page start and at page finish, ahead of the
            // injected image script.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);

            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Called when the activity handles rotation itself instead of being recreated. Landscape hides
     * the title block, date, full-screen button and bar so the content fills the screen. Portrait
     * restores them, showing the button only when videos is non-empty.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横屏， 在此处添加额外的处理代码
            Log.i("webview", "   现在是横屏1");
            findViewById(R.id.strategy_detail).setVisibility(View.GONE);
            fullscreen_btn.setVisibility(View.GONE);
            findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
            findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
            bar.setVisibility(View.GONE);
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏， 在此处添加额外的处理代码
            Log.i("webview", "   现在是竖屏1");
            islandport = true;
            fullscreen_btn.setVisibility(videos.size() != 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate.
        super.onDestroy();

        // 结束Activity&从堆栈中移除
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onPause() {
        // The WebView is paused and resumed together with the activity.
        super.onPause();
        if (bodyView != null) {
            bodyView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bodyView != null) {
            bodyView.onResume();
        }
    }
    /**
     * Back is always consumed. It first closes a full-screen video; otherwise it finishes the
     * activity without stepping back through WebView history. Other keys return false and are left
     * unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ret = true;
                if (inCustomView()) {
                    hideCustomView();
                } else
                    finish();
                break;
        }
        return ret;
    }

    /**
     * True while a full-screen video view from webclient is attached.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // Goes through client even when a stock chrome client is installed; onHideCustomView then
        // returns early because no view is attached.
        client.onHideCustomView();
    }

    /**
     * 获取“顶”的数据
     */
    private void getDingData() {
        // Blocking GET for the current vote totals, called from a worker thread in onCreate.
        JSONObject jsonObject = JsonObjectRequest.doGet("http://zhushouapi.portal.example/index.php?m=Article&a=getDing&aid="
                + aid);
        setDingData(jsonObject);
    }

    /**
     * 获取“顶”的数据后。界面赋值
     *
     * @param jsonObject
     */
    private void setDingData(JSONObject jsonObject) {
        try {
            // data is re-parsed from its string form, so this works whether the server sends an
            // object or a JSON string. goodpost and badpost arrive as strings: "12" and "3" set
            // the counts to 12 and 3. A zero count leaves its badge hidden and the default icon in
            // place.
            JSONObject newobject = new JSONObject(jsonObject.get("data")
                    .toString());
            dingCount = Integer.valueOf(newobject.getString("goodpost"));
            caiCount = Integer.valueOf(newobject.getString("badpost"));
            // Badge updates are wrapped in a HandlerMission for messageHandler because this method
            // runs off the UI thread.
            Message messagea = Message.obtain();
            messagea.obj = new MessageHandler.HandlerMission() {

                @Override
                public void exec() {
                    if (dingCount != 0) {
                        badge_ding.setText(dingCount + "");
                        badge_ding.show();
                        btn_ding.setImageResource(R.drawable.content_ding2);
                    }
                    if (caiCount != 0) {
                        badge_cai.setText(caiCount + "");
                        badge_cai.show();
                        btn_cai.setImageResource(R.drawable.widget_bar_cai2);
                    }
                }
            };
            messageHandler.sendMessage(messagea);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 顶
     */
    private void postDingData() {
        // The GET runs on the caller's worker thread; only the result handling goes to the main
        // looper. A data value of 1 adds one locally, so 12 becomes 13 and the badge is shown. A 0
        // shows the failure toast, and any other number changes nothing.
        final JSONObject jsonObject = JsonObjectRequest
                .doGet("http://zhushouapi.portal.example/index.php?m=Article&a=setDing&type=good&aid="
                        + aid);
        Message messagea = Message.obtain();
        messagea.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                try {
                    if (jsonObject.getInt("data") == 1) {
                        ToastUtils.show(NewsDetailActivity.this, "顶赞成功");
                        dingCount++;
                        badge_ding.setText(dingCount + "");
                        badge_ding.show();
                    } else if (jsonObject.getInt("data") == 0) {
                        ToastUtils.show(NewsDetailActivity.this, "顶赞失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        messageHandler.sendMessage(messagea);

    }

    /**
     * 踩
     */
    private void postCaiData() {
        // Same pattern as postDingData with type=bad: a 1 in data raises caiCount by one, and a 0
        // shows the failure toast.
        final JSONObject jsonObject = JsonObjectRequest
                .doGet("http://zhushouapi.portal.example/index.php?m=Article&a=setDing&type=bad&aid="
                        + aid);
        Message messagea = Message.obtain();
        messagea.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                try {
                    if (jsonObject.getInt("data") == 1) {
                        ToastUtils.show(NewsDetailActivity.this, "踩踏成功");
                        caiCount++;
                        badge_cai.setText(caiCount + "");
                        badge_cai.show();
                    } else if (jsonObject.getInt("data") == 0) {
                        ToastUtils.show(NewsDetailActivity.this, "踩踏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        messageHandler.sendMessage(messagea);

    }

    /**
     * Chrome client installed from API 14 up. It drives the loading bar and swaps the WebView for
     * a full-screen video view.
     */
    @TargetApi(8)
    class webclient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every progress report and hidden only at 100; a report of 40
            // shows it at 40 percent.
            bar.setVisibility(View.VISIBLE);
            bar.setProgress(newProgress);
            if (newProgress == 100) {
                bar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {

            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback callback) {

            // Forces landscape and hides the page first. If a video view is already attached, the
            // new one is released through its own callback and the existing one stays.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            bodyView.setVisibility(View.GONE);
            if (xCustomView != null) {

                callback.onCustomViewHidden();
            } else {
                // Keeps the view and its callback so onHideCustomView and the back key can undo
                // the swap.
                videoframe.addView(view);
                xCustomView = view;
                xCustomViewCallback = callback;
                videoframe.setVisibility(View.VISIBLE);
                bodyView.getSettings().setJavaScriptEnabled(true);
                bodyView.getSettings().setPluginState(PluginState.ON);
            }
        }

        @Override
        public void onHideCustomView() {

            // Nothing to undo when no video view is attached, which also makes hideCustomView
            // harmless in that state.
            if (xCustomView == null) {
                return;
            }

            // Returns to portrait and detaches the view. xCustomView is cleared before the
            // callback runs, so inCustomView already reports false when the player is told the
            // view was hidden.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoframe.removeView(xCustomView);
            xCustomView = null;
            videoframe.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            bodyView.getSettings().setJavaScriptEnabled(true);
            bodyView.getSettings().setPluginState(PluginState.ON);
            bodyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 在评论框中，点击空白区域，关闭评论框
     */
    public class PopupWindows extends PopupWindow implements OnClickListener {
        /**
         * Text the user typed, read when the send button fires.
         */
        private EditText et_TopicValue;

        /**
         * Builds and shows the popup immediately: full-screen, focusable and resized for the soft
         * keyboard. The empty BitmapDrawable background is what lets outside touches and the back
         * key dismiss a PopupWindow on older platform versions.
         */
        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent) {

            View view = View.inflate(mContext,
                    R.layout.popupwindows_topic_send, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.popup_in));
            et_TopicValue = (EditText) view.findViewById(R.id.et_topic_value);
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(view);
            // Shown at the bottom of the anchor's window during construction, so callers only need
            // to create the object.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            Button btn_sure = (Button) view.findViewById(R.id.btn_topic_send);
            Button btn_cacel = (Button) view
                    .findViewById(R.id.btn_topic_cancel);
            // 确定按钮
            btn_sure.setOnClickListener(this);
            // 取消按钮
            btn_cacel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Send needs at least 5 UTF-16 chars. "nice" (4) is refused with a toast and the popup
            // stays open. With 5 or more, the submit starts and the popup is dismissed without
            // waiting for the result.
            if (et_TopicValue.getText().toString().length() < 5) {
                ToastUtils.show(NewsDetailActivity.this, "评论最少5个字哦", 3000);
            } else {
                CommitCommentSdk(et_TopicValue);
                dismiss();
            }
        }

    }

    //获取评论列表数据
    private void getTopicData(final String appId) {
        // Offline, no request is made and the whole comment preview block is hidden.
        if (NetTool.isConnecting(getApplicationContext())) {
            // NetAddress.getComment turns the aid pair into the parameter string sent with the
            // topic.
            String[][] one = new String[][]{{"aid", appId}};
            String cmd_params = NetAddress.getComment(one);
            sdk.loadTopic(appId, cmd_params, title,
                    null, 100, 5, null, "", 1, 5, new CyanRequestListener<TopicLoadResp>() {
                        // A failed load leaves the preview as it was.
                        @Override
                        public void onRequestFailed(CyanException e) {
                        }

                        @Override
                        public void onRequestSucceeded(TopicLoadResp data) {
                            // Saved for CommitCommentSdk, which submits against this topic.
                            topicId = data.topic_id;
                            List<Comment> comments = data.comments;
                            List<Comment> hotCommments = data.hots;
                            // Hot comments win; the latest list is used only when no hot comments
                            // came back. Comments that carry nested replies are skipped because
                            // getListItemData returns null for them.
                            listData.clear();
                            if (hotCommments.size() > 0) {
                                for (Comment comment : hotCommments) {
                                    if (getListItemData(comment) != null) {
                                        listData.add(getListItemData(comment));
                                    }
                                }
                            } else {
                                for (Comment comment : comments) {
                                    if (getListItemData(comment) != null) {
                                        listData.add(getListItemData(comment));
                                    }
                                }
                            }

                            // The preview shows at most 5 rows: 7 usable comments give subList(0,
                            // 5), while 3 give all 3.
                            if (listData != null && listData.size() >= 5) {
                                commentListView.setAdapter(new AppCommentAdapter(
                                        NewsDetailActivity.this,
                                        listData.subList(0, 5), commentListView, appId,topicId));
                            } else if (listData.size() < 5) {
                                commentListView.setAdapter(new AppCommentAdapter(
                                        NewsDetailActivity.this, listData,
                                        commentListView, appId,topicId));
                            }

                            // Visibility and the badge follow the latest list, not listData. The
                            // badge shows comments.size() even when hot comments filled the
                            // preview or rows were skipped.
                            if (comments.size() > 0) {
                                commentListView.setVisibility(View.VISIBLE);
                                tv_value.setVisibility(View.VISIBLE);
                                iv_line.setVisibility(View.VISIBLE);
                                btn_CommentMore.setVisibility(View.VISIBLE);
                                badge_pinglun.setText(comments.size() + "");
                                badge_pinglun.show();
                                btn_pinglun.setImageResource(R.drawable.content_pinglun_cur);
                            }
                        }
                    });
        } else {
            commentListView.setVisibility(View.GONE);
            tv_value.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
            btn_CommentMore.setVisibility(View.GONE);
        }
    }

    private HashMap<String, Object> getListItemData(Comment comment) {
        // Returns null for comments that have replies of their own, and the caller skips those.
        if (comment.comments.size() != 0) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("usericon", comment.passport.img_url);
        // The comment id is stored under both id and commendid.
        map.put("id", comment.comment_id);
        map.put("nickname", comment.passport.nickname);
        map.put("score", comment.score);
        map.put("commendid", comment.comment_id);
        map.put("count", comment.support_count);
        // create_time goes to Date as milliseconds since the epoch and is formatted by sdf.
        map.put("time", sdf.format(new Date(comment.create_time)));
        map.put("content", comment.content);
        map.put("from", comment.ip_location);
        map.put("reply_count", comment.reply_count);
        return map;
    }

    //提交评论数据
    private void CommitCommentSdk(final EditText et_TopicValue) {
        // The progress dialog appears before the login and network checks, so every branch below
        // has to dismiss it.
        mProDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true, true);
        mProDialog.setCancelable(true);
        mProDialog.setCanceledOnTouchOutside(true);
        // SharedPreferences置为私有,不可读写
        SharedPreferences sp = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
        // A uid of -1 means no stored login. The user is sent to LoginActivity, and the typed text
        // is lost with the popup.
        int login_uid = sp.getInt("uid", -1);
        if (login_uid != -1) {
            try {
                if (NetTool.isConnecting(getApplicationContext())) {
                    // Submits to the topicId from the last loadTopic. On success, the preview is
                    // reloaded and the input box is cleared.
                    sdk.submitComment(topicId,et_TopicValue.getText().toString(), 0,
                            "", 42, 5, "metadata", new CyanRequestListener<SubmitResp>() {

                                @Override
                                public void onRequestFailed(
                                        CyanException e) {
                                    mProDialog.dismiss();
                                    ToastUtils.show(NewsDetailActivity.this,
                                            "评论失败", 3000);
                                }

                                @Override
                                public void onRequestSucceeded(
                                        SubmitResp resp) {
                                    mProDialog.dismiss();
                                    ToastUtils.show(NewsDetailActivity.this, "评论成功",
                                            3000);
                                    getTopicData(aid);
                                    et_TopicValue.setText("");
                                }
                            });
                } else {
                    mProDialog.dismiss();
                    ToastUtils.show(NewsDetailActivity.this,
                            "网络断开啦", 3000);
                }
            } catch (CyanException e1) {
                mProDialog.dismiss();
                ToastUtils.show(NewsDetailActivity.this,
                        "请检查手机时间和时区是否正确", 3000);
            }
        } else {
            mProDialog.dismiss();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
