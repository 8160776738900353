package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.validation.ValidationDelta;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.IImportStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;
import org.eclipse.ui.wizards.datatransfer.ZipFileStructureProvider;

/**
 * The CreateBinaryBundleProjectOperation class is the main code that takes care
 * of creating a binary bundle project.
 */

public class CreateBinaryBundleProjectOperation extends WorkspaceModifyOperation implements IOverwriteQuery {

	IProject fProject = null;
	private IJavaProject fJavaProject = null;
	private IPath fWorkspaceLocation = null;
	private IPath fJarPath = null;
	private boolean fGenerateIVERES = false;
	private boolean fGenerateIVEATTRS = false;
	private IWorkspaceRoot fWorkspaceRoot = null;	

	
	/**
	 * The directory in which the bundle files should reside (relative to the new project location)
	 */
	public final String BUNDLE_FOLDER = "binarybundlefolder"; //$NON-NLS-1$

	/**
	 * The directory in which the bundle's output will be placed
	 */
	public final String BUILD_OUTPUT_FOLDER = "bin"; //$NON-NLS-1$
	
	/**
	 * @param IProject project
	 * @param IPath projectPath
	 * @param IPath jarPath
	 * @param boolean generateIVERES
	 * @param boolean generateIVEATTRS
	 */
	public CreateBinaryBundleProjectOperation(IProject project, IPath projectPath, IPath jarPath, boolean generateIVERES, boolean generateIVEATTRS) {
		super();
		fProject = project;
		fWorkspaceLocation = projectPath;
		fWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		fJarPath = jarPath;
		fGenerateIVERES = generateIVERES;
		fGenerateIVEATTRS = generateIVEATTRS;
	}

