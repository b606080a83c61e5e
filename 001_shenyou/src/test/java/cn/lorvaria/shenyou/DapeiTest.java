/*
 * Exercises the outfit builder DapeitakePage and the saved-outfit screen DaPeimataozhuangPage on
 * the packaged database, using a 400×1400 dp screen so the rows used here have views. The page
 * keeps its type, category and style weights in static fields and DaPeiDao keeps two static
 * singletons, so freshState resets both before every test. Rows are reached as laid-out child
 * views, skipping the list header, and scores are read from their rendered text. Saving starts the
 * saved screen, which openSaved builds from that started intent.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.shenyou.dao.DaPeiDao;
import cn.lorvaria.shenyou.data.DPeiProInfo;

import com.ast.qjnn.R;

/** 搭配页与我的套装,跑在随应用打包的数据库上 */
@Config(qualifiers = "w400dp-h1400dp")
public class DapeiTest extends AppTestCase {

	@Before
	public void freshState() throws Exception {
		// 页面的分类与属性是静态的;每个测试的应用数据目录是新的,数据库单例也要重建
		DapeitakePage.Type = "class";
		// These are the values every test here starts from: class type, the hair category and five
		// style weights in this order.
		DapeitakePage.Class = "头发";
		DapeitakePage.basicarray = new String[] { "simple", "lovely", "lively", "sexy", "warm" };
		// Setting both static fields to null drops any instance opened on an earlier test's data
		// directory.
		for (String name : new String[] { "sqliteDao", "openHelper" }) {
			Field field = DaPeiDao.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	// 侧边栏不带参数启动搭配页
	private static ActivityController<DapeitakePage> build() {
		return Robolectric.buildActivity(DapeitakePage.class,
				new Intent(RuntimeEnvironment.getApplication(), DapeitakePage.class)).setup();
	}

	private static DapeitakePage start() {
		// Idling after setup lets the work posted while the page started fill the list before rows
		// are read.
		DapeitakePage page = build().get();
		idle();
		return page;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PopupWindow latestPopup() {
		// Returns the latest popup shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View popup() {
		return latestPopup().getContentView();
	}

	private static void confirm(View popup) {
		// btn_right is the confirming button of each popup used here.
		click(popup.findViewById(R.id.btn_right));
	}

	private static void tapItem(View parent, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) parent.findViewById(id);
		// Idling first lays out the rows; the child for that position is passed as the clicked
		// view, and position doubles as the id.
		idle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** 点左侧第position个分类 */
	private static void category(Activity page, int position) {
		tapItem(page.getWindow().getDecorView(), R.id.dp_btnlist, position);
	}

	/** 服饰列表第i行(表头之后) */
	private static View row(Activity page, int i) {
		idle();
		ListView list = (ListView) page.findViewById(R.id.listview);
		// Position 0 is the header, so row i is adapter position i + 1, turned into a child index
		// by subtracting the first visible position.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	private static void check(Activity page, int i) {
		click(row(page, i).findViewById(R.id.check_zheng));
	}

	private static void assertItems(Activity page, String... names) {
		idle();
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// getCount includes the header row, hence the minus one.
		assertEquals(names.length, list.getCount() - 1);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((DPeiProInfo) list.getItemAtPosition(i + 1)).getName());
		}
	}

	private static void assertSelection(Activity page, String count, String score) {
		// tv_ycheck holds the count, and the total must agree in both places it is shown.
		assertEquals(count, text(page, R.id.tv_ycheck));
		assertEquals(score, text(page, R.id.tv_scorecount));
		assertEquals(score, text(page, R.id.tv_checkcount));
	}

	private static void save(Activity page, String name) {
		// An empty name is saved as 我的套装, as a later test shows.
		click(page.findViewById(R.id.tv_save));
		((EditText) popup().findViewById(R.id.save_edit)).setText(name);
		confirm(popup());
	}

	private static DaPeimataozhuangPage openSaved(Activity page) {
		// Saving starts the saved-outfit screen, which is built from that very intent.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(DaPeimataozhuangPage.class.getName(), next.getComponent().getClassName());
		DaPeimataozhuangPage saved = Robolectric.buildActivity(DaPeimataozhuangPage.class, next).setup().get();
		idle();
		return saved;
	}

	@Test
	public void aCategoryListsItsItemsByScoreFlipsAndSearches() throws Exception {
		DapeitakePage page = start();
		// Hair is listed by score, highest first.
		assertItems(page, "小清新短发", "和风发髻", "宫廷卷发");
		View first = row(page, 0);
		assertEquals("估值分:3175", text(first, R.id.count));
		// A tap flips the card; 700 ms of looper time lets the flip finish, leaving the back with
		// the style grades.
		click(first);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals(View.GONE, first.findViewById(R.id.info_zhen).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.info_fan).getVisibility());
		assertEquals("简约S", text(first, R.id.simple));

		category(page, 1);
		assertItems(page, "碎花长裙", "晚宴礼服");
		ListView categories = (ListView) page.findViewById(R.id.dp_btnlist);
		// Category 9 expands the left list to 19 entries; category 0 then lists head accessories.
		category(page, 9);
		assertEquals(19, categories.getCount());
		category(page, 0);
		assertItems(page, "小花头饰", "珍珠头饰");
		// Back collapses the list to its 10 top categories and hides itself.
		click(page.findViewById(R.id.backbtn));
		assertEquals(10, categories.getChildCount());
		assertEquals("头发", text(categories.getChildAt(0), R.id.tv_title));
		assertEquals(View.GONE, page.findViewById(R.id.backbtn).getVisibility());

		// Searching within the list keeps only the names that match.
		click(page.findViewById(R.id.search_img));
		assertEquals(View.VISIBLE, page.findViewById(R.id.search_title).getVisibility());
		((EditText) page.findViewById(R.id.searched)).setText("短发");
		click(page.findViewById(R.id.ent_search));
		assertItems(page, "小清新短发");
	}

