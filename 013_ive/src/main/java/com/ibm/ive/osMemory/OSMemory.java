package com.ibm.ive.osMemory;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Memory that is visible to the operating system.  This is used
 * by I/O operations which require the memory to be used to have a
 * stable physical address for the duration of an I/O operation.
 */

public class OSMemory {


/**
 * A pointer to an address in memory.
 */

private long pointer;


/**
 * The size, in bytes, of the block of memory.
 */

private int size;


/**
 * Whether or not this object owns this memory.
 */

private boolean allocated;


/**
 * The OSMemory this object is a portion of, if any. Holding it keeps
 * that memory reachable, and so not finalized, while this object is in use.
 */

private OSMemory parent;


/**
 * Enable/disable OSMemory logging
 */

private static boolean logging;


/**
 * Name of file for logging
 */
 
private static String logFileName; 


static {
    // The native library must load first in this initializer, because the logging setup and the
    // int-size check both call native methods. With no version property set, the library name is
    // "iveosm13", which the platform maps to its own file name.
    System.loadLibrary ( "iveosm" + 
        System.getProperty("com.ibm.oti.vm.library.version","13") ) ;
    // This runs during class initialization. The instances that setLogging and setLogFileName
    // create do not re-enter this initializer, because the JVM treats a recursive initialization
    // request from the same thread as already in progress.
    setLoggingBasedOnProperty() ;
    // The native side exchanges Java ints as native ints. Throwing an Error here makes class
    // initialization fail, and any later use of the class then gets NoClassDefFoundError.
    if (4 != intSize()) {
        throw new java.lang.LinkageError("Native library and Java code use different int sizes");
    }
}

/**
 * Used only to force class initialization, and with it the native library load, from the static
 * logging setters.
 */
private OSMemory () {
    ;
}

/**
 * Instantiate memory which contains a copy of the given
 * byte array.
 *
 * @param   array   array of bytes which are to be copied into OSMemory
 *
 * @exception IllegalArgumentException  if array is null or 0 length.
 * @exception OutOfMemoryError          if memory could not be allocated.
 */

public OSMemory (byte[] array) {
    // Unlike the size constructor, which accepts 0, this constructor rejects an empty array.
    if (array == null)
        throw new IllegalArgumentException();
    if (array.length == 0)
        throw new IllegalArgumentException();
    pointer = nativeMalloc(array.length);
    // A zero address from nativeMalloc is treated as allocation failure.
    if (0L == pointer) 
	throw new OutOfMemoryError("Unable to allocate " + 
         array.length + " bytes.");
    size = array.length;
    allocated = true;
    // This copy must come after size is set, because putBytes checks bounds against size; with
    // size still 0, every non-empty copy would be rejected.
    putBytes(array);
}

/**
 * Instantiate memory of the given size.
 *
 * @param   sizeIn  Size (in bytes) of the memory to instantiate.
 *
 * @exception IllegalArgumentException  if size is negative.
 * @exception OutOfMemoryError          if memory could not be allocated.
 */

public OSMemory (int sizeIn) {
    // Zero is accepted here. Whether this throws OutOfMemoryError depends only on nativeMalloc
    // returning 0.
    if (sizeIn < 0) 
        throw new IllegalArgumentException();
    pointer = nativeMalloc(sizeIn);
    if (0L == pointer)
	throw new OutOfMemoryError("Unable to allocate " + sizeIn + " bytes.");
    size = sizeIn;
    allocated = true;
}

/**
 * Instantiate an object which represents the memory at the given
 * psuedo-address and size.
 *
 * @param   pointerIn   psuedo-address of the memory to represent.
 * @param   sizeIn      size (in bytes) of the memory represented.
 *
 * @exception IllegalArgumentException if size is negative.
 *
 */

public OSMemory (long pointerIn, int sizeIn) {
    // This object never owns the memory, so free() never releases it. The address is not checked;
    // if it is 0, every accessor throws.
    if (sizeIn < 0)
        throw new IllegalArgumentException();
    pointer = pointerIn;
    size	 = sizeIn;
    allocated = false;
}

/**
 * Instantiate an object which represents memory which is 
 * a portion of the memory represented by the given OSMemory.
 *
 * @param   pointerIn   OSMemory from which memory is being subdivided.
 * @param   offsetIn    byte offset at which subdivided memory starts.
 * @param   sizeIn      size (in bytes) of the subdivided memory.  
 *
 * @exception IllegalArgumentException if the pointer is NULL.
 * @exception IllegalArgumentException if the offset is negative.
 * @exception IllegalArgumentException if the size is negative.
 * @exception IllegalArgumentException if the offset plus size is greater
 *                                     than the size of the OSMemory from
 *                                     which this memory is subdivided.
 */

public OSMemory (OSMemory pointerIn, int offsetIn, int sizeIn) {
    // The view copies the parent's address when it is built and never owns it, so free() on the
    // view does nothing.
    if (pointerIn.isNull())
        throw new IllegalArgumentException();
    if (offsetIn < 0)
        throw new IllegalArgumentException();
    if (sizeIn < 0)
        throw new IllegalArgumentException();
    // This is written as two tests so that offset + size cannot overflow int. For a 10-byte
    // parent, offset 4 allows sizes 0 to 6, and offset 11 is rejected.
    if (offsetIn > pointerIn.size || sizeIn > pointerIn.size - offsetIn)
        throw new IllegalArgumentException();
    pointer = pointerIn.pointer + offsetIn;
    size = sizeIn;
    allocated = false;
    parent = pointerIn;
}

/**
 * Finalize operation.  
 */

protected void finalize() {
    // Only memory this object owns is released; views and wrapped addresses are left alone.
    free();
}


/**
 * Free the OSMemory represented by the object.
 * If this OSMemory object does not own that memory just
 * return.
 */

public synchronized void free() {
    // Views and wrapped addresses return here.
    if (! allocated) return;
    if (isNull()) return;

    // The method is synchronized and clears allocated before the native free. An explicit free
    // racing with finalization, or a second call, therefore releases the block only once.
    allocated = false;
    nativeFree(pointer);
    // A zero pointer makes isNull true, so every accessor throws IllegalArgumentException after
    // the block is freed.
    pointer = size = 0;
}


/**
 * Extract the byte at the given offest.
 * 
 * @param   offset  offset of byte to extract.
 *
 * @return  byte at the given offset from the beginning of the OSMemory.
 *
 * @exception IllegalArgumentException if 
 *                  - the pointer is NULL.
 *                  - the offset is negative.
 *                  - the offset is too large.
 *
 */

public byte getByte(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    // Valid offsets run from 0 to size - 1. When size is 0, every offset is rejected.
    if (offset > size - 1) throw new IllegalArgumentException();
    return nativeGetByte(pointer, offset);
}


/**
 * Extract bytes from the memory represented.
 *
 * @return  array of all bytes represented in the OSMemory.
 *
 * @exception IllegalArgumentException  if the pointer is NULL.
 */

public byte[] getBytes() {
    // A null pointer throws through the two-argument form.
    return getBytes(0, size);
}


/**
 * Extract bytes at a given offset with a given size.
 *
 * @param   offset  offset of bytes to extract.
 * @param   lengthIn    size (in bytes) of extracted bytes.
 *
 * @return  byte array representing memory starting at offset of length lengthIn.
 * @exception IllegalArgumentException  if 
 *                  - the pointer is NULL.
 *                  - the offset is negative.
 *                  - the length is negative.
 *                  - the offset+length is greater than the size of this memory.
 */

public byte[] getBytes(int offset, int lengthIn) {
    byte[] answer;
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (lengthIn < 0) throw new IllegalArgumentException();
    // Two tests are used so that offset + lengthIn cannot overflow int. For size 10, offset 4
    // allows lengths 0 to 6, and offset 10 allows only length 0.
    if (offset > size || lengthIn > size - offset) throw new IllegalArgumentException();
    answer = new byte[lengthIn];
    nativeMemcpy0(answer, pointer + offset, lengthIn);
    return answer;
}


/**
 * Return an InputStream for the memory referenced by
 * this.
 * 
 * @return   InputStream for OSMemory.
 *
 * @exception IllegalArgumentException  if the pointer is NULL.
 */

public InputStream getInputStream() {
    if (isNull()) throw new IllegalArgumentException();
    // The stream reads through this object's accessors and checks bounds against getSize on every
    // call.
    return new OSMemoryInputStream(this);
}


/**
 * Extract int from memory at the given offset.
 *
 * @param   offset  offset from beginning of memory of the int to extract.
 *
 * @return  int at the given offset.
 */

public int getInt(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    // The last valid start is size - 4, so a 10-byte block accepts offsets 0 to 6.
    if (offset > size - 4) throw new IllegalArgumentException();
    return nativeGetInt(pointer, offset);
}


/**
 * Extract big-endian int from memory at the given offset.
 *
 * @param   offset  offset of the int to extract.
 *
 * @return  int (in big-endian format) at the given offset.
 */

public int getIntBE(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 4) throw new IllegalArgumentException();
    return nativeGetIntBE(pointer, offset);
}


