/*
 * Screen content that is its own content figure. Its height comes from
 * ResizingFigure.recalculateHeight over its own children, but never goes below 130. Its preferred
 * size is simply its current size, so parent layouts follow that recalculated size.
 */
package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

public class ScreenContentFigure extends ResizingFigure {
	private MIDletDisplayable fMIDletDisplayable;

	public ScreenContentFigure(MIDletDisplayable parent) {
		super();
		fMIDletDisplayable = parent;
		setOpaque(true);
		setPreferredSize(new Dimension(MIDletSizeConstants.SCREEN_WIDTH, -1));
	}
	
	/**
	 * Returning itself makes recalculateHeight lay out and total this figure's own children.
	 */
	protected Figure getContentFigure() {
		return this;
	}
	
	protected int getMinimumHeight(){
		return 130;
	}

	protected int getChildPadding(){
		return 3;
	}
	
	protected int getBasePadding(){
		return 15;
	}
	
	protected int getMinimumWidth() {
		return MIDletSizeConstants.SCREEN_WIDTH;
	}	

	protected void resetSize(Dimension dim){
		setSize(dim);
	}
	
	/**
	 * @return MIDletDisplayable
	 */
	public MIDletDisplayable getMIDletDisplayable() {
		return fMIDletDisplayable;
	}
	
	/*
	 * @see IFigure#getPreferredSize(int, int)
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		// Ignores the hints. The height is whatever recalculateHeight or resetSize last set, for
		// example 130 when no children exceed the minimum.
		return getSize().getCopy();
	}

}
