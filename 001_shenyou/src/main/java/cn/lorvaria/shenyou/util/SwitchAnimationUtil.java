/*
 * Runs a staggered flip-in with nineoldandroids. Each direct child of a ViewGroup is turned
 * edge-on, then rotated back over 300 ms, starting 60 ms after the previous child.
 */
package cn.lorvaria.shenyou.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 侧边栏展开动画:子控件依次翻转出现
 * 实现方式：nineoldandroids
 */
public class SwitchAnimationUtil {
	private static final int DURATION = 300;
	private static final int DELAY = 60;

	public enum AnimationType {
		FLIP_HORIZON
	}

	/**
	 * A root that is not a ViewGroup is flipped by itself with no delay. For children, the fourth
	 * one (i = 3) starts after 180 ms and finishes at 480 ms.
	 */
	public void startAnimation(View root, AnimationType type) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				flip(group.getChildAt(i), i * DELAY);
			}
		} else {
			flip(root, 0);
		}
	}

	// 绕Y轴从90度翻到0度
	private void flip(View view, long delay) {
		// Setting 90 degrees first leaves the view edge-on, so it is not visible until its delayed
		// animation starts.
		ViewHelper.setRotationY(view, 90);
		ViewPropertyAnimator.animate(view).rotationY(0).setDuration(DURATION).setStartDelay(delay);
	}
}
