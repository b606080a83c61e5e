/*
 * Shows a paged grid of articles for the category id passed in as "sid". Page 1 loads when the
 * activity is created, and further 20-item pages load as the user scrolls to the bottom. Each
 * fetch runs on a plain background thread and posts its UI work as a HandlerMission to a
 * MessageHandler on the main looper, so the list, adapter and views are changed there. The
 * first-page mission must run before any load-more mission, because load-more only notifies the
 * adapter that initData creates. isStatus, next and pageNo are shared by the scroll listener and
 * the fetch threads.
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

import cn.lorvaria.shenyou.adapter.DalianMengAdapter;
import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecicalRaiderPage extends Activity {
	private GridView gridView;
	private RelativeLayout noResult;
	private DalianMengAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private boolean isStatus = true; // 是否下滑刷新完毕
	private boolean next = true; // 是否有下一页
	/**
	 * Page of the last request; it starts at 1 to match the first load, so the first scroll fetch
	 * asks for page 2.
	 */
	private int pageNo = 1;
	private String keyword = "";
	private ImageView ivBack;
	private RelativeLayout loadMoreView;
	private View loadingTishi;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private Button btn_search;
	private TextView searched;
	private int sid;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		// Handler bound to the main looper; fetch threads post HandlerMission objects through it
		// so that exec runs on the UI thread.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = this.getIntent().getExtras();

		// Without extras, sid stays 0 and title stays null.
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}

		// Views are looked up before the fetch thread starts because the mission it posts writes
		// to them.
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
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the last item is visible. isStatus blocks
				// a second request until the running one ends, and next stops requests once the
				// server reports no further page.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& isStatus && next) {
					isStatus = false;
					// 滚动到底部
					pageNo++;
					new Thread() {

						@Override
						public void run() {
							String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
									+ sid + "&page=" + pageNo + "&keyword=" + keyword;
							final JSONObject response = JsonObjectRequest.doGet(url);

							if (!TextUtils.isEmpty(response.toString())) {

								try {
									// If "next" is missing or not a boolean, the previous value is
									// kept.
									next = response.getBoolean("next");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Message message = Message.obtain();
								message.obj = new MessageHandler.HandlerMission() {

									@Override
									public void exec() {

										// Appends to the same list the adapter wraps, so
										// notifyDataSetChanged is enough to show the new items.
										tongyongList.addAll(NetAddress
												.getTujianData(response));
										if (!next) {

											loadMoreView.setVisibility(View.GONE);
										}

										tongyongAdapter.notifyDataSetChanged();

									}
								};
								messageHandler.sendMessage(message);

							} else {
								errorLogView();
							}
							// Reopens the guard after both success and failure, so another bottom
							// scroll can request again.
							isStatus = true;
						}
					}.start();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back_tongyong);
		searched = (TextView) this.findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
	}

	/**
	 * Switches from the loading hint to the no-result layout by posting through the handler, so
	 * fetch threads can call it.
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

	private void initClick() {
		// The search button and the search text both open SearchPage with the category id as
		// "typeid" and the type "typeid".
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecicalRaiderPage.this,
						SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecicalRaiderPage.this,
						SearchPage.class);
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

		// Opens the tapped article, passing its aid, title and litpic to NewsDetailActivity.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsRaiders zhan = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(SpecicalRaiderPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", zhan.getAid());
				intent.putExtra("title", zhan.getTitle());
				intent.putExtra("litpic", zhan.getLitpic());
				startActivity(intent);
			}
		});

	}

	/**
	 * Runs on a background thread and requests page 1 for sid and the given keyword, then builds
	 * the adapter on the main thread.
	 */
	public void initData(String keyword) {
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
				+ sid + "&keyword=" + keyword;
		final JSONObject response = JsonObjectRequest.doGet(url);

		if (!TextUtils.isEmpty(response.toString())) {

			try {
				next = response.getBoolean("next");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {

					tongyongList.addAll(NetAddress.getTujianData(response));

					// The adapter is created only here, wrapping tongyongList; later pages reuse
					// it.
					tongyongAdapter = new DalianMengAdapter(
							SpecicalRaiderPage.this, tongyongList);
					if (next) {
						loadMoreView.setVisibility(View.VISIBLE);
					}

					// An empty first page leaves the grid hidden and shows the no-result layout.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with addActivity in onCreate so AppManager drops this activity when it is
		// destroyed.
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
