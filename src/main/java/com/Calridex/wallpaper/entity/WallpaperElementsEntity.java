/*
 * Wallpaper element that sorts by the layer inherited from CreatImageEntity, using that value's
 * own compareTo.
 */
package com.Calridex.wallpaper.entity;

import com.leon.creatrole.entity.CreatImageEntity;

public class WallpaperElementsEntity extends CreatImageEntity implements
		Comparable {

	@Override
	public int compareTo(Object arg0) {
		return this.getLayer().compareTo(
				((WallpaperElementsEntity) arg0).getLayer());
	}
}
