/*
 * Tests the video button of NewsDetailActivity and the two screens behind it. Article 201 with one
 * video opens FullScreenVideo directly, 202 with several opens VidoListActivity whose rows each
 * start FullScreenVideo, and 1101 without video keeps the button hidden. FullScreenVideo is driven
 * through the WebChromeClient it installed on its own WebView.
 */
package cn.lorvaria.shenyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ast.qjnn.R;

public class VideoDetailTest extends DetailTestCase {

	@Test
	public void theOnlyVideoPlaysFullScreen() throws Exception {
		NewsDetailActivity article = open("201", "竞技场搭配视频");
		assertEquals(View.VISIBLE, article.findViewById(R.id.fullscreen_btn).getVisibility());
		click(article.findViewById(R.id.fullscreen_btn));
		Intent play = shadowOf(article).getNextStartedActivity();
		assertEquals(FullScreenVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("http://video.example/media/v201.mp4", play.getStringExtra("url"));

		// The intent the article started is reused, so FullScreenVideo gets exactly the url extra
		// the article set.
		FullScreenVideo video = Robolectric.buildActivity(FullScreenVideo.class, play).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) video.findViewById(R.id.webView);
		assertEquals("http://video.example/media/v201.mp4", shadowOf(web).getLastLoadedUrl());
		// the page's player goes full screen, and back, through the WebView that FullScreenVideo set up
		View player = new View(video);
		// The callback lambda is an empty CustomViewCallback. Showing the custom view puts the
		// player at index 0 of videoLayout, hides nonVideoLayout and sets FLAG_FULLSCREEN; hiding
		// it restores the layout and clears the flag.
		shadowOf(web).getWebChromeClient().onShowCustomView(player, () -> {});
		assertEquals(player, ((ViewGroup) video.findViewById(R.id.videoLayout)).getChildAt(0));
		assertEquals(View.INVISIBLE, video.findViewById(R.id.nonVideoLayout).getVisibility());
		assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		shadowOf(web).getWebChromeClient().onHideCustomView();
		assertEquals(View.VISIBLE, video.findViewById(R.id.nonVideoLayout).getVisibility());
		assertEquals(0, video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		click(video.findViewById(R.id.btn_back));
		assertTrue(video.isFinishing());
	}

	@Test
	public void severalVideosOpenTheListWhoseRowsPlayEach() throws Exception {
		NewsDetailActivity article = open("202", "联盟委托视频合集");
		click(article.findViewById(R.id.fullscreen_btn));
		Intent listIntent = shadowOf(article).getNextStartedActivity();
		assertEquals(VidoListActivity.class.getName(), listIntent.getComponent().getClassName());

		VidoListActivity list = Robolectric.buildActivity(VidoListActivity.class, listIntent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.list);
		// Row labels count from 1, so position 1 reads 视频 2 and plays the second URL, v202b.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("视频 2", ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString());
		shadowOf(rows).performItemClick(1);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(FullScreenVideo.class.getName(), play.getComponent().getClassName());
		assertEquals("http://video.example/media/v202b.mp4", play.getStringExtra("url"));
	}

	@Test
	public void anArticleWithoutVideoKeepsTheButtonHiddenAfterTurningTheDevice() throws Exception {
		NewsDetailActivity article = open("1101", "每日一答:第1期");
		// The qualifiers are switched to landscape and back, and onConfigurationChanged is called
		// after each switch so the activity handles both orientations; the button must still be
		// GONE at the end.
		RuntimeEnvironment.setQualifiers("+land");
		article.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		RuntimeEnvironment.setQualifiers("+port");
		article.onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(View.GONE, article.findViewById(R.id.fullscreen_btn).getVisibility());
	}
}
