/*
 * Plain bean holding one overlay element's properties through getters and setters; the numeric
 * fields start at 0 and src and layer at null.
 */
package com.leon.creatrole.entity;

/**
 * One element drawn over a wallpaper background: image url, centre point, scale, rotation in
 * degrees, mirror flag (1 mirrors) and layer.
 */
public class CreatImageEntity {
	private String src;
	private float xaxis;
	private float yaxis;
	/**
	 * scale is 0, not 1, until it is set.
	 */
	private float scale;
	private float rotate;
	private int reflect;
	/**
	 * Boxed, so null can mean no layer set; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer layer;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public float getXaxis() {
		return xaxis;
	}

	public void setXaxis(float xaxis) {
		this.xaxis = xaxis;
	}

	public float getYaxis() {
		return yaxis;
	}

	public void setYaxis(float yaxis) {
		this.yaxis = yaxis;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public int getReflect() {
		return reflect;
	}

	public void setReflect(int reflect) {
		this.reflect = reflect;
	}

	public Integer getLayer() {
		return layer;
	}

	public void setLayer(Integer layer) {
		this.layer = layer;
	}
}
