/*
 * Reports whether the device's Android SDK level is at least the given API number.
 */
package cn.lorvaria.shenyou.util;

/**
 * 有关API的判断
 * 
 */
public class APIUtil {
	/**
	 * 判断手机的API版本是否支持
	 * @param apiNo API版本号
	 */
	public static boolean isSupport(int apiNo){
		if(android.os.Build.VERSION.SDK_INT>=apiNo){
			return true;
		}else{
			return false;
		}
	}
}
