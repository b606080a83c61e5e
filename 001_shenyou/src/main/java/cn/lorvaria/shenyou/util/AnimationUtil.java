/*
 * Loads a view animation from a resource id and starts it on a view; the overloads differ only in
 * whether the final frame is kept and how many times the animation repeats.
 */
package cn.lorvaria.shenyou.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {
	/**
	 * 加载适合view的动画
	 * */
	public static void loadanim(View view,int repatetime,boolean b,Context context,int animationforview){
		Animation animation = AnimationUtils.loadAnimation(context,animationforview);
		animation.setFillAfter(b);	//动画终止时停留在最后一帧
		// The repeat count is extra runs after the first, so 2 plays three times.
		animation.setRepeatCount(repatetime); //循环
		view.startAnimation(animation);
		
	}
	/**
	 * 加载适合view的动画
	 * */
	public static void loadanim(View view,boolean b,Context context,int animationforview){
		Animation animation = AnimationUtils.loadAnimation(context,animationforview);
		animation.setFillAfter(b);	//动画终止时停留在最后一帧
		view.startAnimation(animation);
		
	}
	/**
	 * 加载适合view的动画
	 * */
	public static void loadanim(View view,Context context,int animationforview){
		Animation animation = AnimationUtils.loadAnimation(context,animationforview);
		animation.setFillAfter(true);	//动画终止时停留在最后一帧
		view.startAnimation(animation);
		
	}
	/**
	 * 加载适合view的动画，不要最后状态
	 * */
	public static void loadanim2(View view,Context context,int animationforview){
		// Fill-after is left as the resource defines it, so by default the view returns to its
		// original look when the animation ends.
		Animation animation = AnimationUtils.loadAnimation(context,animationforview);
		view.startAnimation(animation);
		
	}
}
