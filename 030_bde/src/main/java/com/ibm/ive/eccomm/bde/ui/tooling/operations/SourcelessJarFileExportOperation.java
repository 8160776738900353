package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.ProgressMonitorWrapper;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jdt.ui.jarpackager.JarWriter;
import org.eclipse.swt.widgets.Shell;

/**
 * An operation that exports the non-Java resources of a package to a JAR file.
 * The export can be invoked using the run(IProgressMonitor) method of an
 * instance of this class.
 */
public class SourcelessJarFileExportOperation implements IJarExportRunnable {

	private JarPackageData[] fJarPackages= null;
	private Shell fParentShell= null;
	private MultiStatus fStatus= null;

	/**
	 * Create an instance of this class.
	 * 
	 * @param jarPackage,
	 *            the description of the JAR file to create.
	 * @param parent,
	 *            the parent shell to be used to display any dialogs that need
	 *            to be presented.
	 */

	public SourcelessJarFileExportOperation(JarPackageData jarPackage, Shell parent) {
		this(new JarPackageData[] { jarPackage }, parent);
	}

	/**
	 * Create an instance of this class.
	 * 
	 * @param jarPackages,
	 *            the description of the JAR files to create.
	 * @param parent,
	 *            the parent shell to be used to display any dialogs that need
	 *            to be presented.
	 */
	public SourcelessJarFileExportOperation(JarPackageData[] jarPackages, Shell parent) {
		fJarPackages= jarPackages;
		fParentShell= parent;
		fStatus= new MultiStatus(JavaPlugin.getPluginId(), IStatus.OK, "", null); //$NON-NLS-1$
	}

	/**
	 * Execute this operation. For each JAR file indicated by the state of the
	 * JarPackageData passed in the constructor, export all of its files that
	 * are not Java source files.
	 * 
	 * @param progressMonitor,
	 *            the progress monitor to be used to show progress during the
	 *            export.
	 */

	public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
		// The cancel flag is checked by both loops, so once set it ends the current JAR and skips
		// all remaining packages.
		boolean canceled= false;
		int totalWork= 0;
		for (int i= 0; i < fJarPackages.length; i++)
			totalWork += fJarPackages[i].getElements().length;
		// The parent monitor is given 100 units, which are split by totalWork, the sum of elements
		// over all packages; two packages of 3 and 7 elements make 10 ticks of 10 units each.
		SubProgressMonitor subMonitor= new SubProgressMonitor(progressMonitor, 100, SubProgressMonitor.PREPEND_MAIN_LABEL_TO_SUBTASK);
		subMonitor.beginTask("", totalWork); //$NON-NLS-1$

		for (int i= 0; i < fJarPackages.length && !canceled; i++) {
			JarPackageData jarPackage= fJarPackages[i];
			JarWriter jarWriter = null;
			try {
				Object[] elements = jarPackage.getElements();
				jarWriter= jarPackage instanceof BundleJarPackageData ? ((BundleJarPackageData) jarPackage).createBundleJarWriter(fParentShell) : new JarWriter(jarPackage, fParentShell);
				jarPackage.setGenerateManifest(true);
				
				
				for (int j= 0; j < elements.length && !canceled; j++) {
					// The cast assumes SubProgressMonitor is a ProgressMonitorWrapper;
					// cancellation is read from the wrapped monitor.
					if (subMonitor.isCanceled())
						canceled= true;
					else {					
						if (elements[j] instanceof IFile && !isJavaFile((IFile)elements[j])) {
							String subTaskName= new StringBuffer("exporting file").append(((IFile)elements[j]).getFullPath()).toString(); //$NON-NLS-1$
							subMonitor.subTask(subTaskName);
							writeFileToJar((IFile)elements[j], jarPackage, jarWriter);						
						} 
						// Every element costs one tick, including skipped Java sources and
						// non-files, so the tick total matches totalWork.
						subMonitor.worked(1);
					}
				}
				
			} catch (CoreException ce) {
				// A writer that cannot be created is recorded in the status and the next package
				// is still attempted.
				addToStatus(ce);
			} finally {
				// The writer is closed even after a failure, and a close error is recorded rather
				// than thrown.
				try {
					if (jarWriter != null)
						jarWriter.close();
				} catch (CoreException ce) {
					addToStatus(ce);
				}
				// This runs once per package, so done is called on the shared sub monitor after
				// each JAR.
				subMonitor.done();
			}
		}
	}
	
	/**
	 * A file counts as Java source only by a case-insensitive "java" extension; null or no
	 * extension gives false.
	 */
	boolean isJavaFile(IFile file) {
		IFile resource = file;
		if (resource != null) {
			String fileExtension= resource.getFileExtension();
			if (fileExtension != null && fileExtension.equalsIgnoreCase("java")) //$NON-NLS-1$
				return true;
			return false;
		}
		return false;
	}
	
	/**
	 * True only for a direct child of META-INF inside the JAR, e.g. META-INF/foo.txt, not
	 * META-INF/a/foo.txt.
	 */
	boolean isMetaInfFile(IFile file, JarPackageData jarPackage) {
		IPath path = getJarPath(file, jarPackage);
		if (path != null && path.segmentCount() == 2 && path.segment(0).equalsIgnoreCase("META-INF")) {//$NON-NLS-1$
			return true;				
		}
		return false;
	}

	private void writeFileToJar(IFile file, JarPackageData jarPackage, JarWriter jarWriter) {
		IPath path= null;
		try {
				path= getJarPath(file, jarPackage);
			if (path != null) {
				// A project MANIFEST.MF is skipped when class files are exported and a manifest is
				// generated, so the JAR gets a single manifest.
				if (jarPackage.areClassFilesExported()
						&& path.toString().equals("META-INF/MANIFEST.MF") //$NON-NLS-1$
						&& jarPackage.isManifestGenerated())
					return;
				jarWriter.write(file, path);
			}
		} catch (CoreException ce) {
			// Write failures are recorded per file, so one bad file does not stop the rest of the
			// JAR.
			addToStatus(ce);
		}
	}
	
	
	IPath getJarPath(IFile file, JarPackageData jarPackage) {
		// Find the package fragment root for the element
		IPackageFragmentRoot pkgRoot = null; 
		IJavaProject javaProject = JavaCore.create(file.getParent().getProject());
		IPath path = null;
		try {
			IPath tempPath = (IPath) file.getFullPath().clone();
			// The search walks up from the file path one segment at a time until a package
			// fragment root matches or no segments remain.
			while (pkgRoot == null && tempPath.segmentCount() > 0) {
				pkgRoot = javaProject.findPackageFragmentRoot(tempPath);
				tempPath = tempPath.removeLastSegments(1);
			}	
			if (pkgRoot != null) {
				// The root's segments are stripped, so /proj/src/a/b.txt under root /proj/src
				// becomes a/b.txt.
				path = file.getFullPath().removeFirstSegments(pkgRoot.getPath().segmentCount());
			} else {
				path = file.getFullPath();
			}
		} catch (JavaModelException jme) {
			// On a Java model error the failure is recorded and null is returned, and callers skip
			// the file.
			addToStatus(jme);
		} 
		return path;
	}

	private void addToStatus(CoreException ce) {
		fStatus.add(ce.getStatus());
	}
	
	/**
	 * @see org.eclipse.jdt.ui.jarpackager.IJarExportRunnable#getStatus()
	 */
	public IStatus getStatus() {
		return fStatus;
	}
}
