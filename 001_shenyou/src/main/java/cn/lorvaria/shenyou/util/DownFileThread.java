package cn.lorvaria.shenyou.util;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.io.File;

public class DownFileThread implements Runnable {
	private Handler mHandler;
	private File file;
	private boolean interupted = false;
	public static final String TAG = "DownFileThread";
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

	}

}
