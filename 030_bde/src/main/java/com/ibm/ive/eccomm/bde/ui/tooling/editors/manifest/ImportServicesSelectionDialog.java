/*
 * A list-selection dialog over a bundle manifest whose More button opens the JDT type-selection
 * dialog over the whole workspace. Each chosen type becomes a BundleServiceId. Those not already
 * among the manifest's imported services become this dialog's result, and the dialog then closes
 * with OK.
 */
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
 * Input is a manifest bundle.
 */
public class ImportServicesSelectionDialog extends ListSelectionDialog {
	
	/** The bundle manifest input */
	protected BundleManifest fBundleManifest;
	
	/** ID of the More button. */
	private static final int MORE_ID = 1024;

		/**
		 * The input must be a BundleManifest, because it is cast here.
		 */
		public ImportServicesSelectionDialog(
			Shell parentShell,
			Object input,
			IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider,
			String message) {
				
			super(parentShell, input, contentProvider, labelProvider, message);
			fBundleManifest = (BundleManifest)input;
		}
		
		/**
		 * The More id goes to morePressed without calling super; every other button gets the
		 * standard handling.
		 */
		protected void buttonPressed(int buttonId) {
		    if (buttonId == MORE_ID) {
		        morePressed();
		        return;
		    } else {
		        super.buttonPressed(buttonId);
		    }
		}
		
		protected void configureShell(Shell shell) {
		    super.configureShell(shell);
	        WorkbenchHelp.setHelp(
		        shell,
		        "com.ibm.ive.eccomm.bde.Import_Services_Selection_Dialog"
	            );
		}
		
		/**
		 * Adds More ahead of the superclass's OK and Cancel buttons, and not as the default
		 * button.
		 */
		protected void createButtonsForButtonBar(Composite parent) {
		    createButton(
		            parent,
		            MORE_ID,
		            CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.More.label"), //$NON-NLS-1$
		            false);
		    
		    super.createButtonsForButtonBar(parent);
		}
		
		/**
		 * The true argument lets the user pick several types at once.
		 */
		protected void morePressed() {
		    Shell shell =  getParentShell();
            SelectionDialog dialog = null;
            try {
                dialog = 
                    JavaUI.createTypeDialog(
                            shell,
                            new ProgressMonitorDialog(shell),
                            SearchEngine.createWorkspaceScope(),
                            6,
                            true);
            } catch (JavaModelException ex) {
                // If the type dialog cannot be created, the trace is printed and this dialog stays
                // as it was.
                ex.printStackTrace();
                return;
            }
            dialog.setTitle(CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.dialog.title")); 
            dialog.setMessage(CDSBundleToolUIMessages.getString("ImportServicesSelectionDialog.dialog.message")); 
            // Cancelling the type dialog leaves this dialog's result unchanged.
            if (dialog.open() == Dialog.CANCEL) {
		        return;						// cancel -> no change
		    }

		    Object [] types = dialog.getResult();
		    BundleServiceId [] currentSvcIds =
		        fBundleManifest.getImportSvcs();

		    List newSvcIds = new ArrayList();
		    // Each chosen type is cast to IType and wrapped before the check, so whether it counts
		    // as already imported rests on ArrayUtil.contains comparing the new id with the
		    // manifest's current ones.
		    for (int i = 0; i < types.length; ++i) {
		        // add a service id unless the service is already imported
		    	BundleServiceId svcId =
		    		new BundleServiceId(fBundleManifest, (IType)types[i]);
		        if (!ArrayUtil.contains(currentSvcIds, svcId)) {
		            newSvcIds.add(svcId);
		        }
		    }
		    // Only the new service ids become the result, and the OK code is set before closing so
		    // callers treat the selection as confirmed.
		    setResult(newSvcIds);
		    setReturnCode(Window.OK);
		    close();
		}
}
