package com.qiniu.rs;

/** Stand-in for the Qiniu upload SDK's answer: HTTP status (-1 when none came) and body. */
public class CallRet {
	protected int statusCode;
	protected String response;

	public CallRet(int statusCode, String response) {
		this.statusCode = statusCode;
		this.response = response;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getResponse() {
		return response;
	}
}
