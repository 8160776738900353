/*
 * Fills a local client launch configuration with defaults. It builds VM arguments from the client
 * preference store, sets "-ide" as the program arguments, and sets the client classpath provider,
 * the SMF launcher main type and the workspace default VM. Finally it adds or strips the
 * J9-specific VM arguments. setDefaults must set the VM before the J9 step, because that step
 * reads the VM install type from the configuration. setClientOptionsDefaults separately copies
 * every key in CLIENT_ATTRIBUTE_LIST from preferences into the property map that the launch
 * delegate later writes to disk.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Sets up the defaults for local client launch configurations.
 */
public class LocalClientLaunchUtils {

    public static void setDefaults(ILaunchConfigurationWorkingCopy config) {
        setDefaultVMArguments(config);
        setDefaultProgramArguments(config);
        setDefaultClasspath(config);
        setDefaultMainType(config);
        initializeDefaultVM(config);
        try {
        	// A failure here is only logged as a warning, so the other defaults stay in place.
        	addOrRemoveJ9SpecificVMArgs(config);
        } catch (CoreException ce) {
        	CDSPlugin.log(new Status(IStatus.WARNING,CDSPlugin.getPluginId(),0,"Could not properly set J9 argument additions on set defaults",ce));
        }
    }
    
    protected static void setDefaultProgramArguments(ILaunchConfigurationWorkingCopy config) {
        // A bare "-ide" makes findPortFromArgs pick the default client port, 1457.
        String args=IClientLaunchingConstants.ARG_IDE;
        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,args);
    }
    
    protected static void setDefaultVMArguments(ILaunchConfigurationWorkingCopy config) {
        try {
            String vmArgs=config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,""); //$NON-NLS-1$
            // Existing VM arguments are kept. Each preference with a non-default value is set as a
            // system variable, and any preference still at its default is removed, so old
            // overrides do not linger.
            ArgumentList list=new ArgumentList(vmArgs);
            IPreferenceStore store=ClientUtils.getClientProperties();
            // preferenceNames() exists only on PreferenceStore; any other store type leaves the
            // arguments as parsed.
            if(store instanceof PreferenceStore) {
                String[] keys=((PreferenceStore)store).preferenceNames();
                for(int i=0;i<keys.length;i++) {
                    String newValue=store.getString(keys[i]);
                    if(!store.isDefault(keys[i]))
                    	list.setSystemVariable(keys[i],newValue);
                    else
                    	list.removeSystemVariable(keys[i]);
                }
                
            }
            config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,list.getArguments());
    } catch(CoreException e) {
        // If reading the attribute fails, the error is logged and the VM arguments stay unchanged.
        String message=CDSClientMessages.getString("LocalClientTabGroup.Exception_occured_while_trying_to_set_default_VM_arguments_3"); //$NON-NLS-1$
        CDSPlugin.log(new Status(IStatus.ERROR,CDSPlugin.getPluginId(),0,message,e));
    }
    }
    
    protected static void initializeDefaultVM(ILaunchConfigurationWorkingCopy config) {
        IVMInstall vmInstall=JavaRuntime.getDefaultVMInstall();
        // With no default VM, the VM name and type attributes are left as they were.
        if(vmInstall!=null) {
            config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, vmInstall.getName());
            config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, vmInstall.getVMInstallType().getId());
        }
    }

    protected static void setDefaultMainType(ILaunchConfigurationWorkingCopy config) {
        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME,IClientLaunchingConstants.CLIENT_MAIN_TYPE);
    }

    protected static void setDefaultClasspath(ILaunchConfigurationWorkingCopy config) {
        // The default-classpath flag and the provider id are set together so the client provider
        // computes the classpath.
        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_DEFAULT_CLASSPATH, true);
        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CLASSPATH_PROVIDER,IClientLaunchingConstants.ID_CLIENT_CLASSPATH_PROVIDER);
    }
    
    public static void setClientOptionsDefaults(ILaunchConfigurationWorkingCopy configuration)
	{
	    Properties properties=new Properties();    
	    configuration.setAttribute(IClientLaunchingConstants.ATTR_CLIENT_PROPERTIES,properties);
	    IPreferenceStore clientPreferences=ClientUtils.getClientProperties();
	    String[] attributes=IClientLaunchingConstants.CLIENT_ATTRIBUTE_LIST;
	    for(int i=0;i<attributes.length;i++) {
	        // Every listed key is written, including keys whose preference the user never changed.
	        properties.setProperty(attributes[i],clientPreferences.getString(attributes[i]));
	    }
	}
    /**
     * Add the VM arguments that are specific to running an SMF framework in a J9 VM
     * if the current VM set in the launch config is a J9 VM, otherwise remove them.
     * @param config
     */
    public static void addOrRemoveJ9SpecificVMArgs(ILaunchConfigurationWorkingCopy config) throws CoreException {
        // Decides by the VM install type id stored in the configuration, so it must run after that
        // attribute is set.
        String vm=config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE,""); //$NON-NLS-1$
        if(CDSPlugin.isJ9VM(vm)) {
	        String oldArgs=config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,""); //$NON-NLS-1$
	        ArgumentList argList=new ArgumentList(oldArgs);
	        // Only missing arguments are added, so calling this again does not duplicate them.
	        for(int i=0;i<IClientLaunchingConstants.J9_SPECIFIC_VM_ARGS.length;i++) { //have to add all j9 specific vm args
	        	String newArg=IClientLaunchingConstants.J9_SPECIFIC_VM_ARGS[i];
	            if(!argList.containsArgument(newArg))
	                argList.addArgument(newArg);
	        }
	        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,argList.getArguments());
        }
        else {
        	//must remove j9 specific VM args
        	String oldArgs=config.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,""); //$NON-NLS-1$
	        ArgumentList argList=new ArgumentList(oldArgs);
	        // Removes any J9 argument left from an earlier J9 VM choice, so switching VMs in
	        // either direction stays consistent.
	        for(int i=0;i<IClientLaunchingConstants.J9_SPECIFIC_VM_ARGS.length;i++) { //have to remove all j9 specific vm args
	        	String newArg=IClientLaunchingConstants.J9_SPECIFIC_VM_ARGS[i];
	            if(argList.containsArgument(newArg))
	                argList.removeArgument(newArg);
	        }
	        config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS,argList.getArguments());
        }
    }
}
