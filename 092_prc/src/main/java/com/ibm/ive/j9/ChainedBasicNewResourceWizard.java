package com.ibm.ive.j9;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * A new-resource wizard (workbench selection, select and reveal) that hands over to a second
 * wizard once its own pages run out, like {@link ChainedWizard}.
 */
public abstract class ChainedBasicNewResourceWizard extends BasicNewResourceWizard {

	private IWizard fNextWizard;

	/**
	 * Finishing needs both this wizard and any chained wizard to be ready.
	 */
	public boolean canFinish() {
		return super.canFinish() && (getNextWizard() == null || getNextWizard().canFinish());
	}

	/**
	 * This wizard's own pages come first; the chained wizard's starting page follows the last.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		// super returns null after this wizard's last page.
		if (next == null && getNextWizard() != null) {
			return getNextWizard().getStartingPage();
		}
		return next;
	}

	public IWizard getNextWizard() {
		return fNextWizard;
	}

	/**
	 * The wizard being replaced is disposed.
	 */
	public void setNextWizard(IWizard nextWizard) {
		// null removes the chain. Any wizard set before is disposed either way.
		if (fNextWizard != null) {
			fNextWizard.dispose();
		}
		fNextWizard = nextWizard;
	}

}
