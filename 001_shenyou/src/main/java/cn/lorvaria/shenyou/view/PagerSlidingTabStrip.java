/*
 * Keeps a row of text tabs in step with a ViewPager: setViewPager registers a listener and builds
 * one tab for each page from the adapter's titles. While the pager scrolls, the listener stores
 * the page and fraction, scrolls the strip toward that tab and redraws, and onDraw then slides the
 * indicator between the current tab and the next. Style setters either reapply the tab styles or
 * only redraw.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 与 ViewPager 联动的横向标签栏：每页一个文字标签，点击标签切换页面，
 * 当前标签下方画一条指示线，底部画一条分隔线，标签之间画竖直分隔线。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;

	private int tabCount;
	/**
	 * Page and fraction from the latest onPageScrolled; onDraw reads them to place the indicator.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	/**
	 * The tab drawn in selectedTextColor; it is set on selection, not while scrolling.
	 */
	private int selectedPosition;

	private Paint rectPaint;
	private Paint dividerPaint;

	private boolean shouldExpand = false;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int dividerWidth;
	private int tabPadding;
	/**
	 * Distance kept between the strip's left edge and the tab being scrolled to, for every tab
	 * except the first one at rest.
	 */
	private int scrollOffset;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the strip's width, which the weighted expand layout
		// relies on.
		setFillViewport(true);
		// Without this a container view may skip onDraw, and the indicator and lines would not
		// appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		// At least one pixel, so dividers still show on low-density screens where 1 dp rounds down
		// to 0.
		dividerWidth = Math.max(1, dp(1));
		tabPadding = dp(20);
		scrollOffset = dp(50);
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics());

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dividerWidth);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** 绑定 ViewPager，按适配器的页标题生成标签 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener set earlier through setOnPageChangeListener. The pager's adapter
		// must already be set, because notifyDataSetChanged reads it.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/** 重新生成全部标签 */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		currentPositionOffset = 0f;
		updateTabStyles();
		// Tab positions are known only after layout, so the scroll to the current tab is posted
		// rather than done now.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pager != null) {
					// Uses the position captured when the tab was built, so the tabs must be
					// rebuilt through notifyDataSetChanged after the adapter changes.
					pager.setCurrentItem(position);
				}
			}
		});
		tabsContainer.addView(tab);
	}

	/** 把当前的尺寸、颜色、背景应用到每个标签 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			// 标签总按文字宽度排开；展开时再平分剩下的宽度，所以全部放得下才铺满标签条，
			// 放不下时每个标签保持自身宽度、标签条横向滚动，文字不被截断
			v.setLayoutParams(shouldExpand
					? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			v.setPadding(tabPadding, 0, tabPadding, 0);
			// 资源 id 为 0 时清除背景
			v.setBackgroundResource(tabBackgroundResId);
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				// textSize is already in pixels; the PX unit stops it from being scaled for
				// density a second time.
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
			}
		}
		invalidate();
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest lines up with the left edge. Example: tab 2 at left 300 with
		// a scrollOffset of 50 scrolls to 250, while tab 0 with offset 0 scrolls to 0.
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
			return;
		}
		final int height = getHeight();

		// 当前标签下的指示线，滑动时向下一个标签过渡
		if (indicatorHeight > 0 && currentPosition < tabsContainer.getChildCount()) {
			View currentTab = tabsContainer.getChildAt(currentPosition);
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			if (currentPositionOffset > 0f && currentPosition < tabCount - 1
					&& currentPosition + 1 < tabsContainer.getChildCount()) {
				View nextTab = tabsContainer.getChildAt(currentPosition + 1);
				// Moves each edge toward the next tab by the scroll fraction. Example: current tab
				// 0..100, next tab 100..260, fraction 0.25 gives 25..140.
				lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
				lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
			}
			rectPaint.setColor(indicatorColor);
			canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		}

		// 底部整条分隔线
		if (underlineHeight > 0) {
			rectPaint.setColor(underlineColor);
			// Spans the whole tab container rather than only the visible width, so it scrolls
			// along with the tabs.
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		}

		// 标签之间的竖直分隔线
		dividerPaint.setColor(dividerColor);
		// One line after each tab except the last, inset by dividerPadding at the top and bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding,
					dividerPaint);
		}
	}

	/** 跟随 ViewPager 的滑动与选中，更新标签 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position,
						(int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
				// Snaps the strip onto the settled page's tab and drops any fraction left over
				// from the last scroll.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		updateTabStyles();
		// Weights change the tab widths, so a new layout pass is needed, not just a redraw.
		requestLayout();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	/** 文字大小，单位 px */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	/**
	 * Text settings reapply every tab's style because they live on the TextViews, not in onDraw.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	/** 每个标签的背景资源，0 表示无背景 */
	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}
}
