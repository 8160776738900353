package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Ant task that copies bundle files from filesets, and bundles fetched from bundle servers, to
 * every nested target. Each target receives every bundle, so the number of uploads is targets
 * times bundles.
 */
public class CopyBundles extends Task {
	/*
	 * Indicates whether existing bundles should be replaced with others having
	 * the same name. The default is <b>false</b>.
	 */
	protected boolean replace = false;
	/*
	 * A <code>List</code> of <code>ISubmitTargets</code> to which the given bundles
	 * should be copied.
	 */
	protected List targets = new ArrayList();
	/*
	 * A <code>List</code> of filesets (instances of <code>FileSet</code>) containing the 
	 * <code>Bundle</code>(s) that should be submitted. 
	 */
	protected List filesets = new ArrayList();
	/* A <code>List</code> of {@link BundleServerList BundleServerLists}.  Each element in this 
	 * <code>List</code> is a list of {@link IServerBundle IServerBundles} that should be copied
	 * to all targets in this CopyBundles element.
	 */
	protected List bundleserverlists = new ArrayList();

	public void addBundleserver(CDSServerTarget bundleserver) {
		targets.add(bundleserver);
	}

	public void addFiledir(FileDirectoryTarget filedir) {
		targets.add(filedir);
	}
	
	/**
	 * Adds a set of bundle files that should be copied.
	 */
	public void addFileset(FileSet fileset) {
		filesets.add(fileset);
	}

	/**
	 * Adds a list of {@link IServerBundle IServerBundles} that should be copied.
	 */
	public void addBundleserverlist(BundleServerList bundleserverlist) {
		bundleserverlists.add(bundleserverlist);
	}
	
	/**
	 * Sets whether existing bundles on the targets should be replaced with others
	 * having the same name.
	 */
	public void setReplace(String replace) {
		// Any value other than "true", in any case, becomes false. A null attribute would throw
		// here.
		this.replace = Boolean.valueOf(replace.toLowerCase()).booleanValue();
	}

	/**
	 * 1)  Retrieve list of ISubmitTargets<br />
	 * 2)  Retrieve list of bundle files<br />
	 * 3)  For each target, for each bundle in list of bundles, copy bundle<br />
	 * 4)  Retrieve list of BundleServerLists<br />
	 * 5)  For each list, for each item in list, submit the item to all targets
	 * 
	 * @see Task#execute()
	 */
	public void execute() throws BuildException {
		// Validation runs before any upload, so a task with no targets or no bundle sources fails
		// without touching any target.
		validateArguements();
		
		Iterator iTargets = this.targets.iterator();
		while (iTargets.hasNext()) {
			ISubmitTarget submitTarget = (ISubmitTarget) iTargets.next();
			// The target is resolved once and reused for every bundle sent to this destination.
			ITarget target = submitTarget.getTarget();			
			log(CDSBundleToolUIMessages.getFormattedString("CopyBundle.info.copyingBundlesTo", submitTarget.toString())); //$NON-NLS-1$
			
			Iterator iFilesets = this.filesets.iterator();
			while (iFilesets.hasNext()) {
				FileSet fs = (FileSet) iFilesets.next();
				DirectoryScanner ds = fs.getDirectoryScanner(getProject());
				File baseDir = fs.getDir(getProject());
				// Names are relative to the fileset's base directory, so each one is joined with
				// baseDir below.
				String[] bundles = ds.getIncludedFiles();
				
				for (int i = 0; i < bundles.length; i++) {
					log(CDSBundleToolUIMessages.getFormattedString("CopyBundle.info.copyingBundle", bundles[i])); //$NON-NLS-1$
					File bundle = new File(baseDir, bundles[i]); 
					IPath bundlePath = new Path(bundle.getAbsolutePath());
					try {
						// The first failed upload aborts the whole task. Bundles already copied to
						// earlier targets stay where they are.
						target.uploadBundle(bundlePath, this.replace);
					} catch (BundleException e) {
						throw new BuildException(CDSBundleToolUIMessages.getFormattedString("CopyBundle.error.copyingBundle", new Object[]{bundle.getAbsolutePath(), submitTarget.toString()}), e);
					}
				}				
			}
			
			Iterator iBsls = this.bundleserverlists.iterator();
			while (iBsls.hasNext()) {
				BundleServerList bsl = (BundleServerList) iBsls.next();
				List bundleList = bsl.getBundleList();
				IBundleServer bundleServer = bsl.getBundleServer();
				
				int listSize = bundleList.size();
				for (int i = 0; i < listSize; i++) {
					IServerBundle bundle = (IServerBundle) bundleList.get(i);
					log(CDSBundleToolUIMessages.getFormattedString("CopyBundle.info.copyingBundle", bundle.getName())); //$NON-NLS-1$
					try {
						// Bundle contents are fetched again from the server for every target,
						// because each stream is used for a single upload only.
						InputStream stream = bundleServer.getBundleBits(bundle);
						target.uploadBundle(stream, bundle.getExportName(), replace); 
					} catch (BundleException e) {
						throw new BuildException(CDSBundleToolUIMessages.getFormattedString("CopyBundle.error.copyingBundle", new Object [] {bundle.getName(), submitTarget.toString()}), e);
					}
				}
			}
		}
	}
	
	/*
	 * Verify that all required argument were provided in the build file.
	 */
	private void validateArguements() throws BuildException {
		if (this.targets.size() == 0) {
			throw new BuildException(CDSBundleToolUIMessages.getString("CopyBundle.error.targetNotSpecified")); //$NON-NLS-1$
		}
		// At least one bundle source is required. Either filesets or bundle server lists alone are
		// enough.
		if (this.filesets.size() == 0 && this.bundleserverlists.size() == 0) {
			throw new BuildException(CDSBundleToolUIMessages.getString("CopyBundle.error.bundleSetNotSpecified")); //$NON-NLS-1$
		}
	}
}
