/*
 * Edits the bundle server a client launch connects to (host, port and web app) and the initial
 * user ID, password and station ID to log in with. All of these are kept as entries in one
 * properties map attribute of the launch configuration. initializeFrom copies them into the
 * widgets, and performApply writes them back. The host, port and web app combos offer choices
 * taken from the servers known to BundleServerCore, each one narrowed by the fields before it. A
 * change to any of these three starts a delayed background thread that looks up a matching server
 * and posts its user and station IDs back to the UI thread.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IStation;
import com.ibm.ive.eccomm.bde.server.IUser;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Launch configuration subtab used to specify the attributes that pertain
 * to the bundle server to connect to and the initial user and station to
 * log in.
 */
public class ClientServerSubtab extends AbstractClientSubtab {
    protected Table serverTable;
    protected Table userTable;
    protected Table stationTable;

    protected Combo hostnameCombo;
    protected Combo portCombo;
    protected Combo webappCombo;
    protected Combo userIdCombo;
    protected Text  userPasswordText;
    protected Combo stationCombo;

    /**
     * The background query started last; updateUserAndStationCombos cancels it before it starts a
     * new one.
     */
    protected UpdaterThread updater;
    
    /**
     * A flag that avoids recursive call-back loops<br>
     * If this flag is <code>true</code> then the tab
     * will not attempt to update the launch configuration
     * dialog.
     */
    protected boolean updatingCombo = false;
    
    /**
     * Horizontal indent, in pixels, applied to every field label by createNewLabel.
     */
    private static int STANDARD_INDENT = 10;
    /**
     * Delay before a query is sent to the server; an edit made within this window cancels the
     * sleeping thread, so a burst of keystrokes leads to only one server query.
     */
    private static int UPDATE_TIMEOUT = 250; // ms
    
    /**
     * Runs off the UI thread, so every widget change it makes is posted through Display.asyncExec
     * rather than made directly.
     */
    static class UpdaterThread extends Thread {
        protected String host;
        protected int port;
        protected String webapp;
        protected boolean done;
        final ClientServerSubtab subtab;
        
        public UpdaterThread(ClientServerSubtab subtab, String host, String port, String webapp) 
        {
            super(CDSClientMessages.getString("ClientServerSubtab.UpdaterThread_1")); //$NON-NLS-1$
            this.subtab = subtab;
            this.host = host;
            // A port that is not a number becomes -1; the thread still runs and compares -1
            // against each server's port.
            try {
            	this.port = Integer.parseInt (port);
            } catch (NumberFormatException e) {
            	this.port = -1;
            }
            this.webapp = webapp;
            done = false;
        }
        public void run() 
        {
            // cancel() interrupts this sleep, so a query replaced during the delay exits here
            // without contacting any server.
            try {
                Thread.sleep (UPDATE_TIMEOUT); // sleep for 250ms
            } catch (InterruptedException e) {
                return; // if we're done, just exit
            }
            
            // Search through the provided servers to attempt to
            // find a bundle server that matches the given parameters.
            IBundleServer validServer = null;
            IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
            // The loop also stops as soon as cancel() sets done, even partway through the server
            // list.
            for (int i = 0; i < servers.length && done == false; i++) {
                IBundleServer server = servers[i];
                // A server matches only when host, port and web app all equal the typed values
                // exactly, with case and spacing counted.
                if (server.getHost().equals (host) &&
                    server.getPort() == port &&
                    server.getWebApp().equals (webapp))
                {
                    // This appears to be a valid server specified by the user,
                    // query it for users, then for its stations.
                    try {
                        IUser[] userList = server.listUsers();
                        // validServer is set only after listUsers succeeds; if it throws
                        // BundleException the loop moves on to the next matching server.
                        validServer = server; // Note: we might not have a station list, but this is closest to valid that we can get.
                        final ArrayList users = new ArrayList (userList.length);
                        for (int j = 0; j < userList.length; j++) {
                             IUser user = userList [j];
                             users.add (user.getID());
                        }
                        // The runnable runs later on the UI thread, and by then the combo may be
                        // disposed, which updateCombo checks for.
                        Display.getDefault().asyncExec (new Runnable() {
                            public void run() {
		                        subtab.updateCombo (subtab.userIdCombo, users);
                            }
                        });
                        // Only the first server that returns a user list is used; any later
                        // servers with the same host, port and web app are not queried.
                        break;
                    } catch (BundleException e) {
                        // No users... so no stations...
                        // Do nothing
                    }
                }
            }
            // A cancelled query also skips the station lookup, so the newer query fills the
            // station combo instead.
            if (done) {
                return;
            }
            
            updateStationCombo (validServer);
        }
        /**
         * Does nothing when no server listed its users, and also when listStations throws; the
         * station combo keeps its old items in both cases.
         */
        protected void updateStationCombo (final IBundleServer validServer)
        {
            if (validServer != null) {
                try {
                	IStation[] stationList = validServer.listStations();
                    final ArrayList stations = new ArrayList (stationList.length);
                    for (int j = 0; j < stationList.length; j++) {
                        IStation station = stationList [j];
                        stations.add (station.getID());
                    }
                    Display.getDefault().asyncExec (new Runnable() {
                        public void run() {
		                    subtab.updateCombo (subtab.stationCombo, stations);
                        }
	                });
                } catch (BundleException e) {
                    // No stations... do nothing
                }
            }
        }

