/*
 * A plain holder for one sceneElement row, with every column kept as a String and read through
 * getters only. Numeric columns such as layer, xaxis or pointX come back as text, so a caller that
 * needs a number parses it and has to handle a null field. Nothing here checks or converts a
 * value.
 */
package com.leon.creatrole.entity;

/**
 * One row of table sceneElement: a part placed in a scene package.
 * Values are kept as text, as in Material_Entity; SQLite turns them into numbers for the
 * INTEGER columns.
 */
public class SceneElement_Entity {
	/**
	 * The row's own id, as text.
	 */
	private String sid;
	/**
	 * Ties the element to the scene package it belongs to.
	 */
	private String packageId;
	private String pid;
	private String scale;
	private String rotate;
	private String basePoint;
	/**
	 * Stored as text like the other position and scale fields. Comparing two layers as Strings
	 * orders them by character, not by number: "10" sorts before "9".
	 */
	private String layer;
	private String xaxis;
	private String yaxis;
	private String hidden;
	private String gender;
	private String role;
	private String src;
	private String reflect;
	private String changeable;
	private String pointX;
	private String pointY;
	private String type;

	public String getSid() {
		return sid;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPid() {
		return pid;
	}

	public String getScale() {
		return scale;
	}

	public String getRotate() {
		return rotate;
	}

	public String getBasePoint() {
		return basePoint;
	}

	public String getLayer() {
		return layer;
	}

	public String getXaxis() {
		return xaxis;
	}

	public String getYaxis() {
		return yaxis;
	}

	public String getHidden() {
		return hidden;
	}

	public String getGender() {
		return gender;
	}

	public String getRole() {
		return role;
	}

	public String getSrc() {
		return src;
	}

	public String getReflect() {
		return reflect;
	}

	public String getChangeable() {
		return changeable;
	}

	public String getPointX() {
		return pointX;
	}

	public String getPointY() {
		return pointY;
	}

	public String getType() {
		return type;
	}

}
