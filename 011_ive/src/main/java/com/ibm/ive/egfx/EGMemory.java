/*
 * Runs a small object heap inside one OSMemory byte buffer, where an oop is a byte offset into
 * that buffer. Each object has a header word holding a class id with the low bit set for byte
 * objects, a size word at oop+4 counting bytes for byte objects and words otherwise, and a body
 * from oop+8. instantiate allocates at top and grows the buffer by copying, while the fetch and
 * store methods check bounds against the size word or hand the cached pointer, length and top to
 * native primitives. Small integers are stored shifted left with the low bit set.
 */
package com.ibm.ive.egfx;

import com.ibm.ive.osMemory.OSMemory;

public class EGMemory {
 static 
 {
  Display.loadNatives();
 }

 private static int defaultSize;
 protected OSMemory memory;
 protected int top;
 protected boolean isImage;
 protected int pointer;
 protected int length;



 static {
  int size = 1024;
  defaultSize = size;
 }


 public EGMemory() {
  memory = null;
  top = 0;
  isImage = false;
  pointer = 0;
  length = 0;
 }

 public EGMemory(byte buffer[])
 {
  this();
  setMemory(new OSMemory(buffer));
 }


 public EGMemory(int size)
 {
  this();
  setMemory(new OSMemory(size));
 }


 public EGMemory(OSMemory osMemory)
 {
  this();
  setMemory(osMemory);
 }

 public int fetchByte(int oop, int index)
  throws IndexOutOfBoundsException
  {
  try {
   return primFetchByte(getPointer(), getLength(), getTop(), oop, index);
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("fetchByte::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ")");
  }
 }

public byte[] fetchBytes(int oop, int index, int count)
	throws IndexOutOfBoundsException {
	if ((index < 0) || (count < 0)) {
		throw new IndexOutOfBoundsException(
			"fetchBytes::EGMemory : ("
				+ getMemory()
				+ ", "
				+ oop
				+ ", "
				+ index
				+ ", "
				+ count
				+ ")");
	}
	boolean isBytes = isBytes(oop);
	int size = getWord(oop + 4);
	// Body rounded up to whole words plus the 8-byte header, e.g. a 5-byte object takes 2*4+8 = 16
	// bytes.
	int allocationSize = (isBytes ? ((size + 3) / 4) : size) * 4 + 8;
	// Byte objects are limited to their declared size, so index 3 with count 2 passes for size 5
	// because the last byte read is 4; pointer objects may be read byte-wise anywhere in their
	// word area.
	if (isBytes
		? ((index >= size) || ((index + count - 1) >= size))
		: ((index + 8 >= allocationSize) || ((index + count - 1) >= allocationSize))) {
		throw new IndexOutOfBoundsException(
			"fetchBytes::EGMemory : ("
				+ getMemory()
				+ ", "
				+ oop
				+ ", "
				+ index
				+ ", "
				+ count
				+ ")");
	}
	byte b[] = getBytes(oop + 8 + index, count);
	return b;
}
				
 public char fetchChar(int oop, int index)
  throws IndexOutOfBoundsException
  {
  try {
   char c=0;
   int b;
   b = primFetchByte(getPointer(), getLength(), getTop(), oop, index);
   // Little-endian: index holds the low byte and index+1 the high byte, so bytes 0x41, 0x00 give
   // 'A'.
   c += (b & 0xff);
   b = primFetchByte(getPointer(), getLength(), getTop(), oop, index+1);
   c += (b & 0xff)<<8;
   return c;
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("fetchChar::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ")");
  }
 }

 public int fetchInteger(int oop, int index)
  throws IndexOutOfBoundsException, ArithmeticException
  {
  try {
   return primFetchInteger(getPointer(), getLength(), getTop(), oop, index);
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("fetchInteger::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ")");
  } catch (ArithmeticException ex) {
   throw new ArithmeticException("Invalid small integer value.");
  }
 }

 public int fetchOop(int oop, int index)
  throws IndexOutOfBoundsException
  {
  try {
   return primFetchOop(getPointer(), getLength(), getTop(), oop, index);
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("fetchOop::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ")");
  }
 }

 public int getByteLength(int oop)
 {
  int size = getWord(oop+4);
  if (!isBytes(oop)) size = size * 4;
  return size;
 }

