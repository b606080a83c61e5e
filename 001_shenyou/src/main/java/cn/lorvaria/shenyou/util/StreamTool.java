/*
 * Reads an input stream to its end in 4 KB chunks, closes it, and returns all bytes read.
 */
package cn.lorvaria.shenyou.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 输入流工具
 */
public class StreamTool {
	/**
	 * 读完输入流并关闭,返回读到的全部字节
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// read returns -1 only at end of stream; writing just len bytes stops a short final read
		// from copying leftover buffer bytes.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}
}
