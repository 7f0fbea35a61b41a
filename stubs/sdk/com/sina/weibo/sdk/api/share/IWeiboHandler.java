package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's share answer handler (README, "Stand-ins"). */
public interface IWeiboHandler {
	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
