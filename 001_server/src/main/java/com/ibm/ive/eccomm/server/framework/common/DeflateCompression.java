package com.ibm.ive.eccomm.server.framework.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * This is a general interface for compressing data on multiple streams.
 * The algorithem is Deflate and is compatable with 'zlib'.
 */

public class DeflateCompression
{
    /**
     * Chunk size for all read and write loops. Buffers are allocated with exactly this length, and
     * reads use offset 0.
     */
    private static int BUFFERSIZE = 32500;
    /**
     * Deflate level on the 0–9 scale of java.util.zip.Deflater. Level 5 trades speed against size
     * between the extremes.
     */
    private static int COMPRESSION_LEVEL = 5;
    /**
     * Passed as Deflater/Inflater "nowrap". False means data carries the zlib header and Adler-32
     * checksum. Compression and decompression must use the same value, or decompression throws.
     */
    private static boolean ZIP_COMPATIBILITY = false;
    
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
    public static byte[] compressByteArray(byte[] in_byte) throws Exception
    {
        byte[] buf = new byte[BUFFERSIZE];
        // Growable buffer; the initial capacity is only a hint.
        ByteArrayOutputStream apcStream =  new ByteArrayOutputStream(BUFFERSIZE);
		
		// Closes apcStream through the deflater stream. A closed ByteArrayOutputStream still
		// returns its bytes.
		compressByteArrayToOutputStream(in_byte, apcStream);
        return apcStream.toByteArray();
    }
    /**
	 * This method takes the given byte[] and compressed it to the given file.
	 * 
	 * @param in_byte - Byte[] to be compressed.
	 * @param fileName - name of the file to store compressed data
	 * 
	 * @exception IOException
	 */ 
    public static void compressByteArrayToFile(byte[] in_byte, String fileName) throws Exception
    {
        FileOutputStream fos = null;
        try
        {
            // Overwrites any existing file.
            fos = new FileOutputStream(fileName);
            // Closes fos on success, so the close below repeats it and has no effect.
            compressByteArrayToOutputStream(in_byte, fos);
            fos.close();
            fos = null;
        }
        catch (Exception ex)
        {
           // Rethrown unchanged. The finally block still makes a silent attempt to close the file.
           throw ex;
        }
        finally
        {
            try
            {
                if (fos != null)
                    fos.close();
            }
            catch (Exception ex){}
        }
    }    
    /**
	 * This method takes the given byte[] and compressed it to the given ByteArrayOutputStream.
	 * 
	 * @param in_byte 			- Byte[] to be compressed.
	 * @param out_ByteArray		- ByteArrayOutputStream
	 * 
	 * @exception IOException
	 */
    public static void compressByteArrayToOutputStream(byte[] in_byte, ByteArrayOutputStream out_ByteArray) throws Exception
    {
        // The cast selects the OutputStream overload. Without it this call would recurse into
        // itself.
        compressByteArrayToOutputStream(in_byte, (OutputStream)out_ByteArray);
    }    
    /**
	 * This method takes the given byte[] and compressed it to the given OutputStream.
	 * 
	 * @param in_byte 			- Byte[] to be compressed.
	 * @param out_Stream		- OutputStream
	 * 
	 * @exception IOException
	 */
    public static void compressByteArrayToOutputStream(byte[] in_byte, OutputStream out_Stream) throws Exception
    {
        DeflaterOutputStream dos = null;
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayInputStream  bais =  new ByteArrayInputStream(in_byte);
	    try
	    {
	        // A new Deflater for each call, with the class-wide level and wrapper setting.
	        Deflater deflater = new Deflater(COMPRESSION_LEVEL, ZIP_COMPATIBILITY);
	        // Closing dos below also closes out_Stream.
	        dos = new DeflaterOutputStream(out_Stream, deflater);
	        int offset = 0;
			int nn = 0;
	        while((nn = bais.read(buf,offset,BUFFERSIZE)) > 0)
		   		{	   dos.write(buf,offset,nn);   }
		   
	        	// Writes the remaining compressed data and the zlib trailer. An empty input still
	        	// yields a short, valid zlib stream.
	        	dos.finish();
	        	// Closes the caller's out_Stream as well.
	        	dos.close();
	        	dos = null;
	        	
	        	bais.close();
	       	bais = null;
	    }
	    catch(IOException e)
	    {
	    	if (bais != null)
	    		bais.close();
	    	if (dos != null)
	    		dos.close();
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
    public static byte[] compressFileToByteArray(String fileName) throws Exception
    {
        byte[] buf = new byte[BUFFERSIZE];
        ByteArrayOutputStream apcStream =  new ByteArrayOutputStream(BUFFERSIZE);
    
        // Closes apcStream through the deflater stream. The bytes remain readable below.
        compressFileToOutputStream(fileName, apcStream);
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
    public static void compressFileToFile(String source, String destination) throws Exception
    {
		FileOutputStream out = null;
		try
		{
		    out = new FileOutputStream(destination);
		    // Closes out on success, so the next close is a no-op repeat.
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
     * ByteArrayOutputStream (out_Stream)
     * 
     * @param fileName		- name of file to be compressed
     * @param out_Stream	- ByteArrayOutputStream
     * 
     * @exception IOException
     */
    public static void compressFileToOuputStream(String fileName, ByteArrayOutputStream out_Stream) throws Exception
    {
        // Overload-resolves to the OutputStream version, since this overload takes
        // ByteArrayOutputStream and its name is spelled "Ouput".
        compressFileToOutputStream(fileName, out_Stream);
    }
    /**
     * This method compressed the given File (fileName) to the given OutputStream.
     * 
     * @param fileName		 - File to be compressed
     * @param out_Stream	 - OutputStream
     * @throws Exception
     */
    public static void compressFileToOutputStream(String fileName, OutputStream out_Stream) throws Exception
    {
        DeflaterOutputStream dos = null;
        byte[] buf = new byte[BUFFERSIZE];
        FileInputStream fis = null;
        
        try
        {
      	  // Throws if the file cannot be opened, before any compressed data is written.
      	  fis = new FileInputStream(fileName);
    	    Deflater deflater = new Deflater(COMPRESSION_LEVEL, ZIP_COMPATIBILITY);
    	    dos = new DeflaterOutputStream(out_Stream, deflater);
    	    int offset = 0;
    		int nn;
    		
    		// Only the nn bytes actually read are compressed; -1 ends the loop.
    		while ((nn = fis.read(buf,offset,BUFFERSIZE)) > 0)
    			dos.write(buf,offset,nn);
    		
      	 // The zlib trailer is written here. The output is unusable without it.
      	 dos.finish();
      	 dos.close();
      	 dos = null;
      	 
      	 fis.close();
      	 fis = null;
        }
        catch(IOException e)
        {
           if (fis != null)
              fis.close();
           if (dos != null)
              dos.close();
           throw e;
        }
    }
    /******************************************************************************
	 *********************         byte[] de-compression methods        *********
	 ******************************************************************************/
    /**
	 * This method takes a compressed byte[] and decompresses the data to a the byte[].
	 * 
	 * @param compressed_in_byte - Byte[] to be de-compressed.
	 * @return de-compressed byte[]
	 * 
	 * @exception IOException
	 */ 
    public static byte[] decompressByteArray(byte[] compressed_in_byte) throws Exception
    {
        ByteArrayOutputStream baos =  new ByteArrayOutputStream();
        decompressByteArrayToOutputStream(compressed_in_byte, baos);
        
        return baos.toByteArray();
    }
    /**
	 * This method takes a compressed byte[] and decompresses the data the given file.
	 * 
	 * @param compressed_in_byte - Byte[] to be de-compressed.
	 * @param fileName - name of the file to hold de-compressed data
	 * 
	 * @exception IOException
	 */ 
    public static void decompressByteArrayToFile(byte[] compressed_in_byte, String fileName) throws Exception
    {
    	FileOutputStream fos = null;
    	try
    	{
    	    fos = new FileOutputStream(fileName);
    	    decompressByteArrayToOutputStream(compressed_in_byte, fos);
    	    fos.close();
    	    fos = null;
    	}
    	catch (Exception ex)
    	{
    	   throw ex;
    	}
    	finally
    	{
    	    try
    	    {
    	        if (fos != null)
    	            fos.close();
    	    }
    	    catch (Exception ex){}
    	}    
    }
    /**
	 * This method takes a compressed byte[] and decompresses the data to a
	 * given ByteArrayOutputStream
	 * 
	 * @param compressed_in_byte 	- Byte[] to be de-compressed.
	 * @param out_ByteArray			- ByteArrayOutputStream
	 * 
	 * @exception IOException
	 */
    public static void decompressByteArrayToOutputStream(byte[] compressed_in_byte, ByteArrayOutputStream out_ByteArray) throws Exception
    {
        decompressByteArrayToOutputStream(compressed_in_byte, (OutputStream)out_ByteArray);
    }
    /**
	 * This method takes a compressed byte[] and decompresses the data to a
	 * given OutputStream
	 * 
	 * @param compressed_in_byte 	- Byte[] to be de-compressed.
	 * @param out_Stream			- OutputStream
	 * 
	 * @exception IOException
	 */
    public static void decompressByteArrayToOutputStream(byte[] compressed_in_byte, OutputStream out_Stream) throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed_in_byte);
        // The Inflater must use the same nowrap flag as the compressor. Data written by this class
        // uses a zlib wrapper when ZIP_COMPATIBILITY is false.
        InflaterInputStream iis = new InflaterInputStream(bais, new Inflater(ZIP_COMPATIBILITY));
        
        int offset = 0;
        try
        {
	        int non = 0;
	        byte b_arr[] = new byte[BUFFERSIZE];
            
            // read returns -1 at the end of the deflate data. Truncated or corrupt input throws an
            // IOException, such as EOFException or ZipException.
            while ((non = iis.read(b_arr, offset, BUFFERSIZE)) > 0)
                out_Stream.write(b_arr, offset, non);
            
            // Closes bais, but leaves out_Stream open for the caller, unlike the compress methods.
            iis.close();
        }
        catch(IOException e)
        {	
            if (bais != null)
                bais.close();
            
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
    public static byte[] decompressFileToByteArray(String fileName) throws Exception
    {
    	ByteArrayOutputStream baos =  new ByteArrayOutputStream();
    	decompressFileToOutputStream(fileName, baos);
		
		return baos.toByteArray();
    }
    /**
     * This method decompressed the given 'source' file to the given 'destination' file.
     * 
     * @param source		- file to be de-compressed
     * @param destination	- name of file to hold de-compressed data
     * 
     * @exception IOException
     */
	public static void decompressFileToFile(String source, String destination) throws Exception
	{
	    FileOutputStream out = null;
	    try
	    {
	        // The destination is truncated before decompression starts.
	        out = new FileOutputStream(destination);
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
     * ByteArrayOutputStream (out_ByteArray)
     * 
     * @param fileName			- file to be de-compressed
     * @param out_ByteArray		- ByteArrayOutputStream to stream de-compressed data to
     * 
     * @exception IOException
     */
    public static void decompressFileToOutputStream(String fileName, ByteArrayOutputStream out_ByteArray) throws Exception
    {
        // The cast selects the OutputStream overload instead of recursing.
        decompressFileToOutputStream(fileName, (OutputStream)out_ByteArray);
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
   	public static void decompressFileToOutputStream(String fileName, OutputStream out_Stream) throws IOException
    {
        FileInputStream fis = null;
        InflaterInputStream iis = null;
        try
        {
	        fis = new FileInputStream(fileName);
	        // Same wrapper setting as compression. Mismatched data fails on the first read.
	        iis = new InflaterInputStream(fis, new Inflater(ZIP_COMPATIBILITY));
            int on = 0;
            byte[] b_arr = new byte[BUFFERSIZE];
            int offSet = 0;
            
             while((on = iis.read(b_arr, offSet, BUFFERSIZE)) > 0)	
		     {  out_Stream.write(b_arr, offSet, on); }
			
             // Also closes fis. out_Stream stays open, so the caller must close it.
             iis.close();
             iis = null;
	    } 
	    catch (IOException e)
	    {	
	        if (iis != null)
	        	iis.close();
	        throw e;
	    }
    }

    /**
     * Lets callers build a matching Inflater or Deflater for data produced or consumed by this
     * class.
     */
    public static boolean getZipCompatibility() 
    {
        return ZIP_COMPATIBILITY;
    }    
}
