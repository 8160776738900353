/*
 * Configures the device classpath container page for the J2ME container. When a selection is made,
 * its second path segment is recorded as the preferred J2ME class library on the JCL wizard page.
 */
package com.ibm.ive.j9.j2me;

import com.ibm.ive.j9.containers.DeviceClasspathContainerPage;
import com.ibm.ive.jxe.newwizards.JCLWizardPage;

import org.eclipse.core.runtime.IPath;

public class J2MEClasspathContainerPage extends DeviceClasspathContainerPage {
	private static String TITLE = Messages.getString("J2ME.J2ME_Library_1"); //$NON-NLS-1$
	public J2MEClasspathContainerPage() {
		super(TITLE,true);	
	}
	public String getContainerPath() {
		return "com.ibm.ive.j9.containers.J2ME_CONTAINER"; //$NON-NLS-1$
	}
	public void setSelection() {
		super.setSelection();
		if (fSelection != null) {
			IPath path = fSelection.getPath();
			// Only paths of two or more segments carry a library name; a bare container path
			// leaves the preference unchanged.
			if (path.segmentCount() > 1) {
				JCLWizardPage.setJ2ME_JCL_Preferred(path.segment(1));
			}
		}
	}
}
