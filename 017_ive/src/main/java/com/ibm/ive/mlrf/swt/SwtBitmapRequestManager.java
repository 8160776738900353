package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.swt.SwtBitmap;
import com.ibm.ive.pgl.swt.efrm.EFRMFileFormat;
import com.ibm.ive.pgl.swt.efrm.EgfxDataInputStream;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * BitmapRequestManager the SWT platform. This is used to map CML bitmap requests into
 * SWT images. It also knows about some per-platform rules governing how
 *  image file types are found given the image URI as specified in the CML document.
 * @see com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager
 */
public class SwtBitmapRequestManager extends AbstractBitmapRequestManager {
	Display display;
	
	/******************************************************************************
	 * Constructor for SwtBitmapRequestManager.
	 * @param d	The Display singleton object for this thread. This object is used
	 * to access much of the machinery provided by SWT for displaying or drawing on
	 * the screen.
	 */
	public SwtBitmapRequestManager(Display d) {
		display = d;	
	}
	
	/******************************************************************************
	 * Load a bitmap from the given URI.
	 * The MLRF routines for matching platform dependent file types are invoked here.
	 * @param uri 	URI.
	 * @param source 	The object responsible for this bitmap load
	 * operation.  This is typically the one that is being displayed.  Used for
	 * error reporting.
	 * @return IBitmap (or null if not found)
	 */
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		try {
		// Tries each extension in the lookup order. A null stream means no candidate was found.
		InputStream stream = uri.openStream(getBitmapExtensionsLookupOrder());
		if (stream == null) {
			
			// 0: bitmap location error
			ErrorHandlerManager.getDefault().fireErrorEvent(
			    new RuntimeErrorEvent(
			        this,
				    ErrorEvent.MissingBitmapRsc,
				    (source != null) ? source.getSourceFile() : null,
				    uri.toString()));
			// Error 0 is reported; the source file is included only when source is non-null.
			return null;
		}
		try {
			EgfxDataInputStream eIs = new EgfxDataInputStream(stream);
			Image image;
			
			// The EFRM format is checked first. Other data is handed to SWT's own decoders.
			if (EFRMFileFormat.isEFRMFile(eIs)) {
				ImageData[] data = EFRMFileFormat.load(eIs, new ImageLoader());
				// An EFRM file with no frames yields null. Only the first frame is used.
				if (data.length < 1)
					return null;
				image = new Image(display, data[0]);
			} else {
			    image = new Image(display, eIs);
			}
			// The stream stays open when SWT throws or no frame is found.
			eIs.close();
			return new SwtBitmap(image);
		} catch (SWTException e2) {
			
			// 20: bitmap format error
			ErrorHandlerManager.getDefault().fireErrorEvent(
				    new RuntimeErrorEvent(
				        this,
					    ErrorEvent.UnsupportedFormat,
					    (source != null) ? source.getSourceFile() : null,
					    uri.toString()));
			// Error 20 reports an undecodable image and returns null.
			return null;
		}
	}
	catch (IOException ioException) {}
	return null;
	}
		
	/******************************************************************************
	 * @see com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager#getNew()
	 */
	public AbstractBitmapRequestManager getNew() {
		// The new manager shares the Display but holds no state from this one.
		return new SwtBitmapRequestManager(display);
	}
}
