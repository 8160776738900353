package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import org.eclipse.swt.widgets.Composite;

/**
 * A SingleControlWizardPage allows a user to provide
 * input for a single IFormControl which is presented
 * as the pages contents.
 */
public class SingleControlWizardPage extends SmartWizardPage {
	private IFormControl theControl;
	/**
	 * When true, row and column keep default size; otherwise the column always grows and the row
	 * grows only for vertically expandable controls.
	 */
	boolean resizeToFitControl; // a flag indicating if the layout is sized to fit the control instead of growing.
	/**
	 * Create a new SingleControlWizardPage.
	 */
	public SingleControlWizardPage(String pageName, String description, IFormControl theOnlyControl, boolean resizeToFitControl) {
		super(pageName, description);
		this.resizeToFitControl = resizeToFitControl;
		theControl = theOnlyControl;
		setTitle(ControlUtil.getReadableLabel(theOnlyControl.getLabel()));
		// The control is registered here and again in createChildren.
		addControl(theOnlyControl);		
	}
	/**
	 * Descendents can override this to add their children
	 */
	protected void createChildren(Composite parent) {
		recomputeHotkeys();
		theControl.getLabel();
		SimpleGridLayout layout = new SimpleGridLayout(1);
		if (resizeToFitControl) {
			// Row and column 0 are the only cell, since the layout has one column and one control.
			layout.setRow(0, RowInfo.createDefault());
			layout.setCol(0, RowInfo.createDefault());
		} else {
			if (theControl.canExpandVertically())
				layout.setRow(0, RowInfo.createGrowing(1));
			else
				layout.setRow(0, RowInfo.createDefault());
			layout.setCol(0, RowInfo.createGrowing(1));
		}
		parent.setLayout(layout);	
		ControlUtil.createControl(theControl, parent);
		// Registered again once the widget exists.
		addControl(theControl);
	}
}
