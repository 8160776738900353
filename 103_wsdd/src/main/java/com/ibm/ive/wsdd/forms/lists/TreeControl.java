/*
 * Shows content in a bordered, scrollable JFace TreeViewer: the caller's tree content provider
 * supplies the element hierarchy and a plain LabelProvider labels each element by its toString
 * text.
 */
package com.ibm.ive.wsdd.forms.lists;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TreeControl extends AbstractListControl {

	public TreeControl(long newFlags, ITreeContentProvider contentProvider) {
		super(newFlags);
		setContentProvider(contentProvider);
		setLabelProvider(new LabelProvider());
	}

	protected StructuredViewer createViewer(Composite parent) {
		return new TreeViewer(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	}

}
