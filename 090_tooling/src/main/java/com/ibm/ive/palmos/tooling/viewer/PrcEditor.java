/*
 * Shows a read-only text summary of a PalmOS .prc file's header. init accepts only storage-backed
 * input. createPartControl then places a non-editable text viewer whose document is built once by
 * getJxeDescription. That method parses the header with PrcInfo and prints one labelled line per
 * field, or error lines if reading fails. Nothing can be changed, so the save methods do nothing
 * and the part never reports itself dirty.
 */
package com.ibm.ive.palmos.tooling.viewer;

import com.ibm.ive.palmos.tooling.PalmOSToolingPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.Document;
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

/**
 * Provides an editor to display the contents of the binary PalmOS .prc files.
 */
public class PrcEditor extends EditorPart {

	/**
	 * Defines the composite to hold the editor's controls.
	 */
	private Composite comp;

	/**
	 * Creates the display.
	 * (from org.eclipse.ui.part.WorkbenchPart)
	 */
	public void createPartControl(Composite parent) {
		// The composite fills its parent and hosts the viewer in a one-column grid.
		comp = new Composite(parent, SWT.BORDER);
		comp.setLayout(new GridLayout());
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		TextViewer viewer = new TextViewer(comp, SWT.NONE);
		viewer.setEditable(false);
		viewer.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));

		// The description is computed once here, so later changes to the file are not reflected in
		// this part.
		viewer.setDocument(new Document(getJxeDescription()));
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.ISaveablePart#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void gotoMarker(IMarker marker) {
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// getJxeDescription casts the input to IStorageEditorInput, so any other input is rejected
		// here before the site and input are set.
		if (!(input instanceof IStorageEditorInput))
			throw new PartInitException(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.Invalid_input_1")); //$NON-NLS-1$

		setSite(site);
		setInput(input);
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	public boolean isDirty() {
		// The text cannot be edited, so there is never unsaved state.
		return false;
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/* (non-javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
	}


	/**
	 * Gets the PrcInfo attributes for display.
	 */
	private String getJxeDescription() {
		// Output goes into a StringWriter, so the same text is returned whether parsing succeeds
		// or an error message is printed.
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);

		try {
			IStorageEditorInput input = (IStorageEditorInput) getEditorInput();
			InputStream contents = input.getStorage().getContents();
			PrcInfo prcInfo;
			// The stream is closed whether or not parsing succeeds. PrcInfo reads a fixed 78-byte
			// header: 32 bytes of name, two 2-byte fields, three 4-byte times, three 4-byte ints,
			// two 4-byte strings, two 4-byte ints and a final 2-byte count. A shorter file ends in
			// an IOException.
			try {
				prcInfo = new PrcInfo(contents);
			} finally {
				contents.close();
			}

			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.PalmOS_Application_2")); //$NON-NLS-1$
			printWriter.println("--------------------------------"); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.name____3") + prcInfo.name); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.flags____4") + prcInfo.flags); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.version____5") + prcInfo.version); //$NON-NLS-1$
			// Time fields stored as zero come back as null, and formatDate passes null on, so such
			// a line ends with the text null.
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.create_time____6") + formatDate(prcInfo.create_time)); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.mod_time___7") + formatDate(prcInfo.mod_time)); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.backup_time____8") + formatDate(prcInfo.backup_time)); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.mod_num____9") + prcInfo.mod_num); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.app_info____10") + prcInfo.app_info); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.sort_info____11") + prcInfo.sort_info); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.type____12") + prcInfo.type); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.id____13") + prcInfo.id); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.unique_id_seed____14") + prcInfo.unique_id_seed); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.next_record_list____15") + prcInfo.next_record_list); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.num_records____16") + prcInfo.num_records); //$NON-NLS-1$

			printWriter.close();
		} catch (CoreException e) {
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.Failed_to_get_file_contents._17")); //$NON-NLS-1$
		} catch (IOException e) {
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.Not_a_valid_PalmOS_Application._18")); //$NON-NLS-1$
			printWriter.println(PalmOSToolingPlugin.getString("PalmOSTooling.Editor.Meta_information_not_found_in_file_contents._19")); //$NON-NLS-1$
		}

		return stringWriter.toString();
	}

	private String formatDate(Date date) {
		// DateFormat.getInstance uses the default locale's short date and time style.
		if (date != null)
			return DateFormat.getInstance().format(date);
		else
			return null;
	}

}
