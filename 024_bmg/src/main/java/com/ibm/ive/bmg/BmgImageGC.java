/*
 * Draws into one BmgImage by handing each primitive to a native Bmg call along with the current
 * environment, this context and the target image. Every draw method works out a rectangle for the
 * area it touches and passes it to updateBegin before drawing and to updateEnd in a finally block,
 * so the two always come as a pair even when a non-zero return code is turned into a BmgError.
 * Both hooks are empty here. Colors become pixels through the target image's palette.
 */
package com.ibm.ive.bmg;

/** 
 * The BmgImageGC represents a graphics context associated with a BmgImage.
 * This enables users of bmg to draw into a BmgImage
 */
class BmgImageGC extends BmgGC {
	
	private BmgImage fImage;
	private boolean fDisposed = false;
	
	/**
	 * Creates a graphics context for the specified image.
	 * 
	 * @param image the image which the gc draw into
	 */
	BmgImageGC(BmgImage image) {
		fImage = image;
		// The first clip rectangle is the whole image, from (0,0) to its width and height.
		setClipRectangle(new BmgRectangle(0, 0, fImage.getWidth(), fImage.getHeight()));
		setColor(BmgColor.black);
	}
	
	/**
	 * Only the flag is set; the image is not freed and stays owned by whoever created it.
	 */
	public void dispose() {
		fDisposed = true;
	}
	
