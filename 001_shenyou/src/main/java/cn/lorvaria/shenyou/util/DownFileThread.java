/*
 * Downloads one URL on the thread that runs it and reports to a Handler with empty messages: a
 * rising percentage while bytes arrive, then DOWNLOAD_COMPLETE or DOWNLOAD_FAIL. Bytes go to a
 * .tmp file that is renamed to the final name only after the whole body is read. interuptThread
 * sets a flag checked before each read; an interrupted run deletes the temp file and sends no
 * final message.
 */
package cn.lorvaria.shenyou.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownFileThread implements Runnable {
	private Handler mHandler;
	private File file;
	private boolean interupted = false;
	public static final String TAG = "DownFileThread";
	/**
	 * Both codes are negative so they cannot be mistaken for a progress percentage.
	 */
	public static final int DOWNLOAD_FAIL = -1;
	public static final int DOWNLOAD_COMPLETE = -2;
	private String apkFilePath = "";
	private String urlStr;
	private String savePath;
	private String tmpFilePath;
	private int progress;
	private int count;
	private int length;
	private boolean isFinished;

	public DownFileThread(Handler handler, String url) {
		this.mHandler = handler;
		this.urlStr = url;
		this.isFinished = false;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void interuptThread() {
		interupted = true;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// 与DownloadServices相同的保存路径和文件名
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/miraclewarmassist/advertise/";
		} else {
			savePath = "/data/data/cn.lorvaria.shenyou/files/";
		}
		if (urlStr.endsWith(".apk")) {
			apkFilePath = savePath + urlStr.substring(urlStr.lastIndexOf("/") + 1);
		} else {
			// Without an .apk suffix the name is the three characters before the last one; a URL
			// ending in id=98765 gives 876.
			apkFilePath = savePath + urlStr.substring(urlStr.length() - 4, urlStr.length() - 1);
		}
		// 先下载到临时文件,下完再改名
		tmpFilePath = apkFilePath + ".tmp";
		file = new File(tmpFilePath);
		HttpURLConnection conn = null;
		try {
			new File(savePath).mkdirs();
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			count = 0;
			while (!interupted && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// 百分比变化时发出,what为百分比
				if (length > 0 && count * 100L / length > progress) {
					progress = (int) (count * 100L / length);
					mHandler.sendEmptyMessage(progress);
				}
			}
			in.close();
			out.close();
			if (interupted) {
				file.delete();
				return;
			}
			File apkFile = new File(apkFilePath);
			apkFile.delete();
			if (!file.renameTo(apkFile)) {
				throw new IOException("rename " + tmpFilePath);
			}
			isFinished = true;
			mHandler.sendEmptyMessage(DOWNLOAD_COMPLETE);
		} catch (Exception e) {
			file.delete();
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