	@Test
	public void theFirstVisitsOpenTheBasicStylesUntilCancelledAndTheyRescore() throws Exception {
		// Gaining window focus opens the first-visit style popup.
		DapeitakePage page = build().windowFocusChanged(true).get();
		PopupWindow first = latestPopup();
		// Toggling the five other style buttons changes the weights, reversing the hair order and
		// raising the top score from 3175 to 3675.
		for (int id : new int[] { R.id.gorgeous, R.id.mature, R.id.grace, R.id.pure, R.id.cool }) {
			click(first.getContentView().findViewById(id));
		}
		confirm(first.getContentView());
		assertItems(page, "宫廷卷发", "和风发髻", "小清新短发");
		assertEquals("估值分:3675", text(row(page, 0), R.id.count));

		// A second visit opens a new popup; after it is cancelled the order stays default and a
		// third visit opens none, so the latest popup is still the second.
		DapeitakePage again = build().windowFocusChanged(true).get();
		PopupWindow second = latestPopup();
		assertNotSame(first, second);
		click(second.getContentView().findViewById(R.id.btn_cancal));
		assertItems(again, "小清新短发", "和风发髻", "宫廷卷发");
		build().windowFocusChanged(true);
		assertSame(second, latestPopup());
	}

	@Test
	public void specialSportsAndUnionModesRescoreTheList() throws Exception {
		DapeitakePage page = start();
		click(page.findViewById(R.id.specialaa));
		// Grid item 7 of the special popup filters to 12 items, each labelled 和风.
		tapItem(popup(), R.id.pop_grid, 7);
		confirm(popup());
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals(12, list.getCount() - 1);
		for (int i = 1; i < list.getCount(); i++) {
			assertEquals("和风", ((DPeiProInfo) list.getItemAtPosition(i)).getLabel());
		}

		// A stage tab takes two confirmations: the grid popup, then the popup that follows.
		click(page.findViewById(R.id.ba2));
		tapItem(popup(), R.id.pop_grid, 0);
		confirm(popup());
		confirm(popup());
		assertEquals("办公室明星", text(page, R.id.tv_topname));
		// With a stage chosen the basic-style control is hidden and the top item scores 5750.
		assertEquals(View.GONE, page.findViewById(R.id.basisaa).getVisibility());
		assertItems(page, "宫廷卷发", "和风发髻", "小清新短发");
		assertEquals("估值分:5750", text(row(page, 0), R.id.count));

		// A union stage shows unmen_ll: unmen_tv2 narrows to one item, and unmen_tv brings back
		// all three, four rows with the header.
		click(page.findViewById(R.id.ba3));
		tapItem(popup(), R.id.pop_grid, 1);
		confirm(popup());
		confirm(popup());
		assertEquals("樱花祭", text(page, R.id.tv_topname));
		assertEquals(View.VISIBLE, page.findViewById(R.id.unmen_ll).getVisibility());
		click(page.findViewById(R.id.unmen_tv2));
		assertItems(page, "和风发髻");
		click(page.findViewById(R.id.unmen_tv));
		assertEquals(4, ((ListView) page.findViewById(R.id.listview)).getCount());
	}

