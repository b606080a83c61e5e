/*
 * Shows a paged list of LoveData entries with pull-down refresh and a tap-to-load-more footer.
 * GetDataTask fetches one page in the background and parses it with NetAddress.getNewsLoveData
 * into a pair of a "more pages" flag and the items. It then posts the list and adapter changes as
 * a HandlerMission to a handler on the main looper. pageNo is shared state: it is reset to 1 for
 * every refresh and advanced after each non-empty page that reports more data. The screen also
 * shows a one-time notice popup unless the user turned it off, and it reloads page 1 after
 * returning from any started activity.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.LoveAdapter;
import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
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

public class LoveActivity extends Activity {

	private ImageView btn_back;// 返回
	private DropDownListView listView;
	private RelativeLayout activity_love;
	private TextView tvTitle, tv_mynotice;// 标题
	private LoveAdapter newsRaidersAdapter;// 数据适配器
	private ProgressBar proLoading;// 加载图标
	private RelativeLayout layoutNoresult;
	private RelativeLayout layout_liuyan;// 底部留言布局

	private Handler messageHandler;

	private RequestQueue mQueue;

	/**
	 * Page to request next. It is read by getUrl at fetch time.
	 */
	private int pageNo = 1;// 页数

	/**
	 * Backing list of the adapter. A refresh that reports more pages replaces it with the new
	 * page; other loads append to it.
	 */
	private List<LoveData> newsList;
	/**
	 * Most recent "more pages" flag. It is written on the background thread and read later inside
	 * the posted mission.
	 */
	private boolean next = false;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Focus changes many times in an activity's life, so this flag limits the popup to once per
	 * instance.
	 */
	private boolean isFirstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loveactivity);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<LoveData>();
		// This store holds "uid" (-1 means no logged-in user) and "lovenotice" (whether the popup
		// may appear).
		preferences = getSharedPreferences("famineassist", Context.MODE_PRIVATE);
		editor = preferences.edit();
		intView();
		intData();
		// The first load runs as a pull-down, so the list and adapter are built fresh.
		new GetDataTask(true).execute();
		AppManager.getAppManager().addActivity(LoveActivity.this);
	}

	/**
	 * 初始化控件事件
	 */
	private void intView() {
		activity_love = (RelativeLayout) findViewById(R.id.activity_love);
		listView = (DropDownListView) findViewById(R.id.listview);
		View headView = View.inflate(LoveActivity.this,
				R.layout.love_qq_notice, null);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		layoutNoresult = (RelativeLayout) findViewById(R.id.news_none_result_layout);
		layout_liuyan = (RelativeLayout) findViewById(R.id.layout_liuyan);
		tv_mynotice = (TextView) findViewById(R.id.tv_mynotice);

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_mynotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A uid of -1 counts as not logged in and leads to the login screen instead.
				if (preferences.getInt("uid", -1) != -1) {
					startActivity(new Intent(LoveActivity.this,
							MyLoveNoticeActivity.class));
				} else {
					startActivity(new Intent(LoveActivity.this,
							LoginActivity.class));
				}
			}
		});
		// 留言
		layout_liuyan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 309. onActivityResult reloads the list whatever the code or result.
				startActivityForResult(new Intent(LoveActivity.this,
						LoveCommitActivity.class), 309);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void intData() {
		// 自定义监听器实现拖动刷新
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// The page is reset before the task starts because getUrl reads pageNo when the
				// request is made.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * 获取请求的地址
	 */
	private String getUrl() {
		// The page size is fixed at 20. For example, pageNo 3 asks for items 41–60 as page=3.
		return "http://api.example/index.php?m=love&a=index&pageSize="
				+ 20 +"&page="+pageNo+"&did="+"YOUR_APP_ID";
	}

	/**
	 * isDropDown is true for the first load and refreshes, which rebuild the list, and false for
	 * footer loads, which append.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<LoveData>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@SuppressLint("NewApi")
		@Override
		protected List<LoveData> doInBackground(Void... params) {
			// A blocking GET, allowed here because doInBackground runs off the main thread.
			JSONObject response = JsonObjectRequest.doGet(getUrl());

			// Empty response text takes the error branch: spinner hidden, no-result layout shown,
			// network toast.
			if (!TextUtils.isEmpty(response.toString())) {

				final Object[] object = NetAddress
						.getNewsLoveData(response);

				// object[0] is the Boolean "more pages" flag; object[1] is the List<LoveData> of
				// this page.
				next = (Boolean) object[0];

				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {
					@Override
					public void exec() {
						// Last page: the items are appended (a reload of page 1 replaces the list),
						// then a new adapter is installed, a pull-down ends and "more" is turned off.
						if (!next) {
							if (isDropDown) newsList.clear();
							newsList.addAll((List<LoveData>) object[1]);
							// 创建数据适配器
							newsRaidersAdapter = new LoveAdapter(
									LoveActivity.this, newsList, listView);
							listView.setAdapter(newsRaidersAdapter);
							if (isDropDown) listView.onDropDownComplete();
							listView.setHasMore(false);
							listView.onBottomComplete();
						} else {
							// More pages reported but no items: loading stops and the no-result
							// layout is shown.
							if (object[1] != null
									&& ((List<LoveData>) object[1]).size() > 0) {
								// The page advances only after a non-empty page, so the next
								// footer tap asks for the following page.
								pageNo++;
								if (isDropDown) {
									listView.setDropDownStyle(true);
									listView.setOnBottomStyle(true);
									// The footer listener is installed on refresh only. Each tap
									// starts an append load of the current pageNo.
									listView.setOnBottomListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											new GetDataTask(false).execute();
										}
									});
									// The list is replaced by this page. Later appends add to this
									// same list object.
									newsList = (List<LoveData>) object[1];
									// 创建数据适配器
									newsRaidersAdapter = new LoveAdapter(
											LoveActivity.this, newsList,
											listView);
									listView.setAdapter(newsRaidersAdapter);
									// The pull-down header shows the refresh time as month-day
									// hour:minute:second.
									listView.onDropDownComplete("更新于"
											+ new SimpleDateFormat(
													"MM-dd HH:mm:ss")
													.format(new Date()));
								} else {
									// Appending relies on the adapter built by an earlier refresh
									// and only tells it the data changed.
									newsList.addAll((List<LoveData>) object[1]);
									newsRaidersAdapter.notifyDataSetChanged();
									listView.onBottomComplete();
								}
							} else {
								listView.setHasMore(false);
								listView.onBottomComplete();
								layoutNoresult.setVisibility(View.VISIBLE);
							}
						}
						// The spinner is hidden after any parsed response, whichever branch ran.
						proLoading.setVisibility(View.GONE);
					}
				};
				messageHandler.sendMessage(message);
			} else {
				Message message = Message.obtain();
				message.obj = new MessageHandler.HandlerMission() {

					@Override
					public void exec() {
						proLoading.setVisibility(View.GONE);
						layoutNoresult.setVisibility(View.VISIBLE);
						ToastUtils.show(LoveActivity.this, "请检查网络是否连接正常");
					}
				};
				messageHandler.sendMessage(message);
			}
			return newsList;
		}
	}

	/**
	 * 弹出的popupWindow
	 * 
	 */
	public class PopupWindows extends PopupWindow {

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.DONUT)
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.pop_love_notice, null);
			// Full-screen size. The empty BitmapDrawable background lets outside touches and Back
			// dismiss the popup.
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setOutsideTouchable(true);
			this.setFocusable(true);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			this.setContentView(view);
			// The popup shows itself in its constructor, so creating it is enough.
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			Button btn_ignore = (Button) view.findViewById(R.id.btn_ignore);
			ImageView iv_colse = (ImageView) view.findViewById(R.id.iv_colse);
			// 关闭窗口
			iv_colse.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// 不再提示
			btn_ignore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// "Don't show again" stores lovenotice=false, which onWindowFocusChanged
					// checks before showing.
					editor.putBoolean("lovenotice", false);
					editor.commit();
					dismiss();
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is shown on focus rather than in onCreate because showAtLocation needs the
		// parent view attached to a window.
		if (hasFocus && preferences.getBoolean("lovenotice", true)
				&& isFirstShow) {
			PopupWindows windos = new PopupWindows(LoveActivity.this,
					activity_love);
			isFirstShow = false;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from any started activity resets to page 1 and refreshes the list.
		pageNo = 1;
		new GetDataTask(true).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager's tracked activities.
		AppManager.getAppManager().finishActivity(LoveActivity.this);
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
