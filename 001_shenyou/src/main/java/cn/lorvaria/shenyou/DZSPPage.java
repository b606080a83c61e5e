/*
 * Shows a paged grid of articles for the typeid in the "sid" extra, and opens an article or a
 * search within that type. Page 1 is fetched on a new thread at creation, and each later page on
 * its own thread when scrolling stops with the last item visible. doGet blocks, so the list and
 * view changes are posted as HandlerMission objects that run on the main thread. isStatus keeps
 * one later-page fetch at a time, and next, read from each response, stops fetches once the server
 * reports no more pages.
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
 * 按 typeid 分页加载的文章列表
 */
public class DZSPPage extends Activity {
	private View loadingTishi;
	private RelativeLayout noResult;
	private RequestQueue mQueue;
	private TextView tvTitle;
	private ImageView ivBack, btn_search;
	private GridView gridView;
	private TongYongListAdapter tongyongAdapter;
	private List<NewsRaiders> tongyongList;
	private Handler messageHandler;
	private RelativeLayout loadMoreView;
	/**
	 * False while a later page is being fetched; the scroll listener clears it and the fetch
	 * thread sets it back to true.
	 */
	private boolean isStatus = true;
	private int pageNo = 1;
	/**
	 * Server's "next" flag from the latest response; while it is false no further page is
	 * requested.
	 */
	private boolean next = true;
	private int sid = 0;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dzsp_list);

		// Built on the main looper, so every posted HandlerMission runs on the UI thread even
		// though the fetches run on worker threads.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();
		Bundle bundle = getIntent().getExtras();
		if(bundle!= null)
		{
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}
		
		initView();
		// doGet blocks until the response arrives, so page 1 is fetched on its own thread. View
		// changes are posted to the main looper through messageHandler.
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
				// 判断滚动到底部
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					if (isStatus && next) {
						isStatus = false;
						// The page number rises before the request: the first fetch at the bottom
						// asks for page=2, the next for page=3.
						pageNo = pageNo + 1;
						new Thread() {

							@Override
							public void run() {
								final JSONObject response = JsonObjectRequest.doGet("http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
										+ sid + "&page=" + pageNo);
								if (!TextUtils.isEmpty(response.toString())) {
									try {
										// If the response lacks a boolean "next", the exception is
										// printed and next keeps its previous value.
										next = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// New items are appended to the list the adapter was
											// built with, then the grid is told to redraw.
											tongyongList.addAll(NetAddress.getTujianData(response));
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

								// Set right after the message is sent or the error posted, so
								// another fetch may start before exec has appended the rows.
								isStatus = true;
							}
						}.start();
					}
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			// Requests of this type use Volley's DefaultRetryPolicy with a 2000 ms timeout, up to
			// 10 retries and a backoff multiplier of 1, so the timeout does not grow between
			// tries.
			class RetryJsonRequest extends JsonObjectRequest {

				RetryJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
					super(url, jsonRequest, listener, errorListener);
				}

				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(2000, 10, 1f);
				}
			}

		});
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {
		loadMoreView = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResult = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		btn_search = (ImageView) findViewById(R.id.btn_search);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
	}

	/**
	 * Callable from a worker thread; the view changes are posted to the main thread instead of
	 * made directly.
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
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DZSPPage.this.finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DZSPPage.this, SearchPage.class);
				intent.putExtra("typeid", sid);
				intent.putExtra("type", "typeid");
				startActivity(intent);

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item comes from the adapter as a NewsRaiders; its title, litpic and
				// aid are passed to NewsDetailActivity.
				NewsRaiders news = (NewsRaiders) gridView.getItemAtPosition(position);
				Intent intent = new Intent(DZSPPage.this, NewsDetailActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("litpic", news.getLitpic());
				intent.putExtra("aid", news.getAid());
				startActivity(intent);
			}
		});
	}

	public void initData(final String keyword) {
		String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid;
		final JSONObject response = JsonObjectRequest.doGet(url);
		if (!TextUtils.isEmpty(response.toString())) {
			setAdapter(response);
		} else {
			errorLogView();
		}
	}

	/**
	 * Reads next on the calling thread, then posts the step that builds the adapter from the whole
	 * list and picks between the grid and the no-result view.
	 */
	private void setAdapter(final JSONObject response) {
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
				tongyongAdapter = new TongYongListAdapter(DZSPPage.this, tongyongList);
				// The load-more view appears only when the server says another page exists.
				if (next) {
					loadMoreView.setVisibility(View.VISIBLE);
				}
				// An empty first page shows the no-result view and never attaches the adapter to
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands this activity back to AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