 public byte[] getBytes(int index, int count)
 {
  return memory.getBytes(index,count);
 }

 public int getClassId(int oop)
 {
  return getWord(oop) & (~1);
 }

 public int getLength()
 {
  return length;
 }

 public OSMemory getMemory()
 {
  // Creates a 1024-byte buffer on first use when none is set; the cached pointer and length are
  // only refreshed through setMemory.
  if (memory == null)
   memory = new OSMemory(new byte[defaultSize]);
  return memory;
 }
 
 protected int getPointer()
 {
  return pointer;
 }

 public int getTop()
 {
  return top;
 }

 public int getWord(int oop)
 {
  try {
   return primGetWord(getPointer(), getLength(), getTop(), oop);
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("getWord::EGMemory : (" + getMemory() + ", " + oop + ")");
  }
 }

 public int getWordLength(int oop)
 {
  int size = getWord(oop+4);
  // Rounds the byte count up to whole words, e.g. 5 becomes 2; for pointer objects the word
  // count is returned as is.
  if (isBytes(oop)) size = (size+3)/4;
  return size;
 }

 public int instantiate(int classIndex, boolean isBytes, int size)
 {
  int length = getLength();
  int allocationSize = (isBytes ? ((size+3)/4) : size) * 4 + 8;
  // Example: top 100, length 112 and a 5-byte object needing 16 bytes gives 116 > 112, so a
  // 144-byte buffer (length plus twice the request) is made and the first 100 bytes copied.
  // Existing oops stay valid because they are offsets and every object keeps its position.
  if ((getTop()+allocationSize) > length) {
   byte buffer[] = new byte[length+(allocationSize*2)];
   System.arraycopy(getMemory().getBytes(), 0, buffer, 0, getTop());
   setMemory(new OSMemory(buffer));
  }
  int pos = getTop();
  setTop(getTop()+allocationSize);
  // Header word: class id with the low bit set for byte objects.
  int ofh = (isBytes ? 1 : 0);
  putWord(pos, classIndex | ofh);
  putWord(pos+4, size); // size
  return pos;
 }

 public int integerObject(int value)
 {
  // Tags by shifting left and setting the low bit, e.g. 5 becomes 11; integerValue shifts back
  // arithmetically, so -3 tags to -5 and returns to -3.
  return value << 1 | 0x1;
 }

 public int integerValue(int value)
 {
  return value >> 1;
 }

 public boolean isBytes(int oop)
 {
	  if ((getWord(oop) & 1) == 1) {
   return true;
  } else {
   return false;
  }
 }

 public boolean isIntegerObject(int value)
 {
  if ((value & 0x1) == 1) {
   return true;
  } else {
   return false;
  }
 }

 public boolean isIntegerValue(int value)
 {
  // Only values that survive the one-bit tag shift fit, that is -2^30 through 2^30-1.
  if ((-1073741824 <= value) && (value <= 1073741823)) {
   return true;
  } else {
   return false;
  }
 }

 public boolean isPointers(int oop)
 {
	  if ((getWord(oop) & 1) == 0) {
   return true;
  } else {
   return false;
  }
 }

 private native int primFetchByte(int ePtr, int eLength, int eTop, int oop, int i)
  throws IndexOutOfBoundsException;

 private native int primFetchInteger(int ePtr, int eLength, int eTop, int oop, int i)
  throws IndexOutOfBoundsException, ArithmeticException;

 private native int primFetchOop(int ePtr, int eLength, int eTop, int oop, int i)
  throws IndexOutOfBoundsException;

 private native int primGetWord(int ePtr, int eLength, int eTop, int oop)
  throws IndexOutOfBoundsException;

 private native int primPutWord(int ePtr, int eLength, int eTop, int oop, int word)
  throws IndexOutOfBoundsException;

 public void putByte(int index, int b)
 {
  getMemory().putByte(index,(byte) (b & 0xff));
 }

 public void putBytes(int index, byte buffer[])
 {
  getMemory().putBytes(buffer,index);
 }

 public void putWord(int oop, int word)
 {
  try {
   primPutWord(getPointer(), getLength(), getTop(), oop, word);
  } catch (IndexOutOfBoundsException e) {
   throw new IndexOutOfBoundsException("putWord::EGMemory : (" + getMemory() + ", " + oop + ")");
  }
 }

