package com.ibm.ive.eccomm.bde.base;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is the class that keeps track of the possible
 * file system and bundle server targets. The file system
 * targets are initialized from the preference store and
 * saved when modified; the bundle servers are queried
 * each time the export targets are requested.
 */
public class TargetManager {
	//Only fileTargets are in the preferences. 
	//The bundle server targets are always current.
	protected static List fileTargets;

	/**
	* Static initializer that initializes filetargets
	* from the string stored in the preference store.
	*/
	static {
		String dirs =
			CDSPlugin.getDefault().getPreferenceStore().getString(
				"com.ibm.ive.eccomm.bde.base.file.targets");
		StringTokenizer tokens = new StringTokenizer(dirs, System.getProperty("path.separator"));
		fileTargets = new ArrayList();

		while (tokens.hasMoreElements()) {
			fileTargets.add(new FileSystemTarget(tokens.nextToken()));
		}
	}

	/**
	 * Create a FileSystemTarget from the String and add it
	 * to the list of file targets.
	 * @return a FileSystemTarget for the string, null if the path is already a target
	 */
	public static ITarget addDirectoryTarget(String name) {
		ITarget target = createDirectoryTarget(name);
		if (target != null) {
			fileTargets.add(target);
			updateTargetPreference();
		}

		return target;
	}
	/**
	 * Create a FileSystemTarget for the string without adding it
	 * to the list of file targets.
	 * @return a FileSystemTarget for the string, null if the path is already a target
	 */
	public static ITarget createDirectoryTarget(String name) {
		IPath path = new Path(name);

		//Make sure the name is new
		for (int i = 0; i < fileTargets.size(); i++) {
			FileSystemTarget fTarget = (FileSystemTarget) fileTargets.get(i);
			if (fTarget.getPath().equals(path))
				return null;
		}

		return new FileSystemTarget(path);
	}

	public static void removeDirectoryTarget(ITarget target) {
		fileTargets.remove(target);
		updateTargetPreference();
	}

	/**
	 * Joins every target path with the path separator, e.g. "/a" and "/b" on Unix give "/a:/b".
	 * Every element must be a FileSystemTarget or the cast fails.
	 */
	protected static void updateTargetPreference() {
		String newValue = "";

		for (int i = 0; i < fileTargets.size(); i++) {
			if (i > 0)
				newValue = newValue + System.getProperty("path.separator");

			newValue = newValue + ((FileSystemTarget) fileTargets.get(i)).getPath().toOSString();
		}

		CDSPlugin.getDefault().getPreferenceStore().setValue(
			"com.ibm.ive.eccomm.bde.base.file.targets",
			newValue);
	}

	/**
	 * Get the combined list of possible targets for export.
	 * This list is file system targets and running bundle servers.
	 * @return the list of targets that do not need options set
	 */
	public static ITarget[] getExportTargets() {
		IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
		ITarget[] targets = new ITarget[servers.length + fileTargets.size()];

		System.arraycopy(servers, 0, targets, 0, servers.length);

		for (int i = 0; i < fileTargets.size(); i++)
			targets[servers.length + i] = (ITarget) fileTargets.get(i);

		return targets;
	}

	/**
	 * Return the list of directory targets only.
	 * @return the list of all directory targets
	 */
	public static ITarget[] getDirectoryTargets() {
		ITarget[] result = new ITarget[fileTargets.size()];

		fileTargets.toArray(result);
		return result;
	}

	/**
	 * Set the list of directory targets and update the preference store.
	 * @param targets the new list of directory targets to be saved
	 */
	public static void setDirectoryTargets(ITarget[] targets) {
		fileTargets.clear();
		ArrayUtil.addAll(targets, fileTargets);
		updateTargetPreference();
	}
}
