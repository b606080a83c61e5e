/*
 * Returns the last path segment of a path or URL, so "a/b/c.png" gives "c.png", and returns "" for
 * null or blank input.
 */
package cn.lorvaria.shenyou.util;

/**
 * 文件工具
 */
public class FileUtils {

	/** 路径或网址的最后一段 */
	public static String getFileName(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return "";
		}
		// With no slash, lastIndexOf gives -1, so +1 starts the substring at 0 and the whole input
		// comes back.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}
}
