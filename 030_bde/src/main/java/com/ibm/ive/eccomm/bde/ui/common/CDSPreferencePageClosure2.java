/*
 * Button handler on the preference page that asks the user for a directory, in a dialog parented
 * to the shell of the page's target table, and passes the returned path to the page's
 * addNewDirectoryTarget.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.DirectoryDialog;

final class CDSPreferencePageClosure2 extends SelectionAdapter
{
    final CDSPreferencePage preferencePage;

    CDSPreferencePageClosure2(CDSPreferencePage preferencePage)
    {
        this.preferencePage = preferencePage;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        DirectoryDialog dialog = new DirectoryDialog(this.preferencePage.fTargetTable.getTable()
                .getShell(), SWT.NONE);
        String path = dialog.open();
        this.preferencePage.addNewDirectoryTarget(path);
    }
}
