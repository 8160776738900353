/*
 * A wizard page that asks for the Nokia Developer's Suite directory and checks each edit. An empty
 * field clears all messages, a missing folder and a folder failing NokiaPreferencePage.validate
 * each set an error, and only a passing path marks the page complete. The checked path is written
 * to the plugin preferences when the page is hidden. DeployRunner.getClasspath later reads that
 * preference to build the deployer's classpath.
 */
package com.ibm.ive.nokia.builder;

import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.deviceconfig.ui.NokiaImageManager;
import com.ibm.ive.nokia.preferences.NokiaPreferencePage;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.controls.NativeFileControl;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NdsPathPage extends WizardPage {
    
    private NativeFileControl _ndsPath;
    
    public NdsPathPage() {
        super("nds path"); //$NON-NLS-1$
        setTitle(Messages.getString("NdsPathPage.Nokia_Developer__s_Suite_2")); //$NON-NLS-1$
        setDescription(Messages.getString("NdsPathPage.Locate_the_directory_containing_the_Nokia_Developer__s_Suite_3")); //$NON-NLS-1$
        
        // The field starts with the stored preference. This happens before the modify listener is
        // attached, so that initial text does not run the checks below.
        _ndsPath = new NativeFileControl(FormConstants.REQUIRED | FormConstants.MUSTEXIST | FormConstants.RESOURCEFOLDER);
        _ndsPath.setLabel(Messages.getString("NdsPathPage.Nokia_Developer__s_Suite_4")); //$NON-NLS-1$
        _ndsPath.setButtonText(Messages.getString("NdsPathPage.&Browse_5")); //$NON-NLS-1$
        _ndsPath.setText(NokiaPlugin.getPlugin().getPreferenceStore().getString(INdsConstants.NDS_PATH_PREF));
        _ndsPath.addModifyListener(new IFormModifyListener() {
            
            public void modifyEvent(IValueProvider control, boolean changed) {                
                // Each edit first marks the page incomplete, and only the final branch marks it
                // complete again, so a bad or empty path always blocks Next.
                setPageComplete(false);
                String path = _ndsPath.getText();
                if ("".equals(path)) //$NON-NLS-1$
                {
                    // An empty path clears both messages but leaves the page incomplete.
                    setErrorMessage(null);
                    setMessage(null);                    
                }
                else if (!_ndsPath.valueExists())
                {
                    setErrorMessage(Messages.getString("NdsPathPage.The_specified_directory_does_not_exist_7")); //$NON-NLS-1$
                }
                else if (!NokiaPreferencePage.validate(path))
                {
                    // The folder exists but NokiaPreferencePage.validate rejects it, the same
                    // check getClasspath applies before using the path.
                    setErrorMessage(Messages.getString("NdsPathPage.The_specified_directory_does_not_contain_the_Nokia_Developer__s_Suite_8")); //$NON-NLS-1$
                }
                else
                {
                    setErrorMessage(null);
                    setMessage(Messages.getString("NdsPathPage.Click_next_to_proceed_9")); //$NON-NLS-1$
                    setPageComplete(true);
                }
            }
        });
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// One-column grid: the logo row, a blank row, then the label and the path control.
		Composite control = new Composite(parent, SWT.NULL);	
		GridLayoutFactory fact = new GridLayoutFactory(control, 1);
		
		// Add image
		fact.beginRow();
		Label label = new Label(control, SWT.NULL);
		label.setImage(NokiaImageManager.get("logo_SHORT.gif"));         //$NON-NLS-1$
		fact.attachLayoutData(label, 1);
		
		// Add a blank row
		fact.beginRow();
		fact.createBlankRow();
		
		// NDS path
		fact.createLabel(GridLayoutFactory.labelText(_ndsPath.getLabel()), GridLayoutFactory.FILL);
		fact.createControl(_ndsPath, GridLayoutFactory.FILL);
		
		// Set control.
		setControl(control);
	}
	
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        String path = _ndsPath.getText();
        // Saved only when the page is being hidden and the path passes validation; an invalid path
        // leaves the stored preference as it was.
        if (!visible && NokiaPreferencePage.validate(path)) {
            NokiaPlugin.getPlugin().getPreferenceStore().setValue(INdsConstants.NDS_PATH_PREF,path);
            // Persisted immediately so that later deploy runs read the new directory.
            NokiaPlugin.getPlugin().savePluginPreferences();
        }
    }
	
}
