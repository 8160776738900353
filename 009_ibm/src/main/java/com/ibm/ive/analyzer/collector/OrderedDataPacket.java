package com.ibm.ive.analyzer.collector;

/**
 * These packets have an order to them.
 */
public abstract class OrderedDataPacket extends AnalyzerDataPacket {
    /** Designates the first record. */
    public final static int FIRST_RECORD = 1;
    
    /** Designates a record between the first and the last. */
    public final static int MIDDLE_RECORD = 2;
    
    /** Designates the last record. */
    public final static int LAST_RECORD = 3;
    
    /**
     * Constructor for OrderedDataPacket
     */
    public OrderedDataPacket(byte[] buff) {
        // Subclasses decide where the order flag lives by implementing getOrderFlag().
        super(buff);
    }

    /**
     * Appends a label for the position of this record in its set.
     */
    protected void appendOrder(StringBuffer buffer) {
        // Any flag other than first or last is labelled Middle, including values outside 1 to 3.
        if (isFirstRecord()) 
            buffer.append("\t(First)");
        else if (isLastRecord())
            buffer.append("\t(Last)");
        else
            buffer.append("\t(Middle)");
    }
    /**
     * @return The order flag
     */
    public abstract int getOrderFlag();
    
    /**
     * @return true if this is the first record sent in the set 
     */
    public boolean isFirstRecord() {
        // Compares against FIRST_RECORD only; a one-record set would need that record flagged
        // first to be seen as the start.
        if (getOrderFlag() == FIRST_RECORD)
            return true;
        return false;
    }
    
    /**
     * @return true if this is the last record sent in the set 
     */
    public boolean isLastRecord() {
        if (getOrderFlag() == LAST_RECORD)
            return true;
        return false;
    }
}
