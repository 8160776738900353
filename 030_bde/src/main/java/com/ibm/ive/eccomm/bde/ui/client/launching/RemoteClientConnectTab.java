/*
 * Edits the host name and port of a remote client on a launch configuration dialog tab.
 * createControl builds one text field for each value and wires both to a shared modify listener,
 * so every edit makes the dialog refresh and call isValid again. initializeFrom copies the two
 * configuration attributes into the fields, performApply writes the field text back, and
 * setDefaults seeds "localhost" and the default client port. The attribute keys are written out as
 * literals in each of these methods, so they must stay identical in all three. Subclasses add
 * widgets below the port field through createExtraControls.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.client.launching.IClientLaunchingConstants;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientImages;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RemoteClientConnectTab extends AbstractLaunchConfigurationTab
{

    /**
     * Holds the host name, which performApply stores as typed and isValid checks; the debug
     * subclass also reads it.
     */
    protected Text hostnameText;

    /**
     * Holds the port as text; it only becomes an int when applied.
     */
    protected Text portText;

    protected Image image = null;

    /**
     * Returns/lazily create the image for this tab.
     */
    public Image getImage()
    {
        // The image is built on the first request, and the same instance is returned afterwards.
        if (image == null)
            image = ClientImages.DESC_OBJS_SMF_RUNTIME.createImage();
        return image;
    }

    /**
     * Shared by every text field, including those made by subclasses, so any edit calls
     * updateLaunchConfigurationDialog, which makes the dialog re-check isValid and refresh its
     * buttons and message.
     */
    protected ModifyListener listener = new ModifyListener()
    {
        @Override
        public void modifyText(ModifyEvent e)
        {
            updateLaunchConfigurationDialog();
        }
    };

    /*
     * (non-Javadoc) Method declared on AbstractLaunchConfigurationTab.
     */
    @Override
    public void createControl(Composite parent)
    {
        // create main panel for this page
        Composite area = new Composite(parent, SWT.NONE);
        // A default GridLayout has one column, so each label and field below sits on its own row.
        GridLayout layout = new GridLayout();
        area.setLayout(layout);
        GridData data;

        // An empty label that serves only as a spacer row above the host name label.
        Label label = new Label(area, SWT.NONE);

        label = new Label(area, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientConnectTab.label.hostname")); //$NON-NLS-1$

        this.hostnameText = new Text(area, SWT.BORDER);
        this.hostnameText.addModifyListener(this.listener);
        data = new GridData(GridData.FILL_HORIZONTAL);
        // A width hint of zero stops the field from asking for room to fit its text, so
        // FILL_HORIZONTAL stretches it to the width of the area instead.
        data.widthHint = 0;
        this.hostnameText.setLayoutData(data);

        label = new Label(area, SWT.NONE);
        label.setText(CDSClientMessages.getString("RemoteClientConnectTab.label.port")); //$NON-NLS-1$

        this.portText = new Text(area, SWT.BORDER);
        this.portText.addModifyListener(this.listener);
        data = new GridData(GridData.FILL_HORIZONTAL);
        data.widthHint = 0;
        this.portText.setLayoutData(data);

        // Another empty spacer row, between the port field and any controls a subclass adds.
        label = new Label(area, SWT.NONE);
        
        // Runs before setControl, so subclass widgets land in the same single-column area.
        createExtraControls(area);
        setControl(area);
    }
    
    /**
     * Clients of this class can create extra controls to add to the gui.
     */
    protected void createExtraControls(Composite parent)
    {
        // do nothing here.
    }

    /*
     * (non-Javadoc) Method declared on AbstractLaunchConfigurationTab.
     */
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration)
    {
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", "localhost"); //$NON-NLS-1$ //$NON-NLS-2$
        // The port is stored as an int attribute, while the host name is a string.
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", IClientLaunchingConstants.DEFAULT_CLIENT_PORT); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc) Method declared on AbstractLaunchConfigurationTab.
     */
    @Override
    public void initializeFrom(ILaunchConfiguration configuration)
    {
        // If reading either attribute fails, the fields keep their current text and no error is
        // shown.
        try
        {
            // hostname
            String attrClientHostname = configuration.getAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", //$NON-NLS-1$
                    "localhost"); //$NON-NLS-1$
            // Missing attributes fall back to the same values that setDefaults writes.
            int attrClientPort = configuration.getAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", IClientLaunchingConstants.DEFAULT_CLIENT_PORT); //$NON-NLS-1$
            this.hostnameText.setText(attrClientHostname);
            this.portText.setText(Integer.toString(attrClientPort));
        }
        catch (CoreException e)
        {

        }
    }

    @Override
    /*
     * (non-Javadoc) Method declared on AbstractLaunchConfigurationTab.
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration)
    {
        // The host name is stored without any check; problems with it are reported only through
        // isValid.
        configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_hostname", this.hostnameText.getText()); //$NON-NLS-1$
        // If the port text is not a whole number, parseInt throws and the port attribute keeps
        // whatever value it already had.
        try
        {
            configuration.setAttribute("com.ibm.ive.eccomm.bde.ui.client.launching.client_port", Integer.parseInt(this.portText //$NON-NLS-1$
                    .getText()));
        }
        catch (NumberFormatException nfe)
        {
            // hellfire and damnation
        }
    }

    /*
     * (non-Javadoc) Method declared on ILaunchConfigurationTab.
     */
    @Override
    public String getName()
    {
        //$NON-NLS-1$
        return CDSClientMessages.getString("RemoteClientConnectTab.tab_name");
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
     */
    @Override
    public boolean isValid(ILaunchConfiguration launchConfig)
    {
        // Validate the hostname
        String s = ValidationUtil.validateHost(this.hostnameText.getText());
        // The host name is checked before the port, so only the first failure becomes the error
        // message; a non-null result from ValidationUtil is that message's text.
        if (s != null)
        {
            setErrorMessage(s);
            return false;
        }
        s = ValidationUtil.validatePort(this.portText.getText());
        if (s != null)
        {
            setErrorMessage(s);
            return false;
        }
        // Clearing the message here removes an error left over from an earlier call once both
        // values pass.
        setErrorMessage(null);
        return true;
    }
}
