/*
 * Startup and shutdown hooks for a workbench plug-in that registers adapter factories, defines the
 * SMF_CLIENT, SMF_SERVER and OSGI_SRC classpath variables, and adds its resource names to the JDT
 * resource copy filter. When auto-validation is on, it also joins workspace saves as a save
 * participant. On each save it writes the bundle model cache to the plug-in state location. On the
 * next startup it restores that cache, replays the resource deltas recorded since the save, and
 * then listens for new POST_CHANGE events. Static helpers give access to the workbench, workspace,
 * dialogs and logging through the shared instance set in the constructor.
 */
package com.ibm.ive.eccomm.bde;

import com.ibm.ive.eccomm.bde.client.launching.ClientDebugEventListener;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.validation.ResourceChangeProcessor;
import com.ibm.ive.eccomm.bde.ui.client.ClientAdapterFactory;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.TargetAdapterFactory;
import com.ibm.ive.eccomm.bde.ui.server.ServerAdapterFactory;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ISaveContext;
import org.eclipse.core.resources.ISaveParticipant;
import org.eclipse.core.resources.ISavedState;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * CDS Plugin Root class
 */
public class CDSPlugin extends AbstractUIPlugin implements ISaveParticipant {

	/**
	 * Shared instance, assigned once by the constructor; it stays null when no plug-in instance
	 * has been created, which the static helpers check before use.
	 */
	private static CDSPlugin fgCDSPlugin;

	/**
	 * Receives the saved-state deltas at startup and live POST_CHANGE events afterwards; it is
	 * created only in addResourceChangeHandling.
	 */
	private ResourceChangeProcessor fDeltaProcessor;

	/**
	 * The three factories are kept so unregisterAdapters can pass the same instances that
	 * registerAdapters registered.
	 */
	private ServerAdapterFactory fServerAdapterFactory;

	private ClientAdapterFactory fClientAdapterFactory;

	private TargetAdapterFactory fTargetAdapterFactory;

	public static final String PLUGIN_ID = "com.ibm.ive.eccomm.bde";

	public static final String CLIENT_CLASSPATH_VARIABLE = "SMF_CLIENT";
	public static final String SERVER_CLASSPATH_VARIABLE = "SMF_SERVER";
	public static final String OSGI_SOURCE_ROOT_VARIABLE = "OSGI_SRC";

	private static final String OSGI_SOURCE_ROOT = "OSGI-OPT/src";

	/**
	 * Relative location of the SMF install below a site directory, e.g. "wsdd5.0/technologies/smf"
	 * with '/' as the separator; the client and server paths append one more segment to it.
	 */
	private static final String RELATIVE_SMF_PATH = new StringBuffer("wsdd5.0")
			.append(File.separatorChar).append("technologies").append(File.separatorChar).append("smf")
			.toString();
	private static final String RELATIVE_SMF_CLIENT_PATH = new StringBuffer(RELATIVE_SMF_PATH)
			.append(File.separatorChar).append("client").toString();
	private static final String RELATIVE_SMF_SERVER_PATH = new StringBuffer(RELATIVE_SMF_PATH)
			.append(File.separatorChar).append("server").toString();
	/**
	 * saving writes the model cache to "save-" plus the save number, and maps the fixed name
	 * "save" to that file so startup can find it without knowing the number.
	 */
	private static final String SAVE_PARTICIPANT_FILENAME_PREFIX = "save-";
	private static final String SAVE_PARTICIPANT_MAPPED_NAME = "save";

	public static final String PROP_SHOW_FULL_PATH = "prop.full.path";

	// Resources to filter
	private static final String FILTER_SEPARATOR = ",";
	/**
	 * Names appended to the JDT resource copy filter by addResourceCopyExclusionFilters, unless
	 * the filter already lists them.
	 */
	private static final String[] FILTERED_RESOURCES = { "MANIFEST.MF",
			"IVEATTRS.XML", "IVERES.XML", ".bndldesc", "permission.info","METATYPE.XML" };

	// Supported J9 VM ids
	private static final String[] SUPPORTED_J9_VM_TYPE_IDS = new String[] {
		"org.eclipse.jdt.internal.launching.j9.J9Type",
		"com.ibm.ive.internal.j9.launcher.J9VMType"
	};

