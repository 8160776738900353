/*
 * Provides the launch dialog tab that edits the HTTP port, context name and initial user ID and
 * password for a local bundle server launch. createControl must run first, because the four text
 * fields it builds are read by initializeFrom, performApply and verifyValidPort. Values are stored
 * in the launch configuration under attribute names shaped like -D system property prefixes.
 * setDefaults and initializeFrom use the same defaults. Every edit refreshes the dialog, and
 * isValid rejects the configuration while the local server core still holds a server or the port
 * does not parse as an integer.
 */
package com.ibm.ive.eccomm.bde.ui.server.launching;

import com.ibm.ive.eccomm.bde.server.LocalBundleServerCore;
import com.ibm.ive.eccomm.bde.ui.server.CDSServerMessages;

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

/**
 * Options tab used to get a bundle server doing a local launch.
 * 
 */

public class LocalServerOptionsTab extends AbstractLaunchConfigurationTab {

    /**
     * Stays null until createControl runs, so calling verifyValidPort() before then would
     * dereference null.
     */
    private Text portText;
    private Text webAppNameText;
    private Text userText;
    private Text passwordText;

    /**
     * Horizontal indent, in pixels, applied to each field label so that fields sit inside their
     * section heading.
     */
    private static int STANDARD_INDENT = 10;

