/*
 * Static helpers for a client launcher. They load the client preferences once from a properties
 * file in the plugin's state location and fill in defaults; shutdown saves that store if it was
 * changed and then kills the running client. They split "host:port" server strings. They also
 * build runtime classpath entries for a launch configuration's VM: J9 VMs whose program arguments
 * ask for resource management get the archives under lib/jclRM, and other VMs get their standard
 * library locations. Because shutdown only saves a store that already exists, nothing is written
 * unless getClientProperties was called first.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.launching.ArgumentList;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

public class ClientUtils {

    /**
     * Cached store shared by getClientProperties and shutdown; it stays null until the first
     * getClientProperties call.
     */
    protected static PreferenceStore clientProperties;
    
    /* miscellaneous keys */
    public static final String LOCALHOST = "localhost";
    public static final String DEFAULT_FLASH_NAME = "wsdd.flash";
    public static final int DEFAULT_FLASH_SIZE = 16;
    public static final String [] PREFERED_LIBRARIES = {"jclGateway", "jclGatewayPlus", "jclMax", "jclFoundation"};
    public static final String [] PREFERED_IMPL_TYPES = {"JCL_Gateway_1_3", "JCL_GatewayPlus_1_3", "JCL_Max_1_3", "JCL_Foundation_1_3"};
    public static final String FALLBACK_IMPL_TYPE = "JCL_Foundation_1_3";
    /**
     * This method returns a guess for the correct flash library directory,
     * which is the user's home directory.
     */
    public static File detectFlashDirectory() {
    	// Only the home directory is returned; nothing checks that it exists or holds a flash
    	// file.
    	return new File(System.getProperty("user.home"));
    }
    /**
     * Checks that the given directory is indeed a WSDD Classlib directory
     */
    public static boolean isValidClasslibDir(File dir) {
        if (dir == null)
            return false;
        
        if (!dir.isDirectory())
	        return false;
	    if (!dir.exists())
			return false;
		// The directory name must start with "jcl", so "jclFoundation" passes and "lib" fails.
		if (!dir.getName().startsWith("jcl"))
			return false;
		File classes = new File(dir, "classes.zip");
		// classes.zip must exist as a regular file, not as a directory of that name.
		if (!(classes.exists() && !classes.isDirectory()))
			return false;
		return true;
    }
    
    /**
	 * Return the contents of the client-preferences file.
	 * @return current client settings.
	 */
	public static IPreferenceStore getClientProperties() {
		// The store is built once, and later calls return the same instance even if loading it
		// failed.
		if (clientProperties == null) {
			String location = getIvePropertiesLocation();
			if (location == null) {
				// With no file location the store lives only in memory, but it still gets the
				// defaults below.
				clientProperties = new PreferenceStore();
				String message = CDSClientMessages.getString("ClientUtils.The_correct_location_for_the_smf_client_preferences_could_not_be_found_2");//$NON-NLS-1$
				CDSPlugin.log(new Status(
					IStatus.WARNING,
					CDSPlugin.getPluginId(),
					0,
					message,
					null));
			}
			else {
				clientProperties = new PreferenceStore(location);
				try {
					// A load failure is logged as a warning and the store is kept with no stored
					// values, so callers still see the defaults.
					clientProperties.load();
				} catch (IOException ex) {
					String message = CDSClientMessages.getFormattedString("ClientUtils.error_loading_preferences_from", location);//$NON-NLS-1$
					CDSPlugin.log(new Status(
						IStatus.WARNING,
						CDSPlugin.getPluginId(),
						0,
						message,
						ex)
					);
				}
			}
			// Defaults are applied on both paths, the file-backed store and the in-memory one.
			setDefaultClientProperties(clientProperties);
		}
		return clientProperties;
	}

	protected static void setDefaultClientProperties(IPreferenceStore store) {
		// A later setDefault for this same key replaces this value, so the effective default
		// processor is "x86" rather than os.arch.
		store.setDefault("org.osgi.framework.processor", System.getProperty("os.arch"));
		store.setDefault("org.osgi.framework.os.name", System.getProperty("os.name"));
		store.setDefault("org.osgi.framework.os.version", System.getProperty("os.version"));
		store.setDefault("org.osgi.framework.language", System.getProperty("user.language"));
		store.setDefault("com.ibm.osg.smf.stationid", "78");
		store.setDefault("org.osgi.framework.processor", "x86");
		store.setDefault("com.ibm.osg.smf.endian", "le");
		store.setDefault("com.ibm.osg.smf.addresslength", "32");
		store.setDefault("com.ibm.osg.smf.hardware.model", "clone");
		store.setDefault("com.ibm.osg.smf.hardware.type", "pc");
		store.setDefault("com.ibm.osg.smf.hardware.version", "unknown");
		
		// These are only defaults: a JFace preference store returns a stored value when one
		// exists, so values loaded from the file take precedence.
		store.setDefault("com.ibm.osg.smf.bd.initialUserPassword", "password");
		store.setDefault("com.ibm.osg.smf.bd.initialUser", "guest");
		// Server default in the "host:port" form that getHostname and getPortNumber split at the
		// last colon.
		store.setDefault("com.ibm.osg.smf.bd.server", "localhost:8080");
		store.setDefault("com.ibm.osg.smf.bd.server.webappname", "/smf");
		store.setDefault("com.ibm.osg.smf.flashBundlesDataDirectory", "bundlesData");
		store.setDefault("com.ibm.osg.smf.bd.smfbdProtocolOnly", "false");
		store.setDefault("com.ibm.osg.smf.bundledependency.includePackages", "true");
		store.setDefault("com.ibm.osg.smf.bundledependency.includeServices", "true");
		store.setDefault("com.ibm.osg.smf.bundledependency.includeActiveServices", "true");
		store.setDefault("com.ibm.osg.service.http.defaultports","");
	}
    
    public static void shutdown() {
        // needsSaving is true only after a value in the store has changed, so an untouched store
        // is not written back.
        if ( clientProperties != null && clientProperties.needsSaving() ) {            
	        try {
	            clientProperties.save();
	        }
	        catch (IOException ex) {
	            String message = CDSClientMessages.getString("ClientUtils.An_error_occured_while_saving_the_runtime_client_properties_9"); //$NON-NLS-1$
	            CDSPlugin.log(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, ex));
	        }
        }
        
        // kill client
        IClient client = ClientCore.getDefault().getClient();
        if (client != null)
            client.kill();
    }

	/**
	 * Returns the location of the "smf.properties" file in the plugin's
	 * state location, creating the file if it does not exist yet.
	 *
	 * @return path to the settings file, or null if it could not be created
	 */
	protected static String getIvePropertiesLocation() {
		IPath locationPath = ((Plugin) CDSPlugin.getDefault()).getStateLocation().append("smf.properties");
		File locationFile = locationPath.toFile();
		
		if ( !locationFile.exists() ) {
		    try {
                // Either a false return or an IOException gives null, which makes
                // getClientProperties fall back to an in-memory store.
                if (!locationFile.createNewFile())
		        return null;
            } catch (IOException e) {
                return null;
            }
		}
		// The path names either the existing file or a newly created empty one, which the first
		// load then reads.
		return locationPath.toString();
	}	    
    
	public static File getClientInstall() {
		return CDSPlugin.getClientInstallLocation();
	}
	
	public static String getHostname( String server ) {
		// The last colon separates the port, so "host:8080" gives "host"; a string without a colon
		// gives the whole string.
		int index = server.lastIndexOf(":");
		if (index == -1)
			return server;
		else
			return server.substring(0, index);
	}
	
	/**
	 * This uses the same last-colon split as getHostname, with 1457 as the fallback port:
	 * "localhost:8080" gives 8080, while "localhost", "localhost:" and "localhost:abc" all give
	 * 1457.
	 */
	public static int getPortNumber( String server ) {
		int index = server.lastIndexOf(":");
		if (index == -1)
			return 1457;
		try {
			return Integer.parseInt(server.substring(index+1));
		}
		catch (NumberFormatException ex) {
			return 1457;
		}
	}

    /**
     * Returns an empty array when no VM can be resolved for the configuration; otherwise the
     * resource or standard entries are chosen by the same test as in getVmSourceEntries.
     */
    public static IRuntimeClasspathEntry[] getVmEntries( ILaunchConfiguration config ) throws CoreException {
        // try standard install
        IVMInstall vm = JavaRuntime.computeVMInstall(config);
        if (vm == null)
            return new IRuntimeClasspathEntry[0];
            
        // see if we are allowed to use the special stuff
        if (CDSPlugin.isJ9VM(vm) && isResourceSupportEnabled(config))
            return getResourceVMEntries(vm);
        else
            return getStandardVMEntries(vm);
    }

    /**
     * Source counterpart of getVmEntries, using the same VM lookup and the same J9 and
     * resource-flag choice.
     */
    public static IRuntimeClasspathEntry[] getVmSourceEntries( ILaunchConfiguration config ) throws CoreException {
        // try standard install
        IVMInstall vm = JavaRuntime.computeVMInstall(config);
        if (vm == null)
            return new IRuntimeClasspathEntry[0];
            
        // see if we are allowed to use the special stuff
        if (CDSPlugin.isJ9VM(vm) && isResourceSupportEnabled(config))
            return getResourceSourceVMEntries(vm);
        else
            return getStandardSourceVMEntries(vm);
    }
    
    /**
     * Only libraries whose source path is absolute get an entry, so the result can be shorter than
     * the library list. These entries carry no bootstrap property.
     */
    protected static IRuntimeClasspathEntry[] getStandardSourceVMEntries(IVMInstall vm) throws CoreException {
        // Compute rt.jar location
        LibraryLocation [] libs = JavaRuntime.getLibraryLocations(vm);
        if (libs == null)
            libs = new LibraryLocation[0];
        // The list is sized to the library count as an upper bound; the array is then built from
        // its real size.
        ArrayList list = new ArrayList(libs.length);
        for (int i = 0; i < libs.length; i++) {
            IPath sourcePath = libs[i].getSystemLibrarySourcePath();
            if (sourcePath.isAbsolute()) {
                IRuntimeClasspathEntry entry = JavaRuntime.newArchiveRuntimeClasspathEntry(sourcePath);
                list.add(entry);
            }
        }
        IRuntimeClasspathEntry [] entries = new IRuntimeClasspathEntry[list.size()];
        list.toArray(entries);
        return entries;
    }    
    
    /**
     * One bootstrap-class entry per library location, in the order that JavaRuntime returns them.
     */
    protected static IRuntimeClasspathEntry[] getStandardVMEntries(IVMInstall vm) throws CoreException {
        // Compute rt.jar location
        LibraryLocation [] libs = JavaRuntime.getLibraryLocations(vm);
        if (libs == null)
            libs = new LibraryLocation[0];
        IRuntimeClasspathEntry [] entries = new IRuntimeClasspathEntry[libs.length];
        for (int i = 0; i < libs.length; i++) {
            IRuntimeClasspathEntry entry = JavaRuntime.newArchiveRuntimeClasspathEntry(libs[i].getSystemLibraryPath());
            entry.setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
            entries[i] = entry;
        }
        return entries;
    }

    /**
     * Always exactly two bootstrap entries, classes.zip first and collx.zip second. Neither
     * archive is checked for existence.
     */
    protected static IRuntimeClasspathEntry[] getResourceVMEntries(IVMInstall vm) throws CoreException {
        IPath resourceDir = getResourceDirectory(vm);
        IPath classesPath = resourceDir.append("classes.zip");
        IPath collxPath = resourceDir.append("collx.zip");
        // Compute resource-vm library location
        IRuntimeClasspathEntry [] entries = new IRuntimeClasspathEntry[2];
        entries[0] = JavaRuntime.newArchiveRuntimeClasspathEntry(classesPath);
        entries[0].setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
        entries[1] = JavaRuntime.newArchiveRuntimeClasspathEntry(collxPath);
        entries[1].setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
        return entries;
    }
    
    protected static IRuntimeClasspathEntry[] getResourceSourceVMEntries(IVMInstall vm) throws CoreException {
        IPath resourceDir = getResourceDirectory(vm);
        // The source archives sit in a source subfolder of the same resource directory, matching
        // classes.zip and collx.zip in that order.
        IPath classesPath = resourceDir.append("source/source.zip");
        IPath collxPath = resourceDir.append("source/src-collx.zip");
        // Compute resource-vm library location
        IRuntimeClasspathEntry [] entries = new IRuntimeClasspathEntry[2];
        entries[0] = JavaRuntime.newArchiveRuntimeClasspathEntry(classesPath);
        entries[1] = JavaRuntime.newArchiveRuntimeClasspathEntry(collxPath);
        return entries;
    }
    
    /*
     * The resource-managed class libraries live in lib/jclRM below the VM install.
     */
    protected static IPath getResourceDirectory(IVMInstall install) {
        File resourceDir = install.getInstallLocation();
        // Built by string concatenation, so an install at /opt/vm gives /opt/vm/lib/jclRM/.
        return new Path(resourceDir.toString() + "/lib/jclRM/");

    }

    public static boolean isResourceSupportEnabled(ILaunchConfiguration config) throws CoreException {
        ArgumentList list = getProgramArguments(config);
        // Either the long flag or the short "-r" turns resource support on, and the flags are
        // looked up only in the program arguments.
        return list.containsArgument("-resourceManagement") || list.containsArgument("-r");         
    }

    public static ArgumentList getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
        // A configuration without program arguments yields the empty string as the default rather
        // than null.
        String programArgs= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, ""); //$NON-NLS-1$
        ArgumentList list = new ArgumentList(programArgs);
        return list;
    }
}
