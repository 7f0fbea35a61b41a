/*
 * Only screen_name is read here, unlike the Weibo SDK's User, which also fills id, name and its
 * other fields from the same JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Weibo SDK's user model (README, "Stand-ins"). */
public class User {
	public String screen_name;

	/** Answers null when the text is not a user JSON object. */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.screen_name = json.optString("screen_name", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
