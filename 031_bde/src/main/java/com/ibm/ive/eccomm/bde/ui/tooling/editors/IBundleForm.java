package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

/**
 * Contract between the bundle editor and each of its form pages: creating controls, clipboard and
 * global actions, marker navigation, and reacting to changes in bundle elements.
 */
public interface IBundleForm {
	/**
	 * Creates the controls for this form part in the given parent widget.
	 * Called internally; not intended for use by other clients.
	 *
	 * @param parent the parent widget for this part
	 * @return the top-level control for this part
	 */
	Control createControl(Composite parent);
	/**
	 * Returns the SWT control for this part.  <code>null</code> is returned if 
	 * the part has not been created.  (<code>createControl</code> has not been
	 * called or <code>createControl</code> was called but threw an exception).
	 *
	 * @return the control for this part, or <code>null</code> if none
	 */
	Control getControl();
	/**
	 * Gives focus to this part's control.
	 */
	void setFocus();
	/**
	 * Refreshes the contents of this form by re-reading the content of
	 * the underlying editable feature.
	 */
	void update();
	/**
	 * This method should be implemented to determine if the active editor
	 * part can paste the clipboard content. In particular, the domain object
	 * should keep track or poll the clipboard and mantain the result. The form
	 * editor will call this method from its own <code>canPaste(Clipboard)</code>
	 * method whenever its clipboard changes. The delegate actions in the form
	 * editor's toolbar will be updated to reflect the needed enablement.
	 * 
	 * @param clipboard the clipboard to paste from
	 * @return <code>true</code> if the paste operation is valid,
	 *  <code>false</code> otherwise
	 */
	boolean canPaste(Clipboard clipboard);
	/**
	 * Invokes the global action handler with the given id.
	 * The form editor calls this method to delegate the
	 * global actions to the form part that posesses the current
	 * focus.
	 * 
	 * @param id the action id
	 * @return true if the action was handled, false otherwise
	 */
	boolean doGlobalAction(String id);
	/*
	 * Initializes the form from the given editor input.
	 */
	void initialize(IEditorInput input);
	/*
	 * Selects the cell that belongs to the given marker.
	 */
	void gotoMarker(IMarker marker);
	/*
	 * Refreshes the marker images of the form's sections.
	 */
	void updateMarkerImages();
	/*
	 * @see com.ibm.ive.eccomm.bde.tooling.IBundleElementListener#bundleElementChanged(BundleElementEvent)
	 */
	void bundleElementChanged(BundleElementEvent event);
}