/**
 * Return the smaller of two integers.
 *
 * @param   a   first integer for comparison.
 * @param   b   second integer for comparison.
 *
 * @return  smaller of a and b.
 */

static int min(int a, int b) {
    return a < b ? a : b;
}

/**
 * Return the larger of two integers.
 *
 * @param   a   first integer for comparison.
 * @param   b   second integer for comparison.
 *
 * @return  larger of a and b.
 */

static int max(int a, int b) {
    return a > b ? a : b;
}

/**
 * Returns the name of the file for logging
 *
 * @return  name of the file currently being used for logging.
 */

public static String getLogFileName(){
	return logFileName;
}

/**
 * Returns true if logging is enabled.
 *
 * @return  true if logging is enabled.
 */

public static boolean getLogging(){
	return logging;
}

/**
 * Extract long from memory at the given offset.
 *
 * @param   offset  offset of the long to extract.
 *
 * @return  long at the given offset.
 */

public long getLong(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    // The last valid start is size - 8, so a block shorter than 8 bytes rejects every offset.
    if (offset > size - 8) throw new IllegalArgumentException();
    return nativeGetLong(pointer, offset);
}


/**
 * Extract big-endian long from memory at the given offset.
 *
 * @param   offset  offset of the long to extract.
 *
 * @return  long (in big-endian format) at the given offset.
 */

