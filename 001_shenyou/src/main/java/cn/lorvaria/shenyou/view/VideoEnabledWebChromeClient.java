/*
 * Swaps a web page's fullscreen video view in and out of a holder layout. onShowCustomView hides
 * the page and adds the view, and onHideCustomView reverses this and tells the web engine the view
 * is gone. A non-null videoView marks fullscreen, and an optional callback hears each switch.
 */
package cn.lorvaria.shenyou.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频要全屏时,把视频控件放进videoLayout并盖住页面(nonVideoLayout),退出全屏时换回来
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	/** 进入/退出全屏时回调 */
	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private View videoView;
	/**
	 * Kept so the web engine can be told when the fullscreen view has gone.
	 */
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	/**
	 * 后两个参数(加载控件、WebView)照调用方FullScreenVideo的写法保留,不使用
	 *
	 * @param nonVideoLayout 平时显示的页面
	 * @param videoLayout 全屏时放视频的布局
	 */
	public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView,
			VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (videoView != null) {
			// Already fullscreen: the new view is declined at once, so the engine does not wait
			// for it.
			callback.onCustomViewHidden();
			return;
		}
		videoView = view;
		videoViewCallback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		videoLayout.setVisibility(View.INVISIBLE);
		videoLayout.removeView(videoView);
		nonVideoLayout.setVisibility(View.VISIBLE);
		// Cleared so the next onShowCustomView is accepted and a repeated hide call returns early.
		videoView = null;
		videoViewCallback.onCustomViewHidden();
		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}
}
