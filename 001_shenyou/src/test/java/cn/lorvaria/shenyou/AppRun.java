/*
 * Walks the app's start-up chain under Robolectric. Each loop builds the activity named by the
 * previous intent, lets its posted work run, draws its window to a PNG, and then waits for the
 * next activity it starts. The loop ends at MainPage, after ten screens, or when a screen starts
 * nothing within ten seconds.
 */
package cn.lorvaria.shenyou;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import stub.api.ApiServer;

/**
 * Starts the app the way a device would: the API stand-in, then the manifest's launcher activity
 * (with MainApplication); follows each screen it opens until MainPage, printing each screen reached
 * and saving its screenshot under target/screens/. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		ApiServer.start();
		File dir = new File("target/screens");
		dir.mkdirs();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 1; intent != null && n <= 10; n++) {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Half a second of main-looper time, so delayed start-up work shows before the
			// screenshot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			String name = screen.getClass().getSimpleName();
			File shot = new File(dir, n + "-" + name + ".png");
			save(screen.getWindow().getDecorView(), shot);
			System.out.println("screen " + n + ": " + name + " (" + shot.getPath() + ")");
			if (screen instanceof MainPage) {
				break;
			}
			intent = null;
			// Polls 40 times at 250 ms each, ten seconds of looper time in all, for an activity
			// this screen starts.
			for (int wait = 0; wait < 40 && intent == null; wait++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
				intent = shadowOf(screen).getNextStartedActivity();
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		// Native graphics mode makes the draw produce real pixels. The bitmap takes the decor
		// view's laid-out size, and a zero size would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
