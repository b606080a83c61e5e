/*
 * Runs a search screen that either shows a grid of server-supplied keywords first or, when opened
 * with an "intenttype" extra, goes straight to the results panel with the caller's category
 * filter. A keyword tap or the search button URL-encodes the text and fetches page 1 off the main
 * thread. getDataBackCall then rebuilds the list and adapter, and scrolling to the footer fetches
 * later pages through scrollDataBackCall. pageNumber, keywordEncode and isHaveNextPage are shared
 * by these paths; all view changes are posted to a main-looper handler. A failed fetch swaps in a
 * broken-network view whose refresh button repeats the page request.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.adapter.KeywordAdapter;
import cn.lorvaria.shenyou.adapter.NewsRaidersAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.AnimationUtil;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.ToastUtils;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;
import cn.lorvaria.shenyou.webinterface.GetDataBackcall;

import com.ast.qjnn.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends Activity {
	private LayoutInflater inflater;
	private EditText searched;
	private Button btn_search;
	private GridView gd_key;
	private ImageView cancle;
	private String type;
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ImageView btn_back;
	/**
	 * Set from each page response's "has next" flag. The scroll listener only fetches while this
	 * is true, so clearing it blocks further page requests.
	 */
	private boolean isHaveNextPage = true;
	private View loadMoreView;
	/**
	 * Footer holding tv_more; it is inflated here but never added to lv_gift in this class. The
	 * footer actually added to the list is loadMoreView.
	 */
	private View gift_loadMoreView;
	private RelativeLayout tv_more;
	/**
	 * 1-based page index sent in getUrl. It is reset to 1 for each new search and raised by one
	 * before each scroll-triggered fetch.
	 */
	private int pageNumber = 1;
	private Handler handler;
	private RequestQueue queue;
	private int typeid;
	private ListView lv_gift;;
	private ProgressBar progressBarLoding;
	private NewsRaidersAdapter newsRaidersAdapter;
	private View brokenNetView;
	private RelativeLayout rl_content;
	private LinearLayout rl_key;
	private ImageView brokeView;
	/**
	 * Guards rl_content so brokenNetView is added only once. The refresh button resets it.
	 */
	private boolean isAddBrokenNetView1 = false;
	/**
	 * Already URL-encoded keyword, pasted into the query string unchanged by getUrl.
	 */
	private String keywordEncode = "";
	private TextView tv_noResult;
	/**
	 * Backing list shared by every adapter created here. It is cleared for a new search and
	 * appended by both callbacks.
	 */
	private List<NewsRaiders> NewsRaidersList = new ArrayList<NewsRaiders>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_page);
		inflater = getLayoutInflater();
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// The handler is bound to the main looper, so messages sent from the worker threads below
		// are handled on the UI thread.
		handler = new MessageHandler(Looper.getMainLooper());
		// Read from the application object; the requests below go through JsonObjectRequest.doGet
		// instead.
		queue = MainApplication.queue;
		initView();
		// Only the presence of "intenttype" is checked, not its value. With it, typeid and type
		// come from the caller and the keyword grid is never loaded. Without it, fixed defaults
		// are used and the keywords are fetched.
		if(getIntent().hasExtra("intenttype")){
			typeid = getIntent().getIntExtra("typeid", 0);
			type = getIntent().getStringExtra("type");
			rl_key.setVisibility(View.GONE);
			rl_content.setVisibility(View.VISIBLE);
		}else {
			typeid = 23065;
			type = "typeid";
			// The keyword request runs on a plain thread; setKeywordsView then moves the view work
			// back to the handler.
			new Thread() {
				@Override
				public void run() {
					getKeywords();
				}
			}.start();
		}
		AppManager.getAppManager().addActivity(this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		rl_key = (LinearLayout) findViewById(R.id.rl_key);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		gd_key = (GridView) findViewById(R.id.gd_key);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) findViewById(R.id.progress_gift);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		searched = (EditText) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView
				.findViewById(R.id.gift_load_more);
		searched.setFocusable(true);
		searched.setFocusableInTouchMode(true);
		searched.requestFocus();
		// After a delay of 998 ms, the soft keyboard is requested for the focused field. The
		// request runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searched
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searched, 0);
			}
		}, 998);

		// Calls getNewsRaiders with the current pageNumber; tv_more lives inside
		// gift_loadMoreView.
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNewsRaiders();
			}

		});
		cancle = (ImageView) findViewById(R.id.cancle);
		lv_gift.setFadingEdgeLength(0);
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searched.setText("");
				searched.setHint("");
				// After clearing the text, the keyboard is requested again with the same 998 ms
				// delay.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@SuppressLint("NewApi")
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searched
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searched, 0);
					}
				}, 998);

			}
		});
		searched.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field has text.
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
				// Both panels are switched before the empty check, so an empty search still hides
				// the keyword grid.
				rl_key.setVisibility(View.GONE);
				rl_content.setVisibility(View.VISIBLE);
				String s = searched.getText().toString().trim();
				if (s.equals("")) {
					ToastUtils.show(SearchPage.this, "请输入搜索关键词");
				} else {
					// A new search empties the list and restarts at page 1, so results for an
					// earlier keyword are not appended. The shown adapter is told at once, so
					// the list does not count the old rows while the request runs, and a scroll
					// in that time asks for no next page of the earlier search.
					NewsRaidersList.clear();
					if (newsRaidersAdapter != null) {
						newsRaidersAdapter.notifyDataSetChanged();
					}
					pageNumber = 1;
					// The scroll listener stays idle until getDataBackCall sets this flag from the
					// first page's response.
					isHaveNextPage = false;
					// For example, "a b" becomes "a+b" under UTF-8 form encoding.
					keywordEncode = initEncode(s.toString() + "");
					getNewsRaiders();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// toggleSoftInput with HIDE_NOT_ALWAYS hides the keyboard only if it was not
					// shown explicitly.
					if(imm.isActive())
					{
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});

		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					// While focused, the hint is parked in the view's tag and blanked. On focus
					// loss it is restored from the tag, which stays null if focus was never
					// gained.
					searched.setTag(searched.getHint().toString());
					searched.setHint("");
				} else if (searched.getTag() != null) {
					searched.setHint(searched.getTag().toString());

				}

			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden using the field's window token before the activity
				// closes.
				imm.hideSoftInputFromWindow(searched.getWindowToken(), 0);
				finish();
			}
		});

	}

	/**
	 * URLENCode
	 * 
	 * @param str
	 * @return
	 */
	private String initEncode(String str) {
		// Returns "" if the charset is rejected, so the search then runs with an empty keyword.
		String s = "";
		try {
			s = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return s;
	}

	// 获取关键字
	private void getKeywords() {
		// This runs on the worker thread started in onCreate. Only a non-empty response body leads
		// to filling the grid.
		JSONObject json = JsonObjectRequest.doGet(getKeyUrl());
		if (!TextUtils.isEmpty(json.toString())) {
			setKeywordsView(json);
		} else {
			showErrorView();
		}
	}

	private void setKeywordsView(final JSONObject response) {
		Log.d("SearchPage", "response~~~" + response.toString());
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				try {
					Gson gson = new Gson();
					// The "data" field is read as a JSON string holding an array of keyword
					// strings, and Gson parses it into keyList. A JSONException leaves the grid
					// unset.
					final List<String> keyList = gson.fromJson(
							response.getString("data"),
							new TypeToken<List<String>>() {
							}.getType());
					gd_key.setAdapter(new KeywordAdapter(SearchPage.this,
							keyList));
					gd_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@SuppressLint("NewApi")
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The cursor is moved to the end of the filled-in text. The results
							// are then reset and page 1 is fetched exactly as a typed search does.
							searched.setText(keyList.get(position));
							searched.setSelection(searched.getText().length());
							NewsRaidersList.clear();
							if (newsRaidersAdapter != null) {
								newsRaidersAdapter.notifyDataSetChanged();
							}
							pageNumber = 1;
							keywordEncode = initEncode(keyList.get(position)
									.toString() + "");
							getNewsRaiders();
							rl_key.setVisibility(View.GONE);
							rl_content.setVisibility(View.VISIBLE);
							InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputmanger.hideSoftInputFromWindow(
									searched.getWindowToken(), 0);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);
	}

	// 将第一页搜索结果填充到列表
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(final Object option) {
			// The option is an Object[] pair: index 0 is the page's List<NewsRaiders>, index 1 a
			// Boolean "has next page". The flag is set on the worker thread before the UI message
			// runs.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			final List<NewsRaiders> list = (List<NewsRaiders>) ((Object[]) option)[0];
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					tv_noResult.setVisibility(View.GONE);
					// A new search drops the earlier search's footer, so at most one is shown.
					lv_gift.removeFooterView(loadMoreView);
					// A non-empty page is appended and shown with a fresh adapter. Any
					// broken-network view is dropped, which applies only once brokeView was
					// inflated. An empty page hides the list and shows tv_noResult.
					if (list.size() != 0 && list != null) {
						NewsRaidersList.addAll(list);
						if (isHaveNextPage) {
							// The footer is added before setAdapter, so it appears below the rows.
							lv_gift.addFooterView(loadMoreView);
						}
						newsRaidersAdapter = new NewsRaidersAdapter(SearchPage.this,NewsRaidersList,lv_gift,1);
						lv_gift.setAdapter(newsRaidersAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
						}
					} else {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					}
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					progressBarLoding.setVisibility(View.GONE);
					showErrorView();
				}
			};
			handler.sendMessage(message);
		}

	};

	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the footer. With 20 rows plus footer the count is 21, so the fetch
			// fires when position 20, the footer, is the last visible item as scrolling stops or
			// changes state.
			if ((view.getLastVisiblePosition() == view.getCount() - 1)
					&& isHaveNextPage) {
				pageNumber++;
				// Cleared until the page arrives, so further scroll events load nothing twice.
				isHaveNextPage = false;
				new Thread() {
					@Override
					public void run() {
						JSONObject json = JsonObjectRequest.doGet(getUrl());
						if (!TextUtils.isEmpty(json.toString())) {
							NetAddress.getNewsRaidersSearchData(scrollDataBackCall, json);
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On an empty response the flag is restored so another scroll
									// can retry. pageNumber keeps its raised value, so the retry
									// asks for the following page.
									isHaveNextPage = true;
									Toast.makeText(SearchPage.this, "数据访问有异常, 请稍后再试",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}.start();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	private void getNewsRaiders() {
		// The spinner is shown on the calling thread, which is the UI thread for every caller
		// here. Each success or failure path posts a message that hides it again.
		progressBarLoding.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				JSONObject json = JsonObjectRequest.doGet(getUrl());
				if (!TextUtils.isEmpty(json.toString())) {
					NetAddress.getNewsRaidersSearchData(getDataBackCall, json);
				} else {
					// An empty body is treated as a network failure. showErrorView posts to the
					// handler, so calling it from this worker thread is allowed.
					showErrorView();
				}
			}
		}.start();
	}

	private String getUrl() {
		// The query string carries a fixed page size of 20, the current pageNumber, the filter
		// named by type with typeid as its value, and the encoded keyword.
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page="
				+ pageNumber + "&" + type + "=" + typeid + "&keyword=" + keywordEncode;
		return url;
	}
	
	private String getKeyUrl() {
		String url = "http://api.example/index.php?m=zhuanqu&a=getZqKeyword&did=878597";
		return url;
	}

	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(final Object option) {
			// Same option layout as in getDataBackCall. A false flag also removes the footer, so
			// scrolling to the end stops fetching.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];

			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {
				@Override
				public void exec() {
					NewsRaidersList.addAll((List<NewsRaiders>) ((Object[]) option)[0]);
					if (!isHaveNextPage) {
						lv_gift.removeFooterView(loadMoreView);
					}
					// Assumes newsRaidersAdapter was already created by getDataBackCall for the
					// first page.
					newsRaidersAdapter.notifyDataSetChanged();
				}
			};
			handler.sendMessage(msg);
		}

		@Override
		public void errorBackcall(Object option) {

		}

	};

	private void showErrorView() {
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					// brokenNetView is sized in pixels to rl_content's current width and height.
					// Exceptions from the view work are caught and only printed.
					if (!isAddBrokenNetView1) {
						rl_content
								.addView(
										brokenNetView,
										new ViewGroup.LayoutParams(
												rl_content.getWidth(),
												rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(SearchPage.this, "网络状态不好哦,请检查网络是否正常",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {
		// Inflated once and reused; brokeView is set only here, which is what the null check in
		// getDataBackCall relies on.
		if (brokenNetView == null) {
			brokenNetView = getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The refresh button starts a rotation on itself, shows the list again, clears
					// the added flag and fetches the current page again.
					AnimationUtil.loadanim(brokeView, SearchPage.this,
							R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					isAddBrokenNetView1 = false;
					getNewsRaiders();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
