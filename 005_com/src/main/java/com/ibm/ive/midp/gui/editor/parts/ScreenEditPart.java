/*
 * Screens show their title on the outer figure for MIDP 1 and re-apply their layout bounds on
 * every understood refresh.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.MIDletScreen;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.ScreenModel;
import com.ibm.ive.midp.gui.model.TickerModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * The Screen edit part contains a child which contains the children of the
 * screen.
 */
public abstract class ScreenEditPart extends DisplayableEditPart implements PropertyChangeListener {

	protected void refreshUnderstoodVisuals() {
		super.refreshUnderstoodVisuals();

		ScreenModel model = (ScreenModel) getModel();
		if (model.getMIDletModel().getMIDPVersion() == 1) {
			MIDletScreen screen = (MIDletScreen) figure;
			screen.setLabel(model.getTitle());
		}
		
		refreshLocation();
	
	}

	protected void refreshMisunderstoodVisuals() {
		//FIXME: create a not understood figure to show instead of the 
		//fig.
	}

	protected List getModelChildren() {
		List list = new ArrayList(2);
		DisplayableModel model = (DisplayableModel) getModel();
		TickerModel tickerModel = model.getTicker();

		// The screen's own model comes first, so it becomes the content child built by
		// createScreenChild; the ticker, if there is one, follows it.
		list.add(model);
		if (tickerModel != null)
			list.add(tickerModel);
		return list;
	}

	protected EditPart createChild(Object model) {
		// Only a ScreenModel goes to the subclass factory; any other model, such as the ticker,
		// uses the inherited creation.
		if (model instanceof ScreenModel)
			return createScreenChild (model);
		return super.createChild(model);
	}

	protected abstract EditPart createScreenChild (Object model);
}
