/*
 * Only inflates the main_page layout; it creates no fragments or other state in code.
 */
package cn.lorvaria.shenyou;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ast.qjnn.R;

/**
 * 主页:放侧边栏的两个fragment(GudegFragmentone、GudgeFragmentwo)
 */
public class MainPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
	}
}
