/*
 * Preference page for manifest editor defaults with two parts: a choice between collapsing every
 * empty section or only the checked ones, and a key-value table of default field values.
 * createContents builds the radio buttons and section table, a spacer, and then the key-value
 * form. restoreState fills all three from the plug-in store, and updateWidgetEnablements runs
 * afterwards so the table's enabled state matches the restored radio choice. performOk writes
 * everything back through saveState. The two section arrays are parallel and linked by index, and
 * saveState relies on the table rows having been added in that same index order.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

/**
 * Preference page for manifest editor defaults.
 */
public class ManifestPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, Listener {
	
	private Button fCollapseEmptyButton;
    private Button fCollapseSpecifiedButton;
    private Table fSectionsTable;
    /**
     * Message keys for the table row labels; entry i labels the row whose checked state is stored
     * under COLLAPSABLE_SECTION_PREFERENCE[i], so both arrays must keep the same length and order.
     */
    private String[] COLLAPSABLE_SECTION_NAME = new String[] {
    	"BundleManifestEditor.User_Defined_Manifest_Items_section.header",  //$NON-NLS-1$
    	"BundleManifestEditor.Import_Packages_section.header",  //$NON-NLS-1$
    	"BundleManifestEditor.Import_Services_section.header",  //$NON-NLS-1$
    	"BundleManifestEditor.Export_Packages_section.header",  //$NON-NLS-1$
    	"BundleManifestEditor.Export_Services_section.header",  //$NON-NLS-1$
    	"BundleManifestEditor.Native_Code_Clauses_section.header",  //$NON-NLS-1$
    };
    /**
     * Store keys holding one boolean per collapsible section, in the same order as
     * COLLAPSABLE_SECTION_NAME.
     */
    private String[] COLLAPSABLE_SECTION_PREFERENCE = new String[] {
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_user_defined",  //$NON-NLS-1$
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_import_packages",  //$NON-NLS-1$
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_import_services",  //$NON-NLS-1$
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_export_packages",  //$NON-NLS-1$
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_export_services",  //$NON-NLS-1$
    	"com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_native_code_clauses",  //$NON-NLS-1$
    };
    
    static class FieldDefaultsForm extends ScrollableSectionForm {
        
        final ManifestPreferencePage owner;
        
        FieldDefaultsForm(ManifestPreferencePage page) {
            owner = page;
            setHeadingVisible(false);
            setScrollable(false);
            setVerticalFit(true);
        }

        protected void createFormClient(Composite parent) {
            GridLayout layout = new GridLayout();
            parent.setLayout(layout);
	        // Assigns the section into the owning page, which restoreState later initializes with
	        // the manifest input.
	        owner.fManifestSection = new KeyValueFormSection(this, CDSBundleToolUIMessages.getString("ManifestPreferencePage.Manifest_section.header"),  //$NON-NLS-1$
	        															 CDSBundleToolUIMessages.getString("ManifestPreferencePage.Manifest_section.description")); //$NON-NLS-1$
            Control c = owner.fManifestSection.createControl(parent, owner.fFactory);
	        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	        c.setLayoutData(gridData);
        }
        
    }
    
    private FieldDefaultsForm fForm;
    private FormWidgetFactory fFactory;    
    private KeyValueFormSection fManifestSection;
    private ManifestPreferencesSectionInput fManifestInput;
	
	
	/**
	 * Constructor
	 */
	public ManifestPreferencePage() {
		super();
		// Hides the Restore Defaults and Apply buttons, so changes are stored only on OK.
		noDefaultAndApplyButton();
	}
	
