/*
 * Exposes a bitmap's raw bytes, depth, size and palette for blitting.
 */
package com.ibm.ive.egfx;

public interface Bitmap extends Displayable {
abstract byte[] getBits();
abstract int getDepth();
abstract Point getExtent(); 
abstract int getHeight();
abstract Palette getPalette();
abstract int getWidth();
}
