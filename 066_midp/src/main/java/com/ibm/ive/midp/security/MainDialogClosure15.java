/*
 * Handles the update button. Without a chosen project it only shows a message asking for one.
 * Otherwise it writes the permissions to the project's JAD file. After a successful write it
 * disables the update button and shows a confirmation. A CoreException or IOException is printed,
 * and the handler returns before either of those steps.
 */
package com.ibm.ive.midp.security;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class MainDialogClosure15 extends SelectionAdapter {
  final MainDialog dialog;
  private final Composite parent;
  
	MainDialogClosure15(MainDialog dialog, Composite composite) {
        this.dialog = dialog;
        parent = composite;
    }

	public void widgetSelected(SelectionEvent e) {
	  if (dialog.fProject == null) {
	    dialog.DisplayMessage(parent,Messages.getString("MainDialog.Project_25"),Messages.getString("MainDialog.Please_select_a_MIDP_2.0_Project_first_and_then_click_on_Update_the_MIDP_Application_button._26"),1,new String[]{Messages.getString("MainDialog.OK_27")});  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      else {
        // The JAD file is looked up again from the project here, overwriting the value stored when
        // the project was chosen, and the write goes to this fresh result.
        dialog.JadFile = dialog.getJadFile(dialog.fProject);
        try {
          dialog.WritePermissions(dialog.JadFile);
        } catch (CoreException e3) {
          e3.printStackTrace();
          return;
        } catch (IOException e3) {
          e3.printStackTrace();
          return;
        }
        // The update button is disabled and success is shown only when the write completed.
        dialog.updateButton.setEnabled(false);
        dialog.DisplayMessage(parent,Messages.getString("MainDialog.MIDP_2.0_Project_Updated_4"),Messages.getString("MainDialog.Your_MIDP2.0_application_project_has_been_updated_5"),2,new String[]{Messages.getString("MainDialog.OK_27")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
	  
	}

}
