/*
 * Robolectric tests for the app collection list, the app detail page with its download service,
 * and the in-app web page, run against the API server started by the base class. Activities are
 * built directly, background loading is awaited through waitFor, and started activities, services
 * and notifications are read back from Robolectric's shadows. Downloads run DownloadServices to
 * completion and then check the saved file, the install intent and the notification.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.AdverData;
import cn.lorvaria.shenyou.util.DownloadServices;
import cn.lorvaria.shenyou.view.DropDownListView;
import cn.lorvaria.shenyou.view.HorizontalListView2;
import stub.api.ApiServer;

import com.ast.qjnn.R;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaPlugin;

/** The app collection, the app detail with its download, the in-app web page. */
public class AppsTest extends AppTestCase {
	/**
	 * MIME type the install intent must carry for an APK.
	 */
	private static final String APK = "application/vnd.android.package-archive";
	private final Application app = RuntimeEnvironment.getApplication();
	private File saveDir;

	@Before
	public void mountStorage() {
		// DownloadServices saves to external storage when it is mounted (Robolectric's lies in a temp dir)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Folder under external storage where the service is expected to save downloads and their
		// .tmp files.
		saveDir = new File(Environment.getExternalStorageDirectory(), "miraclewarmassist/advertise");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Explicit intents give their class name and others give their data URL, such as a
		// download link. Each call takes one intent off the queue, so a later call sees the next
		// one.
		return intent == null ? null
				: intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	private Notification notification() {
		// The download notification is looked up under id 1.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	private String notificationText() {
		// Inflates the RemoteViews into a throwaway parent, so the text actually set on it can be
		// read.
		View shown = notification().contentView.apply(app, new FrameLayout(app));
		return ((TextView) shown.findViewById(R.id.notification_text)).getText().toString();
	}

	private DownloadServices download(Intent intent) throws Exception {
		// Uses startId 1; waitFor keeps the main looper running until the service calls stopSelf,
		// so its posted work finishes first.
		final DownloadServices service = Robolectric.buildService(DownloadServices.class, intent).create()
				.startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void appListShowsTheCollectionAndEachRowOpensItsDownload() throws Exception {
		PhoneassistCollection page = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		final DropDownListView list = (DropDownListView) page.findViewById(R.id.listview);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.progress_list).getVisibility());
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(3, rows.getCount());
		// Row views come from the wrapped adapter, where index 0 is the first app; the header
		// counts only in list positions.
		View row = rows.getView(1, null, list);
		assertEquals("神游日记", ((TextView) row.findViewById(R.id.app_list_item_name_text1)).getText().toString());

		// 第一行在下拉头之后
		shadowOf(list).performItemClick(1);
		assertEquals("http://appstore.example/index.php?m=android&a=download&aid=3001&token=k3001", nextStarted());
		shadowOf(list).performItemClick(3);
		assertEquals("http://appstore.example/index.php?m=android&a=download&aid=3003&token=k3003", nextStarted());
		// The row's download button must open a different link from a tap on the row itself.
		click(row.findViewById(R.id.download_btn_xiazai));
		assertEquals("http://marketapi.appstore.example/index.php?m=android&a=download&aid=3002&token=k3002",
				nextStarted());

		click(page.findViewById(R.id.btn_back));
		assertTrue(page.isFinishing());
	}

	@Test
	public void appDetailShowsTheAppAndItsDownloadCompletesWithTheInstall() throws Exception {
		Intent intent = new Intent(app, GGDetailsPage.class).putExtra("aid", 3001).putExtra("isWelcomeadv", true);
		GGDetailsPage page = Robolectric.buildActivity(GGDetailsPage.class, intent).setup().get();
		waitFor(() -> text(page, R.id.tv_title).equals("换装小屋"));
		assertEquals("换装小屋", text(page, R.id.tv_ad_name));
		assertEquals("大小：12.5MB | 版本：1.2.0", text(page, R.id.tv_ad_sizeandvision));
		assertEquals("给角色搭配衣服、发型和饰品的换装游戏。", text(page, R.id.tv_ad_desc));
		// The level view's background must be the grade-4 drawable for this app.
		assertEquals(R.drawable.app_grade_4,
				shadowOf(page.findViewById(R.id.iv_ad_level).getBackground()).getCreatedFromResId());

		HorizontalListView2 shots = (HorizontalListView2) page.findViewById(R.id.listview_ad_appicon);
		assertEquals(2, shots.getChildCount());
		// Tapping the second screenshot opens the preview at index 1, with the full list of
		// screenshot URLs.
		shots.performItemClick(shots.getChildAt(1), 1, 1);
		Intent preview = shadowOf(page).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(1, preview.getIntExtra("index", -1));
		assertEquals("http://img.appstore.example/shot/app_shot2.png", preview.getStringArrayExtra("urls")[1]);

		Button download = (Button) page.findViewById(R.id.btn_ad_download_submit);
		click(download);
		// The button text changes at once on click, before the service has run.
		assertEquals("正在下载中...", download.getText().toString());
		Intent started = shadowOf(page).getNextStartedService();
		AdverData data = (AdverData) started.getSerializableExtra("addata");
		assertEquals("换装小屋", data.getName());
		assertEquals("http://appstore.example/apk/huanzhuang.apk", data.getUrl());

		// 从欢迎广告进来时返回主页
		click(page.findViewById(R.id.btn_back));
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());

