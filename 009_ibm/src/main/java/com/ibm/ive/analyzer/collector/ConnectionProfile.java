package com.ibm.ive.analyzer.collector;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * This class defines a connection profile for
 * a particular connection method.  It is only
 * used to temporary store the profile information
 * for further processing.
 */
public class ConnectionProfile implements IAnalyzerConstants {
    /**
     * Persisted under the key constants below; each field's default comes from initialize().
     */
    private boolean activeConnection;
    private int connectTimeout;
    private int protocol;
    private int localPort;
    private String targetName;
    private int targetPort;
    /**
     * These key strings name the entries in the stored dialog settings, so renaming one orphans
     * values already saved under the old name.
     */
    public final static String CONNECTION_PROFILE_ACTIVE_CONNECTION = "activeConnection"; //$NON-NLS-1$
    public final static String CONNECTION_PROFILE_CONNECT_TIMEOUT = "connectTimeout";     //$NON-NLS-1$
    public final static String CONNECTION_PROFILE_PROTOCOL = "protocol";     //$NON-NLS-1$
    public final static String CONNECTION_PROFILE_LOCAL_PORT = "localPort";       //$NON-NLS-1$
    public final static String CONNECTION_PROFILE_TARGET_NAME = "targetName";       //$NON-NLS-1$
    public final static String CONNECTION_PROFILE_TARGET_PORT = "targetPort";       //$NON-NLS-1$
    
    /**
     * Constructor for ConnectionProfile
     */
    public ConnectionProfile() {
        // Defaults are set here so a profile is usable before any settings are restored.
        initialize();
    }

    /**
     * Initialize the connection profile
     */
    public void initialize() {
        // These values are the fallbacks for any setting that is missing or unreadable when
        // restoring.
        protocol = 1;
        activeConnection = false;
        localPort = 4821;
        targetName = "127.0.0.1"; //$NON-NLS-1$
        targetPort = 4820;
        connectTimeout = 5;
    }

    /**
     * @return The connect timeout
     */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @return The local port.
     */
    public int getLocalPort() {
        return localPort;
    }

    /**
     * @return The target name 
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * @return The target port
     */
    public int getTargetPort() {
        return targetPort;
    }

    /**
     * @return The communications protocol.
     */
    public int getProtocolId() {
        return protocol;
    }

    /**
     * @return true if the connection is an active connection,
     * false if it is a passive one.
     */
    public boolean isActiveConnection() {
        return activeConnection;
    }

    /**
     * Set or clear the connection from being active.
     */
    public void isActiveConnection(boolean state) {
        // Setter despite its "is" name; it shares the name with the getter and differs only by the
        // boolean parameter.
        activeConnection = state;
    }

    /**
     * Set the timeout for the connection.
     */
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Set the local port (When establishing an, 
     * active connection).
     */
    public void setLocalPort(int port) {
        localPort = port;
    }

    /**
     * Set the target name.
     */
    public void setTargetName(String target) {
        targetName = target;
    }

    /**
     * Set the target port (When establishing an,
     * active connection).
     */
    public void setTargetPort(int port) {
        targetPort = port;
    }

    /**
     * Set the protocol type.
     */
    public void setProtocolId(int type) {
        protocol = type;
    }
    
    /**
     * Restore the connection profile settings from
     * the specified dialog settings.  The dialog settings 
     * need to have a section for this class.
     */
    public void restoreFrom(IDialogSettings dialogSettings) {
        // Resetting first means a key absent from the settings falls back to its default instead
        // of keeping a value from an earlier restore.
        initialize();
        // Restore the simple settings.
        if (dialogSettings.get(CONNECTION_PROFILE_ACTIVE_CONNECTION) != null)
            activeConnection = dialogSettings.getBoolean(CONNECTION_PROFILE_ACTIVE_CONNECTION);
        // A missing or non-numeric value makes getInt throw NumberFormatException; it is ignored
        // so the default set by initialize() stays in place.
        try {
            connectTimeout = dialogSettings.getInt(CONNECTION_PROFILE_CONNECT_TIMEOUT);
        } catch (NumberFormatException e) {
        }
        try {
            protocol = dialogSettings.getInt(CONNECTION_PROFILE_PROTOCOL);
        } catch (NumberFormatException e) {
        }
        try {
            localPort = dialogSettings.getInt(CONNECTION_PROFILE_LOCAL_PORT);
        } catch (NumberFormatException e) {
        }
        try {
            targetPort = dialogSettings.getInt(CONNECTION_PROFILE_TARGET_PORT);
        } catch (NumberFormatException e) {
        }
        // Only a stored name replaces the default, so the target name never becomes null through
        // restoring.
        if (dialogSettings.get(CONNECTION_PROFILE_TARGET_NAME) != null)
            targetName = dialogSettings.get(CONNECTION_PROFILE_TARGET_NAME);
    }

    /**
     * Restores the connection profile from the settings of 
     * the plugin that was previous stored for this class. 
     */
    public void restoreSettings() {
        // Settings live in a section keyed by this class's fully qualified name, which must match
        // the one used by storeSettings().
        restoreFrom(AnalyzerPlugin.getDefault().getDialogSettings(getClass().getName()));
    }
    
    /**
     * Saves the connection profile settings into
     * the specified dialog settings.
     */
    public void storeIn(IDialogSettings dialogSettings) {
        // Store the simple settings.
        dialogSettings.put(CONNECTION_PROFILE_ACTIVE_CONNECTION, activeConnection);
        // Numbers are stored as text; restoreFrom parses them back with getInt.
        dialogSettings.put(CONNECTION_PROFILE_CONNECT_TIMEOUT, connectTimeout);
        dialogSettings.put(CONNECTION_PROFILE_PROTOCOL, protocol);
        dialogSettings.put(CONNECTION_PROFILE_LOCAL_PORT, localPort);
        dialogSettings.put(CONNECTION_PROFILE_TARGET_NAME, targetName);
        dialogSettings.put(CONNECTION_PROFILE_TARGET_PORT, targetPort);
    }

    /**
     * Store the current state of the connection profile
     * into the settings for the plugin. 
     * This state will remain persistent with the plugin.
     */
    public void storeSettings() {
        // Uses the same section name as restoreSettings(), so a store followed by a restore
        // round-trips every field.
        storeIn(AnalyzerPlugin.getDefault().getDialogSettings(getClass().getName()));
    }

}
