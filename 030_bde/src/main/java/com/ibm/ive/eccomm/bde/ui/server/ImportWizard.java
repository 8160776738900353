/*
 * Wizard that copies the selected bundles onto one bundle server. performFinish reads the checked
 * elements and the replace flag from its single page, then runs a cancelable job that passes each
 * element to importBundle, with one progress unit per element. importBundle uploads a local file
 * by its path, or streams a server bundle's bits from the server that holds it to the target
 * server. Each element's failure is collected into one MultiStatus and shown in a single error
 * dialog after the job ends, so one failed bundle does not stop the rest.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;

public class ImportWizard extends Wizard {

	/**
	 * The only page of the wizard; performFinish reads the checked elements and the replace choice
	 * from it.
	 */
	protected ImportWizardPage page = new ImportWizardPage();
	/**
	 * Destination of every upload. importBundle casts it to ITarget, so it must implement that
	 * interface as well.
	 */
	protected IBundleServer server;

	protected ImportWizard(IBundleServer server) {
		super();
		this.server = server;
		this.addPage(page);
	}


	/**
	 * Runs the import operation. Uploads each bundle to the server.
	 *
	 */
	public boolean performFinish() {
		// Holds one child status for each failed element and stays empty when every upload
		// succeeds.
		final MultiStatus status = new MultiStatus(CDSPlugin.getPluginId(), IStatus.ERROR, CDSServerMessages.getString("ImportWizard.error.message"), null); //$NON-NLS-1$
		final Object[] objs = page.getCheckedElements();
		final boolean replace = page.shouldReplace();
		
		ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(getShell());
      	try {
      		// The first true forks the job off the UI thread, and the second lets the user cancel
      		// it.
      		monitorDialog.run(true, true, new IRunnableWithProgress() {
      			IServerBundle[] serverBundles = null;
      			IBundleName bundleName = null;
      			 public void run(IProgressMonitor monitor) {
      			 	monitor.beginTask(CDSServerMessages.getString("ImportWizard.import_task_name"), objs.length); //$NON-NLS-1$
      			 	
      			 	for (int i=0; i < objs.length; i++) {
      			 		try {
	      			 		if (objs[i] instanceof IBundleName) {
	      			 			serverBundles = ((IBundleName)objs[i]).getBundles();
	      			 			// For a bundle name, only the first bundle returned by getBundles
	      			 			// is imported.
	      			 			importBundle(serverBundles[0], replace, monitor);// import only one bundle
	      			 		} else if (objs[i] instanceof File) {
	      			 			importBundle(objs[i], replace, monitor);
	      			 		}
      			 		} catch (CoreException exp) {
		      			 	status.add(exp.getStatus());
						}
	      			 	monitor.worked(1);
	      			 	// Cancellation is checked only after an element is done, so the current
	      			 	// upload finishes before the loop stops.
	      			 	if (monitor.isCanceled()) break;
      			 	}
    			 	monitor.done();
      			 }
      		});
      	} catch (InvocationTargetException exp) {
      		// Exceptions that escape the job are logged, not shown; the statuses collected so far
      		// are still reported below.
      		CDSPlugin.log(exp);
      	} catch (InterruptedException exp) {
      	    CDSPlugin.log(exp);
      	}
      	if (status.getChildren().length > 0) {
			ErrorDialog.openError(getShell(), null, null, status);
		}
		// Returns true in every case, so the wizard closes even when some imports failed.
		return true;
	}
	
	protected void importBundle(Object obj, boolean replace, IProgressMonitor monitor) throws CoreException {
		if (obj instanceof File) {
			IPath path = new Path(((File)obj).getAbsolutePath());
			if (monitor != null) {
	 				monitor.subTask(path.toOSString());
			}
			try {
				((ITarget)server).uploadBundle(path, replace);
			} catch (BundleException exp) {
				// The wrapper starts with OK severity, but adding the upload's status raises it to
				// that status's severity.
				MultiStatus newStatus = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, CDSServerMessages.getFormattedString("ImportWizard.Error_Importing_File", path.toOSString()), null); //$NON-NLS-1$
				newStatus.add(exp.getStatus());
				throw new CoreException(newStatus);
			}
		} 
		
		// A server bundle is read from the server that holds it and written to this wizard's
		// server under the same export name.
		if (obj instanceof IServerBundle) {
			IServerBundle serverBundle = (IServerBundle)obj;
			if (monitor != null) {
	 				monitor.subTask(serverBundle.getExportName());
			}
			try {
				IBundleServer bundleServer = serverBundle.getBundleServer();
				InputStream in = bundleServer.getBundleBits(serverBundle);
				((ITarget)server).uploadBundle(in, serverBundle.getExportName(), replace);			
			} catch (BundleException exp) {
				MultiStatus newStatus = new MultiStatus(CDSPlugin.getPluginId(), IStatus.OK, CDSServerMessages.getFormattedString("ImportWizard.Error_Importing_Bundle", new String[] {serverBundle.getExportName(), serverBundle.getBundleServer().toString()}), null); //$NON-NLS-1$
				newStatus.add(exp.getStatus());
				throw new CoreException(newStatus);
			} 
		} 
	}		
}