	/**
	 * {@inheritDoc}.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		// Total work is 700: 200 for project creation, 200 for the import, 200 for META-INF and
		// 100 for libraries.
		monitor.beginTask("", 700); //$NON-NLS-1$
		
		// Create and configure the new project
		createNewProject(new SubProgressMonitor(monitor, 200));
		monitor.worked(200);
		
		// Import the jarfile's contents
		try {
			importJar(new SubProgressMonitor(monitor, 200));
		}
		catch (Exception e) {
			throw new InvocationTargetException(e);		}
		monitor.worked(200);
		
		// Create and configure the new project's META-INF folder and its contents
		createMetaInfElements(new SubProgressMonitor(monitor, 200));
		
		// Inform the project of its libraries
		addLibraries(new SubProgressMonitor(monitor, 100));
		monitor.worked(100);
		
		// Let the resource changes take affect, and recache
		monitor.subTask(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectOperation.Finishing..._1")); //$NON-NLS-1$
		// Recaching runs last so the bundle model sees the final classpath and manifest.
		BundleModelManager.recacheProject(fProject);
		
		monitor.done();
	}

	/**
	 * Creates and configures a new project on the derived path
	 * 
	 * @param IProgressMonitor monitor
	 * @return IProject project
	 */
	private IProject createNewProject(IProgressMonitor monitor) throws InterruptedException, InvocationTargetException, CoreException{ 
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IProjectDescription projectDesc = workspace.newProjectDescription(fProject.getName());
		
		IPath defaultPath = Platform.getLocation();
		// A null location puts the project in the default workspace area; an explicit location
		// equal to the workspace root would be rejected by the workspace.
		if (defaultPath.equals(fWorkspaceLocation)) {
			projectDesc.setLocation(null);
		}
		else {
			projectDesc.setLocation(fWorkspaceLocation);
		}
		
		monitor.beginTask("", 200); //$NON-NLS-1$
		
		
		// Progress is reported to the enclosing monitor, not to the one passed to execute
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor progressMonitor) throws CoreException{
				// Progress is reported on the enclosing monitor, not progressMonitor, so its 100
				// units are split 50 for create and 50 for open.
				monitor.beginTask("", 100); //$NON-NLS-1$

				// create the new project operation
				fProject.create(projectDesc, new SubProgressMonitor(monitor, 50));
				// Cancellation is checked between create and open so a cancelled run does not open
				// a half-configured project.
				if (monitor.isCanceled()) {
					throw new OperationCanceledException();
				}	

				// open the new project
				fProject.open(new SubProgressMonitor(monitor, 50));
			}
		};
		
	
		op.run(new SubProgressMonitor(monitor, 100));
		monitor.worked(100);
			
		configureProject(new SubProgressMonitor(monitor, 100));
		monitor.worked(100);
		
		monitor.done();
		
		return fProject;
	}
	
	/**
	 * Configures a new java project
	 * 
	 * @param IProgressMonitor monitor
	 */
	private void configureProject(IProgressMonitor monitor) throws CoreException {
		monitor.beginTask("", 100); //$NON-NLS-1$
		
		// add the java nature and create the javaProject handle
		addJavaNature(new SubProgressMonitor(monitor, 50));
		monitor.worked(50);
		
		// The Java project handle is only valid after the Java nature is added, and setClasspath
		// depends on it.
		fJavaProject = JavaCore.create(fProject);
		
		// initialize the classpath
		setClasspath(new SubProgressMonitor(monitor, 50));
		monitor.worked(50);
		
		monitor.done();
	}

	/**
	 * Creates the new project's META-INF elements (META-INF folder, MANIFEST.MF, IVEATTRS, IVERES)
	 * 
	 * @param IProgressMonitor monitor
	 */
	private void createMetaInfElements(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException, CoreException {
		boolean wantIVERES = false;
		boolean wantIVEATTRS = false;
				
		// The manifest is regenerated only when the jar carries no manifest or one without a
		// Bundle-Name; importJar applies the same test, so the jar's manifest is never imported in
		// exactly the cases where a new one is written here.
		final IFile manifestFile = fProject.getFile(BUNDLE_FOLDER + "/META-INF/MANIFEST.MF"); //$NON-NLS-1$ 
		// The IVERES and IVEATTRS files are named 8 and 4 inside META-INF; they are only requested
		// from CreateBundleFolderOperation when the flag is set and the jar did not already supply
		// the file.
		final IFile iveresFile = fProject.getFile(BUNDLE_FOLDER + "/META-INF/8"); //$NON-NLS-1$
		final IFile iveattrsFile = fProject.getFile(BUNDLE_FOLDER + "/META-INF/4"); //$NON-NLS-1$
		
		Manifest jarManifest = null;
		try {
			JarFile jar = new JarFile(fJarPath.toOSString());
			jarManifest = jar.getManifest();		
		} catch (IOException e1) {
			// An unreadable jar is treated like a jar without a manifest, so a fresh manifest is
			// generated rather than the operation failing.
			jarManifest = null;
		}
			
		String bundleName = null;
		if (jarManifest != null) {
			bundleName = jarManifest.getMainAttributes().getValue("Bundle-Name"); //$NON-NLS-1$
		}
		
		boolean makeNewManifest = (bundleName == null);
			
		// get a list of the package directories in the project
		IJavaElement[] elements;
		try {
			// The package fragments under BUNDLE_FOLDER are read after importJar has run, so they
			// reflect the imported class files; if the root cannot be resolved the list is empty
			// and no packages are exported.
			elements = fJavaProject.findPackageFragmentRoot(fJavaProject.getPath().append(BUNDLE_FOLDER)).getChildren();
		} catch (JavaModelException e) {
			elements = new IPackageFragment[0];
		}
		final ArrayList sourceFolderContents = new ArrayList(Arrays.asList(elements));
		
		// One unit of work per package fragment is reserved here because initializeManifest calls
		// worked(1) for each element it examines.
		monitor.beginTask("", 100 + sourceFolderContents.size()); //$NON-NLS-1$
		
		// find out if we make the IVERES file
		if (fGenerateIVERES && !iveresFile.exists()) {
			wantIVERES = true;
		}
		
		// find out if we make the IVEATTR file
		if (fGenerateIVEATTRS && !iveattrsFile.exists()) {
			wantIVEATTRS = true;
		}
		
		// Delete manifest file if necessary
		if (makeNewManifest && manifestFile.exists()) {
			// A manifest left over from the import is removed so CreateBundleFolderOperation
			// creates a new one instead of keeping the inadequate one.
			manifestFile.delete(true, new SubProgressMonitor(monitor, 10));
			
			// refresh the deleted manifest file
			manifestFile.refreshLocal(IResource.DEPTH_ONE, new SubProgressMonitor(monitor, 5));
		}

		// Create the needed files
		final CreateBundleFolderOperation op = new CreateBundleFolderOperation( fProject.getFullPath().append(BUNDLE_FOLDER), wantIVEATTRS, wantIVERES);
		op.run(new SubProgressMonitor(monitor, 100));
		monitor.worked(100);
			
		
		// populate the new manifest file with the contents of the src folder		
		if (makeNewManifest) {
			final BundleModelManager bmm = BundleModelManager.getBundleModelManager();
			
			monitor.subTask(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectOperation.Configuring_the_new_manifest_file..._2")); //$NON-NLS-1$

			// mark our newly created project as cached
			bmm.cacheProject(fProject, new ValidationDelta());
					
			// get the bundle model of this project
			IResolvedBundle resolvedBundle = bmm.getResolvedBundle(manifestFile);
			
			initializeManifest(monitor, manifestFile, makeNewManifest, resolvedBundle, sourceFolderContents);
		}
		monitor.done();
	}
	
	/**
	 * Initializes theh MANIFEST.MF for a new binary bundle
	 * @param monitor
	 * @param manifestFile
	 * @param makeNewManifest
	 * @param resolvedBundle
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void initializeManifest(IProgressMonitor monitor, IFile manifestFile, boolean makeNewManifest,IResolvedBundle resolvedBundle, ArrayList sourceFolderContents) throws InvocationTargetException, InterruptedException {
		if (resolvedBundle != null) {
			ArrayList packageIds = new ArrayList();
							
			BundleManifest manifest = BundleManifest.fromStorage(resolvedBundle, manifestFile);
				
			// Make up some default values
			manifest.addManifestItem("Bundle-Name", fProject.getName()); //$NON-NLS-1$

			// if the old manifest was inadequate, add the expored packages
			if (makeNewManifest) {
				// add the export packages from the jar directory
				Iterator srcFolderIter = sourceFolderContents.iterator();
				while( srcFolderIter.hasNext() ){
					Object o = srcFolderIter.next();
					// Only package fragments count; a fragment is exported only if its folder
					// directly holds at least one .class file and it is not the default package,
					// whose name is empty.
					if (o instanceof IPackageFragment) {
						IPackageFragment fragment = (IPackageFragment) o;
						IResource resource;
						try {
							resource = fragment.getCorrespondingResource();
						} catch (JavaModelException e) {
							resource = null;
						}
						if( resource != null && containsClassFiles(resource)) {							
							String elementName = fragment.getElementName();
							
							// skip the default package
							if (elementName != null && !elementName.equals("")) { //$NON-NLS-1$
								monitor.subTask(CDSBundleToolUIMessages.getFormattedString("CreateBinaryBundleProjectOperation.adding_exported_package_to_bundle_manifest_3", elementName)); //$NON-NLS-1$
								BundlePackageId packageId = new BundlePackageId(manifest, elementName);
								packageIds.add(packageId);
							}
						}
					}
					// One unit per element, matching the size added to the task in
					// createMetaInfElements.
					monitor.worked(1);
				}			
	
				manifest.addExportPkgs( (BundlePackageId[]) packageIds.toArray(new BundlePackageId[0]) );
			}
			
			// export the new manifest to a file
			saveManifest(monitor, manifest, manifestFile);
		}
	}
	
	/**
	 * Returns true if the resource has Class files, false if not
	 * 
	 * @param resource
	 * @return boolean containsClassFiles
	 */
	private boolean containsClassFiles(IResource resource) {
		// Only direct members are inspected, so a package whose classes sit only in subpackages is
		// not exported.
		if (!resource.exists())
			return false;
		IResource[] pkgChildren;
		try {
			pkgChildren = new IResource[0];
			switch (resource.getType()) {
				case IResource.FOLDER:
					pkgChildren = ((IFolder)resource).members();
					break;
				case IResource.PROJECT:
					pkgChildren = ((IProject)resource).members();
					break;
			}

			for (int i = 0; i < pkgChildren.length; i++) {
				if (pkgChildren[i] != null) {
					String extension = pkgChildren[i].getFileExtension();
					if (extension != null && extension.equalsIgnoreCase("class")) { //$NON-NLS-1$
						return true;
					}	
				}
			}
			return false;
		} catch (JavaModelException e) {
			// do nothing
		} catch (CoreException e) {
			// do nothing
		}
		return false;
	}
	/**
	 * Saves the wtitten changes into the manifest file
	 * 
	 * @param monitor
	 * @param manifest
	 * @param manifestFile
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void saveManifest(IProgressMonitor monitor, final BundleManifest manifest, final IFile manifestFile) throws InvocationTargetException, InterruptedException {
		WorkspaceModifyOperation saveManifestFileOp = null;
		java.io.File manifestIOFile = new java.io.File(manifestFile.getLocation().toOSString());
		// The manifest is only written when the file exists on disk; if
		// CreateBundleFolderOperation did not create it, nothing is saved.
		if (manifestIOFile.exists()) {
			saveManifestFileOp = new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws CoreException {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					manifest.outputTo(ps);
					ps.flush();
					// Contents are written with force set so an out-of-sync file on disk does not
					// abort the save.
					manifestFile.setContents(new ByteArrayInputStream(baos.toByteArray()), true, false, null);			
				}
			};
			saveManifestFileOp.run(new SubProgressMonitor(monitor, 50));
		}
	}
	
	/**
	 * Adds the libraries to the new project's classpath
	 * 
	 * @param monitor
	 * @throws JavaModelException
	 */
	private void addLibraries(IProgressMonitor monitor) throws JavaModelException {
		// get the old classpath
		final IClasspathEntry[] oldClasspath = fJavaProject.getRawClasspath();
		final ArrayList newClasspath = new ArrayList(Arrays.asList(oldClasspath));
		IClasspathEntry newEntry = null;
		
		monitor.beginTask("", 10); //$NON-NLS-1$
		
		monitor.subTask(CDSBundleToolUIMessages.getString("CreateBinaryBundleProjectOperation.Adding_JRE_LIB_to_classpath..._4")); //$NON-NLS-1$
			
		// add the JRE library
		newEntry = JavaCore.newVariableEntry(new Path("JRE_LIB"), new Path("JRE_SRC"), new Path("JRE_SRCROOT")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		newClasspath.add(newEntry);
		monitor.worked(10);
		fJavaProject.setRawClasspath((IClasspathEntry[]) newClasspath.toArray(new IClasspathEntry[0]), monitor);
		monitor.done();
	}

	/**
	 * Adds the java nature to the project
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	private void addJavaNature(IProgressMonitor monitor) throws CoreException {
		monitor.beginTask("", 50); //$NON-NLS-1$
		if (!fProject.hasNature(JavaCore.NATURE_ID)) {
			IProjectDescription description = fProject.getDescription();
			monitor.worked(10);
			if (description != null) {
				String[] natures = description.getNatureIds();
				// The existing natures are copied and the Java nature appended last, keeping any
				// natures the project already had.
				String[] newNatures = new String[natures.length + 1];
				monitor.worked(10);
				for (int i = 0; i < natures.length; ++i) {
					newNatures[i] = natures[i];
				}
				monitor.worked(10);
				newNatures[newNatures.length - 1] = JavaCore.NATURE_ID;
				monitor.worked(10);
				description.setNatureIds(newNatures);
				fProject.setDescription(description, monitor);
				monitor.worked(10);		
			}
		}
		monitor.done();
	}
	
	/**
	 * Create a new folder resource and all parent folders necessary.
	 * Existing folders are not processed.
	 * @param IFolder folder
	 * @throws CoreException
	 */
	public void createFolderAndAncestors(IFolder folder) throws CoreException {
		// Ancestors are created first because a folder cannot be created inside a missing parent;
		// recursion stops at the project.
		if (!folder.exists()) {
			IContainer parentContainer = folder.getParent();
			if (parentContainer instanceof IFolder) {
				createFolderAndAncestors((IFolder) parentContainer);
			}
			folder.create(true, true, null);
		}
	}
	
	/**
	 * Sets the new project's default classpath
	 * 
	 * @param IProgressMonitor monitor
	 */
	private void setClasspath(IProgressMonitor monitor) throws CoreException {
		final ArrayList newClasspath = new ArrayList();
		IClasspathEntry newEntry = null;
		IPath outputLocation = null;
		
		IFolder binFolder = fProject.getFolder(BUILD_OUTPUT_FOLDER);
		IFolder classfilesFolder = fProject.getFolder(BUNDLE_FOLDER);
		// Both folders must exist before the classpath references them as source and output.
		createFolderAndAncestors(binFolder);
		createFolderAndAncestors(classfilesFolder);
		
		monitor.beginTask("", 30); //$NON-NLS-1$
		// Use a bin directory as the output location.
		
		outputLocation = appendBinToOutputPath(new SubProgressMonitor(monitor,50));
		monitor.worked(20);
		
		// Use the BUNDLE_FOLDER as the primary source folder.  All .class files for the new bundle will be placed here.
		newEntry = JavaCore.newSourceEntry( classfilesFolder.getFullPath() );
		newClasspath.add(newEntry);
		monitor.worked(10);
		
		fJavaProject.setRawClasspath((IClasspathEntry[]) newClasspath.toArray(new IClasspathEntry[0]), outputLocation, monitor);
		monitor.done();
	}
	
	/**
	 * Appends "bin" to the output path of the project and creates this folder.
	 * @param monitor
	 * @return IPath outputLocation
	 * @throws CoreException
	 */
	private IPath appendBinToOutputPath(IProgressMonitor monitor) throws CoreException {
		IPath outputLocation = null;
		try {
			outputLocation = fJavaProject.getOutputLocation();
		} catch (JavaModelException e2) {
			outputLocation = fJavaProject.getPath();
		}
		// For a new project the output location is normally the project path itself, e.g. /P
		// becomes /P/bin; a location already ending in bin is kept.
		if (!outputLocation.lastSegment().equals(BUILD_OUTPUT_FOLDER)) {
			outputLocation = outputLocation.append("/" + BUILD_OUTPUT_FOLDER + "/").makeAbsolute(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!fWorkspaceRoot.exists( outputLocation )) {
			IFolder folder = fWorkspaceRoot.getFolder(outputLocation);
			createFolderAndAncestors(folder); 	
		}
		fJavaProject.setOutputLocation(outputLocation, monitor);	
		monitor.done();
		return outputLocation;
	}
	/**
	 * Imports the jarfile's contents into the new project
	 * 
	 * @param monitor
	 */
	private void importJar(IProgressMonitor monitor) throws ZipException, IOException, InterruptedException, InvocationTargetException {
		File file = new File(fJarPath.toOSString());
		boolean ignoreManifest = false;
		JarFile jarFile = null;
		
		// Unlike createMetaInfElements, an unreadable jar here throws, and execute wraps it in
		// InvocationTargetException.
		jarFile = new JarFile(file);
		Manifest jarManifest = jarFile.getManifest();
		if (jarManifest != null) {
			String bundleName = jarManifest.getMainAttributes().getValue("Bundle-Name"); //$NON-NLS-1$
			if (bundleName == null) {
				ignoreManifest = true;
			}
		} else {
			ignoreManifest = true;
		}
		
		// Jar entries are imported under BUNDLE_FOLDER in the project, keeping their paths, so
		// packages map to folders of that source root.
		IPath containerPath = new Path(fProject.getName() + "/" + BUNDLE_FOLDER); //$NON-NLS-1$
		File destination = new File(fJarPath.removeLastSegments(1).toOSString());	
		
		IImportStructureProvider provider = new ZipFileStructureProvider(jarFile);
		IOverwriteQuery overwriteImplementor = this;
		List filesToImport = new ArrayList();
		monitor.beginTask("", 200); //$NON-NLS-1$
		
		Enumeration entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			// Directory entries are skipped; ImportOperation creates the folders needed for each
			// file.
			if (!entry.isDirectory()) {
				// See if we have a manifest file
				if( entry.getName().equals( "META-INF/MANIFEST.MF" )) { //$NON-NLS-1$
					if (!ignoreManifest) {
						filesToImport.add(entry);
					}
				}
				else {
					filesToImport.add(entry);
				}
			}
		}			
		
		monitor.worked(100);
		
		ImportOperation op = new ImportOperation(containerPath, null, provider, overwriteImplementor, filesToImport);

		op.run(new SubProgressMonitor(monitor, 100));

	}
	
	public String queryOverwrite(String pathString) {
		// Every existing file is overwritten without asking, so the import never stops on a
		// conflict.
		return ALL;
	}

}
