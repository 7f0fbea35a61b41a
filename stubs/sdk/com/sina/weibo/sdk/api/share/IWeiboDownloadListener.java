package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's "install the Weibo app" prompt callback (README, "Stand-ins"). */
public interface IWeiboDownloadListener {
	void onCancel();
}
