/*
 * Value object for one material entry, holding picture and thumbnail sources, gender, ordering and
 * parent links, and image URLs. Every field is a String, so any numeric ordering or id comparison
 * needs parsing by the caller.
 */
package com.leon.creatrole.entity;

/**
 * Only the ten-argument constructor is declared, so Java provides no no-argument constructor and
 * every instance must be built with all ten values.
 */
public class Material_Entity {
	private String mSid;
	private String mPid;
	private String isparent;
	private String mgender;
	private String picturesrc;
	private String mthumbnail;
	private String orderid;
	private String parentid;
	/**
	 * imgUrl and thumbnailUrl are kept apart from picturesrc and mthumbnail and can be replaced
	 * through their setters after construction.
	 */
	private String imgUrl;
	private String thumbnailUrl;
	
	

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Arguments are taken in the same order as the fields are declared; passing them out of order
	 * silently swaps values, because all of them share the String type.
	 */
	public Material_Entity(String mSid, String mPid, String isparent,
			String mgender, String picturesrc, String mthumbnail,String orderid,String parentid,String imgUrl,String thumbnailUrl) {
		super();
		this.mSid = mSid;
		this.mPid = mPid;
		this.isparent = isparent;
		this.mgender = mgender;
		this.picturesrc = picturesrc;
		this.mthumbnail = mthumbnail;
		this.orderid = orderid;
		this.parentid = parentid;
		this.imgUrl = imgUrl;
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getmSid() {
		return mSid;
	}
	public void setmSid(String mSid) {
		this.mSid = mSid;
	}
	public String getmPid() {
		return mPid;
	}
	public void setmPid(String mPid) {
		this.mPid = mPid;
	}
	public String getIsparent() {
		return isparent;
	}
	public void setIsparent(String isparent) {
		this.isparent = isparent;
	}
	public String getMgender() {
		return mgender;
	}
	public void setMgender(String mgender) {
		this.mgender = mgender;
	}
	public String getPicturesrc() {
		return picturesrc;
	}
	public void setPicturesrc(String picturesrc) {
		this.picturesrc = picturesrc;
	}
	public String getMthumbnail() {
		return mthumbnail;
	}
	public void setMthumbnail(String mthumbnail) {
		this.mthumbnail = mthumbnail;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	
}
