/*
 * Shows a gift list: a short featured request runs first, then the regular paged list follows.
 * Loads run on plain threads, and each result reaches the UI thread as a HandlerMission posted to
 * a main-looper MessageHandler. getGiftDataMy feeds getDataBackCallMy, which puts the featured
 * items into giftDataList and then calls getGiftData. getDataBackCall builds the adapter over that
 * same list and shows it, and scroll loads append further pages through scrollDataBackCall.
 * pageNumber and isHaveNextPage are shared by all these paths: each answer sets the flag, and the
 * flag gates the next scroll request. A failed first load shows a broken-network view with a retry
 * button.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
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
import cn.lorvaria.shenyou.util.DataTypeMap;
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
public class RecGiftFragment extends Fragment {

	private View view;
	private ListView lv_gift;
	/**
	 * Gate for scroll loads. It is false while a scroll page is in flight, and also after an
	 * answer reports no further pages.
	 */
	private boolean isHaveNextPage = true;
	/**
	 * Page number read by getUrl. A scroll load increments it, and a failed scroll load decrements
	 * it again.
	 */
	private int pageNumber = 1;
	private ProgressBar progressBarLoding;
	private View loadMoreView;
	private TextView tv_noResult;
	private Handler handler;
	private GiftAdapter giftAdapter;
	/**
	 * Tracks whether brokenNetView is currently a child of rl_content.
	 */
	private boolean isAddBrokenNetView1 = false;
	private View brokenNetView;
	private ImageView brokeView;
	private RelativeLayout rl_content;
	private View gift_loadMoreView;
	private RelativeLayout tv_more;
	private String keywordEncode = "";
	/**
	 * One list shared by the featured items, the first regular page and every scroll page. The
	 * adapter wraps it, so addAll followed by notifyDataSetChanged shows new rows.
	 */
	private List<GiftData> giftDataList = new ArrayList<GiftData>();
	private RequestQueue queue;
	private boolean isFirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.rec_gift_list, container, false);
		// Footer added under the list while more pages exist.
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		gift_loadMoreView = inflater.inflate(R.layout.loadmore_gift, null);
		// Uses the main looper so posted missions may touch views.
		handler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		initView();
		setEncode();

		// The featured list is requested first, on a new thread. An empty response goes straight
		// to the regular list.
		new Thread() {
			@Override
			public void run() {
				getGiftDataMy();
			}
		}.start();

		return view;
	}

	/**
	 * Runs on the worker thread started in onCreateView, so the blocking doGet stays off the UI
	 * thread. A parsed answer arrives through getDataBackCallMy.
	 */
	private void getGiftDataMy() {
		JSONObject response = JsonObjectRequest.doGet(getUrlMy());
		if (!TextUtils.isEmpty(response.toString())) {
			NetAddress.getCardGiftListDataMy(getDataBackCallMy, response);
		} else {
			getGiftData();
		}
	}

	private void initView() {

		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		lv_gift = (ListView) view.findViewById(R.id.lv_gift);
		progressBarLoding = (ProgressBar) view.findViewById(R.id.progress_gift);
		tv_noResult = (TextView) view.findViewById(R.id.tv_noResult);
		tv_more = (RelativeLayout) gift_loadMoreView
				.findViewById(R.id.gift_load_more);
		// Clicking this row repeats the regular load for the current pageNumber.
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGiftData();
			}
		});
		lv_gift.setFadingEdgeLength(0);
		// The list stays hidden until ResultMission applies a non-empty first page.
		lv_gift.setVisibility(View.GONE);

		lv_gift.setOnScrollListener(scrollListener);

	}

	@SuppressLint("NewApi")
	private String initEncode(String keyword) {
		String keywordEncode = "";

		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			Log.e("", "");
		}
		return keywordEncode;
	}

	@SuppressLint("NewApi")
	private void getGiftData() {
		// Above API level 13 the list is fetched with a direct GET on a new thread. At 13 and below
		// it is loaded on a new thread through DataGeterImpl, after a connectivity check.
		if (android.os.Build.VERSION.SDK_INT > 13) {
			final String url = getUrl();
			new Thread() {
				@Override
				public void run() {
					JSONObject response = JsonObjectRequest.doGet(url);
					if (!TextUtils.isEmpty(response.toString())) {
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

	private String getUrlMy() {
		// Builds the featured request on the base URL from DataTypeMap with page size 4. It has no
		// page parameter, so every call asks for the same batch.
		StringBuilder builder = new StringBuilder();
		builder.append(DataTypeMap.NetHeadURL.NEW_HEAD_URL());
		builder.append("m=apizhushou&a=lists&kstate=4&did=878597&pageSize=4");
		return builder.toString();
	}

	private void initData235(RelativeLayout viewSearchResultGift) {

		new Thread() {
			public void run() {
				// When offline, the error view is shown without any request being made.
				if (NetTool.isConnecting(getActivity())) {
					getDataBackCall(getDataBackCall);
				} else {
					showErrorView();
				}
			}
		}.start();

	}

	private void getDataBackCall(GetDataBackcall getDataBackCall) {
		// Passes an empty parameter array, the given callback and the activity to DataGeterImpl.
		// The answer returns through that callback's backcall or errorBackcall.
		new DataGeterImpl().getCardGiftListDataOther(new String[0][],
				getDataBackCall, getActivity());
	}

	/**
	 * Regular list with page size 20. For example, pageNumber 2 gives page=2 before the flag
	 * parameter.
	 */
	private String getUrl() {
		return "http://ka.appsite.example/index.php?m=apizhushou&a=lists&kstate=4&pageSize=20"
				+ "&page="
				+ pageNumber
				+ "&flag=i";
	}

	private void setEncode() {
		try {
			keywordEncode = URLEncoder.encode(keywordEncode, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			Log.e("", "");
		}
	}

	// Loads the next page once the list is scrolled to its last item.
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		@SuppressLint("NewApi")
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires on any scroll-state change while the last item, including a footer, is
			// visible. Requests stop once isHaveNextPage is false, which it also is while a page
			// is being loaded, until that page's answer sets it.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isHaveNextPage) {
					// The page is advanced and the gate closed before the request starts, so
					// further scroll events do nothing until an answer arrives.
					pageNumber++;
					isHaveNextPage = false;
					if (android.os.Build.VERSION.SDK_INT > 13) {
						final String url = getUrl();
						new Thread() {
							@Override
							public void run() {
								JSONObject response = JsonObjectRequest.doGet(url);
								if (!TextUtils.isEmpty(response.toString())) {
									NetAddress.getCardGiftListData(scrollDataBackCall,
											response);
								} else {
									// An empty response counts as a failure, so errorBackcall
									// undoes the page increment.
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
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};
	private final GetDataBackcall scrollDataBackCall = new GetDataBackcall() {

		// A failed page is asked for again on the next scroll, and the user is told.
		@Override
		public void errorBackcall(Object option) {
			// Example: a scroll to page 3 fails, pageNumber returns to 2, and the next scroll asks
			// for page 3 again.
			pageNumber--;
			isHaveNextPage = true;
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG)
							.show();
				}
			};
			handler.sendMessage(message);
		}

		@Override
		public void backcall(Object option) {
			// Option layout: element 0 is the list, 1 the has-more Boolean, 2 the errcode Integer
			// and 3 a message. The flag is set on the worker thread before the result is posted.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			int errcode = (Integer) ((Object[]) option)[2];
			String errmsg = (String) ((Object[]) option)[3];

			Message msg = Message.obtain();
			msg.obj = new ScrollResultMission(errcode, option);
			handler.sendMessage(msg);

		}

		// Applies a scroll page on the UI thread. errcode -1 or -2 shows the matching string
		// resource as a toast, and any other code appends the page.
		class ScrollResultMission implements MessageHandler.HandlerMission {
			private final int errcode;
			private final Object option;

			ScrollResultMission(int errcode, Object option) {
				this.errcode = errcode;
				this.option = option;
			}

			@Override
			public void exec() {
				if (errcode == -1) {
					Toast.makeText(getActivity(),
							getString(R.string.different_time),
							Toast.LENGTH_LONG).show();
				} else if (errcode == -2) {
					Toast.makeText(getActivity(),
							getString(R.string.invalid_key), Toast.LENGTH_LONG)
							.show();
				} else {

					giftDataList.addAll(((List<GiftData>) ((Object[]) option)[0]));
					if (!isHaveNextPage) {
						// Dropping the footer once the last page has arrived stops the list from
						// offering more.
						lv_gift.removeFooterView(loadMoreView);
					}
					giftAdapter.notifyDataSetChanged();

				}

			}

		}
	};

	/**
	 * Handles the first regular page. A failure shows the broken-network view.
	 */
	private final GetDataBackcall getDataBackCall = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();

			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					showErrorView();
				}
			};

			handler.sendMessage(message);
		}

		@Override
		public void backcall(Object option) {
			// This flag replaces the value left by the featured answer and decides whether the
			// footer is added.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			String errmsg = (String) ((Object[]) option)[3];

			Message msg = Message.obtain();
			msg.obj = new ResultMission(errcode, list);
			handler.sendMessage(msg);

		}

		class ResultMission implements MessageHandler.HandlerMission {
			private final int errcode;
			private final List list;

			ResultMission(int errcode, List list) {
				this.errcode = errcode;
				this.list = list;
			}

			@Override
			public void exec() {

				// Clears the loading and no-result states before deciding what to show.
				progressBarLoding.setVisibility(View.GONE);
				tv_noResult.setVisibility(View.GONE);
				if (errcode == -1) {
					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.different_time);
				} else if (errcode == -2) {
					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.invalid_key);
				} else {

					// An empty first page keeps the list hidden and shows only the no-result text.
					if (list == null || list.size() == 0) {
						lv_gift.setVisibility(View.GONE);
						tv_noResult.setVisibility(View.VISIBLE);
					} else {

						giftDataList.addAll(list);
						if (isHaveNextPage) {
							// The footer is added before setAdapter, which older ListView versions
							// require.
							lv_gift.addFooterView(loadMoreView);
						}
						
						
						// A new adapter is built over giftDataList, which now holds the featured
						// items followed by this page.
						giftAdapter = new GiftAdapter(getActivity(),
								giftDataList, lv_gift);
						lv_gift.setAdapter(giftAdapter);
						lv_gift.setVisibility(View.VISIBLE);
						progressBarLoding.setVisibility(View.GONE);
						
						// brokeView exists only after the error view was built once. Success stops
						// its spin, removes the view and clears the flag so a later failure can
						// add it again.
						if(brokeView != null) {
							brokeView.clearAnimation();
							rl_content.removeView(brokenNetView);
							isAddBrokenNetView1 = false;
						}
					}
				}

			}

		}
	};

	// Collects the featured gifts first, then continues with the regular list.
	private final GetDataBackcall getDataBackCallMy = new GetDataBackcall() {

		@Override
		public void errorBackcall(Object option) {
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {

					getGiftData();
				}
			};

			handler.sendMessage(message);
		}

		@Override
		public void backcall(Object option) {
			// This flag only lasts until the regular answer overwrites it.
			isHaveNextPage = (Boolean) ((Object[]) option)[1];
			List<GiftData> list = (List<GiftData>) ((Object[]) option)[0];
			final int errcode = (Integer) ((Object[]) option)[2];
			String errmsg = (String) ((Object[]) option)[3];

			Message msg = Message.obtain();
			msg.obj = new MyResultMission(errcode, list);
			handler.sendMessage(msg);
		}

		class MyResultMission implements MessageHandler.HandlerMission {
			private final int errcode;
			private final List list;

			MyResultMission(int errcode, List list) {
				this.errcode = errcode;
				this.list = list;
			}

			@Override
			public void exec() {

				progressBarLoding.setVisibility(View.GONE);
				tv_noResult.setVisibility(View.GONE);
				if (errcode == -1) {

					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.different_time);

				} else if (errcode == -2) {
					tv_noResult.setVisibility(View.VISIBLE);
					tv_noResult.setText(R.string.invalid_key);
				} else {

					// Featured items go in first so they appear above the regular page. The
					// regular load starts only after they are stored.
					giftDataList.addAll(list);

					getGiftData();
				}
			}
		}

	};

	private void showErrorView() {
		// Posts its work to the handler, so worker threads may call it directly.
		Message msg = Message.obtain();
		msg.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				try {
					

					lv_gift.setVisibility(View.GONE);
					progressBarLoding.setVisibility(View.GONE);
					initBrokenNetView();
					// The flag keeps the view from being added twice. A successful load that removes
					// the view resets it, so the next failure adds it again, sized to the content
					// area's current width and height.
					if (!isAddBrokenNetView1) {
						rl_content.addView(brokenNetView,
								new ViewGroup.LayoutParams(rl_content
										.getWidth(), rl_content.getHeight()));
						isAddBrokenNetView1 = true;
					}
					Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常",
							Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		handler.sendMessage(msg);
	}

	private void initBrokenNetView() {
		// Built once on first use; later failures reuse the same view and click listener.
		if (brokenNetView == null) {
			brokenNetView = getActivity().getLayoutInflater().inflate(
					R.layout.broken_network_view, null);
			brokeView = (ImageView) brokenNetView
					.findViewById(R.id.broken_net_refresh);
			brokeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry starts the spin animation, shows the list again and repeats the
					// regular load. The view stays on screen until the load succeeds.
					AnimationUtil
							.loadanim(brokeView, getActivity(),
									R.anim.xuanzhuan);
					lv_gift.setVisibility(View.VISIBLE);
					getGiftData();
				}
			});
		}
	}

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
