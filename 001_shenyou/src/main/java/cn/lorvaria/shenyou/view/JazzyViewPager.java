/*
 * Tilts ViewPager pages around their vertical axis as they scroll when the Tablet effect is
 * chosen, and keeps them flat otherwise. Scroll callbacks and effect changes both run the same
 * pass over the non-decor children, so the rotation follows the current scroll position.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带切换效果的 ViewPager。Tablet 效果：滑动时左右两页绕 Y 轴轻微旋转。
 * 页面的位置由子 View 的 left 算出，适配器不需要额外登记页面对象。
 */
public class JazzyViewPager extends ViewPager {

	/** 切换效果 */
	public enum TransitionEffect {
		Standard, Tablet
	}

	/** Tablet 效果的最大旋转角度 */
	private static final float TABLET_MAX_ANGLE = 30f;

	/**
	 * Standard by default, so pages stay flat until setTransitionEffect picks Tablet.
	 */
	private TransitionEffect effect = TransitionEffect.Standard;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
		applyEffect();
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		applyEffect();
	}

	/** 按每页相对当前滚动位置的偏移（-1..1）设置旋转 */
	private void applyEffect() {
		// One page step in pixels: the inner width plus the gap between pages. It is zero before
		// layout, so nothing is rotated until the view has a size.
		int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
		if (pageWidth <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof ViewPager.LayoutParams
					&& ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			if (effect != TransitionEffect.Tablet) {
				child.setRotationY(0f);
				continue;
			}
			// Example with no padding, a page step of 400 and scrollX 600, halfway between pages 1
			// and 2: page 1 at left 400 gives -0.5 and turns 15 degrees, and page 2 at left 800
			// gives 0.5 and turns -15 degrees.
			float pagePos = (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) pageWidth;
			pagePos = Math.max(-1f, Math.min(1f, pagePos));
			child.setPivotX(child.getWidth() * 0.5f);
			child.setPivotY(child.getHeight() * 0.5f);
			child.setRotationY(-TABLET_MAX_ANGLE * pagePos);
		}
	}
}
