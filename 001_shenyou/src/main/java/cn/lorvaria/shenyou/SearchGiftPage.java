/*
 * Runs a gift-pack search screen. On open it fetches hot game names on a background thread and
 * shows them as coloured buttons; a typed or tapped keyword is then URL-encoded into a paged list
 * request. Network calls run on plain threads, and each view change made from those threads is
 * wrapped in a MessageHandler.HandlerMission and sent to a handler bound to the main looper.
 * getGiftData loads a page through getDataBackCall, which fills or replaces giftDataList and sets
 * a new GiftAdapter, while scrolling to the last row asks for the next page through
 * scrollDataBackCall, which appends. Both paths share pageNumber and isHaveNextPage, and
 * showErrorView adds a retry view that a later successful load removes.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.adapter.GiftAdapter;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.data.SearchHotData;
import cn.lorvaria.shenyou.util.AnimationUtil;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.DataTypeMap;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.ToastUtils;
import cn.lorvaria.shenyou.view.FlowLayout;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;
import cn.lorvaria.shenyou.webinterface.DataGeterImpl;
import cn.lorvaria.shenyou.webinterface.GetDataBackcall;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Added to AppManager in onCreate and taken out again in onDestroy.
 */
public class SearchGiftPage extends Activity {
	private RelativeLayout rl_content;// 整个搜索结果的内容
	private ListView lv_gift;// 搜索返回的结果

