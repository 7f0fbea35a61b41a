/*
 * createDialog builds the dialog with the Theme_dialog style and the custom_dialog layout;
 * setMessage then writes into that layout's tv_cus text view.
 */
package com.Calridex.wallpaper.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.Calridex.wallpaper.R;

/**
 * Loading dialog: a spinner and a message (layout custom_dialog).
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Theme_dialog);
		dialog.setContentView(R.layout.custom_dialog);
		return dialog;
	}

	/**
	 * Requires the layout set by createDialog, because it looks up tv_cus in it.
	 */
	public void setMessage(String message) {
		((TextView) findViewById(R.id.tv_cus)).setText(message);
	}
}
