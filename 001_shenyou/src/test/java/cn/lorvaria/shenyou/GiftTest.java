/*
 * Drives the gift screens of the app against the stub API server: the two-tab gift list with
 * paging and error views, the search page, the gift detail page with its claim and taohao buttons,
 * and the user's own gift list. Helpers read rows through the adapter behind any
 * HeaderViewListAdapter, build fresh row views to read which status button shows, fake a login by
 * writing a uid into the "famineassist" preferences, and drag a list to trigger its next page.
 * Tests change the stub's state (clockOffset, key, stop and restart) before building the activity
 * or clicking, so that the request made next already meets that state.
 */
package cn.lorvaria.shenyou;

import static cn.lorvaria.shenyou.ArticleListTest.headerText;
import static cn.lorvaria.shenyou.ArticleListTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.GiftAdapter;
import cn.lorvaria.shenyou.data.GiftData;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
import cn.lorvaria.shenyou.view.DropDownListView;
import stub.api.ApiServer;
import stub.api.GiftApi;

import com.ast.qjnn.R;

public class GiftTest extends AppTestCase {

	/**
	 * Finds the page fragment by the tag FragmentPagerAdapter gives it, "android:switcher:" plus
	 * the pager id and the position, so tab 0 is the first page; a page not yet created makes this
	 * throw a NullPointerException instead of returning null.
	 */
	private static View tab(NewGiftPage page, int tab) {
		return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	/**
	 * Lists with header or footer views wrap their adapter, and the wrapped one counts data rows
	 * only; in the search test list.getCount() is 21 while this adapter holds 20 gifts, the extra
	 * being the footer.
	 */
	private static ListAdapter wrapped(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Only valid for lists backed by GiftAdapter; any other adapter fails the cast.
	 */
	private static GiftData gift(ListView list, int i) {
		return ((GiftAdapter) wrapped(list)).getItem(i);
	}

	/** The status button a row shows. */
	private static String rowButton(ListView list, int i) {
		// Builds a new row from the adapter with no view to recycle, so rows that are not laid out
		// on screen can be read too.
		View row = wrapped(list).getView(i, null, list);
		// The four status buttons are checked in this order and the text of the first visible one
		// is returned; null means none of them shows.
		for (int id : new int[] { R.id.game_gift_item_btn, R.id.game_gift_item_btn_yellow, R.id.game_gift_item_btn_overtime,
				R.id.game_gift_item_btn_wait }) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				return ((Button) row.findViewById(id)).getText().toString();
			}
		}
		return null;
	}