	/**
	 * @see PreferencePage#createControl
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		WorkbenchHelp.setHelp(getControl(),	"com.ibm.ive.eccomm.bde.Manifest_Preference_Page");//$NON-NLS-1$
	}

	/**
	 * @see PreferencePage#createContents
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		createCollapseGroup(composite);
		// An empty label acts as a spacer row between the collapse group and the fields form.
		new Label(composite, SWT.NONE);
		createFieldsGroup(composite);
		// Restores before updating enablements because the radio selection decides whether the
		// table is enabled.
		restoreState();
		updateWidgetEnablements();
		return composite;
	}
	
	/**
	 * CollapseGroup contains the button group for initial collapse
	 * all or only empty fields for initial state of a manifest editor
	 * 
	 * @param parent the parent composite 
	 */
	protected void createCollapseGroup(Composite parent) {
        fCollapseEmptyButton = new Button(parent, SWT.RADIO);
        fCollapseEmptyButton.setText(CDSBundleToolUIMessages.getString("EditorDefaultsPreferencePage.Collapse_all.label")); //$NON-NLS-1$
        // Both radio buttons report selection to this page, which re-evaluates the table's enabled
        // state.
        fCollapseEmptyButton.addListener(SWT.Selection, this);
        fCollapseSpecifiedButton = new Button(parent, SWT.RADIO);
        fCollapseSpecifiedButton.setText(CDSBundleToolUIMessages.getString("EditorDefaultsPreferencePage.Collapse_selected.label")); //$NON-NLS-1$
        fCollapseSpecifiedButton.addListener(SWT.Selection, this);
        // The style flags are distinct bits, so adding them gives the same value as OR-ing them.
        fSectionsTable = new Table(parent,SWT.CHECK+SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The indent places the table under the radio button that controls it.
        gridData.horizontalIndent = 15;
        fSectionsTable.setLayoutData(gridData);
	}
        
	/**
	 * FieldsGroup contains a KeyValue group for manifest fields/values.
	 * 
	 * @param parent the parent composite 
	 */
	protected void createFieldsGroup(Composite parent) {
        fForm = new FieldDefaultsForm(this);
        // The factory must be set before createControl, because createFormClient reads
        // owner.fFactory during that call.
        fFactory = fForm.getFactory();        
        fFactory.setBackgroundColor(parent.getBackground());
        fForm.createControl(parent);        
	}
	
	/**
	 * @see Listener#handleEvent
	 */
	public void handleEvent(Event ev) {
		// Selecting one radio button and deselecting the other can both fire events, so the state
		// is recomputed from the current selection rather than from the event.
		updateWidgetEnablements();
	}
	
	protected void updateWidgetEnablements() {
		// The table can be edited only while the collapse-selected choice is active; for example,
		// choosing collapse-all disables it.
		fSectionsTable.setEnabled(fCollapseSpecifiedButton.getSelection());
	}

	/**
	 * @see IWorkbenchPreferencePage#init
	 */
	public void init(IWorkbench workbench) {
		setPreferenceStore(CDSPlugin.getDefault().getPreferenceStore());
	}
	
	protected void restoreState() {
		IPreferenceStore store = getPreferenceStore();
		boolean collapseEmpty = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_empty"); //$NON-NLS-1$
        // Exactly one of the two radio buttons is selected from the stored boolean, which keeps
        // the pair consistent.
        if (collapseEmpty)
            fCollapseEmptyButton.setSelection(true);
        else
            fCollapseSpecifiedButton.setSelection(true);
        // Appends one row per section each time it runs, so it must be called only once per table
        // or the rows would be duplicated and no longer match the indexes used in saveState.
        for (int i=0;i<COLLAPSABLE_SECTION_NAME.length;i++) {
        	TableItem tableItem = new TableItem(fSectionsTable,-1);
        	tableItem.setText(CDSBundleToolUIMessages.getString(COLLAPSABLE_SECTION_NAME[i]));
        	tableItem.setChecked(store.getBoolean(COLLAPSABLE_SECTION_PREFERENCE[i]));
		}
        
		fManifestInput = new ManifestPreferencesSectionInput();
		fManifestInput.restoreFromPreferences(store); 
        fManifestSection.initialize(fManifestInput);
	}
	
	protected void saveState() {
		IPreferenceStore store = getPreferenceStore();
        // Stores true when collapse-all is chosen and false when collapse-selected is chosen,
        // mirroring the check in restoreState.
        store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_empty", fCollapseEmptyButton.getSelection()); //$NON-NLS-1$
        for (int i=0;i<COLLAPSABLE_SECTION_NAME.length;i++) {
        	// Row i matches preference key i because restoreState added the rows in array order.
        	TableItem tableItem = fSectionsTable.getItem(i);
            store.setValue(COLLAPSABLE_SECTION_PREFERENCE[i], tableItem.getChecked());
		}
		fManifestInput.saveToPreferences(store);
	}
	
	public boolean performOk() {
		saveState();
		return super.performOk();
	}

}