	private boolean isHaveNextPage = true;// 判断是否有下一页的数据
	private int pageNumber = 1;// 请求数据的页号
	private View brokenNetView;// 断网时显示的view
	private ImageView brokeView;// 断网时需要重新刷新的按钮
	private boolean isAddBrokenNetView1 = false;// 标记是否已经添加了断网显示的Layout
	/**
	 * Already URL-encoded by initEncode and pasted into every list URL by getUrl; empty until the
	 * first search or keyword tap.
	 */
	private String keywordEncode = "";
	private Button btn_search;// 搜索按钮
	private FlowLayout flowLayout;// 存放关键字的layout
	private TextView tv_noResult;// 提示没有搜索到数据
	private ProgressBar progressBarLoding;// 加载数据时需要的图标
	private ImageView cancle;
	private ImageView btn_back;
	private EditText searched;
	private GiftAdapter giftAdapter;
	private RelativeLayout tv_more;// 加载更多
	/**
	 * The same list object is handed to every GiftAdapter built here, so clearing or appending to
	 * it and then notifying the adapter changes what lv_gift shows.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	/**
	 * Starts true and is set false after the first non-empty result, and nothing sets it back, so
	 * only that one load appends instead of replacing.
	 */
	private boolean isFirstLoad = true;
	private LayoutInflater inflater;// 用于获取资源文件中的布局文件
	/**
	 * Footer of lv_gift, added only while isHaveNextPage is true and removed once a page reports
	 * no more data.
	 */
	private View loadMoreView;// 列表底部的加载更多界面
	/**
	 * Holds tv_more; it is inflated here but not attached to lv_gift by the code in this class.
	 */
	private View gift_loadMoreView;// 加载更多时的界面
	/**
	 * Seven colour resources; addChildTo picks one per keyword button.
	 */
	private int[] keywordColors = { R.color.search_color_fen,
			R.color.search_color_orage, R.color.search_color_yellow,
			R.color.search_color_green, R.color.search_color_blue,
			R.color.search_color_gray, R.color.search_color_coff };
	private Handler handler;
	private RequestQueue queue;
	/**
	 * Static, so it is shared by all instances of this page and keeps the last keyword list after
	 * the activity is gone.
	 */
	public static List<SearchHotData> keywordsBack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_gift_page);
		inflater = getLayoutInflater();
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// Bound to the main looper so that tasks posted from worker threads can touch views.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		// getHotGameName blocks on a network read, so it must not run on the main thread.
		new Thread() {

			@Override
			public void run() {
				getHotGameName();
			}
		}.start();
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 从网络上获取推荐关键字
	 */
	private void getHotGameName() {
		JSONObject response = JsonObjectRequest
				.doGet(DataTypeMap.NetHeadURL.NEW_HEAD_URL()
						+ "m=Apizhushou&a=getHotGame");
		// 获取关键字数据并向前台发送消息来填充数据
		if (!TextUtils.isEmpty(response.toString())) {
			NetAddress.getSearchKeyWordsData(new GetDataBackcall() {

				@Override
				public void errorBackcall(Object parmObj) {
				}

				@Override
				public void backcall(Object parmObj) {
					// This callback can run off the main thread, so the buttons are built later in
					// a task posted to handler rather than here.
					keywordsBack = (List<SearchHotData>) parmObj;
					Message msg = Message.obtain();
					msg.obj = new MessageHandler.HandlerMission() {

						@Override
						public void exec() {
							addChildTo(keywordsBack);
						}
					};
					handler.sendMessage(msg);

				}
			}, response);
		}
	}

	private void initView() {
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) findViewById(R.id.progress_gift);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The hint is parked in the view's tag while focused and restored from it on
					// losing focus, so focus must be gained before it is lost for the tag to be
					// set.
					searched.setTag(searched.getHint().toString());
					searched.setHint("");
				} else {
					searched.setHint(searched.getTag().toString());
				}
			}
		});
		// After 998 ms the keyboard is requested for searched from the Timer's own thread, giving
		// the layout time to attach first.
		Timer timer = new Timer();
		/**
		 * 自动弹出键盘
		 */
		timer.schedule(new TimerTask() {

			@Override
			@SuppressLint("NewApi")
			public void run() {
				InputMethodManager imm = (InputMethodManager) searched
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searched, 0);
			}
		}, 998);
		tv_more = (RelativeLayout) gift_loadMoreView
				.findViewById(R.id.gift_load_more);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGiftData();
			}
		});
		cancle = (ImageView) findViewById(R.id.cancle);

		// The list stays hidden until a search returns data.
		lv_gift.setFadingEdgeLength(0);
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("请输入游戏名称搜索");
			}
		});
		searched.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().equals("")) {
					cancle.setVisibility(View.GONE);
				} else {
					cancle.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(3)
			@Override
			public void onClick(View v) {
				// Surrounding spaces are dropped, so input of only spaces counts as empty and
				// shows the toast instead of searching.
				String s = searched.getText().toString().trim();
				if (s.equals("")) {
					ToastUtils.show(SearchGiftPage.this, "请输入搜索关键词");
				} else {
					// A new search starts from page 1 with an empty list, which the shown
					// adapter is told of, and with no next page until its answer says so.
					giftDataList.clear();
					if (giftAdapter != null) {
						giftAdapter.notifyDataSetChanged();
					}
					pageNumber = 1;
					isHaveNextPage = false;
					keywordEncode = initEncode(s + "");
					getGiftData();
					// 收起键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// toggleSoftInput with HIDE_NOT_ALWAYS hides a keyboard that was shown without
					// being forced.
					if (imm.isActive()) {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 用关键字填充flowLayout
	 * 
	 * @param data
	 */
	private void addChildTo(List<SearchHotData> data) {
		// Each keyword becomes its own Button appended to flowLayout; tapping one puts its text in
		// the search box and fetches with that keyword, keeping the current pageNumber and
		// giftDataList.
		for (final SearchHotData childData : data) {
			Button btn = new Button(this);
			btn.setHeight(dp2px(10));
			btn.setTextSize(16.0f);
			btn.setTextColor(getResources().getColor(
					keywordColors[(int) (Math.random() * 6)]));
			btn.setBackgroundResource(R.drawable.checkable_background);
			btn.setText(childData.getAppName());
			flowLayout.addView(btn);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = btn.getText().toString().trim();
					searched.setText(s);
					keywordEncode = initEncode(s);
					getGiftData();
				}
			});
		}
	}

	/**
	 * Multiplies by screen density and truncates; 10 dp at density 2.0 gives 20 px, and 3 dp at
	 * 1.5 gives 4.5, cut to 4.
	 */
	public int dp2px(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * url编码
	 */
	private String initEncode(String s) {
		// Returns an empty string if encoding throws. UTF-8 is a charset every Java platform must
		// support, and "a b" encodes to "a+b".
		String encode = "";
		try {
			encode = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return encode;
	}

	/**
	 * 根据关键字从后台获取礼包数据
	 */
	@SuppressLint("NewApi")
	private void getGiftData() {
		// The spinner is hidden again by whichever callback or error task handles the answer.
		progressBarLoding.setVisibility(View.VISIBLE);
		// API 14 and above fetch with JsonObjectRequest.doGet on a new thread. Older versions go
		// through initData235 on a new thread.
		if (Build.VERSION.SDK_INT > 13) {
			// The URL is built on the calling thread, so it captures pageNumber and keywordEncode
			// as they are now, before the worker starts.
			final String url = getUrl();
			new Thread() {

				@Override
				public void run() {
					JSONObject response = JsonObjectRequest.doGet(url);
					if (!TextUtils.isEmpty(response.toString())) {
						// An empty response body goes to showErrorView instead, which posts its
						// own UI task.
						NetAddress.getCardGiftListData(getDataBackCall, response);
					} else {
						showErrorView();
					}
				}
			}.start();
		} else {
			initData235(rl_content);
		}
	}

	/**
	 * 低版本系统单独请求数据的方式
	 * 
	 * @param viewSearchResultGift
	 */
	private void initData235(final RelativeLayout viewSearchResultGift) {
		new Thread() {

			@Override
			public void run() {
				if (NetTool.isConnecting(SearchGiftPage.this)) {
					// Connectivity is checked first; with no connection the request is not made
					// and the error view is shown.
					getDataBackCall(getDataBackCall);
				} else {
					showErrorView();
				}
			}
		}.start();

	}

	/**
	 * 通过DataGeterImpl获取礼包数据
	 * 
	 * @param getDataBackCall
	 */
	private void getDataBackCall(GetDataBackcall getDataBackCall) {
		DataGeterImpl dataGeterImpl = new DataGeterImpl();
		// Passes an empty parameter array with the callback and this activity; the results come
		// back through that callback.
		dataGeterImpl.getCardGiftListDataOther(new String[0][0], getDataBackCall,
				SearchGiftPage.this);
	}

	/**
	 * 根据页号获取对应的访问地址
	 */
	private String getUrl() {
		// With pageNumber 2 and keyword "abc" this appends
		// "m=apizhushou&a=lists&kstate=4&pageSize=20&page=2&keyword=abc" to the head URL.
		return DataTypeMap.NetHeadURL.NEW_HEAD_URL()
				+ "m=apizhushou&a=lists&kstate=4&pageSize=20&page="
				+ pageNumber + "&keyword=" + keywordEncode;
	}

	/**
	 * 回调类
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		// Hides the spinner on the main thread and then shows the network error view.
		@Override
		public void errorBackcall(Object parmObj) {
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					showErrorView();
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void backcall(Object parmObj) {
			// parmObj is an Object array holding the gift list, the has-next flag, an error code
			// and a message, in that order. The flag is written here on the calling thread before
			// the UI task runs.
			isHaveNextPage = (Boolean) ((Object[]) parmObj)[1];
			final List<GiftData> data = (List<GiftData>) ((Object[]) parmObj)[0];
			final int errCode = (Integer) ((Object[]) parmObj)[2];
			String errMsg = (String) ((Object[]) parmObj)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					// Any result hides the hot keywords and the spinner; the branches below then
					// choose between a message and the list.
					flowLayout.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// Codes -1 and -2 show the matching message in tv_noResult and hide the list.
					if (errCode == -1) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.different_time);
					} else if (errCode == -2) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.invalid_key);
					} else if (data == null || data.size() == 0) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
						tv_noResult.setText(R.string.gift_no_result);
					} else {
						// The first successful load appends to the list the search button just
						// cleared. Later loads replace the contents, drop loadMoreView and
						// add it again only while more pages exist.
						if (isFirstLoad) {
							giftDataList.addAll(data);
							isFirstLoad = false;
						} else {
							giftDataList.clear();
							lv_gift.removeFooterView(loadMoreView);
							giftDataList.addAll(data);
							if (isHaveNextPage) {
								lv_gift.addFooterView(loadMoreView);
							}
						}
						// A fresh adapter is set on every successful load, which also returns the
						// list to its top.
						giftAdapter = new GiftAdapter(SearchGiftPage.this,
								giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						// brokeView is set only once initBrokenNetView has run, so this cleanup
						// happens only after an error view was created.
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	/**
	 * 礼包ListView的滚动监听类
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		@SuppressLint("NewApi")
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// This fires on every scroll-state change while the last row, footer included, is
			// visible. Each call advances pageNumber before the request is sent, and clears
			// isHaveNextPage until that page's answer sets it again, so one page is asked for once.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)
					&& isHaveNextPage) {
				pageNumber++;
				isHaveNextPage = false;
				if (Build.VERSION.SDK_INT > 13) {
					final String url = getUrl();
					new Thread() {

						@Override
						public void run() {
							JSONObject response = JsonObjectRequest.doGet(url);
							if (!TextUtils.isEmpty(response.toString())) {
								NetAddress.getCardGiftListData(scrollDataBackCall,
										response);
							} else {
								// Passing null to errorBackcall rolls pageNumber back, so the page
								// is asked for again on the next scroll.
								scrollDataBackCall.errorBackcall(null);
							}
						}
					}.start();
				} else {
					new Thread() {

						@Override
						public void run() {
							getDataBackCall(scrollDataBackCall);
						}
					}.start();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		/**
		 * 具有Volly的重试机制
		 */
		class RetryJsonRequest extends JsonObjectRequest {

			/**
			 * Passes everything to JsonObjectRequest unchanged; only the retry policy differs.
			 */
			RetryJsonRequest(String url, JSONObject jsonRequest,
					Response.Listener<JSONObject> listener,
					Response.ErrorListener errorListener) {
				super(url, jsonRequest, listener, errorListener);
			}

			@Override
			public RetryPolicy getRetryPolicy() {
				// The first try times out after 5000 ms; Volley grows the timeout by itself times
				// the multiplier, so the single retry gets 10000 ms.
				return new DefaultRetryPolicy(5000, // 超时时间
						1, // 重试次数
						1.0f); // 重试时间倍数
			}
		}
	};
	/**
	 * 回调类
	 */
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		// A failure while loading a later page says so and puts pageNumber back, so the next
		// scroll asks for the same page again.
		@Override
		public void errorBackcall(Object parmObj) {
			pageNumber--;
			// For example, if page 3 fails, pageNumber goes back to 2, and the next scroll to the
			// end asks for page 3 again.
			isHaveNextPage = true;
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					Toast.makeText(SearchGiftPage.this,
							"数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void backcall(Object parmObj) {
			// Same array layout as in getDataBackCall. Here the flag also governs whether the
			// footer stays.
			isHaveNextPage = (Boolean) ((Object[]) parmObj)[1];
			final int errCode = (Integer) ((Object[]) parmObj)[2];
			String errMsg = (String) ((Object[]) parmObj)[3];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					if (errCode == -1) {
						Toast.makeText(SearchGiftPage.this,
								getString(R.string.different_time),
								Toast.LENGTH_LONG).show();
					} else if (errCode == -2) {// key不存在
						Toast.makeText(SearchGiftPage.this,
								getString(R.string.invalid_key),
								Toast.LENGTH_LONG).show();
					} else {
						// Appends to the existing list, so this path expects giftAdapter to have
						// been set by an earlier first-page load.
						giftDataList
								.addAll((List<GiftData>) ((Object[]) parmObj)[0]);
						// Once the server reports no further page, the footer is removed and
						// scrolling to the end makes no more requests.
						if (!isHaveNextPage) {
							lv_gift.removeFooterView(loadMoreView);
						}
						giftAdapter.notifyDataSetChanged();
					}
				}
			};
			handler.sendMessage(msg);
		}
	};

	/**
	 * 显示网络异常的页面
	 */
	private void showErrorView() {
		// It can be called from worker threads, so every view change happens inside the posted
		// task.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					// The flag keeps brokenNetView from being added to rl_content twice. Adding a
					// view that already has a parent throws IllegalStateException. It is cleared
					// where a successful load removes the view.
					if (!isAddBrokenNetView1) {
						// The view takes rl_content's width and height as they are at this moment.
						rl_content.addView(brokenNetView,
								new ViewGroup.LayoutParams(rl_content.getWidth(),
										rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(SearchGiftPage.this,
							"网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT)
							.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	/**
	 * 断网时需要显示的view
	 */
	private void initBrokenNetView() {
		// Inflated once and reused for later errors; brokeView is set up at the same time.
		if (brokenNetView == null) {
			brokenNetView = getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The spin animation runs until a successful load clears it.
					AnimationUtil.loadanim(brokeView, SearchGiftPage.this,
							R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					// The view stays on screen until the retry succeeds. The retry uses the current
					// keyword and pageNumber.
					getGiftData();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
