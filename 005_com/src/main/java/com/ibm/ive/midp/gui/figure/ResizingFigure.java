package com.ibm.ive.midp.gui.figure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * A figure whose height grows to fit the children of its content figure, and never drops below
 * getMinimumHeight.
 */
public abstract class ResizingFigure extends Figure {
	/**
	 * Return an approximation of padding that should be contributed to the 
	 * total height, before calculating the required padding contributed by each of
	 * the child figures.
	 * @return int
	 */
	protected int getBasePadding(){
		return 0;
	}
	/**
	 * Return an approximation of padding that should be contributed to the 
	 * total height by each child figure.
	 * @return int
	 */
	protected int getChildPadding(){
		return 0;
	}
	/**
	 * Return the figure whose children require the display area
	 */
	protected abstract Figure getContentFigure();
	/**
	 * Return the the preferred height of the figure to display the label and a
	 * few strings listed beneath.
	 */
	protected abstract int getMinimumHeight();
	/**
	 * Return the the preferred width of the Figure
	 */
	protected abstract int getMinimumWidth();

	/**
	 * Reset the size of the Figure to that of the dim.
	 * @param dim
	 */
	protected abstract void resetSize(Dimension dim);
	/**
	 * Set the preferred height of the figure to accommodate its child figures.
	 * Child figures that are ResizingFigures are recalculated first.
	 */
	public void recalculateHeight(){
		LayoutManager manager = getContentFigure().getLayoutManager();
		if (manager != null){
			// Children are laid out first so that their sizes are current before they are added
			// up.
			manager.layout(getContentFigure());
			int height = getBasePadding();
			
			// The result is base + content insets + for each child (height + insets + 2 * child
			// padding). With base 15, padding 3 and two children 20 high, that is 15 + 2*(20+6) =
			// 67 plus insets, so the 130 minimum still applies.
			height += getContentFigure().getInsets().getHeight();
			List list = getContentFigure().getChildren();
			for (Iterator iter = list.iterator(); iter.hasNext();){
				IFigure f = (IFigure)iter.next();
				if (f instanceof ResizingFigure)
					((ResizingFigure)f).recalculateHeight();
				height += f.getSize().height;
				height += f.getInsets().getHeight();
				height += getChildPadding();
				// Account for layout gaps
				height += getChildPadding();
			}
			recalculateHeight(height);
		}
	}
	/**
	 * Set the preferred height of the Figure, ensuring that it is at least as
	 * high as that required to show the label.
	 */
	protected void recalculateHeight(int height){
		// getSize hands back this figure's own Dimension; changing its height and passing it on
		// keeps the current width.
		Dimension dim = getSize();
		dim.height = Math.max(getMinimumHeight(), height);
		resetSize(dim);
	}
	/**
	 * Reset the size of the Figure to the base size
	 */
	protected void resetSize(){
		// Width and height both return to their minimums, dropping any growth from
		// recalculateHeight.
		Dimension dim = new Dimension(getMinimumWidth(), getMinimumHeight());
		resetSize(dim);
	}
}
