package com.qiniu.rs;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Qiniu upload SDK's upload answer: the storage's {"hash":..,"key":..}. */
public class UploadCallRet extends CallRet {
	private String hash;
	private String key;

	public UploadCallRet(int statusCode, String response) {
		super(statusCode, response);
		try {
			JSONObject json = new JSONObject(response);
			hash = json.optString("hash");
			key = json.optString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getHash() {
		return hash;
	}

	public String getKey() {
		return key;
	}
}
