/*
 * Compresses and decompresses data in gzip format between byte arrays, files and output streams.
 * Every variant funnels into one of four stream workers, which copy data in BUFFERSIZE chunks
 * through GZIPOutputStream or GZIPInputStream. The byte-array results come from a
 * ByteArrayOutputStream filled by those workers, and the file variants open a FileOutputStream and
 * pass it down. The ByteArrayOutputStream overloads only forward to the OutputStream overloads.
 */
package com.ibm.ive.eccomm.server.framework.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPCompression
{
    /**
     * Size of each copy chunk and the initial capacity of the in-memory output buffers; the output
     * still grows beyond it as needed.
     */
    private static int BUFFERSIZE = 32500;

    /**
     * The returned array is the one built by toByteArray, sized exactly to the compressed data. An
     * empty input still yields a complete gzip stream of header and trailer only.
     */
    public static byte[] compressByteArray(byte[] inByteArray) throws Exception
    {
        byte[] outByteArray = new byte[BUFFERSIZE];

        // create byte array output stream (do not even need to close)
        ByteArrayOutputStream output =
            new ByteArrayOutputStream(BUFFERSIZE);

        compressByteArrayToOutputStream(inByteArray, output);

        outByteArray = output.toByteArray();

        return outByteArray;
    }

    public static void compressByteArrayToFile(byte[] inByteArray,
                                               String destinationFileName)
                                               throws Exception
    {
        FileOutputStream output = null;

        // The nested compressor has already closed the file through the gzip stream on success;
        // the second close here and the quiet close in finally are harmless repeats for a
        // FileOutputStream.
        try {
            output = new FileOutputStream(destinationFileName);

            compressByteArrayToOutputStream(inByteArray, output);

            output.close();
            output = null;

        } catch ( Exception e ) {
            throw e;

        } finally {
            try {
                if ( output != null ) output.close();
            } catch ( Exception e ) {
            } // end try

        } // end try/finally
    }

    public static void compressByteArrayToOutputStream(byte[] inByteArray,
                                                       ByteArrayOutputStream 
                                                           output)
                                                       throws Exception {

        // The cast is required so the call resolves to the OutputStream overload. Without it Java
        // picks this more specific ByteArrayOutputStream overload again and recurses without end.
        compressByteArrayToOutputStream(inByteArray,
                                        (OutputStream) output);
    }

    /**
     * Closing the GZIPOutputStream writes the gzip trailer and also closes the caller's output
     * stream. A caller cannot keep writing to that stream afterwards, though a
     * ByteArrayOutputStream can still be read with toByteArray.
     */
    public static void compressByteArrayToOutputStream(byte[] inByteArray,
                                                       OutputStream 
                                                           output)
                                                       throws Exception {

        byte[] temp = new byte[BUFFERSIZE];

        ByteArrayInputStream input = new ByteArrayInputStream(inByteArray);

        GZIPOutputStream zipOutStream = null; // do NOT create here

        try {
            // The GZIPOutputStream constructor writes the gzip header to output at once, so it is
            // created inside the try where an IOException from that write is handled.
            zipOutStream = new GZIPOutputStream(output);

            int bytesIn = 0;


            // Transfer bytes from the input array into the compressed stream
            while ( ( bytesIn = input.read(temp, 0, BUFFERSIZE) ) > 0 ) {

                zipOutStream.write(temp, 0, bytesIn);
            }

            input.close();
            input = null;

            // The gzip data is incomplete until this close: it finishes deflation and appends the
            // CRC and length trailer.
            zipOutStream.close();
            zipOutStream = null;

        } catch ( IOException e ) {
            // Streams opened so far are closed before rethrowing so the partial output is
            // released.
            if ( input != null ) input.close();
            if ( zipOutStream != null ) zipOutStream.close();
            throw e;

        } // end try

    }

    /**
     * Same as compressByteArray but reads the source from a named file; a missing file surfaces as
     * the FileNotFoundException thrown by FileInputStream.
     */
    public static byte[] compressFileToByteArray(String inputFileName) throws Exception
    {
        byte[] outByteArray = new byte[BUFFERSIZE];

        // create byte array output stream (do not even need to close)
        ByteArrayOutputStream output =
            new ByteArrayOutputStream(BUFFERSIZE);

        compressFileToOutputStream(inputFileName, output);

        outByteArray = output.toByteArray();

        return outByteArray;
    }

    /**
     * The IOException path closes the destination only if the failure came after it was opened.
     * Other exception types pass through without that close.
     */
    public static void compressFileToFile(String inputFileName,
                                          String destinationFileName)
                                          throws Exception
    {
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(destinationFileName);

            compressFileToOutputStream(inputFileName, output);

            output.close();
            output = null;

        } catch ( IOException e ) {
            if ( output != null ) output.close();
            throw e;

        } // end try

    }


    /**
     * Only one method is named compressFileToOutputStream, so this call reaches the OutputStream
     * version without a cast.
     */
    public static void compressFileToOuputStream(String inputFileName,
                                                 ByteArrayOutputStream 
                                                     output)
                                                 throws Exception {

        compressFileToOutputStream(inputFileName,
                                   output);

    }


    /**
     * Closing the GZIPOutputStream also closes the caller's output. Closing input first releases
     * the file before the trailer is written.
     */
    public static void compressFileToOutputStream(String inputFileName,
                                                  OutputStream 
                                                      output)
                                               throws Exception
    {
        byte[] temp = new byte[BUFFERSIZE];

        FileInputStream input = null;

        GZIPOutputStream zipOutStream = null; // do NOT create here

        try {
            input = new FileInputStream(inputFileName);

            zipOutStream = new GZIPOutputStream(output);

            int bytesIn = 0;


            // Transfer bytes from the input file into the compressed stream
            while ( ( bytesIn = input.read(temp, 0, BUFFERSIZE) ) > 0 ) {

                zipOutStream.write(temp, 0, bytesIn);
            }

            input.close();
            input = null;

            zipOutStream.close();
            zipOutStream = null;

        } catch ( IOException e ) {
            if ( input != null ) input.close();
            if ( zipOutStream != null ) zipOutStream.close();
            throw e;

        } // end try

    }

    /**
     * Input that is empty or not in gzip format raises an IOException from GZIPInputStream, such
     * as EOFException or ZipException, which reaches the caller.
     */
    public static byte[] decompressByteArray(byte[] inByteArray) throws Exception
    {
        byte[] outByteArray = new byte[BUFFERSIZE];

        // create byte array output stream (do not even need to close)
        ByteArrayOutputStream output =
            new ByteArrayOutputStream(BUFFERSIZE);

        decompressByteArrayToOutputStream(inByteArray, output);

        outByteArray = output.toByteArray();

        return outByteArray;
    }

    /**
     * Same shape as compressByteArrayToFile: the worker already closes the file, and the finally
     * close is a quiet repeat.
     */
    public static void decompressByteArrayToFile(byte[] inByteArray,
                                                 String destinationFileName)
                                                 throws Exception
    {
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(destinationFileName);

            decompressByteArrayToOutputStream(inByteArray, output);

            output.close();
            output = null;

        } catch ( Exception e ) {
            throw e;

        } finally {
            try {
                if ( output != null ) output.close();
            } catch ( Exception e ) {
                ;
            } // end try

        } // end try/finally


    }


    public static void decompressByteArrayToOutputStream(byte[] inByteArray,
                                                         ByteArrayOutputStream 
                                                             output)
                                                         throws Exception {

        // The cast selects the OutputStream overload; without it the call would resolve to this
        // method again.
        decompressByteArrayToOutputStream(inByteArray,
                                          (OutputStream) output);
    }

    /**
     * Unlike the compress workers, which close output only through the gzip stream, this method
     * closes the output stream itself once decompression succeeds. A ByteArrayOutputStream stays
     * readable after that.
     */
    public static void decompressByteArrayToOutputStream(byte[] inByteArray,
                                                         OutputStream
                                                             output)
                                                         throws Exception {

        ByteArrayInputStream input = new ByteArrayInputStream(inByteArray);

        GZIPInputStream zipInStream = null;

        try {
            byte[] temp = new byte[BUFFERSIZE];

            zipInStream = new GZIPInputStream(input);

            int bytesIn = 0;

            // Each read inflates up to BUFFERSIZE bytes. -1 ends the loop once the gzip trailer
            // has been read and checked, and a CRC mismatch raises an IOException instead.
            while ( ( bytesIn = ( zipInStream.read(temp, 0, BUFFERSIZE) ) ) > 0 ) {
                output.write(temp, 0, bytesIn);
            } // end while

            zipInStream.close();
            zipInStream = null;

            output.close();
            output = null;

        } catch ( IOException e ) {
            if ( zipInStream != null ) zipInStream.close();
            if ( output != null ) output.close();
            throw e;

        } // end try ... catch


    }

    /**
     * Returns the inflated contents of a gzip file as an array sized exactly to the decompressed
     * data.
     */
    public static byte[] decompressFileToByteArray(String inputFileName) throws Exception
    {
        byte[] outByteArray = new byte[BUFFERSIZE];

        // create byte array output stream (do not even need to close)
        ByteArrayOutputStream output =
            new ByteArrayOutputStream(BUFFERSIZE);

        decompressFileToOutputStream(inputFileName, output);

        outByteArray = output.toByteArray();

        return outByteArray;
    }

    /**
     * The destination is opened before the source file is read, so a missing source still creates
     * or truncates the destination file.
     */
    public static void decompressFileToFile(String inputFileName,
                                            String destinationFileName)
                                            throws Exception
    {
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(destinationFileName);

            decompressFileToOutputStream(inputFileName, output);

            output.close();
            output = null;

        } catch ( IOException e ) {
            if ( output != null ) output.close();
            throw e;

        } // end try

    }


    public static void decompressFileToOutputStream(String inputFileName,
                                                    ByteArrayOutputStream 
                                                        output)
                                                    throws Exception {

        decompressFileToOutputStream(inputFileName,
                                     (OutputStream) output);

    }


    /**
     * Declares only IOException, unlike its siblings. Closing zipInStream also closes the
     * FileInputStream beneath it, so the file is released on both the normal and the error path
     * once the gzip stream exists.
     */
    public static void decompressFileToOutputStream(String inputFileName,
                                                    OutputStream 
                                                        output)
                                                    throws IOException
    {
        byte[] temp = new byte[BUFFERSIZE];

        GZIPInputStream zipInStream = null;

        FileInputStream input = null;

     
        try {
            input = new FileInputStream(inputFileName);

            zipInStream = new GZIPInputStream(input);

            int bytesIn = 0;


            // Transfer bytes from the ZIP file to the output file
            while ( ( bytesIn = ( zipInStream.read(temp, 0, BUFFERSIZE) ) ) > 0 ) {

                output.write(temp, 0, bytesIn);
            }

            zipInStream.close();
            zipInStream = null;

            // The caller's output is closed here, so a stream handed in cannot be written to after
            // this returns.
            output.close();
            output = null;

        } catch ( IOException e ) {
            if ( zipInStream != null ) zipInStream.close();
            if ( output != null ) output.close();

            throw e;

        } // end try ... catch
        
    }

}
