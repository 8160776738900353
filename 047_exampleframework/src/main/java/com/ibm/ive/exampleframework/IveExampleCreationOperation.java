/*
 * Creates an example project in the workspace from an "examplesetup" configuration element. run
 * first builds any missing projects named by "depend" children, each through a nested instance of
 * this operation. It then extracts a plugin-supplied zip into the project, moves the extracted
 * .classpath aside, and runs the NewProjectWizardPage runnable to configure the Java project.
 * After adding natures it moves the extracted .classpath back and forces the cached classpath to
 * be reread. The order matters: because the save happens before the page runnable and the restore
 * after it, the zip's .classpath replaces whatever that runnable wrote. Overwrite prompts during
 * extraction come from ImportOverwriteQuery, which shows its dialog on fShell's display.
 */
package com.ibm.ive.exampleframework;

import com.ibm.ive.jxe.SmartlinkerSupport;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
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
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.JavaModelManager;
import org.eclipse.jdt.internal.core.JavaProject;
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
 * Operation for creating a IVE example project. 
 */
public class IveExampleCreationOperation implements IRunnableWithProgress{
	/**
	 * Resource key whose text becomes the task name passed to beginTask in run.
	 */
	private static final String OP_DESC= "ExampleProjectCreationOperation.op_desc"; //$NON-NLS-1$
	/**
	 * Key prefix that openDialog completes with "title" and "message" to look up the overwrite
	 * dialog's strings.
	 */
	private static final String OVERWRITE_PREFIX= "ExampleProjectCreationOperation.overwritequery."; //$NON-NLS-1$
	
	private IProject fProject;
	/**
	 * The examplesetup element whose "import", "output" and "natures" attributes and "depend"
	 * children drive every step of run.
	 */
	private IConfigurationElement fExampleSetup;
	
	/**
	 * Package-private so that ImportOverwriteQuery can reach the shell's display and parent its
	 * dialog on it.
	 */
	Shell fShell;
	
	/** The name of classpath file */
	private static final String CLASSPATH_FILENAME = ".classpath"; //$NON-NLS-1$
	/** A temporary filename for classpath file */
	private static final String TMP_CLASSPATH_FILENAME = ".classpath.tmp"; //$NON-NLS-1$

	/**
	 * Constructs a creation operation with the given shell, project and example setup.
	 */
	public IveExampleCreationOperation(Shell shell, IProject currProject, IConfigurationElement exampleSetup) {
		fProject= currProject;
		fExampleSetup= exampleSetup;
		fShell= shell;

	}
	
	/* (non-Javadoc)
	 * @see IRunnableWithProgress#run(IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The monitor is held as an Object so a NullProgressMonitor can be substituted when the
		// caller passes null, and each later use casts it back.
		Object o = monitor;
		
		if (o == null) {
			o = new NullProgressMonitor();
		}

		try {
			// The page is created before any work starts so that setOutputFolder can give it a
			// default before its runnable is run.
			NewProjectWizardPage page= new NewProjectWizardPage(fProject);
		
			((IProgressMonitor) o).beginTask(IveExamplePlugin.getResourceString(OP_DESC), 3);

			// Dependent projects are created before this project's content is imported; each one
			// it creates consumes one unit of this monitor.
			createDependentProjects((IProgressMonitor)o);
			importJarFile((IProgressMonitor) o);
			// Moves the extracted .classpath to .classpath.tmp so the page runnable below cannot
			// overwrite it.
			saveClasspathFile( fProject.getLocation());
			
			setOutputFolder(page);
			
			// The page runnable gets a sub-monitor worth 3 units of the parent task.
			SubProgressMonitor pm= new SubProgressMonitor((IProgressMonitor) o, 3);
			page.getRunnable().run(pm);

			SmartlinkerSupport.updateVersionProperty(fProject);
				
			addNatures((IProgressMonitor) o);
			// Moves .classpath.tmp back over whatever .classpath exists now, after the page
			// runnable and nature setup have finished.
			restoreClasspathFile( fProject.getLocation());
			
			// drop the cached classpath so it is read again from the .classpath file on disk
			JavaModelManager.PerProjectInfo info = JavaModelManager.getJavaModelManager().getPerProjectInfo(fProject, false);
			info.rawClasspath = null;
			new JavaProject(fProject, null).getRawClasspath();
			
			// Depth one is enough to make the workspace notice the renamed files at the project
			// root.
			fProject.refreshLocal(IResource.DEPTH_ONE,(IProgressMonitor) o);
		} catch (CoreException e) {
			// CoreException and IOException are both wrapped, because IRunnableWithProgress.run
			// can only throw InvocationTargetException or InterruptedException; the finally block
			// still calls done on failure.
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			((IProgressMonitor) o).done();
		}
	}
	
	/**
	 * Splits "natures" on commas and spaces, and StringTokenizer merges adjacent delimiters, so
	 * "a, b" yields ["a","b"]; when the attribute is absent no nature is added.
	 */
	protected void addNatures(IProgressMonitor monitor) throws CoreException {
		String naturesAttr= fExampleSetup.getAttribute("natures");
		if (naturesAttr != null) {
			List natureList = new ArrayList();
			StringTokenizer t= new StringTokenizer(naturesAttr, ", ");
			while (t.hasMoreTokens()) {
				natureList.add(t.nextToken());
			}
			String[] natures = new String[natureList.size()];
			natureList.toArray(natures);
			SmartlinkerSupport.addNatures(fProject, natures, monitor);
		}
	}
	
