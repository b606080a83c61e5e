/*
 * A WebView subclass with only the layout-inflation constructor; fullscreen handling lives in the
 * chrome client.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 播放网页视频的WebView,全屏由VideoEnabledWebChromeClient切换
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
