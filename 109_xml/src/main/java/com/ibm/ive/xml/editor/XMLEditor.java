/*
 * Builds a text editor whose viewer configuration is created from a schema URL and whose document
 * provider is XML-specific, and registers a content assist action under the id
 * "ContentAssistProposal".
 */
package com.ibm.ive.xml.editor;

import java.net.URL;
import java.util.ResourceBundle;

import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.ContentAssistAction;

public abstract class XMLEditor extends TextEditor {
public XMLEditor(URL urlSchema) {
	super();
	setSourceViewerConfiguration(new XMLViewerConfiguration(urlSchema));
	setDocumentProvider(new XMLDocumentProvider());
}
protected void createActions() {
	super.createActions();
	// Labels for the action come from the message bundle keys that start with the
	// "ContentAssistProposal." prefix.
	ContentAssistAction action= new ContentAssistAction (ResourceBundle.getBundle("com.ibm.ive.xml.editor.XMLEditorMessages"), "ContentAssistProposal.", this);  //$NON-NLS-1$ //$NON-NLS-2$
	action.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals");  //$NON-NLS-1$
	setAction("ContentAssistProposal", action);	  //$NON-NLS-1$
}
public void setSchema(URL urlSchema) {
	((XMLViewerConfiguration)getSourceViewerConfiguration()).setSchema(urlSchema);
}
}
