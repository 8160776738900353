/*
 * Shows a preference page with one key-value table of settings and writes the edited values to the
 * plug-in's preference store when the user presses OK. init binds the page to the store,
 * createContents builds the nested form, and that form creates the key-value section and stores it
 * back in this page. restoreState then loads the store into a fresh section input and hands it to
 * the section. The order matters: the store must be set before restoreState reads it, and the
 * section must exist before it is initialized.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

/**
 * Preference page for IVE attributes.
 * 
 */
public class IveAttrsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    
    /**
     * Nested form that builds its client area by writing the new section into the owning page's
     * fIveAttrsSection field and using the owner's widget factory.
     */
    static class PreferencesForm extends ScrollableSectionForm {
        
        final IveAttrsPreferencePage owner;
        
        PreferencesForm(IveAttrsPreferencePage page) {
            owner = page;
            setHeadingVisible(false);
            setScrollable(false);
            setVerticalFit(true);
        }

        protected void createFormClient(Composite parent) {
            GridLayout layout = new GridLayout();
            parent.setLayout(layout);
            owner.fIveAttrsSection = new KeyValueFormSection(this, 
                    CDSBundleToolUIMessages.getString("IveAttrsPreferencePage.IveAttrs_section.header"), 
                    CDSBundleToolUIMessages.getString("IveAttrsPreferencePage.IveAttrs_section.description")); 
            // owner.fFactory must already be set here; createContents assigns it from this form's
            // factory before calling createControl.
            Control c = owner.fIveAttrsSection.createControl(parent, owner.fFactory);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            c.setLayoutData(gridData);
        }
        
    }
    
    private PreferencesForm fForm;
    private FormWidgetFactory fFactory;    
    private KeyValueFormSection fIveAttrsSection;
    private IveAttrsPreferencesSectionInput fIveAttrsInput;
    
    /**
     * Constructor
     */
    public IveAttrsPreferencePage() {
        super();
        // Hides the Restore Defaults and Apply buttons, so values reach the store only through
        // performOk.
        noDefaultAndApplyButton();
    }
        
    /**
     * @see PreferencePage#createControl
     */
    public void createControl(Composite parent) {
        super.createControl(parent);
        WorkbenchHelp.setHelp(getControl(),	"com.ibm.ive.eccomm.bde.IveAttrs_Preference_Page");
    }
    
    /**
     * @see PreferencePage#createContents
     */
    protected Control createContents(Composite parent) {
        fForm = new PreferencesForm(this);
        // The factory is taken before createControl because createFormClient reads it through the
        // owner during that call.
        fFactory = fForm.getFactory();        
        fFactory.setBackgroundColor(parent.getBackground());
        Control c = fForm.createControl(parent);        
        // Runs after createControl so that fIveAttrsSection has been created by the form.
        restoreState();
        return c;
    }
    
    /**
     * @see IWorkbenchPreferencePage#init
     */
    public void init(IWorkbench workbench) {
        setPreferenceStore(CDSPlugin.getDefault().getPreferenceStore());
    }
	
	protected void restoreState() {
		IPreferenceStore store = getPreferenceStore();
		// Builds a new input on each call, so the table shows the store's current values.
		fIveAttrsInput = new IveAttrsPreferencesSectionInput();
		fIveAttrsInput.restoreFromPreferences(store); 
        fIveAttrsSection.initialize(fIveAttrsInput);
	}
	
	protected void saveState() {
		IPreferenceStore store = getPreferenceStore();
		fIveAttrsInput.saveToPreferences(store);
	}
	
	public boolean performOk() {
		// Saves before calling super so the values are in the store before the dialog closes.
		saveState();
		return super.performOk();
	}

}
