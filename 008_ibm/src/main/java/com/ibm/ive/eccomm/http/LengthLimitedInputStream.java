package com.ibm.ive.eccomm.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * LengthLimitedInputStream is an input stream that is has a limitation on the length of the underlying stream 
 * (thus it is length limited). Note that the LengthLimitedInputStream does not limit write methods - it is 
 * simply a method for giving a specific InputStream the appearance of being a specified length.
 * 
 */
public class LengthLimitedInputStream extends HttpInputStream{

  /**
   * available() reports totalBytes minus bytesRead, not what the wrapped stream still holds.
   */
  private int totalBytes;      // The total number of bytes that are available from this message
  private int bytesRead = 0; 	// The total number of bytes read from the input stream
  private int markPoint = 0; 	// The point in the input stream that was marked
  private int markPointInvalidAfter = 0; // The point in the input stream where a reset will lose the data
  
  
  public LengthLimitedInputStream(InputStream in,HttpMessage owner,int length){
    super(in,owner);
    this.totalBytes = length;
    // The wrapped stream is marked at its start, so a reset without a prior mark call can rewind
    // to offset zero, matching bytesRead = 0 in reset.
    if(in.markSupported())
      in.mark(length);
  }
  /**
   * 
   * Returns the number of bytes that the input stream can be read from.
   */
  public int available()throws IOException{
    return this.totalBytes - this.bytesRead;
  }
  /**
   * 
   * Marks the request point in this input stream. The <code>readLimit</code> arguments tells this input stream to allow 
   * that many bytes to be read before the mark location gets invalidated.
   */
  public synchronized void mark(int readLimit){
    if(in.markSupported()){
      // Mark positions are counted in bytes read through this wrapper, not in the wrapped stream.
      this.markPoint = this.bytesRead;
      this.markPointInvalidAfter = this.markPoint + readLimit;
      this.in.mark(readLimit);
    }
  }
  
  /**
   * 
   * Reads the next byte of data from the input stream. The value byte is returned as an int in the range 0 to 255. 
   * If no byte is available because the end of the stream has been reached, the value -1 is returned. 
   */
  public int read()throws IOException{
    // Once totalBytes have been counted this returns -1, even if the wrapped stream has more data.
    if(this.bytesRead < this.totalBytes){
    	this.bytesRead++;
      return this.in.read();
    }else
      return -1;
  }
  /**
   * 
   * Reads up to <code>len</code> bytes of data from the input stream into an array of bytes.
   */
  public int read(byte[] b, int off, int len)throws IOException{
	  // Clamps the request to what remains, e.g. totalBytes 100, bytesRead 90 and len 50 read at
	  // most 10 bytes.
	  int bytesToRead = len + this.bytesRead > this.totalBytes ? totalBytes - this.bytesRead : len; 
	  		int result;
    if(bytesToRead > 0){
      // Only positive counts are added, so a -1 from the wrapped stream leaves bytesRead
      // unchanged.
      if((result = this.in.read(b,off,bytesToRead))>0)
        this.bytesRead += result;
    }else
      result = -1;
    return result;
  }
  /**
   * 
   * Repositions this stream to the position at the time the mark method was last called on this input stream.
   */
  public synchronized void reset()throws IOException{
    if(in.markSupported()){
      if(this.markPoint <= this.markPointInvalidAfter)
        this.bytesRead = this.markPoint;
      else
        this.bytesRead = 0;
    }else 
      this.bytesRead = 0;
    this.in.reset();
  }
  /**
   * 
   * Skips over and discards n bytes of data from this input stream.
   */
  public long skip(int n)throws IOException{
	  // Never asks the wrapped stream to skip past the limit, and counts only what it actually
	  // skipped.
	  int bytesToSkip = Math.min(n ,this.totalBytes - this.bytesRead);
    long skipped = this.in.skip(bytesToSkip);
    this.bytesRead += skipped;
    return skipped;
  }
  /**
   * 
   * Skips over and discards n bytes of data from this input stream.
   */
  public long skip(long n)throws IOException{
    // Clamps a long count into 0..Integer.MAX_VALUE before delegating to the int overload.
    return skip((int)Math.max(0, Math.min(n, Integer.MAX_VALUE)));
  }
}