	public int drawArc(int x, int y, int width, int height, int angleStart, int arcAngle) {
		// A zero sweep draws nothing and returns 0 without calling either hook.
		if (arcAngle == 0) return 0;
		// The region reaches width and height on each side of (x, y): x=10, y=10, width=4,
		// height=3 gives (6, 7, 8, 6).
		updateBegin(x - width, y - height, width * 2, height * 2);
		int rc = 0;
		try {
			rc = Bmg.DrawArc(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, angleStart, arcAngle);
			// Any non-zero native code becomes a BmgError, and the finally block still calls
			// updateEnd.
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x - width, y - height, width * 2, height * 2);
		}
		return rc;
	}
	
	public int drawChars(char[] chars, int x, int y) {
		// The text region ends at y and rises by the font height. Its width comes from the font,
		// and the font's render code is returned without being checked.
		int stringWidth = getFont().getCharsWidth(chars);
		int height = getFont().getHeight();
		updateBegin(x, y - height, stringWidth, height);
		int rc = 0;
		try {
			rc = getFont().render(this, fImage, chars, x, y);
		} finally {
			updateEnd(x, y - height, stringWidth, height);
		}
		return rc;
	}
	
	public int drawEllipse(int x, int y, int width, int height) {
		// The +1 counts both edges: width=10 covers the eleven columns from x to x+10.
		updateBegin(x, y, width + 1, height + 1);
		int rc = 0;
		try {
			// The ellipse is drawn as a round rectangle whose corner arcs are half the width and
			// half the height.
			rc = Bmg.DrawRoundRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, width / 2, height / 2);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width + 1, height + 1);
		}
		return rc;
	}
	
	public int drawImage(BmgImage image, int dstX, int dstY, int srcX, int srcY, int srcWidth, int srcHeight) {
		updateBegin(dstX, dstY, srcWidth, srcHeight);
		int rc = 0;
		try {
			rc = Bmg.DrawImage(BmgSystem.getBmgEnv(), this, fImage, image, srcX, srcY, srcWidth, srcHeight, dstX, dstY);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(dstX, dstY, srcWidth, srcHeight);
		}
		return rc;
	}

	
	public int drawLine(int x1, int y1, int x2, int y2) {
		// The region runs from the smaller corner and spans the absolute difference plus one:
		// (5,2)-(1,4) gives (1, 2, 5, 3).
		updateBegin(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
		int rc = 0;
		try {
			rc = Bmg.DrawLine(BmgSystem.getBmgEnv(), this, fImage, x1, y1, x2, y2);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
		}
		return rc;		
	}
	
	public int drawPolyline(int[] xs, int[] ys, int count) {
		// A non-positive count, a count larger than either array, or arrays of different lengths
		// all return 0 without drawing.
		if (count <= 0) return 0;
		if (count > xs.length || count > ys.length) return 0;
		if (xs.length != ys.length) return 0;
		int xMin = xs[0];
		int yMin = ys[0];
		int xMax = xs[0];
		int yMax = ys[0];
		// The bounds take in every entry of xs and ys, not only the first count.
		for (int i = 0; i < xs.length; i++) {
			// An else-if is enough, since a value cannot be both below the current minimum and
			// above the maximum.
			if (xs[i] < xMin) xMin = xs[i];
			else if (xs[i] > xMax) xMax = xs[i];
			if (ys[i] < yMin) yMin = ys[i];
			else if (ys[i] > yMax) yMax = ys[i];
		}
		int w = xMax - xMin + 1;
		int h = yMax - yMin + 1;
		updateBegin(xMin, yMin, w, h);
		int rc = 0;
		try {
			// Unlike the other primitives, the native code is returned without being checked.
			rc = Bmg.DrawPolyline(BmgSystem.getBmgEnv(), this, fImage, xs, ys, count);
		} finally {
			updateEnd(xMin, yMin, w, h);
		}
		return rc;
	}

	public int drawRectangle(int x, int y, int width, int height) {
		updateBegin(x, y, width, height);
		int rc = 0;
		try {
			rc = Bmg.DrawRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width, height);
		}
		return rc;
	}

	public int drawRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		updateBegin(x, y, width + 1, height + 1);
		int rc = 0;
		try {
			rc = Bmg.DrawRoundRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, arcWidth, arcHeight);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width + 1, height + 1);
		}
		return rc;
	}

	public int fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		updateBegin(x - width, y - height, width * 2, height * 2);
		int rc = 0;
		try {
			rc = Bmg.FillArc(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, startAngle, arcAngle);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x - width, y - height, width * 2, height * 2);
		}
		return rc;
	}
	
	public int fillEllipse(int x, int y, int width, int height) {
		updateBegin(x, y, width + 1, height + 1);
		int rc = 0;
		try {
			rc = Bmg.FillRoundRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, width / 2, height / 2);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width + 1, height + 1);
		}
		return rc;
	}
	
	public int fillPolygon(int[] xs, int[] ys, int count) {
		// Only a zero count returns early. The bounds below use just the first count points.
		if (count == 0) return 0;
		int xMin = xs[0];
		int xMax = xs[0];
		int yMin = ys[0];
		int yMax = ys[0];
		// The scan starts at 1 because index 0 already set all four bounds.
		for (int i = 1; i < count; i++) {
			if (xs[i] < xMin) xMin = xs[i];
			if (xs[i] > xMax) xMax = xs[i];
			if (ys[i] < yMin) yMin = ys[i];
			if (ys[i] > yMax) yMax = ys[i];
		}
		updateBegin(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
		int rc = 0;
		try {
			rc = Bmg.FillPolygon(BmgSystem.getBmgEnv(), this, fImage, xs, ys, count);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
		}
		return rc;
	}
	
	public int fillRectangle(int x, int y, int width, int height) {
		updateBegin(x, y, width, height);
		int rc = 0;
		try {
			rc = Bmg.FillRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width, height);
		}
		return rc;		
	}

	public int fillRoundRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		updateBegin(x, y, width + 1, height + 1);
		int rc = 0;
		try {
			rc = Bmg.FillRoundRectangle(BmgSystem.getBmgEnv(), this, fImage, x, y, width, height, arcWidth, arcHeight);
			if (rc != 0) throw new BmgError(rc);
		} finally {
			updateEnd(x, y, width + 1, height + 1);
		}
		return rc;
	}

	public BmgImage getImage() {
		return fImage;
	}
	
	public boolean isDisposed() {
		return fDisposed;
	}

	protected void setPixel(BmgColor color) {
		// The RGB value is mapped to the nearest entry of the target image's palette, so the same
		// color can give different pixels in different images.
		fPixel = fImage.getPalette().getNearestPixel(color.getRGB());
	}

	/**
	 * The empty hook can be overridden. It gets the same rectangle as the matching updateEnd.
	 */
	public void updateBegin(int x, int y, int width, int height) {
	}
	
	public void updateEnd(int x, int y, int width, int height) {
	}

}
