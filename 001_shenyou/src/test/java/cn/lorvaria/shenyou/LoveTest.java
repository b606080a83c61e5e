/*
 * Drives the notice board screens against the stub API: the board with its one-time notice popup
 * and paging, the post form that returns result 309, and the user's own notices with bump and
 * edit. Helpers wait until a DropDownListView holds a given number of items, read items through
 * its HeaderViewListAdapter, and find the on-screen row of an item by accounting for headers and
 * scroll position. A login is faked by writing uid and userName into the "famineassist"
 * preferences, which also hold the "lovenotice" flag. Some tests hold the stub's answer with a
 * latch to touch old rows while a reload waits.
 */
package cn.lorvaria.shenyou;

import static cn.lorvaria.shenyou.ArticleListTest.headerText;
import static cn.lorvaria.shenyou.ArticleListTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.shenyou.data.LoveData;
import cn.lorvaria.shenyou.usemanager.LoginActivity;
import cn.lorvaria.shenyou.view.DropDownListView;

import stub.api.LoveApi;

import com.ast.qjnn.R;

public class LoveTest extends AppTestCase {

	/**
	 * The same preferences file the tests write the login into and read the lovenotice flag from.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("famineassist", 0);
	}

	/**
	 * Gives 0 while no adapter is set, so waitFor can poll before the first page has arrived.
	 */
	private static int count(DropDownListView list) {
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static LoveData item(DropDownListView list, int i) {
		return (LoveData) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	/** The row on screen that shows item i. */
	private static View row(DropDownListView list, int i) {
		// Child index is item plus header count minus first visible position; with one header and
		// the list at the top, item 1 is child 2, and getChildAt returns null for rows off screen.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Polls until exactly rows items are loaded, so a later page or a reload that adds rows is
	 * waited for too.
	 */
	private DropDownListView loaded(Activity activity, final int rows) throws Exception {
		final DropDownListView list = (DropDownListView) activity.findViewById(R.id.listview);
		waitFor(() -> count(list) == rows);
		return list;
	}

	@Test
	public void boardShowsTheNoticeOncePagesNewestFirstAndCopiesANumber() throws Exception {
		ActivityController<LoveActivity> controller = Robolectric.buildActivity(LoveActivity.class).setup();
		// The notice popup appears only once the window gets focus.
		controller.windowFocusChanged(true);
		PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(notice.isShowing());
		// The ignore button closes the popup and stores lovenotice as false, which the last step
		// of this test relies on.
		click(notice.getContentView().findViewById(R.id.btn_ignore));
		assertFalse(notice.isShowing());
		assertFalse(prefs().getBoolean("lovenotice", true));

		final DropDownListView list = loaded(controller.get(), 20);
		assertEquals("22", item(list, 0).getId());
		View first = row(list, 0);
		assertEquals("QQ号：23014", text(first, R.id.number));
		assertEquals("游戏昵称:可乐", text(first, R.id.name));
		assertEquals("个人介绍：只玩搭配赛", text(first, R.id.desc));
		final ImageView avatar = (ImageView) first.findViewById(R.id.img);
		// ImageLoader hands its answers on 100 ms later
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return avatar.getDrawable() != null && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.love_qq;
		});
		View second = row(list, 1);
		assertEquals("微信号：nuan_21", text(second, R.id.number));
		assertEquals(R.drawable.love_weixin, shadowOf(((ImageView) second.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		click(first.findViewById(R.id.copy));
		ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("23014", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		// Calling onBottom loads page 2 directly, adding two posts up to the oldest, id 1.
		list.onBottom();
		waitFor(() -> count(list) == 22);
		assertEquals("1", item(list, 21).getId());

		// With lovenotice false, a second board gets focus but shows no new popup, so the latest
		// popup is still the first one.
		Robolectric.buildActivity(LoveActivity.class).setup().windowFocusChanged(true);
		assertSame(notice, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void postFormRefusesAnEmptyNumberAndADuplicateAndThePostTopsTheBoard() throws Exception {
		LoveActivity board = Robolectric.buildActivity(LoveActivity.class).setup().get();
		final DropDownListView list = loaded(board, 20);
		// The post form is started for result with request code 309.
		click(board.findViewById(R.id.layout_liuyan));
		IntentForResult started = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(309, started.requestCode);
		final LoveCommitActivity form = Robolectric.buildActivity(LoveCommitActivity.class, started.intent).setup().get();
		// Each checkbox pair acts as a radio pair: checking one unchecks the other, and unchecking
		// the checked one checks its partner.
		CheckBox qq = (CheckBox) form.findViewById(R.id.qq), weixin = (CheckBox) form.findViewById(R.id.weixin);
		CheckBox man = (CheckBox) form.findViewById(R.id.sexman), woman = (CheckBox) form.findViewById(R.id.sexwomen);
		assertTrue(qq.isChecked() && man.isChecked());
		click(weixin);
		click(woman);
		assertTrue(weixin.isChecked() && !qq.isChecked() && woman.isChecked() && !man.isChecked());
		click(woman);
		assertTrue(man.isChecked());
		click(man);
		assertTrue(woman.isChecked() && !man.isChecked());

		// An empty number only shows a toast; a number already on the board is refused and the
		// form stays open.
		click(form.findViewById(R.id.complete));
		assertEquals("联系号码不能为空哦~", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editnub, "nuan_21");
		click(form.findViewById(R.id.complete));
		assertEquals("已存在相似贴，请不要重复提交", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		type(form, R.id.editnub, "nuan_new");
		type(form, R.id.editname, "新人");
		type(form, R.id.editdesc, "求带 & 一起玩");
		click(form.findViewById(R.id.complete));
		assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals(309, shadowOf(form).getResultCode());

		// Passing the form's result back to the board reloads it, with the new post, id 23, on
		// top; type 1 and sex 0 match the weixin and woman boxes left checked.
		shadowOf(board).receiveResult(started.intent, 309, shadowOf(form).getResultIntent());
		waitFor(() -> "23".equals(item(list, 0).getId()));
		LoveData post = item(list, 0);
		assertEquals("1 nuan_new 0 新人 求带 & 一起玩", post.getType() + " " + post.getNumber() + " " + post.getSex() + " "
				+ post.getNick() + " " + post.getIntroduce());
	}

	@Test
	public void myNoticesNeedALoginAndABumpMovesThePostUpForTheDay() throws Exception {
		LoveActivity board = Robolectric.buildActivity(LoveActivity.class).setup().get();
		// Without a uid the button opens LoginActivity; with uid and userName stored it opens the
		// user's notices.
		click(board.findViewById(R.id.tv_mynotice));
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		prefs().edit().putInt("uid", 1001).putString("userName", "xiaoqiao").commit();
		click(board.findViewById(R.id.tv_mynotice));
		Intent started = shadowOf(board).getNextStartedActivity();
		assertEquals(MyLoveNoticeActivity.class.getName(), started.getComponent().getClassName());

		MyLoveNoticeActivity mine = Robolectric.buildActivity(MyLoveNoticeActivity.class, started).setup().get();
		final DropDownListView list = loaded(mine, 2);
		assertEquals("12 5", item(list, 0).getId() + " " + item(list, 1).getId());
		View older = row(list, 1);
		assertEquals(View.VISIBLE, older.findViewById(R.id.btn_frush).getVisibility());
		// Only the older post shows the bump button; after the bump it moves to the top, its bump
		// and edit buttons hide, and the other post keeps its edit button.
		click(older.findViewById(R.id.btn_frush));
		waitForToast("数据更新成功");
		assertEquals("[]", mainThreadRequests.toString());
		waitFor(() -> count(list) == 2 && "5".equals(item(list, 0).getId()));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_frush).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_motify).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_motify).getVisibility());

		pullDown(list); // page 1 again, each post once
		waitFor(() -> headerText(list).equals("下拉刷新"));
		assertEquals(2, count(list));
	}

	@Test
	public void editSavesNickAndIntroductionOnceADay() throws Exception {
		prefs().edit().putInt("uid", 1001).putString("userName", "xiaoqiao").commit();
		// The stored uid alone is enough for this page to load the user's two posts.
		MyLoveNoticeActivity mine = Robolectric.buildActivity(MyLoveNoticeActivity.class).setup().get();
		final DropDownListView list = loaded(mine, 2);
		click(row(list, 1).findViewById(R.id.btn_motify));
		IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();

		LoveMotifyActivity edit = Robolectric.buildActivity(LoveMotifyActivity.class, started.intent).setup().get();
		// The edit form shows the post's number, the boy group only, and the current introduction.
		assertEquals("20685", text(edit.findViewById(android.R.id.content), R.id.tv_number));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.lin_boy).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.lin_girl).getVisibility());
		assertEquals("联盟招人,活跃优先", text(edit.findViewById(android.R.id.content), R.id.editdesc));
		type(edit, R.id.editname, "阿桥");
		type(edit, R.id.editdesc, "每晚九点在线");
		click(edit.findViewById(R.id.complete));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());

		// The latch holds the reload that the result starts, so the taps below reach the old rows
		// before its answer arrives.
		held = new CountDownLatch(1);
		shadowOf(mine).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		for (int i = 0; i < 2; i++) { // the old rows, tapped while the reload waits for its answer
			float y = row(list, i).getTop() + 5;
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, y, 0));
		}
		held.countDown();
		held = null;
		// After the reload the edited post is on top with the new nick and introduction.
		waitFor(() -> count(list) == 2 && "5".equals(item(list, 0).getId()));
		assertEquals("游戏昵称:阿桥", text(row(list, 0), R.id.name));
		assertEquals("个人介绍：每晚九点在线", text(row(list, 0), R.id.desc));

		// A second edit of the same post with the same intent is refused and the form stays open.
		LoveMotifyActivity again = Robolectric.buildActivity(LoveMotifyActivity.class, started.intent).setup().get();
		click(again.findViewById(R.id.complete));
		assertEquals("修改失败，每天只能修改一次！", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void aOnePageBoardIsReplacedByAPullDownThatEnds() throws Exception {
		// Reflection removes two of the stub's 22 posts, leaving 20, so page 1 is also the last
		// page; the pull-down then reloads and the count stays 20.
		Field posts = LoveApi.class.getDeclaredField("posts");
		posts.setAccessible(true);
		((List<?>) posts.get(api.module(LoveApi.class))).subList(0, 2).clear(); // 20 posts: page 1 is the last
		LoveActivity board = Robolectric.buildActivity(LoveActivity.class).setup().get();
		final DropDownListView list = loaded(board, 20);
		pullDown(list);
		waitFor(() -> headerText(list).equals("下拉刷新"));
		assertEquals(20, count(list));
	}
}
