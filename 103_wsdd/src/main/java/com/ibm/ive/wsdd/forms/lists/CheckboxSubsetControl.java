/*
 * Lets the user choose a subset of an input list, showing one row per item (checkbox, icon, text)
 * inside a scrolling composite. The value is a List of the chosen items. Ticking or unticking a
 * box builds a changed copy of that list and hands it to valueChanged, while updateControlValue
 * pushes a value back onto the boxes. checkBoxToObject links each box to its item by identity and
 * is rebuilt whenever the rows are recreated. Calling setInput before createControl only stores
 * the list; createControl then builds the rows.
 */
package com.ibm.ive.wsdd.forms.lists;

import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.util.IdentityHashtable;
import com.ibm.ive.wsdd.util.IdentityHashtableEntry;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class CheckboxSubsetControl extends AbstractFormControl {
	/**
	 * Null until createControl runs; its content is one composite holding every row, which
	 * setInput replaces as a whole.
	 */
	private ScrolledComposite mainControl;
	private ILabelProvider labelProvider = new LabelProvider(); // . never null
	private List input= Collections.EMPTY_LIST; // . never null

	// key is a checkbox (Button), value is the object
	// note: must use identity, not equality, because two the same objects might be in the list
	private IdentityHashtable checkBoxToObject= new IdentityHashtable();

	// listener for all the checkboxes
	private SelectionListener checkboxListener= new SelectionListener() {
		public void widgetSelected(SelectionEvent e) {
			Button control= (Button)e.getSource();
			buttonChanged(control);
		}
	
		public void widgetDefaultSelected(SelectionEvent e) {
			Button control= (Button)e.getSource();
			buttonChanged(control);
		}
		
		// Copies the current value before editing it, so the list already held is left as it is;
		// remove drops only the first equal element, so in [a, b, a] unticking an a yields [b, a].
		public void buttonChanged(Button changed) {
			boolean added= changed.getSelection();
			Object data= checkBoxToObject.get(changed);
			if (data != null) {
				List newValue= new LinkedList();
				newValue.addAll((List)value);
				if (added) {
					newValue.add(data);
				} else {
					newValue.remove(data);
				}
				valueChanged(newValue);
			}
		}
	};
	
	public CheckboxSubsetControl() {
		super();
		// Starts as an empty list because buttonChanged and createCheckboxes cast the value to
		// List and read it.
		this.value= new LinkedList();
	}
	
	/**
	 * With the control present, all rows are rebuilt; the value is kept, so items still in it come
	 * back ticked.
	 */
	public void setInput(List newInput) {
		this.input= newInput;
		if (controlExists()) {
			disposeCheckboxes();
			createCheckboxes();
		}
	}

	public List getInput() {
		return input;
	}
	
	/**
	 * Returns the selected objects.
	 */
	public List getSelections() {
		return (List)getValue();
	}
	
	/**
	 * Returns whether or not the SWT control already exists.
	 * @return <code>boolean</code>
	 */
	public boolean controlExists() {
		if (mainControl == null || mainControl.isDisposed()) {
			return false;
		}
		return true;
	}
	/**
	 * Disposing the content composite disposes every row with it; the map is replaced so later
	 * loops never reach disposed buttons.
	 */
	private void disposeCheckboxes() {
		Control container= mainControl.getContent();
		container.dispose();
		mainControl.setContent(null);
		this.checkBoxToObject= new IdentityHashtable();
	}
	private void createCheckboxes() {
		Composite parent= new Composite(mainControl, SWT.NONE);
		GridLayoutFactory fact= new GridLayoutFactory(parent, 3);
		fact.setGrowingColumn(2, true);

		ILabelProvider provider= getLabelProvider();
		
		Display display= parent.getDisplay();
		Color bg= JFaceColors.getBannerBackground(display);
		parent.setBackground(bg);
		
		// add the checkboxes
		Iterator iter= input.iterator();
		while (iter.hasNext()) {
			Object next= iter.next();
			Button checkbox= createCheckbox(parent, next);
			fact.attachLayoutData(checkbox, 1);
			checkbox.setBackground(bg);
			// Uses equals-based contains, so every item equal to a chosen one starts ticked.
			checkbox.setSelection(((List)value).contains(next));
			
			// attach an image
			Label iconLabel= new Label(parent, SWT.NONE);
			Image img= provider.getImage(next);
			// Without an image the empty label still takes the icon cell, keeping the columns
			// aligned.
			if (img != null) {
				iconLabel.setImage(img);
			}
			iconLabel.setBackground(bg);
			fact.attachLayoutData(iconLabel, 1);
			
			// attach the text
			Label buttonText= new Label(parent, SWT.NONE);
			String text= getLabelProvider().getText(next);
			buttonText.setText(text);
			buttonText.setBackground(bg);
			fact.attachLayoutData(buttonText, 1);
		}
		
		mainControl.setContent(parent);
		// The minimum size is the rows' preferred size, so the scrolled composite shows scroll
		// bars once its area becomes smaller.
		mainControl.setMinSize(parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		mainControl.layout();
	}
	
	private Button createCheckbox(Composite parent, Object data) {
		Button control= new Button(parent, SWT.CHECK);
		this.checkBoxToObject.put(control, data);
		control.addSelectionListener(checkboxListener);
		return control;
	}
	public ILabelProvider getLabelProvider() {
		return labelProvider;
	}

	/**
	 * Create the control and any subcontrols.
	 * @param parent The parent composite.
	 */
	public void createControl(Composite parent) {
		mainControl = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		createCheckboxes();
	
		mainControl.setExpandHorizontal(true);
		mainControl.setExpandVertical(true);
	}

	
	public boolean canExpandVertically() {
		return true;
	}


	/**
	 * Clients can set their own label providers.
	 * @param provider Converts the input into text labels.
	 */
	public void setLabelProvider(ILabelProvider provider) {
		// Only stored: existing rows keep their icons and text until setInput rebuilds them.
		labelProvider= provider;
	}


	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#refreshEnablement(boolean)
	 */
	protected void refreshEnablement(boolean isEnabled) {
		// Only the checkboxes change state; the icon and text labels are left as they are.
		Iterator iter= checkBoxToObject.keys().iterator();
		while (iter.hasNext()) {
			Button next= (Button)iter.next();
			next.setEnabled(isEnabled);
		}	
	}

	
	/**
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#updateControlValue(java.lang.Object)
	 */
	protected void updateControlValue(Object newValue) {
		// Ticks each box whose own item instance is in the value; an equal but different object
		// leaves the box unticked.
		List val= (List)newValue;

		// note: must use identity, not equality, because two the same objects might be in the list
		IdentityHashtable valTable= new IdentityHashtable();
		Iterator iter= val.iterator();
		while (iter.hasNext()) {
			Object next= iter.next();
			valTable.put(next, next);
		}
		
		// set the selection
		iter= checkBoxToObject.iterator();
		while (iter.hasNext()) {
			IdentityHashtableEntry next= (IdentityHashtableEntry)iter.next();
			Button btn= (Button)next.getKey();
			boolean exists= valTable.containsKey(next.getValue());
			btn.setSelection(exists);			
		}
	}

	public Class getValueType() {
	    return java.util.List.class;
	}

	/**
	 * Reports nothing, so every error check ends with a clear sent to the listeners.
	 */
	protected void checkErrors(ErrorCollector collector) {
	}
}