	// Qualified name of the auto-manage Import-Package property
	public static final QualifiedName AUTO_MANAGE_IMPORT_PACKAGES = new QualifiedName("com.ibm.ive.eccomm.bde",
			"Auto manage Import-packages");

	/**
	 * Governs all save-participant and resource-listener setup and teardown; set by the static
	 * block below.
	 */
	private static boolean DEBUG_AUTOVALIDATE = false;
	private static final String OPTION_DEBUG_AUTOVALIDATE= PLUGIN_ID+"/tooling/debug/autovalidate";

	static {
		// A missing debug option leaves auto-validation on; any other value turns it on unless it
		// equals "off" ignoring case, so "OFF" gives false and "true" gives true.
		String value= Platform.getDebugOption(OPTION_DEBUG_AUTOVALIDATE);
		if (value == null) {
			DEBUG_AUTOVALIDATE= true;
		}else {
			DEBUG_AUTOVALIDATE= !value.equalsIgnoreCase("off"); //$NON-NLS-1$
		}
	}


	public static CDSPlugin getDefault() {
		return fgCDSPlugin;
	}

	public static IWorkbenchPage getActivePage() {
		return getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Falls back to the first workbench window's shell when no window is active, and returns null
	 * when there are no windows at all.
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window != null) {
			return window.getShell();
		}
		IWorkbenchWindow windows[] = getDefault().getWorkbench().getWorkbenchWindows();
		if (windows.length > 0) {
			return windows[0].getShell();
		}
		return null;
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Uses the first workbench window's shell and returns null if there is no workbench, no
	 * window, or that shell is disposed.
	 */
	public static Display getDisplay() {
		IWorkbench workbench = getDefault().getWorkbench();
		if (workbench != null) {
			IWorkbenchWindow windows[] = workbench.getWorkbenchWindows();
			if (windows != null && windows.length > 0) {
				Shell shell = windows[0].getShell();
				if (!shell.isDisposed())
					return shell.getDisplay();
			}
		}
		return null;
	}

	public static IProject getProject(String projectName) {
		return getWorkspace().getRoot().getProject(projectName);
	}

	public static IProject[] getProjects() {
		return getWorkspace().getRoot().getProjects();
	}

	public static IFolder getFolder(IPath folderPath) {
		return getWorkspace().getRoot().getFolder(folderPath);
	}

	public static IFile getFile(IPath filePath) {
		return getWorkspace().getRoot().getFile(filePath);
	}

	public static IStatus validatePath(String path, int type) {
		return getWorkspace().validatePath(path, type);
	}

