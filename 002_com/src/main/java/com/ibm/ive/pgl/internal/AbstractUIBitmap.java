/*
 * Base for bitmaps that keep a list of BitmapProxy listeners, where release asks each registered
 * proxy to dispose its bitmap. Subclasses supply the peer, the size and the mask.
 */
package com.ibm.ive.pgl.internal;

import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;

import java.util.Vector;

public abstract class AbstractUIBitmap implements IBitmap
	{
	private Vector listeners;
	
	protected AbstractUIBitmap ()
	{
		listeners = new Vector(1);
	}
	
	/**
	 * Duplicates are kept, so a proxy added twice is called twice, and removeListener removes only
	 * the first match.
	 */
	public void addListener(BitmapProxy listener)
	{
		listeners.addElement(listener);
	}
	
	public void removeListener(BitmapProxy listener)
	{
		listeners.removeElement(listener);
	}
	
	/**
	 * The loop runs over a snapshot array, so changes to listeners made during disposeBitmap do
	 * not change which proxies are called.
	 */
	public void release()
	{
		BitmapProxy[] cListeners;
		
		int len = listeners.size();
		cListeners = new BitmapProxy[len];
		listeners.copyInto(cListeners);
		
		for (int i = 0; i < len; i++)
		{
			cListeners[i].disposeBitmap();
		}
	}

	public abstract Object getPeer();
	public abstract int getHeight();
	public abstract int getWidth();
	public abstract IMask asMask();
	public abstract int getSize();
}
