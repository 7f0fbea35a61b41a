/*
 * Serializable holder of one friend's avatar, gender, nick, openID and userID strings, filled
 * through setters; lists of these travel inside SerializableUtil.
 */
package com.Calridex.wallpaper.entity;

import java.io.Serializable;

/**
 * A Weibo friend, with the id on this site when the friend has signed up.
 */
public class AddFriendEntity implements Serializable {
	/**
	 * An explicit id stops the runtime from deriving one from the class shape, which would change
	 * with any edit to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private String avatar;
	private String gender;
	private String nick;
	private String openID;
	private String userID;

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
