/*
 * Tests the login, register and password-recovery pages against the stub API. Each page checks its
 * fields in a fixed order and shows one toast per refusal; a valid request runs off the main
 * thread, so the tests wait for a toast or for the page to finish. Login and register write to the
 * famineassist preferences, and register hands name and password back to login as a result with
 * code 1. Further tests cancel the progress dialog, stop the server and feed NetAddress replies
 * that lack fields.
 */
package cn.lorvaria.shenyou.usemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.lorvaria.shenyou.AppTestCase;
import cn.lorvaria.shenyou.util.NetAddress;

import com.ast.qjnn.R;

public class AccountTest extends AppTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the pages keep uid, userName and password in this file.
	 */
	private SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("famineassist", 0);
	}

	/**
	 * Returns right after the tap without waiting, so each caller waits for the outcome it
	 * expects.
	 */
	private LoginActivity login(String name, String password, boolean remember) throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.usermanage_username, name);
		type(activity, R.id.usermanage_passwd, password);
		((CheckBox) activity.findViewById(R.id.check_rememberpwd)).setChecked(remember);
		click(activity.findViewById(R.id.usermanage_btn_login));
		return activity;
	}

	@Test
	public void loginStoresTheUserAndRemembersThePassword() throws Exception {
		final LoginActivity activity = login("xiaoqiao", "nuannuan1", true);
		// Success is seen by the activity finishing, which only happens once the server's answer
		// has been handled.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("恭喜，您已经登录成功！"));
		SharedPreferences prefs = prefs(activity);
		// The server gives this user uid 1001; with remember set the password is stored too, and a
		// new LoginActivity fills both fields from these preferences.
		assertEquals(1001, prefs.getInt("uid", 0));
		assertEquals("xiaoqiao", prefs.getString("userName", ""));
		assertEquals("nuannuan1", prefs.getString("password", ""));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("xiaoqiao", ((EditText) again.findViewById(R.id.usermanage_username)).getText().toString());
		assertEquals("nuannuan1", ((EditText) again.findViewById(R.id.usermanage_passwd)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
		// An empty name is refused before the password is looked at; both refusals are read right
		// after the tap, with no request made.
		LoginActivity empty = login("", "x", false);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(empty, R.id.usermanage_username, "xiaoqiao");
		type(empty, R.id.usermanage_passwd, "");
		click(empty.findViewById(R.id.usermanage_btn_login));
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

		// A wrong password shows the server's message, keeps the page open and stores no uid, so
		// the default 0 comes back.
		final LoginActivity wrong = login("xiaoqiao", "wrong", false);
		waitForToast("密码错误");
		assertFalse(wrong.isFinishing());
		assertEquals(0, prefs(wrong).getInt("uid", 0));
	}

	@Test
	public void registerReturnsNameAndPasswordToLogin() throws Exception {
		// The controller is kept so its LoginActivity can receive the register result later.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		click(login.get().findViewById(R.id.usermanage_btn_reg));
		Intent started = shadowOf(login.get()).getNextStartedActivity();
		assertEquals(UserRegistPage.class.getName(), started.getComponent().getClassName());

		// The started intent is reused, so the register page is built as login launched it.
		final UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class, started).setup().get();
		type(page, R.id.et_usermanage_username, "new@mail.example");
		type(page, R.id.et_regist_passwd, "secret9");
		type(page, R.id.et_usermanage_nickname, "xinren");
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("恭喜，您已注册成功！"));
		assertEquals("new@mail.example", prefs(page).getString("userName", ""));
		Intent result = shadowOf(page).getResultIntent();
		assertEquals(1, shadowOf(page).getResultCode());

		// The result is fed back with the same request intent and code 1; login fills its name
		// field with the nickname, not the email, and the server holds the email under that
		// nickname.
		shadowOf(login.get()).receiveResult(started, 1, result);
		assertEquals("xinren", ((EditText) login.get().findViewById(R.id.usermanage_username)).getText().toString());
		assertEquals("secret9", ((EditText) login.get().findViewById(R.id.usermanage_passwd)).getText().toString());
		assertEquals("new@mail.example", api.module(stub.api.AccountApi.class).find("username", "xinren").getString("email"));
	}

	@Test
	public void registerValidatesEachFieldAndRefusesATakenEmail() throws Exception {
		// The checks run in order: empty email, malformed email, empty password, empty nickname,
		// then the unchecked agreement; each later check is only reached once the earlier fields
		// pass.
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class).setup().get();
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		assertEquals("注册邮箱不能为空！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_usermanage_username, "not-an-email");
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		assertEquals("注册邮箱输入不正确!", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_usermanage_username, "momo@mail.example");
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_regist_passwd, "pw1234");
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.et_usermanage_nickname, "momo2");
		((CheckBox) page.findViewById(R.id.check_zhucexieyi)).setChecked(false);
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		assertEquals("请勾选同意并已阅读注册协议!", ShadowToast.getTextOfLatestToast());
		((CheckBox) page.findViewById(R.id.check_zhucexieyi)).setChecked(true);
		click(page.findViewById(R.id.btn_usermanage_btn_reg));
		waitForToast("该邮箱已被注册");
		assertFalse(page.isFinishing());

		// Tapping the agreement text opens UserRegistAgreePage.
		click(page.findViewById(R.id.tv_login_registargen));
		assertEquals(UserRegistAgreePage.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returnPasswordChecksTheEmailAndShowsTheAnswer() throws Exception {
		// Recovery is checked in order: empty email, an address without @, an unregistered address
		// (page stays), then a registered one, after which the page finishes with the sent-mail
		// toast.
		final UserReturnPwdPage page = Robolectric.buildActivity(UserReturnPwdPage.class).setup().get();
		click(page.findViewById(R.id.btn_login_returnpwd_submit));
		assertEquals("注册邮箱不能为空！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.usermanage_username_returnpwd, "nobody");
		click(page.findViewById(R.id.btn_login_returnpwd_submit));
		assertEquals("注册邮箱输入不正确!", ShadowToast.getTextOfLatestToast());
		type(page, R.id.usermanage_username_returnpwd, "nobody@mail.example");
		click(page.findViewById(R.id.btn_login_returnpwd_submit));
		waitForToast("该邮箱没有注册");
		assertFalse(page.isFinishing());
		type(page, R.id.usermanage_username_returnpwd, "momo@mail.example");
		click(page.findViewById(R.id.btn_login_returnpwd_submit));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.isFinishing();
			}
		});
		assertTrue(ShadowToast.showedToast("密码成功发送您邮箱，请立即登录邮箱重置密码，三天内如不处理示为重置无效"));
	}

	/** Taps again after cancelling the dialog: both answers come; then a failed request. */
	private void tapAfterCancelThenFail(Activity page, int button, String answer, String failure) throws Exception {
		// The first tap skips the click helper, so its dialog is cancelled while the request is
		// still in flight; the second tap then goes through normally.
		page.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().cancel();
		click(page.findViewById(button));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The callers fill their fields validly, so no refusal toast comes first and two
				// toasts mean both requests answered despite the cancel.
				return ShadowToast.shownToastCount() == 2;
			}
		});
		assertEquals(answer, ShadowToast.getTextOfLatestToast());
		// With the server stopped, the third tap must end in the failure toast and leave no dialog
		// showing.
		api.stop();
		click(page.findViewById(button));
		waitForToast(failure);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginAnswersAfterACancelledDialogAndReportsAFailedRequest() throws Exception {
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(page, R.id.usermanage_username, "xiaoqiao");
		type(page, R.id.usermanage_passwd, "wrong");
		tapAfterCancelThenFail(page, R.id.usermanage_btn_login, "密码错误", "请检查网络是否正常,登录失败");
	}

	@Test
	public void registerAnswersAfterACancelledDialogAndReportsAFailedRequest() throws Exception {
		UserRegistPage page = Robolectric.buildActivity(UserRegistPage.class).setup().get();
		type(page, R.id.et_usermanage_username, "momo@mail.example");
		type(page, R.id.et_regist_passwd, "pw1234");
		type(page, R.id.et_usermanage_nickname, "momo2");
		tapAfterCancelThenFail(page, R.id.btn_usermanage_btn_reg, "该邮箱已被注册", "请检查网络是否正常,注册失败");
	}

	@Test
	public void returnPasswordAnswersAfterACancelledDialogAndReportsAFailedRequest() throws Exception {
		UserReturnPwdPage page = Robolectric.buildActivity(UserReturnPwdPage.class).setup().get();
		type(page, R.id.usermanage_username_returnpwd, "nobody@mail.example");
		tapAfterCancelThenFail(page, R.id.btn_login_returnpwd_submit, "该邮箱没有注册", "请检查网络是否正常,密码找回失败");
	}

	@Test
	public void repliesMissingAFieldEndAsAFailure() throws Exception {
		// Parsing runs on its own daemon thread joined for at most five seconds, so a call that
		// blocks fails the isAlive check instead of hanging the run, and a stuck thread cannot
		// keep the JVM alive.
		final Object[][] parsed = new Object[2][];
		Thread parse = new Thread() {
			@Override
			public void run() {
				try {
					// The login reply has a status but no other fields; the register reply has a
					// non-numeric status. Both must parse to status 0 with the failure text, at
					// index 2 for login and 1 for register.
					parsed[0] = NetAddress.getUserLoginData(new JSONObject("{\"status\":1}"));
					parsed[1] = NetAddress.getUserRegistData(new JSONObject("{\"status\":\"ok\"}"));
				} catch (Exception e) {
					// A parse error is rethrown on this thread, leaving its slot null so the
					// asserts below fail.
					throw new IllegalStateException(e);
				}
			}
		};
		parse.setDaemon(true);
		parse.start();
		parse.join(5000);
		assertFalse(parse.isAlive());
		assertEquals(0, parsed[0][0]);
		assertEquals("登录失败", parsed[0][2]);
		assertEquals(0, parsed[1][0]);
		assertEquals("注册失败", parsed[1][1]);
	}
}
