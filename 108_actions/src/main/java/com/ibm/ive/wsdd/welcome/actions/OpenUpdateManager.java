/*
 * Opens the update manager by handing each run to a new UpdateManagerAction, whether invoked as a
 * plain action or as a window action delegate. canActionBeAdded checks the active window's
 * structured selection. A missing or empty selection yields the constructor's flag. Otherwise,
 * when a type filter is set, every element must match a listed class and pass shouldAcceptElement.
 */
package com.ibm.ive.wsdd.welcome.actions;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.internal.ui.UpdateManagerAction;

public class OpenUpdateManager extends Action implements IWorkbenchWindowActionDelegate {

	private Class[] fActivatedOnTypes= null;
	private boolean fAcceptEmptySelection= false;
	
	public OpenUpdateManager() {
		super();
	}
	
	/**
	 * Only this constructor sets a type filter and accepts empty selections; the no-arg one leaves
	 * both off.
	 */
	public OpenUpdateManager(String label, Class[] activatedOnTypes) {
		super(label);
		fActivatedOnTypes= activatedOnTypes;
		fAcceptEmptySelection= true;
	}

	public boolean canActionBeAdded() {
		IStructuredSelection selection= getCurrentSelection();
		if (selection == null || selection.isEmpty())	
			return fAcceptEmptySelection;

		// Without a type filter, any non-empty selection is accepted.
		if (fActivatedOnTypes != null)
			return isEnabled(selection.iterator());
			
		return true;
	}
	
	public void dispose() {
	}
	
	/**
	 * Returns null when no window is active or the selection is not structured, such as a text
	 * selection.
	 */
	protected IStructuredSelection getCurrentSelection() {
		IWorkbenchWindow ww= getWorkbench().getActiveWorkbenchWindow();
		if (ww != null) {
			ISelectionService service= ww.getSelectionService();
			ISelection selection= service.getSelection();
			if (selection instanceof IStructuredSelection)
				return (IStructuredSelection) selection;
		}
		return null;
	}

	protected IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Stops at the first failing element; an empty iterator gives true.
	 */
	private boolean isEnabled(Iterator iter) {
		while (iter.hasNext()) {
			Object element= iter.next();
			if (!isOfAcceptedType(element) || !shouldAcceptElement(element))
				return false;
		}
		return true;
	}

	private boolean isOfAcceptedType(Object obj) {
		for (int i= 0; i < fActivatedOnTypes.length; i++) {
			if (fActivatedOnTypes[i].isInstance(obj))
				return true;
		}
		return false;
	}

	public void run() {
		IActionDelegate handler= new UpdateManagerAction();
		handler.run(null);
	}

	public void run(IAction action) {
		IActionDelegate handler= new UpdateManagerAction();
		handler.run(action);
	}
	
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * Subclass hook applied after the type check; the default accepts every element.
	 */
	protected boolean shouldAcceptElement(Object obj) {
		return true;
	}
}
