/*
 * Shows the details of one advertised app, identified by the "aid" extra, and lets the user start
 * its download. intData fetches the details on a worker thread and parses the JSON into
 * AppDetailData with Gson. It then fills the views back on the UI thread, where it also wires up
 * the download button. The back icon's behaviour depends on the "isWelcomeadv" extra, while the
 * hardware back key opens MainPage before finishing.
 */
package cn.lorvaria.shenyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.GGImageAdapter;
import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.data.AppDetailData;
import cn.lorvaria.shenyou.util.DownloadServices;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.view.HorizontalListView2;
import com.android.volley.RequestQueue;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GGDetailsPage extends Activity {
	private TextView tv_desc, tv_title, tv_name, tv_sizeandvision;
	private ImageView iv_icon, iv_ad_level, iv_back;
	private HorizontalListView2 imageListView;
	private RequestQueue mQueue;
	private Button btn_download;
	/**
	 * width is the screen width in pixels and is passed to the image adapter; aid defaults to 0
	 * when the extra is absent.
	 */
	private int width, aid;
	private AppDetailData appdata;
	/**
	 * True when this page was opened from the welcome advert; in that case the back icon opens
	 * MainPage first.
	 */
	private boolean isWelcomeadv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdetail_ad_view);
		mQueue = MainApplication.queue;
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// getExtras returns null when the intent carries no extras, so this page has to be started
		// with at least one.
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getInt("aid", 0);
		isWelcomeadv = bundle.getBoolean("isWelcomeadv", false);
		intView();
		intData();
	}

	/**
	 * 初始化视图
	 */
	private void intView() {
		tv_desc = (TextView) findViewById(R.id.tv_ad_desc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_name = (TextView) findViewById(R.id.tv_ad_name);
		iv_icon = (ImageView) findViewById(R.id.iv_ad_icon);
		iv_back = (ImageView) findViewById(R.id.btn_back);
		iv_ad_level = (ImageView) findViewById(R.id.iv_ad_level);
		tv_sizeandvision = (TextView) findViewById(R.id.tv_ad_sizeandvision);
		imageListView = (HorizontalListView2) findViewById(R.id.listview_ad_appicon);
		btn_download = (Button) findViewById(R.id.btn_ad_download_submit);
	}

	private void intData() {
		// A single name/value pair handed to NetAddress.getAppdetail to build the request; for
		// example, aid 12 gives {{"aid","12"}}.
		String[][] parameter = new String[][] { { "aid", String.valueOf(aid) } };
		// The fetch runs on its own thread, and the views are filled on the UI thread.
		new Thread() {

			@Override
			public void run() {
				// doGet returns the JSON directly rather than through a callback, so it is called
				// here, off the UI thread.
				final JSONObject responseJson = JsonObjectRequest.doGet(NetAddress.getAppdetail(parameter));
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(responseJson.toString())) {
							appdata = new Gson().fromJson(responseJson.toString(),
									AppDetailData.class);
							StringUtils.loadImageView(iv_icon, appdata.getIcon());
							// Ranks 1 to 5 select the matching grade drawable; any other rank
							// leaves the level image's background unchanged.
							switch (appdata.getRank()) {
							case 1:
								iv_ad_level.setBackgroundResource(R.drawable.app_grade_1);
								break;
							case 2:
								iv_ad_level.setBackgroundResource(R.drawable.app_grade_2);
								break;
							case 3:
								iv_ad_level.setBackgroundResource(R.drawable.app_grade_3);
								break;
							case 4:
								iv_ad_level.setBackgroundResource(R.drawable.app_grade_4);
								break;
							case 5:
								iv_ad_level.setBackgroundResource(R.drawable.app_grade_5);
								break;
							default:
								break;
							}
							tv_title.setText(appdata.getName());
							tv_name.setText(appdata.getName());
							tv_sizeandvision.setText("大小：" + appdata.getSize() + "MB | 版本："
									+ appdata.getVersions());
							tv_desc.setText(appdata.getDescription());
							// Without image URLs no adapter is set, so the screenshot strip stays
							// empty.
							if (appdata.getImgurls() != null)
								imageListView.setAdapter(new GGImageAdapter(GGDetailsPage.this,
										appdata.getImgurls(), width));
							imageListView.setFadingEdgeLength(0);
							imageListView.setSelection(0);
							// The download listener is attached only inside the successful-parse
							// branch.
							btn_download.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									btn_download.setText("正在下载中...");
									AdverData adddata = new AdverData();
									// getAid returns text here, and it must be numeric for
									// parseInt to succeed.
									adddata.setAid(Integer.parseInt(appdata.getAid()));
									adddata.setName(appdata.getName());
									adddata.setUrl(appdata.getWlink());
									Intent intent = new Intent(GGDetailsPage.this,
											DownloadServices.class);
									intent.putExtra("addata", adddata);
									// DownloadServices receives the app's id, name and wlink as
									// the "addata" extra.
									startService(intent);
								}
							});
						}
					}
				});
			}
		}.start();
		imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the tapped screenshot at its position; this relies on appdata already
				// having been set by the fetch above.
				ImagePreviewActivity.showImagePrivew(GGDetailsPage.this,
						position, appdata.getImgurls());
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWelcomeadv) {
					Intent intent = new Intent(GGDetailsPage.this,
							MainPage.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// The back key ignores isWelcomeadv and returns to MainPage, consuming the event; other
		// keys fall through to the default handling.
		case KeyEvent.KEYCODE_BACK: {
			Intent back = new Intent(GGDetailsPage.this, MainPage.class);
			startActivity(back);
			finish();
			result = true;
		}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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
