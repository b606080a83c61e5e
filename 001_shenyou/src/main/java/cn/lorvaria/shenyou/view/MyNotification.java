/*
 * Posts and then updates a single download notification whose body is a RemoteViews layout with an
 * icon, a title, text and a progress bar. showCustomizeNotification builds both the notification
 * and the RemoteViews. The change methods edit those same objects and post them again under the
 * same id, so each update replaces the notification on screen instead of adding a new one.
 */
package cn.lorvaria.shenyou.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.ast.qjnn.R;

/**
 * 下载进度的通知:自定义布局里有图标、标题、文字和进度条
 */
public class MyNotification {
	private static final String CHANNEL_ID = "download";
	public Notification notification;
	private Context context;
	private PendingIntent contentIntent;
	private int notificationId;
	private NotificationManager manager;
	/**
	 * Created by showCustomizeNotification and kept as the notification's contentView; it must
	 * exist before any change method is called.
	 */
	private RemoteViews views;

	public MyNotification(Context context, PendingIntent contentIntent, int id) {
		this.context = context;
		this.contentIntent = contentIntent;
		this.notificationId = id;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 显示通知,layout为自定义布局 */
	@SuppressWarnings("deprecation")
	public void showCustomizeNotification(int icon, String title, int layout) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android O and later need a channel before posting; creating it again with an id that
			// already exists does not add a second channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		views = new RemoteViews(context.getPackageName(), layout);
		views.setImageViewResource(R.id.notification_icon, icon);
		views.setTextViewText(R.id.notification_title, title);
		notification = builder.setSmallIcon(icon).setTicker(title).setContentTitle(title)
				.setContentIntent(contentIntent).build();
		notification.contentView = views;
		manager.notify(notificationId, notification);
	}

	/** 更换通知的文字 */
	public void changeNotificationText(String text) {
		views.setTextViewText(R.id.notification_text, text);
		manager.notify(notificationId, notification);
	}

	/** 更换点击通知时的动作 */
	public void changeContentIntent(PendingIntent intent) {
		notification.contentIntent = intent;
		manager.notify(notificationId, notification);
	}

	/** 更新进度,progress为百分比;负数(下载失败、完成)只刷新通知 */
	public void changeProgressStatus(int progress) {
		if (progress >= 0) {
			// The maximum is fixed at 100, so a progress of 42 fills the bar to 42 percent and
			// sets the text to "42%".
			views.setProgressBar(R.id.notification_progress, 100, progress, false);
			views.setTextViewText(R.id.notification_text, progress + "%");
		}
		manager.notify(notificationId, notification);
	}
}
