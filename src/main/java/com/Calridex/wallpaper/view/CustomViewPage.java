/*
 * A static flag shared by every instance turns off both touch intercepting and touch handling.
 * While it is true, gestures go to the page's children and the pager cannot be dragged to another
 * page.
 */
package com.Calridex.wallpaper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes while isViewPageScrollFalse is true (a page is slid up or down).
 */
public class CustomViewPage extends ViewPager {

	/**
	 * Static, so a change reaches all instances at once and lasts until code sets it back.
	 */
	public static boolean isViewPageScrollFalse = false;

	public CustomViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isViewPageScrollFalse) {
			// Returning false from both hooks leaves the gesture to the children and keeps the
			// pager from starting a drag.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isViewPageScrollFalse) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
