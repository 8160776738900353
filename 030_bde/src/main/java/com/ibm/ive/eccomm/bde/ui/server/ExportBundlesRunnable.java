/*
 * Loops over the targets outside and the bundles inside. For every target it fetches a bundle's
 * bytes anew from the bundle's own server, and it passes the replace flag to each upload.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Copies bundles of a bundle server to each of the given targets (other servers or directories),
 * under their export names. A bundle that fails is logged and the rest go on.
 */
public class ExportBundlesRunnable implements IRunnableWithProgress {

	protected ITarget[] targets;
	protected IServerBundle[] bundles;
	protected boolean replace;

	public ExportBundlesRunnable(ITarget[] targets, IServerBundle[] bundles, boolean replace) {
		this.targets = targets;
		this.bundles = bundles;
		this.replace = replace;
	}

	public void run(IProgressMonitor monitor) {
		// Total work is one unit per pair, so 2 targets and 3 bundles give 6 units.
		monitor.beginTask(CDSServerMessages.getString("ExportBundlesRunnable.task_name"), targets.length * bundles.length); //$NON-NLS-1$
		// Cancellation is checked before every pair, so a cancel takes effect after the upload in
		// progress.
		for (int i = 0; i < targets.length && !monitor.isCanceled(); i++) {
			for (int j = 0; j < bundles.length && !monitor.isCanceled(); j++) {
				IServerBundle bundle = bundles[j];
				monitor.subTask(CDSServerMessages.getFormattedString("ExportBundlesRunnable.subtask", new String[] {bundle.getExportName(), targets[i].toString()})); //$NON-NLS-1$
				try {
					IBundleServer server = bundle.getBundleServer();
					InputStream in = server.getBundleBits(bundle);
					try {
						targets[i].uploadBundle(in, bundle.getExportName(), replace);
					} finally {
						// The stream is closed even when the upload throws, and a failure to close
						// is ignored.
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				} catch (BundleException exp) {
					CDSPlugin.log(exp);
				}
				// Counted after a success or a logged failure alike, so progress still reaches the
				// total.
				monitor.worked(1);
			}
		}
		monitor.done();
	}
}