    public void createControl(Composite parent) {
	Composite area = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	area.setLayout(layout);

	// The grid has two columns, so each createNewLabel and text field pair fills one row, while
	// section labels and the note span both columns.
	createSectionLabel(CDSServerMessages.getString("LocalServerOptionsTab.Bundle_Server__1"), area); //$NON-NLS-1$

	createNewLabel(CDSServerMessages.getString("LocalServerOptionsTab.Port_2"), area); //$NON-NLS-1$
	portText = new Text(area, SWT.BORDER);
	portText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	// Validation runs before the dialog refresh so that the error message it sets or clears is
	// already current when the dialog redraws.
	portText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {
		verifyValidPort();
		updateLaunchConfigurationDialog();
	    }
	});

	createNewLabel(CDSServerMessages.getString("LocalServerOptionsTab.Name_3"), area); //$NON-NLS-1$
	webAppNameText = new Text(area, SWT.BORDER);
	webAppNameText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
	    }
	});
	webAppNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	createSectionLabel(CDSServerMessages.getString("LocalServerOptionsTab.User_4"), area); //$NON-NLS-1$
	createNewLabel(CDSServerMessages.getString("LocalServerOptionsTab.ID_5"), area); //$NON-NLS-1$
	userText = new Text(area, SWT.BORDER);
	userText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
	    }
	});
	userText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	createNewLabel(CDSServerMessages.getString("LocalServerOptionsTab.Password_6"), area); //$NON-NLS-1$
	passwordText = new Text(area, SWT.BORDER);
	// Masks the typed password, although performApply still stores it as plain text in the
	// configuration.
	passwordText.setEchoChar('*');
	passwordText.addModifyListener(new ModifyListener() {
	    public void modifyText(ModifyEvent e) {
			updateLaunchConfigurationDialog();
	    }
	});
	passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	String userMessage = CDSServerMessages.getString("LocalServerOptionsTab.Note__User_settings_are_used_to_connect_to_server._This_must_be_a_valid_user_that_already_exists_7"); //$NON-NLS-1$
	Label label = new Label(area, SWT.NONE);
	label.setText(userMessage);
	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	data.horizontalSpan = 2;
	label.setLayoutData(data);

	setControl(area);
    }

    protected void createSpacer(Composite parent, int spacerWidth) {
	Label label = new Label(parent, SWT.NONE);
	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	data.horizontalSpan = spacerWidth;
	label.setLayoutData(data);
    }

    /**
     * Adds a blank row spanning both columns before the heading, so each section is visually
     * separated from the one above it.
     */
    protected void createSectionLabel(String text, Composite parent) {
	int spacerWidth = 2;
	createSpacer(parent, spacerWidth);
	Label label = new Label(parent, SWT.NONE);
	label.setText(text);
	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	data.horizontalSpan = 2;
	label.setLayoutData(data);
    }

    protected void createNewLabel(String text, Composite parent) {
	Label label = new Label(parent, SWT.NONE);
	label.setText(text);
	GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
	data.horizontalIndent = STANDARD_INDENT;
	label.setLayoutData(data);
    }

    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	// The same four defaults appear as fallbacks in initializeFrom; if you change one here, change
	// it there too.
	config.setAttribute("-Dorg.osgi.service.http.port=", "8080"); //$NON-NLS-1$ //$NON-NLS-2$
	config.setAttribute("-Dcom.ibm.ive.eccomm.server.context.names=/", "smf"); //$NON-NLS-1$ //$NON-NLS-2$
	config.setAttribute("-Dcom.ibm.osg.smf.bd.initialUser=", "Admin"); //$NON-NLS-1$ //$NON-NLS-2$
	config.setAttribute("-Dcom.ibm.osg.smf.bd.initialUserPassword=", "Admin"); //$NON-NLS-1$ //$NON-NLS-2$
	
    }

    public void initializeFrom(ILaunchConfiguration config) {
		initText(config, portText, "-Dorg.osgi.service.http.port=", "8080"); //$NON-NLS-1$ //$NON-NLS-2$
		initText(config, webAppNameText, "-Dcom.ibm.ive.eccomm.server.context.names=/", "smf"); //$NON-NLS-1$ //$NON-NLS-2$
		initText(config, userText, "-Dcom.ibm.osg.smf.bd.initialUser=", "Admin"); //$NON-NLS-1$ //$NON-NLS-2$
		initText(config, passwordText, "-Dcom.ibm.osg.smf.bd.initialUserPassword=", "Admin"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Falls back to dText when reading the attribute throws. This way the field is never left with
     * its previous configuration's value.
     */
    private void initText(ILaunchConfiguration config, Text field, String attr, String dText) {
	try {
	    field.setText(config.getAttribute(attr, dText));
	} catch (CoreException e) {
	    field.setText(dText);
	}
    }

    /**
     * Writes the raw field text without validation; isValid is what stops a non-numeric port from
     * being launched.
     */
    public void performApply(ILaunchConfigurationWorkingCopy config) {
	    config.setAttribute("-Dorg.osgi.service.http.port=", portText.getText()); //$NON-NLS-1$
	    config.setAttribute("-Dcom.ibm.ive.eccomm.server.context.names=/", webAppNameText.getText()); //$NON-NLS-1$
	    config.setAttribute("-Dcom.ibm.osg.smf.bd.initialUser=", userText.getText()); //$NON-NLS-1$
	    config.setAttribute("-Dcom.ibm.osg.smf.bd.initialUserPassword=", passwordText.getText()); //$NON-NLS-1$
    }

    public String getName() {
	return CDSServerMessages.getString("LocalServerOptionsTab.Options_8"); //$NON-NLS-1$
    }

    public boolean isValid(ILaunchConfiguration config) {

	// Clears any earlier message first, so a stale error from a previous check does not linger
	// once the configuration passes.
	setErrorMessage(null);
	// A launch is refused while the local server core still reports a server, whatever the other
	// settings hold.
	if (LocalBundleServerCore.getInstance().getServer() != null) {
	    setErrorMessage(CDSServerMessages.getString("LocalServerOptionsTab.The_current_server_must_be_closed_first_9")); //$NON-NLS-1$
	    return false;
	}
	// Validates the stored attribute rather than the field. If reading it throws, it falls back to
	// the field text instead.
	try {
	    return verifyValidPort(config.getAttribute("-Dorg.osgi.service.http.port=", "8080")); //$NON-NLS-1$ //$NON-NLS-2$
		
	} catch (CoreException e) {
	    return verifyValidPort();
	}

    }

	public boolean verifyValidPort() {
		return verifyValidPort(portText.getText());
	}

	public boolean verifyValidPort(String portStr) {
		try {
	    // Trimming means " 8080 " is accepted, while "80a" throws and leaves the port error
	    // message set with a false result.
	    Integer.parseInt(portStr.trim());
	} catch (NumberFormatException e) {
	    setErrorMessage(CDSServerMessages.getString("LocalServerOptionsTab.Port_needs_to_be_an_integer_10")); //$NON-NLS-1$
	    return false;
		}
		
		setErrorMessage(null);
		return true;
	}
}
