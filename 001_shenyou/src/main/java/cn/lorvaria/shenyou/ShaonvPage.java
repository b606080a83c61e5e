/*
 * Hosts a tabbed pager whose pages come from PagerSlidingTabSNAdapter, with a tab strip styled in
 * code and a back button. Both the search button and the search text field open SearchPage with
 * "intenttype" set plus a fixed typeid. That makes SearchPage skip its keyword grid and go
 * straight to the results panel. The adapter must exist before initView, which attaches it to the
 * pager and then links the tabs to the pager.
 */
package cn.lorvaria.shenyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.PagerSlidingTabSNAdapter;
import cn.lorvaria.shenyou.view.JazzyViewPager;
import cn.lorvaria.shenyou.view.PagerSlidingTabStrip;

import com.ast.qjnn.R;

public class ShaonvPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;
	private ImageView ivBack;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabSNAdapter adapter;
	private Button btn_search;
	private TextView searched;
	private DisplayMetrics dm;
	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {

		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {

		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaonv_list);
		adapter = new PagerSlidingTabSNAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Asks the pager to keep up to six pages on each side of the current one alive.
		viewPaper.setOffscreenPageLimit(6);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any "intenttype" value works, since SearchPage checks only that the extra
				// exists. "type" names the query parameter that typeid fills.
				Intent intent = new Intent(ShaonvPage.this,SearchPage.class);
				intent.putExtra("typeid", 23076);
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});

		// Same launch as the search button, so tapping the text field also opens the search
		// screen.
		searched.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShaonvPage.this,SearchPage.class);
				intent.putExtra("typeid", 23076);
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}

		});

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setTabsValue() {
		tabs.setShouldExpand(true);// 设置每个tab控件平分PagerSlidingTabStrip的宽度
		tabs.setDividerColor(Color.parseColor("#ececec"));
		tabs.setTextColor(0xff666666);
		// 0 dp converts to 0 px at any density, so the underline is hidden.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp becomes pixels through the display metrics. At a scaled density of 2 that gives
		// 32, which is then passed as the text size.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffffb2c6"));
		// Overrides the 0 dp height set above with 5 raw pixels, not dp.
		tabs.setIndicatorHeight(5);// 设置选中线条的高度
		tabs.setSelectedTextColor(Color.parseColor("#ffFF8EA8"));// 设置tab选中时的字体颜色
		tabs.setTabBackground(0);// 设置每个tab的背景
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