public long getLongBE(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 8) throw new IllegalArgumentException();
    return nativeGetLongBE(pointer, offset);
}


/**
 * Return an OutputStream for the memory referenced by
 * this.
 * 
 * @return   OutputStream for OSMemory.
 *
 * @exception IllegalArgumentException  if the pointer is NULL.
 */

public OutputStream getOutputStream() {
    if (isNull()) throw new IllegalArgumentException();
    return new OSMemoryOutputStream(this);
}


/**
 * Return the address of the beginning of the mmeory represented.
 *
 * @return  address of the memory represented.
 */

public long getPointer() {
    // Returns 0 after free() on an owning object.
    return pointer;
}


/**
 * Extract a short at the given offset.
 *
 * @param   offset  offset of the short to extract.
 *
 * @return  short at the given offset.
 */

public short getShort(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    // The last valid start is size - 2.
    if (offset > size - 2) throw new IllegalArgumentException();
    return nativeGetShort(pointer, offset);
}


/**
 * Extract a big-endian short at the given offset.
 *
 * @param   offset  offset of the short to extract.
 *
 * @return  short (in big-endian format) at the given offset.
 */

public short getShortBE(int offset) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 2) throw new IllegalArgumentException();
    return nativeGetShortBE(pointer, offset);
}


/**
 * Return the size of memory represented in bytes.
 *
 * @return   size (in bytes) of memory represented.
 */

public int getSize() {
    return size;
}

/**
 * Return the size of an int (32-bits).
 *
 * @return  size (in bytes) of an int.
 */

public static native int intSize();