	/**
	 * Registers this instance as the shared one returned by getDefault.
	 */
	public CDSPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
		fgCDSPlugin = this;
	}

	public static String getPluginId() {
		// Without the workbench (Ant tasks, tests) no plug-in instance exists.
		if (getDefault() == null)
			return PLUGIN_ID;
		return getDefault().getDescriptor().getUniqueIdentifier();
	}

	/**
	 * Shows the dialog asynchronously on the UI thread, so the caller returns at once; the status
	 * is logged from inside the same runnable, after the dialog call.
	 */
	public static void openError(final IStatus status, final String title, final String message) {
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(getActiveWorkbenchShell(), title, message, status);
				CDSPlugin.log(status);
			}
		});
	}

	/**
	 * Uses syncExec, so the calling thread blocks until the runnable has run; a throwable with no
	 * localized message is shown with an empty text.
	 */
	public static void showError(final Throwable throwable) {
		getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(getActiveWorkbenchShell(), CDSBundleCoreMessages.getString("CDSPlugin.CDS_Error"),
						throwable.getLocalizedMessage() == null ? "" : throwable.getLocalizedMessage());
			}
		});
	}

	public static void log(IStatus status) {
		// Without the workbench (Ant tasks, tests) the status goes to the error stream.
		if (getDefault() == null) {
			System.err.println(status.getMessage());
			if (status.getException() != null)
				status.getException().printStackTrace();
			return;
		}
		getDefault().getLog().log(status);
	}

	public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, message, null));
	}

	/**
	 * With a null status only the message is logged; otherwise the message becomes the parent of a
	 * MultiStatus that wraps the given status as its child.
	 */
	public static void logErrorStatus(String message, IStatus status) {
		if (status == null) {
			logErrorMessage(message);
			return;
		}
		MultiStatus multi = new MultiStatus(getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, message, null);
		multi.add(status);
		log(multi);
	}

	protected void initializeDefaultPreferences(IPreferenceStore store) {
		PreferenceConstants.initDefaultPreferences(store);
	}

	/**
	 * True only when the VM's install type id exactly equals one of the entries in
	 * SUPPORTED_J9_VM_TYPE_IDS.
	 */
	public static boolean isJ9VM(IVMInstall vmInstall) {
		String typeId = vmInstall.getVMInstallType().getId();
		return ArrayUtil.contains(SUPPORTED_J9_VM_TYPE_IDS, typeId);
	}

	/**
	 * @param vmInstallTypeId the id of a VM install type, as a launch configuration stores it
	 */
	public static boolean isJ9VM(String vmInstallTypeId) {
		return ArrayUtil.contains(SUPPORTED_J9_VM_TYPE_IDS, vmInstallTypeId);
	}

	/**
	 * Logs the throwable as an ERROR status with the INTERNAL_ERROR code and a generic localized
	 * message.
	 */
	public static void log(Throwable t) {
		log(new Status(IStatus.ERROR, getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, CDSBundleCoreMessages.getString("CDSPlugin.Internal_CDS_Error"), t));
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#startup()
	 */
	public void startup() throws CoreException {
		// The remaining setup runs in order after the superclass startup: adapters, classpath
		// variables, copy filters, resource-change handling, then the debug event listener.
		super.startup();
		registerAdapters();
		defineClasspathVariables();
		addResourceCopyExclusionFilters();
		addResourceChangeHandling();

		// Start the client event listener and register it with the debugger
		ClientDebugEventListener clientEventsListener = new ClientDebugEventListener();
		DebugPlugin.getDefault().addDebugEventListener(clientEventsListener);
	}

	/**
	 * Each interface or class is looked up by name only once; the first use stores the Class in
	 * its static field and later calls reuse it.
	 */
	void registerAdapters() {
		this.fServerAdapterFactory = new ServerAdapterFactory();
		this.fClientAdapterFactory = new ClientAdapterFactory();
		this.fTargetAdapterFactory = new TargetAdapterFactory();

		IAdapterManager adapterManager = Platform.getAdapterManager();
		adapterManager.registerAdapters(fServerAdapterFactory, serverElementClass == null ? (serverElementClass = loadServerElementClass(
				"com.ibm.ive.eccomm.bde.server.IBundleServerElement")) : serverElementClass);
		adapterManager.registerAdapters(fClientAdapterFactory, clientBundleClass == null ? (clientBundleClass = loadClientBundleClass(
				"com.ibm.ive.eccomm.bde.client.IClientBundle")) : clientBundleClass);
		adapterManager.registerAdapters(fClientAdapterFactory, serviceReferenceClass == null ? (serviceReferenceClass = loadServiceReferenceClass("com.ibm.ive.eccomm.bde.client.IServiceReference")) : serviceReferenceClass);
		adapterManager.registerAdapters(fClientAdapterFactory, exportedPackageClass == null ? (exportedPackageClass = loadExportedPackageClass("com.ibm.ive.eccomm.bde.client.IExportedPackage")) : exportedPackageClass);
		adapterManager.registerAdapters(fClientAdapterFactory, placeholderClass == null ? (placeholderClass = loadPlaceholderClass("com.ibm.ive.eccomm.bde.ui.common.Placeholder")) : placeholderClass);
		adapterManager.registerAdapters(fTargetAdapterFactory, fileSystemTargetClass == null ? (fileSystemTargetClass = loadFileSystemTargetClass("com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget")) : fileSystemTargetClass);
	}

	/**
	 * Only variables that are not yet defined are set, so an existing value is left in place. If
	 * an SMF directory cannot be found, that variable stays undefined. A JavaModelException is
	 * logged and does not stop the remaining variables from being set.
	 */
	void defineClasspathVariables() {
		String[] names = JavaCore.getClasspathVariableNames();
		if (!ArrayUtil.contains(names, CLIENT_CLASSPATH_VARIABLE)) {
			try {
				IPath smfClientPath = locateSMFClientDir();
				if (smfClientPath != null)
					JavaCore.setClasspathVariable(CLIENT_CLASSPATH_VARIABLE, smfClientPath, null);
			} catch (JavaModelException ex) {
				log(ex);
			}
		}
		if (!ArrayUtil.contains(names, SERVER_CLASSPATH_VARIABLE)) {
			try {
				IPath smfServerPath = locateSMFServerDir();
				if (smfServerPath != null)
					JavaCore.setClasspathVariable(SERVER_CLASSPATH_VARIABLE, smfServerPath, null);
			} catch (JavaModelException ex) {
				log(ex);
			}
		}
		// OSGI_SRC is a relative path, "OSGI-OPT/src", not a location on disk, so no directory
		// check is made.
		if (!ArrayUtil.contains(names, OSGI_SOURCE_ROOT_VARIABLE)) {
			try {
				JavaCore.setClasspathVariable(OSGI_SOURCE_ROOT_VARIABLE, new Path(OSGI_SOURCE_ROOT), null);
			} catch (JavaModelException ex) {
				log(ex);
			}
		}
	}

	public IPath locateSMFClientDir() {
		return locateSMFDir(RELATIVE_SMF_CLIENT_PATH);
	}

	public IPath locateSMFServerDir() {
		return locateSMFDir(RELATIVE_SMF_SERVER_PATH);
	}

	/**
	 * Tries two layouts under the site directory and returns the first candidate that exists as a
	 * directory, or null. The site is two levels above the install location, so the first
	 * candidate is four levels above it plus the tail and the second is three levels above it plus
	 * the tail.
	 */
	IPath locateSMFDir(String tail) {
		IPath sitePath = locatePluginInstallDir();
		if (sitePath != null) {
			// Self-hosted layout
			IPath pathAttempt = sitePath.append(new StringBuffer("..").append(File.separatorChar).append("..")
					.append(File.separatorChar).append(tail).toString()); //$NON-NLS-1$
			File attemptFile = pathAttempt.toFile();
			if (attemptFile.exists() && attemptFile.isDirectory())
				return pathAttempt;
			// Eclipse runtime layout
			pathAttempt = sitePath.append(new StringBuffer("..").append(File.separatorChar).append(tail)
					.toString()); //$NON-NLS-1$
			File tryIt = pathAttempt.toFile();
			if (tryIt.exists() && tryIt.isDirectory())
				return pathAttempt;
		}
		return null;
	}

	/**
	 * Resolves the plug-in install URL to a local path and goes two levels up from it; returns
	 * null if resolving the URL throws IOException.
	 */
	public IPath locatePluginInstallDir() {
		try {
			String location = Platform.resolve(this.getDescriptor().getInstallURL()).getPath();
			IPath path = new Path(location);
			return path.append(new StringBuffer("..").append(File.separatorChar).append("..").toString()); //$NON-NLS-1$
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Merges FILTERED_RESOURCES into the existing comma-separated filter without adding
	 * duplicates. For example, "*.launch" becomes "*.launch,MANIFEST.MF,IVEATTRS.XML,..." with
	 * each of the six names appended. Existing entries are compared after trimming, but the
	 * original string is kept as it is.
	 */
	void addResourceCopyExclusionFilters() {
		Hashtable javaOptions = JavaCore.getOptions();
		String filters = (String) javaOptions
				.get(JavaCore.CORE_JAVA_BUILD_RESOURCE_COPY_FILTER);
		List filterList = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(filters,
				FILTER_SEPARATOR);
		while (tokenizer.hasMoreElements()) {
			filterList.add(tokenizer.nextToken().trim());
		}
		StringBuffer filterBuffer = new StringBuffer();
		// If the existing filter holds no tokens, for example "" or ",,", it is dropped so the
		// result does not start with a separator.
		if (filterList.size() > 0) {
			filterBuffer.append(filters);
		}
		for (int i = 0; i < FILTERED_RESOURCES.length; i++) {
			if (!filterList.contains(FILTERED_RESOURCES[i])) {
				if (filterBuffer.length() > 0) {
					filterBuffer.append(FILTER_SEPARATOR);
				}
				filterBuffer.append(FILTERED_RESOURCES[i]);
			}
		}
		// Options are written back as a whole table through setOptions so that the change takes
		// effect.
		javaOptions.put(JavaCore.CORE_JAVA_BUILD_RESOURCE_COPY_FILTER, filterBuffer.toString());
		JavaCore.setOptions(javaOptions);
	}

	/**
	 * Everything here runs only when auto-validation is on; removeResourceChangeHandling checks
	 * the same flag so setup and teardown match.
	 */
	void addResourceChangeHandling() throws CoreException {
		fDeltaProcessor = new ResourceChangeProcessor();
		if (DEBUG_AUTOVALIDATE) {
			ISavedState ss = getWorkspace().addSaveParticipant(this, this);
			// No saved state means no earlier save recorded a state for this plug-in, so the
			// processor is called once with a null event instead of replaying deltas.
			if (ss == null) {
				fDeltaProcessor.resourceChanged(null);
			} else {
				// Finds the "save-N" file mapped during the last save, restores the model cache
				// from it, and only then replays the changes recorded since that save.
				IPath modelCacheFileName = ss.lookup(new Path(SAVE_PARTICIPANT_MAPPED_NAME));
				File modelCacheFile = getStateLocation().append(modelCacheFileName).toFile();
				BundleModelManager.restoreFromFile(modelCacheFile);
				ss.processResourceChangeEvents(fDeltaProcessor);
			}
			// The live listener is added only after the saved-state deltas have been processed.
			getWorkspace().addResourceChangeListener(fDeltaProcessor, IResourceChangeEvent.POST_CHANGE);
		}
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#shutdown()
	 */
	public void shutdown() throws CoreException {
		super.shutdown();
		unregisterAdapters();
		removeResourceChangeHandling();

		// Shutdown client side services.
		ClientUtils.shutdown();
	}

	/**
	 * Uses the same factory instances and cached Class fields that registerAdapters set up.
	 */
	void unregisterAdapters() {
		IAdapterManager adapterManager = Platform.getAdapterManager();
		adapterManager.unregisterAdapters(fServerAdapterFactory, serverElementClass == null ? (serverElementClass = loadServerElementClass(
				"com.ibm.ive.eccomm.bde.server.IBundleServerElement")) : serverElementClass);
		adapterManager.unregisterAdapters(fClientAdapterFactory, clientBundleClass == null ? (clientBundleClass = loadClientBundleClass(
				"com.ibm.ive.eccomm.bde.client.IClientBundle")) : clientBundleClass);
		adapterManager.unregisterAdapters(fClientAdapterFactory,serviceReferenceClass==null? (serviceReferenceClass =loadServiceReferenceClass("com.ibm.ive.eccomm.bde.client.IServiceReference")) : serviceReferenceClass);
		adapterManager.unregisterAdapters(fTargetAdapterFactory, fileSystemTargetClass == null ? (fileSystemTargetClass = loadFileSystemTargetClass("com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget")) : fileSystemTargetClass);
	}

	void removeResourceChangeHandling() {
		if (DEBUG_AUTOVALIDATE) {
			getWorkspace().removeResourceChangeListener(fDeltaProcessor);
			getWorkspace().removeSaveParticipant(this);
		}
	}

	public void doneSaving(ISaveContext context) {
	}

	public void prepareToSave(ISaveContext context) throws CoreException {
	}

	public void rollback(ISaveContext context) {
	}

	/**
	 * For example, save number 3 writes the model to "save-3" in the state location and maps
	 * "save" to "save-3". needSaveNumber and needDelta ask the workspace to keep that number and
	 * to record deltas, so the next startup receives an ISavedState with changes to replay.
	 */
	public void saving(ISaveContext context) throws CoreException {
		int saveNumber = context.getSaveNumber();
		String fileName = new StringBuffer(SAVE_PARTICIPANT_FILENAME_PREFIX).append(
				Integer.toString(saveNumber)).toString();
		File savedFile = getStateLocation().append(fileName).toFile();
		BundleModelManager.saveToFile(savedFile);
		context.map(new Path(SAVE_PARTICIPANT_MAPPED_NAME), new Path(fileName));
		context.needSaveNumber();
		context.needDelta();
	}

	/**
	 * The static Class fields below start null and are filled on first use by the ternaries in
	 * registerAdapters and unregisterAdapters.
	 */
	static Class serverElementClass;

	/**
	 * Each loader below turns a ClassNotFoundException into a NoClassDefFoundError with the same
	 * message, so a missing class fails as an Error that callers are not required to catch.
	 */
	static Class loadServerElementClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class clientBundleClass;

	static Class loadClientBundleClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class serviceReferenceClass;

	static Class loadServiceReferenceClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class exportedPackageClass;

	static Class loadExportedPackageClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class placeholderClass;

	static Class loadPlaceholderClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class fileSystemTargetClass;

	static Class loadFileSystemTargetClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
