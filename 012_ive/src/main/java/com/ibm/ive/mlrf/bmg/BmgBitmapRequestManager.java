/*
 * Loads a bitmap for the BMG peer. It opens the URI using the configured extension lookup order,
 * decodes the stream with BmgImage and wraps the image in a BmgBitmap. If no resource is found, or
 * the image cannot be decoded, it fires a runtime error event naming the requester's source file
 * and returns null.
 */
package com.ibm.ive.mlrf.bmg;

import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.bmg.BmgBitmap;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implement bitmap requests (for BMG graphic peer)
 */
public class BmgBitmapRequestManager extends AbstractBitmapRequestManager {

	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager#loadBitmap(URI, DisplayableObject)
	 */
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		try {
			InputStream is =
				uri.openStream(getBitmapExtensionsLookupOrder());
			// A null stream means no resource was found under any extension tried.
			if (is == null) {
				ErrorHandlerManager
					.getDefault()
					.fireErrorEvent(
						new RuntimeErrorEvent(
							this,
							ErrorEvent.MissingBitmapRsc,
							source != null ? source.getSourceFile() : null,
							uri.toString()));
				return null;
			}
			BmgImage image = null;
			if (is != null) {
				image = BmgImage.loadImage(is, uri.toString());
				is.close();
			}
			// A null image means the data could not be decoded, so it is reported as an
			// unsupported format.
			if (image != null)
				return new BmgBitmap(image);
			ErrorHandlerManager
				.getDefault()
				.fireErrorEvent(
					new RuntimeErrorEvent(
						this,
						ErrorEvent.UnsupportedFormat,
						source != null ? source.getSourceFile() : null,
						uri.toString()));
		} catch (IOException e) {
			// An I/O failure while opening, decoding or closing the stream fires no event and ends
			// at the null return below.
			;
		}
		return null;
	}
	/**
	 * @see com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager#getNew()
	 */
	public AbstractBitmapRequestManager getNew() {
		return new BmgBitmapRequestManager();
	}	
}
