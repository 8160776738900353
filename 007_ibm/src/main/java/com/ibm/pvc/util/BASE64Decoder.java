/*
 * Decodes standard BASE64 (A-Z, a-z, 0-9, '+', '/', '=' padding) into bytes through static
 * methods. The String overload delegates to the byte-array decode, which strips trailing padding,
 * unpacks each full four-digit group into three bytes via decodeDigit, then writes the partial
 * last group.
 */
package com.ibm.pvc.util;

public class BASE64Decoder {

    private static final byte equalSign = 61; // ==> =

    private BASE64Decoder() {
        super();    
    }

    
    /**
     * 
     * Converts the BASE64 String into a byte array.
     * 
     * @param src		bytes of the BASE64 encoded String
     * @return			byte array of the decoded String
     */
    public static byte [] decode(byte [] src) {
        int length = src.length;
        int padNums = 0;
        int idx;
        
        // skip the trailing '=' padding characters
        for (idx =  length - 1; idx >= 0 && src[idx ] == equalSign; idx --)
        {}
        // Counts trailing '=' characters; idx is left on the last data digit.
        padNums = length - 1 - idx;

        // Six bits per digit, less one byte per pad: "TWE=" gives 4*6/8 - 1 = 2 bytes.
        byte [] line = new byte [ length * 6 / 8 - padNums ];

        int dstidx = 0;
        int charidx = 0;
        // Excludes the partial group: for "TWE=", idx is 2, so (2+1)/4 = 0 full groups.
        int charEnd = (idx + 1) / 4;

        for (charidx = 0; charidx < charEnd; charidx++, dstidx +=3)
        {
            int word = 0;

            for (int it = 0; it < 4; it++)
            {
                int decoded = decodeDigit(src[charidx * 4 + it]);
                word = word << 6 | decoded;
            }

            // Writes the 24-bit word high byte first.
            for (int it = dstidx + 2; it >= dstidx; it --)
            {
                line[it] = (byte) (word & 0xff);
                word = word >>> 8;
            }
        }

        // With no padding nothing is left; three leftover digits give two bytes, two give one.
        switch (padNums)
        {
            case 1:
                int buffer = 0;
                for (int it = 0; it < 3; it++)
                {
                    int decoded = decodeDigit(src[charidx * 4 + it]);
                    buffer = buffer << 6 | decoded;
                }

                // Pads 18 bits to 24, then drops the low zero byte.
                buffer = buffer << 6;
                buffer = buffer >>> 8;

                for (int it = dstidx + 1; it >= dstidx; it --)
                {
                    line[it] = (byte) (buffer & 0xff);
                    buffer = buffer >>> 8;
                }
                break;

            case 2:
                buffer = 0;
                for (int it = 0; it < 2; it++)
                {
                    int decoded = decodeDigit(src[charidx * 4 + it]);
                    buffer = buffer << 6 | decoded;
                }

                // Pads 12 bits to 24, then drops the low two bytes.
                buffer = buffer << 6 << 6;
                buffer = buffer >>> 8 >>> 8;

                line[dstidx] = (byte) (buffer & 0xff);
                break;
        }

        return line;
    }


    private static int decodeDigit (byte c0)
    {
        // A negative byte widens above 0xFF and, like whitespace or any non-alphabet character,
        // reaches the exception.
        char c = (char) c0;
        if (c <= 'Z' && c >= 'A')
            return c - 'A';
        if (c <= 'z' && c >= 'a')
            return c - 'a' + 26;
        if (c <= '9' && c >= '0')
            return c - '0' + 52;

        switch (c)
        {
            case '+':
                return 62;
            case '/':
                return 63;
        }

        throw new IllegalArgumentException("Invalid input");
    }


    /**
     * 
     * Converts the BASE64 String into a byte array
     * 
     * @param src			a String that is BASE64 encoded
     * @return				a byte array of the decoded String
     */
    public static byte [] decode(String src) 
    {
        // Uses the platform default charset.
        byte [] bytes = src.getBytes();

        return decode(bytes);
    }
}
