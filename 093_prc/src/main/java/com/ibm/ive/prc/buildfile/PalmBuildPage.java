/*
 * Wizard page that collects the Palm creator id and application name and stores valid entries in
 * the shared PalmBuildInfo. createControl lays out two label and text pairs in a two-column grid
 * and attaches context help. Each text field's modify listener checks the value on every change
 * and reports problems through the WizardPageErrorHandler. It writes the value into the info
 * object only when it is valid. The info object therefore keeps the last valid value if the field
 * later becomes invalid.
 */
package com.ibm.ive.prc.buildfile;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.jxe.newwizards.ContextComputerFactory;
import com.ibm.ive.prc.IPrcPluginHelpIds;
import com.ibm.ive.prc.PrcPlugin;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class PalmBuildPage extends WizardPage {
	PalmBuildInfo fPalmBuildInfo;
	WizardPageErrorHandler fErrorHandler;
	
	/**
	 * This string does two jobs. Its length, 4, is both the exact creator id length and the text
	 * limit. Its drawn width in the field's font sets the field width, since W is a wide glyph.
	 */
	private static final String CREATOR_ID_WITDTH = "WWWW";
	/**
	 * Names longer than this are rejected: 31 characters pass, 32 fail.
	 */
	private static final int MAX_APPNAME_LENGTH = 31;
	
	public PalmBuildPage(PalmBuildInfo palmInfo, ProjectPackageInfo other) {
		super("com.ibm.ive.prc.buildfile.PalmBuildPage");
		fPalmBuildInfo = palmInfo;
		fErrorHandler=new WizardPageErrorHandler(this, PrcPlugin.getString("PalmBuildPage.Palm_build_parameters_(for_building_a_prc)_3")); //$NON-NLS-1$
		setTitle(PrcPlugin.getString("PalmBuildPage.PalmOS_Project_creation_4")); //$NON-NLS-1$
		setPageComplete(false);
	}
	
	/**
	 * @see WizardPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite page= new Composite(parent, SWT.NULL);
		GridLayout pageLayout= new GridLayout();	
		pageLayout.numColumns= 2;
		page.setLayout(pageLayout);
		
		createUuidControl(page);
		createAppnameControl(page);

		setControl(page);
		
		String helpId = IPrcPluginHelpIds.BUILD_PALM_APPLICATION_PAGE;
		WorkbenchHelp.setHelp(page, ContextComputerFactory.getContextComputer(this, page, helpId));
	} 

	private void createUuidControl(Composite page) {
		Label uuidLabel= new Label(page, SWT.NONE);
		uuidLabel.setText(PrcPlugin.getString("PalmBuildPage.Creator_id_5")); //$NON-NLS-1$
		
		final Text uuidControl = new Text(page, SWT.SINGLE| SWT.BORDER);
		uuidControl.setTextLimit(CREATOR_ID_WITDTH.length());
		uuidControl.setFocus();
		
		// Measures the sample string with the field's own font. The GC is disposed straight after
		// to free its native resource.
		GC gc = new GC(uuidControl);
		gc.setFont(uuidControl.getFont());
		Point p = gc.stringExtent(CREATOR_ID_WITDTH);
		gc.dispose();
		GridData gridData=new GridData();
		gridData.widthHint=p.x;
		uuidControl.setLayoutData(gridData);
		uuidControl.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {					
					String id = uuidControl.getText();
					// An empty field gets an error with an empty message, unlike the null passed
					// for a valid value.
					if (id.length() == 0) {
						fErrorHandler.setError(uuidControl, ""); //$NON-NLS-1$
					}
					else if (id.length()!=CREATOR_ID_WITDTH.length()){						
						fErrorHandler.setError(uuidControl, PrcPlugin.getString("PalmBuildPage.Creator_ID_must_be__7")+  //$NON-NLS-1$
										CREATOR_ID_WITDTH.length() + PrcPlugin.getString("PalmBuildPage._characters_8")); //$NON-NLS-1$
					} else {
						fErrorHandler.setError(uuidControl, null);
						fPalmBuildInfo.setUuid(id);
					}
				}
			}
		);
							
		// Clears the field once it is built, so the page starts with an empty creator id.
		uuidControl.setText("");
	}

	private void createAppnameControl(Composite page) {
		Label appNameLabel= new Label(page, SWT.NONE);
		appNameLabel.setText(PrcPlugin.getString("PalmBuildPage.App_Name_10")); //$NON-NLS-1$
		
		final Text appNameControl = new Text(page, SWT.SINGLE| SWT.BORDER);
		appNameControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		appNameControl.addModifyListener(
			new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					String name = appNameControl.getText();
					if (name.length() == 0) {
						fErrorHandler.setError(appNameControl, ""); //$NON-NLS-1$
					} else if (name.length() > MAX_APPNAME_LENGTH){
						fErrorHandler.setError(appNameControl, PrcPlugin.getString("PalmBuildPage.Maximum_application_name_length_is__12")+MAX_APPNAME_LENGTH);					} //$NON-NLS-1$	
					else {
						fErrorHandler.setError(appNameControl, null);
						fPalmBuildInfo.setAppName(appNameControl.getText());
					}				
				}
			}
		);
		
		
		appNameControl.setText("");
	}
}
