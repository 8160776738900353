package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.IBundleUIStatusConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * 
 * Called to create the META-INF folder, a default manifest file, and a default
 * attributes file in the specified parent.
 */
public class CreateBundleFolderOperation extends WorkspaceModifyOperation {

    /**
     * Workspace path of the parent that receives META-INF; the folder's parent becomes the source
     * folder used for the manifest, the description and the project lookup.
     */
    protected IPath fContainer;

    protected boolean fGenerateIVEATTRS;

    protected boolean fGenerateIVERES;

    protected MultiStatus fStatus;

    protected IFile fCreatedManifest;

    private static final String DEFAULT_JAR = "osgi.jar"; //$NON-NLS-1$

    /**
     * Classpath variable entry added to the project: the variable SMF_CLIENT extended by osgi.jar,
     * used as both the path and the source attachment path.
     */
    public static final IPath DEFAULT_JAR_PATH = new Path("SMF_CLIENT").append(DEFAULT_JAR); //$NON-NLS-1$

    private static final IPath OSGI_SRC_ROOTPATH = new Path("OSGI_SRC"); //$NON-NLS-1$

    /**
     * Constructor for CreateBundleFolderOperation.
     */
    public CreateBundleFolderOperation(IPath container, boolean generateIVEATTRS, boolean generateIVERES) {
        this.fContainer = container;
        fGenerateIVEATTRS = generateIVEATTRS;
        fGenerateIVERES = generateIVERES;
        fCreatedManifest = null;
    }

    /**
     * This operation creates the META-INF folder, a default MANIFEST file, and
     * a default IVEATTRS file.
     * 
     * It also adds the default jar to the project classpath, so the manifest
     * and iveattrs will resolve their class files.
     */
    protected void execute(IProgressMonitor progressMonitor) {
        // Collects every problem of this run; a new status is built on each execute, so warnings
        // from an earlier run are not carried over.
        fStatus = new MultiStatus("com.ibm.ive.eccomm.bde", 0, CDSBundleToolUIMessages //$NON-NLS-1$
                .getString("CreateBundleFolderOperation.error.Create_failed"), null); //$NON-NLS-1$

        // Create META-INF..
        IPath folderPath = fContainer.append("META-INF"); //$NON-NLS-1$
        // META-INF may already exist (mustNotExist is false); only a failure to get or create it
        // stops the run, with the error already recorded in fStatus.
        IFolder metaInfFolder = createFolder(folderPath, progressMonitor, false);
        if (metaInfFolder == null) {
            return;
        }

        // The container holding META-INF, not META-INF itself, is what the default manifest and
        // bundle description are generated against.
        IContainer sourceFolder = metaInfFolder.getParent();

        // Create a default MANIFEST.MF...
        IPath filePath = folderPath.append("MANIFEST.MF"); //$NON-NLS-1$
        // Passing true means the manifest is created even if one exists, so an existing
        // MANIFEST.MF makes create fail and records an error rather than a warning;
        // fCreatedManifest is then null.
        fCreatedManifest = createFile(filePath, progressMonitor, true, getManifestContents(sourceFolder));

        if (fGenerateIVEATTRS) {
            // Create a default IVEATTRS.XML...
            filePath = folderPath.append("IVEATTRS.XML"); //$NON-NLS-1$
            // With false, an existing file is kept untouched and only a warning is recorded.
            createFile(filePath, progressMonitor, false, getAttributesContents());
        }

        if (fGenerateIVERES) {
            // Create a default IVERES.XML...
            filePath = folderPath.append("IVERES.XML"); //$NON-NLS-1$
            createFile(filePath, progressMonitor, false, getResourceDefinitionContents());
        }

        // Create a default .bndldesc...
        filePath = folderPath.append(".bndldesc"); //$NON-NLS-1$
        // Steps after the manifest still run when it fails, so a partly built META-INF is
        // possible; the outcome is read from getStatus.
        createFile(filePath, progressMonitor, false, getBundleDescriptionContents(sourceFolder));

        // Add the default jar to the project classpath...
        addDefaultJarToClasspath(sourceFolder.getProject(), progressMonitor);

        // Make a final snapshot of the status...
        if (!fStatus.isOK() && fStatus.getSeverity() < IStatus.ERROR)
            fStatus = new MultiStatus("com.ibm.ive.eccomm.bde", 0, fStatus.getChildren(), CDSBundleToolUIMessages //$NON-NLS-1$
                    .getString("CreateBundleFolderOperation.warning.Create_completed"), null); //$NON-NLS-1$
    }

