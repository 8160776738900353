package com.ibm.ive.jxe.buildfile;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.build.BuildScriptReference;

/**
 * The build files of the projects (build.xml in the project), one {@link BuildFile} a project
 * while its file is unchanged.
 */
public class ProjectBuildFileManager {

	private static ProjectBuildFileManager fgInstance;

	private Map fBuildFiles= new HashMap();
	private Map fStamps= new HashMap();

	/**
	 * Synchronized so that only one manager is ever created.
	 */
	public static synchronized ProjectBuildFileManager getInstance() {
		if (fgInstance == null) {
			fgInstance= new ProjectBuildFileManager();
		}
		return fgInstance;
	}

	public static IFile getBuildFileResource(IProject project) {
		return project.getFile(BuildScriptReference.S_BUILD_FILE_NAME);
	}

	/**
	 * The project's build file, <code>null</code> when it has none or it can't be read.
	 */
	public BuildFile get(IProject project) {
		IFile file= getBuildFileResource(project);
		// A missing file gives null here, whereas getNewBuildFile makes an empty one.
		if (!file.exists()) {
			return null;
		}
		try {
			return getNewBuildFile(project);
		} catch (CoreException e) {
			J9Plugin.log(e);
			return null;
		}
	}

	/**
	 * The project's build file; a new empty one (written on its first save) when it has none.
	 */
	public synchronized BuildFile getNewBuildFile(IProject project) throws CoreException {
		IFile file= getBuildFileResource(project);
		// -1 stands for a missing file, so a file created later never matches the cached stamp and
		// is read again.
		Long stamp= new Long(file.exists() ? file.getModificationStamp() : -1);
		BuildFile buildFile= (BuildFile) fBuildFiles.get(project);
		// Any change on disk, including BuildFile.save, changes the stamp. The next call then
		// returns a new BuildFile, and unsaved edits to the old one are not carried over.
		if (buildFile == null || !stamp.equals(fStamps.get(project))) {
			buildFile= new BuildFile(file);
			fBuildFiles.put(project, buildFile);
			fStamps.put(project, stamp);
		}
		return buildFile;
	}
}
