package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.tooling.SourceBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BundleJarPackageData;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.SubmitBundleOperation;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/**
 * This class contains the functionality for submitting a jar bundle to one of the targets specified in a
 * bundle operation.
 */
public class SubmitJarBundle extends SubmitBundle {
	/**
	 * 	Configures a BundleJarPackageData object for the bundle and submits
	 *  the jar to the targets
	 */
	protected void doSubmit(SourceBundle bundle, MultiStatus status, IProgressMonitor pm) {
		BundleJarPackageData jarPkgData = new BundleJarPackageData();
		bundle.initJarPackageData(jarPkgData);

		if (fBundlefilename != null) {			
			// jar the bundle to a file with a different name
			IPath path = jarPkgData.getJarLocation();	
			// Keeps the original folder but swaps the file name, then forces a ".jar" extension.
			// For example, ".../old.jar" with "new.zip" becomes ".../new.jar".
			path = path.removeLastSegments(1);
			path = path.append(fBundlefilename);
			path = path.removeFileExtension().addFileExtension("jar"); //$NON-NLS-1$
						
			jarPkgData.setJarLocation(path);			
		}
		// No target list is cached, so each submit resolves every target again.
		SubmitBundleOperation.submitJar(jarPkgData, getTargets(), getReplace(), status, null, pm);
	}	
}
