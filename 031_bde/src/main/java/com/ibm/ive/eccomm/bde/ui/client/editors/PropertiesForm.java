/*
 * A scrolling form that shows a client's properties. Its top part is a ChangePropertySection, and
 * below it is a collapsible, editable key/value section for the "System" properties.
 * createFormClient must run before initialize, because initialize hands the client to the change
 * section and then calls updatePropertyLists. updatePropertyLists rebuilds the input for the
 * system section. updateValue is the path that edits from table cells take. It sets the property
 * on the client under a progress dialog, refreshes the lists, and shows and logs any failure.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.update.ui.forms.internal.FormSection;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public class PropertiesForm extends ScrollableSectionForm {

    private KeyValueFormSection systemPropertiesSection;

    private KeyValueFormSection smfPropertiesSection;

    private FormSection changePropertySection;

    private IClient client;

    public PropertiesForm() {
        setVerticalFit(true);
        setHeadingText(CDSClientMessages.getString("PropertiesForm.Header")); //$NON-NLS-1$
        setHeadingImage(BundleToolImages.get("com.ibm.ive.bundles.ui.form_banner.gif")); //$NON-NLS-1$
    }

    /**
     * @see ScrollableSectionForm#createFormClient(Composite)
     */
    protected void createFormClient(Composite parent) {
        parent.setLayout(new GridLayout());

        // The change section is created first so that it appears above the property table in the
        // single-column grid.
        changePropertySection = new ChangePropertySection(this);
        changePropertySection.setHeaderText(CDSClientMessages.getString("PropertiesForm.header.modify")); //$NON-NLS-1$

        changePropertySection.setHeaderPainted(false);
        changePropertySection.setAddSeparator(false);

        registerSection(changePropertySection);
        
        Control control = changePropertySection.createControl(parent, getFactory());
        control.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        
        systemPropertiesSection = new KeyValueFormSection(this);
        systemPropertiesSection.setHeaderText(CDSClientMessages.getString("PropertiesForm.System_Section_Header")); //$NON-NLS-1$
        systemPropertiesSection.setAddSeparator(true);
        systemPropertiesSection.setHeaderPainted(true);
        // The section is editable, and each edit is routed to updateValue through CellProvider.
        systemPropertiesSection.setReadOnly(false);
        systemPropertiesSection.setCollapsable(true);
        systemPropertiesSection.setCollapsed(false);

        registerSection(systemPropertiesSection);

        control = systemPropertiesSection.createControl(parent, getFactory());
        control.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    }

    public void initialize(Object model) {
        // Any model that is not an IClient fails the assertion here, before any field is changed.
        Assert.isTrue(model instanceof IClient);
        client = (IClient) model;
        // The change section gets the client before the refresh, so that its buttons act on the
        // same client the table shows.
        changePropertySection.initialize(client);
        updatePropertyLists();
    }

    public void updatePropertyLists() {
        // The Runnable cannot assign a local variable, so the table carries the input out of it.
        final Hashtable table = new Hashtable();
        BusyIndicator.showWhile(CDSPlugin.getDisplay(), new Runnable() {
            public void run() {
                // The input reads the "System" properties of the current client, using this form
                // for write-back.
                table.put("System", new PropertiesKeyValueSectionInput(client, "System", PropertiesForm.this));
            }
        });
        // The section is given the new input object, which replaces the one it had before.
        systemPropertiesSection.initialize(table.get("System")); //$NON-NLS-1$

        // The scrolled area is recomputed because the number of rows may have changed.
        updateScrolledComposite();
    }

    /**
     * The MultiStatus starts out OK, and each failure below adds an ERROR child.
     */
    protected void updateValue(final String key, final String value) {
        MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(), 0,
                                             CDSClientMessages.getString("PropertiesForm.Errors_occured_while_updating_the_property_1"), null); //$NON-NLS-1$

        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getControl().getShell());
        try {
            // With fork set to false, the work runs on the UI thread, which lets
            // updatePropertyLists touch widgets. Setting cancelable to true shows a cancel button.
            dialog.run(false, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.beginTask(CDSClientMessages.getString("PropertiesForm.updating.task_name"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                    try {
                        try {
                            client.setProperty(key, value);
                        } catch (BundleException exp) {
                            // A BundleException is wrapped so that dialog.run can pass it on as an
                            // InvocationTargetException, which is caught below.
                            throw new InvocationTargetException(exp);
                        }
                        // This is skipped when setProperty fails, so the table keeps its old
                        // values.
                        updatePropertyLists();
                    } finally {
                        // Runs even on failure, so the progress task always ends.
                        monitor.done();
                    }
                }
            });
        } catch (InvocationTargetException exp) {
            status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, null, exp));
        } catch (InterruptedException exp) {
            status.add(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, null, exp));
        }

        // The error dialog opens, and the status is logged, only when at least one failure was
        // added.
        if (!status.isOK()) {
            Shell shell = getControl().getShell();
            ErrorDialog.openError(shell, null, null, status);
            CDSPlugin.log(status);
        }
    }
}
