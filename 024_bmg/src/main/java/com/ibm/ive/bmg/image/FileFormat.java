package com.ibm.ive.bmg.image;

/**
 * Superclass of the image file formats: each one reads the images of its stream
 * in loadFromByteStream.
 */
abstract class FileFormat {

	/**
	 * Read the images of the stream.
	 */
	abstract ImageData[] loadFromByteStream();
}
