package com.ibm.ive.xml.editor;

import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Document provider of the XML editor: the file's text as one plain document.
 */
public class XMLDocumentProvider extends FileDocumentProvider {
}
