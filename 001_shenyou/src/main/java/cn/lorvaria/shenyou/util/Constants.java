/*
 * Holds two string constants that other code reads by name.
 */
package cn.lorvaria.shenyou.util;

public class Constants {
	public static final String APPID = "YOUR_APP_ID";
	public static final String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
}