/**
 * Return whether or not native architecture operates
 * in network byte-order. 
 * On network byte-order hardware, most significant bytes
 * have lowest addresses.
 *
 * @return  <code>true</code> if the hardware is network byte-order; <code>false</code>
 *          if most significant bytes have the highest addresses.
 */

public static native boolean isBigEndian();


/**
 * Return whether or not logging is supported by the native code.
 
 * @return  <code>true</code> if logging is supported by the native code; <code>false</code>
 *          if logging is not supported by the native code
 */
 
public static native boolean isLoggingAvailable();

/**
 * Return whether or not the psuedo-address of the represented
 * memory is NULL.
 * 
 * @return  <code>true</code> if the psuedo-address is 0; <code>false</code> if the
 *              psuedo-address is non-zero.
 */

public boolean isNull() {
    // Zero is the only null address. It is also the value free() leaves behind, here or in the
    // memory this object is a portion of.
    if (pointer == (long)0 || (parent != null && parent.isNull()))
        return true;
    else
        return false;
}


private native void nativeFree(long pointer);

private native byte nativeGetByte(long pointer, int offset);

private native int nativeGetInt(long pointer, int offset);

private native int nativeGetIntBE(long pointer, int offset);

private native long nativeGetLong(long pointer, int offset);

private native long nativeGetLongBE(long pointer, int offset);

private native short nativeGetShort(long pointer, int offset);

private native short nativeGetShortBE(long pointer, int offset);

private static native long nativeMalloc(int size);

/**
 * nativeMemcpy0 copies from native memory into the array, and nativeMemcpy1 copies the other way.
 * Callers check bounds on both sides first.
 */
private native void nativeMemcpy0(byte[] destination,
                                 long source, int length);

private native void nativeMemcpy1(long destination,
                                 byte[] source, int length);
								 
private static native void nativeSetLogFileName(String fileName);  

private static native void nativeSetLogging(boolean logging); 

private native void nativePutByte(long pointer, int offset, byte value);

private native void nativePutInt(long pointer, int offset, int value);

private native void nativePutIntBE(long pointer, int offset, int value);

private native void nativePutLong(long pointer, int offset, long value);

private native void nativePutLongBE(long pointer, int offset, long value);

private native void nativePutShort(long pointer, int offset, short value);

private native void nativePutShortBE(long pointer, int offset, short value);


/**
 * Put byte at the given offset.
 *
 * @param   offset  offset at which to put byte.
 * @param   value   value of byte to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putByte(int offset, byte value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 1) throw new IllegalArgumentException();
    nativePutByte(pointer, offset, value);
}


/**
 * Put byte array at the beginning of the memory represented.
 *
 * @param   bytes   value bytes to be put at the beginning of the memory 
 *                  represented.
 *
 * @see     putBytes(byte[], int, int)
 */

public void putBytes(byte[] bytes) {
    putBytes(bytes, 0);
}


/**
 * Put byte array at offset in the memory represented.
 *
 * @param   bytes   value bytes to be put at the given offset in the memory 
 *                  represented.
 * @param   offset  offset in memory at which to begin placing bytes.
 *
 * @see     putBytes(byte[], int, int)
 */

public void putBytes(byte[] bytes, int offset) {
    // A null array throws NullPointerException here, from bytes.length, rather than
    // IllegalArgumentException.
    putBytes(bytes, offset, bytes.length);
}


/**
 * Put length bytes at offset in the memory represented.
 *
 * @param   bytes   value bytes to be put in given offset and length of the 
 *                  memory represented.
 * @param   offset  offset in memory of begin placing bytes.
 * @param   lengthIn    length of bytes to be copied into memory.
 * 
 *
 * @exception IllegalArgumentException  if 
 *                  - the pointer is NULL.
 *                  - the offset is negative.
 *                  - the offset+length is greater than the size of this memory.
 */

