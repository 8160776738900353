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
import java.net.URL;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CDSPlugin extends AbstractUIPlugin implements ISaveParticipant {

    //The singleton CDS Plugin object, set when the plugin is constructed
    private static CDSPlugin fgCDSPlugin = null;
    //The instance of the processor that keeps models in synch with resource deltas
    private ResourceChangeProcessor fDeltaProcessor;
    //The adapter factories that are used to adapt model elements
    private ServerAdapterFactory fServerAdapterFactory;
    private ClientAdapterFactory fClientAdapterFactory;
    private TargetAdapterFactory fTargetAdapterFactory;
    //The plugin ID for the CDS UI plugin
    public static final String PLUGIN_ID = "com.ibm.ive.eccomm.bde"; //$NON-NLS-1$    

    /****************  Declare the names of all supported classpath variables ***************/
    public static final String CLIENT_CLASSPATH_VARIABLE = "SMF_CLIENT"; //$NON-NLS-1$        

    /**************** Location of the client directory relative to WSDD home dir ***********/
    private final static String RELATIVE_SMF_CLIENT_PATH = "wsdd5.0" + File.separatorChar + "technologies" + File.separatorChar + "smf" + File.separatorChar + "client"; //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$  //$NON-NLS-5$
  
    /**************************** Save participant ************************************************/
    private static final String SAVE_PARTICIPANT_FILENAME_PREFIX = "save-"; //$NON-NLS-1$    
    private static final String SAVE_PARTICIPANT_MAPPED_NAME = "save"; //$NON-NLS-1$

    /**************************** Preference for showing full path in TreeViewer ********************/
    public static final String PROP_SHOW_FULL_PATH = "prop.full.path"; //$NON-NLS-1$

    /**************************** CopyResourceBuilder Exclusion Filters *****************************/
    private static final String FILTER_SEPARATOR = ","; //$NON-NLS-1$
    private static final String FILTERED_RESOURCES[] = {"MANIFEST.MF", "IVEATTRS.XML", "IVERES.XML", ".bndldesc", "permission.info"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    /******************************* Supported J9 Target VM Type *****************************************/
    private static final String SUPPORTED_J9_VM_TYPE_IDS[] = { "org.eclipse.jdt.internal.launching.j9.J9Type", //$NON-NLS-1$
                                                               "com.ibm.ive.internal.j9.launcher.J9VMType" }; //$NON-NLS-1$


    /******************************* Debugging Flags *****************************************/
    private static boolean DEBUG_AUTOVALIDATE = false;
    private static final String OPTION_DEBUG_AUTOVALIDATE = PLUGIN_ID + "/tooling/debug/autovalidate"; //$NON-NLS-1$

    static {
        // A missing debug option (for example when the platform runs without debug tracing) turns
        // autovalidation on. Only the exact value "off", compared without regard to case, turns it
        // off.
        String value = Platform.getDebugOption(OPTION_DEBUG_AUTOVALIDATE);
        // The flag is read once, when the class loads. It decides both whether a save participant
        // and listener are registered at startup and whether they are removed at shutdown, so both
        // paths see the same value.
        DEBUG_AUTOVALIDATE = (value == null) ? true : (!value.equalsIgnoreCase("off")); //$NON-NLS-1$
    }

    /**
     * Return a reference to the singleton CDSPlugin object
     * 
     * @return CDSPlugin
     */
    public static CDSPlugin getDefault() {
        return fgCDSPlugin;
    }

    /*
     * Return the active workbench page
     */
    public static IWorkbenchPage getActivePage() {
        return getActiveWorkbenchWindow().getActivePage();
    }

    /**
     * Returns the active workbench shell
     * 
     * @return the active workbench shell
     */
    public static Shell getActiveWorkbenchShell() {
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        if (window != null)
            return window.getShell();
        // When no window is active, the first open window's shell is used. The method returns null
        // only when no windows are open.
        IWorkbenchWindow[] windows = ((AbstractUIPlugin) getDefault()).getWorkbench().getWorkbenchWindows();
        if (windows.length > 0)
            return windows[0].getShell();
        return null;
    }

    /**
     * Returns the active workbench window
     * 
     * @return the active workbench window
     */
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        return ((AbstractUIPlugin) getDefault()).getWorkbench().getActiveWorkbenchWindow();
    }

    /**
     * Returns the workspace
     * 
     * @return the workspace
     */
    public static IWorkspace getWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }

    /**
     * Get the current display
     * 
     * @return the <code>Display</code> for the receiver
     */
    public static Display getDisplay() {
        IWorkbench workbench = ((AbstractUIPlugin) getDefault()).getWorkbench();
        if (workbench != null) {
            IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
            if (windows != null && windows.length > 0) {
                Shell shell = windows[0].getShell();
                // Returns null when the first window's shell is disposed or no workbench window
                // exists. Callers such as openError and showError use the result without a null
                // check.
                if (!shell.isDisposed())
                    return shell.getDisplay();
            }
        }
        return null;
    }

    /**
     * Get the path to the client install directory Returns null if not found
     */
    public static File getClientInstallLocation() {
        try {
            URL installURL = getDefault().getDescriptor().getInstallURL();
            URL targetLocation = Platform.resolve(new URL(installURL, "client")); //$NON-NLS-1$
            File file = new File(targetLocation.getFile());
            return file;
        } catch (IOException exp) {
            return null;
        }
    }

    /*
     * Get a project handle from the workspace by name.
     */
    public static IProject getProject(String name) {
        return getWorkspace().getRoot().getProject(name);
    }

    /*
     * Get a list of all the projects in the workspace. Only returns projects that exist. Closed projects are included.
     */
    public static IProject[] getProjects() {
        return getWorkspace().getRoot().getProjects();
    }

    /*
     * Get a folder handle from the workspace root for the given path.
     */
    public static IFolder getFolder(IPath path) {
        return getWorkspace().getRoot().getFolder(path);
    }

    /*
     * Get a file handle from the workspace root for the given path.
     */
    public static IFile getFile(IPath path) {
        return getWorkspace().getRoot().getFile(path);
    }

    /*
     * Validates the specified path against the given resource type mask
     */
    public static IStatus validatePath(String path, int typeMask) {
        return getWorkspace().validatePath(path, typeMask);
    }

    /**
     * Creates the CDS Plugin object
     */
    public CDSPlugin(IPluginDescriptor descriptor) {
        super(descriptor);
        // The singleton is set in the constructor. Static helpers that call getDefault() before
        // construction get null.
        fgCDSPlugin = this;
    }

    public static String getPluginId() {
        return getDefault().getDescriptor().getUniqueIdentifier();
    }

    public static void openError(final IStatus status, final String title, final String message) {
        // Runs asynchronously on the UI thread, so this returns before the dialog opens. The
        // status is logged only after the dialog closes.
        getDisplay().asyncExec(new Runnable() {

            public void run() {
                ErrorDialog.openError(CDSPlugin.getActiveWorkbenchShell(), title, message, status);
                CDSPlugin.log(status);
            }
        });
    }

    public static void showError(final Throwable throwable) {
        // Runs synchronously, so the calling thread blocks until the dialog is dismissed. A null
        // localized message is shown as empty text.
        getDisplay().syncExec(new Runnable() {

            public void run() {
                MessageDialog.openError(CDSPlugin.getActiveWorkbenchShell(), CDSBundleCoreMessages.getString("CDSPlugin.CDS_Error"), throwable.getLocalizedMessage() == null ? "" : throwable.getLocalizedMessage()); //$NON-NLS-1$
            }
        });
    }

    public static void log(IStatus status) {
        getDefault().getLog().log(status);
    }

    /**
     * Create an internal error with the specified message
     */
    public static void logErrorMessage(String message) {
        log(new Status(IStatus.ERROR, getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, message, null));
    }

    /**
     * Create an internal error with the specified message and status
     */
    public static void logErrorStatus(String message, IStatus status) {
        if (status == null) {
            logErrorMessage(message);
            return;
        }
        // The given status is wrapped as the only child of an INTERNAL_ERROR multi-status that
        // carries the message.
        MultiStatus multi = new MultiStatus(getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, message, null);
        multi.add(status);
        log(multi);
    }

    /**
     * Initialize the default values for the preferences
     */
    protected void initializeDefaultPreferences(IPreferenceStore store) {
        PreferenceConstants.initDefaultPreferences(store);
    }

    /**
     * Returns whether the specified VM is a J9 VM
     */
    public static boolean isJ9VM(IVMInstall vm) {
        String id = vm.getVMInstallType().getId();
        return ArrayUtil.contains(SUPPORTED_J9_VM_TYPE_IDS, id);
    }

    /**
     * Log a non-CoreException
     */
    public static void log(Throwable e) {
        log(new Status(IStatus.ERROR, getPluginId(), IBundleStatusConstants.INTERNAL_ERROR, CDSBundleCoreMessages.getString("CDSPlugin.Internal_CDS_Error"), e)); //$NON-NLS-1$
    }

    /**
     * startup() initializes the CDS Plugin when it is loaded
     */
    public void startup() throws CoreException {
        super.startup();
        registerAdapters();
        defineClasspathVariables();
        addResourceCopyExclusionFilters();
        addResourceChangeHandling();
        ClientDebugEventListener debugListener = new ClientDebugEventListener();
        DebugPlugin.getDefault().addDebugEventListener(debugListener);
    }

    /**
     * Registers adapter factories to handle model object adapters
     */
    void registerAdapters() {
        //Create the adapter factories
        fServerAdapterFactory = new ServerAdapterFactory();
        fClientAdapterFactory = new ClientAdapterFactory();
        fTargetAdapterFactory = new TargetAdapterFactory();
        IAdapterManager manager = Platform.getAdapterManager();
        // The Class objects are looked up lazily and cached in static fields. Unregistering reuses
        // the same Class objects.
        manager.registerAdapters(fServerAdapterFactory, bundleServerElementClass == null ? (bundleServerElementClass = classForName("com.ibm.ive.eccomm.bde.server.IBundleServerElement")) : bundleServerElementClass); //$NON-NLS-1$
        manager.registerAdapters(fClientAdapterFactory, clientBundleClass == null ? (clientBundleClass = classForName("com.ibm.ive.eccomm.bde.client.IClientBundle")) : clientBundleClass); //$NON-NLS-1$
        manager.registerAdapters(fClientAdapterFactory, serviceReferenceClass == null ? (serviceReferenceClass = classForName("com.ibm.ive.eccomm.bde.client.IServiceReference")) : serviceReferenceClass); //$NON-NLS-1$
        manager.registerAdapters(fClientAdapterFactory, exportedPackageClass == null ? (exportedPackageClass = classForName("com.ibm.ive.eccomm.bde.client.IExportedPackage")) : exportedPackageClass); //$NON-NLS-1$
        manager.registerAdapters(fClientAdapterFactory, placeholderClass == null ? (placeholderClass = classForName("com.ibm.ive.eccomm.bde.ui.common.Placeholder")) : placeholderClass); //$NON-NLS-1$
        manager.registerAdapters(fTargetAdapterFactory, fileSystemTargetClass == null ? (fileSystemTargetClass = classForName("com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget")) : fileSystemTargetClass); //$NON-NLS-1$

    }

    /*
     * Defines classpath variables required by this plugin
     */
    void defineClasspathVariables() {
        String[] variables = JavaCore.getClasspathVariableNames();
        // An existing SMF_CLIENT variable is left unchanged. The variable is defined only when no
        // definition exists and a client directory is found.
        if (!ArrayUtil.contains(variables, CLIENT_CLASSPATH_VARIABLE)) {
            try {
                IPath clientPath = locateSMFClientDir();
                if (clientPath != null)
                    JavaCore.setClasspathVariable(CLIENT_CLASSPATH_VARIABLE, clientPath, null);
            } catch (JavaModelException exp) {
                log(exp);
            }
        }
    }

    /*
     * Determine the path to the SMF client directory.
     */
    IPath locateSMFClientDir() {
        //First attempt to locate in the provided installation location
        IPath location = locatePluginInstallDir();
        if (location != null) {
            //See if it is in a WSDD installation
            IPath newPath = location.append(".." + File.separatorChar + ".." + File.separatorChar + RELATIVE_SMF_CLIENT_PATH); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ 
            File file = newPath.toFile();
            if (file.exists() && file.isDirectory())
                return newPath;
            //See if it is in an installation of eclipse
            newPath = location.append(".." + File.separatorChar + RELATIVE_SMF_CLIENT_PATH); //$NON-NLS-1$ //$NON-NLS-2$ 
            file = newPath.toFile();
            if (file.exists() && file.isDirectory())
                return newPath;
        }
        return null;
    }

    /*
     * Return the file system path two levels above the plugin install directory.
     */
    IPath locatePluginInstallDir() {
        try {
            IPluginDescriptor pluginDescriptor = getDescriptor();
            URL libURL = pluginDescriptor.getInstallURL();
            URL resolvedURL = Platform.resolve(libURL);
            String path = resolvedURL.getPath();
            IPath fullPath = new Path(path);
            // The resulting path holds ".." segments; it still points at the plugin directory's
            // grandparent once the file system resolves them.
            fullPath = fullPath.append(".." + File.separatorChar + ".."); //$NON-NLS-1$ //$NON-NLS-2$
            return fullPath;
        } catch (IOException exp) {
            return null;
        }
    }

    /*
     * Add the names of all the CDS filter resource names to the resourceCopyExclusionFilter. This preference
     * determines which resources are not copied by the java builder into the output directories.
     */
    void addResourceCopyExclusionFilters() {
        Hashtable table = JavaCore.getOptions();
        String options = (String) table.get(JavaCore.CORE_JAVA_BUILD_RESOURCE_COPY_FILTER);

        //Add the basic filter names
        List filterNames = new ArrayList();
        // This assumes the resource copy filter option is present. Tokens are split on commas and
        // trimmed, so "a, b" yields "a" and "b".
        StringTokenizer tokenizer = new StringTokenizer(options, FILTER_SEPARATOR);
        while (tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken().trim();
            filterNames.add(token);
        }

        //Add cds filters as needed
        StringBuffer newOptions = new StringBuffer();
        // The existing option string is kept as it stands. It is dropped only when it holds no
        // tokens, which avoids a leading comma.
        if (filterNames.size() > 0)
            newOptions.append(options);
        for (int i = 0; i < FILTERED_RESOURCES.length; i++) {
            String name = FILTERED_RESOURCES[i];
            // Names already present are skipped, so repeated startups do not add duplicates.
            if (!filterNames.contains(name)) {
                if (newOptions.length() > 0)
                    newOptions.append(FILTER_SEPARATOR);
                newOptions.append(name);
            }
        }

        //Set the new options
        table.put(JavaCore.CORE_JAVA_BUILD_RESOURCE_COPY_FILTER, newOptions.toString());
        // The option table is written back as a whole, so other Java core options keep their
        // current values.
        JavaCore.setOptions(table);
    }

    void addResourceChangeHandling() throws CoreException {
        //Set up the resource change processor
        fDeltaProcessor = new ResourceChangeProcessor();
        if (DEBUG_AUTOVALIDATE) {
            // Registering as a save participant returns the state saved at the last session, or
            // null when there is none. The delta processor is then handed either a null event or
            // the deltas recorded since that save.
            ISavedState ss = getWorkspace().addSaveParticipant(this, this);
            //No saved state is available
            if (ss == null)
                fDeltaProcessor.resourceChanged(null);
            else {
                //We are participating, get the resource delta we were interested in
                IPath key = new Path(SAVE_PARTICIPANT_MAPPED_NAME);
                // The key must match SAVE_PARTICIPANT_MAPPED_NAME as mapped in saving(). The path
                // it yields is relative to the plugin state location.
                IPath saveFilePath = ss.lookup(key);
                File f = getStateLocation().append(saveFilePath).toFile();
                // The model is restored from the file before the saved deltas are replayed. The
                // deltas are applied on top of the restored model, so reversing these two steps
                // would lose them.
                BundleModelManager.restoreFromFile(f);
                ss.processResourceChangeEvents(fDeltaProcessor);
            }

            //Listen for resource change events
            getWorkspace().addResourceChangeListener(fDeltaProcessor, IResourceChangeEvent.POST_CHANGE);
        }
    }

    /**
     * shutdown() is called when the CDS plugin is unloaded.
     */
    public void shutdown() throws CoreException {
        // The superclass shutdown runs first, before adapters and listeners are removed.
        super.shutdown();
        unregisterAdapters();
        removeResourceChangeHandling();
        ClientUtils.shutdown();
    }

    /**
     * Only four of the six registrations made in registerAdapters are removed here. The exported
     * package and placeholder registrations stay.
     */
    void unregisterAdapters() {
        IAdapterManager manager = Platform.getAdapterManager();
        manager.unregisterAdapters(fServerAdapterFactory,    bundleServerElementClass == null ? (bundleServerElementClass = classForName("com.ibm.ive.eccomm.bde.server.IBundleServerElement")) : bundleServerElementClass); //$NON-NLS-1$
        manager.unregisterAdapters(fClientAdapterFactory,    clientBundleClass        == null ? (clientBundleClass        = classForName("com.ibm.ive.eccomm.bde.client.IClientBundle"))        : clientBundleClass);        //$NON-NLS-1$ 
        manager.unregisterAdapters(fClientAdapterFactory,    serviceReferenceClass    == null ? (serviceReferenceClass    = classForName("com.ibm.ive.eccomm.bde.client.IServiceReference"))    : serviceReferenceClass);    //$NON-NLS-1$
        manager.unregisterAdapters(fTargetAdapterFactory,    fileSystemTargetClass    == null ? (fileSystemTargetClass    = classForName("com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget"))    : fileSystemTargetClass);    //$NON-NLS-1$
    }

    void removeResourceChangeHandling() {
        if (DEBUG_AUTOVALIDATE) {
            getWorkspace().removeResourceChangeListener(fDeltaProcessor);
            getWorkspace().removeSaveParticipant(this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.ISaveParticipant#doneSaving(org.eclipse.core.resources.ISaveContext)
     */
    public void doneSaving(ISaveContext context) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.ISaveParticipant#prepareToSave(org.eclipse.core.resources.ISaveContext)
     */
    public void prepareToSave(ISaveContext context) throws CoreException {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.ISaveParticipant#rollback(org.eclipse.core.resources.ISaveContext)
     */
    public void rollback(ISaveContext context) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.resources.ISaveParticipant#saving(org.eclipse.core.resources.ISaveContext)
     */
    public void saving(ISaveContext context) throws CoreException {
        int saveNumber = context.getSaveNumber();
        // Each save writes a separate file named by its save number, for example "save-7" for save
        // number 7. The mapping below points the next session at the file from the latest save.
        String saveFileName = SAVE_PARTICIPANT_FILENAME_PREFIX + Integer.toString(saveNumber);
        File f = getStateLocation().append(saveFileName).toFile();
        BundleModelManager.saveToFile(f);
        // This maps the fixed key "save" to the file just written. The key is what
        // addResourceChangeHandling looks up on the next startup.
        context.map(new Path(SAVE_PARTICIPANT_MAPPED_NAME), new Path(saveFileName));
        // Requesting the save number and the delta makes the workspace keep the saved state and
        // record the changes since this save, for replay at the next startup.
        context.needSaveNumber();
        context.needDelta();
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an Error rather than a checked exception. Startup and
            // shutdown fail if any named interface cannot be loaded.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class bundleServerElementClass = null;
    static Class clientBundleClass = null;
    static Class serviceReferenceClass = null;
    static Class exportedPackageClass = null;
    static Class placeholderClass = null;
    static Class fileSystemTargetClass = null;

}
