/*
 * Edit part for a gauge item: it copies the maximum, the value and the interactive flag onto the
 * figure and recalculates the gauge drawing. The item base then sets the label.
 */
package com.ibm.ive.midp.gui.editor.parts;

import com.ibm.ive.midp.gui.figure.GaugeItemFigure;
import com.ibm.ive.midp.gui.model.GaugeModel;

import org.eclipse.draw2d.IFigure;

public class GaugeItemPart extends ItemEditPart {
	
	protected IFigure createFigure() {
		return new GaugeItemFigure();
	}
	
	protected void refreshUnderstoodVisuals() {
		GaugeModel model = (GaugeModel) getModel();
		GaugeItemFigure figure = (GaugeItemFigure) getFigure();
		
		figure.setMaxValue(model.getMaxValue());
		figure.setValue(model.getValue());
		figure.setInteractive(model.getInteractive());
		figure.recalculateGuage();
		
		super.refreshUnderstoodVisuals();
	}
	
}
