package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.SourceBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.SubmitBundleOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * This class contains the functionality for submitting a bundle to one of the targets specified in a
 * bundle operation.  Subclasses implement the abstract method <code>doSubmit</code>, which packages
 * the selected bundle and submits it to the configured targets.
 */

public abstract class SubmitBundle extends Task {
	/*
	 * The location of the bundle to be submitted
	 */
	protected IPath fBundlepath;
	/*
	 * Indicates whether an existing bundle by the same name should be replaced.
	 */
	protected String fReplace = "false"; //$NON-NLS-1$
	/*
	 * Specifies the name that the bundle should use when it is uploaded, or
	 * <b>null</b> if none was given.
	 */
	protected String fBundlefilename = null;
	/*
	 * A list of {@link ISubmitTarget ISubmitTargets} to which the generated bundle will be sent.
	 */
	protected List fTargets = new ArrayList();

	/*
	 * Adds a {@link CDSServerTarget CDSServerTarget} to the list of targets for 
	 * this operation
	 */
	public void addBundleserver(CDSServerTarget bundleserver) {
		fTargets.add(bundleserver);
	}
	
	/*
	 * Adds a {@link FileDirectoryTarget FileSystemTarget} to the list of targets 
	 * for this operation
	 */
	public void addFiledir(FileDirectoryTarget filedir) {
		fTargets.add(filedir);
	}
	
	/*
	 * Submits the bundle through doSubmit().  The results of the operation are
	 * collected in a MultiStatus, which is reported if it is not OK.  
	 */
	public void execute() throws BuildException {
		validateAttributes();

		IProgressMonitor pm = new NullProgressMonitor();
		
		try {
			// make sure that the staging folder has been scrubbed
			IPath statePath = SourceBundle.getStagingDirectory();
			// The staging folder is emptied before packaging so files from an earlier run cannot
			// end up in this bundle.
			SubmitBundleOperation.scrubOutputFolder(statePath.toFile());

			SourceBundle bundle = getBundle();
			
			MultiStatus status = new MultiStatus("com.ibm.ive.eccomm.bde", 0, //$NON-NLS-1$
					CDSBundleToolUIMessages.getFormattedString("SubmitBundle.error.Submitting_bundle_failed", bundle.getClasspathEntry().getPath().toString()), //$NON-NLS-1$
					null);
			
			doSubmit(bundle, status, pm);

			// Problems are printed, never thrown. A failed submit does not fail the Ant build.
			if (!status.isOK()) {
				// When nothing reached ERROR severity, the same children are rewrapped under a
				// "completed" message, so warnings do not read as a failure.
				if (status.getSeverity() < IStatus.ERROR) {
					status = new MultiStatus("com.ibm.ive.eccomm.bde", 0, status.getChildren(), CDSBundleToolUIMessages.getFormattedString("SubmitBundle.warning.Submitting_bundle_completed", bundle.getClasspathEntry().getPath().toString()), null); //$NON-NLS-1$ //$NON-NLS-2$
				}
				
				reportStatus(status);
			}
		} finally {
			// done() is called even when packaging or submission throws.
			pm.done();
		}
	}

	protected abstract void doSubmit(SourceBundle bundle, MultiStatus status,
			IProgressMonitor pm);
	
	/*
	 * Returns the source bundle for this operation
	 */
	protected SourceBundle getBundle() {
		IContainer folder;
		// A path with a single segment names a project, and a longer path names a folder inside a
		// project. For example, "proj" is a project and "proj/src" is a folder.
		if (fBundlepath.segmentCount() > 1) {
			folder= CDSPlugin.getFolder(fBundlepath);
		} else
			folder= CDSPlugin.getProject(fBundlepath.segment(0));
		
		IBundlepathEntry bpe= BundleModelManager.getBundleModelManager().getBundlepathEntryForSourceFolder(folder);
		// Only a bundlepath entry of type 4 is accepted, and it is cast to SourceBundle below. Any
		// other type, or no entry, fails the build.
		if (bpe == null || bpe.getType() != IBundlepathEntry.BPE_SOURCE)
			throw new BuildException(CDSBundleToolUIMessages.getFormattedString("SubmitBundle.error.invalidBundlePath", fBundlepath)); //$NON-NLS-1$
		
		return (SourceBundle) bpe.getResolvedBundle();
	}
	
	/**
	 * Returns whether existing bundles should be replaced with new ones having the
	 * same name
	 */
	public boolean getReplace() {
		// fReplace is lower-cased in the setter, so "TRUE" in the build file also counts as true.
		return fReplace.equals("true"); //$NON-NLS-1$
	}
		
	/*
	 * Returns the list of targets that this object is configured for
	 */
	protected ITarget[] getTargets() {
		// Targets are resolved fresh on each call, in the order they were declared.
		ITarget[] result= new ITarget[fTargets.size()];
		for (int i= 0; i < fTargets.size(); i++) {
			result[i]= ((ISubmitTarget)fTargets.get(i)).getTarget();
		}
		return result;
	}

	public void setBundlepath(String bundlepath) {
		fBundlepath= new Path(bundlepath);
	}

	/**
	 * Sets whether existing bundles should be replaced with new ones having the
	 * same name
	 */
	public void setReplace(String replace) {
		fReplace= replace.toLowerCase();
	}

	public void setBundlefilename(String bundlefilename) {
		fBundlefilename = bundlefilename;
	}
	
	protected void reportStatus(IStatus status) {
		outputStatus(status, 0);
	}
	
	/**
	 * Each nesting level indents by two spaces. A child of a child, for example, gets four.
	 */
	private void outputStatus(IStatus status, int nesting) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < nesting; i++)
			sb.append("  "); //$NON-NLS-1$

		sb.append(status.getMessage());

		System.out.println(sb.toString());

		IStatus[] children = status.getChildren();
		for (int i = 0; i < children.length; i++) {
			outputStatus(children[i], nesting + 1);
		}
	}

	/*
	 * Ensure that the attributes pass by the user in the ant file
	 * are valid.
	 */
	protected void validateAttributes() throws BuildException {
		if (fBundlepath == null) {
			throw new BuildException(CDSBundleToolUIMessages.getString("SubmitBundle.error.bundlePathNotSpecified")); //$NON-NLS-1$
		}
		
		// Only "true" or "false" are allowed after lower-casing. Anything else is rejected before
		// any work is done.
		if (!(fReplace.equals("true") || fReplace.equals("false"))) { //$NON-NLS-1$ //$NON-NLS-2$
			throw new BuildException(CDSBundleToolUIMessages.getString("SubmitBundle.error.invalidReplaceSetting")); //$NON-NLS-1$
		}
	}
}
