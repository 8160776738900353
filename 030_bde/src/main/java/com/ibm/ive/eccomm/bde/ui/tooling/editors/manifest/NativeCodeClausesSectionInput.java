/*
 * Gives the native code clauses section access to the editor's manifest. Clauses are read fresh on
 * each call, additions and removals are forwarded to the manifest, and the marker section id is
 * fixed at construction. Unlike the key/value inputs, it also exposes the editor itself.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;

import org.eclipse.ui.IEditorInput;

/**
 * The input of the native code clauses section (Bundle-NativeCode of the manifest).
 */
public class NativeCodeClausesSectionInput {

	protected BundleManifestEditor fEditor;
	protected int fMarkerSectionId;

	NativeCodeClausesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		fEditor = editor;
		fMarkerSectionId = markerSectionId;
	}

	BundleManifestEditor getBundleManifestEditor() {
		return fEditor;
	}

	/**
	 * Resolved through the editor on every call, so it follows whatever manifest the editor
	 * currently holds.
	 */
	BundleManifest getBundleManifest() {
		return fEditor.getBundleManifest();
	}

	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return fMarkerSectionId;
	}

	/**
	 * Returns what the manifest returns, with no filtering.
	 */
	public BundleNativeCodeClause[] getNativeCodeClauses() {
		return getBundleManifest().getNativeCodeClauses();
	}

	public void addNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		getBundleManifest().addNativeCodeClauses(clauses);
	}

	public void removeNativeCodeClauses(BundleNativeCodeClause[] clauses) {
		getBundleManifest().removeNativeCodeClauses(clauses);
	}
}
