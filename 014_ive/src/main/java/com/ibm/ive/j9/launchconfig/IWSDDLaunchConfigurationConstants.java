package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;

/**
 * Constants for UI and debug.launch classes for J9 and WSDB launch configurations.
 */
public interface IWSDDLaunchConfigurationConstants {
	
	// extension point IDs
	public static final String ID_DEVICE_CLASSPATH_PROVIDER= "com.ibm.ive.j9.launchconfig.deviceClasspathProvider"; //$NON-NLS-1$
	/**
	 * Keys for the source and symbol path provider extension points; they must match the point IDs
	 * declared for this plug-in or no providers are found.
	 */
	public static final String ID_DEVICE_SOURCE_PATH_PROVIDER= "com.ibm.ive.j9.launchconfig.deviceSourcePathProvider"; //$NON-NLS-1$
	public static final String ID_DEVICE_SYMBOL_PATH_PROVIDER= "com.ibm.ive.j9.launchconfig.deviceSymbolPathProvider"; //$NON-NLS-1$
		
	// VM Application type for main class
	public static final String MAINCLASS_APPLICATION_TYPE = "javamain"; //$NON-NLS-1$
	
	/**
	 * Launch configuration attribute keys; renaming one leaves values stored under the old key
	 * unread in saved configurations.
	 */
	public static final String ATTR_DEVICE = "com.ibm.ive.j9.DEVICE"; //$NON-NLS-1$
	public static final String ATTR_LAUNCH_ELEMENT = "com.ibm.ive.j9.LAUNCHELEMENT"; //$NON-NLS-1$
	public static final String ATTR_FINDER_ID = "com.ibm.ive.j9.FINDER"; //$NON-NLS-1$
	// additional arguments to pass to the VM (not the app)
	public static final String ATTR_ADDITIONAL_VM_ARGS = "com.ibm.ive.j9.ADDITIONAL_VM_ARGS"; //$NON-NLS-1$
	
	// the platform for the current launch configuration
	public static final String ATTR_PLATFORM = "com.ibm.ive.j9.PLATFORM"; //$NON-NLS-1$
	
	// keys used to identify Profiler launch attributes
	public static final String ATTR_PROFILER_LAUNCH_TYPE = "com.ibm.ive.j9.PROFILER_LAUNCH_TYPE"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_LAUNCH_LOCAL = "com.ibm.ive.j9.PROFILER_LAUNCH_LOCAL"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_LAUNCH_NET = "com.ibm.ive.j9.PROFILER_LAUNCH_NET"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_LAUNCH_IMPORT = "com.ibm.ive.j9.PROFILER_LAUNCH_IMPORT"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_PRECOMPILE_BY_GAIN = "com.ibm.ive.j9.PROFILER_PRECOMPILE_BY_GAIN"; //$NON-NLS-1$
	/**
	 * Default gain threshold for precompilation, stored as an int rather than a string like the
	 * other profiler defaults.
	 */
	public static final int ATTR_PROFILER_DEFAULT_PRECOMPILE_BY_GAIN = 95;
	public static final String ATTR_PROFILER_INLINE_HOT_CALL_SITES = "com.ibm.ive.j9.PROFILER_INLINE_HOT_CALL_SITES"; //$NON-NLS-1$
	public static final int ATTR_PROFILER_DEFAULT_INLINE_HOT_CALL_SITES = 5;
	public static final String ATTR_PROFILER_LAUNCH_CONFIGURATION = "com.ibm.ive.j9.PROFILER_LAUNCH_CONFIGURATION"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_MODE = "com.ibm.ive.j9.PROFILER_MODE"; //$NON-NLS-1$
	/**
	 * These two option labels come from the plug-in's translated strings, so the stored profiler
	 * mode differs between locales; compare against these constants, never against literal text.
	 */
	public static final String ATTR_PROFILER_MODE_OPT1 = J9Plugin.getString("IWSDDLaunchConfigurationConstants.CPU_Profiling_1"); //$NON-NLS-1$
	public static final String ATTR_PROFILER_MODE_OPT2 = J9Plugin.getString("IWSDDLaunchConfigurationConstants.CPU_and_Call_Site_Profiling_2"); //$NON-NLS-1$
	/**
	 * The default mode is the first option, CPU profiling only.
	 */
	public static final String ATTR_PROFILER_DEFAULT_MODE = ATTR_PROFILER_MODE_OPT1;
	public static final String ATTR_PROFILER_SAMPLE_PERIOD = "com.ibm.ive.j9.PROFILER_SAMPLE_PERIOD"; //$NON-NLS-1$
	/**
	 * Sample period and port defaults are strings, so they can be written straight into string
	 * attributes.
	 */
	public static final String ATTR_PROFILER_DEFAULT_SAMPLE_PERIOD = "1"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_START_TRACE = "com.ibm.ive.j9.PROFILER_START_TRACE"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_VERBOSE_TRACE = "com.ibm.ive.j9.PROFILER_VERBOSE_TRACE"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_SMALL_APP = "com.ibm.ive.j9.PROFILER_SMALL_APP"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_PORT = "com.ibm.ive.j9.PROFILER_PORT"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_DEFAULT_PORT = "6000"; //$NON-NLS-1$
	public static final String ATTR_PROFILER_RETRIEVAL_FILENAME = "com.ibm.ive.j9.PROFILER_RETRIEVAL_FILENAME"; //$NON-NLS-1$

	/**
	 * Default name of the profiler output file.
	 */
	public static final String DEFAULT_OUTPUT_FILE_NAME = "out.fdo"; //$NON-NLS-1$
	// output directory for profiler JXE link defaults to the directory of the JXE file
	public static final String OUTPUT_FILE_DIRECTORY = "{{jxeLink.current.file.dir}}"; //$NON-NLS-1$

	/**
	 * Status code for internal errors.
	 */
	public static final int INTERNAL_ERROR = 150;
	
	/**
	 * The first two names apply before 2.2; from 2.2 on, the later names are used, and for these
	 * the library name equals its directory name.
	 */
	public static final String MIDP_JCL_NAME = "jclMidp"; //$NON-NLS-1$
	public static final String MIDPNG_JCL_NAME = "jclMidpNG"; //$NON-NLS-1$
	public static final String MIDP_JCL_NAME_2_2_AND_LATER = "midp10"; //$NON-NLS-1$
	public static final String MIDPNG_JCL_NAME_2_2_AND_LATER = "midp20"; //$NON-NLS-1$
	public static final String MIDP_JCL_DIR_NAME_2_2_AND_LATER = "midp10"; //$NON-NLS-1$
	public static final String MIDPNG_JCL_DIR_NAME_2_2_AND_LATER = "midp20"; //$NON-NLS-1$
	
}
