package com.ibm.ive.p3mltools.editors;

import java.util.ResourceBundle;

import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

/**
 * The save action of the P3ML source page: saves through the multi-page editor owning the page.
 */
public class P3mlSaveAction extends TextEditorAction {

	P3mlEditor editor;

	public P3mlSaveAction(ResourceBundle bundle, String prefix, ITextEditor textEditor) {
		super(bundle, prefix, textEditor);
	}

	public void setEditor(P3mlEditor editor) {
		this.editor = editor;
	}

	public void run() {
		// Saves through the multi-page editor when one is set, else through the text editor; no
		// progress monitor is passed.
		if (editor != null)
			editor.doSave(null);
		else if (getTextEditor() != null)
			getTextEditor().doSave(null);
	}

	public void update() {
		// Enabled only while the text editor has unsaved changes.
		setEnabled(getTextEditor() != null && getTextEditor().isDirty());
	}
}
