/*
 * Builds an example project from its plugin-descriptor element in a fixed order: create any
 * projects named by "depend" children that are not yet in the workspace, unzip the jar named by
 * the "import" attribute into the project, set the output folder and run the Java project page's
 * runnable, update the version property, add natures from the "natures" attribute, and refresh.
 * The shell, project handle and descriptor element are fixed at construction and read by every
 * step. Missing dependent projects are built by a nested instance of this same operation, so
 * chains of dependencies are followed. During the import, file overwrites are confirmed through
 * the inner query, which opens a dialog on the shell's display thread.
 */
package com.ibm.ive.exampleframework;

import com.ibm.ive.jxe.SmartlinkerSupport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.WorkspaceModifyDelegatingOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;
import org.eclipse.ui.wizards.datatransfer.ZipFileStructureProvider;

/**
 * This class provides a way for the example wizard to run the necessary
 * operations to create an example project.
 */
public class IveExampleCreationOperation implements IRunnableWithProgress {

	/**
	 * Resource key whose text becomes the task name shown in the progress monitor.
	 */
	private static final String OP_DESC= "ExampleProjectCreationOperation.op_desc";
	/**
	 * Key prefix for the overwrite dialog; openDialog appends "title" and "message" to it.
	 */
	private static final String OVERWRITE_PREFIX= "ExampleProjectCreationOperation.overwritequery.";

	/**
	 * Project handle being filled in; the import, output folder, natures and refresh all act on
	 * it.
	 */
	private IProject fProject;
	/**
	 * The examplesetup descriptor element whose attributes and children drive every step.
	 */
	private IConfigurationElement fExampleSetup;
	private Shell fShell;

		
	public IveExampleCreationOperation(Shell shell, IProject currProject, IConfigurationElement exampleSetup) {
		fProject= currProject;
		fExampleSetup= exampleSetup;
		fShell= shell;
	}
	
	/**
	 * @see IRunnableWithProgress#run(IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		// Substituting a NullProgressMonitor lets every later step use the monitor without null
		// checks.
		IProgressMonitor progress= monitor;
		if (progress == null) {
			progress= new NullProgressMonitor();
		}

		try {
			// creates the project and opens it if necessary
			NewProjectWizardPage page = new NewProjectWizardPage(fProject);

			// Progress work: the import takes 1 unit, each dependent project that is created takes
			// 1, and the page runnable takes 3.
			progress.beginTask(IveExamplePlugin.getResourceString(OP_DESC), 3);

			// create the dependent projects in the workspace
			createDependentProjects(progress);

			// import the example files into the project
			importJarFile(progress);

			// The output folder is set on the page before its runnable runs below, so the value is
			// in place when that runnable executes.
			setOutputFolder(page);

			SubProgressMonitor pm= new SubProgressMonitor(progress, 3);
			((NewJavaProjectWizardPage)page).getRunnable().run(pm);
			
			// Runs only after the page runnable, when the project exists.
			SmartlinkerSupport.updateVersionProperty(fProject);
			addNatures(progress);

			// refresh the resources so they show up in the workspace explorers
			fProject.refreshLocal(IResource.DEPTH_ONE, progress);
			
		} catch (CoreException e) {
			// Checked failures are wrapped because run may only declare InvocationTargetException
			// and InterruptedException; an InterruptedException passes through unwrapped.
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			// Runs on success and on failure, so the monitor is always finished.
			progress.done();
		}
	}
	/** 
	 * replaceClasspathFile: replace .classpath file with the appropriate OS file
	 */
	private void replaceClasspathFile(IPath projectLocation) {
		File classpathOrig= projectLocation.append(new Path(".classpath.orig")).toFile();
		File classpathOrigWin= projectLocation.append(new Path(".classpath.orig.win")).toFile();
		File classpathOrigLnx= projectLocation.append(new Path(".classpath.orig.lnx")).toFile();
		
		boolean isWindows = System.getProperty("os.name").indexOf("Windows") != -1;
		
		if (classpathOrigWin.exists() && isWindows) {
			classpathOrigLnx.delete();
			classpathOrig.delete();
			classpathOrig= classpathOrigWin;
		}
	
		if (classpathOrigLnx.exists() && !isWindows) {
			classpathOrigWin.delete();
			classpathOrig.delete();
			classpathOrig= classpathOrigLnx;		
		}
	
		File classpathFile= projectLocation.append(new Path(".classpath")).toFile();
		File classpathTmp= projectLocation.append(new Path(".classpath.tmp")).toFile();
		
		if (classpathOrig.exists() == false) {
			IveExamplePlugin.log("the file .classpath.orig is not included in the example jar");
			return;
		}
		
		if (!classpathFile.renameTo(classpathTmp)) {
			IveExamplePlugin.log(new StringBuffer("could not rename").append(classpathFile).append("to").append(classpathOrig).toString());
			return;
		}
		
		if (classpathOrig.renameTo(classpathFile)) {
			classpathTmp.delete();
		} else {
			IveExamplePlugin.log(new StringBuffer("could not rename").append(classpathFile).append("to").append(classpathOrig).toString());
		}

	}
	/**
	* Add any natures listed in the plugin descriptor file
	*/
	protected void addNatures(IProgressMonitor monitor) throws CoreException {
		// A missing attribute adds no natures; commas and spaces both separate names, so "a, b"
		// gives ["a", "b"] and empty tokens are dropped.
		String naturesAttr = fExampleSetup.getAttribute("natures");
		if (naturesAttr != null) {
			List natureList= new ArrayList();
			StringTokenizer t= new StringTokenizer(naturesAttr, ", ");
			while (t.hasMoreTokens()) {
				natureList.add(t.nextToken());
			}
			String[] natures= new String[natureList.size()];
			natureList.toArray(natures);
			SmartlinkerSupport.addNatures(fProject, natures, monitor);
		}
	}
		/**
	* importJarFile: unzip the jarfile identified in the plugin descriptor
	* file.
	*/
	protected void importJarFile(IProgressMonitor monitor) throws InvocationTargetException, IOException, InterruptedException {
		// The attribute has the form "pluginId/relative/path", for example
		// "pluginId/jars/demo.jar".
		String jar= fExampleSetup.getAttribute("import");
		if (jar == null) {
			throw new InvocationTargetException(new Exception("import entry not present"));
		}
		// Only the first slash splits, so that example gives plugin "pluginId" and path
		// "jars/demo.jar"; a value with no slash fails.
		int index= jar.indexOf("/");
		if (index == -1) {
			throw new InvocationTargetException(new Exception(new StringBuffer("can't find jarfile: ").append(jar).toString()));
		}
		String plugin= jar.substring(0, index);
		String project= jar.substring(index + 1, jar.length());
			
		File jarFile= getFileFromPluginDir(plugin, project);
		ZipFile zipFile= new ZipFile(jarFile);
	 
		// The whole zip is imported under the project's workspace path and takes one unit of the
		// caller's progress.
		importFilesFromZip(zipFile, fProject.getFullPath(), new SubProgressMonitor(monitor, 1));
	}					 				 						
	
