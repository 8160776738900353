/*
 * Extends SWT's ImageLoader so it can also read EFRM images. Loading by file name chooses the EFRM
 * reader by file extension and otherwise falls back to SWT. Loading from a stream always resets
 * the loader state and goes through EgfxFileFormat.
 */
package com.ibm.ive.pgl.swt.efrm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class EgfxImageLoader extends ImageLoader {

	public ImageData[] load(String filename) {
		ImageData imageData[] = (ImageData[]) null;
		InputStream stream = null;
		try {
			if (filename == null)
				SWT.error(SWT.ERROR_NULL_ARGUMENT);
			try {
				stream = new FileInputStream(filename);
			} catch (IOException e) {
				SWT.error(SWT.ERROR_IO, e);
			}
			// The suffix test ignores case, so "a.EFRM" also takes the EFRM path through the
			// stream overload below.
			if (filename.toLowerCase().endsWith("efrm")) {
				imageData = load(stream);
			} else {
				imageData = super.load(stream);
			}
		} finally {
			// This runs even when SWT.error has thrown, so the file is closed on every path.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}
		}
		return imageData;
	}

	public ImageData[] load(InputStream stream) {
		if (stream == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		// Clears data and the screen, background and repeat fields left over from any earlier
		// load.
		init();
		data = EgfxFileFormat.load(stream, this);
		return data;
	}

	private void init() {
		data = null;
		logicalScreenWidth = logicalScreenHeight = 0;
		backgroundPixel = -1;
		repeatCount = 1;
	}
}
