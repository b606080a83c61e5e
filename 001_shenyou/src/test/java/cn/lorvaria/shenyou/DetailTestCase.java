package cn.lorvaria.shenyou;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.dao.CollectDao;
import cn.lorvaria.shenyou.usemanager.LoginActivity;

import com.ast.qjnn.R;
import com.tencent.smtt.sdk.WebView;

/** Helpers of the article detail tests: open an article as the lists do, click, read badges and images, log in. */
public abstract class DetailTestCase extends AppTestCase {

	/** Each test has a new application and data folder: the favourites' singleton is made anew. */
	@Before
	public void freshCollectDao() throws Exception {
		ReflectionHelpers.setStaticField(CollectDao.class, "collectDao", null);
	}

	/**
	 * Opens the article as the lists do (String extras aid, title and litpic) and waits until its
	 * page, fetched off the main thread, is shown.
	 */
	static NewsDetailActivity open(String aid, String title) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		bundle.putString("title", title);
		bundle.putString("litpic", "http://img.example/uploads/a" + aid + ".png");
		intent.putExtras(bundle);
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		for (int wait = 0; wait < 500 && activity.findViewById(R.id.strategy_detail_loading).getVisibility() != View.GONE; wait++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return activity;
	}

	/** Clicks a view that animates before it acts (ButtonClickAnimationUtil). */
	static void clickAnimated(View view) {
		click(view);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(Activity root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The badge that BadgeView puts beside its target. */
	static TextView badge(Activity root, int targetId) {
		return (TextView) ((ViewGroup) root.findViewById(targetId).getParent()).getChildAt(1);
	}

	static int imageRes(Activity root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static ShadowWebView page(NewsDetailActivity activity) {
		return shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.strategy_detail_content_wv)).getView());
	}

	void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usermanage_username)).setText("xiaoqiao");
		((EditText) login.findViewById(R.id.usermanage_passwd)).setText("nuannuan1");
		click(login.findViewById(R.id.usermanage_btn_login));
		waitFor(() -> login.isFinishing());
	}
}
