/*
 * Adds no behaviour of its own; its two-argument constructor is the one layout inflation calls, so
 * the class can be used in XML.
 */
package com.Calridex.wallpaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The thumbnail strip of the launcher.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
