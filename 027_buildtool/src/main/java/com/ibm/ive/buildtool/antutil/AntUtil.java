/*
 * Runs a build file inside a progress dialog parented to the given shell and returns whatever the
 * dialog's run reports.
 */
package com.ibm.ive.buildtool.antutil;

import com.ibm.ive.buildtool.ui.AntProgressDialog;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.widgets.Shell;

public class AntUtil {
	
	public static boolean runInDialog(IPath antFile, Shell parentShell, boolean closeWhenFinished) {
		AntProgressDialog dlg = new AntProgressDialog(parentShell);
		dlg.closeWhenFinished(closeWhenFinished);
		return dlg.run(antFile, parentShell);
	}
}
