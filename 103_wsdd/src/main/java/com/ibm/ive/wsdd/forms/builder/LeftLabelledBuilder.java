package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds forms with the label in the first column and the control in the stretching second column.
 * With a button column, a buttoned control spans two cells that GridLayoutFactory splits into
 * field and button; without one, its span of 1 makes the factory create it as a plain control.
 * Controls with internal labels get an empty label cell, which keeps the columns aligned.
 */
public class LeftLabelledBuilder implements IFormBuilder {

	private GridLayoutFactory fact;
	private boolean hasButtonCol;
	
	public LeftLabelledBuilder(Composite parent, boolean buttonCol) {
		hasButtonCol = buttonCol;
		fact = new GridLayoutFactory(parent, buttonCol ? 3 : 2);
		fact.setGrowingColumn(1, true);
	}
	
	public GridLayoutFactory getLayoutFactory() {
		return fact;
	}
	
	public void createControl(IFormControl control) {
		fact.beginRow();
		fact.createLabel(control.containsInternalLabel() ? "" : GridLayoutFactory.labelText(control.getLabel()), 1);
		fact.createControl(control,  1);
	}
	
	public void createButtoned(IButtonedControl control) {
		fact.beginRow();
		fact.createLabel(control.containsInternalLabel() ? "" : GridLayoutFactory.labelText(control.getLabel()), 1);
		fact.createButtoned(control,  hasButtonCol ? 2 : 1);	
	}
	
	public void createBlankRow() {
		fact.createBlankRow();
	}

}
