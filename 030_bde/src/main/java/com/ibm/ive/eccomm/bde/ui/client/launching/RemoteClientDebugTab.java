/*
 * Adds debug settings to the remote client connect tab: a debug port, a check box that allows the
 * remote VM to be terminated, and a choice of JDT VM connector. The extra widgets come in through
 * createExtraControls. Each override of initializeFrom, performApply, setDefaults and isValid
 * calls the superclass first, so the host name and port are handled before the debug settings. The
 * debug port and host name are kept as strings in the JDT connect map, and the connector is stored
 * by its identifier. Errors while reading the configuration are shown in an error dialog.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import java.util.Hashtable;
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

public class RemoteClientDebugTab extends RemoteClientConnectTab
{

    protected Text debugPortText;

    protected Button allowVmTermination;

    protected Combo connectorCombo;

    /**
     * Loaded once for each tab; the combo lists these connectors in the same order, so a combo
     * index is also an index into this array.
     */
    protected IVMConnector[] connectors = JavaRuntime.getVMConnectors();

    protected static final String ERROR_TITLE = CDSClientMessages.getString("RemoteClientDebugTab.Remote_Client_Debug_Error_1"); //$NON-NLS-1$

    /**
     * Keys used inside the JDT connect map attribute, whose values are all written as strings.
     */
    protected static final String PORT_KEY = "port"; //$NON-NLS-1$
    
    protected static final String HOSTNAME_KEY = "hostname"; //$NON-NLS-1$
    
    protected static final String PROXY_VM = "proxyvm"; //$NON-NLS-1$
    
    protected static final String PROXY_OPTIONS = "proxy_options"; //$NON-NLS-1$

    /**
     * Constructor for RemoteClientDebugTab.
     */
    public RemoteClientDebugTab()
    {
        super();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.RemoteClientConnectTab#createExtraControls(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createExtraControls(Composite parent)
    {
        Label label = new Label(parent, SWT.NONE);
        // These widgets join the single-column area built by the superclass, after its trailing
        // spacer label.
        label.setText(CDSClientMessages.getString("RemoteClientDebugTab.Debug_Port__#__1")); //$NON-NLS-1$
        this.debugPortText = new Text(parent, SWT.BORDER);
        this.debugPortText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        // The debug port shares the superclass listener, so editing it re-runs isValid; the check
        // box and the combo get no listener.
        this.debugPortText.addModifyListener(this.listener);

        this.allowVmTermination = new Button(parent, SWT.CHECK);

        this.allowVmTermination.setText(CDSClientMessages.getString("RemoteClientDebugTab.Allow_termination_of_remote_VM_2")); //$NON-NLS-1$

        this.allowVmTermination.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        // The first of these two labels is an empty spacer row; the variable is then reused for
        // the connection type caption.
        label = new Label(parent, SWT.NONE);
        label = new Label(parent, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientDebugTab.Connection_type__3")); //$NON-NLS-1$
        this.connectorCombo = new Combo(parent, SWT.READ_ONLY);
        this.connectorCombo.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        String[] names = new String[this.connectors.length];
        // Names are filled in array order, so combo entry i matches connectors[i].
        for (int i = 0; i < this.connectors.length; i++)
        {
            names[i] = this.connectors[i].getName();
        }
        this.connectorCombo.setItems(names);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.RemoteClientConnectTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public void initializeFrom(ILaunchConfiguration configuration)
    {
        // The superclass fills the host name and port fields first.
        super.initializeFrom(configuration);
        try
        {
            Map connectMap = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, (Map) null);
            if (connectMap != null)
            {
                // The debug port field is left as it is when the configuration has no connect map.
                this.debugPortText.setText((String) connectMap.get(PORT_KEY));
            }
            boolean terminate = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE,
                    false);
            this.allowVmTermination.setSelection(terminate);
            // If no connector is stored, the default JDT connector's identifier is used; setting
            // the text of the read-only combo selects the entry with that connector's name.
            String id = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_CONNECTOR,
                    JavaRuntime.getDefaultVMConnector().getIdentifier());
            this.connectorCombo.setText((JavaRuntime.getVMConnector(id)).getName());
        }
        catch (CoreException e)
        {
            // Read errors are reported in a dialog here, while the superclass ignores its own read
            // errors.
            CDSPlugin.openError(e.getStatus(), ERROR_TITLE, CDSClientMessages
                    .getString("RemoteClientDebugTab.Could_not_read_debug_options_from_the_launch_configuration_6")); //$NON-NLS-1$
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public boolean isValid(ILaunchConfiguration launchConfig)
    {
        // When the superclass check fails, it has already set its own error message, so that
        // message is kept. When it passes, it has cleared the message, so success here needs no
        // clearing.
        boolean superValue = super.isValid(launchConfig);
        if (!superValue)
        {
            return false;
        }
        String s = ValidationUtil.validatePort(this.debugPortText.getText());
        if (s != null)
        {
            setErrorMessage(s);
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.RemoteClientConnectTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void performApply(ILaunchConfigurationWorkingCopy configuration)
    {
        super.performApply(configuration);
        try
        {
            // An empty Hashtable is the fallback when no map is stored yet, so the first apply
            // builds the map from scratch. Entries under other keys in an existing map are kept.
            Map connectMap = configuration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP,
                    (Map) new Hashtable());
            if (connectMap != null)
            {
                connectMap.put(PORT_KEY, this.debugPortText.getText());
                // The host name comes from the connect field, so the connect map names the same
                // host as the client connection, paired with the debug port.
                connectMap.put(HOSTNAME_KEY, this.hostnameText.getText());
                connectMap.put(PROXY_VM, "Default"); //$NON-NLS-1$
                connectMap.put(PROXY_OPTIONS, ""); //$NON-NLS-1$
                configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, connectMap);
            }
        }
        catch (CoreException e)
        {
            CDSPlugin.openError(e.getStatus(), ERROR_TITLE, CDSClientMessages
                    .getString("RemoteClientDebugTab.Could_not_read_debug_options_from_the_launch_configuration_6")); //$NON-NLS-1$
        }

        // The terminate flag and the connector are written even when reading the connect map
        // failed.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, this.allowVmTermination
                .getSelection());
        // The selection index maps directly into connectors, because the combo items were built in
        // that order.
        int index = this.connectorCombo.getSelectionIndex();
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_CONNECTOR, this.connectors[index]
                .getIdentifier());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.client.launching.RemoteClientConnectTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration)
    {
        super.setDefaults(configuration);
        // Only the terminate flag gets a default here; with no connector stored, initializeFrom
        // falls back to the default connector.
        configuration.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, false);
    }
}
