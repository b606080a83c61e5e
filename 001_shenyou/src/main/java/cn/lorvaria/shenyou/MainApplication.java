/*
 * Sets up process-wide state when the app starts: onCreate stores the instance, relaxes the
 * main-thread StrictMode policy, and fills the static request queue, image cache and comment SDK
 * that other classes read, then sends one start-ad request whose callbacks only log.
 * getImageLoader lazily builds a Volley ImageLoader on that same static queue, so it needs
 * onCreate to have run first.
 */
package cn.lorvaria.shenyou;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.util.LruCache;
import android.util.Log;

import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.StringUtils;
import cn.lorvaria.shenyou.util.WecInterface;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;
import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.sohu.cyan.android.sdk.api.CyanSdk;

/**
 * 应用入口:网络队列、图片缓存、评论SDK和启动广告的数据
 */
public class MainApplication extends Application {
	public static RequestQueue queue;
	public static ImageCache IMAGE_CACHE;
	public static CyanSdk sdk;
	public static MainApplication instance;

	/** 启动广告的状态 */
	public int status;
	/** 启动广告 */
	public AdverData addata;
	public MessageHandler messageHandler;
	private ImageLoader imageLoader;
	/** 启动广告位 */
	private static final int START_AD_ID = 369;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 很多页面在主线程上同步请求(JsonObjectRequest.doGet)
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		queue = Volley.newRequestQueue(this);
		IMAGE_CACHE = new ImageCache();
		sdk = CyanSdk.getInstance(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// 请求启动广告,下次启动时StartPage显示
		queue.add(new JsonObjectRequest("http://zhushouapi.example/index.php?m=ad&a=view&id=" + START_AD_ID
				+ "&umengchannel=" + StringUtils.getMetaValue(this, "UMENG_CHANNEL"), null,
				new JsonObjectListener(new WecInterface() {
					@Override
					public void success() {
						Log.i("MainApplication", "启动广告已更新");
					}

					@Override
					public void failed() {
						Log.i("MainApplication", "启动广告获取失败");
					}
				}), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("MainApplication", "启动广告请求失败");
					}
				}));
	}

	/** 图片加载器,取到的图片同时按url最后一段存到应用的文件里 */
	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// An LruCache without an overridden sizeOf counts entries, so at most 20 bitmaps stay
			// in memory and the least recently used is dropped first.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
			imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
					StartPage.saveBitmap2(bitmap, url, getApplicationContext());
				}

				@Override
				public Bitmap getBitmap(String url) {
					// A miss returns null, which makes ImageLoader fetch the image through the
					// queue and then call putBitmap with it.
					return cache.get(url);
				}
			});
		}
		return imageLoader;
	}
}
