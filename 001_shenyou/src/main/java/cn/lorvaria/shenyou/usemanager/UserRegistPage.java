/*
 * Account sign-up screen that takes an email, a password and a nickname. onCreate binds the views
 * and wires the listeners. The register button checks the fields in order, shows a progress dialog
 * and queues one Volley request. The success or error callback then dismisses that dialog and
 * reports the outcome. The tap handler and both callbacks share the dialog field, and a callback
 * reports only while the dialog is still showing or null. On a positive uid the id and email are
 * saved to preferences, and the activity finishes with result code 1 and an intent carrying the
 * nickname and password.
 */
package cn.lorvaria.shenyou.usemanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import cn.lorvaria.shenyou.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import cn.lorvaria.shenyou.volly.toolbox.JsonObjectRequest;

import com.ast.qjnn.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat") 
@TargetApi(3)
public class UserRegistPage extends Activity {

	/**
	 * Editor over preferences; it is committed only after a registration that returns a positive
	 * uid.
	 */
	public SharedPreferences.Editor editor;
	public SharedPreferences preferences;
	private EditText etPassword, etUsername, etNickname;
	private ImageView btnBack;
	private CheckBox checkRegistagr, checkShowpwd;
	private TextView tvRegistagree;
	private Button btnRegist;

	/**
	 * Set by the tap that starts a request and cleared by whichever callback handles it. If the
	 * user cancels it, it stays non-null but stops showing, and later callbacks then skip all
	 * feedback.
	 */
	private ProgressDialog mProDialog;
	/**
	 * Bound to the main looper, so messages sent to it are handled on the main thread even when
	 * sent from a callback.
	 */
	private Handler messageHandler;
	private RequestQueue queue;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_regist_page);
		messageHandler = new MessageHandler(Looper.getMainLooper());
		// Application-wide queue; this screen adds its request there rather than owning a queue of
		// its own.
		queue = MainApplication.queue;
		// The uid and userName keys written after a successful registration are stored in this
		// preferences file.
		preferences = getSharedPreferences("famineassist", MODE_PRIVATE);
		editor = preferences.edit();

		initView();
		initClick();
		// Registered here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	@SuppressLint("WrongViewCast") 
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.lin_back);
		etPassword = (EditText) findViewById(R.id.et_regist_passwd);
		checkShowpwd = (CheckBox) findViewById(R.id.check_xianshipwd);
		tvRegistagree = (TextView) findViewById(R.id.tv_login_registargen);
		btnRegist = (Button) findViewById(R.id.btn_usermanage_btn_reg);
		etUsername = (EditText) findViewById(R.id.et_usermanage_username);
		etNickname = (EditText) findViewById(R.id.et_usermanage_nickname);
		checkRegistagr = (CheckBox) findViewById(R.id.check_zhucexieyi);
	}

	private void initClick() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserRegistPage.this.finish();
			}
		});
		
		// Checked switches the password field to visible text; unchecked restores masked text
		// input.
		checkShowpwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		tvRegistagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserRegistPage.this, UserRegistAgreePage.class));
			}
		});

		btnRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: email non-empty, email format, password, nickname,
				// agreement box. The first failure shows its message and nothing is sent. Fields
				// are not trimmed, so a single space passes the emptiness checks.
				if (etUsername.getText().toString().equals("")) {
					Toast.makeText(UserRegistPage.this, "注册邮箱不能为空！", Toast.LENGTH_LONG).show();
				} else if (StringUtils.isEmail(etUsername.getText().toString())) {
					if (etPassword.getText().toString().equals("")) {
						Toast.makeText(UserRegistPage.this, "密码不能为空！", Toast.LENGTH_LONG).show();
					} else if (etNickname.getText().toString().equals("")) {
						Toast.makeText(UserRegistPage.this, "昵称不能为空！", Toast.LENGTH_LONG).show();
					} else if (checkRegistagr.isChecked()) {
						
						// Each tap shows a cancelable progress dialog. While it is showing,
						// further taps return here, so the same request is not queued twice.
						if (mProDialog == null || !mProDialog.isShowing()) {
							mProDialog = ProgressDialog.show(UserRegistPage.this, null, "正在注册,请稍等...",
									true, true);
						} else if (mProDialog.isShowing()) {
							return;
						}
						// With no connection, the dialog just shown is dismissed and a failure
						// message is posted through the handler instead of sending.
						if (NetTool.isConnecting(UserRegistPage.this)) {
							String name = "";
							// Only the nickname is URL-encoded; if encoding throws, it is sent as
							// an empty string.
							try {
								name = URLEncoder.encode(etNickname.getText().toString(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// Key and value pairs for the request address. The key field is the
							// MD5 of the MD5 of Md5Tool.keyvalue concatenated with Md5Tool.time,
							// and that same time value is also sent as its own field.
							String[][] params = { { "email", etUsername.getText().toString() },
									{ "password", etPassword.getText().toString() }, { "username", name },
									{ "gamedogkey", Md5Tool.md5(Md5Tool.md5(Md5Tool.keyvalue) + Md5Tool.time) },
									{ "time", Md5Tool.time + "" } };
							 queue.add(new JsonObjectRequest(NetAddress.getUserRegist(params), null,
										new Response.Listener<JSONObject>() {
											@Override
											public void onResponse(JSONObject response) {
												// Element 0 is read as an Integer uid and element 1
												// as the server's message; a uid above zero counts
												// as success.
												Object[] datas = NetAddress.getUserRegistData(response);
												
												final int uid = (Integer) datas[0];
												final String msg = (String) datas[1];
												
												// Saved before the dialog check, so a success is
												// stored even when the user cancelled the dialog and
												// sees no message.
												if (uid > 0) {
													editor.putInt("uid", uid);
													editor.putString("userName", etUsername.getText().toString());
													editor.commit();
												}
												// Reports only if the dialog was not cancelled:
												// mProDialog is either null or still showing here.
												if (mProDialog == null || mProDialog.isShowing()) {
													// 删除进度框
													if (mProDialog != null) {
														mProDialog.dismiss();
														mProDialog = null;
													}
													Message message =  Message.obtain();
													message.obj = new MessageHandler.HandlerMission() {
														@SuppressLint("NewApi")
														@Override
														public void exec() {
															Toast.makeText(UserRegistPage.this.getApplicationContext(), msg,
																	Toast.LENGTH_LONG).show();
															if (uid > 0) {
																// On success the caller gets result code 1. The
																// username extra holds the trimmed nickname, not the
																// email.
																Intent intent = new Intent(UserRegistPage.this, LoginActivity.class);
															    Bundle bundle = new Bundle();
														        bundle.putString("username", etNickname.getText().toString().trim());
														        bundle.putString("password", etPassword.getText().toString().trim());
														        intent.putExtras(bundle);
																setResult(1, intent);
																UserRegistPage.this.finish();
															}
														}
													};
													messageHandler.sendMessage(message);
												}
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError volleyError) {
												// Same cancel guard as the success path; here the
												// failure toast is shown directly rather than
												// through the handler.
												if (mProDialog == null || mProDialog.isShowing()) {
													// 删除进度框
													if (mProDialog != null) {
														mProDialog.dismiss();
														mProDialog = null;
													}
													Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败",
															Toast.LENGTH_LONG).show();
												}
											}
									}){
										@Override
										public RetryPolicy getRetryPolicy() {
											// Timeout 10000 ms and no retry, so one tap registers
											// once.
											return new DefaultRetryPolicy(10000, 0, 1.0f);
										}
									});
						} else {
							if (mProDialog == null || mProDialog.isShowing()) {
								// 删除进度框
								if (mProDialog != null) {
									mProDialog.dismiss();
									mProDialog = null;
								}
								Message msg =  Message.obtain();
								msg.obj = new MessageHandler.HandlerMission() {
									@Override
									public void exec() {
										Toast.makeText(UserRegistPage.this, "请检查网络是否正常,注册失败",
												Toast.LENGTH_LONG).show();
									}
								};
								messageHandler.sendMessage(msg);
							}
						}

					} else {
						Toast.makeText(UserRegistPage.this, "请勾选同意并已阅读注册协议!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(UserRegistPage.this, "注册邮箱输入不正确!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Adds nothing beyond the superclass call.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