        /**
         * Setting done covers a thread past its sleep, which then stops at its next loop check;
         * the interrupt covers a thread still sleeping.
         */
        public void cancel() {
            done = true;
            interrupt();
        }
    }
    
    /**
     * Builds a two-column grid with a label on the left and its field on the right. The modify
     * listeners chain the fields. A host change refills the port choices, a port change refills
     * the web app choices, and each of the three starts a user and station query. The user,
     * password and station fields only ask the dialog to refresh.
     */
    public void createControl(Composite parent) {
        Composite control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;  
        control.setLayout(layout);
        
        // Host name section
        createSectionLabel (CDSClientMessages.getString("ClientPreferencePage.label.server"), control); //$NON-NLS-1$
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.Hostname_2"), control); //$NON-NLS-1$
        hostnameCombo = new Combo (control, SWT.NONE);
        hostnameCombo.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
        hostnameCombo.addModifyListener (new ModifyListener() {
            public void modifyText (ModifyEvent e) {
                updatePortCombo();
                updateUserAndStationCombos();
                updateLaunchConfigurationDialog(); 
            }
        });
        // The host list is filled once, here. The port and web app lists are filled later by the
        // listeners above as the user types.
        updateHostnameCombo();
        
        // Port number section
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.Port_3"), control); //$NON-NLS-1$
        portCombo = new Combo (control, SWT.NONE);
        portCombo.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
        portCombo.addModifyListener (new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateWebappCombo();
                updateUserAndStationCombos();
                updateLaunchConfigurationDialog();
            }
        });
        
        // Webapp setting
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.Webapp_4"), control); //$NON-NLS-1$
        webappCombo = new Combo (control, SWT.NONE);
        webappCombo.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
        webappCombo.addModifyListener (new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateUserAndStationCombos();
                updateLaunchConfigurationDialog();
            }
        });


        // User
        createSectionLabel (CDSClientMessages.getString("ClientPreferencePage.label.user"), control); //$NON-NLS-1$
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.ID_5"), control); //$NON-NLS-1$
        userIdCombo = new Combo(control, SWT.NONE); 
        userIdCombo.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
        userIdCombo.addModifyListener (new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateLaunchConfigurationDialog();
            }
        });

        
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.Password_6"), control); //$NON-NLS-1$
        userPasswordText = new Text (control, SWT.BORDER);
        // Masks the password as it is typed. The value is still stored as plain text by
        // performApply.
        userPasswordText.setEchoChar ('*');
        userPasswordText.addModifyListener (new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateLaunchConfigurationDialog();
            }
        });
        userPasswordText.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));

        // Station
        createSectionLabel (CDSClientMessages.getString("ClientPreferencePage.label.station"), control); //$NON-NLS-1$
        createNewLabel (CDSClientMessages.getString("ClientServerSubtab.ID_7"), control); //$NON-NLS-1$
        stationCombo = new Combo(control, SWT.NONE); 
        stationCombo.setLayoutData (new GridData (GridData.FILL_HORIZONTAL));
        stationCombo.addModifyListener (new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateLaunchConfigurationDialog();
            }
        });

        setControl(control);
    }
    /**
     * Update the launch configuration dialog.
     */
    protected void updateLaunchConfigurationDialog() {
        // Suppressed while updateCombo repopulates a combo, so that filling in choices is not
        // reported to the dialog as a user edit.
        if (updatingCombo) {
            return;
        }
        super.updateLaunchConfigurationDialog();
    }
    
    /**
     * Adds a spacer row and then a label spanning both grid columns to start each section (server,
     * user, station).
     */
    protected void createSectionLabel(String string, Composite control) {
        int columns = 2;
        createSpacer(control, columns);
        Label label = new Label(control, SWT.NONE);
        label.setText (string);
        GridData gd = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = columns;
        label.setLayoutData (gd);
    }
    protected void createNewLabel(String name, Composite parent) {
        Label label = new Label (parent, SWT.NONE);
        label.setText (name);
        GridData gd = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
        // Indents field labels relative to section labels.
        gd.horizontalIndent = STANDARD_INDENT;
        label.setLayoutData (gd);
    }
    /**
     * Starts a delayed background update of the user and station combo
     * boxes, cancelling any pending one, so that quick changes to the
     * target host do not each trigger an expensive server query.
     */
    protected void updateUserAndStationCombos () {
        // The host combo is filled before the port and web app combos exist, so its listener can
        // run while they are still null.
        if (hostnameCombo == null || hostnameCombo.isDisposed()) {
            return;
        }
        if (portCombo == null || portCombo.isDisposed()) {
            return; 
        }
        if (webappCombo == null || webappCombo.isDisposed()) {
            return; 
        }
        // Cancelled first, even when the new fields turn out to be empty, so an older query stops
        // at its next check.
        if (updater != null) {
            updater.cancel();
        }
        String host = hostnameCombo.getText();
        String port = portCombo.getText();
        String webapp = webappCombo.getText();
        // With all three fields empty no query is started, and the user and station lists keep
        // their current items.
        if (host.length() == 0 && port.length() == 0 && webapp.length() == 0) {
            return;
        }
        updater = new UpdaterThread (this, host, port, webapp);
        updater.start();
    }

    /**
     * Replaces the combo's choices but restores the text shown before, so a value the user typed
     * stays even if it is not among the new entries. The entries must all be Strings.
     * updatingCombo stays true throughout so that changes made here are not passed on to the
     * dialog as user edits.
     */
    protected void updateCombo(final Combo combo, Collection entries) {
        if (combo == null || combo.isDisposed()) {
            return;
        }
        updatingCombo = true;
        final String prev = combo.getText();
        combo.removeAll();
    
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            String entry = (String) iter.next();
            combo.add(entry);
        }
        combo.setText(prev);
        updatingCombo = false;
    }
    /**
     * Update the combo box of available hosts.
     */
    protected void updateHostnameCombo()
    {
        IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
        // A set, because several servers can share a host and the host should appear once; the
        // order of the choices is not kept.
        HashSet hostnameSet = new HashSet (servers.length);
        for (int i = 0; i < servers.length; i++) {
            hostnameSet.add (servers[i].getHost());
        }
        updateCombo (hostnameCombo, hostnameSet);
    }

    /**
     * Update the combo box of available ports
     */
    protected void updatePortCombo() {
        if (hostnameCombo == null || hostnameCombo.isDisposed()) {
            return;
        }
        String testHost = hostnameCombo.getText();
        // An empty host leaves the port choices unchanged rather than clearing them.
        if (testHost.length() == 0) {
            return;
        }

        IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
        HashSet portSet = new HashSet (servers.length);
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].getHost().equals (testHost)) {
                // Ports are added as strings, and the set removes duplicates. For example, two
                // servers on host "a" with port 80 give the single choice "80".
                portSet.add (Integer.toString (servers[i].getPort()));
            }
        }
        updateCombo (portCombo, portSet);
    }

    /**
     * Update the combo box of available webapps
     */
    protected void updateWebappCombo() {
        if (hostnameCombo == null || hostnameCombo.isDisposed()) {
            return;
        }
        String testHost = hostnameCombo.getText();
        if (testHost.length() == 0) {
            return;
        }

        if (portCombo == null || portCombo.isDisposed()) {
            return;
        }
        String testPortString = portCombo.getText();
        if (testPortString.length() == 0) {
            return;
        }
        int testPort;
        // A port that does not parse leaves the web app choices as they were.
        try {
        	testPort = Integer.parseInt (testPortString);
        } catch (NumberFormatException e) {
        	return;
        }
        
        IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
        HashSet webappSet = new HashSet (servers.length);
        for (int i = 0; i < servers.length; i++) {
            if (servers[i].getHost().equals (testHost)
                    && servers[i].getPort() == testPort) 
            {
                webappSet.add (servers[i].getWebApp());
            }
        }
        updateCombo (webappCombo, webappSet);
    }

    /**
     * Left empty; no defaults are written by this tab.
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
    }
    public void initializeFrom(ILaunchConfiguration configuration) {
        try {
            // Every value lives inside this one map-valued attribute; a configuration without it
            // yields an empty Properties, so every field keeps its current text.
            Map propertiesMap = configuration.getAttribute ("com.ibm.ive.eccomm.bde.client.launching.properties", new Properties()); //$NON-NLS-1$
            String server = (String) propertiesMap.get ("com.ibm.osg.smf.bd.server"); //$NON-NLS-1$
            if (server != null) {
                // The server entry has the form "host:port" (see performApply); ClientUtils splits
                // it. For example, "srv:8080" sets the host to "srv" and the port to "8080".
                hostnameCombo.setText (ClientUtils.getHostname(server));
                portCombo.setText (Integer.toString(ClientUtils.getPortNumber(server)));
            }
            // Each entry missing from the map leaves its widget untouched.
            String webapp = (String) propertiesMap.get ("com.ibm.osg.smf.bd.server.webappname"); //$NON-NLS-1$
            if (webapp != null) {
            	webappCombo.setText (webapp);
            }
            String initialUser = (String) propertiesMap.get ("com.ibm.osg.smf.bd.initialUser"); //$NON-NLS-1$
            if (initialUser != null) {
                userIdCombo.setText (initialUser);
            }
            String password = (String) propertiesMap.get ("com.ibm.osg.smf.bd.initialUserPassword"); //$NON-NLS-1$
            if (password != null) {
                userPasswordText.setText (password);
            }
            
            String stationID = (String) propertiesMap.get ("com.ibm.osg.smf.stationid"); //$NON-NLS-1$
            if (stationID != null) {
                stationCombo.setText (stationID);
            }
        } catch (CoreException exp) {
            // Fields restored before the failure keep their new values; the error is only logged,
            // not shown on the page.
            CDSPlugin.log (new Status (IStatus.ERROR, CDSPlugin.getPluginId(), 0, 
                    CDSClientMessages.getString("ClientServerSubtab.Error_occured_restoring_SMF_server_launch_configuration_page_8"),  //$NON-NLS-1$
                    exp)); 
        }
    }
    public void performApply(ILaunchConfigurationWorkingCopy configuration2) {            
        ILaunchConfigurationWorkingCopy wc = configuration2;
        try {
            // The properties map is edited in place and then written back with setAttribute in
            // this method.
            Map propertiesMap = wc.getAttribute ("com.ibm.ive.eccomm.bde.client.launching.properties", new Properties()); //$NON-NLS-1$
            
            // Joined without validation; for example, host "srv" and port "8080" are stored as
            // "srv:8080", and an empty port gives "srv:".
            String serverString = hostnameCombo.getText() + ":" + portCombo.getText(); //$NON-NLS-1$
            propertiesMap.put ("com.ibm.osg.smf.bd.server", serverString); //$NON-NLS-1$
            propertiesMap.put ("com.ibm.osg.smf.bd.server.webappname", webappCombo.getText()); //$NON-NLS-1$
            propertiesMap.put ("com.ibm.osg.smf.bd.initialUser", userIdCombo.getText()); //$NON-NLS-1$
            propertiesMap.put ("com.ibm.osg.smf.bd.initialUserPassword", userPasswordText.getText()); //$NON-NLS-1$
            propertiesMap.put ("com.ibm.osg.smf.stationid", stationCombo.getText()); //$NON-NLS-1$
            // Storing the map again is what records the edits in the working copy.
            wc.setAttribute ("com.ibm.ive.eccomm.bde.client.launching.properties", propertiesMap); //$NON-NLS-1$
        } catch (CoreException exp) {
            CDSPlugin.log (new Status (IStatus.ERROR, CDSPlugin.getPluginId(), 0,
                    CDSClientMessages.getString("ClientServerSubtab.Error_occured_saving_SMF_server_launch_configuration_page_10"),  //$NON-NLS-1$
                    exp));
        }
    }
    /**
     * Check that the current fields are valid, this _should_ be an all
     * or nothing deal.
     */
	public boolean isValid(ILaunchConfiguration config) {
	    // Before createControl has run the widgets do not exist, so the tab reports itself
	    // invalid.
	    if (getControl() == null || getControl().isDisposed()) {
	        return false;
	    }
	    // Fields are checked in order host, port, web app, user, station; only the first failure's
	    // message is shown and later fields are not checked.
	    String host = hostnameCombo.getText();
	    String hostError = ValidationUtil.validateHost (host);
	    if (hostError != null) {
	        setErrorMessage (hostError);
	        return false;
	    }
	    String portString = portCombo.getText();
	    String portError = ValidationUtil.validatePort (portString);
	    if (portError != null) {
	        setErrorMessage (portError);
	        return false;
	    }
	    String webappName = webappCombo.getText();
	    String webappError = ValidationUtil.validateWebapp(webappName);
	    if (webappError != null) {
	        setErrorMessage (webappError);
	        return false;
	    }
	    // The user and station only need to be non-empty; the password is not checked at all.
	    if (userIdCombo.getText().length() == 0) {
	        setErrorMessage (CDSClientMessages.getString("ClientServerSubtab.User_ID_cannot_be_blank_11")); //$NON-NLS-1$
	        return false;
	    }
	    if (stationCombo.getText().length() == 0) {
	        setErrorMessage (CDSClientMessages.getString("ClientServerSubtab.Station_ID_cannot_be_blank_12")); //$NON-NLS-1$
	        return false;
	    }
        // Clears any message left from an earlier failed check.
        setErrorMessage (null);
	    return true;
	}

	public String getName() {
		return CDSClientMessages.getString("ClientServerSubtab.Server_13"); //$NON-NLS-1$
	}

}
