package cn.lorvaria.shenyou;

import static cn.lorvaria.shenyou.ArticleListTest.aid;
import static cn.lorvaria.shenyou.ArticleListTest.scrollToEnd;
import static cn.lorvaria.shenyou.ArticleListTest.shown;
import static cn.lorvaria.shenyou.ArticleListTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ast.qjnn.R;

/**
 * SearchPage: the hot keywords, a tapped or typed keyword searched in the default category or in
 * the caller's, the next page on scroll, the refused empty search and the server being down.
 */
public class SearchPageTest extends AppTestCase {

	/** Searches and waits until the request, made off the main thread, has been answered. */
	private void search(final SearchPage page, String keyword) throws Exception {
		((EditText) page.findViewById(R.id.searched)).setText(keyword);
		click(page.findViewById(R.id.btn_search));
		waitFor(() -> !shown(page, R.id.progress_gift));
		assertEquals("[]", mainThreadRequests.toString());
	}

	@Test
	public void aTappedKeywordSearchesTheDefaultCategoryAndARowOpensTheDetail() throws Exception {
		SearchPage page = start(SearchPage.class, new Intent());
		final GridView keys = (GridView) page.findViewById(R.id.gd_key);
		waitFor(() -> keys.getCount() == 4);
		assertEquals("搭配", keys.getItemAtPosition(0));
		keys.performItemClick(null, 0, 0);
		waitFor(() -> !shown(page, R.id.progress_gift));
		assertEquals("[]", mainThreadRequests.toString());
		assertFalse(shown(page, R.id.rl_key));
		assertTrue(shown(page, R.id.rl_content));
		assertEquals("搭配", ((EditText) page.findViewById(R.id.searched)).getText().toString());
		ListView results = (ListView) page.findViewById(R.id.lv_gift);
		assertEquals(2, results.getCount()); // 23065's articles with 搭配 in the title, no footer
		assertEquals("1901", aid(results, 0));

		results.performItemClick(null, 1, 1);
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals("cn.lorvaria.shenyou.NewsDetailActivity", detail.getComponent().getClassName());
		JSONObject stored = api.articles.find("1902");
		assertEquals("1902", detail.getStringExtra("aid"));
		assertEquals(stored.getString("title"), detail.getStringExtra("title"));
		assertEquals(stored.getString("litpic"), detail.getStringExtra("litpic"));
	}

	@Test
	public void anEmptySearchIsRefusedAndAnUnknownWordShowsNoResult() throws Exception {
		SearchPage page = start(SearchPage.class, new Intent());
		search(page, "  ");
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(page, R.id.progress_gift));
		search(page, "每日一答"); // only outside the default category
		assertTrue(shown(page, R.id.tv_noResult));
		assertFalse(shown(page, R.id.lv_gift));
	}

	@Test
	public void withIntenttypeItSearchesTheCallersCategoryAndPagesOnScroll() throws Exception {
		// as TujianPage's daily tab starts it
		Intent intent = new Intent().putExtra("typeid", 35102).putExtra("type", "typeid").putExtra("intenttype", 1);
		SearchPage page = start(SearchPage.class, intent);
		assertTrue(shown(page, R.id.rl_content));
		assertFalse(shown(page, R.id.rl_key));
		assertEquals(0, ((GridView) page.findViewById(R.id.gd_key)).getCount());

		search(page, "每日一答");
		ListView results = (ListView) page.findViewById(R.id.lv_gift);
		assertEquals(20 + 1, results.getCount()); // with the loading footer
		scrollToEnd(results);
		waitFor(() -> results.getItemAtPosition(20) != null); // the last row came, the footer went
		assertEquals(21, results.getCount());
		assertEquals("[]", mainThreadRequests.toString());
		assertEquals("1121", aid(results, 20));
		scrollToEnd(results);
		assertEquals(21, results.getCount());

		search(page, "每日一答");
		search(page, "每日一答");
		assertEquals(20 + 1, results.getCount()); // one footer, however often searched
		search(page, "第1期");
		assertEquals(1, results.getCount()); // one page: no footer
	}

	@Test
	public void touchingTheOldRowsWhileANewSearchLoadsIsHarmless() throws Exception {
		Intent intent = new Intent().putExtra("typeid", 35102).putExtra("type", "typeid").putExtra("intenttype", 1);
		SearchPage page = start(SearchPage.class, intent);
		search(page, "每日一答");
		ListView results = (ListView) page.findViewById(R.id.lv_gift);
		assertEquals(20 + 1, results.getCount());
		((EditText) page.findViewById(R.id.searched)).setText("第");
		held = new CountDownLatch(1);
		page.findViewById(R.id.btn_search).performClick();
		drag(results); // before the answer comes
		held.countDown();
		held = null;
		waitFor(() -> !shown(page, R.id.progress_gift));
		assertEquals(20 + 1, results.getCount()); // page 1 of 22, and no second page asked for by the drag
		assertEquals("101", aid(results, 0));
	}

	/** Touches the third row, drags it up and holds it before letting go, as a user does while waiting. */
	static void drag(ListView list) {
		float x = list.getWidth() / 2f, y = list.getChildAt(2).getTop() + 5;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void theKeywordsTakeTheErrorBranchWhenTheServerIsDown() throws Exception {
		api.stop();
		SearchPage page = start(SearchPage.class, new Intent());
		waitForToast("网络状态不好哦,请检查网络是否正常");
		assertEquals(0, ((GridView) page.findViewById(R.id.gd_key)).getCount());
	}

	@Test
	public void theFieldKeepsItsHintWhenItLosesTheFocusItHadFromTheStart() throws Exception {
		SearchPage page = start(SearchPage.class, new Intent());
		EditText field = (EditText) page.findViewById(R.id.searched);
		CharSequence hint = field.getHint();
		page.findViewById(R.id.btn_search).requestFocus(); // the field is focused before its listener is set
		assertEquals(hint, field.getHint());
	}
}
