package com.ibm.ive.wsdd.forms.core;

import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;
import com.ibm.ive.wsdd.forms.controls.ResolvableLabel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.help.IContext;
import org.eclipse.help.IHelp;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Basic behavior of all the controls in the library.
 * Provides support for labels, help and error handling.
 */
public abstract class BaseControl implements IFormControl, HelpListener, FocusListener, IFormErrorListener, IFormFocusListener {
	/**
	 * Listeners are called in the order they were added; the same listener may be added twice and
	 * is then notified twice.
	 */
	private List errorListeners; // of type IFormErrorListener
	private List focusListeners; // of type IFormFocusListener
	private String helpContextId = null;
	private ResolvableLabel label;
	
	/**
	 * Constructor
	 */
	public BaseControl() {
		this.label= new ResolvableLabel();
		errorListeners= new ArrayList(2);
		focusListeners= new ArrayList(2);
	}

	/**
	 * Registering runs an error check at once, so the new listener and all earlier ones receive
	 * the current error state of this control.
	 */
	public void addErrorListener(IFormErrorListener listener) {
		errorListeners.add(listener);
		performErrorCheck();
		// update the error from this control and send it to the new listener
	}

	protected void sendError(FormError error) {
		Iterator iter = errorListeners.iterator();
		while (iter.hasNext()) {
			IFormErrorListener listener = (IFormErrorListener)iter.next();
			listener.setError(error);
		}
	}

	protected void sendClearError(Object theControl) {
		Iterator iter = errorListeners.iterator();
		while (iter.hasNext()) {
			IFormErrorListener listener = (IFormErrorListener)iter.next();
			listener.clearError(theControl);
		}	
	}
	

	/**
	 * Enables clients to check and set errors of this control.
	 * Subclasses are expected to set errors.
	 * @param theErrorCollector Knows how to set errors.
	 */
	abstract protected void checkErrors(ErrorCollector theErrorCollector);
	
	/**
	 * Recheck for errors and send them to all error listeners.
	 */
	public void performErrorCheck(){
		// A fresh collector per check ensures an error from a previous check never survives into
		// this one.
		ErrorCollector collector= new ErrorCollector(this);
		checkErrors(collector);
		// Exactly one of the two notifications is sent per check: either a clear for this control
		// or the single highest ranked error.
		if (!collector.hasError()) {
			sendClearError(this);
		} else {
			FormError error= collector.getError();
			sendError(error);
		}
	}
	
	public void addFocusListener(IFormFocusListener listener) {
		focusListeners.add(listener);
	}
	protected void sendFocusEvent(IFormControl control, boolean gainedFocus) {
		Iterator iter= focusListeners.iterator();
		while (iter.hasNext()) {
			IFormFocusListener l= (IFormFocusListener)iter.next();
			l.focusEvent(control, gainedFocus);
		}
	}

	/**
	 * Sets the necessary listeners and help to the control.
	 * @param theControl Must be an SWT control.
	 */
	protected void initSwtControl(Control theControl) {
		// This control becomes the focus listener of the SWT widget, so widget focus changes are
		// forwarded as form focus events with this control as source.
		theControl.addFocusListener(this);
		// Help is attached only if the context id was set before the widget is created; a later
		// setHelpContextId does not reach an existing widget.
		if (helpContextId != null) {
			WorkbenchHelp.setHelp(theControl, helpContextId);
		}
	}
	
	/**
	 * Registers this control as focus and error listener of the given control.
	 * @param theControl The child form control.
	 */
	protected void addControl(IFormControl theControl) {
		// Child events are relayed through this control's own listener lists, so a parent form
		// sees errors and focus changes of nested controls.
		theControl.addFocusListener(this);
		theControl.addErrorListener(this);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.HelpListener#helpRequested(org.eclipse.swt.events.HelpEvent)
	 */
	public void helpRequested(HelpEvent e) {
		if (helpContextId != null) {
			WorkbenchHelp.displayHelp(helpContextId);
		}
	}

	/**
	 * Returns the description of the control. It describes the role
	 * of the control the user assigns the control in the WSDD. It is not
	 * related to the label.
	 * The text is taken from the help context set via <code>setHelpContextId</code>.
	 * @return Never <code>null</code>. The empty string if the value is not set.
	 */
	public String getDescription() {
		String result= "";//$NON-NLS-1$
		if (helpContextId != null) {
			IHelp help= WorkbenchHelp.getHelpSupport();
			if (help != null) {
				// The context id is assumed to name an existing context, as the setter's contract
				// requires; the returned context is used without a null check.
				IContext context= help.getContext(helpContextId);
				String contextDescr= context.getText();
				if (contextDescr != null) {
					result= contextDescr;
				}				
			}
		}
		return result;
	}

	/**
	 * Sets the help context id for this control. The given id must be a valid id for
	 * an existing help context.
	 * <p>THIS STRING IS ALSO USED WHEN <code>getDescription()</code> is called.</p>
	 * @param helpContext The helpContextId to set
	 */
	public void setHelpContextId(String helpContext) {
		this.helpContextId = helpContext;
	}

	/**
	 * Returns the string that is displayed in the label of this control.
	 * @return The name of the control, the name is the label to the left of the control.
	 */
	public String getLabel() {
		return label.getLabel();
	}

	/**
	 * Sets the label text of the control.
	 * @param name The text that is to be displayed in the label.
	 */
	public void setLabel(String name) {
		label.setLabel(name);
		// The label feeds into error text through FormError.toString, so errors are sent again
		// with the new label.
		performErrorCheck();
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusGained(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		sendFocusEvent(this, true);
	}

	/**
	 * @see org.eclipse.swt.events.FocusListener#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
		sendFocusEvent(this, false);
	}

	/**
	 * Resolves the hotkey of the label using the given registry.
	 */
	public void resolveHotkey(HotkeyRegistry theRegistry) {
		label.resolveHotkey(theRegistry);
		// Resolving a hotkey can change the label, so errors are sent again to keep their text
		// current.
		performErrorCheck();
	}

	public boolean containsInternalLabel() {
		return false;
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.core.IFormErrorListener#clearError(java.lang.Object)
	 */
	public void clearError(Object control) {
		// The source object is forwarded unchanged, so listeners can match a clear to the earlier
		// error of the same child.
		sendClearError(control);
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.core.IFormErrorListener#setError(com.ibm.ive.wsdd.forms.core.FormError)
	 */
	public void setError(FormError theError) {
		sendError(theError);
	}
	
	/**
	 * Default implementation.
	 */
	public void focusEvent(IFormControl control, boolean gainedFocus) {
		// Relays a child's focus event with the child, not this control, as the source.
		sendFocusEvent(control, gainedFocus);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.IFormControl#createControl(org.eclipse.swt.widgets.Composite)
	 */
	abstract public void createControl(Composite parent) ;
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.IFormControl#canExpandVertically()
	 */
	abstract public boolean canExpandVertically() ;
	
	abstract public void setEnabled(boolean isEnabled);
}
