/*
 * Encodes the chars from off for len elements as UTF-8 bytes in two backward passes, first sizing
 * the array and then filling it from its end; a valid surrogate pair becomes four bytes, any other
 * char one to three.
 */
package com.ibm.ive.mlrf.stringencoder;

public class StringEncoder_UTF8 {

  public static byte[] convert(char[] value, int off, int len) {
    // first pass - compute length
    int count = 0;
    int ln=off+len;
    int n = ln ;
    // Walking backward meets a low surrogate before its high half, so a pair is counted once as
    // four bytes.
    while (--n >= off) {
      int d = value[n];
      if (d < 0x80) ++count;
      else if (d < 0x800) count += 2;
      else if (d >= 0xDC00 && d < 0xE000
        && n > 0 && (value[n-1] >= 0xD800 && value[n-1] < 0xDC00)) {
        --n; count += 4;
      }
      else count += 3;
    }
    // second pass - install bytes
    byte[] out = new byte[count];
    // n counts down from the end and reaches 0 exactly when the last char is written.
    n = out.length;
    int j = ln;
    while (--j >= off) {
      int d = value[j];
      if (d < 0x80) out[--n] = (byte) d;
      else if (d < 0x800) {
        out[--n] = (byte) (0x80 | (d & 0x003F));
        out[--n] = (byte) (0xC0 | (d >> 6 ));
      }
      else if (d >= 0xDC00 && d < 0xE000
          && j > 0 && (value[j-1] >= 0xD800 && value[j-1] < 0xDC00)) {
        // w is the supplementary plane; for U+1F600 (D83D DE00), w is 0x40 and the bytes are F0 9F
        // 98 80.
        int w = (value[j-1] & 0x03C0)+0x40;
        out[--n] = ((byte) ( 0x80 | ( d & 0x003F ) ));
        out[--n] = ((byte) ( 0x80 | ( ( d >> 6 ) & 0x000F )
                           | ( ( value[j-1] & 0x0003 ) << 4)));
        out[--n] = ((byte) ( 0x80 | ( ( value[j-1] >> 2) & 0x000F)
                           | ( ( w >> 2) & 0x0030 ) ));
        out[--n] = ((byte) ( 0xF0 | ( w >> 8) ));
        --j;
      }
      else {
        out[--n] = (byte) (0x80 | (d & 0x003F));
        out[--n] = (byte) (0x80 | ((d >> 6) & 0x003F));
        out [--n] = (byte) (0xE0 | (d >> 12));
      }
    }
    return out;
  }

}
