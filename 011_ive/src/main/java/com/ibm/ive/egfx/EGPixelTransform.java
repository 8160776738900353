package com.ibm.ive.egfx;

/**
 * A class that can transform pixel data from one form to another.
 */
public class EGPixelTransform extends EGObject implements PixelTransform {
/**
 * EGPixelTransform constructor comment.
 */
public EGPixelTransform() {
	super();
}
/**
 * EGPixelTransform constructor comment.
 */
public EGPixelTransform(EGMemory memory) {
	super(memory);
}
/**
 * EGPixelTransform constructor comment.
 */
public EGPixelTransform(EGMemory memory, int oop) {
	super(memory, oop);
}
/**
 * Initialize this PixelTransform to translate between
 * the specified Palettes.  Generally, this method will not
 * be used except when bitmapping to or from the display.
 */
public EGPixelTransform(Palette fromPalette, Palette toPalette) {
	// room for the transform record and its 2048-byte value table
	super(new EGMemory(2084));
	setTransform(fromPalette, toPalette);
}
/**
 * Returns the bit depth of the destination pixels.
 *
 */
public int getDestinationDepth() {
	return getMemory().fetchInteger(getOop(), PixelTransformDstDepthField);
}
/**
 * Returns the dimension of the destination.
 *
 */
public int getDestinationDimension() {
	return getMemory().fetchInteger(getOop(), PixelTransformDstDimField);
}
/**
 * Returns the bit depth of the source pixels.
 *
 */
public int getSourceDepth() {
	return getMemory().fetchInteger(getOop(), PixelTransformSrcDepthField);
}
/**
 * Returns the dimension of the source.
 *
 */
public int getSourceDimension() {
	return getMemory().fetchInteger(getOop(), PixelTransformSrcDimField);
}
/**
 * Retrieve the transformation values for this PixelTransform
 */
private int getValues() {
	return getMemory().fetchOop(getOop(), PixelTransformValuesField);
}
/**
 * @return int
 */
private int pixelTransformNew() {
	return getMemory().instantiate(PixelTransformRId, false, PixelTransformLength);
}
/**
 * Set the bit depth of the destination pixels.
 *
 */
private int setDestinationDepth(int newValue) {
	return getMemory().storeInteger(getOop(), PixelTransformDstDepthField, newValue);
}
/**
 * Set the dimension of the destination.
 *
 */
private int setDestinationDimension(int newValue) {
	return getMemory().storeInteger(getOop(), PixelTransformDstDimField, newValue);
}
/**
 * Set the bit depth of the source pixels.
 *
 */
private int setSourceDepth(int newValue) {
	return getMemory().storeInteger(getOop(), PixelTransformSrcDepthField, newValue);
}
/**
 * Set the dimension of the source.
 *
 */
private int setSourceDimension(int newValue) {
	return getMemory().storeInteger(getOop(), PixelTransformSrcDimField, newValue);
}
/**
 * Set the PixelTransform to transform between the specified palettes.  Assumes that the fromPalette
 * is monochrome and the toPalette is 256.
 */
private void setTransform(Palette fromPalette, Palette toPalette) throws IllegalArgumentException {
	int fromLen = fromPalette.length();
	int toLen = toPalette.length();
	// Only a 2-entry source and a 256-entry destination are accepted; anything else throws before
	// any record is allocated.
	if (!(fromLen == 2 && toLen == 256)) {
		throw new IllegalArgumentException();
	}
	// The record must exist before the setters below, since they write through getOop().
	setOop(pixelTransformNew());
	setDestinationDepth(8);
	setDestinationDimension(8);
	setSourceDepth(1);
	// 256 source values of one byte each, with each value producing 8 destination pixels of 8
	// bits.
	setSourceDimension(256);
	// Both colours are resolved once to pixel indexes in toPalette.
	int background = toPalette.nearestPixel(fromPalette.colorOf(0));
	int foreground = toPalette.nearestPixel(fromPalette.colorOf(1));
	int index = 0;
	// 256 values times 8 pixels gives 2048 bytes. Value i occupies offsets 8*i to 8*i+7, so 160
	// starts at 1280.
	byte[] pixels = new byte[8 * 256];
	for (int i = 0; i < 256; i++) {
		// Masks run from 0x80 down to 1, so the most significant bit gives the leftmost pixel. For
		// example, 0xA0 gives fg, bg, fg, bg, bg, bg, bg, bg.
		for (int mask = 1 << 7; mask > 0; mask >>= 1, index++) {
			// Indexes above 127 are stored as negative bytes and must be masked with 0xFF when
			// read back.
			pixels[index] = (byte) (((i & mask) == 0) ? background : foreground);
		}
	}
	setValues(byteArrayNew(pixels));
}
/**
 * Set the tranformation values for this PixelTransform
 */
private int setValues(int newValue) {
	return getMemory().storeOop(getOop(), PixelTransformValuesField, newValue);
}
/**
 * Get the transformation value for the specified source byte: the 8 destination
 * pixels, one per source bit from the most significant down, or null if pixels
 * is outside 0..255.
 *
 */
public byte[] transform(int pixels) {
	return (pixels >= 0 && pixels < 256) ? getMemory().fetchBytes(getValues(), pixels * 8, 8) : null;
}
}
