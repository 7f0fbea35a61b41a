package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's "install the Weibo app" prompt callback (stubs/README.md). */
public interface IWeiboDownloadListener {
	void onCancel();
}
