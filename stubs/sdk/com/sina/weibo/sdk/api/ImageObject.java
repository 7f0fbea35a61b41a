package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** Stand-in for the Weibo SDK's image share object (README, "Stand-ins"). */
public class ImageObject {
	/**
	 * Drops the bitmap, unlike the Weibo SDK, which keeps its bytes.
	 */
	public void setImageObject(Bitmap bitmap) {
	}
}