 public void release()
 {
  if (memory != null) {
   // Frees the native buffer and resets all instance fields so the heap is empty; with no buffer
   // set the call does nothing.
   memory.free();
   memory = null;
   top = 0;
   isImage = false;
   pointer = 0;
   length = 0;
  }
 }

 public int replace(int oop, int start, int stop, byte buffer[], int repStart)
 {
  int size = getWord(oop+4);
  int allocSize = 4 * (isBytes(oop) ? (size+3)/4 : size);
  // Pointer objects, or any out-of-range start, stop or repStart, return oop unchanged without
  // writing anything.
  if (!isBytes(oop)||
   ((start < 0) || 
   (start >= size) ||
   (stop < 0) ||
   (stop >= size) ||
   (start > stop) ||
   (repStart < 0) ||
   (repStart >= buffer.length))) {
   return(oop);
    } else {
     int repLength = stop - start + 1;
     // When the whole buffer is the replacement it is written directly; otherwise the slice from
     // repStart is copied out first, and arraycopy throws if buffer holds fewer than stop-start+1
     // bytes from there.
     if ((repStart == 0) && (repLength == buffer.length)) {
      putBytes(oop + 8 + start ,buffer);
     } else {
      byte bytes[] = new byte[repLength];
      System.arraycopy(buffer, repStart, bytes, 0, (stop - start) + 1);
      putBytes(oop + 8 + start ,bytes);
     }
     return oop;
    }
 }

 private void setLength(int length)
 {
  this.length = length;
 }

 public void setMemory(OSMemory memory)
 {
  this.memory = memory;
  // Pointer and length are cached here, so every buffer swap must go through this method for the
  // native primitives to see the new buffer.
  setPointer((memory == null) ? 0 : (int) memory.getPointer());
  setLength((memory == null) ? 0 : memory.getSize());
 }

 private void setPointer(int pointer)
 {
  this.pointer = pointer;
 }

 public void setTop(int top)
 {
  this.top = top;
 }

 public int storeByte(int oop, int index, int value)
  throws IndexOutOfBoundsException
  {
  if (index >= 0) {
   boolean isBytes = isBytes(oop);
   int size = getWord(oop+4);
   int allocationSize = (isBytes ? ((size+3)/4) : size) * 4 + 8;
   // Same limits as fetchBytes: byte objects up to their declared size, pointer objects anywhere
   // before the end of their word area.
   if (isBytes ? (index < size) : ((index+8) < allocationSize)) {
    putByte(oop+index+8,value);
    return value;
   }
  }
  throw new IndexOutOfBoundsException("storeByte::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ", " + value + ")");
 }

 public char storeChar(int oop, int index, char value)
  throws IndexOutOfBoundsException
  {
  // Written low byte first to match fetchChar; if the second store is out of range the low byte
  // has already been written.
  storeByte(oop, index , (value & 0xff));
  storeByte(oop, index + 1, ((value>>8) & 0xff));
  return value;
 }

 public int storeInteger(int oop, int index, int value)
  throws ArithmeticException
  {
  // Values outside the tagged range, such as 2^30, throw instead of losing their top bit in the
  // shift.
  if (isIntegerValue(value)) {
   storeOop(oop, index, integerObject(value));
   return value;
  } else {
   throw new ArithmeticException("Invalid small integer value.");
  }
 }

 public int storeOop(int oop, int index, int value)
  throws IndexOutOfBoundsException
  {
  if (index >= 0) {
   int size = getWord(oop+4);
   int allocationSize = (isBytes(oop) ? ((size+3)/4) : size) * 4 + 8;
   // Slot i starts after the 8-byte header, e.g. for a 5-byte object with 16 bytes allocated,
   // index 1 is at offset 12 and index 2 is rejected.
   int oopOffset = (index * 4) + 8;
   if (oopOffset < allocationSize) {
    putWord(oop + oopOffset ,value);
    return value;
   }
  }
  throw new IndexOutOfBoundsException("storeOop::EGMemory : (" + getMemory() + ", " + oop + ", " + index + ", " + value + ")");
 }
}
