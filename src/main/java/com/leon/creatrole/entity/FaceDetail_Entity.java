/*
 * Plain data holder for one saved character, with one string per facial or body part plus the
 * character's name, gender, image paths and lead flag. The save code fills each part as
 * "path,x,y,baseOrder" and then hands the object to the database layer for insert or update.
 */
package com.leon.creatrole.entity;

public class FaceDetail_Entity {
	/**
	 * Value typed into the name field when the character is saved; the save code rejects an empty
	 * name before it gets here.
	 */
	private String name;
	private String gender;
	private String frontHair;
	private String glass;
	private String eyeBrown;
	private String eye;
	private String nose;
	/**
	 * Three comma-separated values copied from Constants.FACECOLOR, not a part path.
	 */
	private String skinColor;
	private String mouth;
	private String expression;
	private String face;
	private String behindHair;
	private String overbody;
	/**
	 * Path of the square PNG crop of the window, taken at save time and named by its millisecond
	 * timestamp.
	 */
	private String imgName;
	/**
	 * 1 marks the lead character and 0 any other; set from whether the table was empty or from the
	 * database's current lead id.
	 */
	private int islead;
	private String headWear;
	private String userBackground;
	/**
	 * Path of the wider, full-width capture, stored with ".png" appended.
	 */
	private String screenshot;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getFrontHair() {
		return frontHair;
	}
	public void setFrontHair(String frontHair) {
		this.frontHair = frontHair;
	}
	public String getGlass() {
		return glass;
	}
	public void setGlass(String glass) {
		this.glass = glass;
	}
	public String getEyeBrown() {
		return eyeBrown;
	}
	public void setEyeBrown(String eyeBrown) {
		this.eyeBrown = eyeBrown;
	}
	public String getEye() {
		return eye;
	}
	public void setEye(String eye) {
		this.eye = eye;
	}
	public String getNose() {
		return nose;
	}
	public void setNose(String nose) {
		this.nose = nose;
	}
	public String getSkinColor() {
		return skinColor;
	}
	public void setSkinColor(String skinColor) {
		this.skinColor = skinColor;
	}
	public String getMouth() {
		return mouth;
	}
	public void setMouth(String mouth) {
		this.mouth = mouth;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getBehindHair() {
		return behindHair;
	}
	public void setBehindHair(String behindHair) {
		this.behindHair = behindHair;
	}
	public String getOverbody() {
		return overbody;
	}
	public void setOverbody(String overbody) {
		this.overbody = overbody;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public int getIslead() {
		return islead;
	}
	public void setIslead(int islead) {
		this.islead = islead;
	}
	public String getHeadWear() {
		return headWear;
	}
	public void setHeadWear(String headWear) {
		this.headWear = headWear;
	}
	public String getUserBackground() {
		return userBackground;
	}
	public void setUserBackground(String userBackground) {
		this.userBackground = userBackground;
	}
	public String getScreenshot() {
		return screenshot;
	}
	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
	
}
