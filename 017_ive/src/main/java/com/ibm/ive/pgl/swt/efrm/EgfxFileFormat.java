package com.ibm.ive.pgl.swt.efrm;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Abstract class used as reference to determinate which specific Image File
 * Format is the input one. In this way we can see the input stream and try to
 * guess which kind of image it is.</br> For now only the "EFRM" format is
 * supported, but if necessary you can write your new Image File Format class,
 * works inherithing the EgfxFileFormat class and you can also add some code in
 * the methods of this class used to test the type of input stream.
 * 
 */
public abstract class EgfxFileFormat {

	EgfxDataInputStream inputStream;
	EgfxDataOutputStream outputStream;
	ImageLoader loader;

	/**
	 * save accepts only this value, 0. EFRMFileFormat declares its own IMAGE_EFRM as 6.
	 */
	public final static int IMAGE_EFRM = 0;

	/**
	 * 
	 * @param is
	 *            InputStream
	 * @param loader
	 *            ImageLoader
	 * @return ImageData[]
	 */
	public static ImageData[] load(InputStream is, ImageLoader loader) {
		EgfxFileFormat fileFormat = null;
		// The wrapper's pushback buffer lets isEFRMFile peek at the header and restore it for
		// parsing.
		EgfxDataInputStream stream = new EgfxDataInputStream(is);
		if (EFRMFileFormat.isEFRMFile(stream)) {
			fileFormat = new EFRMFileFormat();
		} else {
			SWT.error(SWT.ERROR_UNSUPPORTED_FORMAT);
		}
		// Reached only for a recognised format, since SWT.error throws otherwise.
		fileFormat.loader = loader;
		return fileFormat.loadFromStream(stream);
	}

	/**
	 * 
	 * @param is
	 *            InputStream
	 * @return boolean
	 */
	public static boolean isEgfxFile(InputStream is) {
		// The peeked bytes are pushed back into this new wrapper, not into is, so is has advanced
		// past them after the call.
		EgfxDataInputStream stream = new EgfxDataInputStream(is);
		return (EFRMFileFormat.isEFRMFile(stream));
	}

	/**
	 * 
	 * @param stream
	 *            EgfxDataInputStream
	 * @return ImageData[]
	 */
	public ImageData[] loadFromStream(EgfxDataInputStream stream) {
		try {
			inputStream = stream;
			return loadFromByteStream();
		} catch (Exception e) {
			SWT.error(SWT.ERROR_IO, e);
		}
		// Never reached at run time because SWT.error always throws.
		return null;
	}

	/**
	 * 
	 * @return ImageData[]
	 */
	abstract ImageData[] loadFromByteStream();

	/**
	 * 
	 * @param image
	 *            ImageData
	 */
	abstract void unloadIntoByteStream(ImageData image);

	/**
	 * 
	 * @param image
	 *            ImageData
	 * @param stream
	 *            EgfxDataOutputStream
	 */
	public void unloadIntoStream(ImageData image, EgfxDataOutputStream stream) {
		try {
			outputStream = stream;
			unloadIntoByteStream(image);
			// The stream is closed on success and on failure. A failure while closing after an
			// error is dropped so that the original error is reported.
			outputStream.close();
		} catch (Exception e) {
			try {
				outputStream.close();
			} catch (Exception innere) {

			}
			SWT.error(SWT.ERROR_IO, e);
		}
	}

	/**
	 * 
	 * @param os
	 *            OutputStream
	 * @param format
	 *            int
	 * @param data
	 *            ImageData
	 */
	public static void save(OutputStream os, int format, ImageData data) {
		EgfxDataOutputStream stream = new EgfxDataOutputStream(os);
		switch (format) {
		case IMAGE_EFRM:
			EFRMFileFormat f = new EFRMFileFormat();
			f.unloadIntoStream(data, stream);
			break;
		default:
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
	}

}
