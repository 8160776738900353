/*
 * Builds bundle model elements from read-only storage editor inputs. The element type given at
 * construction and kept in fElementType selects which model class parses the input's storage. Any
 * input that is not an IStorageEditorInput, or that yields no element, becomes a CoreException
 * instead of a null result. The save hook has no body, and the stamp and deletion queries return
 * constants.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.providers;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleDescription;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Provide storage stream access to a bundle element.
 */
public class StorageBundleElementProvider extends AbstractBundleElementProvider {

	/**
	 * elementType picks the parser used in createBundleElement: 0 manifest, 1 attributes, 2
	 * resource definition, 3 description.
	 */
	protected StorageBundleElementProvider(int elementType) {
		super(elementType);
	}

	protected IBundleElement createBundleElement(Object element) throws CoreException {
		IBundleElement be = null;
				
		if (element instanceof IStorageEditorInput) {
			IStorage storage = ((IStorageEditorInput)element).getStorage();
			// Any other value leaves be null, which ends in the exception below.
			switch (fElementType) {
			case 0 : be = BundleManifest.fromStorage(null, storage); break;
			case 1 : be = BundleAttributes.fromStorage(storage); break;
			case 2 : be = BundleResourceDefinition.fromStorage(storage); break;
			case 3 : be = BundleDescription.fromStorage(null, storage); break;
			}
		}
		
		if (be != null) {
			return be;
		}
					
		// Reached for non-storage inputs, unknown element types and parsers that return null, so
		// callers never receive a null element.
		throw new CoreException(new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSBundleToolUIMessages.getString("AbstractBundleElementProvider.Non_bundle_file"), null)); //$NON-NLS-1$
	}

	protected void doSaveBundleElement(IProgressMonitor monitor, Object element, IBundleElement bundleElement, boolean overwrite) throws CoreException {
	}
	
	public long getModificationStamp(Object element) {
		return 0;
	}

	public long getSynchronizationStamp(Object element) {
		return 0;
	}

	public boolean isDeleted(Object element) {
		return false;
	}



}
