/*
 * Editor input wrapping one IClient. Two inputs are equal only when they hold the very same client
 * object, so the workbench treats them as one editor input. The name is built from the client's
 * host and port, and it also serves as the tooltip.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * The input of the client properties editor: the client whose properties it shows.
 */
public class ClientEditorInput implements IEditorInput {

	private IClient fClient;

	public ClientEditorInput(IClient client) {
		fClient = client;
	}

	public IClient getClient() {
		return fClient;
	}

	public boolean exists() {
		// The input exists only when a client was given.
		return fClient != null;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		// Example: host "h" and port 1234 give the argument "h:1234". With no client the argument
		// is the empty string.
		return CDSClientMessages.getFormattedString("ClientEditorInput.name", fClient == null ? "" : fClient.getHost() + ':' + fClient.getPort()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public IPersistableElement getPersistable() {
		// No persistable element, so this input is not restored after the workbench restarts.
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean equals(Object obj) {
		// Clients are compared by identity, not by equals.
		return obj instanceof ClientEditorInput && ((ClientEditorInput) obj).fClient == fClient;
	}

	public int hashCode() {
		// The same client object always gives the same hash, which matches the identity test in
		// equals.
		return fClient == null ? 0 : fClient.hashCode();
	}
}
