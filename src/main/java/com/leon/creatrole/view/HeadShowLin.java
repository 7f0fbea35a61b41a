/*
 * A LinearLayout that inflates lay_headshow into itself and sizes the inner panel to the screen.
 * HeadShow fills the panel with one ImageView per part.
 */
package com.leon.creatrole.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.leon.creatrole.R;

/**
 * The view of HeadShow: holds layout lay_headshow, the panel linHeadShow with one ImageView per
 * part.
 */
public class HeadShowLin extends LinearLayout {

	public HeadShowLin(Context context) {
		super(context);
		// Passing this as the root attaches the inflated layout as this view's child.
		LayoutInflater.from(context).inflate(R.layout.lay_headshow, this);
		// The panel is the screen width and three quarters of it tall, as HeadShow and
		// HeadComplete measure it (HeadShow sets the same size when it edits a saved head).
		int width = getResources().getDisplayMetrics().widthPixels;
		// Multiplying before dividing keeps integer rounding to one step: 720 px gives 540, and
		// 1081 px gives 810.
		findViewById(R.id.linHeadShow).setLayoutParams(new LinearLayout.LayoutParams(width, width * 3 / 4));
	}
}