public void putBytes(byte[] bytes, int offset, int lengthIn) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    // Unlike getBytes, the length is also checked against the source array, so the copy never
    // reads past its end. The offset test avoids int overflow in the same way as getBytes.
    if (lengthIn < 0 || lengthIn > bytes.length) throw new IllegalArgumentException();
    if (offset > size || lengthIn > size - offset) throw new IllegalArgumentException();
    nativeMemcpy1(pointer + offset, bytes, lengthIn);
}


/**
 * Put int at the given offset.
 *
 * @param   offset  offset at which to put int.
 * @param   value   value of int to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putInt(int offset, int value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 4) throw new IllegalArgumentException();
    nativePutInt(pointer, offset, value);
}


/**
 * Put big-endian int at the given offset.
 *
 * @param   offset  offset at which to put int.
 * @param   value   value of int to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putIntBE(int offset, int value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 4) throw new IllegalArgumentException();
    nativePutIntBE(pointer, offset, value);
}


/**
 * Put long at the given offset.
 *
 * @param   offset  offset at which to put long.
 * @param   value   value of long to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putLong(int offset, long value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 8) throw new IllegalArgumentException();
    nativePutLong(pointer, offset, value);
}


/**
 * Put big-endian long at the given offset.
 *
 * @param   offset  offset at which to put long.
 * @param   value   value of long to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putLongBE(int offset, long value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 8) throw new IllegalArgumentException();
    nativePutLongBE(pointer, offset, value);
}


/**
 * Put short at the given offset.
 *
 * @param   offset  offset at which to put short.
 * @param   value   value of short to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putShort(int offset, short value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 2) throw new IllegalArgumentException();
    nativePutShort(pointer, offset, value);
}


/**
 * Put big-endian short at the given offset.
 *
 * @param   offset  offset at which to put short.
 * @param   value   value of short to place at offset.
 *
 * @exception IllegalArgumentException if 
 *                  - pointer is NULL,
 *                  - the offset is negative,
 *                  - the offset is too large.
 */

public void putShortBE(int offset, short value) {
    if (isNull()) throw new IllegalArgumentException();
    if (offset < 0) throw new IllegalArgumentException();
    if (offset > size - 2) throw new IllegalArgumentException();
    nativePutShortBE(pointer, offset, value);
}


/**
 * Set the Log filename that is to be used for logging 
 */

public static void setLogFileName(String fileName) {
	logFileName = fileName ;
	// Creating an instance forces class initialization, which loads the native library before the
	// native setter runs. The instance is then discarded.
	OSMemory dummyUse = new OSMemory();  //to trigger loading native library
	nativeSetLogFileName ( fileName );
}

/**
 * Enable or disable OSMemory logging
 *
 * @param   newSetting of boolean logging 
 *
 */

public static   void setLogging(boolean newSetting) {
	logging = newSetting;
	// Forces class initialization, as in setLogFileName, so the native library is loaded before
	// nativeSetLogging.
	OSMemory dummyUse = new OSMemory();  //to trigger loading native library
	nativeSetLogging (newSetting) ;
}


/**
 * This method is done to ensure that on startup we get our 
 * logging level right
 */

private static void setLoggingBasedOnProperty () {
    // Without the OSMemory.logFile property, logging is off but the default file name is still
    // passed to native code. Setting the property turns logging on with that file.
    String fileName = System.getProperty("OSMemory.logFile");
    if ( fileName == null) {
    	setLogging(false) ;
    	setLogFileName ("iveosm10.log") ;
    } else {
    	setLogging(true) ;
    	setLogFileName (fileName) ;
    }
}


/**
 * Description of this object.
 *
 * @return  string containing class-name, address and size of this object.
 */

public String toString() {
    String answer;
    String prefix;

    answer = getClass().getName();
    // Keeps only the simple class name, so a subclass prints its own name.
    answer = answer.substring(answer.lastIndexOf(".") + 1);

    // The address is padded to at least 8 hex digits: a pointer of 0x1a2b with size 16 prints
    // OSMemory(0x00001a2b,16). Longer addresses print in full.
    prefix = Long.toHexString(pointer);
    while (prefix.length() < 8) prefix = "0" + prefix;

    return answer + "(0x" + prefix + "," + size + ")";
}

}
