package com.ibm.ive.mlrf.widgets;

/**
 * A coordinate given as a percentage of the size of the container.
 */
public class PixelPercentValue extends PixelValue {
	public static final PixelPercentValue ONE_HUNDRED_PERCENT = new PixelPercentValue(100);

	public PixelPercentValue(int percentage) {
		super(percentage);
	}

	public boolean inPercentage() {
		return true;
	}

	public int getPixelValueFor(int max) {
		// Rounds toward zero: 33% of 200 gives 6600 / 100 = 66 pixels.
		return value * max / 100;
	}

	public void setPixelValueFor(int pixels, int max) {
		// A zero length gives 0% instead of dividing by zero; 50 pixels of 200 gives 25.
		value = (max == 0) ? 0 : pixels * 100 / max;
	}

	/** A percentage: its position in pixels depends on the axis, see getPixelValueFor. */
	public int getValueIn(IContainer container) {
		return value;
	}

	public int getPercentValueIn(IContainer container) {
		return value;
	}

	public String toString() {
		return value + "%"; //$NON-NLS-1$
	}
}
