/*
 * Builds a form layout in which each control's label gets its own row above the control. It works
 * through a GridLayoutFactory with one column, or two when a button column is requested, and
 * column 0 is set to grow.
 */
package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.swt.widgets.Composite;

public class TopLabelledBuilder implements IFormBuilder {
	private GridLayoutFactory fact;
	boolean hasButtonCol;
	boolean growing;

	/**
	 * Create a new TopLabelledBuilder.
	 */
	public TopLabelledBuilder(Composite parent, boolean buttonCol) {
		fact = new GridLayoutFactory(parent, buttonCol ? 2 : 1); 
		fact.setGrowingColumn(0, true);
		this.hasButtonCol = buttonCol;
	}
	public GridLayoutFactory getLayoutFactory() {
		return fact;
	}
	public void createControl(IFormControl control) {
		fact.beginRow();
		// No separate label is created when the label is empty or the control draws its own label.
		if (control.getLabel().length() > 0 && !control.containsInternalLabel()) {
			fact.createLabel(GridLayoutFactory.labelText(control.getLabel()), GridLayoutFactory.FILL);
		}

		// The control row takes the current growing flag, so setGrowing must be called before
		// creating the control it should apply to.
		fact.beginRow(growing);
		fact.createControl(control, 1);
	}
	public void createButtoned(IButtonedControl control) {
		fact.beginRow();
		if (control.getLabel().length() > 0 && !control.containsInternalLabel()) {
			fact.createLabel(GridLayoutFactory.labelText(control.getLabel()), GridLayoutFactory.FILL);
		}
		fact.beginRow(growing);
		// With a button column the buttoned control spans both columns; otherwise it spans one,
		// the same as plain controls.
		fact.createButtoned(control, hasButtonCol ? 2 : 1);
	}
	
	public void createBlankRow() {
		fact.createBlankRow();
	}
	public void setGrowing(boolean b) {
		growing = b;
	}
}