	/**
	 * The "import" attribute has the form "pluginId/path", split at the first slash:
	 * "p.x/zips/ex.jar" gives plugin "p.x" and path "zips/ex.jar". A missing attribute or a
	 * missing slash fails with InvocationTargetException.
	 */
	protected void importJarFile(IProgressMonitor monitor) 
		throws InvocationTargetException, IOException, InterruptedException {
		String jar= fExampleSetup.getAttribute("import");
		
		if (jar == null)
			throw new InvocationTargetException(new Exception(IveExamplePlugin.getString("ExampleFramework.import_entry_not_present_16")));
			
		int index = jar.indexOf("/");
		if (index == -1) {
			String msgFormat = IveExamplePlugin.getString("ExampleFramework.can__t_find_jarfile__{0}_18");
			Object[] msgs = { jar };
			throw new InvocationTargetException(new Exception(MessageFormat.format(msgFormat, msgs)));
		}

		String plugin = jar.substring(0, index);
		String project = jar.substring(index+1, jar.length());
		
		File jarFile = getFileFromPluginDir(plugin, project);
		ZipFile zipFile = new ZipFile(jarFile);
		importFilesFromZip(zipFile, fProject.getFullPath(), new SubProgressMonitor(monitor,1));
	}

	/**
	 * Resolves the path against the plugin's install URL, then converts it to a local file URL
	 * with Platform.asLocalURL and keeps its file part.
	 */
	private File getFileFromPluginDir(String plugin, String pluginRelativePath)	throws IOException {
		URL starterURL= new URL(Platform.getPlugin(plugin).getDescriptor().getInstallURL(), pluginRelativePath);
		return new File(Platform.asLocalURL(starterURL).getFile());
	}
	
	/**
	 * Imports the whole archive from its root into destPath; each existing file is resolved
	 * through ImportOverwriteQuery.
	 */
	private void importFilesFromZip(ZipFile srcZipFile, IPath destPath, IProgressMonitor monitor)
		throws InvocationTargetException, InterruptedException {
		ZipFileStructureProvider structureProvider= new ZipFileStructureProvider(srcZipFile);

		ImportOperation op= new ImportOperation(destPath,
						structureProvider.getRoot(),
						structureProvider, new ImportOverwriteQuery());
		op.run(monitor);
	}
	
	protected void setOutputFolder(NewProjectWizardPage page) {
		page.setDefaultOutputFolder(getOutputFolder());
	}

	/**
	 * With no "output" attribute, or an empty one, the project root is used; for project /Foo with
	 * output "bin" the result is /Foo/bin.
	 */
	protected IPath getOutputFolder() {
		String output= fExampleSetup.getAttribute("output");
		if (output == null || output.length() == 0)
			return fProject.getFullPath();

		return fProject.getFullPath().append(new Path(output));
	}
	
