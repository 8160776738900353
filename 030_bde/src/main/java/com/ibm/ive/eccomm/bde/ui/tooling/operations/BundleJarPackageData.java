/*
 * Picks how a set of bundle jar packages is exported and which jar writer builds them. Packages
 * with no Java sources go to a sourceless export operation, and all others go to the inherited JDT
 * export runnable.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jdt.ui.jarpackager.JarWriter;
import org.eclipse.swt.widgets.Shell;

/**
 * An extended JarPackageData for bundle jars.
 */
public class BundleJarPackageData extends JarPackageData {

	/**
	 * Returns a BundleJarWriter bound to this package data, and BundleJxePackageData overrides it
	 * to return a JXE writer.
	 */
	public JarWriter createBundleJarWriter(Shell parent) throws CoreException {
		return new BundleJarWriter(this, parent);
	}

	/**
	 * Stops at the first package that does not export class files, or that lists an IFile with a
	 * "java" extension in any letter case. For example, two class-only packages with no .java
	 * elements take the sourceless branch.
	 */
	public IJarExportRunnable createJarExportRunnable(JarPackageData[] jarPackages, Shell parent) {

		boolean containJavaFiles = false;
		for (int i = 0; i < jarPackages.length && !containJavaFiles; i++) {
			JarPackageData jarPackage = jarPackages[i];

			if (jarPackage.areClassFilesExported()) {

				Object[] elements = jarPackage.getElements();
				for (int j = 0; j < elements.length && !containJavaFiles; j++) {
					Object object = elements[j];

					if (object instanceof IFile
						&& "java".equalsIgnoreCase(((IFile) object).getFileExtension())) //$NON-NLS-1$
						containJavaFiles = true;
				}
			} else {
				// A package that does not export class files counts as containing sources.
				containJavaFiles = true;
			}
		}

		if (!containJavaFiles) {
			return new SourcelessJarFileExportOperation(jarPackages, parent);
		} else {
			return super.createJarExportRunnable(jarPackages, parent);
		}
	}

}
