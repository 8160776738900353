package com.ibm.ive.egfx;

import com.ibm.ive.romResources.RomResourceSpec;

public class EGMasksBundle extends EGBitmapBundle {
  /**
   * Returns an array of arrays, where each "inner" array is of the form:
   * <code>
   * { "key", "value" }
   * </code>
   * <p>
   * <b>Example:</b>
   * <code>
   *   { "OKString", "Ok", },
   *   { "CancelString", "Cancel", },
   * </code>
   */
public Object[][] getContents() {
 // Resource paths use a forward slash on every platform.
 String dirSeparator = "/";
 // Each row maps a mask name to its .efrm resource in the Masks folder next to this class.
 Object[][] contents = {
  {"black", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "black.efrm")},
  {"dark gray", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "darkgray.efrm")},
  {"gray", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "gray.efrm")},
  {"light gray", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "lightgray.efrm")},
  {"very light gray", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "verylightgray.efrm")},
  {"white", new RomResourceSpec(getClass(),   "Masks"  + dirSeparator + "white.efrm")},
 };
 return contents;
}

}
