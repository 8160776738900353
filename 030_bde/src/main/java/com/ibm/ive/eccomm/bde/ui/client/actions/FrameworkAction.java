/*
 * Base for view actions that act on ClientCore's current client. It listens to ClientCore for
 * client changes and to the current client for framework and operation events. The action stays
 * enabled only while a client exists and no operation is running. init registers with ClientCore
 * and picks up the present client. selectionChanged captures the IAction, so later events can
 * update its enablement.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.ClientCoreListener;
import com.ibm.ive.eccomm.bde.client.FrameworkListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.OperationListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Action that keeps track of the current console.
 */
public abstract class FrameworkAction implements IViewActionDelegate, ClientCoreListener, FrameworkListener, OperationListener {
	
	private IClient currentConsole=null;
	/**
	 * True between operationStarted and operationEnded; reset on a client switch so the new client
	 * starts idle.
	 */
	private boolean clientBusy = false;

	/**
	 * Null until selectionChanged is first called, which is why each listener callback checks it
	 * before use.
	 */
	protected IAction action;
	protected IViewPart part;
	
	protected IClient getCurrentClient () {
		return currentConsole;
	}
	
	protected boolean isEnabled() {		
		// Enabled requires a client and no running operation; with no client it is always false.
		return (currentConsole != null) ? !clientBusy : false;
	}
	
	/**
	 * A BundleException while querying the client is reported as an inactive framework.
	 */
	protected boolean getFrameworkState() {
		try {
			return currentConsole.isActive();
		} catch (BundleException e) {
			return false;
		}
	}
	
	/**
	 * @see ClientCoreListener#clientChanged(IClient, IClient)
	 */
	public void clientChanged(IClient oldConsole, IClient newConsole) {
		// Detaches from the old client before switching, so its later events no longer change this
		// action.
		if (currentConsole != null) {
			currentConsole.removeFrameworkListener(this);
			currentConsole.removeOperationListener(this);
		}
		this.clientBusy = false;
		currentConsole = newConsole;
		if (currentConsole != null) {
			currentConsole.addFrameworkListener(this);
			currentConsole.addOperationListener(this);
		}
		
		if (action != null) {
			action.setEnabled(isEnabled());
		}
	}
	
	/**
	 * @see IViewActionDelegate#run(IAction)
	 */
	public abstract void run(IAction action);

	/**
	 * @see FrameworkListener#frameworkStateChanged(boolean)
	 */
	public void frameworkStateChanged(boolean starting) {
		if (action != null) {
			action.setEnabled(isEnabled());
		}
	}
	
	/**
	 * 
	 * @see com.ibm.ive.eccomm.bde.client.OperationListener#operationStarted(String)
	 */
	public void operationStarted(String name) {
		this.clientBusy = true;
		if (action != null) {			
			action.setEnabled(isEnabled());
		}
	}

	/**
	 * 
	 * @see com.ibm.ive.eccomm.bde.client.OperationListener#operationEnded()
	 */
	public void operationEnded() {
		this.clientBusy = false;
		if (action != null){
			action.setEnabled(isEnabled());
		}
	}
	
	/**
	 * @see IViewActionDelegate#init(IViewPart)
	 */
	public void init(IViewPart view) {
		part = view;
		
		ClientCore.getDefault().addClientCoreListener(this);
		// Reads the client directly so the action knows it before any clientChanged call arrives.
		this.currentConsole = ClientCore.getDefault().getClient();
		if (currentConsole != null) {
			currentConsole.addOperationListener(this);
		}
		
		if(currentConsole != null){
			currentConsole.addOperationListener(this);
		}
		
	}
	
	/**
	 * @see IViewActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Keeps the action for later listener-driven updates and sets its enablement at once.
		this.action = action;
		action.setEnabled(isEnabled());
	}
}
