package com.ibm.ive.efgx.util;

import com.ibm.ive.egfx.bif.BIFReader;
import com.ibm.ive.egfx.bif.BIFWriter;
import com.ibm.ive.egfx.tools.ui.ActPaletteLoader;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.pgl.swt.efrm.EgfxImageLoader;
import com.ibm.ive.egfx.tools.ui.EgfxPaletteLoader;
import com.ibm.ive.pgl.swt.efrm.EgfxFileFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Utility class for swt supported image file formats.
 */
public class Util {

	/**
	 * Method that read the image contained in <code>fromFile</code> add writes its equivalent
	 * egfx representation into <code>toStream</code>. The color filter provided when calling this method
	 * is used to apply a color transformation onto the source image. If no color filter is provided, 
	 * <code>null</code> should be given. 
	 * 
	 * @param fromFile the file containing the SWT supported image.
	 * @param toStream the output.
	 * @param filter the optional color filter.
	 * @throws IOException if the image type in unsupported.
	 */
	public static void convertToEFRM(File fromFile, OutputStream toStream, ColorFilter filter)
			throws IOException {

		// The format is picked from the file name, so the absolute path is passed along with the
		// stream.
		InputStream is = new FileInputStream(fromFile);
		ImageData imageData = getImageData(fromFile.getAbsolutePath(), is);
		is.close();
		// A null result covers both unreadable and unsupported images; callers get an IOException
		// in either case.
		if (imageData == null) {
			throw new IOException();
		}
		if (filter != null) {
			imageData = filter.applyTo(imageData);
		}
		byte[] bytes = Util.getEfrmContents(imageData);
		toStream.write(bytes);
	}
	
	public static void convertToBIF(File fromFile, OutputStream toStream, ColorFilter filter, int scanlinePadding, boolean bigEndian)
				throws IOException {
	
		InputStream is = new FileInputStream(fromFile);
		ImageData imageData = getImageData(fromFile.getAbsolutePath(), is);
		is.close();
		if (imageData == null) {
			throw new IOException();
		}
		if (filter != null) {
			imageData = filter.applyTo(imageData);
		}
		BIFWriter writer = new BIFWriter(toStream);
		if (scanlinePadding > 0) // -1: not given, the writer's default
			writer.setScanlinePadding(scanlinePadding);
		writer.setBigEndian(bigEndian);
		writer.write(imageData);
	}

