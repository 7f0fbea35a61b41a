package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's share answer (README, "Stand-ins"): 0 success, 1 cancel, 2 failure. */
public class BaseResponse {
	public int errCode;
	public String errMsg;
}
