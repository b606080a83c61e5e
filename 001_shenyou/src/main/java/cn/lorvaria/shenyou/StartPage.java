/*
 * Splash screen that shows a locally cached start advertisement for 5 seconds when one is
 * available, otherwise waits 1.5 seconds, then opens MainPage. getAdvertisement picks the delay,
 * and jumpani posts a fade animation to the main-thread handler; the fade's end calls redirectTo,
 * whose isFristLoad flag stops MainPage from being started twice through it. Tapping the ad
 * reports one click through getGGTongji and then acts on status by opening a web page, starting a
 * download service, or viewing the ad URL. Ad images live in internal app storage under the last
 * path segment of their URL, a name that isFileExist, getBitmap2 and saveBitmap2 all derive the
 * same way.
 */
package cn.lorvaria.shenyou;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.shenyou.dao.AddDataDao;
import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.DownloadServices;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetTool;
import cn.lorvaria.shenyou.util.StringUtils;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.PreferencesUtils;

import com.ast.qjnn.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
@SuppressLint("NewApi")
public class StartPage extends Activity {

	public static Intent intent;
	/**
	 * Ad action code from the stored AdverData: 1 opens a web page, 2 starts a download, 4 views
	 * the URL externally, and any other value goes to the main page. getGGTongji can overwrite it.
	 */
	private int status;
	private View view;
	private RelativeLayout rl_bg;
	private ViewGroup container;
	private ImageView startadr;
	private AdverData addata = null;
	private Bitmap bitmapbendi;
	private Button jump;
	private RequestQueue mQueue;
	/**
	 * Delay in milliseconds that jumpani uses when no usable cached ad exists.
	 */
	public static final int MAX_WATTING_TIME = 1500; // 无广告时的等待时间
	private boolean isFristLoad = true;
	private boolean isFirstClick = true;

	/**
	 * ----> 单位时间内图片下载缓存管理类
	 */
	ImageLoader mImageLoader;

	/**
	 * Set at the end of onResume and cleared by onPause; next() navigates only when it is still
	 * true at a later onResume.
	 */
	public boolean canJump = false;

	@Override
	public void onResume() {
		super.onResume();
		if (canJump) {
			next();
		}
		// 延迟跳转，将canJump置为true
		canJump = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		canJump = false;
	}

