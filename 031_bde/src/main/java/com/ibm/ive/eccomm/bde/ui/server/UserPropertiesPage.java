/*
 * Edits one server user's names, passcode and role flags. createContents lays out a two-column
 * grid of captioned text fields and three full-width check boxes, then initialize fills them from
 * the page element cast to IUser. initialize also disables the administrator box for the last
 * administrator, and any role the signed-in user already holds on their own account. On OK,
 * getUpdatedUser copies every widget value back into the same IUser and performOk hands it to the
 * server. performDefaults reruns initialize to reload the widgets from that object.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IUser;

import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.WorkbenchHelp;

public class UserPropertiesPage extends PropertyPage {

	private Label userNameLabel;
	private Text firstNameText;
	private Text lastNameText;
	private Text passwordText;
	private Button updateButton;
	private Button adminButton;
	private Button developButton;
	private Button clientButton;
	
	/**
	 * This is the element the page edits. getUpdatedUser changes it in place and returns the same
	 * reference, so a later reload through initialize sees any values already copied into it.
	 */
	private IUser user;

    public void createControl(Composite parent) {
        super.createControl(parent);
        WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.eccomm.bde.Server_User_Properties"); //$NON-NLS-1$
    }

/**
 * Constructor for UserPropertiesPage.
 */
public UserPropertiesPage() {
	super();
}

/**
 * @see PreferencePage#createContents(Composite)
 */
public Control createContents(Composite parent) {
	Composite area = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    area.setLayout(layout);

    Label label = new Label(area, SWT.NONE);
    label.setText(CDSServerMessages.getString("UserPropertiesPage.Username_1")); //$NON-NLS-1$
    userNameLabel = new Label(area, SWT.NONE);
    userNameLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    label = new Label(area, SWT.NONE);
    label.setText(CDSServerMessages.getString("UserPropertiesPage.First_name_2")); //$NON-NLS-1$
    firstNameText = new Text(area, SWT.BORDER | SWT.SINGLE);
    firstNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    
    label = new Label(area, SWT.NONE);
    label.setText(CDSServerMessages.getString("UserPropertiesPage.Last_name_3")); //$NON-NLS-1$
    lastNameText = new Text(area, SWT.BORDER | SWT.SINGLE);
    lastNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(area, SWT.NONE);
    label.setText(CDSServerMessages.getString("UserPropertiesPage.Password_4")); //$NON-NLS-1$
    passwordText = new Text(area, SWT.BORDER | SWT.SINGLE);
    passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    // The echo character masks the field only on screen. initialize still loads the stored
    // passcode into it, and getUpdatedUser reads the typed text back unchanged.
    passwordText.setEchoChar('*');

    adminButton = new Button(area, SWT.CHECK);
    adminButton.setText(CDSServerMessages.getString("UserPropertiesPage.Administrator_5")); //$NON-NLS-1$
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    // Spanning both columns puts each check box on its own row. With a span of 1, the boxes would
    // fill caption and value cells in pairs and shift the grid.
    data.horizontalSpan = 2;
    adminButton.setLayoutData(data);
	   
	developButton = new Button(area, SWT.CHECK);
	developButton.setText(CDSServerMessages.getString("UserPropertiesPage.Developer_6")); //$NON-NLS-1$
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
	developButton.setLayoutData(data);
        
    clientButton = new Button(area, SWT.CHECK);
    clientButton.setText(CDSServerMessages.getString("UserPropertiesPage.Client_7")); //$NON-NLS-1$	
    data = new GridData(GridData.FILL_HORIZONTAL);
    data.horizontalSpan = 2;
	clientButton.setLayoutData(data);
	   
    // It runs last because it writes to every field and button created above.
    initialize();
	return area;
}

/**
* Initializes the fields from the selected IBundleServerElement (which should be a IUser)
*/
private void initialize() {
	// The page element must be an IUser; any other type makes this cast throw ClassCastException.
	user = (IUser)getElement();
			
	userNameLabel.setText(user.getID());
	firstNameText.setText(user.getFirstName());
	lastNameText.setText(user.getLastName());
	passwordText.setText(user.getPasscode());
    adminButton.setSelection(user.isAdministrator());
    // When this user is the server's last administrator, the administrator box is disabled so the
    // role cannot be cleared here. If that check fails, an error dialog is shown and the box is
    // disabled as well, which leaves the role as loaded.
    try {
	    if (user.getBundleServer().isLastAdmin(user)) {
		    adminButton.setEnabled(false);
	    }
    } catch (BundleException e) {
    	ErrorDialog.openError(getShell(), BundleServerView.SERVER_ERROR_TITLE, CDSServerMessages.getString("UserPropertiesPage.Could_not_determine_if_this_is_the_last_administrator_1"), e.getStatus()); //$NON-NLS-1$
		adminButton.setEnabled(false);
    }
    developButton.setSelection(user.isDeveloper());
    clientButton.setSelection(user.isClient());
    
	// check if this is the current user
	String curUser = user.getBundleServer().getUser();
	// When the page edits the signed-in server user's own account, the developer and administrator
	// boxes are locked only if already checked. That user cannot drop those roles from themselves
	// but can still add them.
	if (curUser.equals(user.getID())) {
		if (developButton.getSelection()) {
			developButton.setEnabled(false);
		}
		if (adminButton.getSelection()) {
			adminButton.setEnabled(false);
		}
	}
}

/**
* Returns a user with updated attributes.
*/
public IUser getUpdatedUser() {
	// Update the user with the current attributes from the UserPropertiesPage
	user.setAdministrator(adminButton.getSelection());
	// Only the check box states and the three text fields are copied back; the user ID shown in
	// the label is never changed.
	user.setDeveloper(developButton.getSelection());
	user.setClient(clientButton.getSelection());
	user.setFirstName(firstNameText.getText());
	user.setLastName(lastNameText.getText());
	user.setPasscode(passwordText.getText());
	return user;
}

/**
* @see IPreferencePage#performOk()
*/
public boolean performOk() {
	IBundleServer server = user.getBundleServer();
	try {
		// If the server rejects the update, the error is shown, but the return value still comes
		// from super.performOk(). A failed update therefore does not keep the page open.
		server.updateUser(getUpdatedUser());
	} catch (BundleException e) {
		CDSPlugin.showError(e);	
	}
	return super.performOk();
}

/**
* @see PreferencePage#performDefaults()
*/
protected void performDefaults() {
	super.performDefaults();
	// Here defaults means the values currently held by the user object, not fixed defaults.
	// initialize only ever disables buttons, so any button disabled by an earlier call stays
	// disabled.
	initialize();
}

}
