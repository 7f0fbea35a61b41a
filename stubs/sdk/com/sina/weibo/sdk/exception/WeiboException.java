package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK's error (README, "Stand-ins"); the message is the server's error JSON. */
public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
