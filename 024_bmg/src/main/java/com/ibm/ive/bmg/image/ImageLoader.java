package com.ibm.ive.bmg.image;

import com.ibm.ive.bmg.BmgPalette;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Loads the images of a stream: EFRM forms with EFRMFileFormat; the other
 * formats (GIF, PNG, BMP, JPEG) through the platform's image decoders (javax.imageio),
 * indexed images keeping their palette, the others as direct 24 bit images.
 */
public class ImageLoader {

	public ImageLoader() {
		super();
	}

	/**
	 * Answer the images of the stream; origin names it in messages.
	 */
	public ImageData[] load(InputStream iStream, String origin) {
		// error always throws, so a null stream never reaches the wrapper.
		if (iStream == null) SWT.error(SWT.ERROR_IO);
		LEDataInputStream stream = new LEDataInputStream(iStream);
		// The check may read the signature and push it back, so ImageIO still sees the stream from
		// its start.
		if (EFRMFileFormat.isEFRMFile(stream)) {
			return new EFRMFileFormat(stream, origin, false).loadFromByteStream();
		}
		BufferedImage image = null;
		try {
			image = ImageIO.read(stream);
		} catch (IOException e) {
			SWT.error(SWT.ERROR_IO, e);
		}
		// ImageIO answers null for a format it has no reader for; error throws, so image is never
		// null below.
		if (image == null) SWT.error(SWT.ERROR_UNSUPPORTED_FORMAT);
		return new ImageData[] {toImageData(image)};
	}

	private ImageData toImageData(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (image.getColorModel() instanceof IndexColorModel) {
			IndexColorModel model = (IndexColorModel) image.getColorModel();
			int size = model.getMapSize();
			// Smallest depth the map fits: 5 to 16 entries give depth 4, more than 16 give 8.
			int depth = size <= 2 ? 1 : size <= 4 ? 2 : size <= 16 ? 4 : 8;
			int[] rgbs = new int[size];
			for (int i = 0; i < size; i++) rgbs[i] = model.getRGB(i) & 0xFFFFFF;
			ImageData data = new ImageData(width, height, depth, new BmgPalette(rgbs));
			// IndexColorModel answers -1 when no entry is transparent, matching transparentPixel's
			// convention.
			data.transparentPixel = model.getTransparentPixel();
			java.awt.image.Raster raster = image.getRaster();
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					data.setPixel(x, y, raster.getSample(x, y, 0));
			return data;
		}
		// Everything else becomes 24 bit RGB; the mask drops any alpha.
		ImageData data = new ImageData(width, height, 24, new BmgPalette(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				data.setPixel(x, y, image.getRGB(x, y) & 0xFFFFFF);
		return data;
	}
}
