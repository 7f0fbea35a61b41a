package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's users API (README, "Stand-ins"): show answers the test account of
 * SsoHandler as users/show.json would, and an error JSON for any other uid or token; the
 * listener is called on the main thread.
 */
public class UsersAPI {
	public static final String TEST_SCREEN_NAME = "WeiboTester";

	private Oauth2AccessToken mAccessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * Answers locally, unlike the Weibo SDK, which fetches users/show.json from Weibo's server.
	 */
	public void show(final long uid, final RequestListener listener) {
		final boolean known = String.valueOf(uid).equals(SsoHandler.TEST_UID) && mAccessToken != null
				&& SsoHandler.TEST_TOKEN.equals(mAccessToken.getToken()) && mAccessToken.isSessionValid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (known)
					listener.onComplete("{\"id\":" + uid + ",\"screen_name\":\"" + TEST_SCREEN_NAME + "\"}");
				else
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"User does not exists!\",\"error_code\":20003,\"request\":\"/2/users/show.json\"}"));
			}
		});
	}
}
