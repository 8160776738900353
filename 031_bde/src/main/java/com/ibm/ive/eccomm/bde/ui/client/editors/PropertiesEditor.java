/*
 * An editor that shows one client's properties in a PropertiesForm. It never becomes dirty and has
 * nothing to save. init accepts only a ClientEditorInput and takes the client from it.
 * createPartControl builds the form, registers this editor as a ClientCoreListener and loads the
 * form with that client. When the core reports that this client has been replaced, the editor
 * closes itself without saving. The listener is removed in dispose.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.ClientCoreListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.EditorPart;

public class PropertiesEditor extends EditorPart implements ClientCoreListener {

	private PropertiesForm form;
	private IClient client;

	public void setFocus() {}

	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		form = new PropertiesForm();
		form.createControl(parent);
		WorkbenchHelp.setHelp(form.getControl(), "com.ibm.ive.eccomm.bde.Client_Properties_Editor"); //$NON-NLS-1$
		ClientCore.getDefault().addClientCoreListener(this);
		// Relies on init having already set client, because the form asserts that its model is an
		// IClient.
		form.initialize(client);
	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public boolean isDirty() {
		return false;
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (input instanceof ClientEditorInput) {
			client = ((ClientEditorInput) input).getClient();
			setSite(site);
			setInput(input);
			// If the form already exists, it is reloaded with the new client. Otherwise
			// createPartControl will load it later.
			if (form != null)
				form.initialize(client);
		} else
			throw new PartInitException(CDSClientMessages.getString("PropertiesEditor.Invalid_Input_1")); //$NON-NLS-1$
	}

	public void gotoMarker(IMarker marker) {}

	public void doSaveAs() {}

	public void doSave(IProgressMonitor monitor) {}

	public void clientChanged(IClient old, IClient newClient) {
		// A change that has no previous client cannot concern this editor.
		if (old == null)
			return;
		if (old.equals(client)) {
			// The close is posted with asyncExec so that it runs on the display thread, after the
			// notification has returned.
			super.getSite().getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					// Passing false closes the editor without asking to save.
					getSite().getPage().closeEditor(PropertiesEditor.this, false);
				}
			});
		}
	}

	public void dispose() {
		super.dispose();
		ClientCore.getDefault().removeClientCoreListener(this);
	}
}
