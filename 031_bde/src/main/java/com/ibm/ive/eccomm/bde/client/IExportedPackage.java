package com.ibm.ive.eccomm.bde.client;

import com.ibm.ive.eccomm.bde.base.IBundle;

/**
 * Represents a package exported by a bundle and its importers.
 */
public interface IExportedPackage {
	/**
	 * Returns the name of this exported package.
	 * 
	 * @return Name of this exported package.
	 */
	public String getName();
	/**
	 * Returns the bundle exporting this package.
	 * 
	 * @return Exporting bundle.
	 */
	public IBundle getExportingBundle();
	
	/**
	 * Returns an array of bundles that import this package.
	 * 
	 * @return Array of importing bundles.
	 */
	public IBundle[] getImportingBundles();
	
	/**
	 * Returns the version of this exported package.
	 * 
	 * @return Version of this exported package.
	 */
	public String getSpecificationVersion();
	
	/**
	 * Indicates if the bundle associated with this exported
	 * package has been uninstalled or updated.
	 * 
	 * @return Indication of pending removal.
	 */
	public boolean isRemovalPending();
}
