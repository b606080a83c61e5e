package cn.lorvaria.shenyou;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.View;

import stub.api.ApiServer;

/**
 * Base of the app's tests: fresh API stand-in data for each test, and waiting for the app's
 * background work (Volley, threads) whose results arrive through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected ApiServer api;

	/** Up before the test's application starts, so its start-up requests reach it too. */
	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	/** The URLs that the app requested on the main thread, where a device would refuse them. */
	protected static final List<String> mainThreadRequests = new CopyOnWriteArrayList<String>();

	/** While set, requests made off the main thread wait for it, so that a test can act before the answer. */
	protected static volatile CountDownLatch held;

	static {
		final ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper() != null && Looper.getMainLooper().isCurrentThread()) {
					mainThreadRequests.add(uri.toString());
				} else if (held != null) {
					try {
						held.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
	}

	@Before
	public void startApi() throws Exception {
		api = ApiServer.start();
		mainThreadRequests.clear();
		held = null;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text has been shown. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
