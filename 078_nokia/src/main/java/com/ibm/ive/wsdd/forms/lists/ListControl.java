package com.ibm.ive.wsdd.forms.lists;

import com.ibm.ive.wsdd.util.ListContentProvider;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A form control choosing one element of a list shown as a (single selection) list box.
 */
public class ListControl extends AbstractListControl {

	/**
	 * The flags are passed on; only REQUIRED has an effect in the base class.
	 */
	public ListControl(long flags) {
		super(flags);
		// Labels come from each element's toString.
		this.setLabelProvider(new LabelProvider());
		this.setContentProvider(new ListContentProvider());
	}

	protected StructuredViewer createViewer(Composite parent) {
		// SINGLE allows at most one selected element; scroll bars both ways for long lists and
		// long labels.
		return new ListViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	}
}
