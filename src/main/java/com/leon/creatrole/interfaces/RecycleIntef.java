package com.leon.creatrole.interfaces;

/**
 * A single callback with no arguments or result; any data comes from the implementer's own state.
 */
public interface RecycleIntef {

	public void receiveImg();
}
