/*
 * A file-name text box whose Browse button picks a resource from the Eclipse workspace and writes
 * its full workspace path, such as "/proj/dir/a.txt", into the text. Flag 128 switches browsing
 * from files to folders. getFile and getFolder turn the current text back into workspace handles,
 * returning null when the workspace rejects the path. The inner content provider feeds the file
 * dialog a tree of the workspace's projects, folders and files.
 */
package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.controls.FilenameControl;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ResourceFileControl extends FilenameControl {
	
	public ResourceFileControl(long flg) {
		super(flg);
	}

	public void browse() {
	    IPath path;
	    // flag 128 selects folder browsing
	    if (hasFlags(128L)) {
			// Both browse helpers return null on cancel or an unusable result, and the text is
			// then left unchanged.
			path = browseFolder();
	    } else {
	        path = browseFile();
	    }
	    if (path != null) {
	        setText(path.toString());
	    }
	}
	
	/**
	 * The current text is used as the initial folder; the boolean true lets the user also type a
	 * container name that does not yet exist.
	 */
	protected IPath browseFolder() {
	    IFolder rFolder = getFolder();
		ContainerSelectionDialog dialog =
			new ContainerSelectionDialog(
				getShell(),
				rFolder,
				true,
				J9Plugin.getString("ResourceFileControl.Select_Folder_1")); //$NON-NLS-1$
		if ((dialog.open() != Window.CANCEL)) {
			Object[] result = dialog.getResult();
			// ContainerSelectionDialog reports its choice as an IPath, so any other result type is
			// ignored.
			if (result.length > 0 && result[0] instanceof IPath) {
				return (IPath )result[0];
			}
		}
		return null;
	}

	/**
	 * The tree is rooted at the workspace root, and the dialog's default mask accepts only files,
	 * so OK stays disabled while a project or folder is selected.
	 */
	protected IPath browseFile() {
	    ResourceSelectionDialog dialog = new ResourceSelectionDialog(getShell(), new ResourceContentProvider(), 
                                                     new WorkbenchLabelProvider(), ResourcesPlugin.getWorkspace().getRoot());
	    dialog.setTitle(J9Plugin.getString("ResourceFileControl.Select_File_2"));
        
	    // Preselect the current file
	    IFile initialFile = getFile();
	    if (initialFile != null) {
	        dialog.setInitialSelections(new Object[]{initialFile});
	    }

	    if (dialog.open() != Window.CANCEL) {
	        Object[] result = dialog.getResult();
	        if (result.length > 0 && result[0] instanceof IResource) {
	            // The full path includes the project segment, which is the form getFile expects
	            // back.
	            return ((IResource)result[0]).getFullPath();
	        }
	    }
	    return null;
	}

	/**
	 * Builds a handle only; the file need not exist. A text the workspace cannot use as a file
	 * path makes getFile throw IllegalArgumentException, mapped here to null.
	 */
	public IFile getFile() {
	    IFile newFile = null;
	    try {
	        newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(getText()));
	    } catch (IllegalArgumentException e) {
	        return null;
	    }
	    return newFile;
	}

	public IFolder getFolder() {
	    IFolder newFolder = null;
	    try {
	        newFolder = ResourcesPlugin.getWorkspace().getRoot().getFolder(new Path(getText()));
	    } catch (IllegalArgumentException e) {
	        return null;
	    }
	    return newFolder;
	}

    /**
     * Unlike validValue, this needs the file to actually exist in the workspace.
     */
    public boolean valueExists() {
        IFile file = getFile();
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * True whenever the text forms a usable file handle, even if no such file exists yet.
     */
    public boolean validValue() {
       IFile file = getFile();
       if (file != null) {
           return true;
       }    
       return false;
    }

    /**
     * Feeds the file dialog: roots are the members of the input (the workspace root's projects),
     * and only containers have children.
     */
    private class ResourceContentProvider implements ITreeContentProvider {
        ResourceContentProvider() {
        }
        
        public Object[] getChildren(Object parentElement) {
            Object[] children = new Object[0];
            if (parentElement instanceof IContainer) {
                try {
                    // A container whose members cannot be read, e.g. a closed project, is shown
                    // with no children instead of failing.
                    children = ((IContainer)parentElement).members();
                } catch (CoreException e) {}
            }
            return children;
        }
        
        public Object getParent(Object element) {
            Object parent = null;
            if (element instanceof IResource) {
                parent = ((IResource)element).getParent();
            }
            return parent;
        }
        
        public boolean hasChildren(Object element) {
            boolean hasChildren = false;
            try {
                if (element instanceof IContainer) {
                    hasChildren = ((IContainer)element).members().length > 0;
                }
            } catch (CoreException e) {}
            return hasChildren;
        }
        
        /**
         * Roots are computed exactly like children, so the input object itself is not shown as a
         * node.
         */
        public Object[] getElements(Object inputElement) {
            return getChildren(inputElement);
        }        
        
        public void dispose() {    
        }
        
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {    
        }
    };

}
