package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jdt.ui.jarpackager.JarWriter;
import org.eclipse.swt.widgets.Shell;

/**
 * The JarWriter of bundle jars: writes the bundle's resources and its own manifest
 * (the manifest provider of the package data) into the jar. BundleJxeJarWriter
 * patches IVEATTRS.XML on top of it.
 */
public class BundleJarWriter extends JarWriter {

	/**
	 * Adds nothing to JarWriter; the package data and shell are only passed through.
	 */
	public BundleJarWriter(JarPackageData jarPackage, Shell parent) throws CoreException {
		super(jarPackage, parent);
	}
}
