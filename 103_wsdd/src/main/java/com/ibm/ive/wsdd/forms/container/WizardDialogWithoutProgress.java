package com.ibm.ive.wsdd.forms.container;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog for wizards that run no long operations: the progress monitor area is hidden
 * and takes no space.
 */
public class WizardDialogWithoutProgress extends WizardDialog {

	public WizardDialogWithoutProgress(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	protected ProgressMonitorPart createProgressMonitorPart(Composite composite, GridLayout pmlayout) {
		ProgressMonitorPart part= super.createProgressMonitorPart(composite, pmlayout);
		GridData data= new GridData();
		// exclude stops GridLayout from reserving room. Hiding alone would still leave an empty
		// area.
		data.exclude= true;
		part.setLayoutData(data);
		part.setVisible(false);
		// Still created and returned, because WizardDialog expects the part.
		return part;
	}
}
