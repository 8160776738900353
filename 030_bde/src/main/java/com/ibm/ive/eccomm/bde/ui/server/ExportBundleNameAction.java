/*
 * Copies every version of the selected bundle names from one bundle server to the targets chosen
 * in an export wizard. selectionChanged decides which bundle names are in play: all names of a
 * single connectable server or of its bundles folder, or the bundle names selected directly. run
 * opens the wizard, collects the bundles for those names under a busy cursor, and hands them to
 * ExportBundlesRunnable inside a cancelable progress dialog. setActivePart must have been called
 * before run, because the wizard and error dialogs use the part's shell.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.common.Placeholder;

import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class ExportBundleNameAction implements IObjectActionDelegate {
	/**
	 * Supplies the shell for the wizard, error prompt and progress dialogs.
	 */
	private IWorkbenchPart     part;
	/**
	 * Reset to an empty array at the start of every selectionChanged call, so run never sees names
	 * from an earlier selection.
	 */
	private IBundleName [] bundleNames;
/* (non-Javadoc)
 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
 */
public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	part = targetPart;
}

/**
 * Perform the export actions.
 * @param action The action to perform
 */
public void run(final IAction action) {
	// The server that owns the first name is passed to the wizard; with no names it stays null.
	ITarget targetToBeIgnored = null;
	if (bundleNames != null && bundleNames.length > 0)
		targetToBeIgnored = bundleNames [0].getBundleServer();
	final ExportWizard wizard = new ExportWizard(targetToBeIgnored);
	WizardDialog dialog = new WizardDialog(part.getSite().getShell(), wizard);
	if (dialog.open() == Window.OK) {
		final ITarget[] targets = wizard.getSelectedTargets();
		if (targets.length == 0) return;
		final Vector bundlesV = new Vector();
		// get all the bundles
		BusyIndicator.showWhile (CDSPlugin.getDisplay(), new Runnable() {
			public void run() {
				for (int i = 0; i < bundleNames.length; i++) {
					try {
						IServerBundle[] sbs = bundleNames [i].getBundles();
						for (int j = 0; j < sbs.length; j++) 
							bundlesV.add(sbs[j]);
				} catch (BundleException exp) {
					CDSPlugin.log(exp);
					// The prompt has two buttons, continue at index 0 (the default) and cancel at
					// index 1; continuing skips only the bundle name that failed.
					MessageDialog promptDialog = new MessageDialog (part.getSite().getShell(), CDSServerMessages.getString("ExportBundleNameAction.error.title"), null, CDSServerMessages.getString("ExportBundleNameAction.error.message") + bundleNames [i].getName(), MessageDialog.QUESTION, new String [] {CDSServerMessages.getString("ExportBundleNameAction.error.continue_button"), CDSServerMessages.getString("ExportBundleNameAction.error.cancel_button")}, 0); //$NON-NLS-1$ //$NON-NLS-2$ 
					int result = promptDialog.open();
					// Cancel empties the collected bundles, so the length check below ends run
					// without exporting anything.
					if (result == 1) {
						bundlesV.clear();
						return;
					}
				}
			}
		}
	});
	IServerBundle [] bundles = new IServerBundle [bundlesV.size()];
	bundlesV.copyInto(bundles);

	// Also covers names whose getBundles returned no versions.
	if (bundles.length == 0) return;

	ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(part.getSite().getShell());
	try {
		// The export runs in a forked, cancelable thread, with the chosen targets and the wizard's
		// replace flag.
		monitorDialog.run(true, true, new ExportBundlesRunnable (targets, bundles, wizard.getShouldReplace()));
	} catch (java.lang.reflect.InvocationTargetException exp) {
		CDSPlugin.log(exp);
	} catch (java.lang.InterruptedException exp) {
			CDSPlugin.log(exp);
	}
}
}
/**
 * only enable if the current selection is a single bundle server (not disconnected),
 * a single bundles folder of a connectable server, or bundle names of a connectable server
 *
 * @param action IAction - the action being run
 * @param selection ISelection - the selection
 */
public void selectionChanged(IAction action, ISelection selection) {
	// Starting disabled and with no names means every early return, including a listing failure,
	// leaves the action off.
	action.setEnabled(false);
	bundleNames = new IBundleName [0];
	IStructuredSelection sSelection = (IStructuredSelection)selection;
	Object firstSelectedObject = sSelection.getFirstElement();
	if (firstSelectedObject instanceof IBundleServer) {
		IBundleServer bundleServer = (IBundleServer)firstSelectedObject;
		// A server enables the action only when it is the sole selection and safeIsConnectable
		// returns true; all of its bundle names are fetched now, not in run.
		if (bundleServer.safeIsConnectable() && sSelection.size() == 1) {
			try {
				bundleNames = bundleServer.listBundleNames();
			} catch (BundleException exp) {
				// if I can't list it, 
				// then all bets are off..
				bundleNames = new IBundleName [0];
				return;
			}
			action.setEnabled(true);
		}
	} else if (firstSelectedObject instanceof IBundleName) {
		IBundleName firstBundleName = (IBundleName)firstSelectedObject;
		IBundleServer bundleServer = firstBundleName.getBundleServer();
		// Only the first name's server is checked for connectability before the whole selection is
		// copied into bundleNames.
		if (bundleServer.safeIsConnectable()) {
			bundleNames = new IBundleName [sSelection.size()];
			sSelection.toList().toArray(bundleNames);
			action.setEnabled(true);
		}
	} else if (firstSelectedObject instanceof Placeholder) {
		Placeholder folder = (Placeholder)firstSelectedObject;
		// The bundles folder is recognized by its title, and its parent is taken to be the owning
		// server, which is then handled like a directly selected server.
		if (folder.getTitle().equals(BundleServerView.FOLDER_BUNDLES)) {
			IBundleServer bundleServer = (IBundleServer)folder.getParent();
			if (bundleServer.safeIsConnectable() && sSelection.size() == 1) {
				try {
					bundleNames = bundleServer.listBundleNames();
				} catch (BundleException exp) {
					// if I can't list it, 
					// then all bets are off..
					bundleNames = new IBundleName [0];
					return;
				}
				action.setEnabled(true);
			}
		}
	}
}
}
