/*
 * Exercises NewsDetailActivity through the helpers of DetailTestCase: each test opens an article
 * by its aid and title, then checks what the screen shows and what it starts when its buttons, its
 * page's JavaScript bridge or its web client are used. The page is reached through page(activity),
 * whose recorded last URL and back-call count show what the activity asked the page to do. Vote
 * counts and collected articles are checked where they end up as well as on screen: in
 * api.articles and in CollectDao.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;

import cn.lorvaria.shenyou.dao.CollectDao;
import cn.lorvaria.shenyou.util.StringUtils;

import com.tencent.smtt.sdk.WebView;

import com.ast.qjnn.R;

public class NewsDetailTest extends DetailTestCase {

	@Test
	public void showsTheArticleLoadsItsPageAndGoesBackOrSearches() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		assertEquals("新手入门:第一章通关搭配", text(activity, R.id.strategy_detail_name_tv));
		// The expected time is built with StringUtils.friendly_time2 from the same timestamp, so
		// the check follows that helper's format instead of fixing a text.
		assertEquals(StringUtils.friendly_time2("1765900000"), text(activity, R.id.strategy_detail_time_tv));
		// The article's own aid, 101, is the aid parameter of the loaded page URL.
		assertEquals("http://zhushouapi.portal.example/index.php?m=Article&a=show&aid=101", page(activity).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.fullscreen_btn).getVisibility());

		click(activity.findViewById(R.id.btn_search));
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchPage.class.getName(), search.getComponent().getClassName());
		// A default of 0 makes a missing typeid extra fail rather than match.
		assertEquals(31145, search.getIntExtra("typeid", 0));

		// The back button has two branches: while the page can go back it steps back once and the
		// activity stays open; once it cannot, the activity finishes. Toggling setCanGoBack
		// reaches each branch in turn.
		page(activity).setCanGoBack(true);
		click(activity.findViewById(R.id.strategy_detail_back_img));
		assertEquals(1, page(activity).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		page(activity).setCanGoBack(false);
		click(activity.findViewById(R.id.strategy_detail_back_img));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsThePageText() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		click(activity.findViewById(R.id.strategy_detail_share_img));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send intent travels inside the chooser's EXTRA_INTENT; only the presence of the link
		// in its text is checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://android.portal.example/soft/100681.html"));
	}

	@Test
	public void anImageOfThePageOpensThePreview() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		// The activity registers a JavaScript interface under the name imagelistner;
		// openImage(String[], int) is called by reflection, as page script would call it, since
		// only the bridge object is reachable here.
		Object bridge = page(activity).getJavascriptInterface("imagelistner");
		String[] images = { "http://img.example/uploads/a101.png", "http://img.example/uploads/v201.png" };
		bridge.getClass().getMethod("openImage", String[].class, int.class).invoke(bridge, images, 1);
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Index 1 and the second URL show that the tapped position and the whole list reach
		// ImagePreviewActivity unchanged.
		assertEquals(1, preview.getIntExtra("index", 0));
		assertEquals(images[1], preview.getStringArrayExtra("urls")[1]);
	}

	@Test
	public void dingAndCaiAreCountedAndASecondCaiIsRefused() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		// Counts arrive asynchronously, so the cai badge is awaited first; article 101 starts at
		// ding 12 and cai 1, with the content_ding2 icon.
		waitFor(() -> badge(activity, R.id.btn_cai).getText().toString().equals("1"));
		assertEquals("12", badge(activity, R.id.btn_ding).getText().toString());
		assertEquals(R.drawable.content_ding2, imageRes(activity, R.id.btn_ding));

		// Ding goes 12 to 13 and cai 1 to 2, with no request on the main thread; the second cai is
		// refused at once, and the server's counts of 13 and 2 show it was never sent.
		clickAnimated(activity.findViewById(R.id.btn_ding));
		waitForToast("顶赞成功");
		assertEquals("13", badge(activity, R.id.btn_ding).getText().toString());
		clickAnimated(activity.findViewById(R.id.btn_cai));
		waitForToast("踩踏成功");
		assertEquals("2", badge(activity, R.id.btn_cai).getText().toString());
		assertEquals("[]", mainThreadRequests.toString());
		clickAnimated(activity.findViewById(R.id.btn_cai));
		assertEquals("请脚下留情，不能重复踩踏!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", badge(activity, R.id.btn_cai).getText().toString());
		assertEquals(13, api.articles.find("101").getInt("ding"));
		assertEquals(2, api.articles.find("101").getInt("cai"));

		// Article 202 has no votes yet, so its ding badge stays GONE until the first ding, which
		// shows it with 1.
		NewsDetailActivity unvoted = open("202", "联盟委托视频合集");
		assertEquals(View.GONE, badge(unvoted, R.id.btn_ding).getVisibility());
		clickAnimated(unvoted.findViewById(R.id.btn_ding));
		waitFor(() -> badge(unvoted, R.id.btn_ding).getVisibility() == View.VISIBLE);
		assertEquals("1", badge(unvoted, R.id.btn_ding).getText().toString());
	}

	@Test
	public void collectSavesTheArticleAndASecondTapRemovesIt() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		// Reopening article 101 shows the collected icon, so the activity reads the collect state
		// from CollectDao when it opens; the second tap deletes the row.
		assertEquals(R.drawable.icon_collect, imageRes(activity, R.id.strategy_detail_collect_img));
		click(activity.findViewById(R.id.strategy_detail_collect_img));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_collected, imageRes(activity, R.id.strategy_detail_collect_img));
		assertEquals("新手入门", CollectDao.getInstance(activity).queryCollectData(101).get(0).getTitle());

		NewsDetailActivity again = open("101", "新手入门");
		assertEquals(R.drawable.icon_collected, imageRes(again, R.id.strategy_detail_collect_img));
		click(again.findViewById(R.id.strategy_detail_collect_img));
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_collect, imageRes(again, R.id.strategy_detail_collect_img));
		assertEquals(0, CollectDao.getInstance(activity).queryCollectData(101).size());
	}

	@Test
	public void aPageOpenedByUrlAloneShowsAndFollowsItsLinksInside() throws Exception {
		// Only a title and a url are given, no aid: the title goes to the name view and links load
		// inside the same page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("title", "活动").putExtra("url", "http://www.example/a.html");
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals("活动", text(activity, R.id.strategy_detail_name_tv));
		// The com.tencent.smtt.sdk WebView's getView yields the platform android.webkit.WebView
		// that the web client's callback takes.
		android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.strategy_detail_content_wv)).getView();
		assertTrue(page(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example/b.html"));
		assertEquals("http://www.example/b.html", page(activity).getLastLoadedUrl());
	}

	@Test
	public void aLinkInAnArticleGoesToTheSystemAloneEvenWithNoAppForIt() throws Exception {
		NewsDetailActivity activity = open("101", "新手入门");
		android.webkit.WebView view = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.strategy_detail_content_wv)).getView();
		// Inside an article a link is handed to the system as an intent carrying the URL as data
		// instead of loading in the page.
		assertTrue(page(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example/b.html"));
		assertEquals("http://www.example/b.html", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes an intent that no activity resolves throw; the last call has
		// no assertion and passes only if the activity handles that case without the error
		// escaping.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		page(activity).getWebViewClient().shouldOverrideUrlLoading(view, "nosuchscheme:x");
	}
}
