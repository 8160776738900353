/*
 * Packages a bundle through a JAR export runnable, can convert that JAR into a JXE, and uploads
 * the result plus its same-named sibling files to every target. Each submit method reports
 * progress in 100-unit steps on the caller's monitor and merges non-OK statuses into the shared
 * problems MultiStatus. It stops before the next step when a step ends with ERROR severity or the
 * monitor is canceled. Uploading goes through submitToTarget, which uses collectFilesToDisperse to
 * pick the files.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jdt.ui.jarpackager.IJarExportRunnable;
import org.eclipse.jdt.ui.jarpackager.JarPackageData;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract base class for operations associated with
 * submitting a bundle to devices
 */
public abstract class SubmitBundleOperation {
	
	/**
	 * jar file extension
	 */
	protected static final String JAR_FILETYPE = "jar"; //$NON-NLS-1$
	
	/**
	 * jxe file extension
	 */
	protected static final String JXE_FILETYPE = "jxe"; //$NON-NLS-1$
	
	/**
	 * Remove all files from the output folder
	 */
	public static void scrubOutputFolder(File dir) {
		// Children are deleted depth-first because File.delete fails on a non-empty directory; dir
		// itself is kept and only its contents are removed.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; ++i) {
				if (files[i].isDirectory()) {
					scrubOutputFolder(files[i]);
				}
				files[i].delete();
			}
		}
	}
	
    public static void submitJar(JarPackageData jarPkgData, ITarget[] targets, boolean isReplace, MultiStatus problems, 
    							 Shell parent, IProgressMonitor pm) {
    	IJarExportRunnable op = jarPkgData.createJarExportRunnable(new JarPackageData[] { jarPkgData }, parent);
    	try {
    		// The task has 200 units: 100 once the JAR is produced without error, and 100 after
    		// the upload.
    		pm.beginTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Submitting", JAR_FILETYPE), 200); //$NON-NLS-1$
    		pm.subTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Producing", JAR_FILETYPE)); //$NON-NLS-1$

    		op.run(pm);

    		// Warnings and infos are merged but still allow the upload; only ERROR severity skips
    		// it.
    		if (!op.getStatus().isOK())
    			problems.merge(op.getStatus());
			if (op.getStatus().getSeverity() != IStatus.ERROR) {
				pm.worked(100);
				if (!pm.isCanceled()) {
					// upload the jar file to the device(s)
	    			pm.subTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Uploading", JAR_FILETYPE)); //$NON-NLS-1$
	    			submitToTarget(jarPkgData.getJarLocation(), targets, isReplace, problems);
	    			pm.worked(100);
				}
			}
		} catch (InterruptedException e) {
		    // Interruption is turned into a canceled monitor instead of being rethrown, so the
		    // caller sees cancellation through pm.
		    pm.setCanceled(true);
		} catch (InvocationTargetException e) {
			// The runnable's status, not the exception, is what gets recorded.
			problems.add(op.getStatus());
		} finally {
			pm.done();
		}
    }
    
    public static void submitJxe(BundleJxePackageData jxePkgData, ITarget[] targets, boolean isReplace, MultiStatus problems, 
    					   		 Shell parent, IProgressMonitor pm) {
    	IJarExportRunnable jarOp = jxePkgData.createJarExportRunnable(new JarPackageData[] { jxePkgData }, parent);
     	try {
    		// The task has 300 units: JAR export, JXE creation and upload, 100 each. The first
    		// subtask names the JAR type because the JXE is built from the exported JAR.
    		pm.beginTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Submitting", JXE_FILETYPE), 300); //$NON-NLS-1$
    		pm.subTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Producing", JAR_FILETYPE)); //$NON-NLS-1$
    		
    		jarOp.run(pm);

    		if (!jarOp.getStatus().isOK())
    			problems.merge(jarOp.getStatus());
			if (jarOp.getStatus().getSeverity() != IStatus.ERROR) {
				pm.worked(100);
				if (!pm.isCanceled()) {
					// generate jxe if jar file exported successfully
			    	CreateJxeBundleOperation jxeOp = new CreateJxeBundleOperation(jxePkgData);
			    	try {
			    		pm.subTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Producing", JXE_FILETYPE)); //$NON-NLS-1$
			    		jxeOp.run(pm);
			    		
			    		if (!jxeOp.getStatus().isOK())
			    			problems.merge(jxeOp.getStatus());
						if (jxeOp.getStatus().getSeverity() != IStatus.ERROR) {
							pm.worked(100);
							if (!pm.isCanceled()) {
								// upload the jxe to the device(s)
				    			pm.subTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleOperation.progress.Uploading", JXE_FILETYPE)); //$NON-NLS-1$
				    			submitToTarget(jxePkgData.getJxeLocation(), targets, isReplace, problems);
				    			pm.worked(100);
							}
						}
					} catch (InvocationTargetException e) {
						// InvocationTargetException from JXE creation is handled here, so the
						// JAR-step handler below only records jarOp's status.
						problems.add(jxeOp.getStatus());
					}
				}
			}
		} catch (InterruptedException e) {
		    pm.setCanceled(true);
		} catch (InvocationTargetException e) {
			problems.add(jarOp.getStatus());
		} finally {
			pm.done();
		}
    }
    
    /**
     * Used to perform the actual transfer function.
     */
    static boolean submitToTarget(IPath bundleFile, ITarget[] targets, boolean isReplace, MultiStatus problems) {
		// Every file is uploaded to every target. A BundleException on one upload is merged into
		// problems and the loops go on, and the method returns true in every case.
		IPath[] filePaths = collectFilesToDisperse(bundleFile);
		for (int i=0; i< targets.length; ++i) {
			for (int j=0; j< filePaths.length; ++j) {
				try {
					targets[i].uploadBundle(filePaths[j], isReplace);
				}
				catch (BundleException ex) {
					problems.merge(ex.getStatus());
				}
			}
		}
		return true;
	}
   
    /**
     * Called by submitToTarget to compose a list of files to be
     * deployed: all files in the bundle's folder that share its name.
     * If we are deploying a jxe, a jar of the same name is left out.
     */
    static IPath[] collectFilesToDisperse(IPath bundleFile) {
		// The extension is lowercased, so FOO.JXE counts as a JXE.
		boolean isJxe = JXE_FILETYPE.equals(bundleFile.getFileExtension().toLowerCase());
		
		IPath path = bundleFile.removeFileExtension();
		String fileName = path.lastSegment(); // no file extension
		path = path.removeLastSegments(1);
		File dir = new File(path.toString());
		List list = new ArrayList();
		String[] members = dir.list();
		for (int i = 0; i < members.length; i++) {
			String name = members[i];
			// lastIndexOf strips only the final extension, so "foo.v1.jxe" becomes "foo.v1" and
			// does not match a bundle named foo.
			int index = name.lastIndexOf(".");
			if (index != -1) {
				if (isJxe ) {
					String filetype = name.substring(index+1).toLowerCase();
					if (JAR_FILETYPE.equals(filetype))
						continue;
				}
				name = name.substring(0,index);
			}
			
			// Example for bundle /out/foo.jxe with a folder listing foo.jxe, foo.jar, foo.map and
			// foobar.jxe: foo.jar is skipped as a JAR and foobar.jxe has base name foobar, so
			// foo.jxe and foo.map are returned. A member with no dot, such as foo, matches on its
			// whole name.
			if (name.equals(fileName))
				list.add(path.append(members[i]));
		}
		IPath[] result = new IPath[list.size()];
		list.toArray(result);
		return result;
	}
}
