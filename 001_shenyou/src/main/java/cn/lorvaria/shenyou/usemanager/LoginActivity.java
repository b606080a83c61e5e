/*
 * Signs the user in with a user name and password, and can keep the password and the auto-login
 * choice in the private "famineassist" preferences. A tap on the login button checks the fields
 * and shows a cancelable progress dialog. If a connection exists, it queues a Volley request whose
 * URL NetAddress builds from the credentials and a time-based MD5 key. setLoginData handles the
 * response: on success it saves the account, registers it with CyanSdk, broadcasts a local login
 * action and closes the screen, and in every case it shows the server's message. The dialog
 * doubles as a guard, so results appear only while it is still showing or absent.
 */
package cn.lorvaria.shenyou.usemanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.shenyou.MainApplication;
import cn.lorvaria.shenyou.util.AppManager;
import cn.lorvaria.shenyou.util.Md5Tool;
import cn.lorvaria.shenyou.util.MessageHandler;
import cn.lorvaria.shenyou.util.NetAddress;
import cn.lorvaria.shenyou.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户登录界面
 * 
 */
@TargetApi(3)
public class LoginActivity extends Activity {
	private RequestQueue queue;
	private EditText txtUserName, txtUserPwd;
	private Button btnLogin;
	private SharedPreferences preferences;
	private CheckBox cb_remember, cb_autoLogin;
	/**
	 * One editor serves the whole activity; setLoginData writes all login values through it and
	 * commits them once.
	 */
	private SharedPreferences.Editor ed;
	private TextView btnRegist, tvFogatepwd;
	private Handler messageHandler;
	private ProgressDialog mProDialog;
	private ImageView back_btn;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		preferences = getSharedPreferences("famineassist", MODE_PRIVATE);
		ed = preferences.edit();

		findView();
		// findView must run first, because initView attaches listeners to the views it looks up.
		initView();
        // Registered with AppManager here and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 寻找控件
	 */
	private void findView() {
		txtUserName = (EditText) findViewById(R.id.usermanage_username);
		txtUserPwd = (EditText) findViewById(R.id.usermanage_passwd);
		cb_remember = (CheckBox) findViewById(R.id.check_rememberpwd);
		cb_autoLogin = (CheckBox) findViewById(R.id.check_autologin);
		back_btn = (ImageView)findViewById(R.id.back_btn);
		btnRegist = (TextView) findViewById(R.id.usermanage_btn_reg);
		btnLogin = (Button) findViewById(R.id.usermanage_btn_login);
		tvFogatepwd = (TextView) findViewById(R.id.tv_login_fogatepwd);
	}