	@Test
	public void aChapterStageScoresAllFiveAttributes() throws Exception {
		DapeitakePage page = start();
		click(page.findViewById(R.id.ba4));
		tapItem(popup(), R.id.pop_grid, 0);
		confirm(popup());
		confirm(popup());
		// The stage name is shown with a trailing space.
		assertEquals("1-1 ", text(page, R.id.tv_topname));
		// 清新学院:简约×2 可爱×2 活泼×1 清纯×1 保暖×1 = 2100+1300+825+825+650
		assertItems(page, "小清新短发", "和风发髻", "宫廷卷发");
		assertEquals("估值分:5700", text(row(page, 0), R.id.count));
	}

	@Test
	public void checkingAddsToTheSelectionWithItsTotal() throws Exception {
		DapeitakePage page = start();
		check(page, 0);
		// One hair item selected: 3175 appears as both total and score.
		assertSelection(page, "1", "3175");
		// dp_tongji opens the selected-items panel.
		click(page.findViewById(R.id.dp_tongji));
		assertEquals(View.VISIBLE, page.findViewById(R.id.dp_yixuan).getVisibility());
		category(page, 3);
		check(page, 0);
		// 3175 plus 4525 from the category 3 item gives 7700, and the panel lists both, 和风小褂
		// second.
		assertSelection(page, "2", "7700");
		idle();
		ListView selected = (ListView) page.findViewById(R.id.yix_list);
		assertEquals(2, selected.getChildCount());
		assertEquals("和风小褂", text(selected.getChildAt(1), R.id.tv_name));
	}

	@Test
	public void aCoatIsRefusedBesideATopOrABottomAndTheReverse() throws Exception {
		DapeitakePage page = start();
		category(page, 3);
		// With the category 3 item selected, the category 2 check is refused: one item, still
		// 4525.
		check(page, 0);
		category(page, 2);
		check(page, 0);
		assertSelection(page, "1", "4525");

		page = start();
		// The reverse: after category 2, the category 4 item is refused, so the count stays 1.
		category(page, 2);
		check(page, 0);
		category(page, 4);
		check(page, 0);
		assertEquals("1", text(page, R.id.tv_ycheck));
	}

	@Test
	public void uncheckingRemovesThatItem() throws Exception {
		DapeitakePage page = start();
		// 1400 for both, then 0 once the first is unchecked, so the first is worth 1400 and the
		// second 0.
		category(page, 9);
		assertItems(page, "小花腰饰", "珍珠腰饰");
		check(page, 0);
		check(page, 1);
		assertSelection(page, "2", "1400");
		check(page, 0);
		assertSelection(page, "1", "0");
	}

