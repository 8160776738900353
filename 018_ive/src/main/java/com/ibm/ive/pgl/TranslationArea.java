package com.ibm.ive.pgl;

/**
 * The area of an output device a displayable object is drawn in, with the
 * translation from the object's coordinates to the device's.
 */
public class TranslationArea extends com.ibm.ive.pgl.internal.TranslationArea {
	/**
	 * Both constructors only pass the area on to the internal class of the same name.
	 */
	public TranslationArea(Rectangle cRect) {
		super(cRect);
	}

	public TranslationArea(int left, int top, int width, int height) {
		super(left, top, width, height);
	}
}
