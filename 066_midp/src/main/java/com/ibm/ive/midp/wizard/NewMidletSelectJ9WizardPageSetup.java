package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.wsdd.forms.container.SmartWizardPage;

import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.internal.launching.j9.J9PropertyPage;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

/**
 * This is the super class of the J9 VM selection page
 *
 */
 
public abstract class NewMidletSelectJ9WizardPageSetup extends SmartWizardPage {
	/**
	 * While J9List is null, J9Selection holds any selection set from outside, applied when the
	 * list is built.
	 */
	List			J9List = null;
	String			J9Selection = "";
	boolean			onlyJ9 = false;

	public NewMidletSelectJ9WizardPageSetup(String pageName) {
		super(pageName,pageName);
		
		setImageDescriptor(J9PluginImages.DESC_WIZBAN_VM_CHOICE);
		setPageComplete(false);
	}

	/**
	 * This method creates the children of this SmartWizardPage
	 */
	public void createChildren(Composite parent)
	{
		{
			GridLayout	layout = new GridLayout(1,true);
			
			parent.setLayout(layout);
		}
		Label noneFound = new Label(parent,SWT.NONE);
		noneFound.setText(MidpPlugin.getString("Midp.Select_J9_VM_Here"));
		J9List = new List(parent, SWT.SINGLE|SWT.H_SCROLL|SWT.V_SCROLL);
		J9VMContentProvider	availableVM = new J9VMContentProvider();
		Vector availableVMNames = availableVM.getVMNames();
		// With no VMs the method returns early, so the list gets no layout data or listener and
		// the page stays incomplete.
		if(availableVMNames.size() == 0) {
			return;
		} else {
			for (int i = 0; i < availableVMNames.size(); i++) {
				J9List.add((String)availableVMNames.elementAt(i));
			}
		}
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.verticalSpan = 1;
		gd.horizontalSpan = availableVMNames.size();
		J9List.setLayoutData(gd);
		
		SelectionListener selectionListener = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				J9SelectionChanged(true);
			}
			public void widgetSelected(SelectionEvent e) {
				J9SelectionChanged(false);
			}
		};
		J9List.addSelectionListener(selectionListener);
		// A preset selection is applied and the list locked so the user cannot change it.
		if (J9Selection.compareTo("") != 0) {	// Select the default if set
			J9List.setSelection(new String[]{J9Selection});
			J9List.setEnabled(false);
		}
		// A single available VM is selected automatically and the page is completed; getSelection
		// copies it into J9Selection.
		if(J9List.getItemCount() == 1) {
			J9List.select(0);
			setPageComplete(true);
			getSelection();
			onlyJ9 = true;
		}
	
	}
	/**
	 * User to query the current selection
	 * @return	String	The current selection or null if no selection
	 * 
	 */
	public String getSelection() {
		// Reading a built list also caches the choice in J9Selection; an empty selection returns
		// null, not "".
		if (J9List != null) {
			String tmp[] = J9List.getSelection();
			if (tmp.length > 0) {
				J9Selection = tmp[0];
				return J9Selection;
			}
			else {
				return null;
			}
		}
		else {
			return J9Selection;
		}

	}

	protected void J9SelectionChanged(boolean defaultSelect) {

		getSelection();
		setPageComplete(true);
	}
	/**
	 * @param project the project whose J9 property is set
	 */
	protected void J9SetPropertyPage(IProject project) {
		String selection = getSelection();
		// Nothing is written when no VM is selected.
		if(selection != null) {
			J9PropertyPage propertyPage = new J9PropertyPage(project);
			propertyPage.setCurrentJ9(selection);
		}
	}
	/**
	 * External control of the selection
	 * @param selectionSymbolicName		the VM name to select
	 */
	public void externalSetSelection(String selectionSymbolicName) {
		// if we have created the list then apply the value
		if (J9List == null) {
			J9Selection = new String(selectionSymbolicName);
		}
		else {
			J9List.setSelection(new String[]{selectionSymbolicName});
			J9List.setEnabled(false);
		}
		setPageComplete(true);
	}
	/**
	 * Clear the current selection
	 * 
	 */
	public void externalClearSelection() {
		// if we have created the list then apply the value
		if (J9List == null) {
			J9Selection = "";
		}
		else {
			J9List.deselectAll();
			J9List.setEnabled(true);
		}
		setPageComplete(false);
	}
	/**
	 * @return The value of onlyJ9
	 * 
	 */
	public boolean onlyJ9Avail() {
		return onlyJ9;
	}
}
