/*
 * Shows a tabbed pager of fragments from PagerSlidingTabTJAdapter and opens SearchPage filtered by
 * the tab being viewed. onCreate builds the adapter before initView binds it to the pager and tab
 * strip. initClick then attaches listeners to the views initView found, and setTabsValue styles
 * the strip with the display metrics it stored.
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

import cn.lorvaria.shenyou.adapter.PagerSlidingTabTJAdapter;
import cn.lorvaria.shenyou.view.JazzyViewPager;
import cn.lorvaria.shenyou.view.PagerSlidingTabStrip;

import com.ast.qjnn.R;

public class TujianPage extends BaseActivity {
	private PagerSlidingTabTJAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private ImageView ivBack;
	private Button btn_search;
	private TextView searched;

	@Override
	public View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tujiandaq_list);
		adapter = new PagerSlidingTabTJAdapter(
				this.getSupportFragmentManager());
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
        // Up to 6 pages on either side of the current one stay alive, so swiping back does not
        // recreate their fragments.
        viewPaper.setOffscreenPageLimit(6);
        searched=(TextView)findViewById(R.id.searched);
        btn_search=(Button)findViewById(R.id.btn_search);
	}
	
	private void initClick() {
		// Tab 0 maps to typeid 35102 and tab 1 to 30656, and any other index adds no typeid. Every
		// search also sends type "typeid" and intenttype 1.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(TujianPage.this,
						SearchPage.class);
				switch (viewPaper.getCurrentItem()) {
				case 0:
					intent.putExtra("typeid", 35102);
					break;
				case 1:
					intent.putExtra("typeid", 30656);
					break;
				}
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);

			}
		});
        // Tapping the search text field repeats the button's Intent exactly, so the tab-to-typeid
        // mapping must be kept the same in both listeners.
        searched.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(TujianPage.this,
						SearchPage.class);
				switch (viewPaper.getCurrentItem()) {
				case 0:
					intent.putExtra("typeid", 35102);
					break;
				case 1:
					intent.putExtra("typeid", 30656);
					break;
				}
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);

			}
		});
		// The back arrow only finishes this activity, returning to whatever launched it.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}
	
	/**
	 * Uses dm from initView, so it must run after it. Text size 16sp becomes 32 px at a scaled
	 * density of 2.0, and the final setIndicatorHeight(5) replaces the 0dp height set earlier with
	 * 5 raw pixels.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#ececec"));
		// 设置Tab文字颜色
		tabs.setTextColor(0xff666666);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#ffffb2c6"));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight(5);
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ffFF8EA8"));
		// 取消点击Tab时的背景色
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
