/*
 * Labels workspace files by their project-relative path, such as "icons/a.png"; any other element
 * gets null text, and no element gets an icon.
 */
package com.ibm.ive.midp.gui.editor.image;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public final class IFileLabelProvider extends LabelProvider {

	public String getText(Object element) {
		String text = null;
		if (element instanceof IFile) {
			text = ((IFile)element).getProjectRelativePath().toString();
		}
		return text;
	}

	public Image getImage(Object element) {
		return null;
	}

}
