package com.ibm.ive.wsdd.forms.lists;

import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IActivateListener;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractListControl extends AbstractFormControl {

	// the object that takes the content from the input
	private IContentProvider contentProvider;
	
	// contains the selectable items
	private Object input;
	
	// serves the labels for the input
	private ILabelProvider labelProvider;

	// sorting strategy
	private ViewerSorter viewerSorter;
	
	// the viewer for the input object, not yet valid if null
	private StructuredViewer viewer;
	
	/**
	 * Notified when the user opens an item in the viewer, for example by double click.
	 */
	private List activateListeners= new ArrayList(1);
	
	/**
	 * Bit flags from FormConstants; only REQUIRED is checked here.
	 */
	private long flags;
	
	private String requiredErrorMsg;
	/**
	 * @param flags Flags from <code>FormConstants</code>.
	 */
	public AbstractListControl(long flags) {
		super();
		this.flags= flags;
		// The same message serves as both the required message and the invalid message; the two
		// setters overwrite each other.
		this.requiredErrorMsg= FormConstants.getResourceString("%form.combo.error.required"); //$NON-NLS-1$
	}
	
	public void addActivateListener(IActivateListener l) {
		activateListeners.add(l);
	}
	
	protected abstract StructuredViewer createViewer(Composite parent);
	
	/**
	 * Return whether or not the SWT control already exists.
	 * @return boolean
	 */
	protected boolean controlExists() {
		// A viewer whose widget has been disposed counts as not existing, so setters only store
		// their values until a new control is created.
		if (viewer != null && !viewer.getControl().isDisposed()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a viewer of the correct type.
	 * @return Never <code>null</code> if the control exists.
	 */
	public StructuredViewer getViewer() {
		if (controlExists()) {
			return viewer;
		} else {
			return null;
		}
	}
	
	public void updateControlValue(Object newObject) {
		StructuredSelection sel;
		if (newObject == null) {
			sel= new StructuredSelection();
		} else {
			sel= new StructuredSelection(newObject);
		}
		viewer.setSelection(sel);
	}
	
	/**
	 * Initializes the viewer of the Control with the given input.<br>
	 * The control is disabled if the input is <code>null</code> or an empty list.
	 * @param newInput For valid values see <code>setContentProvider</code>.
	 */
	public void setInput(Object newInput) {
		// The input is stored even without a viewer, so createControl can apply it later.
		this.input= newInput;
		if (controlExists()) {
			viewer.setInput(newInput);
		}
		
		// refresh enablement
		boolean enabled= true;
		if (newInput == null) {
			enabled= false;
		
		} else if (newInput instanceof List) {
			List theList= (List)newInput;
			if (theList.isEmpty()) {
				enabled= false;
			}
			
			// A selected value that is not in the new list is cleared, so the control never keeps
			// a selection it cannot show.
			if (value != null && !theList.contains(value)) {
				setValue(null);
			} else {
				refreshControlValue();
			}
		}
		
		// A null input or an empty list disables the control; every other input enables it,
		// including a nonempty non list input.
		setEnabled(enabled);
	} 

	/**
	 * Returns the input object for this list control.
	 */
	public Object getInput() {
		return input;
	}
	
	/**
	 * Returns the selection provider of the list control.
	 * @return <code>ISelectionProvider</code>
	 */
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}
	
	/**
	 * Sets the content provider for the list control. Causes the viewer to refresh. 
	 * @param provider Not passed to the viewer if <code>null</code>.
	 */
	public void setContentProvider(IContentProvider provider) {
		this.contentProvider= provider;
		if (controlExists() && provider != null) {
			viewer.setContentProvider(provider);
		}
	}
	
	public void setSorter(ViewerSorter sorter) {
		viewerSorter= sorter;
		if (controlExists() && sorter != null) {
			viewer.setSorter(sorter);
		}
	}
	
	/**
	 * Sets the label provider for the list control. Causes the viewer to refresh. 
	 * @param provider The labels that serve as the representation for the elements
	 * of the list.
	 */
	public void setLabelProvider(ILabelProvider provider) {
		this.labelProvider= provider;
		if (controlExists() && provider != null) {
			viewer.setLabelProvider(provider);
		}
	}
	
	public void setRequiredErrorMsg(String msg) {
		requiredErrorMsg= msg;
		performErrorCheck();
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#checkErrors(com.ibm.ive.wsdd.forms.core.ErrorCollector)
	 */
	protected void checkErrors(ErrorCollector collector) {
		// An empty selection raises a critical error with priority 3 only when the REQUIRED flag
		// is set.
		if ((flags & FormConstants.REQUIRED) != 0 && value == null) {
			collector.setError(requiredErrorMsg, 3);
		}
	}
	

	
	/**
	 * Creates the viewer of this control and hooks up its listeners.
	 */
	public void createControl(Composite parent) {
		// Everything set before creation is applied in order: providers and sorter before the
		// input, so the viewer can show the input's elements and labels.
		viewer= createViewer(parent);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				// Only the first selected element becomes the value; an empty selection gives
				// null.
				valueChanged(((StructuredSelection)viewer.getSelection()).getFirstElement());
			}
		});
		// Kept in a final local so the anonymous listener can pass this control to activate
		// listeners.
		final IFormControl ctl= this;
		viewer.addOpenListener(new IOpenListener() {
			public void open(OpenEvent event) {
				Iterator iter= activateListeners.iterator();
				while (iter.hasNext()) {
					IActivateListener listener= (IActivateListener)iter.next();
					listener.activated(ctl);
				}
			}
		});
		initSwtControl(viewer.getControl());
		
		setContentProvider(this.contentProvider);
		setLabelProvider(this.labelProvider);
		setSorter(this.viewerSorter);
		setInput(this.input);
		refreshControlValue();
		// Applies the stored enablement after setInput, which may have changed it.
		refreshEnablement(isEnabled());
	}

	protected ViewerSorter getSorter() {
		return this.viewerSorter;
	}
	protected IContentProvider getContentProvider() {
		return contentProvider;
	}
	public Class getValueType() {
	    return java.lang.Object.class;
	}
	
	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#refreshEnablement(boolean)
	 */
	public void refreshEnablement(boolean isEnabled) {
		viewer.getControl().setEnabled(isEnabled);
	}
	
	public boolean canExpandVertically() {
		return true;
	}
	
	public void setInvalidErrorMessage(String msg) {
    	requiredErrorMsg= msg;
    	performErrorCheck();
	}
	public String getInvalidErrorMessage() {
		return requiredErrorMsg;
	}
}
