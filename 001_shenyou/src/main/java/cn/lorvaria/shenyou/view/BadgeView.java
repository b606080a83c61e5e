/*
 * Red, rounded TextView badge that takes the target view's place in the hierarchy: the target and
 * the badge are wrapped in a new FrameLayout, which gets the target's index and layout params. The
 * badge stays hidden until show() is called, and its colour can be changed later.
 */
package cn.lorvaria.shenyou.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标:贴在目标控件一角的小圆标,显示数字。
 * 构造时把目标控件换成一个FrameLayout(目标和角标都在里面),角标在show()之前隐藏。
 */
public class BadgeView extends TextView {

	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(0xFFFFFFFF);
		setGravity(Gravity.CENTER);
		// 4dp in pixels; at density 2.0 the side padding is 8 px and the corner radius 16 px.
		int pad = (int) (getResources().getDisplayMetrics().density * 4);
		setPadding(pad, 0, pad, 0);
		background.setCornerRadius(pad * 2);
		background.setColor(0xFFFF0000);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);

		// 用FrameLayout把目标控件和角标叠在一起
		ViewGroup parent = (ViewGroup) target.getParent();
		// The target must already have a parent, or parent is null and this line throws. Index and
		// params are read before removal so the container can take the target's exact slot.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The target is centred in the wrapping container; the badge is added second, so it draws
		// on top of the target.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(container, index, params);
	}

	/** 角标位置:调用方只用2(右上) */
	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = Gravity.RIGHT | Gravity.TOP;
		// Changing gravity on the existing LayoutParams does not re-layout by itself, hence the
		// request.
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		// background is the same drawable instance already set on the view, so changing its colour
		// and invalidating repaints the badge without setting a new background.
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