    /**
     * Creates a folder
     */
    protected IFolder createFolder(IPath folderPath, IProgressMonitor monitor, boolean mustNotExist) {
        // When mustNotExist is true, create is called even for an existing folder, so an existing
        // folder is reported as an error; when false, an existing folder is returned as is.
        try {
            IFolder folderToCreate = CDSPlugin.getFolder(folderPath);
            if (mustNotExist || !folderToCreate.exists()) {
                folderToCreate.create(false, true, monitor);
            }
            return folderToCreate;
        } catch (CoreException e) {
            // Errors are recorded, not thrown, so callers must check for a null result.
            fStatus.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.FOLDER_CREATION_FAILED, CDSBundleToolUIMessages //$NON-NLS-1$
                    .getFormattedString("CreateBundleFolderOperation.error.Creating_folder", folderPath.toString()), e)); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Creates a file
     */
    protected IFile createFile(IPath filePath, IProgressMonitor monitor, boolean mustNotExist, InputStream initialContents) {
        try {
            IFile fileToCreate = CDSPlugin.getFile(filePath);
            // An existing file is returned as if created, with only a warning, unless mustNotExist
            // is set.
            if (fileToCreate.exists() && !mustNotExist) {
                // Add a warning...
                fStatus.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.FILE_CREATION_FAILED, CDSBundleToolUIMessages //$NON-NLS-1$
                        .getFormattedString("CreateBundleFolderOperation.warning.File_exists", filePath.toString()), null)); //$NON-NLS-1$
            } else {
                fileToCreate.create(initialContents, false, monitor);
            }
            return fileToCreate;
        } catch (CoreException e) {
            fStatus.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.FILE_CREATION_FAILED, CDSBundleToolUIMessages //$NON-NLS-1$
                    .getFormattedString("CreateBundleFolderOperation.error.Creating_file", filePath.toString()), e)); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Return a stream containing the contents of a default attributes file.
     */
    protected InputStream getAttributesContents() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BundleAttributes.outputDefaultContentTo(baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Return a stream containing the contents of a default bundle description
     * file.
     */
    protected InputStream getBundleDescriptionContents(IContainer sourceFolder) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BundleDescription.outputDefaultContentTo(sourceFolder, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Return a stream containing the contents of a default resource definition
     * file.
     */
    protected InputStream getResourceDefinitionContents() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BundleResourceDefinition.outputDefaultContentTo(baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Return a stream containing the contents of a default MANIFEST file.
     */
    protected InputStream getManifestContents(IContainer sourceFolder) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the PrintStream flushes its buffered text into baos before the bytes are copied.
        PrintStream ps = new PrintStream(baos);
        BundleManifest.outputDefaultContentTo(sourceFolder, ps);
        ps.close();
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Adds the default jar to the project's classpath.
     */
    protected void addDefaultJarToClasspath(IProject project, IProgressMonitor progressMonitor) {
        // Add DEFAULT_JAR to classpath provided it isn't already there...
        if (!hasDefaultJarOnClasspath(project)) {
            try {
                IJavaProject jp = JavaModelInterface.getJavaModelInterface().getJavaProject(project);
                // Appends one entry to the end of the raw classpath, keeping every existing entry
                // in order; for example 3 entries become 4 with the jar at index 3.
                IClasspathEntry[] oldClasspath = jp.getRawClasspath();
                int size = oldClasspath.length;
                IClasspathEntry[] newClasspath = new IClasspathEntry[size + 1];
                System.arraycopy(oldClasspath, 0, newClasspath, 0, size);
                newClasspath[size] = JavaCore.newVariableEntry(DEFAULT_JAR_PATH, DEFAULT_JAR_PATH, null);
                jp.setRawClasspath(newClasspath, progressMonitor);
            } catch (JavaModelException ex) {
                // A classpath failure is only a warning, because the bundle files are already in
                // place.
                fStatus.add(new Status(IStatus.WARNING, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.CLASSPATH_UPDATE_FAILED, CDSBundleToolUIMessages //$NON-NLS-1$
                        .getFormattedString("CreateBundleFolderOperation.warning.Updating_classpath", DEFAULT_JAR_PATH.toString()), ex)); //$NON-NLS-1$
            }
        }
    }

    /**
     * Matches only variable entries, by last path segment and ignoring case, so any variable entry
     * ending in osgi.jar counts even under another variable; library entries are not checked.
     */
    boolean hasDefaultJarOnClasspath(IProject project) {
        // Search the variable classpath entries of a project
        // for the default jar by its file name...
        IClasspathEntry[] cpe = JavaModelInterface.getJavaModelInterface().getRawClasspathEntries(project,
                IClasspathEntry.CPE_VARIABLE);
        for (int i = 0; i < cpe.length; i++) {
            String jarName = cpe[i].getPath().lastSegment();
            if (jarName.equalsIgnoreCase(DEFAULT_JAR))
                return true;
        }
        return false;
    }

    /**
     * Returns the status.
     * 
     * @return IStatus
     */
    public IStatus getStatus() {
        return fStatus;
    }

    /**
     * Returns the created bundle manifest file.
     * 
     * @return IFile
     */
    public IFile getNewManifest() {
        return fCreatedManifest;
    }
}
