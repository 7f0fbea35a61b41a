package com.qiniu.auth;

/** Stand-in for the Qiniu upload SDK's credentials (README, "Stand-ins"): the upload token. */
public class Authorizer {
	private String uploadToken;

	public void setUploadToken(String uploadToken) {
		this.uploadToken = uploadToken;
	}

	public String getUploadToken() {
		return uploadToken;
	}
}
