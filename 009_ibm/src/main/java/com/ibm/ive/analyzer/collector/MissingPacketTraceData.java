/*
 * Reads and writes a fixed 24-byte trace record, placed at the object's base offset, that holds an
 * event code, two packet numbers and a start and end time. Each accessor maps to one field through
 * the inherited converter, so byte order follows whichever NumericConverter was set. The fields
 * are the event code at 0, the packets at 4 and 6, start seconds and nanoseconds at 8 and 12, and
 * the end time at 16 and 20.
 */
package com.ibm.ive.analyzer.collector;

public class MissingPacketTraceData extends BasicTraceEvent {
    /**
     * Sets the converter before writing the event code so that 99 is stored in that converter's
     * byte order.
     */
    public MissingPacketTraceData(NumericConverter converter) {
        setConverter(converter);
        setEvent(99);
    }

    /**
     * Wraps an existing buffer; fields are read relative to the current offset, so set the offset
     * before reading a record that does not start at byte 0.
     */
    public MissingPacketTraceData(NumericConverter converter, byte[] buff) {
        super(buff);

        setConverter(converter);
    }

    public int fixedSize() {
        return staticFixedSize();
    }

    public int getEndNanoseconds() {
        return getUint32(20);
    }

    public int getEndSeconds() {
        return getUint32(16);
    }

    public AnalyzerTime getEndTime() {
        // The time object is handed this same buffer and positioned at the record's offset plus
        // 16, where the end seconds and nanoseconds sit.
        AnalyzerTime result = new AnalyzerTime(getBuffer());

        result.setOffset(getOffset() + 16);

        return result;
    }

    public int getEvent() {
        return getUint16(0);
    }

    public int getJxeBaseAddress() {
        return 0;
    }

    public int getPacket1() {
        return getUint16(4);
    }

    public int getPacket2() {
        return getUint16(6);
    }

    public int getProgramCounter() {
        return 0;
    }

    public int getStartNanoseconds() {
        return getUint32(12);
    }

    public int getStartSeconds() {
        return getUint32(8);
    }

    public AnalyzerTime getStartTime() {
        AnalyzerTime result = new AnalyzerTime(getBuffer());

        result.setOffset(getOffset() + 8);

        return result;
    }

    public void setEndNanoseconds(int nanos) {
        setUint32(20, nanos);
    }

    public void setEndSeconds(int seconds) {
        setUint32(16, seconds);
    }

    public void setEvent(int event) {
        setUint16(0, event);
    }

    public void setPacket1(int packet) {
        setUint16(4, packet);
    }

    public void setPacket2(int packet) {
        setUint16(6, packet);
    }

    public void setStartNanoseconds(int nanos) {
        setUint32(12, nanos);
    }

    public void setStartSeconds(int seconds) {
        setUint32(8, seconds);
    }

    public static int staticFixedSize() {
        return 24;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("\tTrace data: "); //$NON-NLS-1$
        buffer.append(getEventName());
        buffer.append(" "); //$NON-NLS-1$
        buffer.append(getEvent());
        buffer.append("\tpacket1: "); //$NON-NLS-1$
        buffer.append(getPacket1());
        buffer.append("\tpacket2: "); //$NON-NLS-1$
        buffer.append(getPacket2());
        buffer.append("\tstart: "); //$NON-NLS-1$
        buffer.append(getStartTime());

        buffer.append("\tend: "); //$NON-NLS-1$
        buffer.append(getEndTime());

        return (buffer.toString());
    }
}
