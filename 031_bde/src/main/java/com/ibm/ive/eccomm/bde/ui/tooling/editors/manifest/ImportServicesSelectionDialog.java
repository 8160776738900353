package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Dialog for selecting which services a bundle should import.  This is a slight enhancement of
 * the ListSelectionDialog, which adds a button which pops up a more powerful dialog for selecting
 * service ids.
 */
public class ImportServicesSelectionDialog extends ListSelectionDialog {
	protected BundleManifest fBundleManifest;
	/**
	 * This custom button id is passed back through buttonPressed and must not collide with the ids
	 * used for the standard dialog buttons.
	 */
	private static final int MORE_ID = 1024;
	/**
	 * Creates a list selection dialog.
	 *
	 * @param parentShell  the parent shell
	 * @param input  the root element to populate the viewer with
	 * @param contentProvider  the content provider for populating 
	 *   this dialog's list
	 * @param labelProvider the label provider for this dialog's list
	 * @param message the message
	 */
	public ImportServicesSelectionDialog(Shell parentShell, Object input,
        						 IStructuredContentProvider contentProvider,
        						 ILabelProvider labelProvider, String message) {
		super(parentShell, input, contentProvider, labelProvider, message);
		// The input must be a BundleManifest, otherwise this cast throws ClassCastException.
		fBundleManifest = (BundleManifest) input;
	}
	/**
	 * Overridden to trap the 'More...' button
	 * @see Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// The More button does not close the dialog through the normal path. morePressed sets the
		// result and return code itself.
		if (buttonId == MORE_ID) {
			morePressed();
		} else {
			super.buttonPressed(buttonId);
		}
	}
	/**
	 * Configures the shell hosting this dialog
	 * @see Dialog#configureShell(Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.eccomm.bde.Import_Services_Selection_Dialog"); //$NON-NLS-1$
	}
	/**
	 * Override createButtonsForButtonBar to add the 'More...' Button
	 * @see ListSelectionDialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// This button is created before the inherited buttons, so it appears first in the button
		// bar.
		createButton(parent, MORE_ID,
                 CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.More.label"),  //$NON-NLS-1$
			     false);		
		super.createButtonsForButtonBar(parent);
	}
	/**
	 * Calls up the type selection dialog.  The chosen types that are not yet
	 * imported become the result of this dialog, which is then closed.
	 */
	protected void morePressed() {
		Shell shell = (Shell) getParentShell();
		SelectionDialog dialog = null;
		try {
			dialog =
		        JavaUI.createTypeDialog(
			        	shell, new ProgressMonitorDialog(shell), SearchEngine.createWorkspaceScope(),
			         	6, true);
		} catch (JavaModelException e) {
			e.printStackTrace();
			return;
		}
		dialog.setTitle(CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.dialog.title")); //$NON-NLS-1$
		dialog.setMessage(CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.dialog.message")); //$NON-NLS-1$
		// Any close other than CANCEL is treated as acceptance.
		if (dialog.open() != Window.CANCEL) {
			// get the result and put it into Service Id array
			Object[] types = dialog.getResult();
			BundleServiceId[] currentSvcIds = fBundleManifest.getImportSvcs();
			List newSvcIds = new ArrayList();
			for (int i=0;i<types.length;i++) {
				BundleServiceId svcId = new BundleServiceId(fBundleManifest, (IType) types[i]);
				// Types already imported are dropped, so the result holds only new ids. It may be
				// empty, and the dialog still closes with OK.
				if (!ArrayUtil.contains(currentSvcIds, svcId)) {
					newSvcIds.add(svcId);
				}
			}
			setResult(newSvcIds);
			// The return code is set to OK so the caller's Window.OK check accepts the result
			// taken from the type dialog and not from the list.
			setReturnCode(Window.OK);
			close();
		}
}
}
