/*
 * Password recovery screen: the user enters a registered email, and one Volley request asks the
 * server to send recovery mail. The submit listener checks that the address is non-empty and
 * well-formed, then shows a cancelable progress dialog. It then queues the request or, when
 * offline, reports failure at once. Both callbacks share mProDialog with the listener and give
 * feedback only while the dialog is showing or null. A positive status closes the screen after the
 * server's message is shown.
 */
package cn.lorvaria.shenyou.usemanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.shenyou.MainApplication;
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

import org.json.JSONObject;

public class UserReturnPwdPage extends Activity{
	
	private ImageView mBack;
	private EditText mReturnpwd;
	private Button mReturnpwdSubmit;
	
	/**
	 * Set when a request starts and cleared by the callback that handles it. If the user cancels
	 * it, it stays non-null but not showing, so a late result is dropped silently.
	 */
	private ProgressDialog mProDialog;
	private Handler messageHandler;
	private RequestQueue queue;

	@SuppressLint({ "NewApi", "WrongViewCast" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_main_login_returnpwd);
		// Main-looper handler; the missions posted to it show toasts and may finish the activity.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		queue = MainApplication.queue;
		
		mBack = (ImageView) findViewById(R.id.lin_back);
		mReturnpwd = (EditText) findViewById(R.id.usermanage_username_returnpwd);
		mReturnpwdSubmit = (Button) findViewById(R.id.btn_login_returnpwd_submit);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserReturnPwdPage.this.finish();
			}
		});

		mReturnpwdSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is tested before format so each case gets its own message; the text
				// is used untrimmed.
				if (mReturnpwd.getText().toString().equals("")) {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱不能为空！", Toast.LENGTH_LONG).show();
				} else if (StringUtils.isEmail(mReturnpwd.getText().toString())) {
					// The dialog guard stops repeat taps while a request is pending. If the dialog
					// was cancelled, a new tap shows it again and sends again.
					if (mProDialog == null || !mProDialog.isShowing()) {
						mProDialog = ProgressDialog.show(UserReturnPwdPage.this, null, "正在发送,请稍等...",
								true, true);
					} else if (mProDialog.isShowing()) {
						return;
					}

					if (NetTool.isConnecting(UserReturnPwdPage.this)) {
						 // The raw email text goes to NetAddress.getUserPwd, whose result is
						 // passed as the request address.
						 queue.add(new JsonObjectRequest(NetAddress.getUserPwd(mReturnpwd.getText().toString()), null,
									new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject response) {
											Object[] datas = NetAddress.getUserPwdData(response);

											// datas[0] is read as an Integer status and datas[1]
											// as the server message. A status above zero closes
											// the screen after the toast; zero or below leaves it
											// open for another try.
											final int status = (Integer) datas[0];
											final String msg = (String) datas[1];
											// Skips all feedback if the user cancelled the dialog
											// while the request was pending.
											if (mProDialog == null || mProDialog.isShowing()) {
												// 删除进度框
												if (mProDialog != null) {
													mProDialog.dismiss();
													mProDialog = null;
												}
												final Message message = Message.obtain();
												message.obj = new MessageHandler.HandlerMission() {
													@SuppressLint("NewApi")
													@Override
													public void exec() {
														Toast.makeText(UserReturnPwdPage.this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
														if (status > 0) {
															UserReturnPwdPage.this.finish();
														}
													}
												};
												messageHandler.sendMessage(message);
											}
										}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										// Same cancel guard as the success path, but the failure
										// toast is shown directly instead of through the handler.
										if (mProDialog == null || mProDialog.isShowing()) {
											// 删除进度框
											if (mProDialog != null) {
												mProDialog.dismiss();
												mProDialog = null;
											}
											Toast.makeText(UserReturnPwdPage.this, "请检查网络是否正常,密码找回失败",
													Toast.LENGTH_LONG).show();
										}
									}
							}){
								@Override
								public RetryPolicy getRetryPolicy() {
									// Same policy as registration: 10000 ms timeout and no retry,
									// so one tap sends one mail.
									return new DefaultRetryPolicy(10000, 0, 1.0f);
								}
							});
					} else {
						// Offline: the dialog opened just above is closed at once, and the failure
						// message goes through the handler.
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
									Toast.makeText(UserReturnPwdPage.this, "请检查网络是否正常,密码找回失败",
											Toast.LENGTH_LONG).show();
								}
							};
							messageHandler.sendMessage(msg);
						}
					}
				} else {
					Toast.makeText(UserReturnPwdPage.this, "注册邮箱输入不正确!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Only calls through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
