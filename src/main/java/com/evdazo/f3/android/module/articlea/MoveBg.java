package com.evdazo.f3.android.module.articlea;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 频道背景滑动
 */
public class MoveBg {

	/**
	 * Slides the view between the two points and keeps it where it ends.
	 */
	public static void moveBackBg(View view, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
		anim.setDuration(300);
		anim.setFillAfter(true);
		view.startAnimation(anim);
	}
}
