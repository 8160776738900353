/*
 * Base edit part for displayables placed freely on the MIDlet canvas. Its figure is a
 * MIDletDisplayable whose screen holds the child figures, and its only model child is the optional
 * ticker. A location event updates the bounds, and a ticker event rebuilds the children and then
 * updates the bounds. Both paths end in setLayoutConstraints, which runs synchronously on the SWT
 * UI thread and logs failures instead of throwing them.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.editor.policies.DisplayableEditPolicy;
import com.ibm.ive.midp.gui.editor.policies.DisplayableTickerEditPolicy;
import com.ibm.ive.midp.gui.figure.MIDletDisplayable;
import com.ibm.ive.midp.gui.figure.ResizingFigure;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.TickerModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.widgets.Display;

public abstract class DisplayableEditPart extends AbstractEditPart {

	public void activateAdvert () {
		MIDletDisplayable displayable = (MIDletDisplayable) getFigure();
		displayable.setAdvertVisible(true);
	}

	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE, new DisplayableTickerEditPolicy());
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new DisplayableEditPolicy());
	}

	public void deactivateAdvert () {
		MIDletDisplayable displayable = (MIDletDisplayable) getFigure();
		displayable.setAdvertVisible(false);
	}

	/**
	 * Returns the screen of the displayable figure, or the default content pane
	 * if the figure is not a displayable.
	 */
	public IFigure getContentPane () {
		IFigure figure = getFigure();
		if (figure instanceof MIDletDisplayable) {
			MIDletDisplayable displayable = (MIDletDisplayable) figure;
			return displayable.getScreen();
		}
		return super.getContentPane();
	}

	/**
	 * Yields an empty list when there is no ticker, so GEF removes any ticker part it had built.
	 */
	protected List getModelChildren() {
		List list = new ArrayList(1);
		DisplayableModel model = (DisplayableModel) getModel();
		TickerModel tickerModel = model.getTicker();
		if (tickerModel != null)
			list.add(tickerModel);
		return list;
	}

	public void propertyChange(final PropertyChangeEvent event) {
		final String prop = event.getPropertyName();
		if (prop.equals ("location"))
			refreshLocation();
		else if (prop.equals("ticker"))
			refreshChildren();
		else
			super.propertyChange(event);
	}

	/**
	 * The ticker changes the figure's height, so the bounds must be recomputed after the child
	 * parts are rebuilt; syncExec blocks until the UI thread has done this.
	 */
	protected void refreshChildren() {
		super.refreshChildren();
		try {
			Display.getDefault().syncExec(new Runnable(){
public void run(){
				setLayoutConstraints();
}			});
		} catch (Exception e) {J9Plugin.log(e);}
	}

	public void refreshLocation () {
		try {
			Display.getDefault().syncExec(new Runnable(){
public void run(){
				setLayoutConstraints();
	}		});

		} catch (Exception e) {
			J9Plugin.log(e);
		}
	}

	/**
	 * Marks the Displayable Figure as the default displayable if its model is the
	 * MIDlet's default displayable, sets the title label for MIDP 2 and repaints.
	 * 
	 * @see #refreshVisuals()
	 */
	protected void refreshUnderstoodVisuals() {
		DisplayableModel model = (DisplayableModel) getModel();
		MIDletDisplayable displayable = (MIDletDisplayable) getFigure();
		// Identity comparison: only the very object the MIDlet model holds as its default
		// displayable counts.
		displayable.setDefaultDisplayable(
			model.getMIDletModel().getDefaultDisplayable() == getModel());
		if (model.getMIDletModel().getMIDPVersion() == 2) {			
			displayable.setLabel(model.getTitle());
		}
		displayable.repaint();
	}

	/**
	 * The height is recalculated before the size is read, so the bounds use the new height; for
	 * example, location (10,20) with size 100x150 gives Rectangle(10,20,100,150) in the parent's
	 * layout.
	 */
	void setLayoutConstraints () {
		((ResizingFigure)figure).recalculateHeight();
		Rectangle bounds = new Rectangle (((DisplayableModel)getModel()).getLocation(), figure.getSize());
		
		((GraphicalEditPart)getParent()).setLayoutConstraint(this, getFigure(), bounds);
	}

	protected void refreshMisunderstoodVisuals() {
	}
}
