package com.ibm.ive.eccomm.bde.ui.tooling.providers;

import com.ibm.ive.eccomm.bde.tooling.IBundleElement;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Gives the bundle editors the model (manifest, attributes, resource definitions or
 * description) of an editor input: connected while an editor or a marker resolution
 * works on it, changed, saved back and reset, with listeners told of its state.
 */
public interface IBundleElementProvider {

	/**
	 * Called before the model of element is used; disconnect ends that use.
	 */
	public void connect(Object element) throws CoreException;

	public void disconnect(Object element);

	public IBundleElement getBundleElement(Object element);

	/**
	 * Drops unsaved changes to the model and reads it again from element.
	 */
	public void resetBundleElement(Object element) throws CoreException;

	public void saveBundleElement(IProgressMonitor monitor, Object element, IBundleElement bundleElement, boolean overwrite) throws CoreException;

	public long getModificationStamp(Object element);

	public long getSynchronizationStamp(Object element);

	public boolean isDeleted(Object element);

	public boolean mustSaveBundleElement(Object element);

	public boolean canSaveBundleElement(Object element);

	/**
	 * aboutToChange and changed bracket a change of element, so that the state listeners can
	 * follow it.
	 */
	public void aboutToChange(Object element);

	public void changed(Object element);

	public void addElementStateListener(IElementStateListener listener);

	public void removeElementStateListener(IElementStateListener listener);
}
