/*
 * Groups string helpers: blank and email checks, current-time formatting, relative-time labels,
 * manifest meta-data lookup, the device ANDROID_ID, and two pass-throughs for image loading and
 * preview. Both relative-time helpers turn their input into milliseconds and share one private
 * function that picks the label.
 */
package cn.lorvaria.shenyou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.ImageView;

import cn.lorvaria.shenyou.ImagePreviewActivity;
import cn.lorvaria.shenyou.MainApplication;

/**
 * 字符串工具
 */
public class StringUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static boolean isEmpty(String input) {
		// Whitespace-only strings count as empty, so "  " returns true.
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		// The address is trimmed before matching, so surrounding spaces do not cause a failure.
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 当前时间,yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// calls.
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 把yyyy-MM-dd HH:mm:ss的时间显示成"几分钟前"之类 */
	public static String friendly_time(String sdate) {
		try {
			// Unparseable or null input is caught and yields an empty string.
			return friendly(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(sdate).getTime());
		} catch (Exception e) {
			return "";
		}
	}

	/** 把以秒计的时间戳显示成"几分钟前"之类 */
	public static String friendly_time2(String seconds) {
		try {
			// Seconds times 1000 gives milliseconds; surrounding whitespace is trimmed, and null
			// or non-numeric input yields an empty string.
			return friendly(Long.parseLong(seconds.trim()) * 1000);
		} catch (Exception e) {
			return "";
		}
	}

	private static String friendly(long millis) {
		// Integer division floors to whole minutes: 150 minutes ago gives "2小时前", 2,000 gives
		// "1天前", and 4,320 or more falls through to a plain yyyy-MM-dd date. Future times give
		// negative minutes and so "刚刚".
		long minutes = (System.currentTimeMillis() - millis) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 3 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** 读取manifest中application的meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when the app has no meta-data bundle, when the key is absent, or when
			// the package lookup fails.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 设备标识 */
	public static String getImei(Context context) {
		// Reads Settings.Secure.ANDROID_ID, which needs no runtime permission.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void loadImageView(ImageView imageView, String url) {
		// Passes the URL and the target view to the shared MainApplication.IMAGE_CACHE.
		MainApplication.IMAGE_CACHE.get(url, imageView);
	}

	/** 打开图片预览 */
	public static void showImagePreview(Context context, int index, String[] imageUrls) {
		ImagePreviewActivity.showImagePrivew(context, index, imageUrls);
	}
}
