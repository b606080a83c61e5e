/*
 * Saves bitmaps as PNG files in the app's private internal storage, reads them back by file name,
 * and makes rounded-corner copies. A file written by saveImage can be read back with getBitmap
 * using the same name.
 */
package cn.lorvaria.shenyou.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片工具:应用内部存储的读写和圆角
 */
public class ImageUtils {

	/** 读取应用内部存储里的图片,没有时返回null */
	public static Bitmap getBitmap(Context context, String fileName) {
		try {
			// openFileInput throws FileNotFoundException, an IOException, when the file is absent,
			// which the catch turns into null; decodeStream itself returns null for data it cannot
			// decode.
			FileInputStream fis = context.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/** 把图片存到应用内部存储 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap) throws IOException {
		// A null bitmap or blank name returns silently and no file is created.
		if (bitmap == null || StringUtils.isEmpty(fileName)) {
			return;
		}
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		// PNG is lossless, so the quality value 100 has no effect for this format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
	}

	/** 圆角图片 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		// Draws onto a new ARGB_8888 bitmap of the same size, so the corners outside the rounded
		// rectangle stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was already drawn, which
		// clips the image to that shape; the rectangle must therefore be drawn before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
