/*
 * Shows a read-only property page for one station. createContents builds two grouped, two-column
 * grids of caption and value labels, then calls initialize. initialize casts the page element to
 * IStation and copies its network, service and client details into the first group and its session
 * details into the second. Nothing can be edited and nothing is written back. createControl wraps
 * the inherited control creation only to attach a help context id.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IStation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.WorkbenchHelp;

public class StationPropertiesPage extends PropertyPage {

	private Label netAddressText;
	private Label serviceNameText;
	private Label servicePortText;
	private Label clientVersionText;
    private Label sessionUserIdText;
    private Label dateCreatedText;
    private Label dateLastAccessedText;
    private IStation station;
    
    /**
     * The superclass must build the page first, because getControl() has no control to attach the
     * help context to until super.createControl returns.
     */
    public void createControl(Composite parent) {
        super.createControl(parent);
        WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.eccomm.bde.Server_Station_Properties"); //$NON-NLS-1$
    }

/**
 * Constructor for StationPropertiesPage.
 */
public StationPropertiesPage() {
	super();
}

/**
 * @see PreferencePage#createContents(Composite)
 */
public Control createContents(Composite parent) {
	// The outer composite uses a one-column grid, so the two groups stack vertically and
	// FILL_HORIZONTAL stretches each one to the page width.
	Composite area = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    area.setLayout(layout);

    Group  stationInfoGroup = new Group(area, SWT.NONE);
    stationInfoGroup.setText(CDSServerMessages.getString("StationPropertiesPage.Station_Info_1")); //$NON-NLS-1$
    stationInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    layout = new GridLayout();
    // Two columns pair each caption label with the value label created right after it. A new row
    // must create both, in that order, or every later caption and value shifts out of alignment.
    layout.numColumns =2;
    stationInfoGroup.setLayout(layout);
    
    Label label = new Label(stationInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Net_Address__2")); //$NON-NLS-1$
    
    netAddressText = new Label(stationInfoGroup, SWT.SINGLE);
    netAddressText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    label = new Label(stationInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Service_Name__3")); //$NON-NLS-1$
    
    serviceNameText = new Label(stationInfoGroup, SWT.SINGLE);
    serviceNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    label = new Label(stationInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Service_Port__4")); //$NON-NLS-1$
    
    servicePortText = new Label(stationInfoGroup, SWT.SINGLE);
    servicePortText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    label = new Label(stationInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Client_Version")); //$NON-NLS-1$
    
    clientVersionText = new Label(stationInfoGroup, SWT.SINGLE);
    clientVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    
    Group  sessionInfoGroup = new Group(area, SWT.NONE);
    sessionInfoGroup.setText(CDSServerMessages.getString("StationPropertiesPage.Session_Info_5")); //$NON-NLS-1$
    sessionInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    layout = new GridLayout();
    layout.numColumns = 2;
    sessionInfoGroup.setLayout(layout);
        
    label = new Label(sessionInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Session_User_ID__6")); //$NON-NLS-1$

    sessionUserIdText = new Label(sessionInfoGroup, SWT.SINGLE);
    sessionUserIdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(sessionInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Date_Created__7")); //$NON-NLS-1$

    dateCreatedText = new Label(sessionInfoGroup, SWT.SINGLE);
    dateCreatedText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    label = new Label(sessionInfoGroup, SWT.NONE);
    label.setText(CDSServerMessages.getString("StationPropertiesPage.Date_Last_Accessed__8")); //$NON-NLS-1$
    
    dateLastAccessedText = new Label(sessionInfoGroup, SWT.SINGLE);
    dateLastAccessedText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // This must run after every value label exists, because initialize writes into all seven of
    // them.
    initialize();
	return area;
}

/**
* Initializes the fields from the selected IBundleServerElement (which should be a IStation)
*/
private void initialize() {
	// getElement() must be an IStation. Any other element type makes this cast throw
	// ClassCastException, and the page is never built.
	station = (IStation) getElement();

	// It is called from within createContents, so it takes effect before the inherited control
	// creation adds the Restore Defaults and Apply buttons. The page only displays labels and has
	// nothing to apply or restore.
	noDefaultAndApplyButton();
	
	netAddressText.setText(station.getNetAddress());
	serviceNameText.setText(station.getServiceName());
	servicePortText.setText(station.getServicePort());
	clientVersionText.setText(station.getClientVersion());
	// Without a session, all three session labels show the same not-available message instead of
	// being left blank.
	if (station.hasSession()) {
        sessionUserIdText.setText(station.getSessionUserID());
        dateCreatedText.setText(station.getDateCreated());
        dateLastAccessedText.setText(station.getDateLastAccessed());
	} else {
        sessionUserIdText.setText(CDSServerMessages.getString("StationPropertiesPage.N/A_9")); //$NON-NLS-1$
        dateCreatedText.setText(CDSServerMessages.getString("StationPropertiesPage.N/A_9")); //$NON-NLS-1$
        dateLastAccessedText.setText(CDSServerMessages.getString("StationPropertiesPage.N/A_9")); //$NON-NLS-1$
	}
    
}

}
