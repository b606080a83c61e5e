/*
 * Reads a channel string stored at the tail of the app's own package file. getChannelIDFromFile
 * locates that file through getPackageCodePath, readContent decodes the tail as UTF-8 and returns
 * null on any failure, and read walks backwards from the end through the marker, a 2-byte
 * little-endian length and the content.
 */
package cn.lorvaria.shenyou.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ChannelTools {

	static final byte[] MAGIC = new byte[] { '!', 'J', 'X', 'd', '!' };
	static final String CHARSET_NAME = "UTF-8";

	public static String readContent(File path) {
		String content = null;
		try {
			byte[] get = read(path);
			content = new String(get, CHARSET_NAME);
		} catch (Exception e) {
		}
		return content;
	}

	public static String getChannelIDFromFile(Object mc, String defaultChannel) {
		String content = readContent(new File(getPackageCodePath(mc)));
		if (content == null || content.length() == 0) {
			content = defaultChannel;
		}
		return content;
	}

	private static void readFully(RandomAccessFile raf, long entryOffset,
			byte[] buffer) throws IOException {
		raf.seek(entryOffset);
		raf.readFully(buffer);
	}

	static final int SHORT_LENGTH = 2;

	static final int ZIP_COMMENT_MAX_LENGTH = 65535;

	private static short stream2Short(byte[] stream, int offet) {
		ByteBuffer bb = ByteBuffer.allocate(SHORT_LENGTH);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(stream[offet]);
		bb.put(stream[offet + 1]);
		return bb.getShort(0);
	}

	// 文件末尾依次为：内容、2字节内容长度（小端）、MAGIC
	private static byte[] read(File file) throws Exception {
		byte[] content = null;
		byte[] magic = MAGIC;
		byte[] temp = new byte[magic.length];

		RandomAccessFile raf = new RandomAccessFile(file, "r");
		long archiveSize = raf.length();
		// For a 1000-byte file the marker is read at 995 and the length at 993; a length of 8 then
		// puts the content at 985 to 992.
		archiveSize -= MAGIC.length;
		readFully(raf, archiveSize, temp);
		// Without the marker, content stays null, the String constructor in readContent throws,
		// and getChannelIDFromFile falls back to its default.
		if (Arrays.equals(temp, magic)) {

			temp = new byte[SHORT_LENGTH];
			archiveSize -= SHORT_LENGTH;
			readFully(raf, archiveSize, temp);

			int len = stream2Short(temp, 0);
			content = new byte[len];
			archiveSize -= len;
			readFully(raf, archiveSize, content);
		}

		raf.close();
		return content;
	}

	public static String getPackageCodePath(Object context) {
		String iFilePath = null;
		try {
			// Reflection accepts any object with a public no-argument getPackageCodePath, such as
			// an Android Context; any failure yields null.
			Method getPackageCodePathMethod = context.getClass().getMethod(
					"getPackageCodePath");
			String packageCodePath = (String) getPackageCodePathMethod
					.invoke(context);
			iFilePath = packageCodePath;
		} catch (Exception e) {
		}
		return iFilePath;
	}

}
