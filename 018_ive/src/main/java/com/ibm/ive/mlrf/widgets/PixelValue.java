package com.ibm.ive.mlrf.widgets;

/**
 * A coordinate given in pixels. PixelPercentValue gives it as a percentage
 * of the size of the container instead.
 */
public class PixelValue {
	/**
	 * One instance shared by every user, so setPixelValueFor on it changes the value for all of
	 * them.
	 */
	public static final PixelValue ZERO = new PixelValue(0);

	protected int value;

	public PixelValue(int value) {
		this.value = value;
	}

	/** The value as given: pixels, or a percentage for a PixelPercentValue. */
	public int getValue() {
		return value;
	}

	public boolean inPercentage() {
		return false;
	}

	/** The value in pixels within a length of max pixels. */
	public int getPixelValueFor(int max) {
		// Pixels don't depend on the length, so max is ignored.
		return value;
	}

	/** Sets the value so that it gives the given pixels within a length of max pixels. */
	public void setPixelValueFor(int pixels, int max) {
		// max is ignored: the pixels are stored as they are.
		value = pixels;
	}

	/** The value as set in the given container: pixels for a pixel value. */
	public int getValueIn(IContainer container) {
		return value;
	}

	/** The percentage set in the given container: none (0) for a pixel value. */
	public int getPercentValueIn(IContainer container) {
		return 0;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
