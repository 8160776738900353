/*
 * Builds a 16-byte identifier from the current time with the UUID field layout: time in bytes 0 to
 * 7 with the version nibble, a clock sequence with the variant bit in bytes 8 and 9, and a node in
 * bytes 10 to 15 taken from a second clock reading instead of a hardware address. All fields are
 * computed in the constructor, and toString renders them as 36 uppercase hexadecimal characters in
 * 8-4-4-4-12 groups. The static clock sequence is the only state shared between instances.
 */
package com.ibm.ive.eccomm.server.framework.common;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class J9UUID
{
    /**
     * Starts all zero. The constructor's steps rely on this, since several of them OR bits into
     * bytes written earlier or not at all.
     */
    private byte[] bytes = new byte[16];
    /**
     * Shared by all instances and seeded from the low 16 bits of the start time. It is updated
     * while holding the class lock.
     */
    private static short ClockSequence = (short)(System.currentTimeMillis());

    /**
     * Order matters: calculateVersion must follow calculateTime, which assigns byte 6 outright,
     * and each construction sleeps about 200 ms because two clock readings are taken.
     */
    public J9UUID()
    {
        calculateTime();
        calculateVersion();
        calculateClockSequence();
        calculateReserved();
        calculateNode();
    }

    private void calculateClockSequence()
    {
        synchronized (J9UUID.class)
        {
        ClockSequence += 1;
        // After the mask the value stays in 0..63, e.g. a seed of 0x1234 becomes 0x1235, then
        // 0x35.
        ClockSequence &= 0x3f;
        // Because of the mask, the high byte contributed here is always 0, and byte 9 receives the
        // whole 6-bit value; byte 8 gets its 0x80 variant bit afterwards in calculateReserved.
        bytes[8] |= (byte)((ClockSequence >> 8) & 0xff);
        bytes[9] |= (byte)((ClockSequence >> 0) & 0xff);
        }
    }

    private void calculateNode()
    {
        // The node is the low 48 bits of a fresh millisecond reading, taken at least 100 ms after
        // the one used for the time field.
        long node = getCurrentTimeMillis() & 0xffffffffffffL;

        bytes[10] = (byte)((node >> 40) & 0xff);
        bytes[11] = (byte)((node >> 32) & 0xff);
        bytes[12] = (byte)((node >> 24) & 0xff);
        bytes[13] = (byte)((node >> 16) & 0xff);
        bytes[14] = (byte)((node >>  8) & 0xff);
        bytes[15] = (byte)((node >>  0) & 0xff);

        bytes[10] |= 0x80; // if it is not unique to computer
    }

    private void calculateReserved()
    {
        bytes[8] |= 0x80;
    }

    /**
     * Counts 100-nanosecond intervals since 15 October 1582. Both calendar values use the default
     * time zone, so the count is offset by that zone.
     */
    private void calculateTime()
    {
        long epoch = new GregorianCalendar(1970, Calendar.JANUARY, 1, 0, 0, 0).
                getTime().
                getTime();
        long gregorianStart = new GregorianCalendar(1582, Calendar.OCTOBER, 15, 0, 0, 0).
            getTime().
            getTime();

        // One millisecond equals 10000 intervals of 100 ns, so the multiplication converts the
        // elapsed milliseconds into UUID time units.
        long time = (getCurrentTimeMillis() - gregorianStart) * 10000L;

        // The time is stored with the low 32 bits first, then bits 32 to 47, then bits 48 to 63,
        // each group big-endian, matching the time-low, time-mid and time-high fields.
        bytes[0] = (byte)((time >> 24) & 0xff);
        bytes[1] = (byte)((time >> 16) & 0xff);
        bytes[2] = (byte)((time >>  8) & 0xff);
        bytes[3] = (byte)((time >>  0) & 0xff);
        bytes[4] = (byte)((time >> 40) & 0xff);
        bytes[5] = (byte)((time >> 32) & 0xff);
        bytes[6] = (byte)((time >> 56) & 0xff);
        bytes[7] = (byte)((time >> 48) & 0xff);
    }

    private void calculateVersion()
    {
        // Sets the version nibble to 1 in the high half of byte 6 on top of the time bits already
        // there.
        bytes[6] |= 0x10;
    }

    /**
     * The 100 ms sleep keeps successive readings in one thread apart. An interrupt cuts the sleep
     * short and is ignored.
     */
    private long getCurrentTimeMillis()
    {
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
        }
        return System.currentTimeMillis();
    }

    /**
     * Appends the high nibble and then the low nibble as uppercase hex. Masking with 0xf after the
     * shift handles negative bytes: byte 0xAB (-85) gives -6 & 0xf = 10 for 'A' and 11 for 'B'.
     */
    private void printHex(StringBuffer buffer,
                          byte value)
    {
        int[] digits = new int[2];

            // Extract four bits
        digits[0] = (value >> 4) & 0xf;
        digits[1] = (value >> 0) & 0xf;

            // Convert digit into HEX
        for (int count =0; count < digits.length; count++)
        {
          switch (digits[count])
          {
            case  0:{buffer.append('0'); break;}
            case  1:{buffer.append('1'); break;}
            case  2:{buffer.append('2'); break;}
            case  3:{buffer.append('3'); break;}
            case  4:{buffer.append('4'); break;}
            case  5:{buffer.append('5'); break;}
            case  6:{buffer.append('6'); break;}
            case  7:{buffer.append('7'); break;}
            case  8:{buffer.append('8'); break;}
            case  9:{buffer.append('9'); break;}
            case 10:{buffer.append('A'); break;}
            case 11:{buffer.append('B'); break;}
            case 12:{buffer.append('C'); break;}
            case 13:{buffer.append('D'); break;}
            case 14:{buffer.append('E'); break;}
            case 15:{buffer.append('F'); break;}
          }
        }
    }

    /**
     * Produces 32 hex digits plus 4 dashes, 36 characters in all, in byte order with no reordering
     * of the time fields.
     */
    public String toString()
    {
            // 00112233-4455-1667-8889-AABBCCDDEEFF
        StringBuffer buffer = new StringBuffer(40);

        printHex(buffer,bytes[ 0]);
        printHex(buffer,bytes[ 1]);
        printHex(buffer,bytes[ 2]);
        printHex(buffer,bytes[ 3]);
        buffer.append('-');
        printHex(buffer,bytes[ 4]);
        printHex(buffer,bytes[ 5]);
        buffer.append('-');
        printHex(buffer,bytes[ 6]);
        printHex(buffer,bytes[ 7]);
        buffer.append('-');
        printHex(buffer,bytes[ 8]);
        printHex(buffer,bytes[ 9]);
        buffer.append('-');
        printHex(buffer,bytes[10]);
        printHex(buffer,bytes[11]);
        printHex(buffer,bytes[12]);
        printHex(buffer,bytes[13]);
        printHex(buffer,bytes[14]);
        printHex(buffer,bytes[15]);

        return buffer.toString();
    }
}
