package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsSurface;

/**
 * A view that has an associated Displayable object.
 *
 * @see com.ibm.ive.egfx.Displayable
 */
public class DisplayableView 
	extends DefaultView
{

	/** 
	 * Create a DisplayableView.
	 */
	public DisplayableView() {
		super();
	}
	/**
	 * instantiate with a specific id
	 */
	public DisplayableView(int id) {
		super(id);
	}
	/** 
	 * Does nothing; the extent is set by setDisplayable().
	 * 
	 * @see View#autoSize
	 */
	public void autoSize() { }
	/**
	 * Display the view on a graphics surface
	 *
	 * @param gSurface the graphics surface used for displaying the
	 *		   	 	view
	 * 
	 * @see Displayable#display
	 */
	public void display(GraphicsSurface gSurface) {
		// Draws nothing while the model holds no value.
		if (getDisplayable() != null) getDisplayable().display(gSurface);
	}
	/**
	 * Get the displayable object for this view.
	 *
	 * @return the View's associated Displayable object
	 */
	public Displayable getDisplayable() {
		// Throws ClassCastException if the model holds something that is not a Displayable.
		return (Displayable) getModel().getValue();
	}
	/**
	 * Set the displayable for the view, taking its extent
	 * as the size of the view.
	 * 
	 * @param displayObject The Displayable object which will
	 *	be displayed by this view.
	 */
	public void setDisplayable(Displayable displayObject) {
			// The extent is set through the field, so the clipping rectangle is not updated; a
			// null displayObject throws.
			extent = displayObject.getExtent(); 
			getModel().setValue(displayObject);
	}
}
