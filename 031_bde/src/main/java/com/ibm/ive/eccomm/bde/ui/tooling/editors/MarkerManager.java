package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * This is a singleton class that manages the notification of marker changes
 * for the purposes of caching them.
 */
public class MarkerManager implements IResourceChangeListener, IResourceDeltaVisitor {

	/**
	 * Index into result set for when the resource has INFO problems.
	 */
	public static final int HAS_INFOS = 0;

	/**
	 * Index into result set for when the resource has WARNING problems.
	 */
	public static final int HAS_WARNINGS = 1;

	/**
	 * Index into result set for when the resource has ERROR problems.
	 */
	public static final int HAS_ERRORS = 2;

	/**
	 * Holds the paths invalidated during the current resource change, together with all of their
	 * ancestor paths. Reused for every event.
	 */
	private HashSet fChangedElements = new HashSet();

	private HashSet fListeners = new HashSet();

	private IClasspathEntry[] fClasspath;

	/**
	 * Lazy initialization with no synchronization, so this assumes access from a single thread.
	 */
	private static MarkerManager fgInstance;

	public static MarkerManager getInstance() {
		if (fgInstance == null)
			fgInstance = new MarkerManager();
		return fgInstance;
	}

	private MarkerManager() {
	}

	/**
	 * The manager listens to the workspace only while it has at least one listener. It registers
	 * when the first listener is added and unregisters when the last is removed.
	 */
	public void addListener(ISeverityListener listener) {
		if (fListeners.size() == 0)
			CDSPlugin.getWorkspace().addResourceChangeListener(this);
		fListeners.add(listener);
	}

	public void removeListener(ISeverityListener listener) {
		fListeners.remove(listener);
		if (fListeners.size() == 0)
			CDSPlugin.getWorkspace().removeResourceChangeListener(this);
	}

	/*
	 * @see IResourceChangeListener#resourceChanged(IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		// Listeners are notified even when visiting fails or there is no delta. In that case they
		// receive an empty set.
		beginChange();
		try {
			IResourceDelta delta = event.getDelta();
			if (delta != null)
				delta.accept(this);
		} catch (CoreException e) {
		}

		endChange();
	}

	void beginChange() {
		fChangedElements.clear();
	}

	/*
	 * @see IResourceDeltaVisitor#visit(IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		// The visitor only descends into bundle projects, and within them only into folders that
		// lie on the classpath or lead to it. Files are checked but their children are never
		// visited.
		switch (resource.getType()) {
			case IResource.FILE :
				IFile file = (IFile) resource;
				int type = BundleModelManager.getBundleModelManager().getBundleFileType(file);

				// Zero means the file is not a bundle file, so its markers are ignored.
				if (type != 0)
					checkInvalidate(delta, resource.getFullPath());
				return false; // do not dive into children
			case IResource.FOLDER :
				IFolder folder = (IFolder) resource;
				return isBundleFolderCandidate(folder) || isClasspathPrefix(folder);
			case IResource.PROJECT :
				IProject project = (IProject) resource;
				// The project is visited before its folders, so this fills fClasspath before the
				// folder checks read it.
				initClasspathEntries(project);
				return BundleModelManager.getBundleModelManager().isBundleProject(project);
		}
		return true;
	}

	void endChange() {
		fireChanges();
	}

	void fireChanges() {
		Iterator listeners = fListeners.iterator();
		while (listeners.hasNext()) {
			ISeverityListener l = (ISeverityListener) listeners.next();
			l.severitiesChanged(fChangedElements);
		}
	}

	void initClasspathEntries(IProject project) {
		fClasspath = JavaModelInterface.getJavaModelInterface().getClasspathEntries(project, JavaModelInterface.SEARCHPATH_SOURCE);
	}

	/**
	 * A META-INF folder is a candidate only when its parent container is exactly a classpath
	 * entry.
	 */
	boolean isBundleFolderCandidate(IFolder folder) {
		if (folder.getName().equals("META-INF"))
			return getClasspathAt(folder.getParent()) != null;
		return false;
	}

	IClasspathEntry getClasspathAt(IContainer container) {
		IPath containerPath = container.getFullPath();
		for (int i = 0; i < fClasspath.length; i++)
			if (containerPath.equals(fClasspath[i].getPath()))
				return fClasspath[i];
		return null;
	}

