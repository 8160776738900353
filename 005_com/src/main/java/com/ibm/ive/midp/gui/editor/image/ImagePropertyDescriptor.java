/*
 * Property-sheet descriptor whose editor opens ImageSelectionDialog on the project's Java project
 * and yields a copy of the edited ImageFile set to the chosen file.
 */
package com.ibm.ive.midp.gui.editor.image;

import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ImagePropertyDescriptor extends PropertyDescriptor {
	
	/**
	 * Created on the first request and reused for every later one, so it keeps the parent given
	 * that first time.
	 */
	protected ImageCellEditor cellEditor;
	protected IProject project;
	protected IJavaProject javaProject;

	static class ImageCellEditor extends DialogCellEditor {
		final ImagePropertyDescriptor descriptor;
		
		public ImageCellEditor(ImagePropertyDescriptor descriptor, Composite parent) {
			super(parent);
			this.descriptor = descriptor;
		}

		/**
		 * Works on a clone, so the current value is untouched when the dialog is cancelled, which
		 * gives null. A null current value throws NullPointerException at the clone call, which is
		 * logged and also gives null. The current file, if any, is preselected.
		 */
		protected Object openDialogBox(Control cellEditorWindow) {
			ImageFile result = null;
			try {
				ImageSelectionDialog dialog = new ImageSelectionDialog(cellEditorWindow.getShell(), descriptor.javaProject);
				ImageFile selectedImageFile = (ImageFile)((ImageFile)getValue()).clone();
				IFile resource = selectedImageFile.getFile();
				if (resource != null) {
					dialog.setInitialSelections(new Object[]{resource});
				}
				dialog.open();
				Object[] results = dialog.getResult();
				if (results != null && results.length > 0) {
					selectedImageFile.setFile((IFile)results[0]);
					result = selectedImageFile;
				}
			} catch (NullPointerException e) {
				J9Plugin.log(e);
			}
			return result;
		}
	};

	public ImagePropertyDescriptor(Object id, String displayName, IProject project) {
		super(id, displayName);
		this.project = project;
		javaProject = JavaCore.create(project);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertyDescriptor#createPropertyEditor(org.eclipse.swt.widgets.Composite)
	 */
	public CellEditor createPropertyEditor(Composite parent) {
		if (cellEditor == null) {
			cellEditor = new ImageCellEditor(this, parent);
		}
		return cellEditor;
	}
}
