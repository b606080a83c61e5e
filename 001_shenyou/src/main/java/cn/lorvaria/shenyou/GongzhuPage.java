/*
 * Sets up a tabbed page whose pages come from PagerSlidingTabGZAdapter, shown in a JazzyViewPager
 * with the Tablet transition and linked to a PagerSlidingTabStrip. The adapter is created in
 * onCreate before initView attaches it to the pager. setTabsValue styles the strip after initView
 * has found it and read the display metrics. The search button and the search text both open
 * SearchPage with the same extras.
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

import cn.lorvaria.shenyou.adapter.PagerSlidingTabGZAdapter;
import cn.lorvaria.shenyou.view.JazzyViewPager;
import cn.lorvaria.shenyou.view.PagerSlidingTabStrip;

import com.ast.qjnn.R;

public class GongzhuPage extends BaseActivity {
	private PagerSlidingTabGZAdapter adapter;
	private ImageView ivBack;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private TextView searched;
	private Button btn_search;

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
		setContentView(R.layout.gongzhu_list);
		// The adapter is built on the support fragment manager and must exist before initView sets
		// it on the pager.
		adapter = new PagerSlidingTabGZAdapter(getSupportFragmentManager());
		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		// dm is read here because setTabsValue converts its dp and sp sizes with it.
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		ivBack = (ImageView) findViewById(R.id.btn_back);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps up to six pages on each side of the current one alive instead of recreating them
		// when they are swiped away.
		viewPaper.setOffscreenPageLimit(6);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongzhuPage.this, SearchPage.class);
				// SearchPage receives typeid 23078 with type "typeid" and intenttype 1; the text
				// view below sends identical extras.
				intent.putExtra("typeid", 23078);
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});
		searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GongzhuPage.this, SearchPage.class);
				intent.putExtra("typeid", 23078);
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

	/**
	 * 设置标签栏的属性
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.parseColor("#ececec"));
		tabs.setTextColor(0xFF666666);
		// The underline and indicator heights are first set to 0 dp, which converts to 0 pixels on
		// any screen.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 16 sp becomes pixels using the display's scaled density; for example, a scale of 2.0
		// gives 32.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#ffffb2c6"));
		// This later call replaces the 0 set above and passes 5 as a raw value rather than through
		// the dp conversion.
		tabs.setIndicatorHeight(5);
		tabs.setSelectedTextColor(Color.parseColor("#ffFF8EA8"));
		tabs.setTabBackground(0);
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
