/*
 * Drives each article list, grid and tabbed screen under Robolectric, each started with the extras
 * its callers pass, against articles served through the inherited api. Every screen is built by
 * start, which runs the activity to resumed and drains the main looper so posted work has landed
 * before any check. Paging is triggered the way the widgets trigger it: onBottom on a
 * DropDownListView, or scrollToEnd on a grid, which reports an idle scroll to the page's own
 * listener. Loads finish off the main thread, so counts are awaited with waitForCount rather than
 * read at once. Detail and search checks take the next started intent from the activity's shadow,
 * and each check consumes that intent.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.NewsRaiders;
import cn.lorvaria.shenyou.fragment.GongzhuFragment;
import cn.lorvaria.shenyou.fragment.JiNengFragment;
import cn.lorvaria.shenyou.view.DropDownListView;

import com.ast.qjnn.R;

/**
 * The article lists and grids, each started as its caller starts it, against the stand-in's
 * articles: the first page, the next page, the end of paging, the empty category, the row that
 * opens the detail and the search entry.
 */
public class ArticleListTest extends AppTestCase {

	/**
	 * Runs the tasks already queued on the main looper, so adapter updates and visibility changes
	 * posted back by loaders land before the next check.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible; the idle after it
		// lets work posted from those callbacks run before the caller reads any view.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Scrolls the list or grid to its last item and ends the scroll, as a finger would. */
	static void scrollToEnd(AbsListView list) {
		// With an empty adapter this selects -1; every caller here scrolls only after a page has
		// arrived.
		list.setSelection(list.getCount() - 1);
		idle();
		// setSelection reports no scroll-state change, so the listener the page installed is read
		// from AbsListView's private mOnScrollListener field and told the scroll went idle, the
		// event on which these tests expect the next page to be asked for.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	/**
	 * Items are cast to NewsRaiders, so the position must name an article: in a DropDownListView
	 * position 0 is the pull-down header, which is why list tests read the first article at 1 and
	 * grid tests read it at 0.
	 */
	static String aid(AbsListView list, int position) {
		return ((NewsRaiders) list.getItemAtPosition(position)).getAid();
	}

	/** Taps the item and checks that it opened the detail of that stored article. */
	void assertItemOpensDetail(Activity activity, AbsListView list, int position, String aid) throws Exception {
		// A null view with the adapter's own id is enough to reach the page's item-click listener.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		// getNextStartedActivity removes the intent it returns, so later checks see only
		// activities started after this one.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("cn.lorvaria.shenyou.NewsDetailActivity", detail.getComponent().getClassName());
		// Title and litpic are compared with the article the api holds under this aid, so the page
		// must pass the tapped item's own values, not merely set the extras.
		JSONObject stored = api.articles.find(aid);
		assertEquals(aid, detail.getStringExtra("aid"));
		assertEquals(stored.getString("title"), detail.getStringExtra("title"));
		assertEquals(stored.getString("litpic"), detail.getStringExtra("litpic"));
	}

	/** Clicks the search control and checks the SearchPage it opens. */
	static Intent assertOpensSearch(Activity activity, int id, int typeid, String type) {
		click(activity.findViewById(id));
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		// getIntExtra falls back to 0, so a search opened without typeid fails any non-zero
		// expectation here.
		assertEquals(typeid, search.getIntExtra("typeid", 0));
		assertEquals(type, search.getStringExtra("type"));
		// Returned so the tabbed screens can also check the intenttype extra they add.
		return search;
	}

	static boolean shown(View root, int id) {
		// The id must exist under root; otherwise findViewById returns null and this call throws.
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean shown(Activity activity, int id) {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/** The view of the tab page at this position of a tabbed screen. */
	static View tab(FragmentActivity activity, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, so
		// only pages the pager has already made are found; a far tab must be selected first, as
		// clickTab(gongzhu, 17) does before tab(gongzhu, 17).
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
				.getView();
	}

	static void clickTab(Activity activity, int position) {
		// The strip's first child holds one view per tab in pager order, so position is the tab
		// index.
		click(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position));
	}

	void waitForCount(final AbsListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for exactly this count, so a load that overshoots it keeps the wait going
				// instead of passing.
				return list.getCount() == count;
			}
		});
	}

	/** Drags the list down from its first row until its header is pulled, as a finger would. */
	static void pullDown(DropDownListView list) {
		// Selecting row 0 first puts the header at the top before the drag starts.
		list.setSelection(0);
		idle();
		// All events share down time t and their event times grow with y, so they form one
		// gesture: down at y 10 in the middle of the list, ten moves in 50 px steps to 500, then
		// up 600 ms after the down.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 50; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 500, 0));
		idle();
	}

	/** The first line of the list's pull-down header. */
	static String headerText(DropDownListView list) {
		// Position 0 of the list's adapter is the pull-down header; its first child is the header
		// layout, whose second child holds the status TextView first.
		ViewGroup header = (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		return ((TextView) ((ViewGroup) header.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	@Test
	public void newsListLoadsMoreFromTheFooterRefreshesOnPullAndOpensTheDetail() throws Exception {
		// as the side menu's 每日一答 entry starts it
		Intent intent = new Intent().putExtra("typeid", 35102).putExtra("title", "每日一答").putExtra("type", "typeid");
		NewsListPage page = start(NewsListPage.class, intent);
		DropDownListView list = (DropDownListView) page.findViewById(R.id.listview);
		waitForCount(list, 20 + 2); // rows, header and footer
		assertFalse(shown(page, R.id.progress_list));
		// Position 1 is the first article, since 0 is the header.
		assertEquals("101", aid(list, 1));

		// The category holds 22 articles, so the second page adds only 2, giving 22 articles plus
		// header and footer.
		list.onBottom();
		waitForCount(list, 22 + 2);
		assertEquals("101", aid(list, 1)); // the last page follows the first
		assertEquals("1121", aid(list, 22));
		list.onBottom(); // no more pages: nothing is asked
		idle();
		// Still 24: header, 22 articles and footer.
		assertEquals(24, list.getCount());

		// A pull reloads only the first page: the awaited 22 is 20 articles plus header and
		// footer, so the two appended rows are gone.
		pullDown(list);
		waitForCount(list, 22);
		list.onBottom(); // after the refresh the last page can be reached again
		waitForCount(list, 24);
		assertItemOpensDetail(page, list, 1, "101");
		// The row tap started just the detail, so nothing else is queued.
		assertNull(shadowOf(page).getNextStartedActivity());
		click(page.findViewById(R.id.btn_search));
		// The search button carries the typeid the list was started with.
		assertEquals(35102, shadowOf(page).getNextStartedActivity().getIntExtra("typeid", 0));
	}

	@Test
	public void aOnePageListEndsItsRefreshAndCanBePulledAgain() throws Exception {
		// as the side menu's 新闻资讯 entry starts it
		Intent intent = new Intent().putExtra("typeid", 23069).putExtra("title", "新闻资讯").putExtra("type", "typeid");
		NewsListPage page = start(NewsListPage.class, intent);
		final DropDownListView list = (DropDownListView) page.findViewById(R.id.listview);
		// 3 articles plus header and footer: the whole category fits in one page.
		waitForCount(list, 3 + 2);
		pullDown(list);
		waitFor(() -> headerText(list).equals("下拉刷新")); // the refresh ends
		// The pull that finds nothing new leaves the count at 5.
		assertEquals(5, list.getCount());
	}

	@Test
	public void dzspGridAppendsTheNextPageOnScrollUntilTheLast() throws Exception {
		DZSPPage page = start(DZSPPage.class, new Intent().putExtra("sid", 35102).putExtra("title", "每日一答"));
		assertEquals("每日一答", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// Grids have no header or footer, so the first page is exactly 20 items.
		waitForCount(grid, 20);
		// While pages remain, the loading strip is shown and its hint is hidden.
		assertTrue(shown(page, R.id.layout_loading));
		assertFalse(shown(page, R.id.loading_tishi));

		scrollToEnd(grid);
		waitForCount(grid, 22);
		// The second page is appended behind the first, which still starts at 101.
		assertEquals("101", aid(grid, 0));
		// After the last page the loading strip is hidden.
		assertFalse(shown(page, R.id.layout_loading));
		scrollToEnd(grid);
		// A scroll past the last page asks for nothing; the count holds at 22.
		assertEquals(22, grid.getCount());

		// Position 21 is the last item, from the second page.
		assertItemOpensDetail(page, grid, 21, "1121");
		assertOpensSearch(page, R.id.btn_search, 35102, "typeid");
	}

	@Test
	public void specicalGridShowsItsCategoryAndStopsWhenThereIsNoNextPage() throws Exception {
		// as the side menu's 技能大全 entry starts it
		SpecicalRaiderPage page = start(SpecicalRaiderPage.class, new Intent().putExtra("sid", 30656).putExtra("title", "技能大全"));
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		// 3 items: a single page.
		waitForCount(grid, 3);
		assertEquals("1201", aid(grid, 0));
		// A category that fits in one page hides the loading strip at once.
		assertFalse(shown(page, R.id.layout_loading));
		// With no next page, scrolling to the end adds nothing.
		scrollToEnd(grid);
		assertEquals(3, grid.getCount());
		assertItemOpensDetail(page, grid, 2, "1203");
		assertOpensSearch(page, R.id.searched, 30656, "typeid");
	}

	@Test
	public void pingxGridShowsItsCategoryAndTheEmptyOneShowsNoResult() throws Exception {
		PingxRaiderPage page = start(PingxRaiderPage.class, new Intent().putExtra("sid", 31158).putExtra("title", "热门套装"));
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		waitForCount(grid, 2);
		assertFalse(shown(page, R.id.tongyong_none_result_layout));
		assertItemOpensDetail(page, grid, 1, "1302");
		// Search goes out with 31156 though the page was opened with sid 31158, so this page does
		// not take the search typeid from sid.
		assertOpensSearch(page, R.id.btn_search, 31156, "typeid");

		// a category that holds no articles
		PingxRaiderPage empty = start(PingxRaiderPage.class, new Intent().putExtra("sid", 31999).putExtra("title", "评选赛"));
		// Once the no-result layout shows, the grid and the loading hint are both hidden.
		waitFor(() -> shown(empty, R.id.tongyong_none_result_layout));
		assertFalse(shown(empty, R.id.grid_tongyong));
		assertFalse(shown(empty, R.id.loading_tishi));
	}

	@Test
	public void gridsTakeTheirErrorBranchWhenTheServerIsDown() throws Exception {
		// Stopping the api before the page starts makes its first request fail.
		api.stop();
		VideoListPage page = start(VideoListPage.class, new Intent().putExtra("sid", 23073).putExtra("title", "游戏视频"));
		// A failed load ends in the same no-result layout as an empty category.
		waitFor(() -> shown(page, R.id.tongyong_none_result_layout));
		assertFalse(shown(page, R.id.loading_tishi));
		assertFalse(shown(page, R.id.grid_tongyong));
	}

	@Test
	public void videoGridShowsItsCategoryAndItsSearchFieldOpensSearch() throws Exception {
		VideoListPage page = start(VideoListPage.class, new Intent().putExtra("sid", 23073).putExtra("title", "游戏视频"));
		assertNull(shadowOf(page).getNextStartedActivity()); // the field has not opened search by itself
		GridView grid = (GridView) page.findViewById(R.id.grid_tongyong);
		waitForCount(grid, 2);
		assertItemOpensDetail(page, grid, 0, "1401");
		assertOpensSearch(page, R.id.searched, 23073, "typeid");
	}

	@Test
	public void chapterTabsShowEachChapterAndSearchWithinTheirCategory() throws Exception {
		GongzhuPage gongzhu = start(GongzhuPage.class, null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) gongzhu.findViewById(R.id.tabs)).getChildAt(0);
		// 18 chapter tabs, newest first: index 0 is 第十八章 and index 17 is 第一章.
		assertEquals(18, tabs.getChildCount());
		assertEquals("第十八章", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("第一章", ((TextView) tabs.getChildAt(17)).getText().toString());
		GridView grid = (GridView) tab(gongzhu, 0).findViewById(R.id.grid_tongyong);
		waitForCount(grid, 2);
		assertItemOpensDetail(gongzhu, grid, 0, "1501");
		// Selecting tab 17 makes the pager create that page, without which tab(gongzhu, 17) would
		// find no fragment.
		clickTab(gongzhu, 17);
		waitFor(() -> shown(tab(gongzhu, 17), R.id.tongyong_none_result_layout)); // 第一章 has no articles
		// The chapter screen's search uses 23078 and adds an intenttype extra.
		assertTrue(assertOpensSearch(gongzhu, R.id.searched, 23078, "typeid").hasExtra("intenttype"));

		ShaonvPage shaonv = start(ShaonvPage.class, null);
		grid = (GridView) tab(shaonv, 0).findViewById(R.id.grid_tongyong);
		waitForCount(grid, 2);
		assertEquals("1601", aid(grid, 0));
		assertTrue(assertOpensSearch(shaonv, R.id.btn_search, 23076, "typeid").hasExtra("intenttype"));
	}

	@Test
	public void syzlTabsListByArcenumidOrTypeidAsTheTitleSays() throws Exception {
		// The title extra picks the tab set: 实用资料 gives tabs beginning with 新手攻略.
		SyzlPage syzl = start(SyzlPage.class, new Intent().putExtra("title", "实用资料"));
		assertEquals("新手攻略", ((TextView) ((ViewGroup) ((ViewGroup) syzl.findViewById(R.id.tabs)).getChildAt(0))
				.getChildAt(0)).getText().toString());
		DropDownListView list = (DropDownListView) tab(syzl, 0).findViewById(R.id.listview);
		waitForCount(list, 20 + 2);
		list.onBottom(); // the last page follows the first 20
		// 27 articles plus header and footer; 1727 sits at 27 because the header takes position 0.
		waitForCount(list, 27 + 2);
		assertEquals("1727", aid(list, 27));
		assertItemOpensDetail(syzl, list, 1, "1701");
		// This tab set searches by arcenumid 4221 rather than by typeid.
		assertOpensSearch(syzl, R.id.btn_search, 4221, "arcenumid");

		SyzlPage tsjq = start(SyzlPage.class, new Intent().putExtra("title", "特色玩法"));
		list = (DropDownListView) tab(tsjq, 0).findViewById(R.id.listview);
		waitForCount(list, 2 + 2);
		assertEquals("1801", aid(list, 1));
		// After switching to tab 1, the searched control carries typeid 33014.
		clickTab(tsjq, 1);
		assertOpensSearch(tsjq, R.id.searched, 33014, "typeid");
	}

	@Test
	public void syzlTabTellsWhenTheServerIsDown() throws Exception {
		api.stop();
		SyzlPage syzl = start(SyzlPage.class, new Intent().putExtra("title", "实用资料"));
		// A failed load shows the network toast and the tab's news_none_result_layout.
		waitForToast("请检查网络是否连接正常");
		assertTrue(shown(tab(syzl, 0), R.id.news_none_result_layout));
	}

	@Test
	public void tujianDailyTabLoadsTenMoreEachTimeAndSkillTabShowsTheSkills() throws Exception {
		TujianPage page = start(TujianPage.class, null);
		DropDownListView daily = (DropDownListView) tab(page, 0).findViewById(R.id.listview);
		// This tab pages by 10: 10, then 20, then the last 2 for 22.
		waitForCount(daily, 10 + 2);
		daily.onBottom();
		waitForCount(daily, 20 + 2);
		daily.onBottom();
		waitForCount(daily, 22 + 2); // the last page is shown too
		assertEquals("1121", aid(daily, 22));
		assertItemOpensDetail(page, daily, 2, "1101");

		GridView skills = (GridView) tab(page, 1).findViewById(R.id.grid_tongyong);
		waitForCount(skills, 3);
		assertItemOpensDetail(page, skills, 0, "1201");
		// The screen's search first carries the daily tab's 35102; after selecting tab 1 the
		// searched control carries 30656.
		assertTrue(assertOpensSearch(page, R.id.btn_search, 35102, "typeid").hasExtra("intenttype"));
		clickTab(page, 1);
		assertOpensSearch(page, R.id.searched, 30656, "typeid");
	}

	/** Shows the tab on the category of two pages in a screen of its own and returns its grid. */
	static GridView host(Fragment tab) {
		Bundle arguments = new Bundle();
		arguments.putInt("typeid", 35102);
		// Arguments can only be set before the fragment is added to a manager.
		tab.setArguments(arguments);
		FragmentActivity host = start(FragmentActivity.class, null);
		// commit is asynchronous, so the idle after it runs the transaction and onCreateView
		// before getView is read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		idle();
		return (GridView) tab.getView().findViewById(R.id.grid_tongyong);
	}

	/** Opens the grid's first page, then scrolls to its second, with no request on the main thread. */
	void assertPagesLoadOffTheMainThread(GridView grid) throws Exception {
		// Main-thread requests are compared as text so a failure prints them; this first check
		// covers the load started during setup.
		assertEquals("[]", mainThreadRequests.toString());
		waitForCount(grid, 20);
		scrollToEnd(grid);
		// Checked again once the scroll has asked for the second page.
		assertEquals("[]", mainThreadRequests.toString());
		waitForCount(grid, 22);
	}

	@Test
	public void gridsLoadTheirPagesOffTheMainThread() throws Exception {
		// each grid on the category of two pages
		Intent intent = new Intent().putExtra("sid", 35102).putExtra("title", "每日一答");
		// Each grid activity gets the same two-page sid and title.
		for (Class<? extends Activity> type : Arrays.asList(DZSPPage.class, SpecicalRaiderPage.class,
				PingxRaiderPage.class, VideoListPage.class)) {
			assertPagesLoadOffTheMainThread((GridView) start(type, intent).findViewById(R.id.grid_tongyong));
		}
		// The chapter and skill tabs are hosted on their own, so their paging can be driven
		// directly.
		for (Fragment tab : new Fragment[] { new GongzhuFragment(), new JiNengFragment() }) {
			assertPagesLoadOffTheMainThread(host(tab));
		}
		// and the pages that hold those tabs
		waitForCount((GridView) tab(start(GongzhuPage.class, null), 0).findViewById(R.id.grid_tongyong), 2);
		waitForCount((GridView) tab(start(TujianPage.class, null), 1).findViewById(R.id.grid_tongyong), 3);
		assertEquals("[]", mainThreadRequests.toString());
	}

	@Test
	public void aChapterTabWhoseViewIsMadeAgainPagesFromTheFirstPage() throws Exception {
		GongzhuFragment tab = new GongzhuFragment();
		GridView grid = host(tab);
		waitForCount(grid, 20);
		scrollToEnd(grid);
		waitForCount(grid, 22);
		// the pager drops the view of a far tab and makes it again on the way back
		tab.getFragmentManager().beginTransaction().detach(tab).commit();
		idle();
		// detach destroyed the tab's view but kept the fragment; attach makes a new view through
		// onCreateView.
		tab.getFragmentManager().beginTransaction().attach(tab).commit();
		idle();
		grid = (GridView) tab.getView().findViewById(R.id.grid_tongyong);
		// The new grid starts again at 20 and its scroll brings the second page back, ending on
		// 1121 at 21, so paging restarts with the view.
		waitForCount(grid, 20);
		scrollToEnd(grid);
		waitForCount(grid, 22);
		assertEquals("1121", aid(grid, 21));
	}
}
