/*
 * Launch configuration tab for two client options. The default HTTP port is kept under
 * org.osgi.service.http.port in the client properties map attribute, and resource management is
 * kept as the -r or -resourceManagement program argument. initializeFrom fills the port field,
 * enables the checkbox only for a J9 VM and sets its tick from ClientUtils. performApply writes
 * the program arguments first and then the port into a copy of the properties map. Every widget
 * change calls updateLaunchConfigurationDialog, and read or write failures are logged rather than
 * thrown.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.launching.ArgumentList;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Subtab for Client's miscellaneous options.
 */
public class ClientMiscSubtab extends AbstractClientSubtab {
	protected Button useResourceButton;
	protected Text defaultHttpPorts;
	
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        // Three-column grid: a spacer row, a label row spanning all columns, the port field over
        // two columns, another spacer and the checkbox row.
        Composite area = new Composite(parent, SWT.NONE);
        
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        
        area.setLayout(layout);
        
        createSpacer(area, 3);
        Label label = new Label(area, SWT.NONE);
        label.setText(CDSClientMessages.getString("ClientMiscSubtab.Default_HTTP_Ports_4")); //$NON-NLS-1$
        GridData data = new GridData();
        data.horizontalSpan = 3;
        label.setLayoutData(data);
        
        defaultHttpPorts = new Text(area, SWT.BORDER);

        defaultHttpPorts.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                updateLaunchConfigurationDialog();
            }
        });
        
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        // A zero width hint keeps the field's preferred width from depending on its text, so it
        // just fills the two columns it spans.
        data.widthHint = 0;
        defaultHttpPorts.setLayoutData(data);
        
        createSpacer(area, 3);
        useResourceButton = new Button(area, SWT.CHECK);
        useResourceButton.setText(CDSClientMessages.getString("ClientMiscSubtab.Enabled_Resource_Management_5")); //$NON-NLS-1$
        useResourceButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        data.horizontalSpan = 3;
        useResourceButton.setLayoutData(data);
        
        setControl(area);
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
    	try {
    		// A configuration without the attribute yields the empty Properties, which is a Map,
    		// so the get below returns null.
    		Map map = configuration.getAttribute("com.ibm.ive.eccomm.bde.client.launching.properties", new Properties());
			// A missing port key clears the field; the general catch below logs any other failure
			// with no status.
			String port = (String)map.get("org.osgi.service.http.port");
			defaultHttpPorts.setText(port == null ? "" : port);
		} catch (CoreException e) {
			String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_client_properties_from_launch_configuration_10");  //$NON-NLS-1$
			CDSPlugin.logErrorStatus(message, e.getStatus());    		
		} catch (Exception e) {
			String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_client_properties_from_launch_configuration_10");  //$NON-NLS-1$
			CDSPlugin.logErrorStatus(message, null);    		
    	}
		
    	try {
    		IVMInstall install = JavaRuntime.computeVMInstall(configuration);
		
			// The checkbox is enabled only when a VM install is found and CDSPlugin reports it as
			// J9; if computing the install throws, the enabled state is left as it was.
			if (install != null && CDSPlugin.isJ9VM(install)) {
				useResourceButton.setEnabled(true);
			} else {
				useResourceButton.setEnabled(false);
			}
		} catch (CoreException e) {
			String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_vm_isntall_from_launch_configuration_11");  //$NON-NLS-1$
			CDSPlugin.logErrorStatus(message, e.getStatus());	
		}
    	
        // Runs after the enablement step and even when the earlier reads failed, so the tick still
        // follows the configuration's program arguments.
        initializeResourceButton(configuration);
    }
    
    protected void initializeResourceButton(ILaunchConfiguration configuration) {
        try {
            // ClientUtils decides from the configuration; a CoreException leaves the checkbox as
            // it was and logs the error with the exception attached.
            if(ClientUtils.isResourceSupportEnabled(configuration)) {
                useResourceButton.setSelection(true);
            } else {
                useResourceButton.setSelection(false);
            }
        } catch (CoreException e) {
			String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_program_arugments_from_launch_configuration_12");  //$NON-NLS-1$
			CDSPlugin.log(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, e));
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
    	// Resource options go first; a failure there is logged and the port is still written.
    	applyResourceOptions(configuration);

    	try {
			// The port is put into a copy of the map returned by getAttribute, which is then
			// written back with setAttribute.
			Map map = new HashMap(((ILaunchConfiguration)configuration).getAttribute("com.ibm.ive.eccomm.bde.client.launching.properties", new Properties()));
			// The raw field text is stored, so an empty field saves an empty string rather than
			// removing the key.
			map.put("org.osgi.service.http.port", defaultHttpPorts.getText());
			configuration.setAttribute("com.ibm.ive.eccomm.bde.client.launching.properties", map);
		} catch (CoreException e) {
			String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_client_properties_from_launch_configuration_13");  //$NON-NLS-1$
			CDSPlugin.logErrorStatus(message, e.getStatus());    						
		}
    }
    
    protected void applyResourceOptions(ILaunchConfigurationWorkingCopy configuration) {
        try {
            ArgumentList list = ClientUtils.getProgramArguments(configuration);
            // A disabled checkbox counts as off even when ticked, so with a non-J9 VM both flags
            // are dropped.
            if (useResourceButton.isEnabled() &&useResourceButton.getSelection()) {
                // Either spelling counts as present. For example, the arguments -x
                // -resourceManagement stay unchanged when the box is on; with it off, both -r and
                // -resourceManagement are removed, leaving -x.
                if (!(list.containsArgument("-resourceManagement") || list.containsArgument("-r")))  //$NON-NLS-1$ //$NON-NLS-2$
                    list.addArgument("-r"); //$NON-NLS-1$
            } else {
                list.removeArgument("-r"); //$NON-NLS-1$
                list.removeArgument("-resourceManagement"); //$NON-NLS-1$
            }
            // The edited list replaces the whole program argument attribute, so all other
            // arguments pass through ArgumentList and are written back.
            setProgramArguments(configuration,list);
        } catch (CoreException e) {
            String message = CDSClientMessages.getString("ClientMiscSubtab.Exception_occured_while_reading_program_arugments_from_launch_configuration_14");  //$NON-NLS-1$
            CDSPlugin.log(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, message, e));
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return CDSClientMessages.getString("ClientMiscSubtab.Misc_15"); //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public boolean isValid(ILaunchConfiguration launchConfig) {
        // No input is rejected: the tab clears any error message and always reports itself valid.
        setErrorMessage(null);
        return true;
    }
    
}
