package com.ibm.ive.wince;

/**
 * Help context ids for the WinCE plugin UI.
 */
public interface IWinCEPluginHelpIds {
    // Use a prefix to eliminate namespace conflicts with other plug-ins
    public static final String PREFIX = "com.ibm.ive.wince."; //$NON-NLS-1$
    
}
