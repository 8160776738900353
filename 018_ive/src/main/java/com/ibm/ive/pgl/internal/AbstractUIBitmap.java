package com.ibm.ive.pgl.internal;

import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;

import java.util.Vector;

/*
 * An abstract class used for bitmaps that keep track of all
 *  BitmapProxies that are attached to it.  When the bitmap
 *  is released, it will notify the Proxies to dispose 
 *  their reference.
 */
public abstract class AbstractUIBitmap implements IBitmap {
    private Vector listeners;
	private IMask mask;
	
	protected AbstractUIBitmap() {	    
	    super();
	    listeners = new Vector(1);
	    mask = null;
	}
	
	public void addListener(BitmapProxy listener) {
	    	listeners.addElement(listener);
	}
	
	public void removeListener(BitmapProxy listener) {
		listeners.removeElement(listener);
	}
	
	/**
	 * A snapshot is iterated so listeners added or removed during disposeBitmap do not disturb the
	 * loop. The listener list itself is not cleared.
	 */
	public void release() {
	    int len = listeners.size();
	    BitmapProxy[] cListeners = new BitmapProxy[len];
	    listeners.copyInto(cListeners);
	    for (int i = 0; i < len; i++)
		cListeners[i].disposeBitmap();	    
	}
	
	public int listenerSize() { return listeners.size(); }

	/**
	 * The mask is created once, on first use, and the same instance is returned afterwards.
	 */
	public IMask asMask() {
		if (mask != null)
			return mask;
		mask = createMask();
		return mask;
	}
	
	protected abstract IMask createMask();
}
