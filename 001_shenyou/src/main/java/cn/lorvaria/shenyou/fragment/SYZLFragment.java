/*
 * Shows a paged list of NewsRaiders articles for one category, optionally filtered by a keyword.
 * Each load runs a GetDataTask. Its background step fetches and parses the JSON for the current
 * page synchronously, then hands all view updates to a MessageHandler bound to the main looper. A
 * pull-down or a new keyword from setParams restarts at page 1 and replaces the list, while the
 * bottom load-more control appends the next page. The fields pageNo, next, key and newsList are
 * shared by all tasks and decide which page is requested and how results are merged.
 */
package cn.lorvaria.shenyou.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.adapter.NewsRaidersAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.ToastUtils;
import cn.lorvaria.shenyou.view.DropDownListView;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 使用资料fragment
 * 
 */
@SuppressLint("ValidFragment")
public class SYZLFragment extends Fragment {
	private View view;
	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private Handler messageHandler;
	private boolean isStatus = true;
	private ProgressBar proLoading;
	private RequestQueue mQueue;
	private NewsRaidersAdapter newsRaidersAdapter;
	private RelativeLayout loadMoreView,layoutNoresult;
	/**
	 * Next page to request. It is reset to 1 on a pull-down or a new keyword, and advanced only
	 * after a non-empty page arrives while the server reports more pages.
	 */
	private int pageNo = 1;
	/**
	 * More-pages flag from the latest parsed response. It is written on the worker thread and read
	 * when the posted mission runs, so it holds the newest value at that moment.
	 */
	private boolean next = false;
	private int typeid;
	private String type;
	private RelativeLayout noResult;
	private View loadingTishi;
	/**
	 * URL-encoded keyword that pull-down refreshes reuse; it stays empty until setParams stores
	 * one.
	 */
	private String key="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shiyongzl_list, container, false);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// getArguments() must be non-null: "type" becomes a query parameter name and "typeid"
		// becomes its value.
		type = getArguments().getString("type");
		typeid = getArguments().getInt("typeid");
		initView();
		// The drop-down listener needs listView, so initView must run first; the first load then
		// uses an empty keyword.
		intData();
		new GetDataTask(true, "").execute();;
		return view;
	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) view.findViewById(R.id.news_none_result_layout);
		
	}

	/**
	 * 添加事件处理
	 */
	private void intData() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNo = 1;
				new GetDataTask(true, key).execute();
			}
		});
	}
	
	// 设置List数据
	public void setParams(String key) {
		// Must be called after onCreateView, because layoutNoresult is only assigned there.
		pageNo=1;
		layoutNoresult.setVisibility(View.GONE);
		// Every Java platform must support UTF-8, so the catch is not reached in practice; the
		// encoded form is what gets stored and sent.
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.key = key;
		if (newsList!=null) {
			newsList.clear();
		}
		new GetDataTask(true,key).execute();
	}

	// 请求URl
	private String getUrl(int typeid,String key) {
		// Example: pageNo 2, type "cat", typeid 5 and key "abc" give a query ending
		// page=2&cat=5&keyword=abc; the page size is fixed at 20.
		return "http://api.example/index.php?m=Article&a=lists&pageSize=20&page="+pageNo+"&"+type+"="+typeid+"&keyword="+key;
	}

	// 加载列表数据（下拉刷新与加载更多）
	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		
		private boolean isDropDown;
		private String key;
		
		public GetDataTask(boolean isDropDown, String key) {
			this.isDropDown = isDropDown;
			this.key = key;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			final Object[] object;
			// This call blocks the worker thread until the response arrives; after parsing,
			// object[0] holds the more-pages flag and object[1] holds the page's list.
			JSONObject response = JsonObjectRequest.doGet(getUrl(typeid, key));
			if (!TextUtils.isEmpty(response.toString())) {
				object = NetAddress.getNewsRaidersData(response);
				next = (Boolean) object[0];
				// Views may only be touched on the main thread, so the result handling is wrapped
				// in a mission and sent to the main-looper handler.
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						if (!next) {
							// On the last page, a load-more puts the old items in front of the new
							// ones so the new adapter shows old then new; a pull-down replaces
							// everything.
							if (!isDropDown) ((List<NewsRaiders>) object[1]).addAll(0, newsList);
							newsList = (List<NewsRaiders>) object[1];
							newsRaidersAdapter = new NewsRaidersAdapter(
									getActivity(), (List<NewsRaiders>) object[1],
									listView, 1);
							listView.setAdapter(newsRaidersAdapter);
							if (isDropDown) listView.onDropDownComplete();
							listView.setHasMore(false);
							listView.onBottomComplete();
						} else {
							if (object[1] != null
									&& ((List<NewsRaiders>) object[1]).size() > 0) {
								// pageNo advances only for a non-empty page, so an empty page
								// leaves it unchanged.
								pageNo++;
								if (isDropDown) {
									listView.setDropDownStyle(true);
									listView.setOnBottomStyle(true);
									// The bottom listener captures this task's key, so later
									// load-more requests keep the keyword that was active at the
									// last pull-down or search.
									listView.setOnBottomListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											new GetDataTask(false, key).execute();;
										}
									});
									newsList = (List<NewsRaiders>) object[1];
									newsRaidersAdapter = new NewsRaidersAdapter(
											getActivity(), newsList,
											listView, 1);
									listView.setAdapter(newsRaidersAdapter);
									// A pull-down replaces both the list and the adapter, and
									// shows the refresh time as month-day hours:minutes:seconds.
									listView.onDropDownComplete("更新于"+(new SimpleDateFormat(
												"MM-dd HH:mm:ss")).format(new Date()));
								} else {
									newsList.addAll((List<NewsRaiders>) object[1]);
									newsRaidersAdapter.notifyDataSetChanged();
									listView.onBottomComplete();
								}
							} else {
								// If the server reports more pages but sends no items, paging
								// stops and the empty-result layout is shown.
								listView.setHasMore(false);
								listView.onBottomComplete();
								layoutNoresult.setVisibility(View.VISIBLE);
							}
						}
						proLoading.setVisibility(View.GONE);
					}
				};
				messageHandler.sendMessage(message);
			}else {
				// An empty response text is handled as a connection failure: the spinner is
				// hidden, the empty layout is shown and a network toast appears.
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(View.VISIBLE);
						ToastUtils.show(getActivity(), "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
			return newsList;
		}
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
