/*
 * Shows a web page in a VideoEnabledWebView, loading the URL passed as the "url" intent extra. Its
 * chrome client switches between the non-video and video layouts and reports each switch through
 * the toggledFullscreen callback. That callback edits the shared window attributes so the window
 * goes fullscreen while a video plays. Resume and pause are forwarded to the WebView.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.lorvaria.shenyou.view.VideoEnabledWebChromeClient;
import cn.lorvaria.shenyou.view.VideoEnabledWebView;

import com.ast.qjnn.R;

public class FullScreenVideo extends Activity {

	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;
	private String url;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testwebview);
		url = getIntent().getStringExtra("url");
		webView = (VideoEnabledWebView) findViewById(R.id.webView);
		Button btn = (Button) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webChromeClient = new VideoEnabledWebChromeClient(findViewById(R.id.nonVideoLayout), 
				(ViewGroup) findViewById(R.id.videoLayout), null, webView) {

			// Progress reports are ignored by this empty override.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		// attrs must be set before any fullscreen callback fires, because the fullscreen branch
		// writes into it without re-reading.
		attrs = getWindow().getAttributes();
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@SuppressLint("NewApi")
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Switch the window's fullscreen and keep-screen-on flags along with the video
				if (fullscreen) {
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// setSystemUiVisibility with SYSTEM_UI_FLAG_LOW_PROFILE needs API 14, so older
					// devices only get the window flags.
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						// noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				}
				else {
					// The attributes are re-read before the flags are cleared, so the change
					// applies to the window's current parameters.
					attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= 14) {
						// noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}
			}
		});
		webView.setWebChromeClient(webChromeClient);
		// Without a url extra, nothing is loaded and the view stays empty.
		if(url != null) webView.loadUrl(url);
	}
	private WindowManager.LayoutParams attrs;
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {		
		super.onResume();
		// Forwarding onResume and onPause keeps the WebView's page activity in step with the
		// activity lifecycle.
		if(webView!=null)
			webView.onResume();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {		
		super.onPause();
		if(webView!=null)
			webView.onPause();
	}

}
