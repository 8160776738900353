package com.ibm.ive.pgl;

/**
 * A mask over a bitmap: tells which locations of the bitmap are masked.
 */
public interface IMask {
	/**
	 * Returns true if the location (x, y), relative to the bitmap, is masked.
	 */
	public boolean masks(int x, int y);
}
