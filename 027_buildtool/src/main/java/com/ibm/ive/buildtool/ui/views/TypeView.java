/*
 * Shows a vertically split view with a tree of build types on top and a read-only description box
 * below; selecting a described element in the tree copies its description into the box.
 */
package com.ibm.ive.buildtool.ui.views;

import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.DescribedElement;
import com.ibm.ive.buildtool.ui.BuildLabelProvider;
import com.ibm.ive.buildtool.ui.IParentContentProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

public class TypeView extends ViewPart {
	private TreeViewer fTypeViewer;
	private Text fTypeText;
public void createPartControl(Composite parent) {
	SashForm form = new SashForm(parent, SWT.VERTICAL);
	Composite composite = new Composite(form, SWT.BORDER);
	composite.setLayout(new FillLayout());
	fTypeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	fTypeViewer.setContentProvider(new IParentContentProvider());
	fTypeViewer.setLabelProvider(new BuildLabelProvider(BuildLabelProvider.ID));
	// IParentContentProvider casts this input to Object[] and IParent[], so the top-level types
	// must come back as an IParent array; each entry becomes a root.
	fTypeViewer.setInput(BuildToolPlugin.getDefault().getManager().getToplevelTypes());
	fTypeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			Object o = ((IStructuredSelection)event.getSelection()).getFirstElement();
			// Other selections, including an empty one where getFirstElement yields null, leave
			// the previous description in place.
			if (o instanceof DescribedElement) {
				DescribedElement buildElement = (DescribedElement)o;
				fTypeText.setText(buildElement.getDescription());
			}
		}
	});	
	// Placed directly in the SashForm rather than in the bordered composite, which makes it the
	// sash's lower pane.
	fTypeText = new Text(form, SWT.WRAP | SWT.READ_ONLY);
}

/**
 * Passing the focus request to the viewer's control.
 */
public void setFocus() {
	fTypeViewer.getControl().setFocus();
}
}
