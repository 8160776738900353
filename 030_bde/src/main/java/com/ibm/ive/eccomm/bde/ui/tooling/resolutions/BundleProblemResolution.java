/*
 * Gives marker resolutions a shared way to get an editable bundle element for a file and hand it
 * back afterwards. Subclasses call acquireBundleElement, change the returned element, then call
 * releaseBundleElement. Acquiring prefers the provider of a bundle editor already open on the
 * file, so edits go into that editor's model; otherwise a provider is picked by the file's bundle
 * type. The fields carry the state between the two calls. Releasing writes the element to disk
 * only when no editor had the file open, then disconnects and clears the state.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.resolutions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundleElement;
import com.ibm.ive.eccomm.bde.tooling.IBundleFileConstants;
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

public abstract class BundleProblemResolution implements IMarkerResolution {
	// true if the file being modified is already open in an editor
	private boolean fOpenInEditor;
	/**
	 * Input for the file being resolved; set by acquireBundleElement and reused by the save and
	 * the disconnect, so it must stay unchanged between acquire and release.
	 */
	IEditorInput fEditorInput;
	/**
	 * Provider connected to fEditorInput; null when nothing is acquired, which makes
	 * releaseBundleElement do nothing but reset.
	 */
	IBundleElementProvider fBundleElementProvider;
	
	public abstract String getLabel();
	public abstract void run(IMarker marker);	
	
	/**
	 * Returns null when the file type has no provider or connecting fails. A provider that
	 * connects stays connected until releaseBundleElement, so each successful call needs a
	 * matching release.
	 */
	protected IBundleElement acquireBundleElement(IFile file) {
		// Clears state from an earlier acquire so fOpenInEditor cannot stay true for a file that
		// is not open.
		reset();
		fEditorInput = new FileEditorInput(file);
		AbstractBundleEditor editor = locateOpenEditor(fEditorInput);
		if (editor != null) {
			fOpenInEditor = true;
			fBundleElementProvider = editor.getBundleElementProvider();
		}
		else {
			fBundleElementProvider = getBundleElementProvider(file);
		}
		if (fBundleElementProvider != null) {
			try {
				fBundleElementProvider.connect(fEditorInput);
			} catch (CoreException ex) {
				// After a failed connect the provider is dropped, so a later release skips both
				// the save and the disconnect.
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
	 * Checks every page of every workbench window and returns the first editor for the input that
	 * is a bundle editor; an editor of another kind on the same file is passed over.
	 */
	AbstractBundleEditor locateOpenEditor(IEditorInput input) {
		AbstractUIPlugin plugin = CDSPlugin.getDefault();
		IWorkbenchWindow [] windows = plugin.getWorkbench().getWorkbenchWindows();
		for (int i=0; i < windows.length; i++) {
			IWorkbenchPage [] pages = windows[i].getPages();
			for (int j=0; j < pages.length; j++) {
				IEditorPart part = pages[j].findEditor(input);
				if (part instanceof AbstractBundleEditor) {
					return (AbstractBundleEditor)part;
				}
			}
		}
		return null;
	}
	
	/**
	 * Maps the file type reported by the model manager to the matching editor's provider; system
	 * bundle files share the manifest provider, and any other type gives null.
	 */
	IBundleElementProvider getBundleElementProvider(IFile file) {
		BundleModelManager bmm = BundleModelManager.getBundleModelManager();
		int type = bmm.getBundleFileType(file);
		switch (type) {
			case IBundleFileConstants.SYSTEM_BUNDLE:
			case IBundleFileConstants.MANIFEST:
				return BundleManifestEditor.getBundleManifestProvider();
			case IBundleFileConstants.IVE_ATTRS:
				return BundleAttributesEditor.getBundleAttributesProvider();
			case IBundleFileConstants.IVE_RES:
				return BundleResourceDefinitionEditor.getBundleResourceDefinitionProvider();
			case IBundleFileConstants.BUNDLE_DESCRIPTION:
				return BundleDescriptionEditor.getBundleDescriptionProvider();
		}
		return null;
	}
	
	/**
	 * The save runs before the disconnect so the element is still connected when it is written.
	 * When the file was open in an editor nothing is written here and the change is left in the
	 * editor's model.
	 */
	protected void releaseBundleElement() {
		if (fBundleElementProvider != null) {
			if (!fOpenInEditor)
				saveFile();
			fBundleElementProvider.disconnect(fEditorInput);
		}
		reset();
	}
	
	/**
	 * Writes the current element through the provider inside a workspace operation run with no
	 * progress monitor. aboutToChange and changed bracket the save, and changed runs in finally
	 * even after a failure; a cancel is ignored, and a save error is passed to reportFailure with
	 * the cause's message.
	 */
	void saveFile() {		
		WorkspaceModifyOperation op =
			new WorkspaceModifyOperation() {
				public void execute(IProgressMonitor monitor)
					throws CoreException {
					fBundleElementProvider.saveBundleElement(
						monitor,
						fEditorInput,
						fBundleElementProvider.getBundleElement(fEditorInput),
						false);
				}
		};

		try {
			fBundleElementProvider.aboutToChange(fEditorInput);
			op.run(null);
		} catch (InterruptedException e) {
			// Do nothing. Operation has been canceled by user.			
		} catch (InvocationTargetException e) {
			this.reportFailure(e.getTargetException().getMessage());
		} finally {
			fBundleElementProvider.changed(fEditorInput);
		}
	}
	
	/**
	 * Logs the message through the plug-in; subclasses can override this to report failures
	 * another way.
	 */
	protected void reportFailure(String message) {
		CDSPlugin.logErrorMessage(message);
	}
}
