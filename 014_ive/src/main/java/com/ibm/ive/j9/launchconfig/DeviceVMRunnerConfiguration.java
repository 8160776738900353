package com.ibm.ive.j9.launchconfig;

import java.util.Map;

import org.eclipse.jdt.internal.launching.LaunchingMessages;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

/**
 * Launch settings for a launchable, from which a
 * VMRunnerConfiguration can be created.
 */
public class DeviceVMRunnerConfiguration {
	
	/**
	 * The class to launch starts as an empty string rather than null.
	 */
	private static final String EMPTY_STRING = "";//$NON-NLS-1$
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private ILaunchable fLaunchable;
	private String fClassToLaunch = EMPTY_STRING;
	private String[] fVMArgs;
	private String[] fProgramArgs;
	private String[] fClassPath;
	private String[] fBootClassPath;
	private String fWorkingDirectory;
	private Map fVMSpecificAttributesMap;
	
	/*(non-java doc) 
	 * Creates a simple VMRunner configuration  
	 */
	public VMRunnerConfiguration getVMConfiguration() {
		// All fields are passed through as they are, except that null arguments are
		// turned into empty arrays by the getters.
		VMRunnerConfiguration newConfig = 
			new VMRunnerConfiguration(fClassToLaunch, fClassPath);	
		newConfig.setBootClassPath(fBootClassPath);
		newConfig.setVMArguments(getVMArguments());
		newConfig.setProgramArguments(getProgramArguments());
		newConfig.setWorkingDirectory(fWorkingDirectory);
		newConfig.setVMSpecificAttributesMap(fVMSpecificAttributesMap);
		return newConfig;	
	}
	public ILaunchable getLaunchable() {
		return fLaunchable;
	}

	public void setLaunchable(ILaunchable launchable) {
		this.fLaunchable = launchable;
	}

	/**
	 * Sets the attributes map specific to the 
	 * vm to launch for this configuration.
	 * 
	 * @param map
	 */
	public void setVMSpecificAttributesMap(Map map) {
		fVMSpecificAttributesMap= map;
	}
	
	/**
	 * Sets the arguments that will be passed to the
	 * VM for this configuration.
	 * 
	 * @param args VM arguments
	 * @throws IllegalArgumentException if args is null
	 */
	public void setVMArguments(String[] args) {
		// Null is rejected so getVMArguments falls back to the empty array only while the
		// arguments were never set.
		if (args == null) {
			throw new IllegalArgumentException(LaunchingMessages.vmRunnerConfig_assert_vmArgsNotNull); //$NON-NLS-1$
		}
		fVMArgs= args;
	}	
	
	/**
	 * Sets the argument that will be passed to the
	 * class to launch for this configuration.
	 * 
	 * @param args program arguments
	 * @throws IllegalArgumentException if args is null
	 */
	public void setProgramArguments(String[] args) {
		// Null is rejected in the same way as for the VM arguments.
		if (args == null) {
			throw new IllegalArgumentException(LaunchingMessages.vmRunnerConfig_assert_programArgsNotNull); //$NON-NLS-1$
		}
		fProgramArgs= args;
	}
	
	/*(non-java doc)
	 * Sets the boot class path of this configuration */
    public void setBootClassPath(String[] bootClassPath) {
        fBootClassPath= bootClassPath;
    }	
    /**
     * Returns the attributes map specific to the 
     * vm to launch for this configuration.
     * @return the VM specific attributes map
     */
    public Map getVMSpecificAttributesMap() {
		return fVMSpecificAttributesMap;
	}
    
	/**
	 * Returns the class to launch for this configuration
	 * 
	 * @return the class to launch
	 */
	public String getClassToLaunch() {
		return fClassToLaunch;
	}
	
	/**
	 * Returns the class path of this configuration
	 * 
	 * @return the class path
	 */
	public String[] getClassPath() {
		return fClassPath;
	}
		
	/**
	 * Returns the boot class path of this configuration
	 * 
	 * @return the boot class path
	 */
	public String[] getBootClassPath() {
	    return fBootClassPath;
	}
	
	/**
	 * Returns the VM arguments for this configuration
	 * 
	 * @return the VM arguments.
	 * An empty array is returned if no VM arguments are specified.
	 */
	public String[] getVMArguments() {
		// One shared empty array is returned, so callers must not change it.
		if (fVMArgs == null) {
			return EMPTY_STRING_ARRAY;
		}
		return fVMArgs;
	}
	
	/**
	 * Returns the program arguments for this configuration
	 * 
	 * @return the program arguments.
	 * An empty array is returned if no program arguments are specified.
	 */
	public String[] getProgramArguments() {
		if (fProgramArgs == null) {
			return EMPTY_STRING_ARRAY;
		}
		return fProgramArgs;
	}
	
	/**
	 * Sets the working directory of this configuration.
	 * 
	 * @param path the directory location, or <code>null</code> if the
	 *  working directory is the default working directory.
	 */
	public void setWorkingDirectory(String path) {
		fWorkingDirectory= path;
	}

	/**
	 * Returns the working directory of this configuration.
	 * 
	 * @return the working directory, or <code>null</code> if the
	 *  default working directory is used.
	 */
	public String getWorkingDirectory() {
		return fWorkingDirectory;
	}
	
	/**
	 * Sets the class that this configuration will launch
	 * 
	 * @param classToLaunch the class to launch
	 */
	public void setClassToLaunch(String classToLaunch) {
		fClassToLaunch = classToLaunch;
	}

	/**
	 * Sets the class path of this configuration
	 * 
	 * @param classPath
	 */
	public void setClassPath(String[] classPath) {
		fClassPath= classPath;
	}
}
