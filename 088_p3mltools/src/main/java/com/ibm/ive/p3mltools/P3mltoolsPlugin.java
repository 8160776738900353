package com.ibm.ive.p3mltools;

import com.ibm.ive.p3mltools.preferences.P3mlViewerConsolePreferencePage;
import com.ibm.ive.p3mltools.preferences.P3mlViewerPreferencePage;
import com.ibm.ive.p3mltools.problemmarkers.P3mlValidator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ISavedState;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.editors.text.EncodingActionGroup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class P3mltoolsPlugin extends AbstractUIPlugin implements ISaveParticipant, IStartup
{
	// The singleton - the only instance of this class
	private static P3mltoolsPlugin plugin;

	// The resource bundle with strings for this plugin
	private ResourceBundle resourceBundle;

	/** The plugin id */
	public static final String PLUGIN_ID = "com.ibm.ive.p3mltools";

	/** The path of the resource bundle file */
	protected final static String RESOURCE_BUNDLE_FILENAME = PLUGIN_ID + ".P3mltoolsPluginResources";
	
	// Object that observes resource changes and validates P3ml files
	private P3mlValidator resourceHandler;
	
	// Flag to indicate if full build has already been done
	// Assumes that full build should only be done once per plugin startup
	private boolean fullBuildDone;
	
	// Listener on the resources plugin preferences; removed on shutdown if set
	private Preferences.IPropertyChangeListener fPropertyChangeListener;
	
	private EncodingActionGroup fEncodingActionGroup;

	static final String P3ML_BUNDLES_ClasspathVariableName = "P3ML_BUNDLES"; // $NON-NLS-1$
	static final String P3ml_BundleFilesDirectory = "p3ml-bundlefiles"; // $NON-NLS-1$
	
	public P3mltoolsPlugin(IPluginDescriptor descriptor) {
		super(descriptor);

		plugin = this;

		// Must run before any XML parsing so that Xerces already knows the extra IANA/Java
		// encoding names.
		addEncodingsOnXerces();
		
		// Applied after the properties file is loaded, so this pair always overrides any EUC-KR or
		// MS949 entry that file may contain.
		org.apache.xerces.util.EncodingMap.putIANA2JavaMapping("EUC-KR", "MS949");	//$NON-NLS-1$ $NON-NLS-2$
		org.apache.xerces.util.EncodingMap.putJava2IANAMapping("MS949", "EUC-KR");	//$NON-NLS-1$ $NON-NLS-2$
		
		try {
			resourceBundle = ResourceBundle.getBundle(RESOURCE_BUNDLE_FILENAME);
		} catch (MissingResourceException x) {
			// A null bundle makes getResourceString throw a NullPointerException instead of
			// returning the key.
			resourceBundle = null;
		}
	}

	void addEncodingsOnXerces() {
		try {
			// If the properties file is absent, the stream is null and no mapping is added.
			InputStream is = getClass().getResourceAsStream("iana-to-java.properties"); //$NON-NLS-1$
			if (is == null)
				return;
			Properties iana2java = new Properties();
			iana2java.load(is);
			is.close();
			
			// Every entry is registered in both directions. If two IANA names share one Java name,
			// the last one enumerated wins for Java-to-IANA, and the enumeration order is not
			// defined.
			Enumeration enumeration= iana2java.keys();
			while (enumeration.hasMoreElements()) {
				String ianaID = (String) enumeration.nextElement();
				String javaID = (String) iana2java.get(ianaID);
				org.apache.xerces.util.EncodingMap.putIANA2JavaMapping(ianaID, javaID);
				org.apache.xerces.util.EncodingMap.putJava2IANAMapping(javaID, ianaID);
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Gets the singleton instance.
	 * @return the plugin instance
	 */
	public static P3mltoolsPlugin getDefault() {
		return plugin;
	}

	/**
	 * Creates the validator, registers this plugin as save participant and
	 * either runs a full build or replays the changes since the last save.
	 */
	public void startup() throws CoreException {
		resourceHandler = new P3mlValidator();
		// A null saved state means there is no earlier save for this plugin, so every file is
		// validated. Otherwise only the changes since the last save are replayed.
		ISavedState lastState= getWorkspace().addSaveParticipant(this , this);
		if (lastState == null) {
			runFullBuild(false);
		} else {
			lastState.processResourceChangeEvents(resourceHandler);
		}
		// The listener is added after the replay so that changes from earlier sessions are not
		// validated twice.
		getWorkspace().addResourceChangeListener(resourceHandler, IResourceChangeEvent.POST_AUTO_BUILD);
	}
	
	/**
	 * Unregisters the validator and listeners and releases the colors.
	 */
	public void shutdown() throws CoreException {
		super.shutdown();

		if (resourceHandler != null) {
			resourceHandler.shutdown();
			getWorkspace().removeResourceChangeListener(resourceHandler);
		}
		
		if (fPropertyChangeListener != null){
			Preferences p= ResourcesPlugin.getPlugin().getPluginPreferences();
			p.removePropertyChangeListener(fPropertyChangeListener);
		}

		ColorManager.dispose();
	}
	
	/*
	 * @see AbstractUIPlugin#initializeDefaultPreferences
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store) {
		P3mlViewerPreferencePage.initDefaults(store);
		P3mlViewerConsolePreferencePage.initDefaults(store);
	}

	/**
	 * Returns the workspace.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/** 
	 * Returns the projects in the workspace.
	 */
	public static IProject[] getProjects() {
		return getWorkspace().getRoot().getProjects();
	}

	/**
	 * Returns the active workbench page or <code>null</code> if none.
	 *
	 * @return the active workbench page or <code>null</code> if none
	 */
	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = getDefault().getWorkbench().getActiveWorkbenchWindow();
		if (window == null)
			return null;
		return window.getActivePage();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = getDefault().getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
	
	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	
	/**
	 * Logs the given status.
	 * 
	 * @param status  the status to be logged
	 */
	public static void log(IStatus status) {
		getDefault().getLog().log(status);
	}
	
	/**
	 * Logs the given message, if any, as an error, followed by the given status.
	 * 
	 * @param message  the error message to be logged
	 */
	public static void log(IStatus status, String message) {
		ILog log = getDefault().getLog();
		if (message != null)
			log.log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, null));
		log.log(status);
	}
	
	public static URIonIFile getURI(Object input) {
		// Only IFile inputs whose name ends in ".p3ml", in any case, get a URI. Everything else,
		// null included, returns null.
		if (input == null || !(input instanceof IFile))
			return null;

		URIonIFile uri = null;
		IFile file = (IFile)input;
		String filename = file.getName();
		if (filename.toLowerCase().endsWith(".p3ml"))
			uri = new URIonIFile(file);

		return uri;
	}

	public P3mlValidator getP3mlValidator(){
		return resourceHandler;
	}

	public void doneSaving(ISaveContext context) {
	}

	public void prepareToSave(ISaveContext context) throws CoreException {
	}

	public void rollback(ISaveContext context) {
	}

	public void saving(ISaveContext context) throws CoreException {
		// Requesting a delta here is what lets the next startup receive a non-null saved state to
		// replay.
		context.needDelta();
	}
	
	public void resetFullBuild() {
		fullBuildDone = false;
	}
	
	public boolean getFullBuildDone() {
		return fullBuildDone;
	}

	/**
	 * Runs the full build if it has not run already.
	 */
	public void runFullBuild(boolean queryFullBuild) {
		// The full build runs at most once until resetFullBuild clears the flag.
		if (fullBuildDone)
			return;
			
		// Check if we need need to query the user about doing a full build
		if (queryFullBuild && !queryFullBuild())
			return;
			
		// The flag is set before the build starts, so a build that fails is still counted as done.
		fullBuildDone = true;
		
		resourceHandler.fullBuild();
	}
	
	/**
	 * Asks the user whether the full build should be performed now.
	 */
	boolean queryFullBuild()
	{
		// This needs an active workbench window; if there is none, a NullPointerException is
		// thrown.
		Shell parentShell = getWorkbench().getActiveWorkbenchWindow().getShell();
		final MessageDialog dialog = new MessageDialog(
								parentShell,
								P3mlToolsMessages.getString("P3mlViewer.FullBuild.query.title"),
								null, // accept the default window icon
								P3mlToolsMessages.getString("P3mlViewer.FullBuild.query.question"),
								MessageDialog.QUESTION, 
								new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
								0); // yes is the default
		parentShell.getDisplay().syncExec(
						new Runnable() {
								public void run() { dialog.open(); }
						});
		// Only Yes (index 0) counts as consent. No, Cancel and closing the dialog all return
		// false.
		if (dialog.getReturnCode() == 0)
			return true;

		return false;
	}
	
	public void earlyStartup() {
		// make sure P3ML_BUNDLES classpath variable is set
		try {
			// Errors are swallowed so that a failure to set up the classpath variable never blocks
			// workbench startup.
			if (needsP3mlBundlesClasspathVariable()) addP3mlBundlesClasspathVariable();
		} catch (CoreException e) {
		}
	}
	
	void addP3mlBundlesClasspathVariable() throws CoreException {
		String path = createP3mlBundlesClasspathVariablePath();
		// An empty path means the plugin jar could not be located, so the variable is left unset.
		if (path.length() == 0) return;
		if (JavaCore.getClasspathVariable(P3ML_BUNDLES_ClasspathVariableName) == null)
			JavaCore.setClasspathVariable(P3ML_BUNDLES_ClasspathVariableName, new Path(path), null);
	}
	
	boolean needsP3mlBundlesClasspathVariable() {
		String[] variables = JavaCore.getClasspathVariableNames();
		for (int i = 0; i < variables.length; i++) {
			if (variables[i].equals(P3ML_BUNDLES_ClasspathVariableName)) return false;
		}
		return true;
	}

	String createP3mlBundlesClasspathVariablePath() {
		URL url = getClass().getResource("P3mlToolsResources.properties"); //$NON-NLS-1$
		// Both "file:" URL forms are handled by stripping any leading "file:" prefix.
		String fullClassPath = url.getPath();
		if (fullClassPath.startsWith("file:")) //$NON-NLS-1$
			fullClassPath = fullClassPath.substring(5);
		
		int index = fullClassPath.indexOf("/p3mltools.jar"); //$NON-NLS-1$
		String pluginPath = "";
		if (index == -1 ) return pluginPath;
		pluginPath = fullClassPath.substring(0, index);
		// Three parent steps up from the jar's directory, then ive/lib/p3ml-bundlefiles. For
		// example, /a/b/c/plugins/x/p3mltools.jar resolves to /a/b/ive/lib/p3ml-bundlefiles.
		File file = new File(pluginPath);
		file = file.getParentFile();
		file = file.getParentFile();
		file = file.getParentFile();
		file = new File(file, "ive"); //$NON-NLS-1$
		file = new File(file, "lib"); //$NON-NLS-1$
		file = new File(file, P3ml_BundleFilesDirectory);
		return file.getAbsolutePath();
	}
}
