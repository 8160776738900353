/*
 * Holds an ordered list of runtime classpath entries, converting build-path entries as they are
 * added: containers become runtime container entries, source entries are dropped and other kinds
 * are wrapped. Static factories fill it from a project's raw classpath (following required
 * projects), from a container's contents, or from a launch configuration's unresolved runtime
 * classpath. The list can then be read back as build-path entries, as Java paths or as runtime
 * entries, or copied with containers expanded.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.util.paths.JdtPaths;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.RelPath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.launching.RuntimeClasspathEntry;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;

public class Classpath {

	
	
	/**
	 * Holds only IRuntimeClasspathEntry objects, because every add ends in
	 * add(IRuntimeClasspathEntry); getBuildpath casts on that basis.
	 */
	private List entries;
	
	public Classpath() {
		this.entries = new ArrayList(16);
	}
	
	public Classpath(IClasspathEntry[] buildpath) {
		this.entries = new ArrayList(buildpath.length);
		this.addAll(buildpath);
	}	
	
	public Classpath(IRuntimeClasspathEntry[] classpath) {
		this.entries = new ArrayList(classpath.length);
		this.addAll(classpath);
	}
	
	public static Classpath compute(IJavaProject project) throws JavaModelException {
		Classpath result= new Classpath();
		// The project's own entries are all taken, while required projects give only their
		// exported entries, and that rule repeats for exported project entries further down.
		getClasspath(result, project, new HashSet(), true, false);
		return result;
	}
	
	public static Classpath containerContents(IPath containerPath, IJavaProject project) throws JavaModelException {
		IClasspathContainer cont = JavaCore.getClasspathContainer(containerPath, project);
		IClasspathEntry[] classpathEntries = cont.getClasspathEntries();
		return new Classpath(classpathEntries);
	}
	
	/**
	 * The visited collection is shared across the whole recursion, so each project is read at most
	 * once.
	 */
	private static void getClasspath(Classpath result, IJavaProject project, Collection fVisited, boolean followThis, boolean followDependant) throws JavaModelException {
		if (project == null) {
			return;
		}
		// Stops cycles: if A requires B and B requires A, the second visit to A returns at once.
		if (fVisited.contains(project)) {
			return;
		}

		fVisited.add(project);
		IWorkspace ws= project.getProject().getWorkspace();
		
		IClasspathEntry[] cp= project.getRawClasspath();
		for (int i= 0; i < cp.length; i++) {
			if (followThis || cp[i].isExported()) {
				result.add(cp[i]);
				
				if (cp[i].getEntryKind() == IClasspathEntry.CPE_PROJECT) {
					// follow this dependency; follow all dependencies if followDependant is set to true
					IPath path= cp[i].getPath();
					// A null result ends the recursive call at its first check.
					IJavaProject innerProject= (IJavaProject) JavaCore.create(((IContainer)ws.getRoot()).findMember(path));
					// Passing followDependant for both flags keeps nested projects to exported
					// entries unless followDependant is true.
					getClasspath(result, innerProject, fVisited, followDependant, followDependant);
				}
			}
		}
	}
	
	public static Classpath compute(ILaunchConfiguration configuration) throws CoreException {
		// The entries stay unresolved, so containers and variables remain single entries until
		// expandContainers or a later resolve.
		return new Classpath(JavaRuntime.computeUnresolvedRuntimeClasspath(configuration));
	}
	
	public void addAll(IClasspathEntry[] buildpath) { 
		for (int idx= 0; idx < buildpath.length; idx++) {
			add(buildpath[idx]);
		}		
	}
	
	public void addAll(IRuntimeClasspathEntry[] classpath) { 
		for (int idx= 0; idx < classpath.length; idx++) {
			add(classpath[idx]);
		}		
	}
	
	public void addAll(Classpath entries) {
		// Copies runtime entries directly, with no conversion back through build-path entries.
		addAll(entries.getRuntimeClasspath());
	}
	
	/**
	 * Elements of any other type are skipped without error.
	 */
	public void addAll(List entries) {
		for(Iterator iter = entries.iterator(); iter.hasNext(); ) {
			Object next = iter.next();
			if (next instanceof IClasspathEntry) {
				add((IClasspathEntry)next);
			} else if(next instanceof IRuntimeClasspathEntry) {
				add((IRuntimeClasspathEntry)next);
			}
		}
	}
	
	public void add(IClasspathEntry entry) {
		// containers are added with classpath property 3 (user classes); source entries are skipped
		if (entry.getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
			try {
				// If the runtime container entry cannot be made, the CoreException is swallowed
				// and the container is left out.
				add(JavaRuntime.newRuntimeContainerClasspathEntry(entry.getPath(), 3));
			} catch (CoreException e) {
				// ignore
			}
		}
		else if (entry.getEntryKind() != IClasspathEntry.CPE_SOURCE) {
			// Library, project and variable entries are wrapped as they are.
			add(new RuntimeClasspathEntry(entry));
		}
	}
	
	public void add(IRuntimeClasspathEntry entry) {
		this.entries.add(entry);
	}
	
	public IClasspathEntry[] getBuildpath() { 
		// The array matches the list in size and order, so index i refers to entries.get(i); an
		// element is null where a runtime entry has no classpath entry.
		IClasspathEntry[] result= new IClasspathEntry[this.entries.size()];
		int idx= 0;
		for (Iterator iter= this.entries.iterator(); iter.hasNext();) {
			result[idx++]= ((IRuntimeClasspathEntry)iter.next()).getClasspathEntry();
		}
		return result;
	}
	
	public PathList getJavaPaths() {
		PathList result= new PathList();
		IClasspathEntry[] entries= getBuildpath();
		for (int idx= 0; idx < entries.length; idx++) {
			// Entries that JdtPaths cannot convert come back null and are left out.
			RelPath converted= JdtPaths.getJavaPath(entries[idx]);
			if (converted != null) {
				result.add(converted);
			}
		}
		return result;
	}
	
	public IRuntimeClasspathEntry[] getRuntimeClasspath() { 
		return (IRuntimeClasspathEntry[])this.entries.toArray(new IRuntimeClasspathEntry[this.entries.size()]);
	}
	
	// Will replace all CPE_CONTAINER entries by all container contents
	public Classpath expandContainers(IJavaProject project) throws JavaModelException {
		// Builds a new Classpath and leaves this one unchanged.
		Classpath result= new Classpath();
		IClasspathEntry[] entries= getBuildpath();
		for (int idx= 0; idx < entries.length; idx++) {
			if (entries[idx] == null) {
				// A null slot keeps the original runtime entry, relying on getBuildpath keeping
				// indexes aligned.
				result.add((IRuntimeClasspathEntry)this.entries.get(idx));
			}
			else if (entries[idx].getEntryKind() == IClasspathEntry.CPE_CONTAINER) {
				Classpath contents= containerContents(entries[idx].getPath(), project);
				// The recursion also expands containers nested inside containers: if C holds
				// library L and container D, and D holds M, C becomes L then M.
				result.addAll(contents.expandContainers(project));
			}
			else {
				result.add(entries[idx]);
			}
		}
		return result;
	}

}
