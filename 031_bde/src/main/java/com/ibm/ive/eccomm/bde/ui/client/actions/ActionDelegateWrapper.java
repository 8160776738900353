/*
 * Adapts an IObjectActionDelegate to a plain JFace Action. Call init before run so the delegate
 * has its part and selection; the wrapper passes itself as the delegate's action.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action that is a wrapper for ActionDelegates.
 */
public class ActionDelegateWrapper extends Action {
	private IObjectActionDelegate delegate;

	public ActionDelegateWrapper(String text, IObjectActionDelegate delegate) {
		super(text);
		this.delegate = delegate;
	}

	public void init(IWorkbenchPart part, ISelection sel){
		delegate.setActivePart(this, part);
		delegate.selectionChanged(this, sel);
	}
	public void run(){
		delegate.run(this);
	}
}