	/**
	 * Utility methid that read the SWT supported image file pointed by <code>file</code>
	 * and return its <code>ImageData<code> representation.
	 * 
	 * @param file the file to read from.
	 * @return the resulting representation of <code>file</code>, or <code>null</code>
	 * is reading failed. 
	 * @throws IOException if a read operation fails.
	 */
	public static ImageData getImageDataFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file); 
		ImageData imageData = getImageData(file.getAbsolutePath(), is);
		is.close();
		return imageData;
	}
	
	/**
	 * Get the image data from a Palette or an Image; for an image, the original color model of
	 * it is used.
	 */
	public static ImageData getImageData(Object input) {
		// Anything that is not an IStorage yields null instead of an exception.
		if (!(input instanceof IStorage)) 
			return null;
		InputStream contentStream = null;

		try {
			if (input instanceof IFile) {
				// For workspace files, getContents(true) reads the contents even when the resource
				// is out of sync with the file system.
				contentStream = ((IFile) input).getContents(true);
			} else {
				contentStream = ((IStorage) input).getContents();
			}
			String name = ((IStorage) input).getName();
			return getImageData(name, contentStream);
		} catch (CoreException e) {
			// Workspace errors become EgfxException. SWT decoding errors fall through to the null
			// return below.
			throw new EgfxException(e.getMessage());
		} catch (SWTException e) {
		} finally {
			try {
				// Close failures are ignored, including the null stream left when opening failed.
				contentStream.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static ImageData getImageData(String filename, InputStream contentStream) {
		if (contentStream == null) return null;
		ImageData[] imageDataArray = null;
		// Suffix matching ignores case. For multi-image formats only the first image is returned.
		if (filename.toLowerCase().endsWith(".efrm")) {
			imageDataArray = new EgfxImageLoader().load(contentStream);
			return (imageDataArray != null ? imageDataArray[0] : null);
		}
		else if (filename.toLowerCase().endsWith(".bif")) {
			try {
				// A malformed BIF stream yields null instead of propagating the IOException.
				return new BIFReader(contentStream).read();
			}
			catch (IOException ioe) {
				return null;
			}
		}
		else {
			imageDataArray	 = new ImageLoader().load(contentStream);
			return (imageDataArray != null ? imageDataArray[0] : null);
		}
	}
	
	/**
	 * Return the efrm representation of the given image data.
	 * @param imageData the image data to save as an efrm
	 * @return the efrm representation of <code>imageData</code>.
	 */
	public static byte[] getEfrmContents(ImageData imageData) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		EgfxFileFormat.save(baos, EgfxFileFormat.IMAGE_EFRM, imageData);
		return baos.toByteArray();
	}


	public static PaletteData getPaletteData(Object input) {
		if (!(input instanceof IStorage))
			return null;
		PaletteData paletteData = null;
		InputStream contentStream = null;

		try {
			if (input instanceof IFile) {
				contentStream = ((IFile) input).getContents(true);
			} else {
				contentStream = ((IStorage) input).getContents();
			}
			String name = ((IStorage) input).getName();
			if (name.toLowerCase().endsWith(".eplt")) {
				paletteData = new EgfxPaletteLoader().load(contentStream);
			} else if (name.toLowerCase().endsWith(".act")) {
				paletteData = new ActPaletteLoader().load(contentStream);
			} else {
				// Any other file is treated as an image and its own palette is used; this reopens
				// the storage through getImageData.
				ImageData imageData = getImageData(input);
				if (imageData != null) paletteData = imageData.palette;
			}
		} catch (SWTError e) {
		} catch (SWTException e) {
		} catch (CoreException e) {
            throw new EgfxException(e.getMessage());
		} finally {
			try {
				contentStream.close();
			} catch (Exception e) {
			}
		}

		return paletteData;
	}
	
	/**
	 * Returns null when no palette file is given. Unreadable or undecodable files raise
	 * BuildException.
	 */
	public static ColorFilter getColorFilterFrom(int depth, File palette)
		throws BuildException {
	
		if (palette == null) {
			return null;
		}
		if (!palette.canRead()) {
			throw new BuildException("Palette file unreadable.");
		} else {
			try {
				ImageData imageData = getImageDataFromFile(palette);
				if (imageData == null) {
					throw new BuildException(
						"Problem reading the palette file.");
				} else {
					// A depth of -1 means the palette file's own depth is used.
					if (depth == -1) {
						return new ColorFilter(imageData.palette, imageData.depth);
					} else {
						// When the requested depth is at least the palette image's depth, the
						// whole palette is kept.
						if (depth >= imageData.depth) {
							return new ColorFilter(imageData.palette, depth);
						} else {
							// nbColors is 2^depth; for example, depth 4 gives 16. The source must
							// be an indexed palette with at least that many colors, and only the
							// first nbColors are kept.
							int nbColors = 1;
							for (int i = 1; i <= depth; i++) {
								nbColors <<= 1;
							}
							
							RGB[] dest = new RGB[nbColors];
							RGB[] source = imageData.palette.colors;
							for (int i = 0; i < nbColors; i++) {
								dest[i] = source[i];
							}
							return new ColorFilter(new PaletteData(dest), depth);
						}
					}
				}
			} catch (IOException e) {
				throw new BuildException("Problem reading the palette file.");
			}
		}
	}
	
	public static ColorFilter getColorFilterFrom(int depth, int[] masks)
		throws BuildException {
	
		if (masks == null) {
			return null;
		} else {
			// masks holds the red, green and blue masks in that order, so it needs at least three
			// entries.
			return new ColorFilter(new PaletteData(masks[0], masks[1], masks[2]), depth);
		}
	}
}
