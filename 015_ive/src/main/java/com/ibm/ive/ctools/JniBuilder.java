package com.ibm.ive.ctools;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Incremental builder that generates native stubs using javah.
 */
public class JniBuilder extends IncrementalProjectBuilder {

	private IFolder _nativeFolder;

	private IJavaProject _javaProject;

	private Collection _nativeTypes;

	private boolean _flagDoBuild;
	//Indicates whether the class is already in an output location,
	//and hasn't been built.

	private boolean _alwaysYes;

	private boolean _alwaysNo;

	/**
	 * Collects deltas for changed compilation units and sets _flagDoBuild when any class file
	 * changed, so stubs are only regenerated once compiled output exists.
	 */
	private class CompilationUnitDeltaVisitor implements IResourceDeltaVisitor {
		Collection _deltaCollection;

		public CompilationUnitDeltaVisitor(Collection deltaCollection) {
			_deltaCollection = deltaCollection;
		}

		public boolean visit(IResourceDelta delta) throws CoreException {
			IFile deltaFile;
			try {
				// Folders and projects fail this cast; returning true lets the visitor descend
				// into them to reach the files below.
				deltaFile = (IFile) delta.getResource();
			} catch (ClassCastException c) {
				return true;
			}
			try { //Try to make a class file out of it
				JavaCore.createClassFileFrom(deltaFile);
				_flagDoBuild = true;
			} catch (Exception cle) {
				try {//If it's not a class file, try to make it a compilation unit
					JavaCore.createCompilationUnitFrom(deltaFile);
					_deltaCollection.add(delta);
				} catch (Exception cue) { //Neither case, it's a resource we don't care about
				}
			}
			// A file has no children, so there is nothing further to visit.
			return false;
		}
	}

