/*
 * Shows a single Scrollable child through a viewport, shifting its content by x and y scroll
 * offsets. Offset changes go through the two offset setters, which reset page data on both this
 * wrapper and the wrapped child and drop the cached list of visible tokens. That list is rebuilt
 * lazily by the enclosing ScrollingContainer and is used both for painting and for installing
 * mouse listeners. Offsets are saved to and restored from user data, and they are also serialized
 * with the wrapped child.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.IOutputDevice;

import java.io.IOException;
import java.util.Vector;

/**
 * getScrollContainer casts the container, so any method that uses it needs this wrapper to sit
 * inside a ScrollingContainer.
 */
public class ScrollingWrapper extends Container {
	protected Scrollable wrapped;
	private int xScrollingOffset = 0;
	private int yScrollingOffset = 0;
	
	/**
	 * Cache of visible tokens, where null means stale; it is transient, so it is never serialized.
	 */
	private transient Vector displayedTokens = null;
	
	public ScrollingWrapper (Scrollable wrapped) {
		super();
		this.wrapped = wrapped;
		// Registers this wrapper as the child's container, so the child's own container lookups,
		// such as sizing, reach this wrapper.
		wrapped.setContainer(this);
	}

	public void resetDisplayedTokens () {
		displayedTokens = null;
	}
	
	/**
	 * The cached list stays valid until an offset setter or resetDisplayedTokens clears it.
	 */
	public Vector getDisplayedTokens () {
		if (displayedTokens != null) {
			return displayedTokens;
		}
		displayedTokens = getScrollContainer().computeDisplayedTokens();
		return displayedTokens;
	}
	
	protected ScrollingContainer getScrollContainer () {
		return (ScrollingContainer) getContainer();
	}
	
	/**
	 * The only child is the wrapped object, so adding tokens always throws.
	 */
	public void addToken (DisplayableObject token) {
		throw new RuntimeException (MLRFMsg.NLS.getString("addToken_not_authorized")); 
	}
	
	protected Scrollable getScrollable () {
		return (Scrollable) wrapped;
	}
	
	public int getXScrollingOffset () {
		return xScrollingOffset;
	}
	
	public int getYScrollingOffset () {
		return yScrollingOffset;
	}
	
	/**
	 * Example: content 500, offset 300, area 150 gives 450 < 500, so it returns true.
	 */
	public boolean isDownScrollable (int areaHeight) {
		if (getContentHeight () > yScrollingOffset + areaHeight) return true;
		return false;
	}
	
	public boolean isUpScrollable () {
		if (yScrollingOffset > 0) return true;
		return false;
	}
	
	public void scrollBy (int xOffset, int yOffset) {
		// Example: content width 400 and scrolling width 100 give a max of 300; an offset of 250 +
		// 100 = 350 is clamped to 300.
		scrollTo (setInRange (xScrollingOffset + xOffset, 0, getContentWidth () - getScrollContainer().getScrollingWidth ()), setInRange (yScrollingOffset + yOffset, 0, getContentHeight () - getScrollContainer().getScrollingHeight()));
	}
	
	public void scrollTo(int newXSOffset, int newYSOffset) {
		// Returning early when nothing moves avoids stopping and restarting the screen threads.
		if ((newXSOffset == getXScrollingOffset()) && (newYSOffset == getYScrollingOffset()))
			return;
		InputEventListener input = getInputEventListener();
		DisplayableFile dFile = getFile();
		dFile.stopScreenThreads();
		dFile.resetScreenThreads();
		// Listeners must come off the old cached tokens before the setters clear that cache; the
		// install after the refresh then computes the new visible set.
		uninstallMouseListenersFrom(input);
		setXScrollingOffset(newXSOffset);
		setYScrollingOffset(newYSOffset);
		syncRefresh();
		installMouseListenersOn(input);
		getFile().startScreenThreads();
	}
	
	// Clamps offset to [min, max]; a negative max means the content fits, so the offset becomes 0.
	protected int setInRange (int offset, int min, int max) {
		// min is checked first, so offset -5 becomes 0; offset 40 with max -20 also becomes 0.
		int inRange = offset;
		if (inRange < min)
			inRange = min;
		else if (max < 0) {
			inRange = 0;
		} else if (inRange > max)
			inRange = max;
		return inRange;
	}
	
	public void setYScrollingOffset (int yScrollingOffset) {
		// Stores the value as given, with no bounds check; callers that need bounds pass it
		// through setInRange first.
		this.yScrollingOffset = yScrollingOffset;
		resetYPage ();
		resetDisplayedTokens ();
	}
	
	public void setXScrollingOffset (int xScrollingOffset) {
		this.xScrollingOffset = xScrollingOffset;
		resetXPage ();
		resetDisplayedTokens ();
	}
	
	public void resetXScrollingOffset () {
		// Re-clamps the current offset against the current content and viewport widths.
		setXScrollingOffset ((int) setInRange (xScrollingOffset, 0, getContentWidth() - getScrollContainer().getScrollingWidth ()));
	}
	
	public void resetYScrollingOffset () {
		setYScrollingOffset ((int) setInRange (yScrollingOffset, 0, getContentHeight() - getScrollContainer().getScrollingHeight()));
	}
	
	public void storeCurrentStateOn (IUserData userData) {
		// The keys "YScroll" and "XScroll" must match the ones restoreCurrentStateFrom reads.
		userData.putUserData ("YScroll", new Integer (yScrollingOffset));
		userData.putUserData ("XScroll", new Integer (xScrollingOffset));
		wrapped.storeCurrentStateOn (userData);
	}
	