	/**
	 * True when the folder is a classpath entry or an ancestor of one, which lets the visit reach
	 * folders nested deeper down.
	 */
	boolean isClasspathPrefix(IContainer container) {
		IPath containerPath = container.getFullPath();
		for (int i = 0; i < fClasspath.length; i++)
			if (containerPath.isPrefixOf(fClasspath[i].getPath()))
				return true;
		return false;
	}	

	/**
	 * A removed file always counts as a change. A changed file counts only when its relevant
	 * markers changed.
	 */
	void checkInvalidate(IResourceDelta delta, IPath path) {
		if (delta.getKind() == IResourceDelta.REMOVED)
			invalidate(path);
		else if (delta.getKind() == IResourceDelta.CHANGED && isMarkerDelta(delta))
			invalidate(path);
	}

	void invalidate(IPath path) {
		if (path == null)
			return;
		// mark the path and all of its parent paths as changed
		while (path.segmentCount() > 0) {
			if (!fChangedElements.contains(path))
				fChangedElements.add(path);
			path = path.removeLastSegments(1);
		}
	}

	boolean isMarkerDelta(IResourceDelta delta) {
		// Any marker change on the resource is ignored unless the MARKERS flag is set.
		if ((delta.getFlags() & IResourceDelta.MARKERS) == 0)
			return false;
		IMarkerDelta[] markerDeltas = delta.getMarkerDeltas();
		for (int i = 0; i < markerDeltas.length; i++) {
			if (markerDeltas[i].isSubtypeOf("com.ibm.ive.eccomm.bde.bundleProblem")
				|| markerDeltas[i].isSubtypeOf("com.ibm.ive.eccomm.bde.parserProblem")
				|| markerDeltas[i].isSubtypeOf("org.eclipse.search.searchmarker")) {
				int kind = markerDeltas[i].getKind();
				if (kind == IResourceDelta.ADDED || kind == IResourceDelta.REMOVED)
					return true;
				// The severity comes from the delta's old attributes, and newSeverity from the
				// current marker. Minus one stands for a missing severity on either side.
				int severity = markerDeltas[i].getAttribute(IMarker.SEVERITY, -1);
				int newSeverity = markerDeltas[i].getMarker().getAttribute(IMarker.SEVERITY, -1);

				if (newSeverity != severity)
					return true;
			}
		}
		return false;
	}

	/**
	 * A shared all-false result. Callers must not modify the returned array.
	 */
	private static final boolean[] fgEmpty = new boolean[3];

	/**
	 * Returns a 3 tuple of information about the severities of the markers
	 * for a given resource. The value at HAS_INFOS is <code>true</code>
	 * if the resource has problems of type <code>SEVERITY_INFO</code>.
	 * The value at HAS_WARNINGS is <code>true</code>
	 * if the resource has problems of type <code>SEVERITY_WARNING</code>.
	 * The value at HAS_ERRORS is <code>true</code>
	 * if the resource has problems of type <code>SEVERITY_ERROR</code>.
	 */
	public boolean[] getErrorInfo(IResource resource) {

		// Use DEPTH_INFINITE to include all children of this resource
		int depth = IResource.DEPTH_INFINITE;

		try {
			IMarker[] problemMarkers = resource.findMarkers("com.ibm.ive.eccomm.bde.bundleProblem", true, depth);
			IMarker[] parsingMarkers = resource.findMarkers("com.ibm.ive.eccomm.bde.parserProblem", true, depth);
			// If either lookup returns markers, a fresh array is built, so a caller can change it
			// without affecting fgEmpty.
			if (problemMarkers == null && parsingMarkers == null)
				return fgEmpty;

			boolean[] info = new boolean[3];
			if (problemMarkers != null)
				accumulateProblems(problemMarkers, info);
			if (parsingMarkers != null)
				accumulateProblems(parsingMarkers, info);

			return info;
		} catch (CoreException e) {
			return fgEmpty;
		}

	}

	void accumulateProblems(IMarker[] markers, boolean[] info) {
		if (markers == null)
			return;
		for (int i = 0; i < markers.length; i++) {
			// Stops early once warnings and errors are both found. Info markers later in the array
			// are then not recorded.
			if (info[HAS_WARNINGS] && info[HAS_ERRORS])
				return;

			int priority = markers[i].getAttribute(IMarker.SEVERITY, -1);

			if (priority == IMarker.SEVERITY_INFO)
				info[HAS_INFOS] = true;

			if (priority == IMarker.SEVERITY_WARNING)
				info[HAS_WARNINGS] = true;

			if (priority == IMarker.SEVERITY_ERROR)
				info[HAS_ERRORS] = true;
		}
	}

}
