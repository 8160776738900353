/*
 * Button handler that lets the user pick a directory, in a dialog on the parent composite's shell,
 * and adds the choice to the target viewer as a directory target.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;

final class TargetViewerClosure extends SelectionAdapter
{
    final TargetViewer viewer;

    private final Composite parent;

    /**
     * @param viewer
     * @param parent
     */
    TargetViewerClosure(TargetViewer viewer, Composite parent)
    {
        super();
        this.viewer = viewer;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        DirectoryDialog dialog = new DirectoryDialog(this.parent.getShell(), SWT.NONE);
        String name = dialog.open();
        // open returns null when the dialog is cancelled, and in that case nothing is added.
        if (name != null)
        {
            this.viewer.addDirectoryTarget(name);
        }
    }
}