		/**
	*  getFileFromPluginDir: Get a local file for a path relative to a plugin's install directory.
		*/
	private File getFileFromPluginDir(String plugin, String pluginRelativePath) throws IOException {
	
		// The relative path is resolved against the plugin's install URL, and asLocalURL turns it
		// into a local file URL whose path part becomes a File.
		URL starterURL= new URL(Platform.getPlugin(plugin).getDescriptor().getInstallURL(), pluginRelativePath);
		return new File(Platform.asLocalURL(starterURL).getFile());
	}	
	
			/**
	* importFilesFromZip: import the files contained in srcZipFile to 
		* destPath in the workbench.
		*/
	private void importFilesFromZip(ZipFile srcZipFile, IPath destPath, IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
	
		ZipFileStructureProvider structureProvider= new ZipFileStructureProvider(srcZipFile);
		// Everything under the zip root is imported; each file that already exists goes through
		// ImportOverwriteQuery before it is replaced.
		ImportOperation op = new ImportOperation(destPath, structureProvider.getRoot(), structureProvider, new ImportOverwriteQuery());
		op.run(monitor);
		// throws InvocationTargetException
		// throws InterruptedException
	}	
		
	protected void setOutputFolder(NewProjectWizardPage page) {
		((NewJavaProjectWizardPage)page).setDefaultOutputFolder(getOutputFolder());
	}
	
	/**
	 * A missing or empty "output" attribute gives the project root; "bin" gives the project's path
	 * with "/bin" appended.
	 */
	protected IPath getOutputFolder() {
		String output= fExampleSetup.getAttribute("output");
		if (output == null || output.length() == 0) {
			return fProject.getFullPath();
		}
		return fProject.getFullPath().append(new Path(output));
	}
	
	/**
	 * Returns null, not an empty array, when the descriptor has no "depend" children.
	 */
	protected IClasspathEntry[] getClasspath() throws InvocationTargetException {
		ArrayList classpath = new ArrayList();
		boolean found = addDependentProjectsToClassPath(classpath);
		if (found) {
			IClasspathEntry[] entries= new IClasspathEntry[classpath.size()];
			classpath.toArray(entries);
			return entries;
		}
		return null;
	}	
	
