/*
 * Extends the connect tab with remote debugging settings: a debug port, a checkbox allowing
 * termination of the remote VM and a read-only list of the VM connectors known to JavaRuntime. The
 * debug port and host name are kept in the configuration's connect map, while termination and the
 * connector identifier are stored as separate Java launch attributes. Each of initializeFrom,
 * isValid, performApply and setDefaults runs the superclass version first, so host and port
 * handling stays in the parent and this class adds to it.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMConnector;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RemoteClientDebugTab extends RemoteClientConnectTab {

    protected Text debugPortText;
    protected Button allowVmTermination;
    protected Combo connectorCombo;
    /**
     * Read once per tab; the combo items are built from this array in the same order, so a combo
     * index picks the matching connector.
     */
    protected IVMConnector[] connectors= JavaRuntime.getVMConnectors();
    protected static final String ERROR_TITLE= CDSClientMessages.getString("RemoteClientDebugTab.Remote_Client_Debug_Error_1"); //$NON-NLS-1$
    /**
     * Map keys come from the message bundle, so the names of the connect map entries this tab
     * reads and writes are whatever those bundle entries hold.
     */
    protected static final String PORT_KEY= CDSClientMessages.getString("RemoteClientDebugTab.port_2"); //$NON-NLS-1$
    protected static final String HOSTNAME_KEY= CDSClientMessages.getString("RemoteClientDebugTab.hostname_3"); //$NON-NLS-1$

    protected void createExtraControls(Composite comp) {
        Label label= new Label(comp, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientDebugTab.Debug_Port__#__1")); //$NON-NLS-1$
        debugPortText= new Text(comp, SWT.BORDER);
        debugPortText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // Uses the parent's listener so editing the debug port also triggers revalidation; the
        // checkbox and combo are given no listener here.
        debugPortText.addModifyListener(listener);

        allowVmTermination= new Button(comp, SWT.CHECK);
        allowVmTermination.setText(CDSClientMessages.getString("RemoteClientDebugTab.Allow_termination_of_remote_VM_2")); //$NON-NLS-1$
        allowVmTermination.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        // The first empty label leaves a blank row between the checkbox and the connection type
        // label.
        label= new Label(comp, SWT.NONE);
        label= new Label(comp, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientDebugTab.Connection_type__3")); //$NON-NLS-1$
        connectorCombo= new Combo(comp, SWT.READ_ONLY);
        connectorCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        String[] names= new String[connectors.length];
        for (int i= 0; i < connectors.length; i++) {
            names[i]= connectors[i].getName();
        }
        connectorCombo.setItems(names);
    }

    public void initializeFrom(ILaunchConfiguration configuration) {
        super.initializeFrom(configuration);

        try {
            Map connectMap= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, (Map) null);
            if (connectMap != null) {
                // Values from the map replace what the parent loaded, including the host name it
                // took from its own hostname attribute.
                debugPortText.setText((String) connectMap.get(PORT_KEY));
                hostnameText.setText((String) connectMap.get(HOSTNAME_KEY));
            }
            boolean terminate= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, false);
            allowVmTermination.setSelection(terminate);
            // Without a stored connector the default VM connector's identifier is used, and the
            // combo is set to that connector's name.
            String id= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_CONNECTOR, JavaRuntime.getDefaultVMConnector().getIdentifier());
            connectorCombo.setText(JavaRuntime.getVMConnector(id).getName());

        } catch (CoreException e) {
            // Read failures are shown in an error dialog rather than rethrown; fields not reached
            // before the failure keep their earlier contents.
            CDSPlugin.openError(e.getStatus(), ERROR_TITLE, CDSClientMessages.getString("RemoteClientDebugTab.Could_not_read_debug_options_from_the_launch_configuration_6")); //$NON-NLS-1$
        }
    }

    public boolean isValid(ILaunchConfiguration launchConfig) {
        // The parent checks host and port first and, when they pass, has already cleared the error
        // message, so only a bad debug port needs setting here.
        boolean superValue= super.isValid(launchConfig);
        if (!superValue)
            return false;

        String err= ValidationUtil.validatePort(debugPortText.getText());
        if (err != null) {
            setErrorMessage(err);
            return false;
        }
        return true;
    }

    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        super.performApply(configuration);
        try {
            // The values are put into a copy of the map read from the configuration, or a new map
            // when none exists, and written back with setAttribute.
            Map connectMap= configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, (Map) null);
            // Copying keeps any other entries already in the map while the port and host entries
            // are replaced.
            connectMap= connectMap == null ? new HashMap() : new HashMap(connectMap);
            connectMap.put(PORT_KEY, debugPortText.getText());
            connectMap.put(HOSTNAME_KEY, hostnameText.getText());
            configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, connectMap);
        } catch (CoreException e) {
            CDSPlugin.openError(e.getStatus(), ERROR_TITLE, CDSClientMessages.getString("RemoteClientDebugTab.Could_not_read_debug_options_from_the_launch_configuration_6")); //$NON-NLS-1$
        }

        // Written after the map step even when reading the map failed, so termination and
        // connector are still saved.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, allowVmTermination.getSelection());

        int index= connectorCombo.getSelectionIndex();
        // The selection index maps straight into connectors because the combo items were built
        // from that array in the same order.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_CONNECTOR, connectors[index].getIdentifier());

    }

    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        super.setDefaults(configuration);
        // Only termination gets a default here; the debug port and connector stay unset until the
        // tab is applied.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, false);
    }
}
