package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Applies marker changes through workspace.run, even when the workspace tree is locked at the time
 * of the call.
 */
public class SafeMarkerUpdater {

	/**
	 * Executes the workspace runnable as soon as it can be made to safely do so.  If no tree lock
	 * is currently opened then the runnable is executed on the current thread, otherwise a separate
	 * thread is created and the runnable is run when possible.
	 */
	public static void execute(final IWorkspaceRunnable runnable) {

		// get the workspace that we are working within, we will work against it directly.
		final Workspace workspace= (Workspace) CDSPlugin.getWorkspace();
		
		// While the workspace tree is locked the markers cannot be changed, so the
		// update is handed to a separate thread in that case.
		if (!workspace.isTreeLocked()) {
			// Runs synchronously when the tree is not locked, so callers cannot assume the update
			// happens on another thread.
			performUpdate(workspace, runnable);
		} else {
			// A new thread is started for each call made during a lock; nothing orders or combines
			// these threads.
			Thread waitThread = new Thread(new Runnable() {
				public void run() {
					SafeMarkerUpdater.performUpdate(workspace, runnable);
				}
			});
			waitThread.setName("CDS SafeMarkerUpdater");
			waitThread.start();
		}
	}
	
	static void performUpdate(Workspace workspace, IWorkspaceRunnable runnable) {
		try {
			//TODO should pass a progress monitor that will compute task-name and task-scale
			workspace.run(runnable, null);
		} catch (CoreException ex) {
			// A marker failure is logged and not rethrown, so the caller is never told about it.
			CDSPlugin.log(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1301, CDSBundleCoreMessages.getString("SafeMarkerUpdater.Error_updating_markers"), ex)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}


	public static void updateParserStatus(IStorage storage, final IStatus[] problems) {
		if (storage instanceof IResource) {
			final IResource resource = (IResource)storage;
			IMarker[] markers= null;
			try {
				markers = resource.findMarkers("com.ibm.ive.eccomm.bde.parserProblem", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
			} catch (CoreException ex) {
				CDSPlugin.log(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", 1301, CDSBundleCoreMessages.getFormattedString("SafeMarkerUpdater.Error_acquiring_markers", resource.getFullPath().toString()), ex)); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			// If there are no old markers and no new problems, the workspace run and its possible
			// thread are skipped entirely.
			if (markers.length != 0 || problems.length != 0) { // only modify markers if necessary.
				execute(new IWorkspaceRunnable() {
					public void run(IProgressMonitor pm) throws CoreException {
						// Old parser markers are removed first, so each call replaces the set of
						// markers rather than adding to it.
						resource.deleteMarkers("com.ibm.ive.eccomm.bde.parserProblem", true, IResource.DEPTH_ZERO); //$NON-NLS-1$
						for (int i=0;i< problems.length; ++i) {
							Map map = new HashMap();
							map.put(IMarker.MESSAGE, problems[i].getMessage());
							switch (problems[i].getSeverity()) {
								case IStatus.INFO:
									map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_INFO));
									map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_LOW));
									break;
								case IStatus.WARNING:
									map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
									map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_NORMAL));
									break;
								case IStatus.ERROR:
									map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
									map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_HIGH));
								// ERROR has no break and falls into the empty default; any other
								// severity gets a marker carrying only its message.
								default:
									// nothing			
							}
							IMarker marker = resource.createMarker("com.ibm.ive.eccomm.bde.parserProblem"); //$NON-NLS-1$
							marker.setAttributes(map);
						}
					}
				});
			}
		} else { // couldn't add marker, log it please.
			// A storage that is not a workspace resource cannot hold markers, so the problems are
			// logged as one multi-status instead.
			if (problems.length > 0)
				CDSPlugin.log(new MultiStatus("com.ibm.ive.eccomm.bde", 1101, problems, CDSBundleCoreMessages.getFormattedString("SafeMarkerUpdater.Error_parsing_storage", storage.getFullPath().toString()), null)); //$NON-NLS-1$
		}
	
	}
}