	/**
	 * Scans through the Java project looking for native methods and generating
	 * stubs as necessary after prompting the user to confirm overwrites.
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(J9Plugin.getString("JniBuilder.Generating_JNI_stubs_1"), 100); //$NON-NLS-1$
		initializeBuilder(args);
		if (kind == FULL_BUILD)
			fullBuild(monitor);
		else
			incrementalBuild(monitor);
		monitor.done();

		return null;
	}

	/**
	 * Gathers required information from the builder description to initialize
	 * the builder. Make sure it's open, makes sure there's something to do,
	 * cache commonly-needed values, etc.
	 * 
	 * @param args
	 *            Arguments to the builder.
	 */
	protected void initializeBuilder(Map args) throws CoreException {
		_javaProject = JavaCore.create(getProject());
		//Get the builder arguments
		Object jniOutput = args.get("JniOutput"); //$NON-NLS-1$
		// Without a string output folder there is nowhere to write headers, so the build aborts
		// before any work is done.
		if (jniOutput == null || !(jniOutput instanceof String))
			J9Plugin.abort(
				J9Plugin.getString("JniBuilder.JNI_header_generation_failed_because_no_output_folder_was_specified._2"), //$NON-NLS-1$
				null,
				150);
		// The "yes to all" and "no to all" answers only last for one build, so they are reset each
		// time.
		_alwaysYes = false;
		_alwaysNo = false;
		_nativeFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path((String)jniOutput));
	}

	/**
	 * Performs operations (full or otherwise) necessary to perform a full
	 * build.
	 */
	protected void fullBuild(IProgressMonitor monitor) throws CoreException {
		_nativeTypes = new ArrayList();
		checkCancelled(monitor);
		monitor.subTask(J9Plugin.getString("JniBuilder.Scrubbing_output_folder_3")); //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$ //$NON-NLS-1$
		scrubOutputFolder(new SubProgressMonitor(monitor, 10));
		monitor.subTask(J9Plugin.getString("JniBuilder.Searching_for_native_methods_4")); //$NON-NLS-1$
		scanProject();
		monitor.worked(10);
		checkCancelled(monitor);
		generateJni(monitor);
	}

	/**
	 * Performs operations necessary to scrub the output folder for a full
	 * build.
	 * 
	 * @param monitor
	 *            Monitor for the scrubbing operation.
	 */
	private void scrubOutputFolder(IProgressMonitor monitor) {
		IResource[] members;
		try {
			members = _nativeFolder.members();
			// The task size is one unit per folder member, with exactly one worked(1) for each
			// member.
			monitor.beginTask("", members.length);
			for (int i = 0; i < members.length; i++) {
				// Only .h files are passed on, and deleteHeader removes only those carrying the
				// generator tag, so hand-written headers survive a full build.
				if (members[i].getName().endsWith(".h") && members[i] instanceof IFile) //$NON-NLS-1$
					deleteHeader((IFile) members[i]);
				monitor.worked(1);
			}
			monitor.done();
		} catch (CoreException c) {
		} //This only fails when we don't have work to do anyway.
	}

	/**
	 * Searches through the Java project for native classes, and calls javah on
	 * them.
	 */
	private void scanProject() throws CoreException {
		IPackageFragmentRoot pkgRoots[];
		try {
			pkgRoots = _javaProject.getPackageFragmentRoots();
		} catch (JavaModelException jme) {
			return;
		}
		for (int i = 0; i < pkgRoots.length; i++) {
			//Ignore package roots in jars
			if (!pkgRoots[i].isArchive()) {
				IJavaElement pkgFrags[];
				try {
					pkgFrags = ((IParent) pkgRoots[i]).getChildren();
				} catch (JavaModelException jme) {
					continue;
				}
				for (int j = 0; j < pkgFrags.length; j++) {
					IPackageFragment pkgFrag = (IPackageFragment) pkgFrags[j];
					try {
						ICompilationUnit units[] = pkgFrag.getCompilationUnits();
						for (int k = 0; k < units.length; k++) {
							scanUnit(units[k]);
						}
					} catch (JavaModelException jme) {
						continue;
					}
				}
			}
		}
	}

	/**
	 * Scans the compilation unit for native classes, and calls javah on them.
	 * 
	 * @param unit
	 *            compilation unit to scan.
	 */
	private void scanUnit(ICompilationUnit unit) throws CoreException {
		IType[] types;
		try {
			types = unit.getAllTypes();
			for (int i = 0; i < types.length; i++)
				if (hasNative(types[i])) {
					IFile headerFile = getHeaderFile(types[i]);

					// A new header is always queued; an existing one is queued only if the user
					// agrees to overwrite it.
					if (!headerFile.exists() || promptOverwrite(headerFile.getFullPath().toString()))
						_nativeTypes.add(types[i]);
				}
		} catch (JavaModelException jme) {
		}
	}

	/**
	 * Determine whether or not a type has any native methods.
	 * 
	 * @param type
	 *            Type to check,
	 * @return true if there is a native method.
	 */
	private boolean hasNative(IType type) {
		try {
			IMethod methods[] = type.getMethods();
			for (int j = 0; j < methods.length; j++)
				if (Flags.isNative(methods[j].getFlags()))
					return true;
		} catch (JavaModelException jme) {
		}
		return false;
	}

	/**
	 * Performs operations necessary to support an incremental build.
	 * Generally, create a list of the classes that have changed since the last
	 * build, and pass that list along to the javah routine.
	 * 
	 * @param monitor
	 *            Monitor for this operation.
	 */
	protected void incrementalBuild(IProgressMonitor monitor) throws CoreException {
		_nativeTypes = new ArrayList();
		_flagDoBuild = false;
		// get current delta
		IResourceDelta delta = getDelta(getProject());
		// A null delta means no earlier build state is known, so the builder falls back to a full
		// build.
		if (delta == null)
			fullBuild(monitor);
		else if (delta.getKind() != IResourceDelta.NO_CHANGE) {
			monitor.subTask(J9Plugin.getString("JniBuilder.Analyzing_deltas_7")); //$NON-NLS-1$
			//Collect the changed compilation units; stubs are only generated
			//when class files have changed as well.
			Collection deltas = new ArrayList();
			delta.accept(new CompilationUnitDeltaVisitor(deltas));
			monitor.worked(10);
			// If only sources changed and no class file did, javah would read stale classes, so
			// generation waits for a later build.
			if (_flagDoBuild) {
				scanDeltas(deltas, new SubProgressMonitor(monitor, 10));
				generateJni(monitor);
			}
		}
	}

	/**
	 * Scans deltas for compilation units to invoke on javah, and removes
	 * headers for compilation units that have changed.
	 * 
	 * @param deltas
	 *            Resource deltas to be scanned.
	 * @param monitor
	 *            Monitor for this operation.
	 */
	private void scanDeltas(Collection deltas, IProgressMonitor monitor) throws CoreException {
		ICompilationUnit unit;
		monitor.beginTask("", deltas.size());
		for (Iterator iter = deltas.iterator(); iter.hasNext();) {
			IResourceDelta thisDelta = (IResourceDelta) iter.next();
			try {
				unit = JavaCore.createCompilationUnitFrom((IFile) thisDelta.getResource());
			} catch (Exception e) {
				try {
					unit = JavaCore.createCompilationUnitFrom((IFile) thisDelta.getResource());
				} catch (Exception e1) {
				}
				// A delta that cannot become a compilation unit ends the whole scan here, so later
				// deltas in the list are skipped.
				return;
			}
			switch (thisDelta.getKind()) {
				case IResourceDelta.ADDED :
				case IResourceDelta.CHANGED :
					// Old headers are removed before rescanning, so nested types that no longer
					// exist lose their headers too.
					removeAssociatedHeaders(unit);
					scanUnit(unit);
					break;
				case IResourceDelta.REMOVED :
					removeAssociatedHeaders(unit);
				// Falls through to the empty default; a removed unit is only cleaned up and never
				// rescanned.
				default :
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Deletes the header files associated with a compilation unit.
	 * 
	 * @param unit
	 *            The compilation unit in question.
	 */
	private void removeAssociatedHeaders(ICompilationUnit unit) {
		// Builds the same name javah uses. For example, Foo.java in package a.b gives a_b_Foo,
		// which matches a_b_Foo.h and nested headers like a_b_Foo_00024Inner.h.
		String unitName = unit.getParent().getElementName();
		String shortName = unit.getElementName();
		// Drops the five-character ".java" suffix.
		shortName = shortName.substring(0, shortName.length() - 5);
		// A unit in the default package has an empty package name and gets no leading dot.
		if (unitName.length() > 0)
			unitName = unitName + "." + shortName;
		else
			unitName = shortName;
		unitName = unitName.replace('.', '_');
		IResource[] members;
		try {
			members = _nativeFolder.members();
		} catch (CoreException c) {
			return;
		}
		for (int i = 0; i < members.length; i++) {
			IFile headerFile;
			try {
				// Subfolders in the output folder are skipped, not searched.
				headerFile = (IFile) members[i];
			} catch (ClassCastException c) {
				continue;
			}
			String headerName = headerFile.getName();
			if (headerName.equals(unitName + ".h") || headerName.startsWith(unitName + "_00024") && headerName.endsWith(".h"))
				deleteHeader(headerFile);
		}
	}

	/**
	 * Adds a native type to the list of classes to be generated.
	 * 
	 * @param nativeType
	 *            Type to add.
	 */
	protected void addNativeType(IType nativeType) {
		if (_nativeTypes == null)
			_nativeTypes = new ArrayList();
		_nativeTypes.add(nativeType);
	}

	/**
	 * Generates JNI stubs based on the current list of types marked as native.
	 * Invokes javah to generate stubs, then tags new header so that we can
	 * identify our headers.
	 * 
	 * @param monitor
	 *            Monitor to monitor operation progress.
	 */
	protected void generateJni(IProgressMonitor monitor) throws CoreException {
		// Generation is skipped when the list is empty, so javah never runs without class names
		// and the output folder is not created.
		if (_nativeTypes.isEmpty())
			return;
		monitor.subTask(J9Plugin.getString("JniBuilder.Invoking_javah_12")); //$NON-NLS-1$
		// The folder must exist before javah writes into it with -d.
		createDirectory(_nativeFolder);
		execJavah(); //invokes javah
		monitor.worked(40);
		tagHeaders(new SubProgressMonitor(monitor, 40));
	}

	/**
	 * Creates a folder in a folder or project. Will recursively create a folder
	 * tree as necessary based on the folder's full path name.
	 * 
	 * @param newFolder
	 *            Folder to be created.
	 */
	public static void createDirectory(IFolder newFolder) throws CoreException {
		if (newFolder.exists())
			return;
		// Parents are created first by recursion. A missing project cannot be created here, so
		// that case aborts.
		if (!newFolder.getParent().exists()) {
			IContainer parent = newFolder.getParent();
			if (parent instanceof IFolder)
				createDirectory((IFolder) parent);
			else if (parent instanceof IProject) {
				J9Plugin.abort(
					MessageFormat.format(
						J9Plugin.getString("JniBuilder.Could_not_create_the_folder___{0}___because_the_containing_project___{1}___does_not_exist._13"), //$NON-NLS-1$ //$NON-NLS-1$
						new String[] { newFolder.getName(), parent.getName()}),
					null,
					150);
			}
		}
		newFolder.create(true, true, new NullProgressMonitor());
	}

	/**
	 * Deletes a native header file only if it was generated by javah.
	 * 
	 * @param headerFile
	 *            The file in question.
	 * @return true if the file was deleted.
	 */
	private boolean deleteHeader(IFile headerFile) {
		try {
			InputStream in = headerFile.getContents(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			String thisline;
			while ((thisline = reader.readLine()) != null) {
				// Only headers that carry the tag written by tagHeaders count as generated; all
				// other files are left alone.
				if (thisline.startsWith(ICToolConstants.JNIGEN_TAG)) {
					reader.close();
					headerFile.delete(true, new NullProgressMonitor());
					return true;
				}
			}
			reader.close();
		} catch (IOException e) {
		} catch (CoreException ce) {
		}
		return false;
	}

	/**
	 * Runs javah on the current set of classes.
	 */
	private void execJavah() throws CoreException {
		String arguments[] = getJavahCmd(); //Get the command line
		try {
			// The process is waited on, but its exit code and output are ignored.
			Process javah = DebugPlugin.exec(arguments,null);
			//We should ideally put standard output somewhere so we can show an
			// error.
			javah.waitFor();
		} catch (InterruptedException e) {
		} //We should ideally interpret the result, and markers would be the way
		  // to do it, but javah doesn't give us any...
		_nativeFolder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
	}

	/**
	 * Creates an command line string from an add-list of options and
	 * parameters.
	 * 
	 * @return single command line for javah.
	 */
	private String[] getJavahCmd() throws CoreException {
		// Puts together "<vm>/bin/javah -d <folder> -classpath <cp> <types...>".
		StringBuffer buff = new StringBuffer(getVmInstallLocation());
		buff.append(File.separator).append("bin").append(File.separator).append(J9Plugin.getString("JniBuilder.javah_15")); //$NON-NLS-1$
		Collection argList = new ArrayList();
		argList.add(buff.toString());
		argList.add("-d");
		argList.add(_nativeFolder.getLocation().toOSString());
		argList.add("-classpath");
		buff = new StringBuffer();
		// The workspace root location and the project output path are joined directly with no
		// separator between them, because getOutputLocation is a workspace-absolute path that
		// begins with a separator.
		buff.append(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString()).append(_javaProject.getOutputLocation().toOSString());
		Iterator iter = getClasspathEntries().iterator();
		while (iter.hasNext()) {
			IPath specificOutputLocation = ((IClasspathEntry) iter.next()).getOutputLocation();
			if (specificOutputLocation != null) {
				buff.append(File.pathSeparator);
				buff.append(specificOutputLocation.toOSString());
			}
		}
		argList.add(buff.toString());
		// Each queued type is passed by its fully qualified name, and javah writes one header for
		// each.
		for (iter = _nativeTypes.iterator(); iter.hasNext();) {
			argList.add(((IType) iter.next()).getFullyQualifiedName());
		}
		return (String[]) argList.toArray(new String[0]);
	}

	/**
	 * Tags headers with time stamp. May need to implement this differently
	 * (timestamp) but this will work for the time being.
	 * 
	 * @param monitor
	 *            Monitor for this operation.
	 */
	private void tagHeaders(IProgressMonitor monitor) {
		Iterator iter;
		monitor.beginTask("", _nativeTypes.size());
		for (iter = _nativeTypes.iterator(); iter.hasNext();) {
			try {
				// The tag line must start with JNIGEN_TAG so that deleteHeader can later recognise
				// the file as generated.
				String tag = ICToolConstants.JNIGEN_TAG+" - "+DateFormat.getInstance().format(new Date(System.currentTimeMillis()))+" */"; //$NON-NLS-1$ //$NON-NLS-1$
				ByteArrayInputStream is = new ByteArrayInputStream(tag.getBytes());
				// A header javah did not produce throws CoreException, which is ignored so the
				// other types are still tagged.
				getHeaderFile((IType) iter.next()).appendContents(is, true, false, new NullProgressMonitor());
			} catch (CoreException c1) {
			}
			monitor.worked(1);
		}
		monitor.done();
	}

	/**
	 * Checks to see if the operation has been cancelled. If so, inform the
	 * platform that build state should be discarded and throw
	 * OperationCanceledException.
	 */
	protected void checkCancelled(IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			// State is discarded so that the next build after cancellation starts from scratch.
			forgetLastBuiltState();
			throw new OperationCanceledException();
		}
	}

	/**
	 * Determines the install location for the appropriate VM. Defaults to
	 * platform default in case the project doesn't specify a specific VM.
	 * 
	 * @return Path to root of VM installation.
	 */
	protected String getVmInstallLocation() throws CoreException {
		IVMInstall vm = JavaRuntime.getVMInstall(_javaProject);
		// When the project has no VM of its own, the workspace default VM is used.
		if (vm == null)
			vm = JavaRuntime.getDefaultVMInstall();

		return vm.getInstallLocation().getAbsolutePath();
	}

	/**
	 * Retrieves the classpath entries.
	 * 
	 * @return Collection of classpath entries.
	 */
	protected Collection getClasspathEntries() {
		Collection classpathEntries = new ArrayList();
		IPackageFragmentRoot pkgRoots[];
		try {
			pkgRoots = _javaProject.getPackageFragmentRoots();
		} catch (JavaModelException jme) {
			return classpathEntries;
		}
		for (int i = 0; i < pkgRoots.length; i++)
			//Ignore jars
			if (!pkgRoots[i].isArchive())
				try {
					classpathEntries.add(pkgRoots[i].getRawClasspathEntry());
				} catch (JavaModelException jme) {
				}
		return classpathEntries;
	}

	/**
	 * Determines the location of the native header for a class.
	 * 
	 * @param type
	 *            The type in question.
	 * @return IFile representing the header file.
	 */
	protected IFile getHeaderFile(IType type) {
		String typeHeader = type.getFullyQualifiedName('$').replace('.', '_');
		//javah mangles the '$' of nested type names as _00024.
		StringBuffer buff = new StringBuffer();
		int i, j;
		// Replaces each '$' with _00024, so a.B$C becomes a_B_00024C.h.
		for (i = 0; (j = typeHeader.indexOf('$', i)) >= 0; i = j + 1) {
			buff.append(typeHeader.substring(i, j));
			buff.append("_00024");
		}
		buff.append(typeHeader.substring(i, typeHeader.length()));
		typeHeader = buff.append(".h").toString();
		return _nativeFolder.getFile(typeHeader);
	}

	/**
	 * Prompts the user as to whether or not the header file should be
	 * overwritten, unless "yes to all" or "no to all" was chosen before.
	 * 
	 * @param fileName
	 *            Filename to prompt for.
	 * @return true if the file should be overwritten.
	 */
	private boolean promptOverwrite(final String fileName) {
		if (_alwaysYes)
			return true;
		if (_alwaysNo)
			return false;
		// A one-element array lets the UI-thread runnable hand its result back, and syncExec
		// blocks until the dialog closes.
		final int[] result = new int[1];
		AbstractWSDDPlugin.getDisplay(null).syncExec(new Runnable() {
			public void run() {
				MessageDialog window =
					new MessageDialog(
						AbstractWSDDPlugin.getActiveWorkbenchShell(),
						J9Plugin.getString("JniBuilder.JNI_Header_Generation_22"), //$NON-NLS-1$
						null,
						MessageFormat.format(
							J9Plugin.getString("JniBuilder.The_file_{0}_already_exists,_overwrite_the_file__23"), //$NON-NLS-1$
							new String[] { fileName }),
						MessageDialog.QUESTION,
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL },
						0);
				result[0] = window.open();
			}
		});
		// The indexes follow the button order Yes, Yes to All, No, No to All. Any other result,
		// such as the dialog being closed, counts as no.
		switch (result[0]) {
			case 0 :
				return true;
			case 1 :
				_alwaysYes = true;
				return true;
			case 2 :
				return false;
			case 3 :
				_alwaysNo = true;
				return false;
		}
		return false;
	}
}
