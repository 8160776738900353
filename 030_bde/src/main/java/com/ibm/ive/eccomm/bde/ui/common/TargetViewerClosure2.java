/*
 * Button handler that opens the new server wizard in a wizard dialog on the parent composite's
 * shell.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import com.ibm.ive.eccomm.bde.ui.server.NewServerWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

final class TargetViewerClosure2 extends SelectionAdapter
{
    final TargetViewer viewer;

    private final Composite parent;

    /**
     * @param viewer
     * @param parent
     */
    TargetViewerClosure2(TargetViewer viewer, Composite parent)
    {
        super();
        this.viewer = viewer;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        NewServerWizard serverWizard = new NewServerWizard();
        WizardDialog dialog = new WizardDialog(this.parent.getShell(), serverWizard);
        // create builds the dialog's controls before open shows it, and open returns only after
        // the wizard is closed.
        dialog.create();
        dialog.open();
    }
}
