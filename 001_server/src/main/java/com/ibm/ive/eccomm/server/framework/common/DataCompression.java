package com.ibm.ive.eccomm.server.framework.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This is a general interface for compressing data on multiple streams.
 * The algorithem is GZIP and is compatable with 'zlib'.
 */

public class DataCompression
{
	/**
	 * Chunk size for every read and write loop in this class. Each loop reads at most this many
	 * bytes into a buffer of the same size, so it must stay positive.
	 */
	private static int BUFFERSIZE = 32500;
    
	/******************************************************************************
	 *********************       Byte array compression methods        ************
	 ******************************************************************************/
	
	/**
	 * This method compresses a byte array and returns the compressed array.
	 * 
	 * @param in_byte - Byte[] to be compressed.
	 * @return Compressed byte[]
	 * 
	 * @exception IOException
	 */
    public static byte[] compressByteArray(byte[] in_byte) throws java.io.IOException
    {
        // One reusable chunk. Its length equals BUFFERSIZE, so reading BUFFERSIZE bytes at offset
        // 0 always fits.
        byte[] buf = new byte[BUFFERSIZE];
        
        // The initial capacity is only a hint; the stream grows as needed, so outputs larger than
        // BUFFERSIZE still work.
        ByteArrayOutputStream apcStream =  new ByteArrayOutputStream(BUFFERSIZE);
        ByteArrayInputStream  bais =  new ByteArrayInputStream(in_byte);
        GZIPOutputStream        gzipStream = null;
        try
        {
	        // The GZIP header is written here, before any data. So even an empty in_byte yields a
	        // non-empty result of header plus trailer.
	        gzipStream = new GZIPOutputStream(apcStream);
	        int offset = 0;
			int nn = 0;
            // read returns -1 at end of input. An empty array ends the loop at once without
            // writing any data.
            while((nn = bais.read(buf,offset,BUFFERSIZE)) > 0)
		    {	gzipStream.write(buf,offset,nn);	}
			
			// Each stream is set to null right after it closes. The catch block then only closes
			// what is still open and never closes anything twice.
			bais.close();
			bais = null;
		    // Closing writes the GZIP trailer (CRC-32 and input length) and closes apcStream. This
		    // must happen before toByteArray, or the result is truncated and fails to decompress.
		    gzipStream.close();
		    gzipStream = null;
        } 
        catch(IOException e)
        {
        	// Cleanup on failure, then the original exception is rethrown unchanged.
        	if (bais != null)
        		bais.close();
        	if (gzipStream != null)
        		gzipStream.close();
        	throw e;
        }
        
        // Read only after the GZIP stream has closed, so the array holds a complete GZIP member.
        return apcStream.toByteArray();
    }
    /**
     * this method compresses a byte[] and saves the information to a file.
     * 
     * @param byte_array - Byte[] to be compressed.
     * @param fileName - the name of the file where the byte[] should be saved.
     * @throws IOException
     */
    public static void compressByteArrayToFile(byte[] byte_array, String fileName) throws java.io.IOException
    {
        byte[] buf = new byte[BUFFERSIZE];

        ByteArrayInputStream  bais =  new ByteArrayInputStream(byte_array);
        FileOutputStream fos = null;
        GZIPOutputStream gzipStream = null;
        try
        {
	        // An existing file at fileName is overwritten, not appended to.
	        fos = new FileOutputStream(fileName);
	        // From here fos is owned by gzipStream. Closing gzipStream below also closes the file.
	        gzipStream = new GZIPOutputStream(fos);
	        int offset = 0;
			int nn = 0;
            // Same chunked copy as compressByteArray. An empty array still produces a valid GZIP
            // file containing only header and trailer.
            while((nn = bais.read(buf,offset,BUFFERSIZE)) > 0)
		    {	gzipStream.write(buf,offset,nn);	}
			
			bais.close();
			bais = null;
		    // Flushes the trailer and closes the file. Without this the file would lack its CRC
		    // and length and fail to decompress.
		    gzipStream.close();
		    gzipStream = null;
        } 
        catch(IOException e)
        {
        	if (bais != null)
        		bais.close();
        	if (gzipStream != null)
        		gzipStream.close();
            throw e;
        }
    }   
   /**
    * This method compresses the given 'in_byte' and place the compressed data inside
    * the 'apcStream'
    * 
    * @param in_byte		- byte[] to be compressed
    * @param apcStream		- ByteArrayOutputStream
    * 
    * @exception IOException
    */     
    public static void compressByteArrayToOutputStream(byte[] in_byte, ByteArrayOutputStream apcStream) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayInputStream  bais =  new ByteArrayInputStream(in_byte);
        GZIPOutputStream        gzipStream = null;
	    try
	    {
	        // Wraps the caller's stream. Closing gzipStream below also closes apcStream, though a
	        // closed ByteArrayOutputStream can still be read with toByteArray.
	        gzipStream = new GZIPOutputStream(apcStream);
	        int offset = 0;
			int nn = 0;
	        while((nn = bais.read(buf,offset,BUFFERSIZE)) > 0)
		   		{	   gzipStream.write(buf,offset,nn);   }
		   
		   		bais.close();
		   		bais = null;
	       		// Writes the trailer and closes the caller's apcStream.
	       		gzipStream.close();
	        	gzipStream = null;
	    }
	    catch(IOException e)
	    {
	    	if (bais != null)
	    		bais.close();
	    	if (gzipStream != null)
	    		gzipStream.close();
	    	throw e;
	    }
    }
    
    /**
     * This method compresses the given byte[] (in_byte) and streams the compressed data 
     * to the OutputStream (out_Stream).
     * 
     * @param in_byte		- Byte[] to be compressed
     * @param out_Stream	- OutputStream (writes in compressed data)
     * 
     * @exception IOException
     */
    public static void compressByteArrayToOutputStream(byte[] in_byte, OutputStream out_Stream) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayInputStream  bais =  new ByteArrayInputStream(in_byte);
        GZIPOutputStream gzipStream = null;
	    try
	    {
	        // Wraps the caller's stream. The caller's out_Stream is closed when this method
	        // returns normally, so it cannot be written to afterwards.
	        gzipStream = new GZIPOutputStream(out_Stream);
	        int offset = 0;
			int nn = 0;
	        while((nn = bais.read(buf,offset,BUFFERSIZE)) > 0)
		   		{	   gzipStream.write(buf,offset,nn);   }
		   
		   		bais.close();
		   		bais = null;
	       		// Completes the GZIP data and closes out_Stream along with it.
	       		gzipStream.close();
	        	gzipStream = null;
	    }
	    catch(IOException e)
	    {
	    	if (bais != null)
	    		bais.close();
	    	if (gzipStream != null)
	    		gzipStream.close();
	    	throw e;
	    }
    }

    /******************************************************************************
	 *********************         File compression methods        ***************
	 ******************************************************************************/
    
	/**
	 * This method compresses the file (fileName) and returns the compressed data in 
	 * a byte[].
	 *  
	 * @param fileName		- name of the file to be compressed
	 * @return compressed byte[]
	 */
	public static byte[] compressFileToByteArray(String fileName) throws java.io.IOException
    {
        // Same pattern as compressByteArray, but the source is read from a file.
        byte[] buf = new byte[BUFFERSIZE];
        
        ByteArrayOutputStream apcStream =  new ByteArrayOutputStream(BUFFERSIZE);
        FileInputStream fis = null;
        GZIPOutputStream gzipStream = null;
        try
        {
	        // Throws FileNotFoundException, an IOException, if the file is missing or unreadable.
	        // At that point gzipStream is still null.
	        fis = new FileInputStream(fileName);
	        gzipStream = new GZIPOutputStream(apcStream);
	        int offset = 0;
			int nn = 0;
            // FileInputStream.read may return fewer bytes than asked. Only nn bytes are written
            // each pass, and -1 ends the loop.
            while((nn = fis.read(buf,offset,BUFFERSIZE)) > 0)
		    {	gzipStream.write(buf,offset,nn);	}
            
		    fis.close();
		    fis = null;
		    // Completes the GZIP member before the bytes are taken below.
		    gzipStream.close();
		    gzipStream = null;
        } 
        catch(IOException e)
        {
            if (fis != null)
        	    fis.close();
        	if (gzipStream != null)
        		gzipStream.close();
        	throw e;
        }
        return apcStream.toByteArray();
    }
	
	/**
	 * This method compresses the file 'source' and saves the compressed 
	 * data in the 'destination' file.
	 * 
	 * @param source		- name of file to be compressed
	 * @param destination	- name of file to store compressed data
	 *
	 * @exception IOException
	 */    
	public static void compressFileToFile(String source, String destination) throws java.io.IOException
	{
		FileOutputStream out = null;
		try
		{
		    // The destination is created or truncated before the source is opened. A missing
		    // source therefore still leaves an empty destination file.
		    out = new FileOutputStream(destination);
		    // This call closes out through its GZIP stream. The close just below is a second
		    // close, which FileOutputStream ignores.
		    compressFileToOutputStream(source, out);
		    out.close();
		    out = null;
		}
		catch(IOException e)
		{
		    if (out != null)
		        out.close();
		    throw e;
		}
	}
    
	/**
	 * This method compresses the file (fileName) and streams the data to the given
	 * ByteArrayOutputStream (apcStream)
	 * 
	 * @param fileName		- name of file to be compressed
	 * @param apcStream		- ByteArrayOutputStream
	 * 
	 * @exception IOException
	 */
    public static void compressFileToOuputStream(String fileName, ByteArrayOutputStream apcStream) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        FileInputStream fis = null;
        GZIPOutputStream gzipStream = null;
        try
        {
	        fis = new FileInputStream(fileName);
	        // Closing gzipStream below closes the caller's apcStream too.
	        gzipStream = new GZIPOutputStream(apcStream);
	        int offset = 0;
			int nn = 0;
	        while((nn = fis.read(buf,offset,BUFFERSIZE)) > 0)
		    {	   gzipStream.write(buf,offset,nn);   }
		    
		    fis.close();
		    fis = null;
	        gzipStream.close();
	        gzipStream = null;
        } 
        catch(IOException e)
        {
            if (fis != null)
        	    fis.close();
        	if (gzipStream != null)
        		gzipStream.close();
            throw e;
        }
    }
    /**
     * This method compresses the file (fileName) and streams the data to the given
     * OutputStream (out_Stream)
     * 
     * @param fileName		- name of file to be compressed
     * @param out_Stream	- OutputStream
     * 
     * @exception IOException
     */
    public static void compressFileToOutputStream(String fileName, OutputStream out_Stream) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        FileInputStream fis = null;
        GZIPOutputStream gzipStream = null;
        try
        {
	        fis = new FileInputStream(fileName);
	        // Closing gzipStream below closes the caller's out_Stream too. Callers cannot append
	        // after this method returns.
	        gzipStream = new GZIPOutputStream(out_Stream);
	        int offset = 0;
			int nn = 0;
	         while((nn = fis.read(buf,offset,BUFFERSIZE)) > 0)
		   	{	   gzipStream.write(buf,offset,nn);   }
		    
		    fis.close();
		    fis = null;
	        // Writes the trailer. The output is not valid GZIP until this runs.
	        gzipStream.close();
	        gzipStream = null;
        } 
        catch(IOException e)
        {
            if (fis != null)
        	    fis.close();
        	if (gzipStream != null)
        		gzipStream.close();
            throw e;
        }    	
    }
    /******************************************************************************
	 *********************      Byte array de-compression methods        ***********
	 ******************************************************************************/
    
    /**
     * This method de-compresses the given byte[] (in_byte) and returns the decompressed data
     * in a byte[].
     * 
     * @param in_byte		- Compressed byte[]
     * @return de-compresses byte[]
     * 
     * @exception IOException
     */
    public static byte[] decompressByteArray(byte[] in_byte) throws IOException
    {
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream bais = null;
        // No upper bound on growth. The whole decompressed result is held in memory, which can be
        // many times the size of in_byte.
        ByteArrayOutputStream baos =  new ByteArrayOutputStream(BUFFERSIZE);
	    try
	    {
	        byte[] byteBuffer = new byte[BUFFERSIZE]; //this can be the sie of the file
	        bais = new ByteArrayInputStream(in_byte);
	        // The constructor reads and checks the GZIP header. Input that is not GZIP, including
	        // an empty array, throws here.
	        gzipInputStream = new GZIPInputStream(bais);
	        int offset = 0;
	        int nn;
	        // read returns -1 at the end of the GZIP data. A truncated stream or bad CRC throws an
	        // IOException instead.
	        while((nn = gzipInputStream.read(byteBuffer,offset,BUFFERSIZE)) > 0)	
			{	 baos.write(byteBuffer,offset,nn);}
			
			// Also closes bais, which is why bais needs no separate close.
			gzipInputStream.close();
			gzipInputStream = null;
	    } 
	    catch (IOException e)
	    {   
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
        	throw e;
	    }
	    return baos.toByteArray();
    }
    /**
     * This method takes a compressed byte[] (in_byte) and de-compresses it, and saves
     * the de-compressed data in a file (fileName). 
     * 
     * @param in_byte		- byte[] to be de-compressed
     * @param fileName		- the name of the file to save decompressed data to
     * 
     * @exception IOException
     */
    public static void decompressByteArrayToFile(byte[] in_byte, String fileName) throws IOException
    {
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream bais =  new ByteArrayInputStream(in_byte);
        FileOutputStream fos = null;
	    try
	    {
	        byte[] byteBuffer = new byte[BUFFERSIZE]; //this can be the sie of the file
	        // The output file is created before the header is checked. Invalid input can therefore
	        // leave an empty or partial file behind.
	        fos = new FileOutputStream(fileName);
	        gzipInputStream = new GZIPInputStream(bais);
	        int offset = 0;
	        int nn;
	        while((nn = gzipInputStream.read(byteBuffer,offset,BUFFERSIZE)) > 0)	
			{	 fos.write(byteBuffer,offset,nn);}
			
			gzipInputStream.close();
			gzipInputStream = null;
			// The decompressed data is not complete on disk until this close.
			fos.close();
			fos = null;
	    } 
	    catch (IOException e)
	    {   
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (fos != null)
	        	fos.close();
        	throw e;
	    }
    }
    /**
     * This method takes a compressed byte[] (in_byte) and de-compresses it, and saves
     * the de-compressed data in a ByteArrayOutputStream (apcStream).  
     * @param in_byte		- byte[] to be de-compressed
     * @param apcStream		- decompressed data wll be in here
     * 
     * @exception IOException
     */
    public static void decompressByteArrayToOutputStream(byte[] in_byte, ByteArrayOutputStream apcStream) throws IOException
    {
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(in_byte);
	    try
	    {
	        byte[] byteBuffer = new byte[BUFFERSIZE]; //this can be the sie of the file
	        gzipInputStream = new GZIPInputStream(bais);
	        int offset = 0;
	        int nn;
	        while((nn = gzipInputStream.read(byteBuffer,offset,BUFFERSIZE)) > 0)	
			{	 apcStream.write(byteBuffer,offset,nn);}
			
			gzipInputStream.close();
			gzipInputStream = null;
			// Closes the caller's apcStream. For a ByteArrayOutputStream this has no effect, and
			// its contents stay readable.
			apcStream.close();
			apcStream = null;
	    } 
	    catch (IOException e)
	    {   
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (apcStream != null)
	        	apcStream.close();
        	throw e;
	    }
    }
    /**
     * This method takes a compressed byte[] (in_byte) and de-compresses it, and streams
     * the de-compressed data into the OutputStream (out_Stream).
     * 
     * @param in_byte		- byte[] to be de-compressed
     * @param out_Stream	- decompressed data wll be streamed here
     * 
     * @exception IOException
     */
    public static void decompressByteArrayToOutputStream(byte[] in_byte, OutputStream out_Stream) throws IOException
    {
        GZIPInputStream gzipInputStream = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(in_byte);
	    try
	    {
	        byte[] byteBuffer = new byte[BUFFERSIZE]; //this can be the sie of the file
	        gzipInputStream = new GZIPInputStream(bais);
	        int offset = 0;
	        int nn;
	        while((nn = gzipInputStream.read(byteBuffer,offset,BUFFERSIZE)) > 0)	
			{	 out_Stream.write(byteBuffer,offset,nn);}
			
			gzipInputStream.close();
			gzipInputStream = null;
			// Closes the caller's out_Stream, unlike the compress methods which close it through
			// the GZIP stream. Either way the caller cannot write to it afterwards.
			out_Stream.close();
			out_Stream = null;
	    } 
	    catch (IOException e)
	    {   
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (out_Stream != null)
	        	out_Stream.close();
        	throw e;
	    }
    }
    
    /******************************************************************************
	 *********************         File de-compression methods        *************
	 ******************************************************************************/
    /**
     * This method takes a compressed file and return the decompressed data in a byte[].
     * 
     * @param fileName			- name of the file to be decompressed.
     * @return	de-compressed data
     * 
     * @exception IOException
     */
    public static byte[] decompressFileToByteArray(String fileName) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayOutputStream baos =  new ByteArrayOutputStream(BUFFERSIZE);
        FileInputStream fis = null;
        GZIPInputStream gzipInputStream = null;
	    try
	    {
	       	fis = new FileInputStream(fileName);
	        // Reads the GZIP header from the file. Throws if the file is not GZIP data.
	        gzipInputStream = new GZIPInputStream(fis);
	        int offset = 0;
		    int nn;
	        while((nn = gzipInputStream.read(buf,offset,BUFFERSIZE)) > 0)
	        {   baos.write(buf,offset,nn);  }

	        gzipInputStream.close();
	        gzipInputStream = null;
		    // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
		    // the data.
		    baos.close();
	    } 
	    catch (IOException e)
	    {   
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (fis != null)
	        	fis.close();
        	throw e;
	    }

	    return baos.toByteArray();
    }
    
    /**
     * This method decompresses the file (source) to the given out_file.
     * 
     * @param source		- file to be de-compressed
     * @param out_file		- name of file to hold de-compressed data
     * 
     * @exception IOException
     */
	public static void decompressFileToFile(String source, String out_file) throws java.io.IOException
	{
	    FileOutputStream out = null;
	    try
	    {
	        // The destination is truncated first, so a failed decompress leaves it empty or
	        // partial.
	        out = new FileOutputStream(out_file);
	        // This call also closes out. The following close is a repeat and has no effect.
	        decompressFileToOutputStream(source, out);
	        out.close();
	        out = null;
	    }
	    catch(IOException e)
	    {
	        if (out != null)
	            out.close();
	        throw e;
	    }
	}
	
	/**
     * This method de-compresses a file (fileName) and streams the data into the given
     * ByteArrayOutputStream (apcStream)
     * 
     * @param fileName			- file to be de-compressed
     * @param apcStream			- ByteArrayOutputStream to stream de-compressed data to
     * 
     * @exception IOException
     */
	public static void decompressFileToOutputStream(String fileName, ByteArrayOutputStream apcStream) throws IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        FileInputStream fis = null;
        GZIPInputStream gzipInputStream = null;
	    try
	    {
	       	fis = new FileInputStream(fileName);
	        gzipInputStream = new GZIPInputStream(fis);
	        int offset = 0;
	        int nn;
	         while((nn = gzipInputStream.read(buf,offset,BUFFERSIZE)) > 0)	
			{
			    apcStream.write(buf,offset,nn);		
			}
	        gzipInputStream.close();
	        gzipInputStream = null;
		    // Closes the caller's stream once all data is written.
		    apcStream.close();
		    apcStream = null;
	    }
	    catch (IOException e)
	    {
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (fis != null)
	        	fis.close();
	        if (apcStream != null)
	        	apcStream.close();
	        throw e;
	    }
    }
	
	/**
     * This method de-compressed the given file (fileName) and streams the data into
     * the given OutputStream (out_Stream). 
     * 
     * @param fileName		- file to be de-compressed
     * @param out_Stream	- OutputStream to stream de-compressed data to
     * 
     * @exception IOException
     */
	public static void decompressFileToOutputStream(String fileName, OutputStream out_Stream) throws java.io.IOException
    {
        byte[] buf = new byte[BUFFERSIZE];
        FileInputStream fis = null;
        GZIPInputStream gzipInputStream = null;
	    try
	    {
	       	fis = new FileInputStream(fileName);
	        gzipInputStream = new GZIPInputStream(fis);
	        int offset = 0;
	        int nn;
	        while((nn = gzipInputStream.read(buf,offset,BUFFERSIZE)) > 0)	
			{	out_Stream.write(buf,offset,nn);	}
	        gzipInputStream.close();
	        gzipInputStream = null;
		    // Closes the caller's out_Stream after the full GZIP data has been decoded.
		    out_Stream.close();
		    out_Stream = null;
	    }
	    catch (IOException e)
	    {
	        if (gzipInputStream != null)
	        	gzipInputStream.close();
	        if (fis != null)
	        	fis.close();
	        if (out_Stream != null)
	        	out_Stream.close();
	        throw e;
	    }
    }    
}
