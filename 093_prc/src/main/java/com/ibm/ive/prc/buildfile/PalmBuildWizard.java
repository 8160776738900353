/*
 * Chained wizard with one page, PalmBuildPage. The page shares the caller's PalmBuildInfo, so
 * values typed on the page end up in that object.
 */
package com.ibm.ive.prc.buildfile;

import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;

public class PalmBuildWizard extends ChainedWizard {

	private PalmBuildInfo fPalmBuildInfo;
	private ProjectPackageInfo fBuildTargetInfo;
	
	public PalmBuildWizard(PalmBuildInfo buildInfo, ProjectPackageInfo other) {
		fPalmBuildInfo = buildInfo;
		fBuildTargetInfo = other;
		setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_ME_PROJ);
	}
	
	/*
	 * @see Wizard#addPages
	 */
	public void addPages() {		
		addPage(new PalmBuildPage(fPalmBuildInfo, fBuildTargetInfo));
	}
	
	/*
	 * @see IWizard#performFinish()
	 */
	public boolean performFinish() {
		performNextFinish();
		// Finishing passes control to the next chained wizard and always reports success.
		return true;
	}
}