	@Test
	public void savingStoresTheOutfitAndListsItAndNothingSelectedIsRefused() throws Exception {
		DapeitakePage page = start();
		// Saving with nothing selected shows a toast and opens nothing.
		click(page.findViewById(R.id.tv_save));
		confirm(popup());
		assertEquals("您还没选择套装，请继续选择套装！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());

		check(page, 0);
		save(page, "约会装");
		DaPeimataozhuangPage saved = openSaved(page);
		View row = ((ListView) saved.findViewById(R.id.lv_listview)).getChildAt(0);
		assertEquals("约会装", text(row, R.id.tv_name));
		// The saved row shows today's date as yyyy-MM-dd and the item's 3175.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_time));
		assertEquals("3175", text(row, R.id.tv_count));
	}

	@Test
	public void aSavedOutfitOpensWithItsOwnTotalsAndTheCrossDeletesIt() throws Exception {
		DapeitakePage page = start();
		// Toggling grace in the basic popup puts 和风发髻 first.
		click(page.findViewById(R.id.basisaa));
		click(popup().findViewById(R.id.grace));
		confirm(popup());
		assertItems(page, "和风发髻", "小清新短发", "宫廷卷发");
		check(page, 0);
		save(page, "通勤");
		// After the first save, row 2 is checked and saved with an empty name, giving a second
		// outfit named by default.
		check(page, 2);
		save(page, "");
		DaPeimataozhuangPage saved = openSaved(page);
		ListView list = (ListView) saved.findViewById(R.id.lv_listview);
		assertEquals(2, list.getChildCount());

		// The second outfit's five attribute lines add up to its total: 0 + 0 + 1050 + 650 + 0 =
		// 1700.
		tapItem(saved.getWindow().getDecorView(), R.id.lv_listview, 1);
		View detail = saved.findViewById(R.id.re_details);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals("我的套装", text(detail, R.id.tv_name));
		assertEquals("1700", text(detail, R.id.tv_count));
		assertEquals("简约：0", text(detail, R.id.tv_pro1));
		assertEquals("可爱：0", text(detail, R.id.tv_pro2));
		assertEquals("优雅：1050", text(detail, R.id.tv_pro3));
		assertEquals("性感：650", text(detail, R.id.tv_pro4));
		assertEquals("保暖：0", text(detail, R.id.tv_pro5));
		idle();
		View cloth = ((AdapterView<?>) saved.findViewById(R.id.gv_context)).getChildAt(0);
		assertNotNull(cloth);
		assertEquals("宫廷卷发", text(cloth, R.id.tv_name));
		// The first back only closes the detail; the activity stays.
		click(saved.findViewById(R.id.btn_back));
		assertEquals(View.GONE, saved.findViewById(R.id.re_details).getVisibility());
		assertFalse(saved.isFinishing());

		// The cross deletes the first outfit from the list and from the database, as a fresh
		// screen finds one left.
		click(list.getChildAt(0).findViewById(R.id.iv_xx));
		assertEquals(1, list.getCount());
		DaPeimataozhuangPage reopened = Robolectric.buildActivity(DaPeimataozhuangPage.class).setup().get();
		assertEquals(1, ((ListView) reopened.findViewById(R.id.lv_listview)).getCount());
		// With no detail open, back finishes the screen.
		click(saved.findViewById(R.id.btn_back));
		assertTrue(saved.isFinishing());
	}

	@Test
	public void confirmingATabAfterTheAccessoriesBringsBackTheCategoriesAndHair() throws Exception {
		DapeitakePage page = start();
		category(page, 9);
		category(page, 0);
		assertItems(page, "小花头饰", "珍珠头饰");
		// Confirming the first tab from the accessories restores the top categories and hair at
		// 3175.
		click(page.findViewById(R.id.ba1));
		confirm(popup());
		assertEquals(View.GONE, page.findViewById(R.id.backbtn).getVisibility());
		assertItems(page, "小清新短发", "和风发髻", "宫廷卷发");
		assertEquals("估值分:3175", text(row(page, 0), R.id.count));
		category(page, 1);
		assertItems(page, "碎花长裙", "晚宴礼服");
	}

	@Test
	public void confirmingAStageTabUntappedScoresTheStageItNames() throws Exception {
		DapeitakePage page = start();
		click(page.findViewById(R.id.ba2));
		// Confirming with no grid tap scores the stage the tab names, as grid item 0 did: 5750
		// here and 5700 for the chapter tab.
		confirm(popup());
		confirm(popup());
		assertEquals("办公室明星", text(page, R.id.tv_topname));
		assertItems(page, "宫廷卷发", "和风发髻", "小清新短发");
		assertEquals("估值分:5750", text(row(page, 0), R.id.count));

		click(page.findViewById(R.id.ba4));
		confirm(popup());
		confirm(popup());
		assertItems(page, "小清新短发", "和风发髻", "宫廷卷发");
		assertEquals("估值分:5700", text(row(page, 0), R.id.count));
	}

	private static CheckBox box(Activity page, int i) {
		return (CheckBox) row(page, i).findViewById(R.id.check_zheng);
	}

	/**
	 * A 480 dp screen makes the 12 filtered rows scroll, so row views get reused.
	 */
	@Test
	@Config(qualifiers = "w400dp-h480dp")
	public void eachBoxShowsWhetherItsOwnItemIsSelected() throws Exception {
		DapeitakePage page = start();
		click(page.findViewById(R.id.specialaa));
		tapItem(popup(), R.id.pop_grid, 7);
		confirm(popup());
		check(page, 0);
		View first = row(page, 0);
		ListView list = (ListView) page.findViewById(R.id.listview);
		// 往下滚,第一行的视图移出后被复用给后面的条目
		for (int i = 0; i < 4; i++) {
			list.scrollListBy(100);
			idle();
		}
		// The first row's view is still a child, now showing another item, and must not keep its
		// check.
		assertTrue(list.indexOfChild(first) >= 0);
		assertFalse(((CheckBox) first.findViewById(R.id.check_zheng)).isChecked());

		page = start();
		// In hair, checking row 1 leaves row 0 unchecked.
		check(page, 0);
		check(page, 1);
		assertFalse(box(page, 0).isChecked());
		assertTrue(box(page, 1).isChecked());
		category(page, 3);
		check(page, 0);
		// The refused category 2 check leaves its box clear and the count at 2: hair plus category
		// 3.
		category(page, 2);
		check(page, 0);
		assertFalse(box(page, 0).isChecked());
		assertEquals("2", text(page, R.id.tv_ycheck));
	}
}