	/** Drags the list up at its last row, as a finger does. */
	private static void scrollToEnd(ListView list) {
		// Selecting the last row brings the list's end into view, and the idle lets layout finish
		// before the drag starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Down, a move 100 px upward after 50 ms, and up at 100 ms, all at the list's centre; the
		// final idle runs whatever the gesture posted, which is when the next page is asked for.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only the uid is written; the detail tests show that the claim button opens LoginActivity
	 * before this call and claims after it, without any real login.
	 */
	private static void login(int uid) {
		RuntimeEnvironment.getApplication().getSharedPreferences("famineassist", 0).edit().putInt("uid", uid).commit();
	}

	private static String clipboard() {
		ClipboardManager cmb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the first item of the primary clip, so it throws if nothing has been copied yet.
		return cmb.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static String startedClass(Activity activity) {
		// getNextStartedActivity consumes the intent it returns, so each call sees the next
		// activity started after the last one read.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Counts after the scroll go from 24 to 29: five gifts of page 2 are added, and the footer
	 * count drops to 0, so no further page is offered.
	 */
	@Test
	public void giftPageShowsFeaturedThenNewestGiftsPagesOnScrollAndOpensDetailAndSearch() throws Exception {
		final NewGiftPage page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		final ListView rec = (ListView) tab(page, 0).findViewById(R.id.lv_gift);
		waitFor(() -> rec.getAdapter() != null);
		// 4 featured gifts of the app's own game (their own row type), then page 1 of all gifts, newest first
		assertEquals(24, wrapped(rec).getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(101 + i, gift(rec, i).getAid());
			assertEquals(1, gift(rec, i).getType());
		}
		assertEquals(121, gift(rec, 4).getAid());
		assertEquals(0, gift(rec, 4).getType());
		assertEquals("即将开始", rowButton(rec, 4));
		assertEquals("领号", rowButton(rec, 5));
		assertEquals(109, gift(rec, 13).getAid());
		assertEquals("套号", rowButton(rec, 13));

		scrollToEnd(rec);
		waitFor(() -> wrapped(rec).getCount() == 29);
		assertEquals(0, rec.getFooterViewsCount());
		assertEquals(110, gift(rec, 28).getAid());
		assertEquals("过期", rowButton(rec, 28));

		// The click at list position 5 must open the detail of gift 101 with the icon extra that
		// the detail page loads.
		rec.performItemClick(null, 5, 5);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("aid", 0));
		assertEquals("http://ka.example/uploads/gift_sy.png", detail.getStringExtra("icon"));
		// The yellow status button of row 13 opens the detail by itself, without an item click;
		// that row was shown above with gift 109.
		click(wrapped(rec).getView(13, null, rec).findViewById(R.id.game_gift_item_btn_yellow));
		assertEquals(109, shadowOf(page).getNextStartedActivity().getIntExtra("aid", 0));

		// The tab label click turns the pager to page 1, and the label's colour becomes opaque
		// white (ARGB 0xffffffff).
		click(page.findViewById(R.id.tv_tab_new));
		assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(0xffffffff, ((TextView) page.findViewById(R.id.tv_tab_new)).getCurrentTextColor());
		final ListView latest = (ListView) tab(page, 1).findViewById(R.id.lv_gift);
		waitFor(() -> latest.getAdapter() != null);
		assertEquals(20, wrapped(latest).getCount());
		assertEquals(121, gift(latest, 0).getAid());
		// The list mainThreadRequests is expected to still be empty after all the loading above.
		assertEquals("[]", mainThreadRequests.toString());

		click(page.findViewById(R.id.rl_search));
		assertEquals(SearchGiftPage.class.getName(), startedClass(page));
	}

	/**
	 * clockOffset is set before the page is built, so its very first request carries a time one
	 * hour (3600 s) away from the server's and gets the different_time message.
	 */
	@Test
	public void giftListShowsTheServersTimeAndKeyErrors() throws Exception {
		api.clockOffset = 3600;
		NewGiftPage page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		final TextView noResult = (TextView) tab(page, 0).findViewById(R.id.tv_noResult);
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(page.getString(R.string.different_time), noResult.getText().toString());

		// With the clock back in step, only the key differs now, and the list is hidden behind the
		// invalid_key message.
		api.clockOffset = 0;
		api.module(GiftApi.class).key = "ANOTHER_KEY";
		page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		final TextView noResult2 = (TextView) tab(page, 0).findViewById(R.id.tv_noResult);
		waitFor(() -> noResult2.getVisibility() == View.VISIBLE);
		assertEquals(page.getString(R.string.invalid_key), noResult2.getText().toString());
		assertEquals(View.GONE, tab(page, 0).findViewById(R.id.lv_gift).getVisibility());
	}

	@Test
	public void networkFailureShowsTheBrokenNetworkViewWhoseRefreshReloads() throws Exception {
		// The server stops before the page exists, so the first load fails and shows the toast and
		// the broken-network view.
		api.stop();
		NewGiftPage page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		waitForToast("网络状态不好哦,请检查网络是否正常");
		final View rec = tab(page, 0);
		final View refresh = rec.findViewById(R.id.broken_net_refresh);
		assertNotNull(refresh);

		// The restarted server replaces the api field, so later steps in this test use it; the
		// refresh click then reloads and removes the broken-network view from the tab.
		api = ApiServer.start();
		click(refresh);
		final ListView list = (ListView) rec.findViewById(R.id.lv_gift);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(20, wrapped(list).getCount());
		assertNull(rec.findViewById(R.id.broken_net_refresh));
	}

	@Test
	public void searchOffersHotGamesAndFindsByKeywordOrTypedText() throws Exception {
		final SearchGiftPage page = Robolectric.buildActivity(SearchGiftPage.class).setup().get();
		final ViewGroup flow = (ViewGroup) page.findViewById(R.id.flow_layout);
		// Waits for the four hot game buttons that the page fills in after its request.
		waitFor(() -> flow.getChildCount() == 4);
		// most claimed game first
		assertEquals("云海仙踪", ((Button) flow.getChildAt(0)).getText().toString());

		// Searching with the field still empty only shows a toast and sends nothing.
		click(page.findViewById(R.id.btn_search));
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());

		// keyword stays null, and the click below fails, if no hot game button has that text.
		Button keyword = null;
		for (int i = 0; i < flow.getChildCount(); i++) {
			if (((Button) flow.getChildAt(i)).getText().toString().equals("星河战记")) {
				keyword = (Button) flow.getChildAt(i);
			}
		}
		// A hot game button copies its text into the search field, hides the buttons and runs the
		// search, giving five gifts of that game.
		click(keyword);
		final ListView list = (ListView) page.findViewById(R.id.lv_gift);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("星河战记", ((EditText) page.findViewById(R.id.searched)).getText().toString());
		assertEquals(View.GONE, flow.getVisibility());
		assertEquals(5, wrapped(list).getCount());
		for (int i = 0; i < 5; i++) {
			assertEquals("星河战记", gift(list, i).getDname());
		}

		// an error answer after a result hides the stale rows
		api.module(GiftApi.class).key = "ANOTHER_KEY";
		click(page.findViewById(R.id.btn_search));
		final TextView noResult = (TextView) page.findViewById(R.id.tv_noResult);
		waitFor(() -> noResult.getVisibility() == View.VISIBLE);
		assertEquals(page.getString(R.string.invalid_key), noResult.getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// With the original key back, searching the same word twice must still leave exactly one
		// footer.
		api.module(GiftApi.class).key = "KEYVALUE_PLACEHOLDER";
		((EditText) page.findViewById(R.id.searched)).setText("礼包");
		final View progress = page.findViewById(R.id.progress_gift);
		click(page.findViewById(R.id.btn_search));
		waitFor(() -> progress.getVisibility() == View.GONE);
		click(page.findViewById(R.id.btn_search));
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(20 + 1, list.getCount()); // one footer, however often searched
		// touching the old rows while another word loads is harmless and asks for no second page
		((EditText) page.findViewById(R.id.searched)).setText("包");
		// The latch is counted down only after the drag, so the drag lands on the previous rows
		// while the new search is still waiting for its answer.
		held = new CountDownLatch(1);
		page.findViewById(R.id.btn_search).performClick();
		SearchPageTest.drag(list); // before the answer comes
		held.countDown();
		held = null;
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(20 + 1, list.getCount());
		// Only after the new answer has arrived does scrolling load page 2, and the count, footer
		// included, reaches 25.
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 25);
		assertEquals("[]", mainThreadRequests.toString());

		((EditText) page.findViewById(R.id.searched)).setText("没有这个游戏");
		click(page.findViewById(R.id.btn_search));
		waitFor(() -> noResult.getText().toString().equals(page.getString(R.string.gift_no_result)));
		assertEquals(View.VISIBLE, noResult.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	/**
	 * Builds the detail page with the same aid and icon extras a list click sends, and returns
	 * once btn_get shows, which marks the gift as loaded.
	 */
	private GiftDetailActivity detail(int aid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class);
		intent.putExtra("aid", aid);
		intent.putExtra("icon", "http://ka.example/uploads/gift_sy.png");
		final GiftDetailActivity page = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
		waitFor(() -> page.findViewById(R.id.btn_get).getVisibility() == View.VISIBLE);
		return page;
	}

	private static LinearLayout numbers(Activity page) {
		return (LinearLayout) page.findViewById(R.id.ll_number);
	}

	/**
	 * The first click without a uid only opens LoginActivity; after login(1001) the same button
	 * claims, the number appears as child 1 of ll_number, the stub records it for user 1001, and
	 * tapping it copies it.
	 */
	@Test
	public void detailShowsTheGiftAndClaimsACopyableNumberAfterLogin() throws Exception {
		final GiftDetailActivity page = detail(103);
		assertEquals("神游周末礼包", ((TextView) page.findViewById(R.id.gift_title)).getText().toString());
		assertEquals("神游", ((TextView) page.findViewById(R.id.gift_dname)).getText().toString());
		assertEquals("有效期:2025-06-26 至 2099-12-31", ((TextView) page.findViewById(R.id.gift_validity)).getText().toString());
		assertEquals("体力药水x5,强化石x20", ((TextView) page.findViewById(R.id.gift_reward)).getText().toString());
		assertEquals("神游专属周末礼包,每个账号限领一次", ((TextView) page.findViewById(R.id.gift_introduction)).getText().toString());
		assertEquals("在游戏礼包界面输入卡号兑换", ((TextView) page.findViewById(R.id.gift_operat)).getText().toString());
		Button get = (Button) page.findViewById(R.id.btn_get);
		assertEquals("领号", get.getText().toString());

		click(get);
		assertEquals(LoginActivity.class.getName(), startedClass(page));

		login(1001);
		click(get);
		waitForToast("领号成功");
		TextView number = (TextView) numbers(page).getChildAt(1);
		assertEquals("SY103-JF86", number.getText().toString());
		assertTrue(api.module(GiftApi.class).cards(1001).contains("SY103-JF86"));
		click(number);
		assertEquals("SY103-JF86", clipboard());
	}

	/**
	 * A second claim by the same user is refused and ll_number keeps its two children, so no
	 * duplicate number is added; user 1002 then meets an empty pool.
	 */
	@Test
	public void claimIsRefusedASecondTimeAndWhenThePoolIsEmpty() throws Exception {
		login(1001);
		GiftDetailActivity page = detail(103);
		click(page.findViewById(R.id.btn_get));
		waitForToast("领号成功");
		click(page.findViewById(R.id.btn_get));
		waitForToast("您已经领取过该礼包");
		assertEquals(2, numbers(page).getChildCount());

		login(1002);
		click(page.findViewById(R.id.btn_get));
		waitForToast("礼包已经领完了");
		assertFalse(api.module(GiftApi.class).cards(1002).contains("SY103-JF86"));
		// with the pool empty the gift now offers others' numbers
		assertEquals("套号", ((Button) detail(103).findViewById(R.id.btn_get)).getText().toString());
	}

	/**
	 * Children 1 to 3 of ll_number hold three distinct numbers, all taken from the four that
	 * others claimed; gift 110, shown as expired in the list, gets a disabled button.
	 */
	@Test
	public void taohaoShowsThreeNumbersOthersClaimed() throws Exception {
		final GiftDetailActivity page = detail(109);
		Button get = (Button) page.findViewById(R.id.btn_get);
		assertEquals("套号", get.getText().toString());
		click(get);
		waitFor(() -> numbers(page).getChildCount() == 4);
		Set<String> shown = new HashSet<String>();
		for (int i = 1; i < 4; i++) {
			shown.add(((TextView) numbers(page).getChildAt(i)).getText().toString());
		}
		assertEquals(3, shown.size());
		assertTrue(new HashSet<String>(Arrays.asList("YH109-E2ZK", "YH109-F4CX", "YH109-KYMK", "YH109-8ZUC")).containsAll(shown));
		assertFalse(detail(110).findViewById(R.id.btn_get).isEnabled());
	}

	/**
	 * The number is read from the row's validity field; position 1 of the item click is the row
	 * showing SY102-HA2G, as the copied text confirms.
	 */
	@Test
	public void myGiftsCopyDeleteAndRefresh() throws Exception {
		login(1001);
		final MyGiftActivity page = Robolectric.buildActivity(MyGiftActivity.class).setup().get();
		final DropDownListView list = (DropDownListView) page.findViewById(R.id.mycard_gift_list_view);
		waitFor(() -> wrapped(list).getCount() == 2);
		View row = wrapped(list).getView(0, null, list);
		assertEquals("神游节日礼包", ((TextView) row.findViewById(R.id.my_gift_item_name_tv)).getText().toString());
		assertEquals("SY102-HA2G", ((TextView) row.findViewById(R.id.my_gift_item_validity_tv)).getText().toString());

		list.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("SY102-HA2G", clipboard());

		list.performItemClick(null, 1, 0);
		// Item 1 of the row dialog asks for confirmation, and only the positive button deletes the
		// number, both from the list and from the stub's cards for user 1001.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除此礼包卡号?", shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		waitForToast("礼包卡号删除成功");
		assertEquals(1, wrapped(list).getCount());
		assertEquals("[]", mainThreadRequests.toString());
		assertEquals(Arrays.asList("SY101-XB7F"), api.module(GiftApi.class).cards(1001));

		// pull down: page 1 again, not appended
		pullDown(list);
		waitFor(() -> headerText(list).equals("下拉刷新"));
		assertEquals(1, wrapped(list).getCount());
	}

	/**
	 * Both tabs fail with the server stopped; each refresh click must show exactly one more toast,
	 * counted from the toast total taken just before that click.
	 */
	@Test
	public void aRetryOrAPageThatFailsAgainSaysSoAndCanBeRepeated() throws Exception {
		api.stop();
		NewGiftPage page = Robolectric.buildActivity(NewGiftPage.class).setup().get();
		final View rec = tab(page, 0), latest = tab(page, 1);
		waitFor(() -> rec.findViewById(R.id.broken_net_refresh) != null && latest.findViewById(R.id.broken_net_refresh) != null);
		for (View tab : new View[] { rec, latest }) {
			final int toasts = ShadowToast.shownToastCount();
			click(tab.findViewById(R.id.broken_net_refresh));
			waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		}

		// After the restart only the newest tab is refreshed, and it loads.
		api = ApiServer.start();
		click(page.findViewById(R.id.tv_tab_new));
		click(latest.findViewById(R.id.broken_net_refresh));
		final ListView list = (ListView) latest.findViewById(R.id.lv_gift);
		waitFor(() -> list.getAdapter() != null);
		assertNull(latest.findViewById(R.id.broken_net_refresh));
		// a page that fails is asked for again on the next scroll
		api.stop();
		scrollToEnd(list);
		waitForToast("数据访问有异常, 请稍后再试");
		api = ApiServer.start();
		scrollToEnd(list);
		waitFor(() -> wrapped(list).getCount() == 25);
		assertEquals(122, gift(list, 20).getAid());
		assertEquals("[]", mainThreadRequests.toString());
	}
}
