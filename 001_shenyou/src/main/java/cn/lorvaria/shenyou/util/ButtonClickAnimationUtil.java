/*
 * Plays a click effect where a view grows to twice its size while fading out, then restores normal
 * scale and full opacity before calling an optional ClickAnimation callback with that view. The
 * nineoldandroids animator and ViewHelper are used so these property changes also work on older
 * Android versions.
 */
package cn.lorvaria.shenyou.util;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class ButtonClickAnimationUtil {

	/**
	 * <pre>点击后的动画
	 * 实现方式：nineoldandroids</pre>
	 * @param view 点击后该动画的view
	 * @param callback 点击后的回调
	 */
	public static void animateClickView(final View view, final ClickAnimation callback) {
		final float growFactor = 2.0f;
        ViewPropertyAnimator.animate(view)
        .scaleX(growFactor)//2倍
        .scaleY(growFactor)
        .alpha(0)//透明（0-1）
        .setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				ViewHelper.setScaleX(view, 1.0F);
	            ViewHelper.setScaleY(view, 1.0F);
	            ViewHelper.setAlpha(view, 1.0F);
	            if (callback != null) {
					callback.onClick(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});

	}
	/**
	 * Same reset-then-callback behaviour as the anonymous listener, as a named class; being
	 * non-static, it can only be created through a ButtonClickAnimationUtil instance.
	 */
	class ScaleResetListener extends AnimatorListenerAdapter {
	      private final View view;
	      private final ClickAnimation callback;
	      ScaleResetListener(final View view, final ClickAnimation callback) {
			this.view = view;
			this.callback = callback;
		}

	      @Override
	      public void onAnimationEnd(final Animator animation) {
	          ViewHelper.setScaleX(view, 1.0F);
	          ViewHelper.setScaleY(view, 1.0F);
	          ViewHelper.setAlpha(view, 1.0F);
	          if (callback != null) {
					callback.onClick(view);
				}
	          super.onAnimationEnd(animation);
	      }
	  }
	  public static interface ClickAnimation {
		  public void onClick(View v);
	  }
}
