/*
 * Plain holder of the search parameters read by CDSSearchOperation: an optional project (null
 * searches all resolved bundles), a description, and the package and service ids to match.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;

import org.eclipse.core.resources.IProject;

public class CDSSearchCriteria {

	public IProject fProject;
	public String fSourceDescription;
	public BundlePackageId[] fExportPackages;
	public BundleServiceId[] fExportServices;
	public BundlePackageId[] fImportPackages;
	public BundleServiceId[] fImportServices;
	
}
