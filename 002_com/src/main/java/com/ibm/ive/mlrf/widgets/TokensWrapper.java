/*
 * A Scrollable that is a plain area of tokens: it takes its size from its container and leaves
 * visibility tests to that container. It displays all of its children and draws no content of its
 * own.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.IOutputDevice;

import java.util.Vector;

public class TokensWrapper extends AbstractAreaOfTokens implements Scrollable {
	public void displayContent(IOutputDevice outputDevice) {
	}
	public void installInputEventListenersOn(InputEventManager inputMgr) {
		super.installInputEventListenersOn(inputMgr);
	}
	public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
		super.uninstallInputEventListenersFrom(inputMgr);
	}
	protected int computeHeight() {
		return getContainer().getHeight();
	}
	protected int computeWidth() {
		return getContainer().getWidth();
	}
	public int getYPositionFor(String symbolicName) {
		// No symbolic names are resolved here, so ScrollingWrapper.jumpTo always returns false for
		// this content.
		return -1;
	}
	public boolean isFullyShowing(DisplayableObject dObject) {
		return getContainer().isFullyShowing(dObject);
	}
	public boolean isShowing(DisplayableObject dObject) {
		return getContainer().isShowing(dObject);
	}
	protected Vector getDisplayedChildren() {
		return getChildren();
	}
	protected boolean hasToDisplayEditMode() {
		return false;
	}
}
