/*
 * Formats epoch milliseconds as "MM-dd HH:mm" in the China locale, so the first five characters of
 * the result are always month and day.
 */
package cn.lorvaria.shenyou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	/** 毫秒时间转为“MM-dd HH:mm”，前5位是月-日 */
	public static String getTimetwo(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
