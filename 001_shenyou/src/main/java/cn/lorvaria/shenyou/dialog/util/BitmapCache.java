/*
 * In-memory bitmap cache handed to Volley's ImageLoader, keyed by URL and bounded by the total
 * bytes of its bitmaps rather than by how many entries it holds.
 */
package cn.lorvaria.shenyou.dialog.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存（最多4M）
 */
public class BitmapCache implements ImageLoader.ImageCache {
	/**
	 * The limit is in bytes because sizeOf returns getByteCount. For example, a 200x200 ARGB_8888
	 * bitmap counts 160,000 bytes, so about 26 such images fit before the least recently used ones
	 * are evicted.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
