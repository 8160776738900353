package com.ibm.ive.wince.deviceconfig;

import com.ibm.ive.wince.WinCEPlugin;

/**
 * Interface for common constants which are shared by classes in this package.
 * 
 */
public interface IWinCEDeviceConfigurationConstants {
    
    /**
     * Resolved once, when the interface is first loaded, so the plugin's bundle must be reachable
     * by then or the name stays "!wince.WinCE_Handheld_1!".
     */
    public static final String WINCE_DEVICE_TYPE_NAME = WinCEPlugin.getString("wince.WinCE_Handheld_1"); //$NON-NLS-1$
    public static final String WINCE_DEVICE_TYPE_ID = WinCEPlugin.PLUGIN_ID + ".WinCEHandheld"; //$NON-NLS-1$
    /**
     * Holds two comma-separated short names that are passed to getPlatforms as one string.
     */
    public static final String PLATFORM_SHORTNAME_POCKETPC_ARM = "pocketpcarm,ppcarm"; //$NON-NLS-1$ 

    // device configuration attribute names
    public static final String ATTR_RUNTIME = "wince.runtime"; //$NON-NLS-1$
    public static final String ATTR_APPLICATION = "wince.application";  //$NON-NLS-1$
    public static final String ATTR_SHORTCUT = "wince.shortcut";  //$NON-NLS-1$
 
}
