/*
 * Shows a view split side by side. The left tree lists categories from the plugin's manager.
 * Selecting a described element there shows its description and feeds it to the right tree, which
 * lists that category's build stages. Selecting a stage on the right shows its description beneath
 * that tree. Both trees are ordered by the same inherited ViewerSorter behaviour.
 */
package com.ibm.ive.buildtool.ui.views;

import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.DescribedElement;
import com.ibm.ive.buildtool.internal.Element;
import com.ibm.ive.buildtool.ui.BuildLabelProvider;
import com.ibm.ive.buildtool.ui.StageContentProvider;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.DrillDownAdapter;
import org.eclipse.ui.part.ViewPart;

public class CategoryView extends ViewPart {
	private TreeViewer fCatagoryViewer;
	private TreeViewer fStageViewer;
	private Text fCatagoryText;
	private Text fStageText;
	private DrillDownAdapter drillDownAdapter;

/**
 * Sorts the viewer entries using the default sorter behaviour.
 */
static class NameSorter extends ViewerSorter {
	final CategoryView categoryView;
	NameSorter(CategoryView view) {
		this.categoryView = view;
	}
}

/**
 * This is a callback that will allow us
 * to create the viewer and initialize it.
 */
public void createPartControl(Composite parent) {
	SashForm topForm = new SashForm(parent, SWT.HORIZONTAL);
	Group composite = new Group(topForm, SWT.SHADOW_ETCHED_IN);
	composite.setLayout(new FillLayout(SWT.VERTICAL));
	composite.setText(BuildToolPlugin.getString("CategoryView.Catagories_1")); //$NON-NLS-1$
	
	fCatagoryViewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	drillDownAdapter = new DrillDownAdapter(fCatagoryViewer);
	// NONE sets neither flag, so the left tree shows nested categories only, with no stages mixed
	// in.
	fCatagoryViewer.setContentProvider(new CategoryContentProvider(CategoryContentProvider.NONE));
	fCatagoryViewer.setLabelProvider(new BuildLabelProvider(BuildLabelProvider.NONE));
	fCatagoryViewer.setSorter(new NameSorter(this));
	// The manager is the root, so its top-level categories become the first tree level.
	fCatagoryViewer.setInput(BuildToolPlugin.getDefault().getManager());
	// This listener reads fCatagoryText and fStageViewer, which are assigned further down, so it
	// depends on no selection event arriving before createPartControl returns.
	fCatagoryViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			Object o = ((IStructuredSelection)event.getSelection()).getFirstElement();
			// Only a DescribedElement updates the right side; if it is not a Category,
			// StageContentProvider clears its stored category and the stage tree goes empty.
			if (o instanceof DescribedElement) {
				DescribedElement buildElement = (DescribedElement)o;
				fCatagoryText.setText(buildElement.getDescription());
				fStageViewer.setInput(buildElement);
			}
		}
	});
	
	
	// Added after the tree, so the vertical FillLayout puts the description box below the tree,
	// and each takes half the group's height.
	fCatagoryText = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
	
	
	composite = new Group(topForm, SWT.SHADOW_ETCHED_IN);
	composite.setText(BuildToolPlugin.getString("CategoryView.Stages_2")); //$NON-NLS-1$
	composite.setLayout(new FillLayout(SWT.VERTICAL));

	fStageViewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
	fStageViewer.setContentProvider(new StageContentProvider());
	fStageViewer.setLabelProvider(new BuildLabelProvider(BuildLabelProvider.NONE));
	fStageViewer.setSorter(new NameSorter(this));
	// A plain Object makes StageContentProvider store no category, so the stage tree starts empty
	// until a category is selected.
	fStageViewer.setInput(new Object());
	fStageViewer.addSelectionChangedListener(new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			Object o = ((IStructuredSelection)event.getSelection()).getFirstElement();
			if (o instanceof Element) {
				DescribedElement buildElement = (DescribedElement)o;
				fStageText.setText(buildElement.getDescription());
			}
		}
	});
	fStageText = new Text(composite, SWT.WRAP | SWT.READ_ONLY);
}
/**
 * Passing the focus request to the viewer's control.
 */
public void setFocus() {
	fCatagoryViewer.getControl().setFocus();
}
}
