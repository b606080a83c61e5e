/*
 * Lists gift packages from a paged remote endpoint, twenty per page, with a footer while more
 * pages exist and a broken-network view with a refresh button on failure. getGiftData loads the
 * first page, and the scroll listener loads later ones. Fetches run on new threads, through doGet
 * and NetAddress.getCardGiftListData above API 13, otherwise through DataGeterImpl. Results reach
 * one of two GetDataBackcall objects: getDataBackCall builds the adapter from the first page,
 * while scrollDataBackCall appends to giftDataList. All view changes are posted as HandlerMission
 * objects to a main-looper handler.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.adapter.GiftAdapter;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.util.AnimationUtil;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;
import cn.lorvaria.shenyou.webinterface.DataGeterImpl;
import cn.lorvaria.shenyou.webinterface.GetDataBackcall;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LatestGiftFragment extends Fragment {

	private View view;
	private RelativeLayout rl_content;//父控件;
	private ListView lv_gift;
	private ProgressBar progressBarLoding;// 网络加载进度条
	private TextView tv_noResult;//无搜索结果
	/**
	 * The scroll listener checks this before asking for another page; it clears it while a request
	 * is in flight, and each callback overwrites it with the server's answer.
	 */
	private boolean isHaveNextPage = true;//是否有更多数据
	private RelativeLayout tv_more;//加载更多按钮
	/**
	 * Page number that getUrl sends. It starts at 1, is incremented before each scroll fetch and
	 * is decremented again by scrollDataBackCall on error.
	 */
	private int  pageNumber = 1;
	private GiftAdapter giftAdapter;//适配器
	private View loadMoreView;//加载更多页脚;
	private View gift_loadMoreView;//加载更多礼包
	private ImageView brokeView;
	private View brokenNetView;
	
	private RequestQueue queue;// volley队列
	private Handler handler;// 自定义消息处理类
	private boolean isAddBrokenNetView1 = false;

	private String keywordEncode = "";// 模糊搜索关键字编码
	
	/**
	 * Shared by both callbacks: the first page and every scrolled page are appended here, and the
	 * adapter is built over this same list.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private boolean isFirstLoad = true;
	
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		// loadMoreView becomes the list footer while isHaveNextPage holds.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView=inflater.inflate(R.layout.loadmore_gift, null);
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;

		initView();// 初始化视图
		setEncode();
		// The first page is requested as soon as the views exist; the list stays hidden until
		// ResultMission shows it.
		getGiftData();
		return view;
	}
	
	

	private void initView() {
		
		rl_content=(RelativeLayout)view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);//list控件
		progressBarLoding = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);//无搜索数据提示
		
		tv_more=(RelativeLayout) gift_loadMoreView.findViewById(R.id.gift_load_more);
		// The click reloads through getGiftData, so its result goes through getDataBackCall.
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getGiftData();
				
			}
		});
		
		lv_gift.setFadingEdgeLength(0);
		// Hidden until a non-empty first page arrives.
		lv_gift.setVisibility(View.GONE);
		lv_gift.setOnScrollListener(scrollListener);
	}
	
	/**
	 * URL-encodes key as UTF-8, returning an empty string if the encoding is reported unsupported.
	 */
	@SuppressLint("NewApi")
	private String initEncode(String key) {

		String key_encode = "";
		try {

			key_encode = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}

		return key_encode;

	}
	
	@SuppressLint("NewApi")
	private void getGiftData(){
		
		
		// Above API 13 the page is fetched through doGet on a new thread and parsed by NetAddress.
		// At 13 and below the fetch goes through DataGeterImpl on a new thread. Both paths report
		// to getDataBackCall.
		if (Build.VERSION.SDK_INT > 13) {
			final String url = getUrl();
			new Thread() {
				@Override
				public void run() {
					// doGet blocks, hence the new thread; an empty response is treated as a
					// network failure and shows the error view.
					JSONObject response = JsonObjectRequest.doGet(url);
					if (!TextUtils.isEmpty(response.toString())) {
				
						NetAddress.getCardGiftListData(getDataBackCall, response);	
					} else {
				
						showErrorView();
					}
				}
			}.start();
		}else {

			initData235(rl_content);
		}
	}
	
	/**
	 * Checks connectivity on the background thread; without a connection no request is made and
	 * the error view is shown.
	 */
	private void initData235(RelativeLayout viewSearchResultGift) {
		new Thread() {
			public void run() {
				if(NetTool.isConnecting(getActivity())){
					getDataBackCall(getDataBackCall);
				}else{					
					showErrorView();

				}
			}
		}.start();

	}

	
	/**
	 * The callback is a parameter so first-page and scroll loads share one DataGeterImpl call but
	 * handle results differently.
	 */
	private void getDataBackCall(final GetDataBackcall getDataBackCall) {
		new DataGeterImpl().getCardGiftListDataOther(new String[][] {},
				getDataBackCall, getActivity());
	}
	
	/**
	 * Reads pageNumber when called, so callers must update it first; e.g. after one scroll load
	 * the URL asks for page=2.
	 */
	private String getUrl() {
		return "http://gifts.example/index.php?m=apizhushou&a=lists&kstate=4&pageSize=20&page="+pageNumber;
	}

	/**
	 * Re-encodes keywordEncode in place as UTF-8.
	 */
	@SuppressLint("NewApi")
	private void setEncode() {
		try {
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
	}

	/**
	 * 显示网络异常时的界面
	 */
	private void showErrorView() {
		// Only posts a message, so worker threads can call it; the mission does the view work on
		// the main looper.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {

			@SuppressLint("ShowToast")
			@Override
			public void exec() {
				try {
					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					// The flag keeps brokenNetView from being added to rl_content twice, since
					// adding a view that already has a parent throws. It is cleared where a
					// successful load removes the view.
					if (!isAddBrokenNetView1) {
						// Sized to rl_content's current width and height so the broken-net view
						// covers the content area.
						rl_content.addView(brokenNetView, new ViewGroup.LayoutParams(rl_content.getWidth(), rl_content .getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.sendMessage(msg);

	}
	
	//初始化断网视图
	private void initBrokenNetView() {
		
		// Built once and reused, so the refresh listener is attached only on first creation.
		if (brokenNetView == null) {
			brokenNetView = getActivity().getLayoutInflater().inflate(R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
					
			brokeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A refresh starts the rotation and shows the list again before fetching page
					// pageNumber again. The view stays on screen until the fetch succeeds.
					AnimationUtil.loadanim(brokeView, getActivity(),R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});
		}
	}
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {

			// option is an Object[]: index 0 the page list, 1 whether a next page exists, 2 an
			// error code, 3 a message.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];

			Message msg = Message.obtain();
			// List handling is deferred to ScrollResultMission so giftDataList and the adapter
			// change only on the main looper.
			msg.obj = new ScrollResultMission(errcode, option);

			handler.sendMessage(msg);

		}

		// A failed page is asked for again on the next scroll, and the user is told.
		@Override
		public void errorBackcall(Object option) {

			// Undoes the scroll listener's increment, e.g. a failed page 3 leaves pageNumber at 2
			// so the next request builds page=3 again.
			pageNumber = pageNumber - 1;
			isHaveNextPage = true;
			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
				}
			};
			handler.sendMessage(msg);
		}

		class ScrollResultMission implements MessageHandler.HandlerMission {

			private final int errcode;
			private final Object option;

			ScrollResultMission(int errcode, Object option) {

				this.errcode = errcode;
				this.option = option;
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@SuppressLint("ShowToast")
			@Override
			public void exec() {

				// Codes -1 and -2 only show a toast with the matching string; any other code
				// counts as success and the page is appended.
				if (errcode == -1) {
					Toast.makeText(getActivity(),getString(R.string.different_time), Toast.LENGTH_LONG).show();
				} else if (errcode == -2) {
					Toast.makeText(getActivity(), getString(R.string.invalid_key), Toast.LENGTH_LONG).show();
				} else {

					giftDataList.addAll((List) ((Object[]) option)[0]);
					 if (!isHaveNextPage) {
						 // Once the server reports no further page, the footer is dropped.
						 lv_gift.removeFooterView(loadMoreView);
					}

					// giftAdapter is created in ResultMission, so a scroll result relies on the
					// first page having loaded.
					giftAdapter.notifyDataSetChanged();

				}
			}
		}

	};
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void backcall(Object option) {
			
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			// Same layout as in scrollDataBackCall: list, next-page flag, error code, message.
			final List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			final String errmsg = (String) ((Object[]) option)[3];

			Message msg = Message.obtain();
			msg.obj = new ResultMission(errcode, list);

			handler.sendMessage(msg);

		}

		@Override
		public void errorBackcall(Object option) {

			Message msg = Message.obtain();
			msg.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					// showErrorView posts its own mission, so its view work runs on a later
					// handler pass.
					showErrorView();
				}
			};
			handler.sendMessage(msg);

		}

		class ResultMission implements MessageHandler.HandlerMission {

			private final int errcode;
			private final List list;

			ResultMission(int errcode, List list) {

				this.errcode = errcode;
				this.list = list;
			}

			@SuppressWarnings("unused")
			@Override
			public void exec() {
				
				// Both indicators are hidden first; an error code or an empty list then shows
				// tv_noResult again.
				progressBarLoding.setVisibility(View.GONE);
				tv_noResult.setVisibility(View.GONE);
				if (errcode == -1) {
					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.different_time);
				} else if (errcode == -2) {
					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.invalid_key);
				} else {

					if (list == null || list.size() == 0) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					} else {
						giftDataList.addAll(list);

						if (isHaveNextPage) {
							// Added before setAdapter, since ListView below API 19 accepts footers
							// only before an adapter is set.
							lv_gift.addFooterView(loadMoreView);
						}
						
						giftAdapter = new GiftAdapter(getActivity(), giftDataList,lv_gift);
						
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						
						// brokeView is set only after the broken-net view has been built, so this
						// removes it after a retried load succeeds and clears the flag for a later
						// failure.
						if (brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}

					}

				}

			}

		}

	};
	
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With the footer attached the count includes it, so e.g. 20 rows plus footer need
			// position 20 visible before the next page is requested.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (isHaveNextPage) {
					// pageNumber is advanced before getUrl so the request asks for the following
					// page. isHaveNextPage stays false until that page's answer sets it again, so
					// further scroll-state changes do not ask for more pages meanwhile.
					pageNumber = pageNumber + 1;
					isHaveNextPage = false;
					// Same split as getGiftData, but both branches report to scrollDataBackCall.
					if (Build.VERSION.SDK_INT > 13) {
						final String url = getUrl();
						new Thread() {
							@Override
							public void run() {
								JSONObject response = JsonObjectRequest.doGet(url);
								if (!TextUtils.isEmpty(response.toString())) {
									NetAddress.getCardGiftListData( scrollDataBackCall,response);
								} else {
									// An empty response goes through errorBackcall, which rolls
									// pageNumber back and re-enables paging.
									scrollDataBackCall.errorBackcall(null);
								}
							}
						}.start();
					} else {
						new Thread() {
							public void run() {
								getDataBackCall(scrollDataBackCall);
							}
						}.start();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
