/*
 * Editor for bundle manifest files that builds a BundleManifestForm and fetches its BundleManifest
 * through a bundle element provider. All instances share one lazily created file provider. A
 * storage named SYSTEMBUNDLE.MF is always shown read-only; any other input uses the inherited
 * read-only rule.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.IBundleForm;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.FileBundleElementProvider;
import com.ibm.ive.eccomm.bde.ui.tooling.providers.IBundleElementProvider;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IStorageEditorInput;
import org.eclipse.ui.help.WorkbenchHelp;

public class BundleManifestEditor extends AbstractBundleEditor {

    /**
     * Created on first request and then reused by every instance of this editor.
     */
    private static IBundleElementProvider fgBundleManifestProvider;


    public static IBundleElementProvider getBundleManifestProvider() {
        if (fgBundleManifestProvider == null) {
            fgBundleManifestProvider = new FileBundleElementProvider(0);
        }
        return fgBundleManifestProvider;
    }


    /**
     * Constructor for BundleManifestEditor.
     */
    public BundleManifestEditor() {
        super();
        // The shared provider is set in the constructor, so it is in place before
        // getBundleManifest can use it.
        setBundleElementProvider(getBundleManifestProvider());
    }


    /*
     * @see AbstractBundleEditor#createEditorContents(Composite)
     */
    protected IBundleForm createEditorContents(Composite parent) {
        IBundleForm form = new BundleManifestForm(this);
        // The form builds its controls before the help context is set, because the help call needs
        // the form's control.
        form.createControl(parent);

        // The help context id.
        WorkbenchHelp.setHelp(form.getControl(),
                "com.ibm.ive.eccomm.bde.Bundle_Manifest_Editor"); //$NON-NLS-1$

        return form;
    }


    protected BundleManifest getBundleManifest() {
        // Returns null before any input is set instead of asking the provider for a null input.
        if (getEditorInput() == null) {
            return null;
        }
        return (BundleManifest) getBundleElementProvider().getBundleElement(getEditorInput());
    }


    public boolean isReadOnly() {
        // - Ensure SYSTEMBUNDLE.MF appears read only.
        try {
            IEditorInput input = getEditorInput();
            // Only storage-backed inputs are checked by name; other inputs go straight to the
            // inherited rule.
            if (input instanceof IStorageEditorInput) {
                IStorageEditorInput sei = (IStorageEditorInput) input;
                String name = sei.getStorage().getName();
                // The match is exact and case-sensitive, so a storage named systembundle.mf is not
                // forced read-only.
                if ("SYSTEMBUNDLE.MF".equals(name)) { //$NON-NLS-1$
                    return true;
                }
            }

        }
        catch (CoreException e) {

        }

        // Reached for every other name and also when getStorage throws CoreException, which the
        // empty catch block swallows.
        return super.isReadOnly();
    }
}
