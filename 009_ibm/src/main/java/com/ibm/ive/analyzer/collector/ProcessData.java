/*
 * Decodes an 80-byte process record: a zero-terminated name in the first 64 bytes, then unsigned
 * 32-bit total time, run count and process id at 64, 68 and 72, and single-byte priority and state
 * at 76 and 77. getStateString maps the five state codes 12 to 16 to readable names.
 */
package com.ibm.ive.analyzer.collector;

public class ProcessData extends AnalyzerDataPacket {
    static private final int ProcessNameStringMaxSize = 64;
    static public final int Unknown_State = 12;
    static public final int Running_State = 13;
    static public final int Ready_State = 14;
    static public final int Suspended_State = 15;
    static public final int Dead_State = 16;

    public ProcessData() {
        super();
    }

    public ProcessData(byte[] buff) {
        super(buff);
    }

    public int fixedSize() {
        return 80;
    }

    public int getPriority() {
        return (getUint8(76));
    }

    public int getProcessId() {
        return (getUint32(72));
    }

    /**
     * Hex form of the id; an id of 255 gives "ff", and an id above the int range comes back
     * negative and prints as eight hex digits, such as "ffffffff" for -1.
     */
    public String getProcessIdString() {
        return (Integer.toHexString(getProcessId()));
    }

    public String getProcessName() {
        return (getString(0, ProcessNameStringMaxSize));
    }

    public int getState() {
        return (getUint8(77));
    }

    public String getStateString() {
        // Any state code outside 12 to 16 keeps this fallback text.
        String result = "Undefined state"; //$NON-NLS-1$

        switch (getState()) {
        case Unknown_State: {
            result = "Unknown"; //$NON-NLS-1$

            break;
        }

        case Running_State: {
            result = "Running"; //$NON-NLS-1$

            break;
        }

        case Ready_State: {
            result = "Ready"; //$NON-NLS-1$

            break;
        }

        case Suspended_State: {
            result = "Suspended"; //$NON-NLS-1$

            break;
        }

        case Dead_State: {
            result = "Dead"; //$NON-NLS-1$

            break;
        }

        default: {
            break;
        }
        }

        return (result);
    }

    public int getTimesRun() {
        return (getUint32(68));
    }

    public int getTotalTime() {
        return (getUint32(64));
    }
}
