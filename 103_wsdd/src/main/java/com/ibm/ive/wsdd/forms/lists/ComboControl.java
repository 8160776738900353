/*
 * A list control whose viewer is a JFace combo, preset in the constructor with a default label
 * provider and a list content provider; unlike its parent it refuses vertical expansion.
 */
package com.ibm.ive.wsdd.forms.lists;

import com.ibm.ive.wsdd.util.ListContentProvider;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;

public class ComboControl extends AbstractListControl {
	public ComboControl(long flags) {
		super(flags);
		this.setLabelProvider(new LabelProvider());
		this.setContentProvider(new ListContentProvider());
	}
	protected StructuredViewer createViewer(Composite parent) {
		return new ComboViewer(parent);
	}
	public boolean canExpandVertically() {
		return false;
	}
}
