/*
 * An editor with no editable content: it shows a warning title, a message and a button that opens
 * MasterBuildDialog for the project that owns the edited file. Saving does nothing and isDirty is
 * always false, so the workbench never asks to save it. The site and input stored in init are all
 * the state it keeps, and the button reads them when pressed.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 *	This class represents a generic editor for using the master build dialog.
 */
public class MasterBuildEditor extends EditorPart {
	
	public void doSave(IProgressMonitor monitor) {
	}
	
	public void doSaveAs() {
	}

	public void gotoMarker(IMarker marker) {
	}

	/**
	 * Stores the site and input unchecked; widgetSelected later assumes the input is a
	 * FileEditorInput.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}

	public boolean isDirty() {
		return false;
	}
	
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	/**
	 * Both the parent and the composite are painted white so the page looks like one blank sheet.
	 */
	public void createPartControl(Composite parent) {
		parent.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// A two-column grid with 10-pixel margins holds the title, the separator, the message and
		// the button.
		GridLayoutFactory fact = new GridLayoutFactory(composite, 2);
		fact.setMargins(10, 10);
		fact.beginRow();
		Control h = BuildUiFactory.createFancyTitle(composite, J9Plugin.getString("MasterBuildEditor.Warning_1")); //$NON-NLS-1$
		fact.attachLayoutData(h, 0);
		
		fact.createSeparator();
		// SWT.WRAP lets the long notice wrap.
		Text l = new Text(composite, SWT.WRAP);
		l.setText(J9Plugin.getString("MasterBuildEditor.This_editor_is_deprecated.__Please_click_the_following_button_to_edit_your_builds._2")); //$NON-NLS-1$
		fact.attachLayoutData(l, 1);
		
		Button b = new Button(composite, SWT.PUSH);
		b.setText(J9Plugin.getString("MasterBuildEditor.&Edit_Builds_3")); //$NON-NLS-1$
		fact.attachLayoutData(b, 1);
		b.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The project comes from the edited file, which needs the input to be a
				// FileEditorInput.
				IProject p = ((FileEditorInput)getEditorInput()).getFile().getProject();
				MasterBuildDialog d = new MasterBuildDialog(getSite().getWorkbenchWindow().getShell(), p);
				d.open();
			}
			
			// Only widgetSelected opens the dialog; default selection does nothing.
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}
	
	public void setFocus() {
	}
}
