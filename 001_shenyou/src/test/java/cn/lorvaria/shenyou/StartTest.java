package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.DownloadServices;

import com.ast.qjnn.R;

import stub.api.AdApi;

public class StartTest extends AppTestCase {

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private StartPage launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(StartPage.class, launch).setup().get();
	}

	@Test
	public void launcherWithoutAStoredAdOpensMainPageAfterTheWait() {
		StartPage page = launch();
		assertEquals(View.GONE, page.findViewById(R.id.start_adr).getVisibility());
		idleFor(StartPage.MAX_WATTING_TIME + 500);
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	/** The start-ad request of MainApplication stores the ad and its image; the next start shows it. */
	private StartPage startWithAd(int status) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new File(app.getFilesDir(), "start_ad369.png").exists();
			}
		});
		api.module(AdApi.class).find("369").put("status", status);
		StartPage page = launch();
		assertEquals(View.VISIBLE, page.findViewById(R.id.start_adr).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.jump).getVisibility());
		page.findViewById(R.id.start_adr).performClick();
		assertEquals(1, api.module(AdApi.class).find("369").getInt("clicks"));
		return page;
	}

	@Test
	public void adClickOpensTheWebPageForStatus1() throws Exception {
		StartPage page = startWithAd(1);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(CordovaActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("夏日活动", web.getStringExtra("webtitle"));
		assertEquals("http://www.example/event/summer.html", web.getStringExtra("weburl"));
	}

	@Test
	public void adClickStartsTheDownloadForStatus2AndOpensTheUrlForStatus4() throws Exception {
		StartPage page = startWithAd(2);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), service.getComponent().getClassName());
		assertEquals("http://www.example/event/summer.html", ((AdverData) service.getSerializableExtra("addata")).getUrl());

		api.module(AdApi.class).find("369").put("status", 4).put("clicks", 0);
		page = launch();
		page.findViewById(R.id.start_adr).performClick();
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example/event/summer.html", view.getDataString());
	}

	@Test
	public void adClickWithAnotherStatusOpensMainPageOnlyOnce() throws Exception {
		StartPage page = startWithAd(3);
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		idleFor(6000);
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void transitionOpensMainPageAndFinishes() {
		TransitionActivity page = Robolectric.buildActivity(TransitionActivity.class).setup().get();
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
