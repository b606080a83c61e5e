/*
 * Checks that each entry of MainPage's menu starts its screen with the expected title and int
 * extra. open() clicks an entry, idles the main looper for a second and takes the next started
 * intent, so each assertion pairs one click with the intent it caused. The second test rewrites
 * the UMENG_CHANNEL meta-data before MainPage is built, which routes the gift entry to
 * PhoneassistCollection instead of NewGiftPage.
 */
package cn.lorvaria.shenyou.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;

import cn.lorvaria.shenyou.AppTestCase;
import cn.lorvaria.shenyou.DapeitakePage;
import cn.lorvaria.shenyou.GongzhuPage;
import cn.lorvaria.shenyou.LoveActivity;
import cn.lorvaria.shenyou.MainPage;
import cn.lorvaria.shenyou.NewGiftPage;
import cn.lorvaria.shenyou.NewsListPage;
import cn.lorvaria.shenyou.PhoneassistCollection;
import cn.lorvaria.shenyou.PingxRaiderPage;
import cn.lorvaria.shenyou.ShaonvPage;
import cn.lorvaria.shenyou.SpecicalRaiderPage;
import cn.lorvaria.shenyou.SyzlPage;
import cn.lorvaria.shenyou.VideoListPage;

import com.ast.qjnn.R;

public class MenuTest extends AppTestCase {

	/** Clicks a menu entry, lets its click animation end and returns the screen it opened. */
	private static Intent open(MainPage page, int id) {
		page.findViewById(id).performClick();
		// Without this idle the start would still be pending and getNextStartedActivity would
		// return null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * A null title means the entry passes no title; a null key skips the extra check. Int extras
	 * default to 0, so a missing extra fails unless 0 is expected.
	 */
	private static void assertOpens(MainPage page, int id, Class<?> screen, String title, String key, int value) {
		Intent intent = open(page, id);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		if (key != null) {
			assertEquals(value, intent.getIntExtra(key, 0));
		}
	}

	@Test
	public void everyMenuEntryOpensItsScreen() {
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		// Every entry is clicked on the same MainPage; since each open() takes the next started
		// intent, the order of these lines is the order of the checks.
		assertOpens(page, R.id.layout_zxxw, ShaonvPage.class, null, null, 0);
		assertOpens(page, R.id.layout_jyjq, GongzhuPage.class, null, null, 0);
		assertOpens(page, R.id.layout_lthd, NewsListPage.class, "每日一答", "typeid", 35102);
		assertOpens(page, R.id.layout_kztj, NewsListPage.class, "搭配攻略", "typeid", 23071);
		assertOpens(page, R.id.layout_mxms, PingxRaiderPage.class, "热门套装", "sid", 31158);
		assertOpens(page, R.id.layout_ttgl, PingxRaiderPage.class, "评选赛", "sid", 31156);
		assertOpens(page, R.id.layout_zhsp, DapeitakePage.class, null, null, 0);
		assertOpens(page, R.id.layout_dzsp, LoveActivity.class, null, null, 0);
		assertOpens(page, R.id.layout_lslb, NewGiftPage.class, null, null, 0);
		assertOpens(page, R.id.layout_ssbd, SyzlPage.class, "实用资料", null, 0);
		assertOpens(page, R.id.layout_yxtj, SyzlPage.class, "特色玩法", null, 0);
		assertOpens(page, R.id.layout_xwzx, SpecicalRaiderPage.class, "搭配者联盟", "sid", 32554);
		assertOpens(page, R.id.layout_yxsp, NewsListPage.class, "新闻资讯", "typeid", 23069);
		assertOpens(page, R.id.layout_yxtx, SpecicalRaiderPage.class, "竞技场", "sid", 30654);
		assertOpens(page, R.id.layout_16, VideoListPage.class, "游戏视频", "sid", 23073);
		assertOpens(page, R.id.layout_17, SpecicalRaiderPage.class, "技能大全", "sid", 30656);
	}

	@Test
	public void theChannelEntryFollowsTheManifestChannel() throws Exception {
		// The package's meta-data is changed before MainPage is created, so the channel is read no
		// earlier than creation.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "lenovo");
		MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		assertEquals(PhoneassistCollection.class.getName(), open(page, R.id.layout_lslb).getComponent().getClassName());
	}
}
