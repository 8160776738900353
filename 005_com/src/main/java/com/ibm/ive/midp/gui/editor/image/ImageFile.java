/*
 * Names an image file in a project as a source folder plus a path inside it, and resolves that
 * pair to a workspace file. setFile splits a given file into the pair; setFilePath and
 * setSourceFolderPath store a copy and then look the file up, so order matters: with no source
 * folder set, the file path is searched in every source folder. When several source folders hold
 * it, a choice saved as a project persistent property is used, or else the user picks one in a
 * dialog and that pick is saved.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public final class ImageFile {

	protected IFile file;
	protected IProject project;
	
	/**
	 * The location of the source folder containing the filePath.
	 */
	protected IPath sourceFolderPath;
	
	/**
	 * The part of the path after the source folder.
	 */
	protected IPath filePath;
	
	public ImageFile(IProject project) {
		super();
		this.project = project;
	}
	
	/**
	 * Copy used by clone; it takes over the field values of the given object.
	 */
	ImageFile(ImageFile imageFile) {
		this.project = imageFile.getProject();
		this.sourceFolderPath = imageFile.getSourceFolderPath();
		this.filePath = imageFile.getFilePath();
		this.file = imageFile.getFile();
	}

	public IPath getSourceFolderPath() {
		return sourceFolderPath;
	}
	
	public void setSourceFolderPath(IPath sourceFolderPath) {
		this.sourceFolderPath = (IPath)sourceFolderPath.clone();
		findFile();
	}
	
	/**
	 * With a source folder the two paths are joined, e.g. "/proj/res" and "icons/a.png" give
	 * "/proj/res/icons/a.png", and the file changes only if that names an existing file. Without
	 * one, a single match is taken directly, no match or a cancelled choice throws
	 * IllegalArgumentException, and a CoreException on the property is logged, leaving the file as
	 * it was.
	 */
	private void findFile() {
		if (filePath != null) {
			if (sourceFolderPath != null) {
				IPath fullPath = sourceFolderPath.append(filePath);
				IResource resource = project.getWorkspace().getRoot().findMember(fullPath);
				if (resource instanceof IFile) {
					this.file = (IFile)resource;
				}
			} else {
				IFile[] matches = findInSourceFolders(project, filePath);
				if (matches.length == 0) {
					throw new IllegalArgumentException();
				} else if (matches.length > 1) {
					try {
						String fullPath = project.getPersistentProperty(getQualifiedPropertyName());
						if (fullPath != null) {
							// The stored value is a full workspace path and is resolved against
							// the workspace root.
							file = project.getWorkspace().getRoot().getFile(new Path(fullPath));
						} else {
							Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
							ListDialog dialog = new ListDialog(shell, matches);
							dialog.open();
							Object[] result = dialog.getResult();
							if (result != null && result.length > 0) {
								file = (IFile)result[0];
								project.setPersistentProperty(getQualifiedPropertyName(), file.getFullPath().toString());
							} else {
								throw new IllegalArgumentException();
							}
						}
					} catch (CoreException e) {
						J9Plugin.log(e);
					}
				} else {
					this.file = matches[0];
				}
			}
		}
	}

	/**
	 * The key is the GUI plugin's identifier with "resourceMap." plus the file path, e.g.
	 * "resourceMap.icons/a.png", so each file path keeps its own saved choice per project.
	 */
	private QualifiedName getQualifiedPropertyName() {
		return new QualifiedName(GuiPlugin.getDefault().getDescriptor().getUniqueIdentifier(), getPropertyName());
	}

	private String getPropertyName() {
		return new StringBuffer("resourceMap.").append(filePath.toString()).toString(); //$NON-NLS-1$
	}

	public IPath getFilePath() {
		return filePath;
	}
	
	public void setFilePath(IPath filePath) {
		this.filePath = (IPath)filePath.clone();
		findFile();
	}
	
	public String toString() {
		return file.getFullPath().toString();
	}

	public IFile getFile() {
		return file;
	}

	/**
	 * Both paths come from splitPath, so a file under no source folder leaves both null.
	 */
	public void setFile(IFile file) {
		this.file = file;
		IPath[] splitPath = splitPath(project, file);
		this.sourceFolderPath = splitPath[0];
		this.filePath = splitPath[1];
	}

	/**
	 * Checks each source package root of the project; a raw classpath path of one segment is the
	 * project itself used as a source folder. Only existing files are returned; a
	 * JavaModelException is logged and the files found so far are returned.
	 */
	public static IFile[] findInSourceFolders(IProject project, IPath fileName) {
		ArrayList foundFiles = new ArrayList();
		try {
			IJavaProject javaProject = JavaCore.create(project);
			IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
			for (int i=0; i<roots.length; ++i) {
				IPackageFragmentRoot root = roots[i];
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
					IClasspathEntry classpathEntry = root.getRawClasspathEntry();
					IPath entryPath = classpathEntry.getPath();
					IContainer folder = entryPath.segmentCount() == 1
						? (IContainer)project.getWorkspace().getRoot().getProject(entryPath.lastSegment())
						: (IContainer)project.getWorkspace().getRoot().getFolder(entryPath);
					IFile file = folder.getFile(fileName);
					if (file.exists()) {
						foundFiles.add(file);
					}
				}
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		IFile[] results = new IFile[foundFiles.size()];
		return (IFile[])foundFiles.toArray(results);
	}

	/**
	 * Takes the first source folder whose path is a prefix of the file's full path. Example:
	 * "/proj/src" and "/proj/src/img/a.png" share 2 segments, equal to the folder's count, giving
	 * "/proj/src" and "img/a.png". With no such folder both entries stay null.
	 */
	public static IPath[] splitPath(IProject project, IFile file) {
		IPath[] splitPath = new IPath[2];
		IPath filePath = file.getFullPath();
		try {
			IJavaProject javaProject = JavaCore.create(project);
			IPackageFragmentRoot[] roots = javaProject.getPackageFragmentRoots();
			for (int i=0; i<roots.length; ++i) {
				IPackageFragmentRoot root = roots[i];
				if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
					IClasspathEntry classpathEntry = root.getRawClasspathEntry();
					IPath folderPath = classpathEntry.getPath();
					int matchingCount = folderPath.matchingFirstSegments(filePath);
					if (matchingCount == folderPath.segmentCount()) {
						splitPath[0] = folderPath;
						splitPath[1] = filePath.removeFirstSegments(matchingCount);
						break;
					}
				}
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return splitPath;
	}
	
	protected Object clone() {
		return new ImageFile(this);
	}

	public IProject getProject() {
		return project;
	}
}