		// Runs the service started by the click; its saved file must match the served APK byte for
		// byte.
		download(started);
		File apk = new File(saveDir, "huanzhuang.apk");
		assertArrayEquals(ApiServer.class.getResourceAsStream("/stub/files/huanzhuang.apk").readAllBytes(),
				Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("下载完成，请点击安装！", notificationText());
		assertEquals(Uri.fromFile(apk), shadowOf(notification().contentIntent).getSavedIntent().getData());
		// The .tmp file must be gone once the download finishes.
		assertFalse(new File(saveDir, "huanzhuang.apk.tmp").exists());

		// 已下载的文件直接安装,不再下载
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// No waitFor here: for a file that already exists, the install must start within
		// onStartCommand.
		Robolectric.buildService(DownloadServices.class, started).create().startCommand(0, 2);
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		// Null shows that no new notification was posted after cancelAll.
		assertNull(notification());
	}

	@Test
	public void appDetailWithoutRankOrScreenshotsAndItsBackKeys() throws Exception {
		Intent intent = new Intent(app, GGDetailsPage.class).putExtra("aid", 3003);
		GGDetailsPage page = Robolectric.buildActivity(GGDetailsPage.class, intent).setup().get();
		waitFor(() -> text(page, R.id.tv_ad_name).equals("搭配图鉴"));
		// An app with no rank leaves the level view without a background, and one with no
		// screenshots leaves the strip empty.
		assertNull(page.findViewById(R.id.iv_ad_level).getBackground());
		assertEquals(0, ((HorizontalListView2) page.findViewById(R.id.listview_ad_appicon)).getChildCount());
		click(page.findViewById(R.id.btn_back));
		// Without the welcome-ad extra, the back button only finishes the page.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertTrue(page.isFinishing());

		// the hardware back key opens MainPage even when the page did not come from the welcome ad
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
		AdverData gone = new AdverData();
		gone.setName("换装小屋");
		gone.setUrl("http://appstore.example/apk/gone.apk");
		// A URL the server cannot serve, so the download must fail.
		download(new Intent(app, DownloadServices.class).putExtra("addata", gone));
		assertEquals("文件下载失败！", notificationText());
		// On failure the notification opens MainPage instead of an installer.
		assertEquals(MainPage.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Neither the final file nor the partial .tmp may remain after a failure.
		assertFalse(new File(saveDir, "gone.apk").exists());
		assertFalse(new File(saveDir, "gone.apk.tmp").exists());
	}

	@Test
	public void webPageShowsTheTitleLoadsTheUrlAndBackWalksItsHistory() throws Exception {
		String url = "http://h5game.example/html.php?gid=7";
		Intent intent = new Intent(app, CordovaActivity.class).putExtra("webtitle", "游戏推荐").putExtra("weburl", url);
		CordovaActivity page = Robolectric.buildActivity(CordovaActivity.class, intent).setup().get();
		assertEquals("游戏推荐", text(page, R.id.tv_ad_title));
		WebView web = (WebView) page.findViewById(R.id.game_WV);
		// The SDK WebView wraps a platform WebView returned by getView(); the shadow of that inner
		// view records loads and history.
		android.webkit.WebView inner = (android.webkit.WebView) web.getView();
		assertEquals(url, shadowOf(inner).getLastLoadedUrl());
		assertTrue(inner.getSettings().getJavaScriptEnabled());

		// 页面的历史:打开的网址,再点了页面里的一个链接
		shadowOf(inner).pushEntryToHistory(url);
		shadowOf(inner).pushEntryToHistory("http://h5game.example/html.php?gid=8");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back goes one step back in history and is consumed, so the page stays open.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(url, inner.getOriginalUrl());
		assertFalse(page.isFinishing());
		// The second back has no history left, so the page finishes.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(page.isFinishing());
	}

	@Test
	public void appListAndAppDetailLoadOffTheMainThread() throws Exception {
		PhoneassistCollection list = Robolectric.buildActivity(PhoneassistCollection.class).setup().get();
		GGDetailsPage detail = Robolectric.buildActivity(GGDetailsPage.class, new Intent(app, GGDetailsPage.class)
				.putExtra("aid", 3001)).setup().get();
		// Checked right after setup, so any request made on the main thread during onCreate would
		// be listed; comparing the string shows the URLs on failure.
		assertEquals("[]", mainThreadRequests.toString());
		// Then the same pages must still load their data through background work.
		waitFor(() -> list.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		waitFor(() -> text(detail, R.id.tv_ad_name).equals("换装小屋"));
	}

	@Test
	public void aPluginsActivityStartsWithThePluginsRequestCode() {
		Intent intent = new Intent(app, CordovaActivity.class).putExtra("webtitle", "游戏推荐").putExtra("weburl", "http://h5game.example/html.php?gid=7");
		CordovaActivity page = Robolectric.buildActivity(CordovaActivity.class, intent).setup().get();
		// The request code passed with the plugin must reach the started activity unchanged.
		page.startActivityForResult(new CordovaPlugin(), new Intent(Intent.ACTION_GET_CONTENT), 7);
		assertEquals(7, shadowOf(page).getNextStartedActivityForResult().requestCode);
	}
}
