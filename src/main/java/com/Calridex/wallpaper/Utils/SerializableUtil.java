/*
 * Wraps a List<AddFriendEntity> in a single Serializable object; the elements are Serializable
 * too, which serializing the wrapper requires.
 */
package com.Calridex.wallpaper.Utils;

import com.Calridex.wallpaper.entity.AddFriendEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a friend list through a Bundle.
 */
public class SerializableUtil implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AddFriendEntity> list;

	public void setList(List<AddFriendEntity> list) {
		this.list = list;
	}
}
