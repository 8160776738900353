/*
 * Resource chooser over a Java project's non-Java resources that accepts a selection at once when
 * the first selected file's extension is in the image-extension preference, and otherwise asks the
 * user to confirm.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.j9.forms.eclipse.ResourceSelectionDialog;
import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * A dialog that allows choosing an image to be used in application.
 * Warn the user if the file is not an image.
 */
public class ImageSelectionDialog extends ResourceSelectionDialog {
		
	public ImageSelectionDialog(Shell parentShell, IJavaProject javaProject) {
		super(parentShell, new NonJavaResourceContentProvider(), new JavaElementLabelProvider(), javaProject);
		String message = GuiPlugin.getResourceString("dialog.image.select"); //$NON-NLS-1$
		setMessage(message);
		setTitle(message);
	}
	
	/**
	 * Only the first selected element is checked. Declining the question leaves the dialog open;
	 * an empty selection closes it with an empty result.
	 */
	protected void okPressed() {
		IStructuredSelection selection = getSelection();
		List files = selection.toList();
		if (files != null && files.size() > 0) {
			if (isImageFormat(((IFile)files.get(0)).getFileExtension())) {
				this.setResult(files);
				super.okPressed();
			} else {			
				if (MessageDialog.openQuestion(this.getShell(),
				GuiPlugin.getResourceString("dialog.image.confirm"), //$NON-NLS-1$
				GuiPlugin.getResourceString("dialog.image.notanimage"))) { //$NON-NLS-1$
	
					this.setResult(files);
					super.okPressed();
				}
			}
		} else {
			this.setResult(files);
			super.okPressed();
		}
	}
	
	/**
	 * Splits the imageExtPreference value at spaces and commas and compares exactly, so "png, gif
	 * jpg" accepts "png" but not "PNG"; a null extension never matches.
	 */
	private boolean isImageFormat(String extension) {
		boolean isImageFormat=false;
		 
		 String imageFormats = GuiPlugin.getDefault().getPreferenceStore().getString("imageExtPreference"); //$NON-NLS-1$
		 StringTokenizer toker = new StringTokenizer(imageFormats, " ,"); //$NON-NLS-1$
		 while(toker.hasMoreTokens()){
			String token = toker.nextToken();
			if(token.equals(extension)){
				isImageFormat = true;
				break;
			}	
		 }
		return isImageFormat;
	}
	
}
