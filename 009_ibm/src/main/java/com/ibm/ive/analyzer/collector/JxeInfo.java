package com.ibm.ive.analyzer.collector;

import com.ibm.ive.analyzer.jxe.JxeAnalyzerInfo;

/**
 * This class encapsulates the data received from VM<br>
 * when a new module is processed.
 */
public class JxeInfo extends OrderedDataPacket {
    
    /** The number of bytes in each record */
    public static final int PACKET_BUFFER_SIZE = 128;

    /**
     * Width of the name field; a name that fills it exactly is treated as possibly truncated.
     */
    public static final int MAX_JXE_NAME_LENGTH = 64;

    /**
     * The module ID is read as a string of this length starting at offset 28.
     */
    public static final int JXE_MODULE_ID_LENGTH = 36;

    /**
     * Initialize the Jxe_Info record
     */
    public JxeInfo(byte[] buff) {
        super(buff);
    }

    /**
     * @see AnalyzerDataPacket#fixedSize()
     */
    public int fixedSize() {
        // Each record is a fixed 128 bytes; the field offsets read below all fall inside it.
        return PACKET_BUFFER_SIZE;
    }

    /**
     * Get the base address of this module
     */
    public int getBaseAddress() {
        // Offsets 0, 4, 8, 12, 16 and 20 hold consecutive 32-bit fields, so the fields must stay
        // in this order.
        return getUint32(0);
    }

    /**
     * Get the number of classes loaded from 
     * this module.
     */
    public int getClassCount() {
        return getUint32(20);
    }

    /**
     * Get the classloader
     */
    public int getClassLoader() {
        return getUint32(4);
    }

    /**
     * Get this modules flags
     */
    public int getFlags() {
        return getUint32(8);
    }

    /**
     * Get the number of bytes in this ROM.
     */
    public int getJxeLength() {
        return getUint32(16);
    }

    /**
     * Get the module name.
     */
    public String getJxeName() {
        // The name field starts at offset 64 and is 64 bytes long, filling the second half of the
        // 128-byte record.
        String name = getString(MAX_JXE_NAME_LENGTH, MAX_JXE_NAME_LENGTH);
        // With no name in the record, the name comes from a search by module ID, and falls back to
        // the raw ID when that finds nothing.
        if (name.length() == 0) {
            JxeAnalyzerInfo analyzerInfo = JxeAnalyzerInfo.search(getModuleId());
            return analyzerInfo == null ? getModuleId() : analyzerInfo.getJxeName();
        }
        // A name filling the whole field may have been truncated
        return name.length() == MAX_JXE_NAME_LENGTH ? name + "*.jxe" : name + ".jxe"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Returns the module ID.
     */
    public String getModuleId() {
        // Occupies bytes 28 to 63, ending exactly where the name field starts at 64.
        return getString(28, JXE_MODULE_ID_LENGTH);
    }

    /**
     * The number of references to this resource.
     */
    public int getReferenceCount() {
        return getUint32(12);
    }
    
    /**
     * @return The order flag
     * @see OrderedDataPacket#getOrderFlag()
     */
    public int getOrderFlag() {
        // A single byte at offset 24, between the class count and the module ID.
        return getUint8(24);
    }
    
    /**
     * Return the state of this JXE to be used for debugging
     * purposes.
     */
    public String toString() {
        // getJxeName() may search by module ID, so this can do more work than plain field reads.
        StringBuffer buffer = new StringBuffer(80);
        buffer.append("Jxe: ");
        buffer.append(Integer.toHexString(getBaseAddress()));
        buffer.append(" ClassLoader: ");
        buffer.append(Integer.toHexString(getClassLoader()));
        buffer.append(" ClassCount: ");
        buffer.append(getClassCount());
        buffer.append(" ROM size: ");
        buffer.append(getJxeLength());
        buffer.append(" flags: ");
        buffer.append(getFlags());
        buffer.append(" refCount: ");
        buffer.append(getReferenceCount());
        buffer.append(" Module ID: ");
        buffer.append(getModuleId());
        buffer.append(" Name: ");
        buffer.append(getJxeName());
        return buffer.toString();
    }
}
