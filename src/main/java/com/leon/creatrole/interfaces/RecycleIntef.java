package com.leon.creatrole.interfaces;

/**
 * Releases the bitmaps that the implementer's image views hold.
 */
public interface RecycleIntef {

	public void recycleImages();
}
