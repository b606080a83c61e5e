/*
 * Fetches grid data on background threads and applies each result by posting a
 * MessageHandler.HandlerMission to a handler built on the main looper, so view and list changes
 * happen there. Page 1 goes through initData and setAdapter, which create the adapter. Later pages
 * append to the same tongyongList and only notify the adapter. The isStatus, next and pageNo
 * fields are shared by the scroll listener, the worker threads and the posted missions, and they
 * keep scroll-triggered requests from overlapping.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.adapter.VideosAdapter;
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

/**
 * Grid of items for one typeid (sid), fetched 20 per page. Page 1 is fetched from onCreate, and
 * each further page loads when a scroll ends with the last item visible.
 */
public class VideoListPage extends Activity {
	private ImageView ivBack;
	private EditText searched;
	private View loadingTishi;
	private RelativeLayout loadMoreView;
	private GridView gridView;
	private RelativeLayout noResult;
	private VideosAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	/**
	 * False while a scroll-triggered page is in flight; only that page's posted mission sets it
	 * back to true.
	 */
	private boolean isStatus = true;
	/**
	 * The server's "next" flag from the latest response. It starts true and keeps its old value
	 * when the key can't be read.
	 */
	private boolean next = true;
	/**
	 * Number of the last page requested. It is incremented before the request, so the first scroll
	 * fetch asks for page 2.
	 */
	private int pageNo = 1;
	private int sid;
	private String title;
	private RequestQueue mQueue;
	private Handler messageHandler;
	private ImageView cancle;
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_list);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		initView();
		// The first page is fetched off the main thread, and its result reaches the views only
		// through the mission posted in setAdapter.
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
				// Runs on every scroll state change, including when a fling stops. With 20 items
				// loaded and position 19 visible, the test is 19 == 20 - 1, so page pageNo + 1 is
				// requested if no fetch is pending and next is true.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& isStatus && next) {
					isStatus = false;
					pageNo += 1;

					new Thread() {

						@Override
						public void run() {
							final JSONObject response = JsonObjectRequest
									.doGet("http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
											+ sid
											+ "&page="
											+ pageNo);
							// Only non-empty JSON text is treated as a page. Otherwise the
							// no-result view is shown and isStatus stays false, so no later scroll
							// asks for another page.
							if (!TextUtils.isEmpty(response.toString())) {
						
					
							try {
								next = response.getBoolean("next");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission()
							{
								@Override
								public void exec() {
									tongyongList.addAll(NetAddress
											.getTujianData(response));
									// When the server reports no more pages, the loading footer is
									// hidden, and next now blocks further requests.
									if (!next) {
										loadMoreView.setVisibility(View.GONE);
									}
									tongyongAdapter.notifyDataSetChanged();
									// 本页加载完成后允许继续加载下一页
									isStatus = true;
								}
							};
							messageHandler.sendMessage(message);

						}
						else
						{
							errorLogView();
						}
						}
					}.start();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// Paired with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(VideoListPage.this);

	}

	private void initView() {
		loadMoreView = (RelativeLayout) this
				.findViewById(R.id.layout_loading);
		gridView = (GridView) this
				.findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) this
				.findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = this.findViewById(R.id.loading_tishi);
		ivBack = (ImageView) this.findViewById(R.id.btn_back);
		searched = (EditText) this.findViewById(R.id.searched);
		btn_search = (Button) this.findViewById(R.id.btn_search);
		    cancle=(ImageView)findViewById(R.id.cancle);
	}

	/**
	 * Called from worker threads, so the view changes are posted to the main looper. It hides the
	 * loading hint and shows the no-result layout.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj=new MessageHandler.HandlerMission(){
			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}
 
	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searched.setText("");
			}
		});	
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		// The search box acts as a button: gaining focus, a tap on it, or the search button each
		// opens SearchPage with typeid sid and type "typeid".
		searched.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searched.setFocusable(false);
					searched.setFocusableInTouchMode(true);
					Intent intent = new Intent(VideoListPage.this, SearchPage.class);
					intent.putExtra("typeid", sid);
					intent.putExtra("type", "typeid");
					startActivity(intent);
				}

			}
		});
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoListPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				NewsRaiders data = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent intent = new Intent(VideoListPage.this,
						NewsDetailActivity.class);
				intent.putExtra("title", data.getTitle());
				intent.putExtra("litpic", data.getLitpic());
				intent.putExtra("aid", data.getAid());
				startActivity(intent);
			}
		});
	}

	/**
	 * doGet returns the response directly, so this page-1 request with page size 20 must be called
	 * off the main thread, as onCreate does.
	 */
	public void initData(String keyword) {
		final JSONObject response = JsonObjectRequest
				.doGet("http://assistant-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
						+ sid);
		if (!TextUtils.isEmpty(response.toString())) {
		setAdapter(response);
		} else {
			errorLogView();
		}
	}

	private void setAdapter(final JSONObject response) {
		try {
			// Read on the worker thread before posting, so the mission below sees the updated next
			// when deciding whether to show the footer.
			next = response.getBoolean("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@Override
			public void exec() {
				tongyongList.addAll(NetAddress.getTujianData(response));
				// The adapter is created here, on the main thread, around the shared tongyongList
				// that later pages append to.
				tongyongAdapter = new VideosAdapter(VideoListPage.this,
						tongyongList);
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				}

				// An empty first page shows the no-result layout and never attaches the adapter to
				// the grid.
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(VideoListPage.this);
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
