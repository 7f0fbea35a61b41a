/*
 * One shared instance, made on first use, holds the activity and bitmap given to initConfig, which
 * must run before either open method. Each open inflates a new board into a new PopupWindow, shown
 * above an anchor or at the bottom of the activity. Its buttons are ShareClick listeners: each
 * saves the bitmap to a fixed file under Constants.IMAGE_STORAGEPATH, sends it with ACTION_SEND to
 * one app package, then closes the popup.
 */
package com.Calridex.wallpaper.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.FileUtil;
import com.leon.creatrole.utils.Constants;

import java.io.File;

/**
 * The share board (layout share_menu): four platform buttons, each saves the bitmap as a PNG
 * and hands it to that platform's app with ACTION_SEND.
 */
public class UMShareView {

	/**
	 * Relative to Constants.IMAGE_STORAGEPATH; with SHARE_NAME, every share overwrites the same
	 * share.png.
	 */
	private static final String SHARE_DIR = "share/";
	private static final String SHARE_NAME = "share";

	private static UMShareView instance;
	private Activity activity;
	private Bitmap bitmap;
	private PopupWindow popupWindow;

	/**
	 * The instance lasts for the whole process, so each initConfig replaces the activity and
	 * bitmap set before it.
	 */
	public static UMShareView getInstance() {
		if (instance == null) {
			instance = new UMShareView();
		}
		return instance;
	}

	public void initConfig(Activity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	/** Shows the board just above anchor (the row of use/share/download buttons). */
	public void openCustomShareBoard(View anchor) {
		View menu = createBoard();
		// Unspecified specs give the board's natural height before it is shown; that height places
		// it above the anchor.
		menu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The board's top goes its own height above the anchor's top edge on screen: an anchor at
		// y 1500 and a board 300 tall give y 1200.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - menu.getMeasuredHeight());
	}

	/** Shows the board at the bottom of the activity. */
	public void openShareBoard() {
		createBoard();
		// The decor view only supplies a window token; BOTTOM gravity with zero offsets puts the
		// board on the bottom edge.
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private View createBoard() {
		View menu = activity.getLayoutInflater().inflate(R.layout.share_menu, null);
		// Full width and its own height; the true flag makes the popup focusable, so it receives
		// the back key.
		popupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside or back close the board
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.share_menu_popup);
		menu.findViewById(R.id.imageButtonWeibo).setOnClickListener(new ShareClick("com.sina.weibo", null));
		menu.findViewById(R.id.imageButtonWx).setOnClickListener(new ShareClick("com.tencent.mm", null));
		// Same package as the imageButtonWx button, but sent to one fixed activity class inside
		// it.
		menu.findViewById(R.id.imageButtonFriend).setOnClickListener(
				new ShareClick("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
		menu.findViewById(R.id.imageButtonQQ).setOnClickListener(new ShareClick("com.tencent.mobileqq", null));
		return menu;
	}

	/** Sends the bitmap to one app; className picks one of its screens (WeChat moments). */
	private class ShareClick implements View.OnClickListener {
		private String packageName;
		private String className;

		ShareClick(String packageName, String className) {
			this.packageName = packageName;
			this.className = className;
		}

		@Override
		public void onClick(View v) {
			String dir = Constants.IMAGE_STORAGEPATH + SHARE_DIR;
			// If saving fails nothing is sent, but the board still closes.
			if (FileUtil.saveImage(bitmap, dir, SHARE_NAME)) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/png");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dir + SHARE_NAME + ".png")));
				if (className != null) {
					// setClassName targets that exact activity; setPackage lets the system choose
					// among that package's activities that accept ACTION_SEND with image/png.
					intent.setClassName(packageName, className);
				} else {
					intent.setPackage(packageName);
				}
				activity.startActivity(intent);
			}
			popupWindow.dismiss();
		}
	}
}
