/*
 * Shows a dialog with seven single-line text fields (Alias, CommonName, OrgUnit, OrgName,
 * LocalName, StateName, Country) and returns their values to the caller. createDialogArea builds
 * each labelled row and hooks a modify listener to every field, and each listener re-runs
 * getFStatus to switch the OK button on or off. On OK, buttonPressed copies all seven texts into
 * the f-prefixed string fields before the base class closes the dialog. Callers read the getters
 * after open returns.
 */
package com.ibm.ive.midp.security;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class CreateKeyDialog extends Dialog {
    /**
     * These widgets exist only after createDialogArea has run, so getFStatus and buttonPressed
     * depend on the dialog having been opened first.
     */
    private Text Alias,CommonName,OrgUnit,OrgName,LocalName,StateName,Country;
    /**
     * These seven values are filled only when OK is pressed. They stay null after Cancel or before
     * the dialog opens.
     */
    private String fAlias;
    private String fCommonName;
    private String fOrgUnit;
    private String fOrgName;
    private String fLocalName;
    private String fStateName;
    private String fCountry;

	/**
	 * Because the constructor is protected, only subclasses or code in this package can create the
	 * dialog.
	 */
	protected CreateKeyDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The Create button is passed true, which makes it the default button, so Enter triggers it
	 * once it is enabled.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(
			parent,
			IDialogConstants.OK_ID,Messages.getString("CreateKeyDialog.Create_1"),//$NON-NLS-1$
			true);
		createButton(
			parent,
			IDialogConstants.CANCEL_ID,
			IDialogConstants.CANCEL_LABEL,
			false);		
		// OK starts disabled. The modify listeners on the seven fields enable it only while getFStatus()
		// reports that none of them is empty.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}
	
	/**
	 * The texts are read before super.buttonPressed because the base class handles OK by closing
	 * the dialog, which disposes the Text widgets, and reading them after that would fail.
	 */
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			setFStateName(StateName.getText());
			setFOrgUnit(OrgUnit.getText());
			setFOrgName(OrgName.getText());
			setFLocalName(LocalName.getText());
			setFCountry(Country.getText());
			setFCommonName(CommonName.getText());
			setFAlias(Alias.getText());
			super.buttonPressed(buttonId);
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * JFace calls this before createButtonsForButtonBar, so the listeners added here find the OK
	 * button only after the button bar exists.
	 */
	protected Control createDialogArea(Composite parent) {

		String title = Messages.getString("CreateKeyDialog.New_Key_Pair_2"); //$NON-NLS-1$
		parent.getShell().setText(title);
			
		WorkbenchHelp.setHelp(
        		parent,
        		"com.ibm.ive.midp.midp_security_context");//$NON-NLS-1$
			
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Each row has a label in one column and a text field spanning the other five, so 1 + 5 =
		// 6 fills exactly one row per field.
		layout.numColumns = 6;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		
		Label aliasLabel = new Label(composite,SWT.LEFT);
		aliasLabel.setText(Messages.getString("CreateKeyDialog.Alias__3")); //$NON-NLS-1$
		// A new GridData is built for every field because SWT layout data must not be shared
		// between controls.
		GridData labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		// widthHint 150 sets the preferred field width, and FILL_HORIZONTAL can still stretch the
		// field wider.
		labelData.widthHint=150;
		Alias = new Text(composite,SWT.SINGLE | SWT.BORDER);
		Alias.setLayoutData(labelData);
		
		// Every keystroke in any field re-checks all seven fields, not only the one that changed.
		Alias.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});

		Label commonNameLabel = new Label(composite, SWT.LEFT);
		commonNameLabel.setText(Messages.getString("CreateKeyDialog.Common_Name__4")); //$NON-NLS-1$
		CommonName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		CommonName.setLayoutData(labelData);
		CommonName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});
		Label orgUnitLabel = new Label(composite, SWT.LEFT);
		orgUnitLabel.setText(Messages.getString("CreateKeyDialog.Organizational_Unit__5")); //$NON-NLS-1$
		OrgUnit = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		OrgUnit.setLayoutData(labelData);
		OrgUnit.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});
		
		Label orgNameLabel = new Label(composite, SWT.LEFT);
		orgNameLabel.setText(Messages.getString("CreateKeyDialog.Organizational_Name__6")); //$NON-NLS-1$
		OrgName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		OrgName.setLayoutData(labelData);
		OrgName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});
		Label localNameLabel = new Label(composite, SWT.LEFT);
		localNameLabel.setText(Messages.getString("CreateKeyDialog.Locality_Name__7")); //$NON-NLS-1$
		LocalName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		LocalName.setLayoutData(labelData);
		LocalName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});
		Label stateNameLabel = new Label(composite, SWT.LEFT);
		stateNameLabel.setText(Messages.getString("CreateKeyDialog.State_Name__8")); //$NON-NLS-1$
		StateName = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		StateName.setLayoutData(labelData);
		StateName.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());			}
		});
		Label countryLabel = new Label(composite, SWT.LEFT);
		countryLabel.setText(Messages.getString("CreateKeyDialog.Country__9")); //$NON-NLS-1$
		Country = new Text(composite, SWT.SINGLE | SWT.BORDER);
		labelData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		labelData.horizontalSpan = 5;
		labelData.widthHint=150;
		Country.setLayoutData(labelData);
		Country.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				getButton(IDialogConstants.OK_ID).setEnabled(getFStatus());
			}
		});
		// The method returns parent rather than the inner composite that holds the fields.
		return parent;
	}

	/**
	 * The method returns true only when all seven fields are non-empty. It checks length alone, so
	 * a field holding a single space " " counts as filled, while clearing any one field to ""
	 * returns false.
	 */
	public boolean getFStatus(){
		if(Alias.getText().length() == 0 || CommonName.getText().length() == 0 || 
		   OrgUnit.getText().length() == 0 ||OrgName.getText().length() == 0 ||LocalName.getText().length() == 0 || StateName.getText().length() == 0 || Country.getText().length() == 0)	
				return false;
		return true;
	}

	/**
	 * These getters return the values captured by buttonPressed, or null when OK was never
	 * pressed.
	 */
	public String getFAlias() {
		return fAlias;
	}

	public String getFCommonName() {
		return fCommonName;
	}

	public String getFCountry() {
		return fCountry;
	}

	public String getFLocalName() {
		return fLocalName;
	}

	public String getFOrgName() {
		return fOrgName;
	}

	public String getFOrgUnit() {
		return fOrgUnit;
	}

	public String getFStateName() {
		return fStateName;
	}

	/**
	 * buttonPressed overwrites these setters with the widget texts, so values set earlier are
	 * replaced when OK is pressed.
	 */
	public void setFAlias(String string) {
		fAlias = string;
	}

	public void setFCommonName(String string) {
		fCommonName = string;
	}

	public void setFCountry(String string) {
		fCountry = string;
	}

	public void setFLocalName(String string) {
		fLocalName = string;
	}

	public void setFOrgName(String string) {
		fOrgName = string;
	}

	public void setFOrgUnit(String string) {
		fOrgUnit = string;
	}

	public void setFStateName(String string) {
		fStateName = string;
	}

}
