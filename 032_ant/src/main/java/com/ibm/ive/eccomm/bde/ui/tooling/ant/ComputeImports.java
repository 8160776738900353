package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.ImportPackagesFormSection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This Ant task will compute all minimal imports and mark manifests that will be changed.
 * One of the following three scenarios will occur:
 * 
 * <p>Usage:
 * 
 * 1) If neither <b>manifest</b> or <b>project</b>
 * specified, compute imports for entire workspace.
 * 
 * <pre>
 * &lt;computeimports /&gt;
 * </pre>
 * 
 * 2) If <b>project</b> specifed, compute imports for entire project.
 * 
 * <pre>
 * &lt;computeimports project=&quot;com.ibm.ive.eccomm.bde.test.app&quot; /&gt;
 * </pre>
 * 
 * 3) If <b>manifest</b> specifed, compute imports for manifest specified.
 * 
 * <pre>
 * &lt;computeimports manifest = &quot;/com.ibm.ive.eccomm.bde.test.app/META-INF/MANIFEST.MF&quot; /&gt;
 * </pre>
 * 
 * Specifying both <b>manifest</b> and <b>project</b> is an error.
 */
public class ComputeImports extends Task {

    String manifest = null;
    String project  = null;
    
    /**
     * Maps each manifest IFile to its rewritten BundleManifest; only entries here are written
     * back.
     */
    Hashtable changedManifests = new Hashtable();
    Hashtable recacheProjects = new Hashtable();

    /**
     * Set the manifest attribute.
     * @param manifest String
     * @throws BuildException if the project attribute is already set
     */
    public void setManifest(String manifest) {
        
        // Either attribute blocks the other regardless of order, so at most one is ever set.
        if (project != null)
            throw new BuildException(CDSBundleToolUIMessages.getString("ComputeImports.error.attrCollision")); //$NON-NLS-1$            
        
        this.manifest = manifest;
    }

    /**
     * Set the project attribute
     * @param project String project to validate against
     * @throws BuildException if the manifest attribute is already set
     */
    public void setProject(String project) {
        
        if (manifest != null)
            throw new BuildException(CDSBundleToolUIMessages.getString("ComputeImports.error.attrCollision")); //$NON-NLS-1$            
        
        this.project = project;
    }

    public void execute() throws BuildException
    {
            // No attribute means every project known to CDSPlugin; a missing project there throws,
            // and a closed one is only logged and skipped.
            if (manifest == null && project == null) {
                IProject projects[] = CDSPlugin.getProjects();
                for (int i = 0; i < projects.length; i++) {
                    doComputeImportsOnProject(projects[i]);
                }
            }
            else if (project != null) {
                IProject iProject = CDSPlugin.getProject(project);      
                doComputeImportsOnProject(iProject);
            }
            else if (manifest != null) {
                IFile manifestFile = CDSPlugin.getFile(new Path(manifest));            
                doComputeImports(manifestFile);
            }

            // Saving happens once after all computation, so a failure while computing leaves no
            // manifest written.
            if (changedManifests.size() > 0)
                doManifestUpdates(changedManifests);
            else
                log(CDSBundleToolUIMessages.getString("ComputeImports.info.noManifestUpdates")); //$NON-NLS-1$            
    }
    
	/**
	 * The manifests parameter is not read; the operation always writes this task's
	 * changedManifests.
	 */
	public void doManifestUpdates(Hashtable manifests)
	{ 
		// writes the manifests collected in this task's changedManifests table
		WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			public void execute(IProgressMonitor monitor) throws CoreException {
			    Enumeration eKeys = changedManifests.keys();
		        while (eKeys.hasMoreElements()) {
			        IFile manifestFile = (IFile)eKeys.nextElement();
			        BundleManifest bm = (BundleManifest)changedManifests.get(manifestFile);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Flushing before toByteArray ensures all PrintStream output reaches the
					// buffer.
					PrintStream ps = new PrintStream(baos);
					bm.outputTo(ps);
					ps.flush();
					InputStream is = new ByteArrayInputStream(baos.toByteArray());
					// Passing force true writes even if the file is out of sync with the file
					// system; keepHistory false skips local history.
					manifestFile.setContents(is, true, false, null);
		        }
			}
		};
			
		try {
		    log(CDSBundleToolUIMessages.getString("ComputeImports.info.updatingManifests")); //$NON-NLS-1$            
			operation.run(null);
		} catch (Exception e) {
			throw new BuildException(CDSBundleToolUIMessages.getString("ComputeImports.error.savingManifests"), e); //$NON-NLS-1$            
		}
		
