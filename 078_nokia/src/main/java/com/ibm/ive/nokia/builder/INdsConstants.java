/*
 * Names the preference key holding the Nokia Developer's Suite directory and the jars under it
 * that DeployRunner puts on the deployer's classpath.
 */
package com.ibm.ive.nokia.builder;

public interface INdsConstants {
    public static final String NDS_PROPERTIES = "nds.properties"; //$NON-NLS-1$
    public static final String NDSPATH_DEFAULT = "C:/Nokia/Tools/Nokia_Developers_Suite_for_J2ME"; //$NON-NLS-1$
    public static final String NDS_PATH_PREF = "ndsPath"; //$NON-NLS-1$
    public static final String[] NDS_JARS = { "bin/NDS_MIDPToolSet.jar", "bin/modules/NDS_CompDeviceDeployment.jar" }; //$NON-NLS-1$ //$NON-NLS-2$
}
