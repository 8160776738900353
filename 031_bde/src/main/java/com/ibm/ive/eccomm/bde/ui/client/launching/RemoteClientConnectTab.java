/*
 * Provides a launch configuration tab where the user enters the host name and port of a remote
 * client. createControl builds a single-column form of labelled text fields, and every edit in
 * either field goes through one shared listener that asks the dialog to refresh, so the tab is
 * re-checked on each change. setDefaults and initializeFrom use localhost and 1457 when nothing is
 * stored, and performApply writes the field text back to the same two attributes. Subclasses add
 * controls through createExtraControls, which runs after the port field and before setControl.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RemoteClientConnectTab extends AbstractLaunchConfigurationTab {

    protected Text hostnameText;
    protected Text portText;
    /**
     * Shared by every text field of this tab and of subclasses, so any keystroke triggers a dialog
     * refresh and with it a new validity check.
     */
    protected ModifyListener listener= new ModifyListener() {
        public void modifyText(ModifyEvent e) {
            updateLaunchConfigurationDialog();
        }
    };

    public void createControl(Composite parent) {
        Composite comp= new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());
        // This label has no text and fills one row of the single-column grid, leaving a blank gap
        // above the host name field.
        Label label= new Label(comp, SWT.NONE);

        label= new Label(comp, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientConnectTab.label.hostname")); //$NON-NLS-1$
        hostnameText= new Text(comp, SWT.BORDER);
        hostnameText.addModifyListener(listener);
        GridData gridData= new GridData(GridData.FILL_HORIZONTAL);
        // A width hint of zero keeps long text from widening the composite, while FILL_HORIZONTAL
        // still stretches the field to the width the dialog gives it.
        gridData.widthHint= 0;
        hostnameText.setLayoutData(gridData);

        label= new Label(comp, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientConnectTab.label.port")); //$NON-NLS-1$
        portText= new Text(comp, SWT.BORDER);
        portText.addModifyListener(listener);
        gridData= new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint= 0;
        portText.setLayoutData(gridData);


        // Another empty label separates the port field from whatever createExtraControls adds
        // below it.
        label= new Label(comp, SWT.NONE);
        createExtraControls(comp);

        setControl(comp);
    }

    /**
     * Does nothing here; RemoteClientDebugTab overrides it to append its debug fields to the same
     * composite.
     */
    protected void createExtraControls(Composite comp) {
        // hook for subclasses to add further controls
    }

    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // default host/port
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", 1457); //$NON-NLS-1$
    }

    public void initializeFrom(ILaunchConfiguration configuration) {
        try {
            // The second argument is returned when the attribute is absent, so a fresh
            // configuration shows localhost and 1457, the same values setDefaults writes.
            String hostname= configuration.getAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
            int port= configuration.getAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", 1457); //$NON-NLS-1$
            hostnameText.setText(hostname);
            portText.setText(Integer.toString(port));
        } catch (CoreException e) {
        }
    }

    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", hostnameText.getText()); //$NON-NLS-1$
        try {
            // Port text such as "abc" or an empty field fails parseInt, so the stored port keeps
            // its previous value while isValid reports the problem.
            configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", Integer.parseInt(portText.getText())); //$NON-NLS-1$
        } catch (NumberFormatException exp) {
            // ignore (will be caught by validation)
        }
    }

    public String getName() {
        return CDSClientMessages.getString("RemoteClientConnectTab.tab_name"); //$NON-NLS-1$
    }

    public boolean isValid(ILaunchConfiguration launchConfig) {
        // Host is checked before port and the first non-null message wins, so with both fields bad
        // only the host error shows; clearing the message on success removes an earlier error.
        String err= ValidationUtil.validateHost(hostnameText.getText());
        if (err != null) {
            setErrorMessage(err);
            return false;
        }
        err= ValidationUtil.validatePort(portText.getText());
        if (err != null) {
            setErrorMessage(err);
            return false;
        }
        setErrorMessage(null);
        return true;
    }
}
