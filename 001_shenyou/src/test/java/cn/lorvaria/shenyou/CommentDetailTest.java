/*
 * Covers writing, listing and liking comments from both places a user can write one: the popup the
 * article page opens and the send box of CommentListActivity. Tests that need a signed-in user
 * call the inherited login first, and the logged-out cases check that sending starts LoginActivity
 * instead. A text shorter than the minimum the toast names shows that toast and starts nothing.
 * Two tests open a second article or list before sending, to check that a comment goes to the page
 * it was written on and not the one opened last.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.shenyou.usemanager.LoginActivity;

import com.ast.qjnn.R;

public class CommentDetailTest extends DetailTestCase {

	/** Writes a comment in the popup that the write box of the article page opens, and sends it. */
	private static void commentOnPage(NewsDetailActivity activity, int opener, String text) {
		// The opener must show a PopupWindow; the send button inside it submits the text.
		click(activity.findViewById(opener));
		// Popups are tracked on the application's shadow, not in the activity's view tree.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.et_topic_value)).setText(text);
		click(popup.getContentView().findViewById(R.id.btn_topic_send));
	}

	private static CommentListActivity openList(Intent intent) {
		// No idle follows setup here, so callers wait for the list's own load with waitFor.
		return Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
	}

	private static void send(CommentListActivity list, String text) {
		((EditText) list.findViewById(R.id.et_comment_content)).setText(text);
		click(list.findViewById(R.id.btn_send));
	}

	private static ListView rows(CommentListActivity list) {
		// The adapter stays null until the list has comments to show, which the tests use as the
		// sign that rows arrived.
		return (ListView) list.findViewById(R.id.app_comment_list);
	}

	@Test
	public void aCommentFromTheArticlePageShowsUnderItAndMoreOpensTheList() throws Exception {
		login();
		final NewsDetailActivity activity = open("101", "新手入门");
		final ListView comments = (ListView) activity.findViewById(R.id.listview_comment_list);
		// With no comments yet the article's comment list is hidden.
		assertEquals(View.GONE, comments.getVisibility());

		commentOnPage(activity, R.id.btn_write_pinglun, "第一章的搭配很好用");
		// The list appears only after the sent comment comes back.
		waitFor(() -> comments.getVisibility() == View.VISIBLE);
		assertTrue(ShadowToast.showedToast("评论成功"));
		assertEquals(1, comments.getAdapter().getCount());
		// Rows are HashMaps keyed by content and nickname.
		assertEquals("第一章的搭配很好用", ((HashMap<?, ?>) comments.getAdapter().getItem(0)).get("content"));
		assertEquals("xiaoqiao", ((HashMap<?, ?>) comments.getAdapter().getItem(0)).get("nickname"));
		// The comment badge counts the one comment.
		assertEquals("1", badge(activity, R.id.btn_pinglun).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_comment_more).getVisibility());

		click(activity.findViewById(R.id.btn_comment_more));
		// More opens the full list for the same aid and title.
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("101", more.getStringExtra("aid"));
		assertEquals("新手入门", more.getStringExtra("title"));
		final CommentListActivity list = openList(more);
		waitFor(() -> rows(list).getAdapter() != null);
		assertEquals("第一章的搭配很好用", ((HashMap<?, ?>) rows(list).getAdapter().getItem(0)).get("content"));
	}

	@Test
	public void aCommentGoesToTheArticleItWasWrittenOnAfterAnotherWasOpened() throws Exception {
		login();
		NewsDetailActivity first = open("101", "新手入门");
		// A second article page is opened before the comment is written on the first, which must
		// still receive it.
		open("1903", "联盟委托须知");
		commentOnPage(first, R.id.btn_write_pinglun, "第一章的搭配很好用");
		waitForToast("评论成功");
		ListView comments = (ListView) first.findViewById(R.id.listview_comment_list);
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals("第一章的搭配很好用", ((HashMap<?, ?>) comments.getAdapter().getItem(0)).get("content"));
	}

	@Test
	public void theArticlePageRefusesAShortCommentAndSendsALoggedOutUserToLogin() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		// tv_text_write opens the same popup as btn_write_pinglun.
		commentOnPage(activity, R.id.tv_text_write, "太短了");
		// Three characters is refused with the toast, and nothing is started.
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Text long enough but sent while logged out starts LoginActivity.
		commentOnPage(activity, R.id.tv_text_write, "没登录也想评论");
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theCommentListSendsACommentAndADingRaisesItsCount() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("aid", "201").putExtra("title", "竞技场搭配视频");
		final CommentListActivity list = openList(intent);
		// Article 201 has no comments, so the empty view shows first.
		waitFor(() -> list.findViewById(R.id.emety).getVisibility() == View.VISIBLE);

		send(list, "视频里的搭配分数多少");
		waitFor(() -> rows(list).getAdapter() != null);
		assertTrue(ShadowToast.showedToast("评论成功"));
		assertEquals("", ((EditText) list.findViewById(R.id.et_comment_content)).getText().toString());
		// Advances the main looper by one second so tasks delayed up to then have run before the
		// row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View row = rows(list).getChildAt(0);
		assertEquals("视频里的搭配分数多少", ((TextView) row.findViewById(R.id.app_detail_comment_neirong)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.ding_count)).getText().toString());

		clickAnimated(row.findViewById(R.id.ding));
		// One like raises the count to 1 and the control stops taking clicks.
		assertEquals("1", ((TextView) row.findViewById(R.id.ding_count)).getText().toString());
		assertTrue(ShadowToast.showedToast("点赞成功"));
		assertFalse(row.findViewById(R.id.ding).isClickable());
	}

	@Test
	public void theCommentListRefusesAShortCommentAndSendsALoggedOutUserToLogin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("aid", "101").putExtra("title", "新手入门");
		CommentListActivity list = openList(intent);
		// Two characters is refused like three.
		send(list, "短评");
		assertEquals("评论最少5个字哦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		send(list, "没登录也想评论");
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCommentGoesToTheGameOfItsListWhileThatTopicStillLoads() throws Exception {
		login();
		Intent other = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("aid", "201").putExtra("title", "竞技场搭配视频");
		// List 201 is loaded first; it is the list the comment must not reach.
		final CommentListActivity first = openList(other);
		waitFor(() -> first.findViewById(R.id.emety).getVisibility() == View.VISIBLE);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("aid", "101").putExtra("title", "新手入门");
		// Built without visible() and sent with performClick, so the comment goes out while list
		// 101 may still be loading its topic.
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).create().start().resume().get();
		((EditText) list.findViewById(R.id.et_comment_content)).setText("这条评论属于新手入门");
		list.findViewById(R.id.btn_send).performClick();
		final CommentListActivity again = openList(other);
		// Either outcome ends the wait; a null adapter then shows 201 received no comment.
		waitFor(() -> again.findViewById(R.id.emety).getVisibility() == View.VISIBLE || rows(again).getAdapter() != null);
		assertEquals(null, rows(again).getAdapter());
	}
}
