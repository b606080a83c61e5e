/*
 * Shows toasts. The two-argument form is always short; the duration form uses LENGTH_LONG for any
 * value above 2000 and LENGTH_SHORT otherwise, including for exactly 2000.
 */
package cn.lorvaria.shenyou.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
