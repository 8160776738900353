/*
 * Loads a bitmap by opening the URI's stream, decoding it with BmgImage.loadImage and wrapping the
 * decoded image in a BmgBitmap; failures are reported through the inherited error handler manager,
 * and getNew hands out a fresh manager of the same kind.
 */
package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.mlrf.IBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.bmg.BmgBitmap;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps request manager.
 */
public class BmgBitmapRequestManager extends AbstractBitmapRequestManager {
	
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		try {
			InputStream is = uri.openStream();			
			if (is != null) {
				BmgImage image = BmgImage.loadImage(is, uri.toString());
				is.close();
				if (image != null) {
					return new BmgBitmap(image);
				}
				// The stream opened but could not be decoded, so error 20 is fired; the source
				// file is named only when a source object was supplied.
				getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 20, source != null ? source.getSourceFile() : null, uri.toString()));
				return null;
			} else {
				getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this, 0, source != null ? source.getSourceFile() : null, uri.toString()));
				return null;
			}
		} catch (IOException e) {}
		return null;
	}

	public IBitmapRequestManager getNew() {
		return new BmgBitmapRequestManager();		
	}
}
