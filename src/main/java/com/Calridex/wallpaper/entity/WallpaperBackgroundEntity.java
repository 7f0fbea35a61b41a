/*
 * Plain holder for one wallpaper background: text fields, two image URLs, three counters kept as
 * strings, and a numeric online time, each with a getter and setter and no checks on the values.
 */
package com.Calridex.wallpaper.entity;

public class WallpaperBackgroundEntity {
	private String id;
	private String description;
	private String textColor;
	private String srcUrl;
	private String thumnailUrl;
	/**
	 * The counts are strings, so callers must parse them before any arithmetic; null or
	 * non-numeric values are stored as given.
	 */
	private String setCount;
	private String downCount;
	private String shareCount;
	/**
	 * The only numeric field; as a primitive it reads 0 until set, while every string field reads
	 * null.
	 */
	private long onlineTime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTextColor() {
		return textColor;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public String getSrcUrl() {
		return srcUrl;
	}
	public void setSrcUrl(String srcUrl) {
		this.srcUrl = srcUrl;
	}
	public String getThumnailUrl() {
		return thumnailUrl;
	}
	public void setThumnailUrl(String thumnailUrl) {
		this.thumnailUrl = thumnailUrl;
	}
	public String getSetCount() {
		return setCount;
	}
	public void setSetCount(String setCount) {
		this.setCount = setCount;
	}
	public String getDownCount() {
		return downCount;
	}
	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}
	public String getShareCount() {
		return shareCount;
	}
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	public long getOnlineTime() {
		return onlineTime;
	}
	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
}
