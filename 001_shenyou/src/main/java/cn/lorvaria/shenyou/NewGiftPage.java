/*
 * Shows a two-tab gift screen: a JazzyViewPager fed by a PagerSlidingTabGiftAdapter and linked to
 * a PagerSlidingTabStrip, with two text labels above it that also switch pages. onCreate builds
 * the adapter, then initView binds the views and attaches the adapter, initClick wires the back,
 * search and label clicks, and setTabsValue styles the strip. setTabsValue relies on the display
 * metrics stored by initView, so that order must hold. The page-change listener and the
 * currentItem field together keep the labels' highlight in step with the visible page, whether the
 * user swipes or taps a label.
 */
package cn.lorvaria.shenyou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.shenyou.adapter.PagerSlidingTabGiftAdapter;
import cn.lorvaria.shenyou.view.JazzyViewPager;
import cn.lorvaria.shenyou.view.PagerSlidingTabStrip;

import com.ast.qjnn.R;

public class NewGiftPage extends BaseActivity {
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPaper;
	private PagerSlidingTabGiftAdapter adapter;
	private ImageView ivBack;
	// ///////搜索框点击
	private RelativeLayout rl_search;
	/**
	 * Index of the page selected last; onPageSelected reads it to decide which label to
	 * un-highlight, then overwrites it. It starts at 0 to match the first page.
	 */
	private int currentItem = 0;
	private TextView tv_hotGift, tv_newGift;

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
		setContentView(R.layout.new_gift_list);

		// The adapter is created before initView because initView hands it to the pager straight
		// away.
		adapter = new PagerSlidingTabGiftAdapter(getSupportFragmentManager());

		initView();
		initClick();
		setTabsValue();
	}

	private void initView() {
		dm = getResources().getDisplayMetrics();
		viewPaper = (JazzyViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		ivBack = (ImageView) findViewById(R.id.btn_back);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);

		tv_hotGift = (TextView) findViewById(R.id.tv_tab_hot);
		tv_newGift = (TextView) findViewById(R.id.tv_tab_new);
		viewPaper.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPaper.setAdapter(adapter);
		tabs.setViewPager(viewPaper);
		viewPaper.setCurrentItem(0);
		// Keeps pages up to two positions away from the current one alive instead of rebuilding
		// them on each swipe.
		viewPaper.setOffscreenPageLimit(2);

	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewGiftPage.this,SearchGiftPage.class);// 跳转页面
				startActivity(intent);
			}
		});
		tv_hotGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a label only moves the pager; the highlight change then comes from
				// onPageSelected, the same path a swipe takes.
				viewPaper.setCurrentItem(0);
			}
		});
		tv_newGift.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPaper.setCurrentItem(1);
			}
		});
		viewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:// 选种最火礼包的
					// The other label is reset only when it was the page selected before. For
					// example, moving from page 1 to page 0 gives the new-gift label a fully
					// transparent background and the unselected text colour, and then page 0's
					// label gets the highlight drawable and white text.
					if (currentItem == 1) {
						tv_newGift.setBackgroundColor(Color
								.parseColor("#00000000"));
						tv_newGift.setTextColor(Color.parseColor("#bb5672"));
					}
					tv_hotGift.setBackgroundResource(R.drawable.search_bg);
					tv_hotGift.setTextColor(Color.parseColor("#ffffff"));

					break;
				case 1:// 最新礼包的
					if (currentItem == 0) {
						tv_hotGift.setBackgroundColor(Color
								.parseColor("#00000000"));
						tv_hotGift.setTextColor(Color.parseColor("#bb5672"));
					}
					tv_newGift.setBackgroundResource(R.drawable.search_bg);
					tv_newGift.setTextColor(Color.parseColor("#ffffff"));
					break;
				default:
					break;
				}

				// Positions other than 0 and 1 change no label, but they are still recorded here.
				currentItem = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Both sizes go through applyDimension with the metrics from initView, so density scaling
	 * applies: 16 sp becomes 16 times the scaled density in pixels, and the 0 dp indicator stays
	 * at 0 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线的颜色
		tabs.setDividerColor(Color.parseColor("#847a6c"));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0.0f, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab标题文字的颜色
		tabs.setTextColor(Color.parseColor("#ffffffff"));
		// Selected and unselected text use the same colour, so the strip's text does not change
		// when the selection changes.
		tabs.setSelectedTextColor(Color.parseColor("#ffffffff"));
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
