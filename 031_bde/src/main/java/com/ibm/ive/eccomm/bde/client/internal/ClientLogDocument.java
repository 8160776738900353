/*
 * Holds client log output as a text document that a viewer can show. appendText posts each append
 * to the display thread with asyncExec and returns at once, while clear empties the document on
 * the caller's own thread. appendLogEntry adds one entry as the text its toString gives.
 */
package com.ibm.ive.eccomm.bde.client.internal;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.IClientLogEntry;

import org.eclipse.jface.text.AbstractDocument;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;

/**
 * Text document holding client log output.
 * 
 */
public class ClientLogDocument extends Document {

	public ClientLogDocument() {
		super();
	}

	public ClientLogDocument(String initialContent) {
		super(initialContent);
	}

	/**
	 * Runs immediately on the calling thread, so an append already queued by appendText can still
	 * land after the clear.
	 */
	public void clear() {
		((AbstractDocument) this).set(""); //$NON-NLS-1$
	}
	
	public void appendText(final String text) {
		// append on the display thread
		CDSPlugin.getDisplay().asyncExec(
			new Runnable() {
				public void run() {
					try {
						((AbstractDocument) ClientLogDocument.this).replace(
							ClientLogDocument.this.getLength(), 0, text + "\n"); //$NON-NLS-1$
					} catch (BadLocationException e) {
						// The runnable runs later with no caller waiting, so the exception is
						// logged instead of thrown.
						CDSPlugin.log(e);
					}
				}
			});
	}
	
	public void appendLogEntry(IClientLogEntry logEntry) {
		appendText(logEntry.toString());		
	}
}
