/* Stand-in for trinea android-common (cn.trinea.android.common.service.impl.ImageCache): loads images over HTTP in the background, keeps them in memory by URL and shows them on views. */
package cn.trinea.android.common.service.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {

	private static final int TIMEOUT_MS = 15000;

	private final LruCache<String, Bitmap> bitmaps;
	/** The URL each view asked for last; a finished load only reaches views still waiting for it. */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Set<String> loading = new HashSet<String>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageCache() {
		int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		bitmaps = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getByteCount());
			}
		};
	}

	/**
	 * Shows the image at url on view. Returns true when it was already in memory and has been
	 * set at once; otherwise starts (or joins) a background load, sets it on the main thread when
	 * it arrives, and returns false.
	 */
	public boolean get(final String url, View view) {
		if (url == null || url.length() == 0) {
			return false;
		}
		Bitmap cached = bitmaps.get(url);
		synchronized (this) {
			if (view != null) {
				wanted.put(view, url);
			}
			if (cached == null) {
				if (!loading.add(url)) {
					return false;
				}
			}
		}
		if (cached != null) {
			if (view != null) {
				show(view, cached);
			}
			return true;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(url, bitmap);
					}
				});
			}
		});
		return false;
	}

	private void deliver(String url, Bitmap bitmap) {
		List<View> targets = new ArrayList<View>();
		synchronized (this) {
			loading.remove(url);
			if (bitmap == null) {
				return;
			}
			bitmaps.put(url, bitmap);
			for (Map.Entry<View, String> entry : wanted.entrySet()) {
				if (url.equals(entry.getValue())) {
					targets.add(entry.getKey());
				}
			}
		}
		for (View view : targets) {
			show(view, bitmap);
		}
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** Fetches and decodes the image; null on any failure. */
	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
