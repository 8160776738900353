/*
 * Keeps a color table as a byte array inside an EGMemory heap, four bytes per entry in blue,
 * green, red, zero order, so entry i starts at byte i*4. The constructors fill that array from
 * colors or from another palette, colorOf and length read it back, and nearest-color lookups go to
 * a native call given the heap's pointer, length and top plus this palette's oop.
 */
package com.ibm.ive.egfx;

public class EGIndexedPalette extends EGObject implements Palette {

 static 
 {
  Display.loadNatives();
 }

 private static EGIndexedPalette monochrome;

 public EGIndexedPalette(Color colors[])
 {
  // The heap is sized at 4 bytes per entry plus 20 more, e.g. 28 bytes for a two-color palette.
  super (new EGMemory(4*(5+colors.length)));
  setOop (indexedPaletteNew());
  int values = byteArrayNew(colors.length*4); 
  indexedPaletteValues(getOop(), values);
  int i,j;
  Color c;
  for (i=0,j=0;i<colors.length;i++) {
   c = colors[i];
   byteArrayAtPut(values, j++, c.getBlue());
   byteArrayAtPut(values, j++, c.getGreen());
   byteArrayAtPut(values, j++, c.getRed());
   // The fourth byte of each entry is written as zero and colorOf never reads it.
   byteArrayAtPut(values, j++, 0);
  }
 }


 public EGIndexedPalette(EGMemory gMemory)
 {
  super(gMemory);
 }

 public EGIndexedPalette(EGMemory gMemory, int oop)
 {
  super(gMemory, oop);
 }

 public EGIndexedPalette(EGMemory gMemory, Palette palette)
 {
  super (gMemory);
  setOop (indexedPaletteNew());
  int values = byteArrayNew(palette.length()*4); 
  indexedPaletteValues(getOop(), values);
  if (!(palette instanceof EGIndexedPalette)) {
   int i,j;
   Color c;
   for (i=0,j=0;i<palette.length();i++) {
    c = palette.colorOf(i);
    byteArrayAtPut(values, j++, c.getBlue());
    byteArrayAtPut(values, j++, c.getGreen());
    byteArrayAtPut(values, j++, c.getRed());
    byteArrayAtPut(values, j++, 0);
   }
  } else {
   EGIndexedPalette srcPalette = (EGIndexedPalette) palette;
   int srcValues = srcPalette.indexedPaletteValues(srcPalette.getOop());
   byte buffer[] = srcPalette.byteArrayOf(srcValues);
   // Copies the source's raw entry bytes in one call instead of decoding each color; the stop
   // index is inclusive.
   byteArrayReplace(values,0,buffer.length - 1,buffer,0);
  }
 }

 public Color colorOf(int pixelValue) {
  int values = indexedPaletteValues(getOop());
  // Pixel 3, for example, reads bytes 12, 13 and 14 as blue, green and red.
  int index = pixelValue*4;
  int b = byteArrayAt(values, index++);
  int g = byteArrayAt(values, index++);
  int r = byteArrayAt(values, index++);
  return new Color(r,g,b);
 }

 public static EGIndexedPalette getMonochrome() {
  // Built on the first call and shared afterwards; pixel 0 is white and pixel 1 black.
  if (monochrome == null) {
   Color colors[] = new Color[2];
   colors[0] = Color.white;
   colors[1] = Color.black;
   monochrome = new EGIndexedPalette(colors);
  }
  return monochrome;
 }

 public int length() {
  return getMemory().getByteLength(indexedPaletteValues(getOop()))/4;
 }

 public Color nearestColor(Color color) {
  return colorOf(nearestPixel(color));
 }

 public int nearestPixel(Color color) {
  EGMemory eGMemory = getMemory();
  return primNearestPixel(
   eGMemory.getPointer(),
   eGMemory.getLength(),
   eGMemory.getTop(),
   getOop(),
   color.getValue());
 }

 private native int primNearestPixel(int ePtr, int eLength, int eTop, int indexedPalette, int color);
}
