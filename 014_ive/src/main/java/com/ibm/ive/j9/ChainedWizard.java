/*
 * Lets a JFace wizard chain a second wizard after its own pages. Once this wizard runs out of
 * pages, navigation moves to the next wizard's starting page. Finishing requires both wizards to
 * be able to finish.
 */
package com.ibm.ive.j9;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;

public abstract class ChainedWizard extends Wizard {
	
	private IWizard fNextWizard;

	public ChainedWizard() {
	}

	public boolean canFinish() {
		if (super.canFinish() && (getNextWizard() == null || getNextWizard().canFinish())) {
			return true;
		}
		return false;	
	}

	public IWizardPage getNextPage(IWizardPage page) {
		if (super.getNextPage(page) != null) {
			return super.getNextPage(page);
		}
		if (getNextWizard() != null) {
			return getNextWizard().getStartingPage();
		}
		return null;
	}

	public IWizard getNextWizard() {
		return fNextWizard;
	}

	public void setNextWizard(IWizard nextWizard) {
		// Replacing the chained wizard disposes the previous one, so a wizard handed in here
		// becomes owned by this one.
		if (fNextWizard != null) {
			fNextWizard.dispose();
		}
		fNextWizard = nextWizard;
	}

	public boolean performNextFinish() {
		// perform the finish of the next wizard if this wizard has no further page
		IWizardPage lastPage = this.getPages()[this.getPageCount() - 1];
		if (getNextWizard() != null && super.getNextPage(lastPage) == null) {
			return getNextWizard().performFinish();
		}
		return true;
	}
		
}