	/**
	 * 禁止返回按钮，home按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming these keys keeps the user from leaving the splash before it redirects.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化了volley请求队列
		mQueue = MainApplication.queue;

		messageHandler = new MessageHandler(Looper.getMainLooper());

		view = View.inflate(this, R.layout.start, null);
		LinearLayout wellcome = (LinearLayout) view
				.findViewById(R.id.app_start_view);

		setContentView(view);

		rl_bg = (RelativeLayout) wellcome.findViewById(R.id.rl_bg);
		jump = (Button) wellcome.findViewById(R.id.jump);
		startadr = (ImageView) wellcome
				.findViewById(R.id.start_adr);
		container = (ViewGroup) findViewById(R.id.splash_container);

		rl_bg.setBackgroundResource(R.drawable.welcome_baidu);
		// The skip button starts MainPage directly, not through redirectTo, so isFristLoad is left
		// unchanged.
		jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartPage.this, MainPage.class)); // 跳转到主页
				finish();
			}
		});
		getAdvertisement();

	}


	/**
	 * 获取广告
	 */
	private void getAdvertisement() {
		String urladdress = null;
		// The ad is shown with a 5000 ms delay only if the "startadver" preference names a file in
		// internal storage, that file decodes to a bitmap, and the DAO has at least one record for
		// the name. Every other outcome waits MAX_WATTING_TIME.
		if (isFileExist(PreferencesUtils.getString(getApplicationContext(),
				"startadver"), getApplicationContext())) {
			bitmapbendi = getBitmap2(
					PreferencesUtils.getString(getApplicationContext(),
							"startadver"),
					getApplicationContext());
			if (bitmapbendi != null) {

				urladdress = PreferencesUtils.getString(getApplicationContext(),
						"startadver");
				List<AdverData> thislist = new AddDataDao(
						getApplicationContext()).getCollectList(urladdress);
				if (thislist != null && thislist.size() > 0) {
					addata = thislist.get(0);
					status = addata.getStatus();

					if (addata != null) {
						startadr.setVisibility(View.VISIBLE);
						container.setVisibility(View.GONE);
						startadr.setImageBitmap(bitmapbendi);
						jump.setVisibility(View.VISIBLE);
						jumpani(5000); // 5秒之后跳转
					} else {
						jumpani(MAX_WATTING_TIME);
					}
				} else {
					jumpani(MAX_WATTING_TIME);
				}
			} else {
				jumpani(MAX_WATTING_TIME);
			}
		} else {
			jumpani(MAX_WATTING_TIME);
		}

		startadr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click statistic is sent only on the first tap, and its response status
				// replaces the field that the branches below read.
				if (isFirstClick) {
					getGGTongji();
					isFirstClick = false;
				}
				if (status == 1) {
					Intent intent = new Intent(StartPage.this,
							CordovaActivity.class);
					intent.putExtra("webtitle", addata.getName());
					intent.putExtra("weburl", addata.getUrl());
					startActivity(intent);
					finish();

				} else if (status == 2) {
					// The download service starts only when NetTool reports a connection;
					// otherwise a toast is shown and the splash stays.
					if (NetTool.isConnecting(StartPage.this)) {
						Intent regIntent = new Intent(StartPage.this,
								DownloadServices.class);
						regIntent.putExtra("addata", addata);
						startService(regIntent);

					} else {
						Toast.makeText(StartPage.this,
								"无法下载,请检查网络是否正常!", Toast.LENGTH_LONG).show();
					}

				} else if (status == 4) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(addata.getUrl()));
					startActivity(intent);

				} else {
					redirectTo(); // 跳转主页
				}
			}
		});

	}

	private Handler messageHandler;

	/**
	 * Posts through the main-looper handler, so it can be called from any thread. The view fades
	 * from 0.8 to 1.0 alpha over time milliseconds, and the animation end calls redirectTo.
	 */
	private void jumpani(final int time) {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				AlphaAnimation aa = new AlphaAnimation(0.8f, 1.0f);
				aa.setDuration(time);
				view.startAnimation(aa);

				aa.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						redirectTo();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {
					}

				});
			}
		};
		messageHandler.sendMessage(message);

	}

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data 值
	 */
	public String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * 解析 开始时间，结束时间
	 * 
	 * @param time
	 * @return
	 */
	private long[] getTime(String time) {
		long[] res = new long[2];
		try {
			int index = time.indexOf(".");

			String currenttime = time.substring(0, index);
			String[] temps = currenttime.split("-");

			res[0] = Long.parseLong(temps[0]);
			if (temps.length >= 2) {
				res[1] = Long.parseLong(temps[1]);
			} else {
				res[1] = Long.parseLong(temps[0]);
			}

		} catch (Exception e) {

		}

		return res;
	}

	/**
	 * 跳转到主界面
	 */
	private void redirectTo() {
		// Cleared after the first call, so a second caller (the animation end or an ad tap) cannot
		// start MainPage again.
		if (isFristLoad) {// 用于判断splash界面加载后广告页面是否跳转，保证不能启动两个Act
			startActivity(new Intent(StartPage.this, MainPage.class)); // 跳转到主页
			finish();
			isFristLoad = false;

		}
	}

	private String ALBUM_PATH;

	// 保存图片到 ALBUM_PATH 目录
	public void saveFile(Bitmap bm, String fileName) throws IOException {

		// ALBUM_PATH is joined to fileName with no separator, so it must end with one; mkdir
		// creates only the last directory level.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(new File(ALBUM_PATH + fileName)));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	// 判断本地是否存在图片
	public static boolean isFileExist(String fileName, Context context) {
		// Only the part after the last "/" is compared with the app's internal file list, so
		// ".../ad/start.png" matches a stored "start.png"; a name without "/" is used whole.
		return fileName != null
				&& Arrays
						.asList(context.fileList())
						.contains(fileName.substring(fileName.lastIndexOf("/") + 1));
	}

	public ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// With the default sizeOf, LruCache counts entries, so at most 20 bitmaps stay in
			// memory.
			final LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(
					20);

			mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					mImageCache.put(url, bitmap);
					// Each bitmap Volley caches is also written to internal storage under its
					// URL's last segment, where isFileExist and getBitmap2 later find it.
					saveBitmap2(bitmap, url, getApplicationContext());
				}

				@Override
				public Bitmap getBitmap(String url) {
					return mImageCache.get(url);
				}
			});

		}
		return mImageLoader;
	}

	// 保存图片到手机本地
	public static void saveBitmap2(Bitmap mBitmap, String filename,
			Context context) {
		// 注意！！！应当放在工作线程中进行
		FileOutputStream fos = null;
		try {
			// Replaces any existing file of the same name. PNG is lossless, so the quality value
			// 100 has no effect.
			fos = context.openFileOutput(
					filename.substring(filename.lastIndexOf("/") + 1),
					Context.MODE_PRIVATE);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误忽略
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 读取手机已保存图片
	public static Bitmap getBitmap2(String filename, Context context) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// The buffer is sized by available() and filled with one read. A missing file or a
			// failed decode leaves the result null.
			fis = context.openFileInput(filename.substring(filename
					.lastIndexOf("/") + 1));
			byte[] b = new byte[fis.available()];
			fis.read(b);
			fis.close();
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// 其他错误忽略，返回 null
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 广告点击统计
	 */
	public void getGGTongji() {
		// Runs the request on the calling thread, here the click handler. The query carries
		// StringUtils.getImei's value and the package name.
		String url = "http://api.example/index.php?m=statistics&a=index&aid=369&idfa="
				+ StringUtils.getImei(this) + "&package=" + this.getPackageName();
		final JSONObject rs = JsonObjectRequest.doGet(url);

		if (!TextUtils.isEmpty(rs.toString())) {

			try {
				status = rs.getInt("status");
				if (status == 1) {
					rs.getString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Navigates only when canJump is true; otherwise it sets canJump so that the next call
	 * navigates.
	 */
	private void next() {

		if (canJump) {
			startActivity(new Intent(this, MainPage.class));
			this.finish();
		} else {
			canJump = true;
		}
	}

}
