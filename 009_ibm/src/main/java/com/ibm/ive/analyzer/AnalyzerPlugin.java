/*
 * Acts as the analyzer plug-in's entry point. The constructor records the single instance in a
 * static field, builds the AnalyzerModel and loads the resource bundle, and the static helpers
 * reach all state through that instance. startup starts the shared TargetInterfaceProxy, creates
 * the status-line marker item and passes the model's analyzer element to the proxy, the marker
 * item and a new SelectedEventsModel. shutdown reverses this: it saves the model, disconnects from
 * a connected target, stops the proxy and detaches the marker item. The class also provides
 * plug-in logging, localized string lookup with MessageFormat, and access to the active workbench
 * window, page and shell.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.collector.CollectorException;
import com.ibm.ive.analyzer.ui.eventdisplay.SelectedEventsModel;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerModel;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.ui.presentation.MarkerStatusItem;
import com.ibm.jface.old.IElement;

import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class AnalyzerPlugin extends AbstractUIPlugin {


	
	private AnalyzerModel model;
	/**
	 * Set by the constructor. The static getters that use it cannot be called before the plug-in
	 * is constructed.
	 */
	private static AnalyzerPlugin analyzerPlugin;
	static String tempDirectoryPath;
	static String analyzerInfoPath;
	
	private static ResourceBundle resourceBundle;
	private SelectedEventsModel selectedEventsModel;
	/**
	 * Null until startup runs, so both addMarkerStatusItem and setInput depend on startup having
	 * already created it.
	 */
	MarkerStatusItem markerStatusItem;
	
	public static AnalyzerPlugin getDefault() {
		return analyzerPlugin;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
	
	public static AnalyzerModel getAnalyzerModel() {
		// Reads the model through the singleton, so it needs a constructed plug-in.
		return AnalyzerPlugin.getDefault().model;
	}
	
	public static SelectedEventsModel getSelectedEventsModel() {
		return AnalyzerPlugin.getDefault().selectedEventsModel;
	}

	public static IWorkbenchPage getActivePage() {
		return AnalyzerPlugin.getDefault().internalGetActivePage();
	}


	/**
	 * Brings the trace view forward once a trace is loaded; without a running workbench (no
	 * plug-in, no window) there is nothing to show.
	 */
	public static void switchToTraceAnalyzer() {
		if (getDefault() == null || getDefault().getWorkbench().getActiveWorkbenchWindow() == null)
			return;
		IWorkbenchPage page = getActivePage();
		if (page == null)
			return;
		try {
			page.showView(IViewConstants.THREAD_VIEW_GLOBAL_ID);
		} catch (org.eclipse.ui.PartInitException e) {
			// A view that fails to open is logged rather than thrown, so callers carry on.
			log(e);
		}
	}

	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return AnalyzerPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

        /**
         * Needs an active workbench window: unlike switchToTraceAnalyzer, this method does not
         * check the window for null before asking it for its shell.
         */
        public static Shell getActiveWorkbenchShell() {
                IWorkbenchWindow window = getActiveWorkbenchWindow();
                return window.getShell();
        }

        public static Shell getShell() {
        	return getActiveWorkbenchShell();
        }
  
    public static String getPluginId() {
        return getDefault().getDescriptor().getUniqueIdentifier();
    }
        
    public static void log(IStatus status) {
    	Plugin plugin = getDefault();
    	ILog log = plugin.getLog();
    	log.log(status);
    }

	public static void trace(String msg) {
		// Workspace.DEBUG (a static flag of 2.x) now needs a running platform: the plug-in's own debug option.
		if (getDefault() != null && getDefault().isDebugging())
			System.out.println(msg);
	}

    public static void logErrorMessage(String message) {
		log(new Status(IStatus.ERROR, getPluginId(), 1, message, null));
	}
    
	public static void logErrorStatus(String message, IStatus status) {
	  	// With no status to wrap, falls back to a single ERROR entry that carries only the
	  	// message.
	  	if (status == null) {
	  		logErrorMessage(message);
	  		return;
	  	}
	  	
	    // Wraps the given status as the child of a MultiStatus that carries the message, so the
	    // log shows both levels under this plug-in's id with code 1.
	    IStatus multi = new MultiStatus(getPluginId(), 1, message, null);
	    ((MultiStatus) multi).add(status);
	    log(multi);
	}
    
    public static void logErrorMessage(Throwable e) {
        log(e);
    }

     public static void log(Throwable e) {
		// Every throwable is logged as an ERROR with the fixed text "Internal Error", and the
		// exception is attached for its stack trace.
		log(new Status(IStatus.ERROR, getPluginId(), 1, "Internal Error", e));
	}
        
       
   	public static String getResourceString(String key) {
		getDefault();
		ResourceBundle bundle= getResourceBundle();
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back unchanged. For example, looking up "foo" when the bundle
			// has no entry for it returns "foo", so the UI shows the key instead of failing.
			return key;
		}
	}

    public static String getFormattedString(String key, String arg) {
        String s= getResourceString(key);
        // The single argument fills the {0} placeholder. For example, "Saved {0}" with "a.trc"
        // gives "Saved a.trc"; if the key is missing, the key text itself is used as the pattern.
        return MessageFormat.format(s, new Object[] {arg});
    }
    
    public static String getFormattedString(String key, String[] args) {
        String s= getResourceString(key);
        return MessageFormat.format(s, (Object[])args);
    }
	
        /* package */ static IPath getInstallLocation() {
        Plugin plugin= getDefault();
        URL installURL= plugin.getDescriptor().getInstallURL();
        // Uses only the file part of the install URL as a path.
        return new Path(installURL.getFile());
    }
	
	public AnalyzerPlugin(IPluginDescriptor descriptor) {		
		super(descriptor);
		analyzerPlugin=this;
		model = new AnalyzerModel();
		// The proxy built here is not kept by this class. Later code reaches a proxy only through
		// TargetInterfaceProxy.getDefault.
		new TargetInterfaceProxy(this);
		try {
			resourceBundle= ResourceBundle.getBundle("com.ibm.ive.analyzer.AnalyzerPluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			// When the bundle is missing, getResourceBundle returns null from then on.
			resourceBundle = null;
		}
	}
	
	public void shutdown() throws CoreException{
		   super.shutdown();
		   // The input is taken from the proxy before the proxy is shut down below, so the target
		   // interface and domain can still be reached.
		   AnalyzerElement input = (AnalyzerElement) getInput();
		   trace("AnalyzerPlugin.ShutDown();");
		   if (model != null) {
		   	try {
		   		model.writeElement();
		   	} catch (Exception expt){
		   		trace("AnalyzerPlugin.ShutDown():Error writing element.");
		   	}
		   }
		   
		   TargetInterface ti = input.getTargetInterface();
		   if(ti.isConnectedToTarget()){
		   	try{
		   		ti.getAnalyzer().sendDisconnectionRequest();
		   	}
		   	catch (CollectorException expt) {}
		   	ti.hardDisconnect();
		   }

			TargetInterfaceProxy tProxy = getTargetInterfaceProxy();
			tProxy.shutdown();
			
		   // Remove Domainlistener
		   input.getDomain().removeDomainListener(markerStatusItem);
		   
		}
	
	
	private IWorkbenchPage internalGetActivePage() {
		return this.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}
	
	public void startup() {
		// Order matters: the proxy is started first, and markerStatusItem must exist before
		// setInput, which registers it as a domain listener and gives it the input.
		TargetInterfaceProxy tProxy = getTargetInterfaceProxy();
		tProxy.startup();
		markerStatusItem = new MarkerStatusItem(this);
		setInput(model.getAnalyzer());
	}
	
	private IElement getInput() {
		TargetInterfaceProxy tProxy = getTargetInterfaceProxy();
		return tProxy.getInput();
	}
	
	private void setInput(AnalyzerElement input) {
		// A new SelectedEventsModel replaces any earlier one each time an input is set. It assumes
		// the input's domain is an AnalyzerModel.
		selectedEventsModel = new SelectedEventsModel((AnalyzerModel) input.getDomain());
		TargetInterfaceProxy tProxy = getTargetInterfaceProxy();
		tProxy.setInput(input);
		input.getDomain().addDomainListener(markerStatusItem);
		markerStatusItem.setInput(input);
	}

		
	
	public static ResourceBundle getResourceBundle() {
		return resourceBundle;
	}
	/**
	 * The section of the plug-in's dialog settings kept under the name (a dialog's class), made on
	 * first use.
	 */
	/** The colors the trace is drawn with (kept in the model's settings). */
	public com.ibm.ive.analyzer.ui.model.ColorSettings getColorSettings() {
		return getAnalyzerModel().getAnalyzer().getAnalyzerSettings().getColorSettings();
	}

	/** Shows the message in an error dialog (and logs it). */
	public void showErrorMessage(String message) {
		com.ibm.ive.analyzer.ui.dialogs.AnalyzerMessageDialog.openError(message);
	}

	/** The folder files are saved to when the user has not chosen one yet. */
	public String getUserHomeDirectory() {
		return System.getProperty("user.home"); //$NON-NLS-1$
	}

	public IDialogSettings getDialogSettings(String name) {
		IDialogSettings settings = getDialogSettings();
		IDialogSettings section = settings.getSection(name);
		// Created on the first request for a name and stored in the plug-in's settings, so later
		// calls with the same name get the same section.
		if (section == null)
			section = settings.addNewSection(name);
		return section;
	}

	public TargetInterfaceProxy getTargetInterfaceProxy(){
		// The proxy is always looked up through TargetInterfaceProxy.getDefault instead of being
		// held in a field here.
		return TargetInterfaceProxy.getDefault();
	}

	protected void initializeDefaultPreferences(IPreferenceStore store) {
		super.initializeDefaultPreferences(store);
		
		String path = getAnalyzerModel().getWorkingDirectoryPath();
		// A null working directory becomes an empty default for the analyzerInfoPath preference,
		// not a missing one.
		if (path == null) path = ""; //$NON-NLS-1$
		
		store.setDefault("com.ibm.ive.analyzer.analyzerInfoPath", //$NON-NLS-1$
						 path);
	}	
	
	public void addGlobalStatusLineItems(IStatusLineManager slm) {	
    	getTargetInterfaceProxy().addGlobalStatusLineItems(slm);
	}		
	public void addMarkerStatusItem(IStatusLineManager slm) {	
		((IContributionManager)slm).add(markerStatusItem);
	}
	
	public MarkerStatusItem getMarkerStatusItem() {
		return markerStatusItem;
	}

	/** The trace view's settings (the newer trace model the model's root holds beside its own). */
	public com.ibm.ive.analyzer.ui.model.AnalyzerSettings getAnalyzerSettings() {
		return getAnalyzerModel().getAnalyzer().getTraceViewSettings();
	}

	public void addCommonActions(IToolBarManager tbmanager) {
	}	

}
