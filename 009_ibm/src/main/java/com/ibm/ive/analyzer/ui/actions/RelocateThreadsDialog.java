/*
 * Builds a dialog with two multi-select lists, "available" on the left and "selected" on the
 * right, with push buttons between them that move highlighted thread names from one side to the
 * other. Each list is backed by a ThreadNamesNode whose children are kept in the same order as the
 * list rows, so moveItems can map row indices to nodes. setInput must be called before the dialog
 * area is built, because createDialogArea takes its copy of the settings' root node at that point.
 * After the dialog closes, getNewThreadOrder joins the two nodes into the final order.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.IAnalyzerSettingsProperties;
import com.ibm.ive.analyzer.ui.model.ThreadNamesNode;
import com.ibm.ive.analyzer.util.AbstractDialog;
import com.ibm.jface.old.WidgetFactory;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * I am the dialog window which allows the user to select and order which threads
 * will be displayed in the Active Threads View.
 */

public class RelocateThreadsDialog extends AbstractDialog implements IAnalyzerSettingsProperties {
	/**
	 * Set only through setInput and read once, when the dialog area is created.
	 */
	AnalyzerSettingsElement settings;
	private List availableThreadList;
	private List selectedThreadList;
	private Button moveToSelectedButton;
	private Button moveToAvailableButton;
	ThreadNamesNode availableThreadsNode;
	ThreadNamesNode selectedThreadsNode;
	
	public RelocateThreadsDialog(Shell shell) {
		super(shell);
	}
	
	public RelocateThreadsDialog(Shell shell, String title) {
		super(shell, title);
	}
	
	/**
	 * Lays out three grid columns (available list, button column, selected list), with each list
	 * sized by 150 by 100 pixel hints.
	 */
	public Control createDialogArea(Composite parent) {
		Composite panel = (Composite)super.createDialogArea(parent);
		int listWidth = 150;
		int listHeight = 100;
		
		((GridLayout)panel.getLayout()).numColumns=3;
		
		availableThreadList = WidgetFactory.createList(panel, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData data = new GridData();
		data.widthHint = listWidth;
		data.heightHint  = listHeight;
		availableThreadList.setLayoutData(data);
		
		Composite buttonLayoutPanel = new Composite(panel, SWT.NONE);		
		buttonLayoutPanel.setLayout(new GridLayout());
		
		moveToSelectedButton = WidgetFactory.createButton(buttonLayoutPanel, SWT.PUSH);
		moveToSelectedButton.setText(" >> ");
		moveToSelectedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				moveItemsToSelectedList();
			}
		});
		moveToAvailableButton = WidgetFactory.createButton(buttonLayoutPanel, SWT.PUSH);
		moveToAvailableButton.setText(" << ");
		moveToAvailableButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e){
				moveItemsToAvailableList();
			}
		});
	
		selectedThreadList = WidgetFactory.createList(panel, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		data = new GridData();
		data.widthHint = listWidth;
		data.heightHint = listHeight;
		selectedThreadList.setLayoutData(data);
		
		// Without settings or a root node, availableThreadsNode stays null and the left list stays
		// empty.
		if (settings != null && settings.getRootNode() != null) {
			availableThreadsNode = settings.getRootNode().copy();
		}
		// Starts empty on every build, so names appear on the right only in the order the user
		// moves them.
		selectedThreadsNode = new ThreadNamesNode();
		
		fillAvailableThreadsList();
			
		return panel;
	}
	
	private void fillAvailableThreadsList() {
		if (availableThreadsNode == null) {
			return;
		}
		// Rows are filled from the displayed renderers, and later moves index the node's children
		// by the same row numbers, so the two orders must match.
		Vector threadRenderers = availableThreadsNode.getDisplayedRenderers();
	
		for (int i=0; i< threadRenderers.size(); i++) {
			ThreadRenderer renderer = (ThreadRenderer)threadRenderers.elementAt(i);
			availableThreadList.add(renderer.getName());
		}
	}
	
	/**
	 * Appends every thread still on the left after the ones the user picked, keeping their current
	 * order. For example, with A, B, C available and C then A moved right, the result is C, A, B.
	 * Call this only after the dialog area exists, since both nodes are set there.
	 */
	public ThreadNamesNode getNewThreadOrder() {
		Vector remainingNodes = availableThreadsNode.getAllChildren();
		for (int i = 0; i < remainingNodes.size(); i++) {
			selectedThreadsNode.addChild((ThreadNamesNode)remainingNodes.elementAt(i));
		}
		return selectedThreadsNode;
	}
	
	private void moveItems(List listOne, ThreadNamesNode nodeOne, List listTwo, ThreadNamesNode nodeTwo) {
		
		//get selected items from the list they came from
		int[] indices = listOne.getSelectionIndices();

		// remove the items from the first list
		listOne.remove(indices);
			
		// get corresponding NamesNodes
		Vector selectedNodes = nodeOne.getChildrenAt(indices);
		
		// The indices were read before either node changed, so getChildrenAt still sees the
		// positions the rows had; children leave nodeOne only in the loop below. Redraw is
		// suspended so the destination list repaints once after all its additions.
		listTwo.setRedraw(false);
		for (int i = 0; i < selectedNodes.size(); i++) {
			ThreadNamesNode node = (ThreadNamesNode)selectedNodes.elementAt(i);
			
			// Moved nodes are appended, so they land at the end of the destination in their
			// original relative order.
			nodeOne.removeChild(node);
			nodeTwo.addChild(node);
			listTwo.add(node.getThreadRenderer().getName());
		}
		listTwo.setRedraw(true);
	}

	final void moveItemsToAvailableList() { 
		moveItems(selectedThreadList, selectedThreadsNode, availableThreadList, availableThreadsNode);
	}
	
	final void moveItemsToSelectedList() {	
		moveItems(availableThreadList, availableThreadsNode, selectedThreadList, selectedThreadsNode);
	}
	
	public void setInput(AnalyzerSettingsElement element) {
		settings = element;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.relocate_threads_dialog_context"); //$NON-NLS-1$
	}
}
