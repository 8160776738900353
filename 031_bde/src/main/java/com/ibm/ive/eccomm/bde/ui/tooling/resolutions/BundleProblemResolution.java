/*
 * Shared base for marker quick fixes that edit a bundle file's model. A subclass's run calls
 * acquireBundleElement, changes the returned element, then calls releaseBundleElement. The fields
 * fOpenInEditor, fEditorInput and fBundleElementProvider carry the connection between those two
 * calls, so an instance serves one acquire/release pair at a time. When a bundle editor already
 * has the file open, its provider is reused and no save is done here. Otherwise a provider is
 * chosen from the file type and the element is written to the file on release.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.bndldesc.BundleDescriptionEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs.BundleAttributesEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres.BundleResourceDefinitionEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.BundleManifestEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IMarkerResolution;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * BundleProblemResolution
 */
public abstract class BundleProblemResolution implements IMarkerResolution {
	/**
	 * True only while the connected provider belongs to an open bundle editor; it suppresses the
	 * save on release.
	 */
	private boolean fOpenInEditor;
	IEditorInput fEditorInput;
	IBundleElementProvider fBundleElementProvider;
	
	
	/**
	 * Connects to the bundle element of the given file, reusing the provider
	 * of an open bundle editor when there is one.
	 */
	protected IBundleElement acquireBundleElement(IFile file) {
		// Clears state left from an earlier fix before connecting again.
		reset();
		fEditorInput = new FileEditorInput(file);
		AbstractBundleEditor abe = locateOpenEditor(fEditorInput);
		if (abe != null) {
			fOpenInEditor = true;
			fBundleElementProvider = abe.getBundleElementProvider();
		} else {
			fBundleElementProvider = getBundleElementProvider(file);
		}
		if (fBundleElementProvider != null) {
			try {
				// On a failed connect the state is cleared, so a later releaseBundleElement does
				// not disconnect a provider that never connected.
				fBundleElementProvider.connect(fEditorInput);
			} catch (CoreException ex) {
				reset();
				return null;
			}
			return fBundleElementProvider.getBundleElement(fEditorInput);
		}
		return null; 
	}

	void reset() {
		fOpenInEditor = false;
		fBundleElementProvider = null;
	}

	/**
	 * Walks the pages of each workbench window in order and returns the first editor for this
	 * input that is a bundle editor; editors of other kinds are skipped.
	 */
	AbstractBundleEditor locateOpenEditor(IEditorInput input) {
		IWorkbenchWindow [] windows = ((AbstractUIPlugin)CDSPlugin.getDefault()).getWorkbench().getWorkbenchWindows();
		for(int i = 0; i < windows.length; i++) {
			IWorkbenchPage [] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++) {
				IEditorPart editor = pages[j].findEditor(input);
				if (editor instanceof AbstractBundleEditor) {
					return (AbstractBundleEditor)editor;
				}
			}
		}
		return null;
	}

	IBundleElementProvider getBundleElementProvider(IFile file) {
		BundleModelManager bmm = BundleModelManager.getBundleModelManager();
		// Maps the file type code to the matching editor's provider: 1 and 2 share the manifest
		// provider, and 4, 8 and 16 map to attributes, resource definition and description. Any
		// other code yields null, and acquireBundleElement then returns null.
		int type = bmm.getBundleFileType(file);
		
		switch (type) {
		case 1:
		case 2:
			return BundleManifestEditor.getBundleManifestProvider();
		case 4:
			return BundleAttributesEditor.getBundleAttributesProvider();
		case 8:
			return BundleResourceDefinitionEditor.getBundleResourceDefinitionProvider();
		case 16:
			return BundleDescriptionEditor.getBundleDescriptionProvider();
		}
		return null;
		
	}
	
	protected void releaseBundleElement() {
		if (fBundleElementProvider != null) {
			// Files open in an editor are not written here; only the provider is disconnected.
			if (!fOpenInEditor) {
				saveFile();
			}
			fBundleElementProvider.disconnect(fEditorInput);
		}
		reset();
	}
	
	void saveFile() {
		 WorkspaceModifyOperation operation = new WorkspaceModifyOperation() {
			 public void execute(IProgressMonitor monitor) throws CoreException {
				 fBundleElementProvider.saveBundleElement(monitor, fEditorInput, fBundleElementProvider.getBundleElement(fEditorInput), false);			
			 }
		 };
		 
		 try {
		 	// aboutToChange is paired with changed in the finally block, so the provider hears the
		 	// end of the change even when the save fails.
		 	fBundleElementProvider.aboutToChange(fEditorInput);
		 	// Runs with a null progress monitor; a CoreException from the save arrives wrapped in
		 	// InvocationTargetException and only its message is logged.
		 	operation.run(null);
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
			reportFailure(e.getTargetException().getMessage());
		} finally {
			fBundleElementProvider.changed(fEditorInput);
		}	
	 }
	 
	protected void reportFailure(String message) {
		CDSPlugin.logErrorMessage(message);
	}

	public abstract void run(IMarker marker);
	public abstract String getLabel();
}
