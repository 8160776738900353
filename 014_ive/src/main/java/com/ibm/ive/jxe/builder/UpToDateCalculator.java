package com.ibm.ive.jxe.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Tells whether the smart linker's output is newer than what it is made from: the options
 * file and the class files of the referenced projects (their output folders). A link must
 * have run in this session (addJxeUpToDate) for the output to count as up to date.
 */
public class UpToDateCalculator {

	/** Options file location -> time of its last successful link. */
	private static Map fLinked= new HashMap();

	private IncrementalProjectBuilder fBuilder;
	private List fProjects= new ArrayList();

	public UpToDateCalculator(IncrementalProjectBuilder builder) {
		fBuilder= builder;
	}

	public boolean jxeIsUpToDate(SmartlinkerOptionsFile options) throws CoreException {
		// The project list is taken from the first options file this calculator sees and is kept
		// for later calls.
		collectProjects(options);
		Long linked= (Long) fLinked.get(options.getFile().getLocation().toOSString());
		// Link times live only in this static map, keyed by the options file's OS path. A file
		// with no link recorded in this session is never up to date, even when its output exists.
		if (linked == null) {
			return false;
		}
		// The newest time starts at the options file and grows with every file in the output
		// folders. For example, a link at 1000 and a class file changed at 1200 give 1200 > 1000,
		// so the link is stale.
		long newest= options.getFile().getLocation().toFile().lastModified();
		for (Iterator iter= fProjects.iterator(); iter.hasNext();) {
			IProject project= (IProject) iter.next();
			// Closed projects and projects without the Java nature add nothing.
			if (project.isOpen() && project.hasNature(JavaCore.NATURE_ID)) {
				IJavaProject javaProject= JavaCore.create(project);
				IResource output= project.getWorkspace().getRoot().findMember(javaProject.getOutputLocation());
				// An output location with no workspace resource adds nothing.
				if (output != null) {
					newest= Math.max(newest, newestIn(output.getLocation().toFile()));
				}
			}
		}
		// Equal times count as up to date.
		return newest <= linked.longValue();
	}

	private void collectProjects(SmartlinkerOptionsFile options) throws CoreException {
		if (fProjects.isEmpty()) {
			fProjects.addAll(options.getReferencedProjects());
		}
	}

	/**
	 * Returns the newest modification time of the file and everything below it. listFiles gives
	 * null for a plain file, which ends the recursion.
	 */
	private static long newestIn(File file) {
		long newest= file.lastModified();
		File[] children= file.listFiles();
		for (int i= 0; children != null && i < children.length; i++) {
			newest= Math.max(newest, newestIn(children[i]));
		}
		return newest;
	}

	public void addJxeUpToDate(SmartlinkerOptionsFile options) {
		fLinked.put(options.getFile().getLocation().toOSString(), new Long(System.currentTimeMillis()));
	}

	/**
	 * The projects (other than the builder's own) the link reads from.
	 */
	public IProject[] getDeltasRequestedForProjects() {
		List result= new ArrayList();
		for (Iterator iter= fProjects.iterator(); iter.hasNext();) {
			IProject project= (IProject) iter.next();
			// The builder's own project is left out.
			if (!project.equals(fBuilder.getProject())) {
				result.add(project);
			}
		}
		return (IProject[]) result.toArray(new IProject[result.size()]);
	}
}