	public void restoreCurrentStateFrom (IUserData userData) {
		// Both keys must be present as Integer values, or the cast and intValue fail.
		setYScrollingOffset (((Integer) userData.getUserData ("YScroll")).intValue());
		setXScrollingOffset (((Integer) userData.getUserData ("XScroll")).intValue());
		wrapped.restoreCurrentStateFrom (userData);		
	}
	public int getXFor (DisplayableObject token) {
		// Example: a token at 120 with an x offset of 50 is placed at 70.
		return super.getXFor (token) - xScrollingOffset;
	}
	
	public int getYFor (DisplayableObject token) {
		return super.getYFor (token) - yScrollingOffset;
	}

	
	public boolean jumpTo (String symbolicName) {
		int offset = getScrollable().getYPositionFor (symbolicName);
		// -1 means the name is unknown; TokensWrapper always returns -1.
		if (offset == -1) return false;
		// Clamped as scrollBy clamps; listeners move from the old visible tokens to the new ones.
		InputEventListener input = getInputEventListener();
		uninstallMouseListenersFrom(input);
		// The raw position is set first, then resetYScrollingOffset clamps it as scrollBy would.
		setYScrollingOffset (offset);
		resetYScrollingOffset ();
		installMouseListenersOn(input);
		return true;
	}
	
	public void installMouseListenersOn (InputEventListener mouseMgr) {
		Vector tokens = getDisplayedTokens ();
		int size = tokens.size ();
		for (int i = 0; i < size; i++) {
			DisplayableObject token = (DisplayableObject) tokens.elementAt (i);
			token.installMouseListenersOn (mouseMgr);
		}
	}
	
	public void uninstallMouseListenersFrom (InputEventListener mouseMgr) {
		// The displayed tokens may not have been computed yet
		Vector tokens = displayedTokens;
		if (tokens != null) {
			int size = tokens.size ();
			for (int i = 0; i < size; i++) {
				DisplayableObject token = (DisplayableObject) tokens.elementAt (i);
				token.uninstallMouseListenersFrom (mouseMgr);
			}
		}
	}
	
	protected int computeHeight() {
		return getContainer().getInsetHeight();
	}
	protected int computeWidth() {
		return getContainer().getInsetWidth();
	}
	protected int getContentWidth() {
		return wrapped.getWidth();
	}
	protected int getContentHeight() {
		return wrapped.getHeight();
	}
	public DisplayableObject retrieveObjectFromId(String thisID) {
		return (wrapped.retrieveObjectFromId(thisID));
	}
	public void resetXPage() {
		super.resetXPage ();
		wrapped.resetXPage();
	}
	public void resetYPage() {
		super.resetYPage ();
		wrapped.resetYPage();
	}
	protected Vector getChildren() {
		// A new one-element vector is built on each call.
		Vector children = new Vector(1);
		children.addElement(wrapped);
		return children;
	}
	public Scrollable getWrapped() {
		return wrapped;
	}
	public void show(DisplayableObject dObject) {
		int dXOffset = dObject.getXContainer ();
		int dYOffset = dObject.getYContainer ();
		int newXScrollingOffset;
		// An object that starts before the viewport gets its leading edge aligned. One that
		// overflows past the end is scrolled by the overflow: with offset 0, width 100, and an
		// object at 80 of width 40, the new offset is 0 + 120 - 100 = 20.
		if (xScrollingOffset > dXOffset) {
			newXScrollingOffset = dXOffset;
		} else if (xScrollingOffset + getWidth () < dXOffset + dObject.getWidth ()) {
			newXScrollingOffset = xScrollingOffset + (dXOffset + dObject.getWidth ()) - (xScrollingOffset + getWidth ());
		} else {
			newXScrollingOffset = xScrollingOffset;
		}
		int newYScrollingOffset;
		if (yScrollingOffset > dYOffset) {
			newYScrollingOffset = dYOffset;
		} else if (yScrollingOffset + getHeight () < dYOffset + dObject.getHeight ()) {
			newYScrollingOffset = yScrollingOffset + (dYOffset + dObject.getHeight ()) - (yScrollingOffset + getHeight ());
		} else {
			newYScrollingOffset = yScrollingOffset;
		}
		scrollTo (newXScrollingOffset, newYScrollingOffset);
	}
	
	public int getInsetWidth() {
		return getContainer().getInsetWidth();
	}
	public int getInsetHeight() {
		return getContainer().getInsetHeight();
	}
	public void display(IOutputDevice outputDevice) {
		Vector list = getDisplayedTokens();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			DisplayableObject child = (DisplayableObject) list.elementAt(i);
			child.display(outputDevice);
		}
	}
	public int getContentFullWidth () {
		return wrapped.getWidth ();
	}
	public int getContentFullHeight() {
		return wrapped.getHeight ();
	}
	protected Vector getDisplayedChildren() {
		return getDisplayedTokens ();
	}
	protected boolean hasToDisplayEditMode() {
		return false;
	}
	/**
	 * Writes x, then y, then the wrapped child; readObject must read them in this same order.
	 */
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		super.writeObject (out);
		out.writeSmallInt(xScrollingOffset);
		out.writeSmallInt(yScrollingOffset);
		out.writeExistingObject(wrapped);
	}
	public void readObject(MLRFObjectInputStream in) throws IOException {
		super.readObject (in);
		xScrollingOffset = in.readSmallInt();
		yScrollingOffset = in.readSmallInt();
		// Fills the wrapped instance that already exists instead of creating a new one.
		in.readExistingObject(wrapped);
	}
}
