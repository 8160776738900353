/*
 * A bundle action that runs uninstallGC on each selected bundle and reports failures with a
 * localized message naming the bundle. Its enablement is stricter than the base class:
 * selectionChanged lets the base class decide first, then overrides that result. The action is
 * disabled if any selected bundle is named "DependencyAdmin" or has number 0. Otherwise it is
 * enabled only while the current client reports a bundle named "DependencyAdmin" in the OSGi
 * ACTIVE state.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.util.Iterator;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class UninstallGCActionDelegate extends BundleActionDelegate {

    public void performAction(IClientBundle bundle) throws BundleException {
        bundle.uninstallGC();
    }

    public String getErrorString(IClientBundle bundle) {
        return CDSClientMessages.getFormattedString("UninstallGCActionDelegate.An_error_occurred_while_uninstalling_gc_the_bundle_1", bundle.getName()); //$NON-NLS-1$
    }

    protected String getTaskName() {
        return CDSClientMessages.getString("UninstallGCActionDelegate.task_name"); //$NON-NLS-1$
    }

    /**
     * The base class runs first, so the checks below always have the final say on enablement.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        super.selectionChanged(action, selection);
        // A selection that is not a StructuredSelection skips the per-bundle veto and goes
        // straight to the client-wide check.
        if (selection instanceof StructuredSelection) {
            StructuredSelection sSelect = (StructuredSelection) selection;
            for (Iterator iterator = sSelect.iterator(); iterator.hasNext();) {
                Object obj = iterator.next();
                if (obj instanceof IClientBundle) {
                    IClientBundle bundle = (IClientBundle) obj;
                    // One matching element is enough to veto, even when other selected bundles
                    // would qualify.
                    if ((bundle.getName().equals("DependencyAdmin")) || (bundle.getNumber() == 0)) { //$NON-NLS-1$
                        action.setEnabled(false);
                        return;
                    }
                }
            }
        }
        // An empty selection, or one with no vetoed bundle, lands here. For example, selecting
        // bundle 5 while the client lists an ACTIVE "DependencyAdmin" enables the action.
        IClient client = ClientCore.getDefault().getClient();
        IClientBundle[] bundles = client.getBundles();
        for (int i = 0; i < bundles.length; i++) {
            if (bundles[i].getName().equals("DependencyAdmin") && bundles[i].getState() == org.osgi.framework.Bundle.ACTIVE) { //$NON-NLS-1$
                action.setEnabled(true);
                return;
            }
        }
        // If no ACTIVE "DependencyAdmin" bundle is found, including when the client has no
        // bundles, the action stays disabled.
        action.setEnabled(false);
    }

}
