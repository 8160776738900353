/*
 * Wraps an SWT push button as a form control that tells its registered activate listeners whenever
 * it is selected. The label and the enabled state can be set before the widget exists.
 * createControl then builds the button from them and registers this object as its selection
 * listener. From then on, each selection is forwarded through sendActivateEvent to every listener.
 */
package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IActivateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PushButton extends BaseControl implements SelectionListener {

	private Button fButton;
	/**
	 * Kept apart from the widget so that setEnabled works before createControl, and the value is
	 * applied again when the button is built.
	 */
	private boolean fEnabled = true;
	private List activateListeners = new ArrayList(2);

	public PushButton() {
	}

	public PushButton(String label) {
		setLabel(label);
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#checkErrors()
	 */
	protected void checkErrors(ErrorCollector collector) {}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		fButton = new Button(parent, SWT.PUSH);
		fButton.setText(getLabel());
		initSwtControl(fButton);
		fButton.addSelectionListener(this);
		// Pushes any enabled state set before creation onto the new widget.
		setEnabled(fEnabled);
	}

	public void addActivateListener(IActivateListener listener) {
		activateListeners.add(listener);
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#canExpandVertically()
	 */
	public boolean canExpandVertically() {
		return false;
	}

	/**
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#containsInternalLabel()
	 */
	public boolean containsInternalLabel() {
		return true;
	}

	public void widgetSelected(SelectionEvent e) {
		sendActivateEvent();
	}

	private void sendActivateEvent() {
		Iterator iter = activateListeners.iterator();
		while (iter.hasNext()) {
			IActivateListener next = (IActivateListener) iter.next();
			// Listeners are called in the order they were added, and a listener added twice is
			// called twice.
			next.activated(this);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// A default selection, such as pressing Enter on the focused button, activates the
		// listeners just as a click does.
		widgetSelected(e);
	}

	/**
	 * Returns whether this push button is enabled.
	 * 
	 * @return whether this push button is enabled.
	 */
	public boolean isEnabled() {
		return fEnabled;
	}

	/**
	 * Enables this push button.
	 * 
	 * @param enabled enable setting of the push button.
	 */
	public void setEnabled(boolean enabled) {
		fEnabled = enabled;
		if (controlExists()) fButton.setEnabled(enabled);
	}

	private boolean controlExists() {
		if (fButton == null || fButton.isDisposed()) return false;
		return true;
	}
}