		// Find SafeMarkerUpdater thread and wait for it to
		// finish. This will guarentee we don't return
		// from this task until CDS markers have been updated.
		// Otherwise, task results can be invalid
		Thread t[] = new Thread[Thread.activeCount()];
		Thread.enumerate(t);
		boolean found = false;
		// Only the first thread with that name is joined. An interrupt during the join is
		// swallowed, and the task returns without waiting further.
		for (int i = 0; i < t.length && !found; i++) {
			if (t[i] != null && t[i].getName().equals("CDS SafeMarkerUpdater")) { //$NON-NLS-1$
				found = true;
				try {
					t[i].join();
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	protected IFile[] getManfestFiles(IProject iProject) {

		List list = new ArrayList();
		
		JavaModelInterface jmi = JavaModelInterface.getJavaModelInterface();
		IWorkspaceRoot root = CDSPlugin.getWorkspace().getRoot();
		IJavaProject javaProject = jmi.getJavaProject(iProject); 

		// Check that the project properly has a proper Java Project 
		if (javaProject.exists() && javaProject.isOpen()) {
			
			// Each classpath entry that resolves to a workspace container contributes its
			// META-INF/MANIFEST.MF if present. Entries outside the workspace are skipped because
			// findMember returns null.
			IClasspathEntry[] entries = jmi.getClasspathEntries(javaProject.getProject(), 1);
			for (int j = 0; j < entries.length; j++) {
				IResource member = root.findMember(entries[j].getPath());
				if (member instanceof IContainer) {
					IFolder folder = ((IContainer)member).getFolder(new Path("META-INF")); //$NON-NLS-1$
					if (folder != null && folder.exists()) {
						IFile file = folder.getFile("MANIFEST.MF"); //$NON-NLS-1$
						if (file != null && file.exists()) {
						    list.add(file);
						}
					}
				}				
			}
		}
		
		IFile[] manifestFiles = new IFile[list.size()]; 
		list.toArray(manifestFiles);
		return manifestFiles;
	}

	/*
	 * Computes imports for all manifests of a project
	 */
	protected void doComputeImportsOnProject(IProject iProject) {
		
		// A missing project fails the build, but a closed one is only logged and skipped.
		if (!iProject.exists())
			throw new BuildException(CDSBundleToolUIMessages.getFormattedString("ComputeImports.error.projectNotExist", iProject.getName())); //$NON-NLS-1$
		
		if (!iProject.isOpen()) {
			log(CDSBundleToolUIMessages.getFormattedString("ComputeImports.info.projectNotOpen", iProject.getName())); //$NON-NLS-1$
			return;
		}
			
		// Go through all manifests in the project computing minimal imports
		log(CDSBundleToolUIMessages.getFormattedString("ComputeImports.info.computingProjectManifests", iProject.getName())); //$NON-NLS-1$
		IFile manifestFiles[] = getManfestFiles(iProject);
		for (int i = 0; i < manifestFiles.length; i++) {
		    doComputeImports(manifestFiles[i]);
		}
	}

	/*
	 * Does all the actual work
	 */
	protected void doComputeImports(IFile manifestFile) {

		if (!manifestFile.exists())
			throw new BuildException(CDSBundleToolUIMessages.getFormattedString("ComputeImports.error.manifestNotExist", manifestFile.getFullPath())); //$NON-NLS-1$
                
		IResolvedBundle resolvedBundle = BundleModelManager.getBundleModelManager().getResolvedBundle(manifestFile);
		// Files the model manager cannot resolve are skipped silently, without a log line.
		if (resolvedBundle == null)
			return;

		BundleManifest bundleManifest = BundleManifest.fromStorage(resolvedBundle, manifestFile);
		if (bundleManifest == null) {
		    log(CDSBundleToolUIMessages.getFormattedString("ComputeImports.info.nonManifestFile", manifestFile.getFullPath())); //$NON-NLS-1$
		    return;
		}
		    
		BundlePackageId oldImports[] = bundleManifest.getImportPkgs();
		// Imports are removed before proposing, so the proposal is computed without the current
		// imports; every path below must add imports back.
		bundleManifest.removeImportPkgs(oldImports);

		// allow imports for all exported packages
		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bundleManifest.getBundle().getResolvedProject());
		BundlePackageId procPackages[] = vb.getExportedPackageIds(BundlePackageId.PACKAGEID_COMPARATOR);        

		BundlePackageId proposedPackages[] = ImportPackagesFormSection.getProposedPackageImports(manifestFile, bundleManifest, procPackages);
		
		// If old and new imports are different, update manifest
		boolean updateManifest = false;		
		// Comparison is positional. The same packages in a different order count as a change and
		// mark the manifest.
		if (oldImports.length == proposedPackages.length) {
			for (int i = 0; i < oldImports.length; i++) {
				if (!oldImports[i].equals(proposedPackages[i])) {
					updateManifest = true;
					break;
				}
			}
		}
		else updateManifest = true;

		// If same, set imports back to old ones
		if (updateManifest) {
		    log(CDSBundleToolUIMessages.getFormattedString("ComputeImports.info.markingManifest", manifestFile.getFullPath())); //$NON-NLS-1$            
		    bundleManifest.addImportPkgs(proposedPackages);
		    changedManifests.put(manifestFile, bundleManifest);
		}
		else bundleManifest.addImportPkgs(oldImports);
	}
}
