/*
 * Shows parser problems as markers on a workspace resource, or writes them to the plugin log when
 * the storage is not a resource. updateParserStatus reads the resource's existing parser-problem
 * markers and builds a workspace runnable that replaces them. It hands that runnable to execute,
 * and execute passes it to performUpdate, which runs it as a workspace operation and logs any
 * failure.
 */
package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;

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
 * Runs marker updates as workspace operations.  When the workspace tree
 * is locked, the given runnable is executed in a separate thread instead
 * of the calling one.
 */
public class SafeMarkerUpdater {
	/**
	 * When the tree is locked the update starts on a new thread and this method returns without
	 * waiting, so markers may change after the caller goes on; otherwise it runs on the caller's
	 * thread.
	 */
	public static void execute(final IWorkspaceRunnable runnable) {
		final Workspace workspace = (Workspace)CDSPlugin.getWorkspace();
		if (!workspace.isTreeLocked()) {
			performUpdate(workspace, runnable);
		} else {
			Thread waitThread= new Thread(new Runnable() {
				public void run() {
					performUpdate(workspace, runnable);
				}
			});
			waitThread.setName("CDS SafeMarkerUpdater");
			waitThread.start();
		}
	}	
	
	/**
	 * The runnable runs with no progress monitor, and a CoreException is logged with the
	 * MARKER_UPDATE_FAILED code instead of being rethrown.
	 */
	static void performUpdate(Workspace workspace, IWorkspaceRunnable runnable) {
		try {
			workspace.run(runnable, null);
		} catch (CoreException ex) {
			CDSPlugin.log(new Status(
				IStatus.ERROR,
				"com.ibm.ive.eccomm.bde",
				IBundleStatusConstants.MARKER_UPDATE_FAILED,
				CDSBundleCoreMessages.getString("SafeMarkerUpdater.Error_updating_markers"),
				ex));								
		}		
	}
	
	public static void updateParserStatus(
	final IStorage storage, 
	final IStatus[] problems) {
		if (storage instanceof IResource) {
			final IResource resource = (IResource)storage;
			IMarker[] markers= (IMarker[])null;
			try {
				// Only parser-problem markers (subtypes included) on the resource itself count; if
				// they cannot be read, the failure is logged and nothing changes.
				markers= resource.findMarkers("com.ibm.ive.eccomm.bde.parserProblem", true, IResource.DEPTH_ZERO);
			} catch (CoreException ex) {
				CDSPlugin.log(new Status(
					IStatus.ERROR,
					"com.ibm.ive.eccomm.bde",
					IBundleStatusConstants.MARKER_UPDATE_FAILED,
					CDSBundleCoreMessages.getFormattedString("SafeMarkerUpdater.Error_acquiring_markers", resource.getFullPath().toString()),
					ex));
				return;
			}

			// No old markers and no new problems means nothing to delete or create, so no
			// workspace operation is scheduled.
			if (markers.length == 0 && problems.length == 0)
				return;

			execute(new IWorkspaceRunnable() {
				public void run(IProgressMonitor pm) throws CoreException {
					// All old markers go first and one marker is made per problem, so the resource
					// ends up showing exactly the given problems.
					resource.deleteMarkers("com.ibm.ive.eccomm.bde.parserProblem", true, IResource.DEPTH_ZERO);
					for (int i= 0; i < problems.length; i++) {
						Map map= new HashMap();
						map.put(IMarker.MESSAGE, problems[i].getMessage());
						// A severity with no case here gives a marker that holds only its message.
						switch (problems[i].getSeverity()) {
							case IStatus.INFO :
								map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_INFO));
								map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_LOW));
								break;
							case IStatus.WARNING :
								map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
								map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_NORMAL));
								break;
							case IStatus.ERROR :
								map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
								map.put(IMarker.PRIORITY, new Integer(IMarker.PRIORITY_HIGH));
								break;
						}
						IMarker marker= resource.createMarker("com.ibm.ive.eccomm.bde.parserProblem");
						marker.setAttributes(map);
					}
				}
			});
		} else {
			// A storage that is not a resource holds no markers, so the problems become children
			// of one logged MultiStatus; an empty array logs nothing.
			if (problems.length > 0) {
				CDSPlugin.log(
					new MultiStatus(
						"com.ibm.ive.eccomm.bde",
						IBundleStatusConstants.STORAGE_PARSING_FAILED,
						problems,
						CDSBundleCoreMessages.getFormattedString("SafeMarkerUpdater.Error_parsing_storage", (storage.getFullPath() == null ? CDSBundleCoreMessages.getString("SafeMarkerUpdater.null_1") : storage.getFullPath().toString())),
						null));
			}
		}
	}
}
