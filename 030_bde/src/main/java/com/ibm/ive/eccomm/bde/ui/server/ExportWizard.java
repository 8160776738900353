package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.ui.common.TargetViewer;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Asks for the targets (servers or directories) server bundles are exported to, and whether
 * bundles already there are replaced. The server the bundles come from is not offered.
 */
public class ExportWizard extends Wizard {

	protected TargetViewer fTargetViewer = new TargetViewer();

	public ExportWizard(ITarget targetToBeIgnored) {
		super();
		setWindowTitle(CDSServerMessages.getString("ExportWizard.title")); //$NON-NLS-1$
		// This target is left out of the targets offered, so bundles are not exported back onto
		// their own server.
		fTargetViewer.setIgnoredTarget(targetToBeIgnored);
		addPage(new ExportWizardPage());
	}

	public ITarget[] getSelectedTargets() {
		return fTargetViewer.getSelectedTargets();
	}

	public boolean getShouldReplace() {
		return fTargetViewer.getShouldReplace();
	}

	/**
	 * Nothing is done here. The choices are only kept and read through getSelectedTargets and
	 * getShouldReplace.
	 */
	public boolean performFinish() {
		return true;
	}

	public void dispose() {
		fTargetViewer.dispose();
		super.dispose();
	}

	class ExportWizardPage extends WizardPage implements Listener {
		ExportWizardPage() {
			super("Export", CDSServerMessages.getString("ExportWizard.page_title"), null); //$NON-NLS-1$ //$NON-NLS-2$
			setDescription(CDSServerMessages.getString("ExportWizard.description")); //$NON-NLS-1$
			// Finish stays disabled until one or more targets are checked.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			setControl(fTargetViewer.createControl(parent));
			// Registered once the control exists; each selection change re-evaluates completion.
			fTargetViewer.addTargetSelectionListener(this);
		}

		public void handleEvent(Event event) {
			setPageComplete(fTargetViewer.getSelectedTargets().length > 0);
		}
	}
}
