/*
 * Builds the form page of the bundle resource definition editor from two key/value sections: a
 * predefined section for keys listed in BundleResourceDefinition.DEFINED_RESOURCE_NAMES and a
 * user-defined section for every other key. createFormClient creates both sections and must run
 * before initialize, bundleElementChanged or getCell, which use the two section fields it assigns.
 * Model change events and problem markers are both routed to a section by key through getSection,
 * so the two paths share one split rule.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.UserDefinedFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleForm;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.update.ui.forms.internal.AbstractForm;

public class BundleResourceDefinitionForm extends AbstractBundleForm {

    /**
     * Section for keys found in DEFINED_RESOURCE_NAMES; stays null until createPredefinedSection
     * runs.
     */
    KeyValueFormSection fPredefinedFormSection;
    /**
     * Typed as KeyValueFormSection but assigned a UserDefinedFormSection; receives every key not
     * in DEFINED_RESOURCE_NAMES.
     */
    KeyValueFormSection fUserDefinedFormSection;


    BundleResourceDefinitionForm(BundleResourceDefinitionEditor editor) {
        super(editor);
    }


    protected void createFormClient(Composite parent) {

        // - Construct Main Form
        GridLayout layout = new GridLayout();
        parent.setLayout(layout);
        layout.marginWidth = 20;

        // The same read-only flag goes to both sections and also decides whether the restore
        // button is created.
        boolean isReadOnly = fEditor.isReadOnly();
        
        IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
        
        // The collapse-empty preference is read only while the form is built, so a later change to
        // it has no effect on an open form.
        boolean collapseEmpty = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.iveres_collapse_empty"); //$NON-NLS-1$

        
        // - Create the Predefined Resource Definitions Section.
        createPredefinedSection(parent, isReadOnly);

        // - Create the User Defined Resource Definitions Section.
        createUserDefinedSection(parent, isReadOnly, store, collapseEmpty);

    }


    protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
        fPredefinedFormSection = new KeyValueFormSection(this, CDSBundleToolUIMessages
                .getString("BundleResourceDefinitionEditor.Predefined_Resource_Definitions_section.header"), //$NON-NLS-1$
                CDSBundleToolUIMessages
                        .getString("BundleResourceDefinitionEditor.Predefined_Resource_Definitions_section.description")); //$NON-NLS-1$
        fPredefinedFormSection.setReadOnly(isReadOnly);

        // The section builds its widgets with the form's shared factory and is then stretched
        // across the full width of the parent grid.
        Control c = fPredefinedFormSection.createControl(parent, getFactory());
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        c.setLayoutData(gridData);

        registerSection(fPredefinedFormSection);

        // The restore button exists only when the editor is writable; in read-only mode the
        // predefined section stands alone.
        if (!isReadOnly) {
            Button restore = this
                    .getFactory()
                    .createButton(
                            parent,
                            CDSBundleToolUIMessages
                                    .getString("BundleResourceDefinitionEditor.Restore.label"), SWT.PUSH); //$NON-NLS-1$
            restore.setLayoutData(new GridData());

            restore.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event evt) {
                }
            });
        }
    }


    protected void createUserDefinedSection(Composite parent, boolean isReadOnly,
            IPreferenceStore store, boolean collapseEmpty) {

        boolean initiallyCollapsed = false;
        // With collapse-empty on, the section starts collapsed whenever the definition holds no
        // more entries than there are predefined names, e.g. 4 predefined names and 4 entries
        // collapse it, while 5 entries leave it open.
        if (collapseEmpty) {

            int size = BundleResourceDefinition.DEFINED_RESOURCE_NAMES.length;
            BundleResourceDefinition brd = ((BundleResourceDefinitionEditor) fEditor)
                    .getBundleResourceDefinition();
            IKeyValue[] all = brd.getKeyValues();
            if (all.length <= size) {
                initiallyCollapsed = true;
            }
        }
        else {
            // Without collapse-empty, a separate stored preference alone decides the initial
            // collapsed state, whatever the entry count.
            initiallyCollapsed = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.iveres_collapse_user_defined"); //$NON-NLS-1$
        }

        fUserDefinedFormSection = new UserDefinedFormSection(this, CDSBundleToolUIMessages
                .getString("BundleResourceDefinitionEditor.User_Defined_Resource_Definitions_section.header"), //$NON-NLS-1$
                CDSBundleToolUIMessages
                        .getString("BundleResourceDefinitionEditor.User_Defined_Resource_Definitions_section.description")); //$NON-NLS-1$
        fUserDefinedFormSection.setReadOnly(isReadOnly);
        fUserDefinedFormSection.setCollapsable(true);
        fUserDefinedFormSection.setCollapsed(initiallyCollapsed);

        Control c = fUserDefinedFormSection.createControl(parent, getFactory());
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        c.setLayoutData(gridData);

        registerSection(fUserDefinedFormSection);
    }


    /*
     * @see IBundleForm#bundleElementChanged(BundleElementEvent)
     */
    public void bundleElementChanged(BundleElementEvent bee) {
        // Identity comparison, so only events for this editor's own definition object are handled
        // and all others are ignored.
        if (bee.getBundleElement() == ((BundleResourceDefinitionEditor) fEditor)
                .getBundleResourceDefinition()) {
            // Expects the event data's first element to be the changed IKeyValue; its key picks
            // which section refreshes.
            IKeyValue keyValue = (IKeyValue) bee.getEventData()[0];
            KeyValueFormSection section = getSection(keyValue.getKey());
            section.bundleElementChanged(bee);
        }
    }


    KeyValueFormSection getSection(String key) {
        // Membership in DEFINED_RESOURCE_NAMES is the only rule that splits keys between the two
        // sections.
        if (ArrayUtil.contains(BundleResourceDefinition.DEFINED_RESOURCE_NAMES, key))
            return fPredefinedFormSection;
        else
            return fUserDefinedFormSection;
    }


    /*
     * @see IBundleForm#initialize(IEditorInput)
     */
    public void initialize(IEditorInput input) {
        BundleResourceDefinitionEditor editor = (BundleResourceDefinitionEditor) fEditor;
        // Each section gets its own input object wrapping the same editor, so each shows only its
        // side of the key split.
        fPredefinedFormSection.initialize(new PredefinedResourceDefinitionSectionInput(editor));
        fUserDefinedFormSection.initialize(new UserDefinedResourceDefinitionSectionInput(editor));
    }


    /*
     * @see AbstractBundleForm#getCell(IMarker, boolean)
     */
    protected ICell getCell(IMarker marker, boolean expand) {
        // A marker without a sectionId falls back to UNRECOGNIZED_SECTION and so reaches the final
        // null return.
        int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION); //$NON-NLS-1$
        if (sectionId == IBundleModelMarker.BUNDLE_RESOURCE_DEFINITIONS) {
            // A marker without a keyId gets the empty string, which getSection checks against
            // DEFINED_RESOURCE_NAMES like any other key.
            String keyId = marker.getAttribute("keyId", ""); //$NON-NLS-1$ //$NON-NLS-2$
            KeyValueFormSection section = getSection(keyId);
            return section.getCell(marker, expand);
        }
        // Markers for other sections have no cell on this form.
        return null;
    }
}
