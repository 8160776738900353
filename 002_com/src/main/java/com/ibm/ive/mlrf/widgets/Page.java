package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.Color;

/**
 * The default implementation for a Page. A Page is a scrollable
 * container whose scrolling, state and mouse handling are
 * delegated to its ScrollingWrapper.
 */
public abstract class Page extends ScrollingContainer implements IPage {

	/**
	 * Scrolling, state storage and mouse handling are all forwarded to this wrapper.
	 */
	protected Page(ScrollingWrapper wrapper) {
		super(wrapper);
	}

	protected boolean hasToDisplayEditMode() { return false; }

	public boolean jumpTo(String symbolicName) {
		return getScrollingWrapper().jumpTo(symbolicName);
	}

	public void scrollBy(int x, int y) {
		getScrollingWrapper().scrollBy(x, y);
	}

	public void storeCurrentStateOn(IUserData userData) {
		getScrollingWrapper().storeCurrentStateOn(userData);
	}

	public void restoreCurrentStateFrom(IUserData userData) {
		getScrollingWrapper().restoreCurrentStateFrom(userData);
	}

	public void installMouseListenersOn(InputEventListener mouseMgr) {
		getScrollingWrapper().installMouseListenersOn(mouseMgr);
	}

	public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		getScrollingWrapper().uninstallMouseListenersFrom(mouseMgr);
	}

    /**
     * A page's content cannot be changed through addToken; any attempt throws.
     */
    public void addToken(DisplayableObject token) {
        throw new RuntimeException(MLRFMsg.NLS
            .getString("addToken_not_authorized"));
    }

    /**
     * computeHeight has been overriden to add the height of the
     * container to the computed height.
     */
	protected int computeHeight() {
		// The page's own size is enlarged by the container size, so it always covers at least the
		// visible area. For example, content 300 high in a 200 high container gives 500.
		return super.computeHeight() + getContainer().getHeight();
	}

	protected int computeWidth() {
		return super.computeWidth() + getContainer().getWidth();
	}

	/**
	 * The scrollable extent is the size of the enclosing container, that is the visible area.
	 */
	public int getScrollingHeight() {
		return getContainer().getHeight();
	}
	
	public int getScrollingWidth() {
		return getContainer().getWidth();
	}

	public Color getBodyColor() { 
		return getDecoration().getBgColor(); 
	}
}
