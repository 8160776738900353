/*
 * Keeps the check state of a container tree and of the file list beside it in two sets:
 * whiteChecked holds containers checked with everything below them, and checkedFiles holds files
 * checked one by one. Both viewers are redrawn from those sets. Selecting a container fills the
 * list through populateListViewer. A check in either viewer goes to treeItemChecked or
 * listItemChecked, which edit the sets; updateTreeChecks then walks the tree to set checked and
 * grayed marks, and the event is passed on to listeners added with addCheckStateListener. A file
 * counts as checked when its container or an ancestor below the root is white checked, or when the
 * file itself is in checkedFiles.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * The source selection of the image wizard: a check box tree of containers beside a check box
 * list of the files of the container selected in the tree. Checking a container checks it with
 * everything below it ("white" checked); checking files of a container checks it partly (grayed).
 */
public class ResourceTreeAndListGroup {

	CheckboxTreeViewer treeViewer;
	CheckboxTableViewer listViewer;
	ITreeContentProvider treeProvider;
	IStructuredContentProvider listProvider;
	/**
	 * The tree input; isWhite and the other upward walks stop when they reach it, so the root
	 * itself never counts as white checked.
	 */
	Object root;
	/**
	 * Container last shown in the list, null until a tree selection is made; listItemChecked takes
	 * it as the container of the file being checked, and treeItemChecked redraws the list from it.
	 */
	Object currentTreeSelection;
	/** containers checked with everything below them */
	Set whiteChecked = new HashSet();
	/** files checked one by one (of containers not white checked) */
	Set checkedFiles = new HashSet();
	/**
	 * Outside ICheckStateListeners; they get the viewer's own event after the sets and tree marks
	 * have been updated.
	 */
	List listeners = new ArrayList();

