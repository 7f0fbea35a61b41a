package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's sign-in (README, "Stand-ins"): no Weibo app or web page is shown;
 * authorize signs in one fixed test account for one day, answering on the main thread.
 */
public class SsoHandler {
	public static final String TEST_UID = "1000000001";
	public static final String TEST_TOKEN = "2.00test1000000001token";
	public static final String TEST_EXPIRES_IN = "86400";

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/**
	 * Shows nothing and answers with the fixed account, where the Weibo SDK opens its app or a web
	 * sign-in.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", TEST_UID);
		values.putString("access_token", TEST_TOKEN);
		values.putString("expires_in", TEST_EXPIRES_IN);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
