package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ast.qjnn.R;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

/**
 * Hosts a Tencent X5 WebView. It loads the URL from the "weburl" extra and shows the "webtitle"
 * extra as its title. It also acts as the CordovaInterface for plugins.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CordovaActivity extends FragmentActivity implements
		CordovaInterface {

	private WebView webView;
	private Context context;
	private String title;
	private String weburl;
	private ImageView btn_back;
	public RelativeLayout rl_head_title;
	private TextView tv_title;
	private ProgressBar progressBar;

	/**
	 * A cached pool owned by this activity and handed to plugins through getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	private CordovaPreferences prefs = new CordovaPreferences();
	private Whitelist internalWhitelist = new Whitelist();
	private Whitelist externalWhitelist = new Whitelist();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cordova);
		context = this;
		// Requires extras on the intent; getExtras() is dereferenced without a check.
		title = this.getIntent().getExtras().getString("webtitle");
		weburl = this.getIntent().getExtras().getString("weburl");
		initView();
	}

	private void initView() {
		rl_head_title = (RelativeLayout) findViewById(R.id.head_title);
		webView = (WebView) findViewById(R.id.game_WV);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_ad_title);
		progressBar = (ProgressBar) findViewById(R.id.prefecture_loading);
		tv_title.setText(title);
		initWebView();
		webView.getSettings().setJavaScriptEnabled(true);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CordovaActivity.this.finish();

			}
		});
	}

	private void initWebView() {
		internalWhitelist.addWhiteListEntry("*", false);
		externalWhitelist.addWhiteListEntry("tel:*", false);
		externalWhitelist.addWhiteListEntry("sms:*", false);

		prefs.set("loglevel", "DEBUG");

		webView.loadUrl(weburl);

	}

	/**
	 * Get the Android activity.
	 * 
	 * @return this activity
	 */
	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Called when a message is sent to plugin.
	 * 
	 * @param id
	 *            The message id
	 * @param data
	 *            The message data
	 * @return Object or null
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if (id.equals("onPageStarted")) {
		} else if (id.equals("onPageFinished")) {
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	private int activityRequestCode;
	private CordovaPlugin activityResultCallBack;

	/**
	 * Set the plugin that receives the activity result.
	 * 
	 * @param plugin
	 *            The plugin to call back
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		// Cancel any previously pending activity.
		if (activityResultCallBack != null) {
			// The previous plugin is told its request ended with RESULT_CANCELED and no data.
			// After this only one plugin waits for a result.
			activityResultCallBack.onActivityResult(activityRequestCode, Activity.RESULT_CANCELED, null);
		}
		activityResultCallBack = plugin;
	}

	/**
	 * Launch an activity for which you would like a result when it finished. When
	 * this activity exits, your onActivityResult() method will be called.
	 * 
	 * @param plugin
	 *            The plugin to call back
	 * @param intent
	 *            The intent to start
	 * @param requestCode
	 *            The request code that is passed to callback to identify the
	 *            activity
	 */
	@Override
	public void startActivityForResult(CordovaPlugin plugin, Intent intent,
			int requestCode) {
		// Registering the plugin first cancels any plugin that is still waiting.
		this.setActivityResultCallback(plugin);
		activityRequestCode = requestCode;
		this.startActivityForResult(intent, requestCode);
	}

	// 监听返回键的动作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the page history first and closes the activity only when there is no
		// history left. The event is always consumed.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		else {
			if (webView.canGoBack())
				webView.goBack();
			else
				CordovaActivity.this.finish();
			return true;
		}
	}

	private ArrayList<PluginEntry> pluginEntries;

	private void setFullScreen(Boolean isFullScreen) {
		if (isFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			// The fullscreen bit is cleared through the window attributes. FLAG_LAYOUT_NO_LIMITS
			// is dropped as well.
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreate ended before initView assigned the
		// WebView.
		if (webView != null) {
			webView.destroy();
		}
	}
}
