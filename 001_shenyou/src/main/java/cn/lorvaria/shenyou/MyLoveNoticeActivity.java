/*
 * Shows the user's "love" notices as a paged list with pull-down refresh. Bottom loading is
 * switched on only after a refresh reports more pages. A background task builds the URL from
 * pageNo and the stored uid, then posts the parsed result to the main looper. There, depending on
 * the "next" flag, the list is rebuilt or extended. An OK result from a started activity triggers
 * a full reload from page 1.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.lorvaria.shenyou.adapter.LoveNoticeAdapter;
import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.util.AppManager;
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

public class MyLoveNoticeActivity extends Activity {
	private ImageView btn_back;
	private DropDownListView listView;
	private RequestQueue mQueue;
	private List<LoveData> newsList;
	private LoveNoticeAdapter newsRaidersAdapter;
	private int pageNo = 1;
	private SharedPreferences preferences;
	private ProgressBar proLoading;
	private RelativeLayout layoutNoresult;
	private boolean next = false;
	private Handler messageHandler;
	/**
	 * Points at the most recently created instance and is set on every onCreate.
	 */
	public static MyLoveNoticeActivity myLoveNoticeActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylovenotice);
		myLoveNoticeActivity = this;
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<LoveData>();
		preferences = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		intView();
		intData();
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(this);
	}

	private void intView() {
		listView = (DropDownListView) findViewById(R.id.listview);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void intData() {
		// Pull-down is the only listener set here; the bottom listener is added by the loader once
		// more pages are reported.
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<LoveData>> {

		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@SuppressLint("NewApi")
		@Override
		protected List<LoveData> doInBackground(Void... params) {
			// getUrl reads pageNo when the request starts, so the page fetched depends on the
			// value the last completed load left.
			JSONObject response = JsonObjectRequest.doGet(getUrl());
			if (!TextUtils.isEmpty(response.toString())) {
				// object[0] holds the "next" Boolean and object[1] holds the parsed
				// List<LoveData>. Both are cast without checks.
				final Object[] object = NetAddress.getNewsLoveData(response);
				next = (Boolean) object[0];
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@SuppressWarnings("unchecked")
					@Override
					public void exec() {
						// Last page: a drop-down clears first, then the rows are appended and a
						// new adapter is bound each time.
						if (!next) {
							if (isDropDown) newsList.clear();
							newsList.addAll((List<LoveData>) object[1]);
							newsRaidersAdapter = new LoveNoticeAdapter(MyLoveNoticeActivity.this, newsList, listView);
							listView.setAdapter(newsRaidersAdapter);
							if (isDropDown) listView.onDropDownComplete();
							listView.setHasMore(false);
							listView.onBottomComplete();
						} else {
							if (object[1] != null && ((List<LoveData>) object[1]).size() > 0) {
								pageNo += 1;
								// On refresh, newsList is replaced by the fetched list object
								// itself and rebound to a fresh adapter. Page 1 then leaves pageNo
								// at 2 for the next bottom load.
								if (isDropDown) {
									listView.setDropDownStyle(true);
									listView.setOnBottomStyle(true);
									listView.setOnBottomListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													new GetDataTask(false).execute();
												}
											});
									newsList = (List<LoveData>) object[1];
									newsRaidersAdapter = new LoveNoticeAdapter(MyLoveNoticeActivity.this,newsList, listView);
									listView.setAdapter(newsRaidersAdapter);
									listView.onDropDownComplete("更新于"
													+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
								} else {
									// A bottom load appends to the current list and notifies the
									// existing adapter.
									newsList.addAll((List<LoveData>) object[1]);
									newsRaidersAdapter.notifyDataSetChanged();
									listView.onBottomComplete();
								}
							} else {
								// An empty page while next is true is treated as the end, and the
								// no-result layout is shown.
								listView.setHasMore(false);
								listView.onBottomComplete();
								layoutNoresult.setVisibility(View.VISIBLE);
							}
						}
						proLoading.setVisibility(View.GONE);
					}
				};
				messageHandler.sendMessage(message);
			} else {
				Message errorMessage = Message.obtain();
				errorMessage.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(View.VISIBLE);
						ToastUtils.show(MyLoveNoticeActivity.this, "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(errorMessage);
			}
			return newsList;
		}
	}

	private String getUrl(){
		// Requests 20 items per page. The uid is read from preferences on each call and is -1 when
		// none is stored.
		return "http://helperapi.example/index.php?m=love&a=index&pageSize=20&page="+pageNo+"&did=878597&uid="+preferences.getInt("uid", -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any request that returns RESULT_OK reloads.
		switch (resultCode) {
		case RESULT_OK:
			reGetData();
			break;
		}
	}

	public void reGetData() {
		newsList.clear();
		// The shown adapter holds this list: tell it at once, so the list does not count the
		// old rows while the reload runs.
		if (newsRaidersAdapter != null) {
			newsRaidersAdapter.notifyDataSetChanged();
		}
		// pageNo is reset before the task starts because getUrl reads it when the request is
		// built.
		pageNo = 1;
		new GetDataTask(true).execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity out of AppManager's tracking when it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
