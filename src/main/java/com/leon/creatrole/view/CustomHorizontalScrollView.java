/*
 * A HorizontalScrollView with no added behaviour, made so it can be named in a layout.
 */
package com.leon.creatrole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The category tab strip of CreateHead (layout fragment_create_head).
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	/**
	 * The only constructor is the two-argument one used when inflating from XML, so code cannot
	 * build it from a Context alone.
	 */
	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
