package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.tooling.SourceBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BundleJxePackageData;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.SubmitBundleOperation;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;

/**
 * This class contains the functionality for submitting a JXE bundle to one of the targets specified in a
 * bundle operation.
 */

public class SubmitJxeBundle extends SubmitBundle {	
	/*
	 * Specifies the addresslength that the bundle should target.
	 */
	protected int fAddressLength = 32;
	/*
	 * Indicates whether the generated jxe should target a big or little endian vm.
	 */
	protected String fEndian = "le"; //$NON-NLS-1$
	/*
	 * A string to be passed to the jxemake utility
	 */
	protected String fJxeOptions = "-nofollow -nostartupclass"; //$NON-NLS-1$
	
	/**
	 * 	Configures a BundleJxePackageData object for the bundle and submits
	 *  the jxe to the targets
	 */	
	protected void doSubmit(SourceBundle bundle, MultiStatus status, IProgressMonitor pm) {
		BundleJxePackageData jxePkgData = new BundleJxePackageData();
		bundle.initJarPackageData(jxePkgData);
		
		// The first flag is true for little-endian and the second is true for 32-bit.
		// validateAttributes guarantees only "le"/"be" and 32/64 reach this point.
		jxePkgData.setArchitecture(getEndian().equals("le"), getAddresslength() == 32); //$NON-NLS-1$
		jxePkgData.setJxeJarLocation(bundle.getExportPath(getJxeOutputType())); 
		jxePkgData.setOptions(getJxeoptions());

		if (fBundlefilename != null) {			
			// relocate the jxe file
			IPath path = jxePkgData.getJarLocation();	
			path = path.removeLastSegments(1);
			path = path.append(fBundlefilename);
			// The file name is replaced and the extension forced to ".jxe". For example, "x.jar"
			// becomes "x.jxe" in the original folder.
			path = path.removeFileExtension().addFileExtension("jxe"); //$NON-NLS-1$
						
			jxePkgData.setJxeJarLocation(path);			
		}		
		SubmitBundleOperation.submitJxe(jxePkgData, getTargets(), getReplace(), status, null, pm);
	}
		
	/*
	 * Returns the address length specified in the ant file for this job
	 */
	public int getAddresslength() {
		return fAddressLength;
	}

	/*
	 * Returns the endian specified in the ant file for this job
	 */
	public String getEndian() {
		return fEndian;
	}

	/*
	 * Returns the jxe options specified in the ant file for this job
	 */
	public String getJxeoptions() {
		return fJxeOptions;
	}
	
	/*
	 * Translates the address length and endian attributes specified in the ant file into an output type specific to JXEMake.
	 */
	protected int getJxeOutputType() {
		//Map Address Length and Endian to a specific output type
		switch(getAddresslength()) {
			case 32:
				// The four valid combinations map to 4, 1, 8 and 2. Any other combination returns
				// 0, which validation keeps from happening.
				if (getEndian().equals("le")) { return 4; } //$NON-NLS-1$
				else if (getEndian().equals("be")) { return 1; } //$NON-NLS-1$
				break;
			case 64:
				if (getEndian().equals("le")) { return 8; } //$NON-NLS-1$
				else if (getEndian().equals("be")) { return 2; } //$NON-NLS-1$
				break;
		}
		return 0;
	}

	/*
	 * Sets the address length that bundles targeted by this job will use
	 */
	public void setAddresslength(String addressLength) {	
		// A value that is not numeric throws NumberFormatException when the attribute is set,
		// before validation runs.
		fAddressLength = new Integer(addressLength).intValue();
	}

	/*
	 * Sets the endian that bundles targeted by this job will use
	 */
	public void setEndian(String endian) {
		// The value is case-sensitive, so "LE" fails validation.
		fEndian = endian;
	}

	/*
	 * Sets the jxe options that will be passed to JXEMake in this job
	 */
	public void setJxeoptions(String jxeOptions) {
		fJxeOptions = jxeOptions;
	}

	/*
	 * Ensure that the attributes pass by the user in the ant file
	 * are valid.
	 */
	protected void validateAttributes() throws BuildException {
		super.validateAttributes();

		// Only 32 and 64 are accepted, matching the cases in getJxeOutputType.
		if (!(fAddressLength == 32 || fAddressLength == 64)) {
			throw new BuildException(CDSBundleToolUIMessages.getString("SubmitJxeBundle.error.invalidAddressLength")); //$NON-NLS-1$
		}

		if (!(fEndian.equals("le") || fEndian.equals("be"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new BuildException(CDSBundleToolUIMessages.getString("SubmitJxeBundle.error.invalidEndian")); //$NON-NLS-1$
		}
	}
}