	/**
	 * This method checks the example descriptor for any dependent projects
	 * and adds a project entry for each of them to the class path.
	 * Returns whether any dependent project was found.
	 */
	protected boolean addDependentProjectsToClassPath(List classpath) throws InvocationTargetException {
		// A project entry is added for every "depend" child; project "core" becomes the workspace
		// path "/core".
		boolean dependentProjectFound = false;
		IConfigurationElement[] children= fExampleSetup.getChildren("depend");
		for (int i= 0; i < children.length; i++) {
			IConfigurationElement curr= children[i];
			String project= curr.getAttribute("project");
			if (project == null) {
				throw new InvocationTargetException(new Exception("depend entry must have project"));
			}
			String path= new StringBuffer("/").append(project).toString();
			classpath.add(JavaCore.newProjectEntry(new Path(path)));
			dependentProjectFound = true;
		}
	 return dependentProjectFound;
	}
	/**
	 * createDependentProjects: creates the dependent projects
	 */
	protected void createDependentProjects(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Each "depend" child is checked; projects already in the workspace are left unchanged,
		// and only missing ones are created.
		IConfigurationElement[] children= fExampleSetup.getChildren("depend");
		for (int i= 0; i < children.length; i++) {
			IConfigurationElement curr= children[i];
			String dependentProject= curr.getAttribute("project");
			if (dependentProject == null) {
				throw new InvocationTargetException(new Exception("depend entry must have project"));
			}
			IProject projectHandle= ResourcesPlugin.getWorkspace().getRoot().getProject(dependentProject);
			if (!projectHandle.exists()) {
				createDependentProject(monitor, dependentProject);
			}
		}
	}
	/**
	 * createDependentProject: The project does not yet exist in the 
	 * workspace, so we must run the new example creation operation.
	 */
	protected void createDependentProject(IProgressMonitor monitor, String project) throws InvocationTargetException, InterruptedException {

		// An unknown project name is only logged and skipped, so creation of this project
		// continues without it.
		IConfigurationElement dependentExampleSetup= getExampleSetupforProjectName(project);
		if (dependentExampleSetup == null) {
			IveExamplePlugin.log("dependent project does not exist");
			return;	
		}
		IProject projectHandle= ResourcesPlugin.getWorkspace().getRoot().getProject(project);

		Shell shell= IveExamplePlugin.getActiveWorkbenchShell();
		IveExampleCreationOperation runnable= new IveExampleCreationOperation(shell, projectHandle, dependentExampleSetup);
		// The nested operation is wrapped as a workspace modification and takes one unit of this
		// monitor; it can in turn create its own dependencies.
		IRunnableWithProgress op= new WorkspaceModifyDelegatingOperation(runnable);
		op.run(new SubProgressMonitor(monitor, 1));
	}

	/**
	 * Scans the "wizard" elements of the extension that declares this example, compares the
	 * projectname of the first examplesetup child of each, and keeps the last match, or null if
	 * none matches.
	 */
	private IConfigurationElement getExampleSetupforProjectName(String project) {
		IConfigurationElement dependentExampleSetup= null;

		IConfigurationElement[] configElements= fExampleSetup.getDeclaringExtension().getConfigurationElements();
		for (int i= 0; i < configElements.length; i++) {
			IConfigurationElement curr= configElements[i];
			if (curr.getName().equals("wizard")) {
				IConfigurationElement[] children= curr.getChildren("examplesetup");
				IConfigurationElement exampleSetup= children[0];
				if (exampleSetup.getAttribute("projectname").equals(project)) {
					dependentExampleSetup= exampleSetup;
				}
			}
		}
		return dependentExampleSetup;
	}

	/**
	 * Turns the answer from a Yes/No/Yes to All/Cancel dialog into the codes the import operation
	 * expects.
	 */
	public class ImportOverwriteQuery implements IOverwriteQuery {

		/*
		 * (non-Javadoc)
		 * Method declared on IOverwriteQuery.
		 */
		public String queryOverwrite(String file) {
			// Order matches the dialog's button order, so the pressed button's index selects the
			// code.
			String[] returnCodes= { "YES", "NO", "ALL", "CANCEL" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				int returnVal= openDialog(file);
				// A negative result is reported as CANCEL.
				return returnVal < 0 ? "CANCEL" : returnCodes[returnVal]; //$NON-NLS-1$
			}
		
		private int openDialog(String file) {

			final String title= IveExamplePlugin.getResourceString(OVERWRITE_PREFIX + "title"); //$NON-NLS-1$	
			final String msg= IveExamplePlugin.getFormattedString(OVERWRITE_PREFIX + "message", file); //$NON-NLS-1$
			final String[] options= { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
					IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL};

			// A one-element array lets the anonymous Runnable write the answer; index 1 (NO) stays
			// if nothing is written.
			final int[] result= {1}; // answer NO by default
			
			// syncExec runs the dialog on the UI thread and blocks until it closes, so the import
			// waits for each answer.
			fShell.getDisplay().syncExec(new Runnable() {
				public void run() {
					// Button index 0 (Yes) is the default button.
					MessageDialog dialog= new MessageDialog(fShell,
							title, null, 												
							msg, MessageDialog.QUESTION,
							options, 0);
					result[0]= dialog.open();
				}
			});
			return result[0];
		}
	}

}
