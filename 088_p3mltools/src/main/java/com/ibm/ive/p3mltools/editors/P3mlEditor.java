/*
 * A two-page editor for P3ml files: a preview page at index 0 that hosts a P3mlViewer on the input
 * file, and an XML source page at index 1. Saving, Save As and marker navigation all go to the
 * source page at index 1. The editor registers with the plugin's shared P3mlValidator, and after
 * each validation of its own file it refreshes the tab title and icon from the file's highest
 * marker severity. Only file inputs are accepted: init rejects any other input.
 */
package com.ibm.ive.p3mltools.editors;

import com.ibm.ive.p3mltools.IP3mlValidationListener;
import com.ibm.ive.p3mltools.P3mlImages;
import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;
import com.ibm.ive.p3mltools.problemmarkers.P3mlParserErrorHandler;
import com.ibm.ive.p3mltools.problemmarkers.P3mlValidator;
import com.ibm.ive.p3mltools.views.P3mlViewer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.MultiPageEditorPart;

public class P3mlEditor extends MultiPageEditorPart implements IP3mlValidationListener
{
	private P3mlViewer viewer;
	private TextEditor editor;
	/**
	 * Read from the plugin singleton when the editor is constructed, so the plugin must already
	 * have created its validator in startup; createPages and dispose call it without a null check.
	 */
	private P3mlValidator p3mlValidator = P3mltoolsPlugin.getDefault().getP3mlValidator();
	/**
	 * The title image this editor created and owns; initializeTitleImage disposes it when it is
	 * replaced.
	 */
	private Image originalImage;

	/**
	 * @see MultiPageEditorPart#createPages
	 */
	protected void createPages()
	{
		// Reserves slot 0 with no control so that the source page, added next, lands at index 1;
		// the preview later fills slot 0 through setControl.
		int index = addPage(null); // Page # 0
		createSourcePage();			// page #1
		createPreviewPage(index);	// page #0

		setActivePage(1);		// Default to Source Page
		// Registered after the pages exist, so validationComplete can refresh this editor's title
		// for its own file.
		p3mlValidator.addP3mlValidationListener(this);
		WorkbenchHelp.setHelp(
			getContainer(),
			"com.ibm.ive.p3mltools.editors.P3mlEditor"); //$NON-NLS-1$
	}

	/**
	 * Create the Preview Page
	 * 
	 * @param index The index number for the page
	 */
	private void createPreviewPage(int index)
	{
		Composite composite = new Composite(getContainer(), SWT.NONE);
		FillLayout layout = new FillLayout();
		composite.setLayout(layout);

		IEditorInput input = getEditorInput();
		if (input instanceof IFileEditorInput) {
			viewer = new P3mlViewer(this, ((IFileEditorInput) input).getFile(), composite);
			setControl(index, composite);
			setPageText(index, P3mlToolsMessages.getString("P3mlEditor.Preview_page.label")); //$NON-NLS-1$
		}
		else {
			Label label = new Label(getContainer(), SWT.NONE);
			label.setText(P3mlToolsMessages.getString("P3mlEditor.Error.invalid"));
			addPage(label);
		}
	}

	/**
	 * Create the Source Page.
	 */
	private void createSourcePage()
	{
		try {
			editor = new P3mlSourcePage(this);
			int index = addPage(editor, getEditorInput());
			setPageText(index, P3mlToolsMessages.getString("P3mlEditor.Source_page.label")); //$NON-NLS-1$
		}
		catch (CoreException e) {
			ErrorDialog.openError(
				getSite().getShell(),
				P3mlToolsMessages.getString("P3mlEditor.Error.creating"),
				null,
				e.getStatus());
			// Clears the part's input after the error dialog so the editor is not left pointing at
			// an input it could not open.
			super.setInput(null);
		}
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		super.init(site, input);

		try {
			doSetInput(input);
		} catch (CoreException x) {
			// Only the message of the CoreException is carried over into the PartInitException.
			throw new PartInitException(x.getMessage()); // ensure that PartInitException is in fact thrown
		}
	}
	
	/**
	 * Called by P3mlSourcePage.doSetInput, so a new input on the source page also becomes this
	 * editor's input and updates its title.
	 */
	public final void resetInput(IEditorInput input) throws CoreException {
		super.setInput(input);
		doSetInput(input);
	}

	private void doSetInput(IEditorInput input) throws CoreException {

		IFile fileInput = null;
		if (input instanceof IFileEditorInput) {
			fileInput = ((IFileEditorInput)input).getFile();
			initializeTitle(fileInput);
		}
		if (fileInput == null) {
			throw new PartInitException(P3mlToolsMessages.getString("P3mlEditor.Error.invalid"));
		}
	}

	public void dispose()
	{
		// Unregistered first so the validator stops calling back into an editor that is being torn
		// down.
		p3mlValidator.removeP3mlValidationListener(this);
		if (viewer != null) viewer.dispose();
		super.dispose();
	}

	/**
	 * Returns <code>true</code> if <code>SaveAs</code> is supported.
	 */
	public boolean isSaveAsAllowed()
	{
		IEditorInput input = getEditorInput();
		if (input == null)
			return false;
		else
			return true;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorPart#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void gotoMarker(IMarker marker) {
		// Index 1 is the source page, which can show the marker's position in the text.
		setActivePage(1);
		org.eclipse.ui.ide.IDE.gotoMarker(getEditor(1), marker);
	}

	/**
	 * Saves the contents under a new name through the source page.
	 */
	public void doSaveAs()
	{
		getEditor(1).doSaveAs();
	}
    
    public void doSave(IProgressMonitor monitor) {
        getEditor(1).doSave(monitor);
    }


	/**
	 * Close me (the editor)
	 * 
	 * @param save Save or not
	 */
	public void close(final boolean save)
	{
		Display display = getSite().getShell().getDisplay();
		// Queues the close on the display's thread rather than closing while the caller is still
		// running.
		display.asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(P3mlEditor.this, save);
			}
		});
	}

	public void validationComplete(final IFile file) {
		IEditorInput input = getEditorInput();
		// Ignores validations of other files; only this editor's own input file refreshes the
		// title.
		if (input instanceof IFileEditorInput && file.equals(((IFileEditorInput) input).getFile()))
		    initializeTitle(file);
	}

	private void initializeTitle(final IFile file) {
		Display display = getSite().getShell().getDisplay();
		// Runs on the display's thread, because the title and image are UI state and callers may
		// be on other threads.
		display.asyncExec(new Runnable() {
			public void run() {
				setTitle(file.getName());

				int severity = P3mlParserErrorHandler.findHighestSeverity(file);
				// Info maps to the normal viewer icon and error to the error icon; any other
				// severity value, warning included, gets the warning icon.
				if (severity == IMarker.SEVERITY_INFO) {
					initializeTitleImage(P3mlImages.IMAGE_P3ML_VIEWER);
				} else if (severity == IMarker.SEVERITY_ERROR) {
					initializeTitleImage(P3mlImages.IMAGE_P3ML_ERROR);
				} else {
					initializeTitleImage(P3mlImages.IMAGE_P3ML_WARNING);
				}
			}
		});
	}

	void initializeTitleImage(ImageDescriptor imageDesc) {
		// The new image is set as the title before the old one is disposed, and the old one is
		// disposed only if it is still live.
		Image oldImage = originalImage;
		originalImage = (imageDesc != null) ? imageDesc.createImage() : null;
		setTitleImage(originalImage);
		if (oldImage != null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
	}
}
