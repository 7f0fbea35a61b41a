package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Weibo SDK's user model (stubs/README.md). */
public class User {
	public String idstr;
	public String screen_name;
	public String name;
	public String gender;
	public String profile_image_url;

	/** Answers null when the text is not a user JSON object. */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.idstr = json.optString("idstr", "");
			user.screen_name = json.optString("screen_name", "");
			user.name = json.optString("name", "");
			user.gender = json.optString("gender", "");
			user.profile_image_url = json.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
