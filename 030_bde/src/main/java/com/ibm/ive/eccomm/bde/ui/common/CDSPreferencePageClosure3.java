/*
 * Selection handler that has the owning preference page remove whichever of its items are
 * selected, by calling removeSelectedItems.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CDSPreferencePageClosure3 extends SelectionAdapter
{
    final CDSPreferencePage preferencePage;

    CDSPreferencePageClosure3(CDSPreferencePage preferencePage)
    {
        this.preferencePage = preferencePage;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        this.preferencePage.removeSelectedItems();
    }
}
