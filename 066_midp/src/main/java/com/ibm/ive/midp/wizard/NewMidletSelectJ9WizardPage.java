/*
 * Concrete VM selection page: createControl makes an empty composite and lets the inherited
 * createChildren fill it with the available J9 VMs. It then registers the composite as the page
 * control and attaches a help context to the parent.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.wsdd.forms.core.IFormControl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * This creates a simple page to display the Select J9 control
 *
 */
 
public class NewMidletSelectJ9WizardPage extends NewMidletSelectJ9WizardPageSetup {
	
	private IWizard fProjectWizard;
	/**
	 * Collects the controls passed to addControl, starting with room for ten.
	 */
	private List childControls = new ArrayList(10);

	public NewMidletSelectJ9WizardPage(String pageName) {
		super(pageName);
		
		// Keeps whatever wizard getWizard returns at construction time.
		fProjectWizard = this.getWizard();
	}
	
	public void addControl(IFormControl control) {
		childControls.add(control);
	}

	/**
	 * Creates a control for this wizard page
	 */
	public void createControl(Composite parent) {
		Composite control = new Composite(parent, SWT.NONE);
		
		createChildren(control);
		
		setControl(control);
		// The help context goes on the parent composite, not on the page's own control.
		WorkbenchHelp.setHelp(parent,"com.ibm.ive.midp.select_j9_context");
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public IWizardPage getNextPage() {
		return super.getNextPage();
	}

}