	public ResourceTreeAndListGroup(Composite parent, Object rootObject, ITreeContentProvider treeContentProvider,
			ILabelProvider treeLabelProvider, IStructuredContentProvider listContentProvider,
			ILabelProvider listLabelProvider, int style, int width, int height) {
		root = rootObject;
		treeProvider = treeContentProvider;
		listProvider = listContentProvider;
		Composite composite = new Composite(parent, style);
		GridLayout layout = new GridLayout(2, true);
		layout.marginWidth = layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = width;
		data.heightHint = height;
		composite.setLayoutData(data);
		treeViewer = new CheckboxTreeViewer(composite, SWT.BORDER);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		treeViewer.setContentProvider(treeContentProvider);
		treeViewer.setLabelProvider(treeLabelProvider);
		treeViewer.setInput(rootObject);
		listViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		listViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		listViewer.setContentProvider(listContentProvider);
		listViewer.setLabelProvider(listLabelProvider);
		// Only the first element of a multiple selection fills the list; an empty selection leaves
		// the list showing the previous container.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (selected != null)
					populateListViewer(selected);
			}
		});
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// The sets and marks change before the listeners run, so a listener calling
				// getAllCheckedListItems already sees the new state.
				treeItemChecked(event.getElement(), event.getChecked());
				notifyListeners(event);
			}
		});
		listViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				listItemChecked(event.getElement(), event.getChecked());
				notifyListeners(event);
			}
		});
	}

	void notifyListeners(CheckStateChangedEvent event) {
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((ICheckStateListener) i.next()).checkStateChanged(event);
	}

	public void addCheckStateListener(ICheckStateListener listener) {
		listeners.add(listener);
	}

	public void setTreeFilter(ViewerFilter filter) {
		treeViewer.addFilter(filter);
	}

	public Tree getTree() {
		return treeViewer.getTree();
	}

	/**
	 * Shows the files of the container in the list, with their check state.
	 */
	public void populateListViewer(Object container) {
		currentTreeSelection = container;
		listViewer.setInput(container);
		// The marks are set after setInput so that the items exist in the list; each comes from
		// isFileChecked, so a file of a white checked ancestor shows checked though it is not in
		// checkedFiles.
		Object[] files = listProvider.getElements(container);
		for (int i = 0; i < files.length; i++)
			listViewer.setChecked(files[i], isFileChecked(container, files[i]));
	}

	boolean isWhite(Object container) {
		// For example, with A white checked, A/B/C counts as white because A is met on the way up.
		for (Object c = container; c != null && c != root; c = treeProvider.getParent(c))
			if (whiteChecked.contains(c))
				return true;
		return false;
	}

	boolean isFileChecked(Object container, Object file) {
		return isWhite(container) || checkedFiles.contains(file);
	}

	/**
	 * Checks (or unchecks) the container with everything below it.
	 */
	public void treeItemChecked(Object container, boolean state) {
		// Clearing the subtree first drops any white checked descendants and one-by-one file
		// checks. After a check the container alone stands for its subtree, and after an uncheck
		// nothing below it stays checked.
		uncheckBelow(container);
		// Not added when an ancestor is already white, since that ancestor covers it.
		if (state && !isWhite(container))
			whiteChecked.add(container);
		if (!state) {
			// an unchecked container leaves its white checked ancestors partly checked
			for (Object c = treeProvider.getParent(container); c != null && c != root; c = treeProvider.getParent(c)) {
				// Ancestors are handled bottom-up, and isWhite(c) is tested before c is removed,
				// so a white ancestor higher up still makes each lower one count as white.
				// Example: unchecking C in A/B/C with A white checks B's files and B's children
				// other than C, then A's files and A's children other than B, and A stops being
				// white.
				if (isWhite(c))
					keepOthersChecked(c, container);
				whiteChecked.remove(c);
			}
		}
		updateTreeChecks();
		// Redrawn because the checked container may be the one shown or lie above it.
		if (currentTreeSelection != null)
			populateListViewer(currentTreeSelection);
	}

	/** c was white checked: check its parts except the one holding the unchecked container */
	void keepOthersChecked(Object c, Object unchecked) {
		Object[] files = listProvider.getElements(c);
		for (int i = 0; i < files.length; i++)
			checkedFiles.add(files[i]);
		// A child on the path down to the unchecked element is not made white, so that element
		// stays unchecked.
		Object[] children = treeProvider.getChildren(c);
		for (int i = 0; i < children.length; i++)
			if (!isAncestorOrSelf(children[i], unchecked))
				whiteChecked.add(children[i]);
	}

	boolean isAncestorOrSelf(Object ancestor, Object element) {
		// True only when ancestor equals element itself or a container on its path up to the root;
		// compares with equals, while the root test is by identity.
		for (Object c = element; c != null && c != root; c = treeProvider.getParent(c))
			if (c.equals(ancestor))
				return true;
		return false;
	}

	void uncheckBelow(Object container) {
		// Recurses through every descendant via the providers, so it costs as much as the subtree
		// is large.
		whiteChecked.remove(container);
		Object[] files = listProvider.getElements(container);
		for (int i = 0; i < files.length; i++)
			checkedFiles.remove(files[i]);
		Object[] children = treeProvider.getChildren(container);
		for (int i = 0; i < children.length; i++)
			uncheckBelow(children[i]);
	}

	void listItemChecked(Object file, boolean state) {
		Object container = currentTreeSelection;
		if (state) {
			// Checking a file only adds it, even when all its siblings are then checked; the
			// container shows checked and grayed rather than white.
			checkedFiles.add(file);
		} else {
			// Unchecking a file of a white container turns the white check into explicit checks of
			// everything else.
			if (isWhite(container)) {
				// the container stays partly checked: its other files and subcontainers
				for (Object c = container; c != null && c != root; c = treeProvider.getParent(c)) {
					// Walks up to the nearest white checked container, checking at each level the
					// files and the child containers off the path; remove returns true only for
					// that container, which ends the walk.
					keepOthersChecked(c, container);
					if (whiteChecked.remove(c))
						break;
				}
				// The container's own files and child containers are checked explicitly, so only
				// the chosen file drops out on the next step.
				Object[] files = listProvider.getElements(container);
				for (int i = 0; i < files.length; i++)
					checkedFiles.add(files[i]);
				Object[] children = treeProvider.getChildren(container);
				for (int i = 0; i < children.length; i++)
					whiteChecked.add(children[i]);
			}
			// For a container that is not white, this just drops the one file.
			checkedFiles.remove(file);
		}
		updateTreeChecks();
	}

	void updateTreeChecks() {
		updateTreeChecks(treeProvider.getElements(root));
	}

	void updateTreeChecks(Object[] containers) {
		for (int i = 0; i < containers.length; i++) {
			// Each count walks the container's whole subtree, and the method recurses into every
			// level, so a refresh reads each file once for every container above it.
			int count = countAllCheckedListItems(containers[i]);
			boolean white = isWhite(containers[i]);
			// Example: a container that is not white, with 2 checked files in its subtree, shows
			// checked and grayed; a white one shows checked and not grayed even with no files; one
			// with neither is unchecked.
			treeViewer.setChecked(containers[i], white || count > 0);
			treeViewer.setGrayed(containers[i], !white && count > 0);
			updateTreeChecks(treeProvider.getChildren(containers[i]));
		}
	}

	public void initialCheckTreeItem(Object container) {
		// Takes the same path as a user check, so it also redraws the list if a container is
		// already shown.
		treeItemChecked(container, true);
	}

	public void initialCheckListItem(Object file) {
		// The list is not redrawn here; its marks catch up on the next populateListViewer.
		checkedFiles.add(file);
		updateTreeChecks();
	}

	/**
	 * The number of checked files in the container and below it.
	 */
	public int countAllCheckedListItems(Object container) {
		List files = new ArrayList();
		collectCheckedFiles(container, files);
		return files.size();
	}

	void collectCheckedFiles(Object container, List result) {
		Object[] files = listProvider.getElements(container);
		for (int i = 0; i < files.length; i++)
			if (isFileChecked(container, files[i]))
				result.add(files[i]);
		Object[] children = treeProvider.getChildren(container);
		for (int i = 0; i < children.length; i++)
			collectCheckedFiles(children[i], result);
	}

	/**
	 * Every checked file.
	 */
	public List getAllCheckedListItems() {
		List result = new ArrayList();
		// Starts from the root's top-level elements, so files the root holds directly are never
		// collected.
		Object[] containers = treeProvider.getElements(root);
		for (int i = 0; i < containers.length; i++)
			collectCheckedFiles(containers[i], result);
		return result;
	}

	/**
	 * The checked containers (top-most) and the files checked one by one outside them.
	 */
	public List getAllWhiteCheckedItems() {
		List result = new ArrayList();
		// A white container is listed only when its parent is not white, so one entry stands for
		// its subtree; a null parent or the root counts as not white.
		for (Iterator i = whiteChecked.iterator(); i.hasNext();) {
			Object c = i.next();
			if (!isWhite(treeProvider.getParent(c)))
				result.add(c);
		}
		for (Iterator i = checkedFiles.iterator(); i.hasNext();) {
			Object file = i.next();
			// A file's parent is asked of the tree provider; a file whose container is white is
			// left out, as that container already covers it.
			Object parent = treeProvider.getParent(file);
			if (parent == null || !isWhite(parent))
				result.add(file);
		}
		return result;
	}
}
