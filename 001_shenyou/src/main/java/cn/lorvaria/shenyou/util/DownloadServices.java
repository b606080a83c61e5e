/*
 * Service that installs, or first downloads, an APK described by the AdverData extra named addata.
 * onStartCommand builds the same save path and name as DownFileThread; an existing finished file
 * goes straight to the installer, otherwise a progress notification is shown and a DownFileThread
 * reports to updateHandler. That handler updates the notification from each message and, on
 * completion, stops the service and opens the installer; onDestroy asks a running download to
 * stop.
 */
package cn.lorvaria.shenyou.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.lorvaria.shenyou.MainPage;
import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.view.MyNotification;

import com.ast.qjnn.R;

import java.io.File;

public class DownloadServices extends Service {

	/**
	 * These must equal DownFileThread's codes, since its messages are told apart here only by
	 * what.
	 */
	private static final int DOWNLOAD_FAIL = -1;
	private static final int DOWNLOAD_COMPLETE = -2;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private DownFileThread downFileThread;
	private MyNotification myNotification;
	private String apkFilePath;
	private String savePath = "";
	private AdverData data;

	public void onCreate() {
		super.onCreate();
	}

	public void onDestroy() {
		if (downFileThread != null) {
			downFileThread.interuptThread();
		}
		stopSelf();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(final Intent i, int flags, int startId) {
		// A null intent or one without the addata extra does nothing beyond the default return.
		if (i != null && i.getSerializableExtra("addata") != null) {
			data = (AdverData) i.getSerializableExtra("addata");
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/miraclewarmassist/advertise/";
			} else {
				savePath = "/data/data/cn.lorvaria.shenyou/files/";
			}
			String apkName;
			if (data.getUrl().endsWith(".apk")) {
				apkName = data.getUrl().substring(data.getUrl().lastIndexOf("/") + 1);
			} else {
				apkName = data.getUrl().substring(data.getUrl().length() - 4, data.getUrl().length() - 1);
			}
			apkFilePath = savePath + apkName;
			File ApkFile = new File(apkFilePath);
			// A name from the three-character branch never ends in .apk, so those URLs are
			// downloaded again on every start.
			if (ApkFile.exists() && ApkFile.length() != 0 && ApkFile.getAbsolutePath().endsWith(".apk")) {
				installApk(apkFilePath);
			} else {
				updateIntent = new Intent(this, MainPage.class);
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				myNotification = new MyNotification(this, PendingIntent.getActivity(this, 0, updateIntent, 0),
						1);
				myNotification.showCustomizeNotification(R.drawable.icon, data.getName(), R.layout.notification);

				// 开启一个新的线程下载
				downFileThread = new DownFileThread(updateHandler, data.getUrl());
				new Thread(downFileThread).start();
			}
		}
		return super.onStartCommand(i, flags, startId);
	}

	/**
	 * The no-argument constructor binds the handler to the looper of the thread creating the
	 * service, the main thread, so notification updates run there rather than on the download
	 * thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_FAIL:
				myNotification.changeNotificationText("文件下载失败！");
				stopSelf();
				break;
			case DOWNLOAD_COMPLETE:
				// 点击安装PendingIntent
				Uri uri = Uri.fromFile(new File(apkFilePath));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(DownloadServices.this, 0, installIntent, 0);
				myNotification.changeContentIntent(updatePendingIntent);
				myNotification.notification.defaults = Notification.DEFAULT_SOUND;// 铃声提醒
				myNotification.changeNotificationText("下载完成，请点击安装！");
				stopSelf();
				installApk(apkFilePath);
			}
			// Runs for every message after the switch, including the negative fail and complete
			// codes.
			myNotification.changeProgressStatus(msg.what);
		}
	};

	private void installApk(String path) {
		File apkfile = new File(path);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from a service rather than an
		// activity context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
	}

	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
