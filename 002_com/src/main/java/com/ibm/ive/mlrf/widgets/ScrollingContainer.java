/*
 * A container whose content is held by a ScrollingWrapper, its only child; drawing and full-size
 * queries go to that wrapper. The constructor registers this container with the wrapper.
 * Background, bitmap and tiling settings go to the subclass's scrolling content while
 * flottingContent is false, and to this container's own decoration otherwise. The code here never
 * sets the flag to true.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public abstract class ScrollingContainer extends DecoredContainer
 {

	private ScrollingWrapper scrollingWrapper;
	/**
	 * Chooses where background settings live; it starts false.
	 */
	private boolean flottingContent;

	/**
	 * Constructor for ScrollingContainer.
	 */
	protected ScrollingContainer(ScrollingWrapper scrollingWrapper) {
		this.scrollingWrapper = scrollingWrapper;
		scrollingWrapper.setContainer(this);
		this.flottingContent = false;
	}

	/**
	 * Returns the scrollingWrapper.
	 * @return ScrollingWrapper
	 */
	public ScrollingWrapper getScrollingWrapper() {
		return scrollingWrapper;
	}
	/**
	 * Builds a new one-element vector on each call.
	 */
	protected Vector getChildren() {
		Vector children = new Vector(1);
		children.addElement(scrollingWrapper);
		return children;
	}

	protected void displayContent(IOutputDevice outputDevice) {
		scrollingWrapper.display(outputDevice);
	}

	public int getContentFullWidth() {
		return scrollingWrapper.getContentFullWidth();
	}

	public int getContentFullHeight() {
		return scrollingWrapper.getContentFullHeight();
	}

	// ScrollingContainer
	public abstract int getScrollingWidth();

	public abstract int getScrollingHeight();

	public abstract Vector computeDisplayedTokens();

	// floating decorations
	public void setBackground(URI uri, boolean reload) {
		if (flottingContent)
			super.setBackground(uri, reload);
		else
			getScrollingContent().setBackground(uri, reload);
	}

	public void setBackgroundBitmap(IBitmap bitmap) {
		if (flottingContent)
			super.setBackgroundBitmap(bitmap);
		else
			getScrollingContent().setBackgroundBitmap(bitmap);
	}

	public IBitmap getBackgroundBitmap() {
		if (flottingContent)
			return super.getBackgroundBitmap();
		else
			return getScrollingContent().getBackgroundBitmap();
	}

	public URI getBackground() {
		if (flottingContent)
			return super.getBackground();
		else
			return getScrollingContent().getBackground();
	}

	public boolean getTiled() {
		if (flottingContent)
			return super.getTiled();
		else
			return getScrollingContent().getTiled();
	}

	/**
	 * Method setTiled.
	 * @param tiled
	 */
	public void setTiled(boolean tiled) {
		if (flottingContent)
			super.setTiled(tiled);
		else
			getScrollingContent().setTiled(tiled);
	}

	/**
	 * The scrolling content's decoration is drawn after this container's own area, so it lies on
	 * top of it.
	 */
	protected void displayArea(IOutputDevice outputDevice) {
		super.displayArea(outputDevice);
		if (!flottingContent)
			getScrollingContent().getDecoration().display(outputDevice);
	}

	protected abstract DecoredContainer getScrollingContent();

	// the scrolling wrapper holds the elements of the scrolling content
	protected Vector getDisplayedChildren() {
		Vector res = new Vector(0);
		res.addElement(scrollingWrapper);
		return res;
	}

}
