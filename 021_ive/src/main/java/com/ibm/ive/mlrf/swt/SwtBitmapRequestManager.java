package com.ibm.ive.mlrf.swt;

import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.swt.SwtBitmap;
import com.ibm.ive.pgl.swt.efrm.EFRMFileFormat;
import com.ibm.ive.pgl.swt.efrm.EgfxDataInputStream;
import com.ibm.ive.pgl.swt.efrm.EgfxFileFormat;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * The SwtBitmapRequestManager loads bitmaps as SWT images, either from EFRM
 * files or from any image format SWT can read.
 * - If the bitmap cannot be obtained, an error event is fired where possible
 * and null is returned to the requester
 */
public class SwtBitmapRequestManager extends AbstractBitmapRequestManager {
	/**
	 * Load the specified bitmap to a bitmap object.
	 *
	 * @param uri  The bitmap resource to load.
	 * @param source The object that is requesting the load (can be null)
	 * @return The loaded bitmap.
	 *          This method may return null if the bitmap cannot be
	 *              obtained for any reason.
	 */
	public IBitmap loadBitmap(URI uri, DisplayableObject source) {
		try {
			// A null stream means that no candidate from the extension lookup order could be
			// opened.
			InputStream stream = uri.openStream(getBitmapExtensionsLookupOrder());
			if (stream == null) {
				ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(this, 0, (source != null ? source.getSourceFile() : null), uri.toString()));
				return null;
			}
			try {
				EgfxDataInputStream egfxStream = new EgfxDataInputStream(stream);
				Image image;
				// EFRM content is decoded by the Egfx loader; anything else is handed to SWT's own
				// image decoders.
				if (EFRMFileFormat.isEFRMFile(egfxStream)) {
					ImageData data[] = EgfxFileFormat.load(egfxStream, new ImageLoader());
					// An EFRM file holding no frames gives null with no error event; otherwise
					// only the first frame is used.
					if (data.length < 1)
						return null;
					image = new Image(Display.getDefault(), data[0]);
				} else
					image = new Image(Display.getDefault(), egfxStream);
				egfxStream.close();
				return new SwtBitmap(image);
			} catch (SWTException e) {
				ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(this, 20, (source != null ? source.getSourceFile() : null), uri.toString()));
				return null;
			}
		} catch (IOException e) {
			return null;
		}

	}
	public AbstractBitmapRequestManager getNew() {
		return new SwtBitmapRequestManager();
	}
}
