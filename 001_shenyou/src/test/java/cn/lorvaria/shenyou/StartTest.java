/*
 * Covers the launch screen, TransitionActivity and the start ad stored by MainApplication.
 * launch() builds StartPage from the package's real launcher intent, and idleFor() advances the
 * main looper's clock so the page's delayed steps run. The ad tests change ad 369's status on the
 * API side, relaunch, tap the ad and check what is started for each status, then count the clicks
 * the server recorded.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.DownloadServices;

import com.ast.qjnn.R;

import stub.api.AdApi;

public class StartTest extends AppTestCase {

	/**
	 * Runs everything posted to the main looper within the given span; the timed move to MainPage
	 * happens only through this.
	 */
	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private StartPage launch() {
		Application app = RuntimeEnvironment.getApplication();
		// StartPage is built with the same intent the launcher would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(StartPage.class, launch).setup().get();
	}

	@Test
	public void launcherWithoutAStoredAdOpensMainPageAfterTheWait() {
		StartPage page = launch();
		assertEquals(View.GONE, page.findViewById(R.id.start_adr).getVisibility());
		// Half a second past StartPage.MAX_WATTING_TIME makes sure the delayed start of MainPage
		// has run.
		idleFor(StartPage.MAX_WATTING_TIME + 500);
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	/** Starts again with the stored ad at this status and taps the ad. */
	private StartPage clickAd(int status) throws Exception {
		// Sets the status on the server's copy of ad 369 before launching, so the launch that
		// follows comes after the change.
		api.module(AdApi.class).find("369").put("status", status);
		StartPage page = launch();
		assertEquals(View.VISIBLE, page.findViewById(R.id.start_adr).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.jump).getVisibility());
		page.findViewById(R.id.start_adr).performClick();
		return page;
	}

	@Test
	public void adClickActsByTheAdsStatus() throws Exception {
		// the start-ad request of MainApplication stores the ad and its image; the next start shows it
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(() -> new File(app.getFilesDir(), "start_ad369.png").exists());

		StartPage page = clickAd(3); // any other status: MainPage, once
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Six more seconds pass with nothing started, so the timed jump does not open MainPage a
		// second time after the tap.
		idleFor(6000);
		assertNull(shadowOf(page).getNextStartedActivity());

		// Status 1 opens CordovaActivity with the ad's title and URL, 2 starts DownloadServices
		// with the AdverData, and 4 sends ACTION_VIEW with the URL.
		Intent web = shadowOf(clickAd(1)).getNextStartedActivity();
		assertEquals(CordovaActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("夏日活动", web.getStringExtra("webtitle"));
		assertEquals("http://www.example/event/summer.html", web.getStringExtra("weburl"));

		clickAd(2);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), service.getComponent().getClassName());
		assertEquals("http://www.example/event/summer.html", ((AdverData) service.getSerializableExtra("addata")).getUrl());

		Intent view = shadowOf(clickAd(4)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example/event/summer.html", view.getDataString());

		// One tap in each of the four clickAd calls gives four clicks at the server.
		assertEquals(4, api.module(AdApi.class).find("369").getInt("clicks"));
	}

	@Test
	public void transitionOpensMainPageAndFinishes() {
		TransitionActivity page = Robolectric.buildActivity(TransitionActivity.class).setup().get();
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void theStartAdIsReportedOnceAfterItsImageIsStored() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final File image = new File(app.getFilesDir(), "start_ad369.png");
		waitFor(() -> image.exists());
		// A further second after the image appears gives a late duplicate report time to show;
		// exactly one must be logged.
		idleFor(1000);
		assertEquals(1, updates());
	}

	/**
	 * Counts the log entries under tag MainApplication whose message equals the ad-updated text.
	 */
	private static int updates() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainApplication")) {
			if (item.msg.equals("启动广告已更新")) {
				n++;
			}
		}
		return n;
	}
}
