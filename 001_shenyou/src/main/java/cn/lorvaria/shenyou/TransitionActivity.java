/*
 * Shows the transition layout, then at once starts MainPage and finishes itself from onCreate.
 * MobclickAgent is notified on each pause and resume.
 */
package cn.lorvaria.shenyou;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ast.qjnn.R;
import com.umeng.analytics.MobclickAgent;

@TargetApi(5)
public class TransitionActivity extends Activity {
	
	/**
	 * Only written in onDestroy and only read by the two log lines.
	 */
	private boolean isgoing=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);

		getImageAdForNet();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void getImageAdForNet() {
		Log.d("vivi", "getImageAdForNet~~~~"+isgoing);
		jump();
	}


	private void jump()
	{
		Log.d("vivi", "jump~~~~"+isgoing);
		Intent intent = new Intent(this, MainPage.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoing = false;
	}

}
