/*
 * Converts between hex text, bytes and ints. Each byte becomes two uppercase hex digits, and ints
 * are packed into byte arrays least significant byte first. The hex parsers read the input two
 * characters at a time, so they expect an even-length string of hex digits.
 */
package com.ibm.ive.eccomm.server.framework.common;

/**
 * Title: Conversion
 * Description: Conversion Utilities
 */

public class Conversion {



    //******************************************************************************
    public Conversion() {
    }

    //******************************************************************************
    public static byte[] byteArrayFromHexString(String s) {
        String output = "";
        String temp1 = "";
        String temp2 = "";
        char ch = '0';

        int len = s.length();
        // An odd length throws StringIndexOutOfBoundsException at charAt(i + 1), and a non-hex
        // pair throws NumberFormatException.
        for (int i = 0; i < len; i += 2) {
            temp1 = "" + s.charAt(i) + "";
            temp2 = "" + s.charAt(i + 1) + "";

            // Each pair gives one value from 0 to 255, for example "4A" gives 74.
            ch = (char) (Integer.parseInt(temp1 + temp2, 16) & 0x000000ff);

            output = output + ch;
        }
        // one byte a character, as parsed
        byte[] bytes = new byte[output.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) output.charAt(i);
        }
        return (bytes);
    }

//******************************************************************************
    //******************************************************************************
    public static int bytesToInt(byte[] bb, int off, int len) {
        // Reads len bytes, from 1 to 4, least significant byte first. For example, {0x01, 0x02}
        // with len 2 gives 1 + 2*256 = 513.
        int value = ((bb[off]) & 0xff);
        if (len == 1) {
            return (value);
        }

        value += ((bb[off + 1]) & 0xff) * 0x100;
        if (len == 2) {
            return (value);
        }

        value += ((bb[off + 2]) & 0xff) * 0x10000;
        if (len == 3) {
            return (value);
        }

        // With len 4, a top byte of 0x80 or more wraps the result into a negative int.
        value += ((bb[off + 3]) & 0xff) * 0x10000 * 0x100;

        return (value);
    }

//******************************************************************************
    //******************************************************************************
    public static void intToBytes(int value, byte[] bb, int off, int len) {
        bb[off] = (byte) (value);
        if (len == 1) {
            return;
        }

        bb[off] = (byte) (value % 256);
        bb[off + 1] = (byte) (value >> 8);
        if (len == 2) {
            return;
        }

        // After this shift, the next two bytes come from bits 16 to 23 and 24 to 31. For example,
        // 0x12345678 is stored as 78 56 34 12.
        value >>= 16;
        bb[off + 2] = (byte) (value % 256);
        if (len == 3) {
            return;
        }

        bb[off + 3] = (byte) (value >> 8);
        return;
    }

    /**
     * Works like byteArrayFromHexString with the same even-length rule, but returns one char per
     * pair in the range 0 to 255.
     */
    public static String stringFromHexString(String s) {
        String output = "";
        String temp1 = "";
        String temp2 = "";
        char ch = '0';

        int len = s.length();
        for (int i = 0; i < len; i += 2) {
            temp1 = "" + s.charAt(i) + "";
            temp2 = "" + s.charAt(i + 1) + "";

            ch = (char) (Integer.parseInt(temp1 + temp2, 16) & 0x000000ff);

            output = output + ch;
        }
        return (output);
    }

public static String toHex(byte b) {
        String chars = "0123456789ABCDEF";

        int bb = b;
        // Maps a signed byte to 0 to 255, for example -1 becomes 255, which gives "FF".
        if (bb < 0 ) {bb = 256 + bb;}

        int num1 = bb / 16;
        int num2 = bb % 16;

        return chars.substring(num1, num1 + 1) + "" +
                chars.substring(num2, num2 + 1);
    }

    public static String toHex(char c) {
        // Only the low 8 bits of the char are kept, so any higher bits are lost.
        byte b = (byte) c;

        return toHex(b);
    }

    //******************************************************************************
    public static String toHex(int i) {
        // Produces eight digits, most significant first, for example 0x12345678 gives "12345678".
        byte byte4 = (byte) (i >> 24);
        i = i % 0x1000000;
        byte byte3 = (byte) (i >> 16);
        i = i % 0x10000;
        byte byte2 = (byte) (i >> 8);
        byte byte1 = (byte) (i % 0x100);

        return toHex(byte4) + toHex(byte3) + toHex(byte2) + toHex(byte1);
    }

//******************************************************************************
    //******************************************************************************
    public static String toHexString(byte[] buf) {
        return toHexString(buf, 0, buf.length);
    }

    public static String toHexString(byte[] buf, int off, int len) {
        String result = "";
        int ndx = off;

        for (int i = 0; i < len; i++) {
            // Appends two characters per byte, so len bytes give a string of 2*len characters.
            result = result + toHex(buf[ndx++]);
        }

        return result;
    }

    //******************************************************************************
    public static String toHexString(String str) {
        // Uses the platform default charset, so non-ASCII text may encode differently on different
        // systems.
        return toHexString(str.getBytes());
    }

    //******************************************************************************
    public static String toString(byte[] buf) {
        // Decodes with the platform default charset.
        return (new String(buf));
    }

    public static String toString(byte[] buf, int off, int len) {
        return (new String(buf, off, len));
    }



}
