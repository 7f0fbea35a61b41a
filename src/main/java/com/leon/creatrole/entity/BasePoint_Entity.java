/*
 * Holds one basePoint row as eight independent String properties. Nothing is checked or converted
 * here: each field holds whatever text a caller set, and a field never set stays null.
 */
package com.leon.creatrole.entity;

/**
 * One row of table basePoint: the default part (sid) of a pid for a sex, with its anchor.
 * Values are kept as text, as in Material_Entity; SQLite turns them into numbers for the
 * INTEGER columns.
 */
public class BasePoint_Entity {
	/**
	 * sid and pid are text, so comparing ids means string equality, where "7" and "07" differ.
	 */
	private String sid;
	private String pid;
	private String basePoint;
	/**
	 * pointX and pointY are text as well; a caller that needs a number must parse them, as
	 * Float.parseFloat("12.5") gives 12.5.
	 */
	private String pointX;
	private String pointY;
	private String name;
	private String pic;
	private String sex;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBasePoint() {
		return basePoint;
	}

	public void setBasePoint(String basePoint) {
		this.basePoint = basePoint;
	}

	public String getPointX() {
		return pointX;
	}

	public void setPointX(String pointX) {
		this.pointX = pointX;
	}

	public String getPointY() {
		return pointY;
	}

	public void setPointY(String pointY) {
		this.pointY = pointY;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
