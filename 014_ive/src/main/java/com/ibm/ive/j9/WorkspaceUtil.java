package com.ibm.ive.j9;

import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WorkspaceUtil {

	private WorkspaceUtil() {
	}
	
	/**
	 * Refreshes a given output folder if not null
	 */
	public static void refreshOutputFolder(IContainer container) {
		try {
			if (container != null) {
				container.refreshLocal(IResource.DEPTH_ONE, null);
			}
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}
	
	/**
	 * Finds the resource given by the path string. Takes base path
	 * information into account when the specified path is relative.
	 */
	public static IResource getResource(String pathString, boolean isFile, IResource resource) {
		// The base path is the file-system location of the resource, so the resource must have a
		// location.
		return getResource(pathString, isFile, resource.getLocation().toOSString());
	}

	/**
	 * Finds the resource given by the path string. Takes base path
	 * information into account when the specified path is relative.
	 */	
	public static IResource getResource(String pathString, boolean isFile, String basePath) {
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		IPath path= new Path(pathString);
		try {
			IPath absolutePath;
			if (path.isAbsolute()) {
				// An absolute path is taken relative to the workspace root location, so "/p/a.jar"
				// becomes <root>/p/a.jar.
				absolutePath= root.getLocation().append(path);
			} else {
				absolutePath= new Path(basePath).append(path);
			}
			IResource result;
			if (isFile) {
				// The lookup yields null when the location lies outside the workspace.
				result= root.getFileForLocation(absolutePath);
			} else {
				result= root.getContainerForLocation(absolutePath);
			}
			// Only the found resource and its direct children are refreshed.
			if (result != null) {
			    result.refreshLocal(IResource.DEPTH_ONE, null);
			}
			return result;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (CoreException e) {
            // A refresh failure is reported to the user in a dialog, and null is returned.
            String title = J9Plugin.getString("AntTask.Can__t_refresh_resource_1"); //$NON-NLS-1$
            String msgformat = J9Plugin.getString("AntTask.Resource___{0}___cannot_be_reloaded_2"); //$NON-NLS-1$
            String[] msgargs = {pathString};
            String msg = MessageFormat.format(msgformat, msgargs);
            AbstractWSDDPlugin.errorDialog(title, msg, e.getStatus(), null);
			return null;
		}
	}
}
