package org.eclipse.jdt.launching.j9;

/**
 * Launch configuration attributes of the device VM launching plug-in.
 */
public interface IJ9LaunchConfigurationConstants {

	/**
	 * The attribute keys below are prefixed with this id, so they do not clash with other
	 * plug-ins' attributes.
	 */
	public static final String PLUGIN_ID= "org.eclipse.jdt.launching.j9"; //$NON-NLS-1$

	/** Id of the classpath provider that computes the symbol lookup path (a String). */
	public static final String ATTR_SYMBOL_PATH_PROVIDER= PLUGIN_ID + ".SYMBOL_PATH_PROVIDER"; //$NON-NLS-1$

	/** Whether the default symbol lookup path is used (a boolean, default true). */
	public static final String ATTR_DEFAULT_SYMBOL_PATH= PLUGIN_ID + ".DEFAULT_SYMBOL_PATH"; //$NON-NLS-1$

	/** The symbol lookup path, as runtime classpath entry mementos (a List of String). */
	public static final String ATTR_SYMBOL_PATH= PLUGIN_ID + ".SYMBOL_PATH"; //$NON-NLS-1$

	/** VM specific attribute: run the program from its built archive (a "true"/"false" String). */
	public static final String ATTR_EXECUTE_FROM_ARCHIVE= PLUGIN_ID + ".EXECUTE_FROM_ARCHIVE"; //$NON-NLS-1$

	/** VM specific attribute: run the VM with a console (a "true"/"false" String, default true). */
	public static final String ATTR_RUN_AS_CONSOLE= PLUGIN_ID + ".RUN_AS_CONSOLE"; //$NON-NLS-1$
}
