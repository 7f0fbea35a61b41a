/*
 * Listens for the end of a view animation: unless fillAfter is set, it drops the animation and
 * moves the view to offset by translation, and in every case it raises the shared
 * Tools.isThumbnailAnimationEnd flag.
 */
package com.Calridex.wallpaper;

import android.view.View;
import android.view.animation.Animation;

import com.Calridex.wallpaper.Utils.Tools;

/**
 * Ends a translate animation by leaving the view resting at the given Y offset, and marks the
 * thumbnail animation as ended. With fillAfter the view keeps the animation's end state instead.
 */
public class AnimationListener implements Animation.AnimationListener {
	private View view;
	private float offset;
	private boolean fillAfter;

	public AnimationListener(View view, float offset, boolean fillAfter) {
		this.view = view;
		this.offset = offset;
		this.fillAfter = fillAfter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!fillAfter) {
			// Clearing the animation first removes its transform, so the translation set next is
			// the only offset left on the view.
			view.clearAnimation();
			view.setTranslationY(offset);
		}
		Tools.isThumbnailAnimationEnd = true;
	}
}
