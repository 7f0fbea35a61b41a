package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's text share object (README, "Stand-ins"). */
public class TextObject {
	public String text;
}
