/*
 * Shows a .prc file's header as read-only text in the workbench. init accepts only storage inputs.
 * createPartControl, which the workbench calls after init, builds a text viewer whose document
 * comes from getJxeDescription. That method parses the input's contents with PrcInfo and prints
 * one localized label and value for each header field, or localized error lines if reading fails.
 * Saving does nothing and the editor never reports changes.
 */
package com.ibm.ive.prc.viewer;

import com.ibm.ive.prc.PrcPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class PrcEditor extends EditorPart {
	
	/**
	 * The bordered container that holds the viewer; it is created in createPartControl.
	 */
	private Composite comp;
	
	/**
	 * @see IWorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		comp = new Composite(parent, SWT.BORDER);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		TextViewer viewer = new TextViewer(comp, SWT.NULL);
		viewer.setEditable(false);
		viewer.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));
		// The text is built once, here, so later changes to the file are not shown in this viewer.
		IDocument document = new Document(getJxeDescription());
		viewer.setDocument(document);
	}

	/**
	 * @see IEditorPart#doSave(IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
	}

	/**
	 * @see ISaveablePart#doSaveAs()
	 */
	public void doSaveAs() {
	}

	/**
	 * @see IEditorPart#gotoMarker(IMarker)
	 */
	public void gotoMarker(IMarker marker) {
	}

	/**
	 * @see IEditorPart#init(IEditorSite,IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException {
		// Rejecting other inputs here keeps the cast in getJxeDescription from failing.
		if (!(input instanceof IStorageEditorInput))
			throw new PartInitException(PrcPlugin.getString("Prc.Editor.Invalid_input_1")); //$NON-NLS-1$
		setSite(site);
		setInput(input);
	}

	/**
	 * @see IEditorPart#isDirty()
	 */
	public boolean isDirty() {
		// Nothing can be edited, so the workbench never sees unsaved changes.
		return false;
	}

	/**
	 * @see ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * @see IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		
	}
	
	private String getJxeDescription() {
		StringWriter stringWriter= new StringWriter();
		PrintWriter printWriter= new PrintWriter(stringWriter);
		try {
			IStorageEditorInput input= (IStorageEditorInput)getEditorInput();
			// getStorage or getContents may throw CoreException, which is caught below and
			// reported as a read failure.
			InputStream contents = input.getStorage().getContents();
			PrcInfo prcInfo;
			try {
				prcInfo = new PrcInfo(contents);
			} finally {
				// The finally closes the stream even when parsing throws, before the exception
				// reaches the catch below.
				contents.close();
			}
			printWriter.println(PrcPlugin.getString("Prc.Editor.PalmOS_Application_2")); //$NON-NLS-1$
			printWriter.println("--------------------------------"); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.name____3") + prcInfo.name ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.flags____4") + prcInfo.flags ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.version____5") + prcInfo.version ); //$NON-NLS-1$
			// Dates print through Date.toString in the default time zone, and a zero header time
			// prints as null.
			printWriter.println(PrcPlugin.getString("Prc.Editor.create_time____6") + prcInfo.create_time ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.mod_time___7") + prcInfo.mod_time ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.backup_time____8") + prcInfo.backup_time ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.mod_num____9") + prcInfo.mod_num ); //$NON-NLS-1$
			// app_info and sort_info are file offsets, printed as signed ints.
			printWriter.println(PrcPlugin.getString("Prc.Editor.app_info____10") + prcInfo.app_info ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.sort_info____11") + prcInfo.sort_info ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.type____12") + prcInfo.type );		 //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.id____13") + prcInfo.id ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.unique_id_seed____14") + prcInfo.unique_id_seed ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.next_record_list____15") + prcInfo.next_record_list ); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.num_records____16") + prcInfo.num_records  ); //$NON-NLS-1$
			
			printWriter.close();
		} catch (CoreException e) {
			// Errors are written into the same text, so the viewer still opens and shows a
			// message.
			printWriter.println(PrcPlugin.getString("Prc.Editor.Failed_to_get_file_contents._17")); //$NON-NLS-1$
		}  catch (IOException e) {
			// Parsing ends before any header line is printed, so a file that is too short or
			// unreadable shows only these two lines.
			printWriter.println(PrcPlugin.getString("Prc.Editor.Not_a_valid_PalmOS_Application._18")); //$NON-NLS-1$
			printWriter.println(PrcPlugin.getString("Prc.Editor.Meta_information_not_found_in_file_contents._19")); //$NON-NLS-1$
		}
		// Returns either the header listing or the error text.
		return stringWriter.toString();
	}
}
