/*
 * Computes lowercase hex MD5 digests of UTF-8 strings and exposes fixed string values and a
 * timestamp used for request signing.
 */
package cn.lorvaria.shenyou.util;

import java.security.MessageDigest;

/**
 * MD5与接口签名用到的值
 */
public class Md5Tool {
	/** 接口密钥(占位值) */
	public static String keyvalue = "KEYVALUE_PLACEHOLDER";
	/** 类加载时的时间(秒) */
	public static long time = System.currentTimeMillis() / 1000;

	public static String md5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff turns the signed byte into 0 to 255 so each byte prints as exactly two
				// hex digits, and a 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** 领号签名的密钥(占位值) */
	public static String linghao() {
		return "LINGHAO_PLACEHOLDER";
	}

	/** 领号签名的私有id(占位值) */
	public static String getprisignid() {
		return "PRISIGNID_PLACEHOLDER";
	}
}