	/**
	 * Adds a project classpath entry "/name" for each "depend" child, and returns true if there
	 * was at least one. A child without "project" throws, possibly after earlier entries were
	 * already added.
	 */
	protected boolean addDependentProjectsToClassPath(List classpath) throws InvocationTargetException {
		boolean dependentProjectFound= false;
		
		IConfigurationElement[] children= fExampleSetup.getChildren("depend");
		for (int i = 0; i < children.length; i++) {
			IConfigurationElement curr= children[i];
			String project= curr.getAttribute("project");
			if (project == null) 
				throw new InvocationTargetException(new Exception(IveExamplePlugin.getString("ExampleFramework.depend_entry_must_have_project_22")));
				
			String path= new StringBuffer("/").append(project).toString();	
			classpath.add(JavaCore.newProjectEntry(new Path(path)));
			
			dependentProjectFound= true;
		}
		return dependentProjectFound;
	}
	
	/**
	 * Creates only those dependent projects that do not yet exist in the workspace. A "depend"
	 * child without "project" stops the loop and leaves later children unprocessed.
	 */
	protected void createDependentProjects(IProgressMonitor monitor)
		throws InvocationTargetException, InterruptedException {
		IConfigurationElement[] children= fExampleSetup.getChildren("depend");
		for (int i = 0; i < children.length; i++) {
			IConfigurationElement curr= children[i];
			String dependentProject= curr.getAttribute("project");
			if (dependentProject == null) 
				throw new InvocationTargetException(new Exception(IveExamplePlugin.getString("ExampleFramework.depend_entry_must_have_project_26")));
			IProject projectHandle= ResourcesPlugin.getWorkspace().getRoot().getProject(dependentProject);
			if (!projectHandle.exists()) {
				createDependentProject(monitor, dependentProject);
			}

		}
	}

	/**
	 * If no wizard in the same extension declares this project name, the dependency is logged and
	 * skipped rather than failing the whole operation. Otherwise a nested operation builds it, so
	 * dependencies of dependencies are created recursively.
	 */
	protected void createDependentProject(IProgressMonitor monitor, String project) throws InvocationTargetException, InterruptedException {
		IConfigurationElement dependentExampleSetup= getExampleSetupforProjectName(project);
		if (dependentExampleSetup == null) {
			IveExamplePlugin.log(IveExamplePlugin.getString("ExampleFramework.dependent_project_does_not_exist_27"));
			return;
		}

		IProject projectHandle= ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		Shell shell= IveExamplePlugin.getActiveWorkbenchShell();
		IveExampleCreationOperation runnable= new IveExampleCreationOperation(shell, projectHandle, dependentExampleSetup);
		IRunnableWithProgress op= new WorkspaceModifyDelegatingOperation(runnable);
		// One unit of the caller's monitor is given to the nested creation.
		op.run(new SubProgressMonitor(monitor,1));
	}

	/**
	 * Scans every "wizard" element of the declaring extension, compares the projectname of its
	 * first examplesetup child with the name, and keeps the last match; it returns null if nothing
	 * matches.
	 */
	private IConfigurationElement getExampleSetupforProjectName(String project) {
		IConfigurationElement dependentExampleSetup= null;
		
		IConfigurationElement[] configElements= fExampleSetup.getDeclaringExtension().getConfigurationElements();
		for (int i = 0; i < configElements.length; i++) {
			IConfigurationElement curr= configElements[i];				
			if (curr.getName().equals("wizard")) {
				IConfigurationElement[] children= curr.getChildren("examplesetup");
				IConfigurationElement exampleSetup= children[0];
				String oneProjectName= exampleSetup.getAttribute("projectname");
				if (oneProjectName.equals(project)) {
					dependentExampleSetup= exampleSetup;							
				}					
			}			
		}
		
		return dependentExampleSetup;
	}


