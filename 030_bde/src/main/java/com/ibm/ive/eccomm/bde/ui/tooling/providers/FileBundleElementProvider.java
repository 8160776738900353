/*
 * Handles IFileEditorInput elements by reading and writing the input's workspace IFile, and passes
 * every other element to StorageBundleElementProvider. The model kind comes from fElementType.
 * Manifest and description parsing also receive the file's resolved bundle from
 * BundleModelManager. For file inputs, both stamps and the deleted state come from the file
 * itself.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.providers;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IFileEditorInput;

/**
 * Reads a bundle element from the workspace file of a file editor input and writes
 * it back to that file.
 */
public class FileBundleElementProvider extends StorageBundleElementProvider {

	public FileBundleElementProvider(int elementType) {
		super(elementType);
	}

	protected IBundleElement createBundleElement(Object element) throws CoreException {
		if (element instanceof IFileEditorInput) {
			IFile file = ((IFileEditorInput) element).getFile();
			IResolvedBundle bundle = BundleModelManager.getBundleModelManager().getResolvedBundle(file);
			IBundleElement be = null;
			// An fElementType outside 0 to 3 leaves be null, as does a fromStorage that returns
			// null, and both cases end in the CoreException below.
			switch (fElementType) {
				case 0 : be = BundleManifest.fromStorage(bundle, file); break;
				case 1 : be = BundleAttributes.fromStorage(file); break;
				case 2 : be = BundleResourceDefinition.fromStorage(file); break;
				case 3 : be = BundleDescription.fromStorage(bundle, file); break;
			}
			if (be != null)
				return be;
			throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleToolUIMessages.getString("AbstractBundleElementProvider.Non_bundle_file"), null)); //$NON-NLS-1$
		}
		// Non-file inputs are read by the superclass.
		return super.createBundleElement(element);
	}

	protected void doSaveBundleElement(IProgressMonitor monitor, Object element, IBundleElement bundleElement, boolean overwrite) throws CoreException {
		// Non-file inputs are not written, so saving them does nothing here.
		if (!(element instanceof IFileEditorInput))
			return;
		IFile file = ((IFileEditorInput) element).getFile();
		// The whole model is serialised into memory first, so the file is written by a single
		// setContents or create call.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bundleElement.outputTo(out);
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		// An existing file gets its contents replaced, with local history kept. A missing file is
		// created. overwrite is passed as the force flag in both cases.
		if (file.exists())
			file.setContents(in, overwrite, true, monitor);
		else
			file.create(in, overwrite, monitor);
	}

	public long getModificationStamp(Object element) {
		if (element instanceof IFileEditorInput)
			return ((IFileEditorInput) element).getFile().getModificationStamp();
		return super.getModificationStamp(element);
	}

	public long getSynchronizationStamp(Object element) {
		// Both stamps are the file's modification stamp.
		return getModificationStamp(element);
	}

	public boolean isDeleted(Object element) {
		if (element instanceof IFileEditorInput)
			return !((IFileEditorInput) element).getFile().exists();
		return super.isDeleted(element);
	}
}
