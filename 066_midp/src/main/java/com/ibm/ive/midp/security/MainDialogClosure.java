/*
 * Handles the project browse selection: it stores the chosen project on the dialog, looks up its
 * JAD file, and enables the four permission-add buttons only when a JAD file exists. A null result
 * from browse leaves every field and widget unchanged.
 */
package com.ibm.ive.midp.security;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MainDialogClosure extends SelectionAdapter {
  final MainDialog dialog;
  
    MainDialogClosure(MainDialog dialog) {
        this.dialog = dialog;
    }

	public void widgetSelected(SelectionEvent e) {
	  dialog.fProject = dialog.browse();
	  if (dialog.fProject !=null) {
	    dialog.projectname.setText(dialog.fProject.getName());
	    dialog.JadFile = dialog.getJadFile(dialog.fProject);
	    boolean jad = dialog.JadFile != null;
	    dialog.jadname.setText(jad ? dialog.JadFile.getFullPath().toOSString() : ""); //$NON-NLS-1$
	    dialog.add1.setEnabled(jad);
	    dialog.addcustom1.setEnabled(jad);
	    dialog.add2.setEnabled(jad);
	    dialog.addcustom2.setEnabled(jad);
	    // A project without a JAD has no permissions to show or write.
	    if (!jad) {
	      dialog.list1.removeAll();
	      dialog.list2.removeAll();
	      dialog.updateButton.setEnabled(false);
	    } else try {
	      // IOException and CoreException from reading are only printed, and the handler then
	      // returns normally.
	      dialog.ReadPermissions(dialog.JadFile);
	    } catch (IOException e1) {
	      e1.printStackTrace();
	    } catch (CoreException e1) {
	      e1.printStackTrace();
	    }
	  }
	}
}
