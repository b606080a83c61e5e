/*
 * Shows a paged list of news items for one type id, fetched as JSON on an AsyncTask thread and
 * applied to the views on the main thread. onCreateView inflates the layout, wires pull-down
 * refresh and starts the first load. Each GetDataTask requests page pageNo and parses the answer
 * with NetAddress.getNewsRaidersData. It then posts a HandlerMission to the main-looper
 * MessageHandler, so list and adapter changes happen on the UI thread. A drop-down load replaces
 * the list and adapter, while a load started from the list bottom appends to the current list.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {

	private View view;
	private String title;
	private ProgressBar proLoading;
	/**
	 * One-based page that getUrl asks for next. Pull-down resets it to 1, and a mission that
	 * applies a non-empty page increments it.
	 */
	private int pageNo = 1;
	private DropDownListView listView;
	private int typeid;
	private NewsRaidersAdapter newsRaidersAdapter;
	private List<NewsRaiders> newsList;
	private RequestQueue mQueue;
	/**
	 * The has-more flag from the latest parse. It is written on the background thread and read
	 * later inside the posted mission.
	 */
	private boolean next = false;

	/**
	 * Runs the HandlerMission objects that background work posts, on the main looper.
	 */
	private Handler messageHandler;
	public NewsListPageFragment(int typeid) {
		this.typeid = typeid;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		

		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		intView();
		intData();
		// The first load uses drop-down mode, because only that mode creates the adapter and
		// installs the bottom listener.
		new GetDataTask(true).execute();

		return view;
	}

	private void intView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
	}

	private void intData() {
		listView
				.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

					@Override
					public void onDropDown() {
						// Goes back to page 1 so the refresh replaces the list rather than
						// continuing it.
						pageNo = 1;
						new GetDataTask(true).execute();

					}
				});
	}

	/**
	 * Page size is fixed at 10. For example, pageNo 3 and typeid 5 end the query with
	 * page=3&typeid=5.
	 */
	private String getUrl(int typeid) {
		return "http://zhushouapi.appsite.example/index.php?m=Article&a=lists&pageSize=10&page="
				+ pageNo + "&typeid=" + typeid;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * Parsed answer: element 0 is the Boolean has-more flag and element 1 is the list of
		 * items.
		 */
		private Object[] data;
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			JSONObject response = JsonObjectRequest.doGet(getUrl(typeid));
			if (!TextUtils.isEmpty(response.toString())) {
				data = NetAddress.getNewsRaidersData(response);
				next = (Boolean) data[0];
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					
					@Override
					public void exec() {
						// Server reports no more pages on a later page: the items are appended,
						// bottom loading is switched off, and pageNo is left unchanged.
						if (!next && pageNo != 1) {
							newsList.addAll((List) data[1]);
							newsRaidersAdapter.notifyDataSetChanged();
							listView.setHasMore(false);
							listView.onBottomComplete();
						} else if (data[1] != null
								&& ((List) data[1]).size() > 0) {
							proLoading.setVisibility(View.GONE);
							// Moves to the following page for the next bottom click. After page 1
							// is applied, pageNo becomes 2.
							pageNo++;
							if (isDropDown) {
								listView.setDropDownStyle(true);
								listView.setOnBottomStyle(true);
								listView.setOnBottomListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										new GetDataTask(false).execute();
									}
								});
								// newsList now refers to the parsed list and the adapter wraps it,
								// so later addAll calls on this reference show up after
								// notifyDataSetChanged.
								newsList = (List<NewsRaiders>) data[1];

								newsRaidersAdapter = new NewsRaidersAdapter(
										getActivity(), newsList, listView,0);
								listView.setAdapter(newsRaidersAdapter);
								// Ends the pull-down state with a label followed by the current
								// time in MM-dd HH:mm:ss format.
								listView.onDropDownComplete("更新于"
										+ new SimpleDateFormat("MM-dd HH:mm:ss")
												.format(new Date()));
							} else {
								newsList.addAll((List) data[1]);
								newsRaidersAdapter.notifyDataSetChanged();
								listView.onBottomComplete();

							}
						} else {
							// A null or empty page stops further bottom loading and shows a toast.
							listView.setHasMore(false);
							listView.onBottomComplete();
							ToastUtils.show(getActivity(), "没有" + title);
						}
					}
				};
				messageHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					
					@Override
					public void exec() {
						ToastUtils.show(getActivity(), "没有" + title);
					}
				};
				messageHandler.sendMessage(message);
			}
			return newsList;
		}
	}

}
