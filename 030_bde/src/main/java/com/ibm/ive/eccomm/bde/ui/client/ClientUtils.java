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
	
	// the client properties
	protected static PreferenceStore clientProperties;
	public static final String LOCALHOST = "localhost"; //$NON-NLS-1$
	
	public static final String DEFAULT_FLASH_NAME = "wsdd.flash"; //$NON-NLS-1$
	
	public static final int DEFAULT_FLASH_SIZE = 16;
	
	public static final String[] PREFERED_LIBRARIES = {"jclGateway", "jclGatewayPlus", "jclMax", "jclFoundation"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public static final String[] PREFERED_IMPL_TYPES = {"JCL_Gateway_1_3", "JCL_GatewayPlus_1_3", "JCL_Max_1_3", "JCL_Foundation_1_3"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	public static final String FALLBACK_IMPL_TYPE = "JCL_Foundation_1_3"; //$NON-NLS-1$
	
	public ClientUtils() {
		super();
		
	}
	
	/**
	 * 
	 * attempts to determine the location of the Flash.
	 * return the user's home directory by default.
	 */
	public static File detectFlashDirectory() {
		return new File(System.getProperty("user.home")); //$NON-NLS-1$
	}	
	
	/**
	 * returns true if the directory contains the required files for a classlib
	 * false otherwise
	 */	
	public static boolean isValidClasslibDir(File dir)
	{
		if (dir == null) {
			return false;
		}

		// check for the minimum required files and structures
		// for a classlib directory....
		// 1. the directory exists
		// 2. the directory name starts with "jcl"
		// 3. the directory contains a classes.zip file
		if (dir.isDirectory() == false) {
			return false;
		}
		
		if (dir.exists() == false) { 
			return false; 
		}
		
		if (dir.getName().startsWith("jcl") == false) {
			return false;	
		}
		
		File classes = new File(dir, "classes.zip"); //$NON-NLS-1$
		if ((classes.exists() == false) || classes.isDirectory()) {
			return false;	
		}
	
		
		return true;
	}
	
	/**
	 * Get the ive properties
	 */
	public static IPreferenceStore getClientProperties() {
		// Loaded once and cached; later calls return the same store. If no file location can be
		// made, an in-memory store is used and changes are not written by shutdown.
		if (clientProperties == null) {
			// get the ive properties
			String location = getIvePropertiesLocation();
			if (location == null) {
				clientProperties = new PreferenceStore();
				String message = CDSClientMessages.getString("ClientUtils.The_correct_location_for_the_smf_client_preferences_could_not_be_found_2"); //$NON-NLS-1$
				CDSPlugin.log(new Status(IStatus.WARNING, CDSPlugin.getPluginId(), 0, message, null));
			}
			else {
				clientProperties = new PreferenceStore(location);
				try {
					// A load failure is only logged; the store stays usable with the defaults set
					// below.
					clientProperties.load();
				} catch (IOException exp) {
					String message = CDSClientMessages.getFormattedString("ClientUtils.error_loading_preferences_from", location); //$NON-NLS-1$
					CDSPlugin.log(new Status(IStatus.WARNING, CDSPlugin.getPluginId(), 0, message, exp));
				}
			}
			setDefaultClientProperties(clientProperties);
		}
		return clientProperties;
	}
	
	protected static void setDefaultClientProperties(IPreferenceStore store) {				
		store.setDefault("org.osgi.framework.processor", System.getProperty("os.arch")); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("org.osgi.framework.os.name", System.getProperty("os.name"));	 //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("org.osgi.framework.os.version", System.getProperty("os.version")); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("org.osgi.framework.language", System.getProperty("user.language")); //$NON-NLS-1$ //$NON-NLS-2$
	
		store.setDefault("com.ibm.osg.smf.stationid", "78"); //$NON-NLS-1$ //$NON-NLS-2$
		// This second default for the processor key replaces the os.arch value set above, so the
		// default ends as "x86".
		store.setDefault("org.osgi.framework.processor", "x86"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.endian", "le"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.addresslength", "32"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.hardware.model", "clone"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.hardware.type", "pc"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.hardware.version", "unknown"); //$NON-NLS-1$ //$NON-NLS-2$

		// BD settings
		store.setDefault("com.ibm.osg.smf.bd.initialUserPassword", "password"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bd.initialUser", "guest"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bd.server", "localhost:8080"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bd.server.webappname", "/smf"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bd.smfbdProtocolOnly", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bundledependency.includePackages", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bundledependency.includeServices", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.smf.bundledependency.includeActiveServices", "true"); //$NON-NLS-1$ //$NON-NLS-2$

		// Network settings.
		store.setDefault("org.osgi.service.http.port", "80"); //$NON-NLS-1$ //$NON-NLS-2$
		// Empty-string defaults mean these keys read as empty unless set in the file.
		store.setDefault("com.ibm.osg.service.http.defaultports", ""); //$NON-NLS-1$ //$NON-NLS-2$
		store.setDefault("com.ibm.osg.webcontainer.defaultports", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public static void shutdown() {
		// Saves only a store that was created and changed, then kills any current client even when
		// saving failed.
		if (clientProperties != null) {
			if (clientProperties.needsSaving()) {
				try {
					clientProperties.save();
				} catch (IOException exp) {
					String message = CDSClientMessages.getString("ClientUtils.An_error_occured_while_saving_the_runtime_client_properties_9"); //$NON-NLS-1$
					CDSPlugin.log(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, exp));
				}
			}
		}
		IClient currentClient = ClientCore.getDefault().getClient();
		if (currentClient != null) {
			(currentClient).kill();
		}
	}
	
	protected static String getIvePropertiesLocation() {
		IPath locationPath = CDSPlugin.getDefault().getStateLocation().append("smf.properties"); //$NON-NLS-1$
		File locationFile = locationPath.toFile();
		// The file is created empty on first use so PreferenceStore has a path to load and save;
		// null is returned when it cannot be created.
		if (!locationFile.exists()) {
			try {
				if (!locationFile.createNewFile())
					return null;
			} catch (IOException e) {
				return null;
			}
		}
		return locationPath.toString();
	}
	
	public static String getHostname(String server) {
		// The last colon splits host from port, so "host:8080" gives "host". With no colon the
		// result is the whole string.
		int index = server.lastIndexOf(":"); //$NON-NLS-1$
		if (index == -1) {	// no port specified
			return server;
		}
		return server.substring(0, index);
	}
	
	public static int getPortNumber(String server) {
		// Falls back to 1457 when there is no colon or the text after it is not a number, so
		// "host:" and "host:abc" both give 1457.
		int index = server.lastIndexOf(":"); //$NON-NLS-1$
		if (index == -1) {	// no port specified
			return 1457;
		}				
		try {
			return Integer.parseInt(server.substring(index + 1));
		} catch (NumberFormatException exp) {
			return 1457;
		}
	}
	
	/**
	 * Returns the list of VM entries to be used to launch this configuration.
	 * This is calculated based on if resource support is enabled.
	 */
	public static IRuntimeClasspathEntry[] getVmEntries(ILaunchConfiguration config) throws CoreException {
		IVMInstall vm= JavaRuntime.computeVMInstall(config);
		if (vm == null) {
			return new IRuntimeClasspathEntry[0];
		}
		if (CDSPlugin.isJ9VM(vm) && isResourceSupportEnabled(config)) {
			return getResourceVMEntries(vm);			
		} else {
			return getStandardVMEntries(vm);
		}
	}
	
	/**
	 * Returns the list of VM source entries for this configuration.
	 * This is calculated based on if resource support is enabled.
	 */
	public static IRuntimeClasspathEntry[] getVmSourceEntries(ILaunchConfiguration config) throws CoreException {
		IVMInstall vm= JavaRuntime.computeVMInstall(config);
		if (vm == null) {
			return new IRuntimeClasspathEntry[0];
		}
		if (CDSPlugin.isJ9VM(vm) && isResourceSupportEnabled(config)) {
			return getResourceSourceVMEntries(vm);			
		} else {
			return getStandardSourceVMEntries(vm);
		}
	}
	
	/**
	 * Returns the source archive entries of the given vm's libraries
	 * that have an absolute source path.
	 */
	protected static IRuntimeClasspathEntry[] getStandardSourceVMEntries(IVMInstall vm) throws CoreException {
		LibraryLocation[] libs= JavaRuntime.getLibraryLocations(vm);
		if (libs == null) {
			libs = new LibraryLocation[]{};
		}
		ArrayList list = new ArrayList(libs.length);
		for (int i = 0; i < libs.length; i++) {
			IPath sourcePath = libs[i].getSystemLibrarySourcePath();
			// Libraries whose source path is relative are left out, so the result may be shorter
			// than the library list.
			if (sourcePath.isAbsolute()) {
				IRuntimeClasspathEntry r= JavaRuntime.newArchiveRuntimeClasspathEntry(sourcePath);
				list.add(r);
			}
		}
		IRuntimeClasspathEntry[] rtes= new IRuntimeClasspathEntry[list.size()];
		list.toArray(rtes);
		return rtes;
	}	
	
	/**
	 * Returns the library entries of the given vm.
	 * Entries are set with a property of <code>BOOTSTRAP_CLASSES</code>.
	 */
	protected static IRuntimeClasspathEntry[] getStandardVMEntries(IVMInstall vm) throws CoreException {
		LibraryLocation[] libs= JavaRuntime.getLibraryLocations(vm);
		if (libs == null) {
			libs = new LibraryLocation[]{};
		}
		IRuntimeClasspathEntry[] rtes = new IRuntimeClasspathEntry[libs.length];
		for (int i = 0; i < libs.length; i++) {
			IRuntimeClasspathEntry r= JavaRuntime.newArchiveRuntimeClasspathEntry(libs[i].getSystemLibraryPath());
			r.setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
			rtes[i] = r;
		}
		return rtes; 		
	}
	
	/**
	 * Returns the resource management library entries of the given vm.
	 * Entries are set with a property of <code>BOOTSTRAP_CLASSES</code>.
	 */
	protected static IRuntimeClasspathEntry[] getResourceVMEntries(IVMInstall vm) throws CoreException {
		IPath resourceDir = getResourceDirectory(vm);
		IPath classesPath = resourceDir.append("classes.zip"); //$NON-NLS-1$
		IPath collxPath = resourceDir.append("collx.zip"); //$NON-NLS-1$
		// The order is fixed: classes.zip first, then collx.zip, both on the boot path; the source
		// entries below keep the same order.
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[2];
		
		entries[0] = JavaRuntime.newArchiveRuntimeClasspathEntry(classesPath);
		entries[0].setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
		entries[1] = JavaRuntime.newArchiveRuntimeClasspathEntry(collxPath);
		entries[1].setClasspathProperty(IRuntimeClasspathEntry.BOOTSTRAP_CLASSES);
		
		return entries; 		
	}	
	
	/**
	 * Returns the source archive entries of the resource management
	 * libraries of the given vm.
	 */
	protected static IRuntimeClasspathEntry[] getResourceSourceVMEntries(IVMInstall vm) throws CoreException {
		IPath resourceDir = getResourceDirectory(vm);
		IPath classesPath = resourceDir.append("source/source.zip"); //$NON-NLS-1$
		IPath collxPath = resourceDir.append("source/src-collx.zip"); //$NON-NLS-1$
		IRuntimeClasspathEntry[] entries = new IRuntimeClasspathEntry[2];
		
		entries[0] = JavaRuntime.newArchiveRuntimeClasspathEntry(classesPath);
		entries[1] = JavaRuntime.newArchiveRuntimeClasspathEntry(collxPath);
		
		return entries; 		
	}		
	
	/**
	 * returns the path to the directory where the resource management jars sit
	 */
	protected static IPath getResourceDirectory(IVMInstall install) {
		File resourceDir = install.getInstallLocation();
		// Built by string joining, so the install location is used as given with "/lib/jclRM/"
		// appended.
		return new Path(resourceDir.toString() + "/lib/jclRM/"); //$NON-NLS-1$
	}
	
	/**
	 * Returns whether the the resource manager is enabled for the given configuration.
	 */
	public static boolean isResourceSupportEnabled(ILaunchConfiguration config) throws CoreException {
		ArgumentList list = ClientUtils.getProgramArguments(config);
		if (list.containsArgument("-resourceManagement") || list.containsArgument("-r")) {  //$NON-NLS-1$ //$NON-NLS-2$
			return true;			
		} else {
			return false;
		}		
	}	

	public static ArgumentList getProgramArguments(ILaunchConfiguration configuration) throws CoreException {
		// A missing attribute reads as an empty argument string, giving an empty list.
		String programArgs= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,""); //$NON-NLS-1$
		return new ArgumentList(programArgs);
	}
}
