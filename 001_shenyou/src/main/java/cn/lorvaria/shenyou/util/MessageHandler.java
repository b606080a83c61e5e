/*
 * Runs each received message's obj, which must be a non-null HandlerMission, by calling exec on
 * the given Looper's thread.
 */
package cn.lorvaria.shenyou.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

	public MessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		HandlerMission task = (HandlerMission) msg.obj;
		task.exec();
	}

	public static interface HandlerMission {
		public void exec();
	}
}
