package com.ibm.ive.egfx;

/**
 * PixelTransform is an interface for classes which implement translation
 * between a native pixel in the underlying system and some representation
 * of that pixel.
 * <P>
 */
public interface PixelTransform {
}