	/**
	 * 添加事件处理
	 */
	private void initView() {
		txtUserName.setText(preferences.getString("userName", ""));
		txtUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, the hint is moved into the view's tag and cleared; on blur, it is
				// restored from that tag, which the earlier focus gain has set.
				if(hasFocus){
					txtUserName.setTag(txtUserName.getHint().toString());
					txtUserName.setHint("");
				}else{
					txtUserName.setHint(txtUserName.getTag().toString());
				}
			}
		});
		txtUserPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					txtUserPwd.setTag(txtUserPwd.getHint().toString());
					txtUserPwd.setHint("");
				}else{
					txtUserPwd.setHint(txtUserPwd.getTag().toString());
				}
			}
		});
		// The password is prefilled only if the last successful login had "remember" checked.
		if (preferences.getBoolean("isRemember", false)) {
			txtUserPwd.setText(preferences.getString("password", ""));
		}
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtUserPwd.getWindowToken(), 0);
				finish();
			}
		});
		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses request code 0, but onActivityResult checks only the result code and
				// expects 1 along with the new user name and password.
				startActivityForResult(new Intent(LoginActivity.this,
						UserRegistPage.class), 0);

			}
		});
		tvFogatepwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, UserReturnPwdPage.class));
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (txtUserName.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "用户名不能为空！",
							Toast.LENGTH_LONG).show();
				} else if (txtUserPwd.getText().toString().equals("")) {
					Toast.makeText(LoginActivity.this, "密码不能为空！",
							Toast.LENGTH_LONG).show();
				} else {
					// A dialog that is still showing means a request is in flight, so further taps
					// return early; a cancelled or absent dialog allows a new attempt.
					if (mProDialog == null || !mProDialog.isShowing()) {
						mProDialog = ProgressDialog.show(LoginActivity.this,
								null, "正在登录,请稍等...", true, true);
					} else if (mProDialog.isShowing()) {
						return;
					}

					if (NetTool.isConnecting(LoginActivity.this)) {
						String name = "";
						// The user name is URL-encoded, while the password is passed exactly as
						// typed.
						try {
							name = URLEncoder.encode(txtUserName.getText()
									.toString(), "UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// The key is md5 of md5(keyvalue) joined with Md5Tool.time, and the same
						// time value is sent next to it.
						String[][] params = {
								{ "passUserid", name },
								{ "passPwd", txtUserPwd.getText().toString() },
								{
										"gamedogkey",
										Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue)
												+ Md5Tool.time) },
								{ "time", Md5Tool.time + "" } };
						JsonObjectRequest jor = new JsonObjectRequest(
								NetAddress.getUserLogin(params),null,
								new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										setLoginData(response);
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										// The error is reported only if the dialog was not
										// cancelled; a cancelled dialog is non-null but not
										// showing, so the failure stays silent.
										if (mProDialog == null || mProDialog.isShowing()) {
											if (mProDialog != null) {
												mProDialog.dismiss();
												mProDialog = null;
											}
											Toast.makeText(LoginActivity.this,
													"请检查网络是否正常,登录失败", Toast.LENGTH_LONG)
													.show();
										}
									}
								}) {
							@Override
							public RetryPolicy getRetryPolicy() {
								// Sets a 2000 ms initial timeout and up to 10 retries. Volley adds
								// timeout × 1.0 on each retry, so the attempts wait 2000, 4000,
								// 8000 ms and so on.
								return new DefaultRetryPolicy(
										2000, 10, 1.0f);
							}
						};
						jor.setShouldCache(true);
						queue.add(jor);

					} else if (mProDialog == null || mProDialog.isShowing()) {
						if (mProDialog != null) {
							mProDialog.dismiss();
							mProDialog = null;
						}
						Message msg = Message.obtain();
						msg.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								Toast.makeText(LoginActivity.this,
										"请检查网络是否正常,登录失败", Toast.LENGTH_LONG)
										.show();
							}
						};
						messageHandler.sendMessage(msg);
					}

				}
			}
		});
	}

	/**
	 * 解析json对象并且设置登录界面
	 * 
	 * @param response
	 */
	private void setLoginData(JSONObject response) {
		// object holds the status (Integer), the user id (String) and the server's message
		// (String); status 1 means success.
		final Object[] object = NetAddress.getUserLoginData(response);
		final int status = (Integer) object[0];
		final int uid;
		final String msg = (String) object[2];
		if (status == 1) {
			// Integer.valueOf throws NumberFormatException if the id text is not a whole number.
			uid = Integer.valueOf((String) object[1]);
			if (cb_remember.isChecked()) {
				ed.putBoolean("isRemember", true);
				ed.putString("password", txtUserPwd.getText().toString());
			} else {
				// initView checks this flag before prefilling, so clearing it stops the password
				// from being shown next time.
				ed.putBoolean("isRemember", false);
			}
			if (cb_autoLogin.isChecked()) {
				ed.putBoolean("isAutoLogin", true);
			} else {
				ed.putBoolean("isAutoLogin", false);
			}
			ed.putString("userName", txtUserName.getText().toString());
			ed.putInt("uid", uid);
			ed.putLong("logintime", System.currentTimeMillis());
			// commit() writes synchronously, so the values are stored before the account is
			// registered and the broadcast is sent.
			ed.commit();
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.isv_refer_id = uid+"";
			accountInfo.nickname = txtUserName.getText().toString();
			accountInfo.img_url = NetAddress.getUserInfoFace(uid);
			
			CyanSdk.getInstance(this).setAccountInfo(accountInfo, new CallBack() {
				@Override
				public void success() {
				}
				
				@Override
				public void error(CyanException e) {
					// Only the "time illegal" error reaches the user, as a hint to check the
					// device clock and time zone; other errors are ignored.
					if(e.error_msg.equals("time illegal")){
						Toast.makeText(LoginActivity.this, "请检查手机时间和时区是否正确", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		// This runs for both success and failure. If the user cancelled the dialog, the toast, the
		// broadcast and finish are all skipped, even though the preferences were already saved.
		if (mProDialog == null || mProDialog.isShowing()) {
			if (mProDialog != null) {
				mProDialog.dismiss();
				mProDialog = null;
			}
			Message message = Message.obtain();
			message.obj = new MessageHandler.HandlerMission() {

				@Override
				public void exec() {
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_LONG).show();
					if (status == 1) {
						// Components registered locally for "cn.lorvaria.LOGIN" are told of the
						// login before the screen finishes.
						localBroadcastManager.sendBroadcast(new Intent().setAction("cn.lorvaria.LOGIN"));
						finish();
					}
				}
			};
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * 注册界面返回数据设置
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch uses resultCode, not requestCode; result 1 needs a non-null data Intent with
		// "username" and "password" extras.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			txtUserName.setText(bundle.getString("username"));
			txtUserPwd.setText(bundle.getString("password"));
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call made in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
