/*
 * Screen that shows the registration agreement layout; its only behaviour is that the back button
 * finishes the activity.
 */
package cn.lorvaria.shenyou.usemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ast.qjnn.R;

/**
 * 用户注册协议
 */
public class UserRegistAgreePage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViewById, or btn_back is not in the view tree yet and the lookup
		// returns null.
		setContentView(R.layout.user_regist_agree_page);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
