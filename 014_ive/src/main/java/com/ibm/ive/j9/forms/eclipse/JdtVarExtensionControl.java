package com.ibm.ive.j9.forms.eclipse;

import com.ibm.ive.wsdd.forms.container.SingleControlDialog;
import com.ibm.ive.wsdd.forms.controls.FilenameControl;
import com.ibm.ive.wsdd.forms.lists.TreeControl;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Class to allow browsing for a variable extension.
 * 
 */
public class JdtVarExtensionControl extends FilenameControl {

	/**
	 * Constructs a new variable extension control with the specified flags.
	 * @param flg the new flags.
	 */
	public JdtVarExtensionControl(long flg) {
		super(flg);
	}

	/**
	 * Opens a dialog for choosing a path below one of the JDT classpath variables
	 * and puts the chosen path into the text field.
	 */
	public void browse() {
		LabelProvider labelProvider = new LabelProvider() {
			
			// Images come from shared registries, so the provider never disposes them.
			private final Image IMG_FOLDER = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER); 
			private final Image IMG_FILE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FILE); 
			private final Image IMG_JAR = JavaUI.getSharedImages().getImage("org.eclipse.jdt.ui.jar_obj.gif");
			
		    public Image getImage(Object element) {
		        if (!(element instanceof IPath)) {
					return null;
				}
				// Elements are variable-relative paths, such as "JRE_LIB/lib/rt.jar", which are
				// resolved through the classpath variable before testing on disk.
				File theFile = new File(getResolvedPath((IPath) element).toString());
				IPath actualPath = new Path(theFile.getAbsolutePath());
		        if (theFile.isDirectory()) {
		        	return IMG_FOLDER;
		        } else { // is file
					String ext = actualPath.getFileExtension();
					// Files with no extension get a plain file icon.
					if (ext == null) {
						ext = ""; //$NON-NLS-1$
					}
					// The extension check ignores case, so "LIB.JAR" also gets the jar icon.
					if (ext.toLowerCase().equals("jar")) { //$NON-NLS-1$
						return IMG_JAR;
					} 
		        	return IMG_FILE;
		        }
		    }
			public String getText(Object element) {
				return element == null ? "" : ((IPath)element).lastSegment(); //$NON-NLS-1$
			}
		};

		TreeControl tree = new TreeControl(1L, new JdtVarPathContentProvider());
		tree.setLabelProvider(labelProvider);
		// An empty path is the tree root; the content provider lists the variable names beneath
		// it.
		tree.setInput(new Path("")); //$NON-NLS-1$
		tree.setValue(getPath());
		tree.setLabel(Messages.getString("JdtVarExtensionControl.JDT_classpath_variables_3")); //$NON-NLS-1$
		SingleControlDialog dlg = new SingleControlDialog(tree, Messages.getString("JdtVarExtensionControl.Select_file_4"), Messages.getString("JdtVarExtensionControl.Select_file_5")); //$NON-NLS-2$ //$NON-NLS-1$
		if (dlg.open(getShell()) == Window.OK) {
			IPath path = (IPath)tree.getValue();
			// The stored text stays in variable form and is not written as the resolved absolute
			// path.
			setText(path.toString());
		}
	}
	

	/**
	 * Determines if the value specified in the control exists.
	 * @return true if the path exists. False if it does not exist.
	 */
	public boolean valueExists() {
		IPath path = getResolvedPath();
		if (path == null) return false;
		File f = new File(path.toString());
		return f.exists();
	}
	
	/**
	 * Returns the resolved (absolute) path.
	 */
	public IPath getResolvedPath() {
		return getResolvedPath(getPath()); 
	}
	
	static IPath getResolvedPath(IPath targetPath) {
		IPath path = targetPath;
		// Returns null for an empty path or an unknown variable, so callers must check before use.
		if (path.segmentCount() < 1) {
			return null;
		}
		IPath variablePath = JavaCore.getClasspathVariable(path.segment(0));
		if (variablePath == null) {
			return null;
		}
		// For example, a variable "ECLIPSE_HOME" bound to "/opt/e" turns "ECLIPSE_HOME/plugins"
		// into "/opt/e/plugins".
		return variablePath.append(path.removeFirstSegments(1)); 		
	}
	
	public IPath getPath() {
		return new Path(getText());
	}

	public boolean validValue() {
		// Only the segment count is checked; whether the variable is defined is left to
		// valueExists.
		if (getPath().segmentCount() >= 1) {
			return true;
		}
		return false;
	}

}
