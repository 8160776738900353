/*
 * Bitmap exposing its peer and dimensions; each BitmapProxy registers as a listener while it holds
 * one.
 */
package com.ibm.ive.pgl;

public interface IBitmap  {
	
	public Object getPeer();
	
	public int getHeight();
	public int getWidth();

	void addListener (BitmapProxy microBitmapProxy);
	void removeListener (BitmapProxy microBitmapProxy);
	
	void release();
	
	

	public IMask asMask();
	
	public int getSize();
	
}
