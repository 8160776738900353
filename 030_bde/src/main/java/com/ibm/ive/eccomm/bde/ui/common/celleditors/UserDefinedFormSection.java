/*
 * Extends the key/value form section with a running entry count in its header and, when editable,
 * Add and Remove buttons plus a check box beside each entry. fListEntryButtons runs parallel to
 * fListEntries by index. The Remove action maps each ticked box to the entry at the same position.
 * Entry creation, removal and clearing each keep the two lists aligned. Add and Remove do not
 * change widgets directly; they ask the section input to create or remove keys.
 */
package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public class UserDefinedFormSection extends KeyValueFormSection {

    /**
     * Keeps the header as given to the constructor, so repeated updates rebuild from it instead of
     * appending counts to an already suffixed header.
     */
    protected String fBaseHeader;

    protected Button fAddButton;
    protected Button fRemoveButton;
    /**
     * Holds one check button per entry, in entry order, and stays empty for read-only sections.
     */
    protected List fListEntryButtons = new ArrayList();

    public UserDefinedFormSection(ScrollableSectionForm scrollableForm, String headerText, String description) {
        super(scrollableForm, headerText, description);
        fBaseHeader = headerText;
    }

    /**
     * Initializes the section and updates the header text.
     */
    public void initialize(Object input) {
        super.initialize(input);
        // The header count is computed only after the superclass has loaded the input's entries.
        updateHeaderText();
    }

    /**
     * Updates the list container and then the header text.
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ListEntryFormSection#updateListContainer(java.lang.Runnable)
     */
    protected void updateListContainer(Runnable updateBlock) {
        super.updateListContainer(updateBlock);
        // Runs after every list update so the count in the header follows additions and removals.
        updateHeaderText();

    }

    /**
     * Sets the header text to the base header followed by the number of entries.
     */
    void updateHeaderText() {
        final int numberEntries = fListEntries.size();
        String message;
        // Only exactly one entry uses the singular label; zero and every count above one use the
        // formatted plural label, e.g. three entries give the base header, a space, then that
        // label formatted with "3".
        if (numberEntries == 1) {
            // String.valueOf turns a null base header into the text "null" instead of failing.
            message = new StringBuffer(String.valueOf(fBaseHeader))
                    .append(" ") //$NON-NLS-1$
                    .append(CDSBundleToolUIMessages.getString("UserDefinedFormSection.Single_entry.label")) //$NON-NLS-1$
                    .toString();
        } else {
        	String validParam = new Integer(numberEntries).toString();
            message = new StringBuffer(String.valueOf(fBaseHeader))
            .append(" ") //$NON-NLS-1$
                    .append(
                            CDSBundleToolUIMessages.getFormattedString(
                                    "UserDefinedFormSection.Multiple_entries.label", validParam)).toString(); //$NON-NLS-1$
        }
        setHeaderText(message);
    }

    /**
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection#createClient(org.eclipse.swt.widgets.Composite,
     *      org.eclipse.update.ui.forms.internal.FormWidgetFactory)
     */
    public Composite createClient(Composite parent, FormWidgetFactory factory) {
        Composite client = super.createClient(parent, factory);
        // Read-only sections get no Add/Remove buttons, so fAddButton and fRemoveButton stay null
        // for them.
        if (!isReadOnly()) {
            createActions(client);
        }
        return client;
    }

    /**
     * Creates the add and remove buttons.
     * 
     * @param parent
     * @return the composite holding the buttons
     */
    protected Composite createActions(Composite parent) {
        Composite client = fFactory.createComposite(parent);
        GridLayout layout = new GridLayout();
        client.setLayout(layout);
        client.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        fAddButton = fFactory.createButton(client, CDSBundleToolUIMessages.getString("UserDefinedFormSection.Add.label"), SWT.PUSH); //$NON-NLS-1$
        // When reached from createClient the section is editable, so Add starts enabled.
        fAddButton.setEnabled(!isReadOnly());
        fAddButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
        fAddButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                handleAddAction();
            }
        });

        fRemoveButton = fFactory.createButton(client, CDSBundleToolUIMessages.getString("UserDefinedFormSection.Remove.label"), //$NON-NLS-1$
                SWT.PUSH);
        // Remove stays disabled until at least one entry check box is ticked.
        fRemoveButton.setEnabled(false);
        fRemoveButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
        fRemoveButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                handleRemoveAction();
            }
        });
        return client;
    }

    /**
     * Creates the list entry and, when editable, a check button to select it.
     */
    KeyValueListEntry createListEntry(IKeyValue keyvalue) {
        // The superclass creates the entry's own widgets first, so the check box lands in the
        // extra column added by getListEntryColumnCount.
        KeyValueListEntry entry = super.createListEntry(keyvalue);
        if (!isReadOnly()) {
            Button button = new Button(fListContainer, SWT.FLAT | SWT.CHECK);
            button.setBackground(fListContainer.getBackground());
            button.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
            button.addListener(SWT.Selection, new Listener() {
                public void handleEvent(Event e) {
                    if (!isReadOnly()) {
                        // iterate and get all selected entries
                        int selected = 0;
                        // Recounts every check box on each toggle, so unticking the last selected
                        // box disables Remove again.
                        for (Iterator i = fListEntryButtons.iterator();  i.hasNext();) {
                            Button button = (Button) i.next();
                            if (button.getSelection()) {
                                selected++;
                            }
                        }
                        fRemoveButton.setEnabled(selected > 0);
                    }
                }
            });
            // Appending here keeps the button at the same index as its entry, which
            // handleRemoveAction relies on.
            fListEntryButtons.add(button); 
        }
        return entry;
    }

    /**
     * Removes the entry and its check button.
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection#removeListEntry(java.lang.String)
     */
    IListEntry removeListEntry(String key) {
        // The index is looked up before the entry is removed, so the check button at that position
        // can be removed with it.
        int listIndex = findListIndex(key);
        IListEntry entry = super.removeListEntry(key);
        // An index of -1 means no entry had the key, so no button is touched.
        if (!isReadOnly() && listIndex != -1) {
            Button button = (Button) fListEntryButtons.get(listIndex);
            button.dispose();
            fListEntryButtons.remove(listIndex);
        }
        return entry;
    }

    /**
     * Also disposes the check buttons of the entries.
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ListEntryFormSection#clear()
     */
    protected void clear() {
        super.clear();
        if (!isReadOnly()) {
            // Disposes the check boxes along with the entries the superclass clears, then empties
            // the list so indexes restart at zero.
            for (Iterator i = fListEntryButtons.iterator(); i.hasNext();) {
                Button button = (Button) i.next();
                button.dispose();
            }
            fListEntryButtons.clear();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.ListEntryFormSection#getClientColumnCount()
     */
    protected int getClientColumnCount() {
        // One extra client column for the check boxes when editable; read-only sections keep the
        // superclass count.
        return super.getClientColumnCount() + (isReadOnly() ? 0 : 1);
    }

    protected int getListEntryColumnCount() {
        return super.getListEntryColumnCount() + (isReadOnly() ? 0 : 1);
    }

    /**
     * Handles the add action.
     */
    protected void handleAddAction() {
        ((IKeyValueFormSectionInput) fSectionInput).createKey();
    }

    /**
     * Handles the remove action.
     */
    protected void handleRemoveAction() {
        // iterate and get all selected entries
        List selection = new ArrayList();
        KeyValueListEntry entry;
        Button button;
        // Walks the buttons by index and takes the entry at the same index; a read-only section
        // has no buttons, so nothing is selected.
        for (int i = 0; i < fListEntryButtons.size(); i++) {
           button = (Button) fListEntryButtons.get(i);
            if (button.getSelection()) {
                entry = (KeyValueListEntry) fListEntries.get(i);
                selection.add(entry.getKeyValue());
            }
        }
        // Remove is disabled before the keys are removed, because the ticked boxes are disposed
        // along with their entries.
        fRemoveButton.setEnabled(false);
        // The selected key/values are copied into an array in entry order for removeKeys.
        IKeyValue[] oldState = new IKeyValue[selection.size()];
        selection.toArray(oldState);
        ((IKeyValueFormSectionInput) fSectionInput).removeKeys(oldState);
    }
}