	/**
	 * If .classpath.tmp exists, the current .classpath is first backed up as .classpath.bak before
	 * the tmp file is renamed into place. If that rename fails, the backup is renamed back; on
	 * success the backup is deleted.
	 */
	private void restoreClasspathFile(IPath projectLocation) {
		File tmp = projectLocation.append(new Path(TMP_CLASSPATH_FILENAME)).toFile();
		File file = projectLocation.append(new Path(CLASSPATH_FILENAME)).toFile();
		if (!tmp.exists()) {
			String msgFormat = IveExamplePlugin.getString("ExampleFramework.the_file_{0}_is_not_included_in_the_example_jar_10");
			IveExamplePlugin.log(MessageFormat.format(msgFormat, new String[] {CLASSPATH_FILENAME}));
		} else {
			// save the old .classpath file in case errors occur
			File bak = projectLocation.append(new Path(".classpath.bak")).toFile(); //$NON-NLS-1$
			// The result is ignored; the delete below clears .classpath if the rename did not move
			// it.
			file.renameTo(bak);

			// delete .classpath in case it could not be moved
			file.delete();

			// rename .classpath.tmp to .classpath
			if (!tmp.renameTo(file)) {
				// could not rename -- restore .classpath
				String msgFormat = IveExamplePlugin.getString("ExampleFramework.could_not_rename_{0}_to_{1}_11");
				IveExamplePlugin.log(MessageFormat.format(msgFormat, tmp, file));
				bak.renameTo(file);
			} else {
				// delete old .classpath file
				bak.delete();
			}
		}
	}

	/**
	 * A missing .classpath is only logged. A failed rename is logged and leaves the file in place,
	 * in which case restoreClasspathFile later finds no tmp file.
	 */
	private void saveClasspathFile(IPath projectLocation) {
		File file = projectLocation.append(new Path(CLASSPATH_FILENAME)).toFile();
		File tmp = projectLocation.append(new Path(TMP_CLASSPATH_FILENAME)).toFile();

		if (!file.exists()) {
			String msgFormat = IveExamplePlugin.getString("ExampleFramework.the_file_{0}_is_not_included_in_the_example_jar_10");
			IveExamplePlugin.log(MessageFormat.format(msgFormat, new String[] { CLASSPATH_FILENAME }));

		} else {
			if (!file.renameTo(tmp)) {
				String msgFormat = IveExamplePlugin.getString("ExampleFramework.could_not_rename_{0}_to_{1}_11");
				IveExamplePlugin.log(MessageFormat.format(msgFormat, new Object[] { file, tmp }));

			}
		}
	}

	/**
	 * Answers import overwrite questions by mapping the button chosen in a dialog to an
	 * IOverwriteQuery code.
	 */
	public class ImportOverwriteQuery implements IOverwriteQuery{
	    /*
	     * @see org.eclipse.ui.dialogs.IOverwriteQuery#queryOverwrite(java.lang.String)
	     */
	    public String queryOverwrite(String file) {
	        // The order matches the button order built in openDialog, so index 0 is YES and index
	        // 3 is CANCEL.
	        String[] returnCodes= { YES, NO, ALL, CANCEL};
	        int returnVal = openDialog(file);
	        // A negative dialog result is treated as CANCEL.
	        return returnVal < 0
					? returnCodes[3]
					: returnCodes[returnVal];
	    }
	    /*
	     * Open an appropriate question dialog and return the result.
	     */
	    private int openDialog(final String file) {
	        // A one-element array lets the anonymous Runnable store the answer; it stays 1 (No) if
	        // the dialog never sets it.
	        final int[] result = {1}; //No is the default
	        // syncExec runs the dialog on the display's UI thread and blocks the import until the
	        // user answers.
	        fShell.getDisplay().syncExec(
					new Runnable() {
						public void run() {
							String title= IveExamplePlugin.getResourceString(OVERWRITE_PREFIX + "title"); //$NON-NLS-1$
							String msg= IveExamplePlugin.getFormattedString(OVERWRITE_PREFIX + "message", file); //$NON-NLS-1$
							String[] options = {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL,
										IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL};
			
							// The final argument makes button 0 (Yes) the default.
							MessageDialog dialog = new MessageDialog(fShell, title, null, msg,
										MessageDialog.QUESTION, options, 0);
							result[0] = dialog.open();
						}
					});
	        return result[0];
	    }

	}


}
