/*
 * Lays children out left to right in rows and wraps to a new row when the next child would pass
 * the available width. onMeasure and onLayout apply the same wrap rule, so the measured size
 * matches the placement. An 8dp gap separates children within a row and rows from each other, and
 * GONE children take no space.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局:子View从左到右排列,一行放不下时换到下一行
 */
public class FlowLayout extends ViewGroup {
	private final int spacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Available width is the spec size minus horizontal padding; a spec of 300 with padding 10
		// + 10 gives 280.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// 放不下就换行
			if (x > 0 && x + w > maxWidth) {
				// The x > 0 test puts a child wider than the row on a row by itself instead of
				// wrapping without end. With 280 available, three 100-wide children go at x 0 and
				// 108, and the third wraps because 216 + 100 > 280.
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// Subtracting spacing drops the trailing gap, so width is the real extent of the
			// widest row.
			width = Math.max(width, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize fits the wanted size to the parent's spec; for example, an AT_MOST spec caps
		// it.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final bounds rather than the measure spec, so rows break by the width the view
		// actually received.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			// Each child keeps its measured size, offset by the left and top padding.
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
