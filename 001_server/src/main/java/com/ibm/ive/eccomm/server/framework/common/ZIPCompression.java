package com.ibm.ive.eccomm.server.framework.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compression techniques for compressing byte array and files within ZIP entries. Decompression methods deposing the uncompressed
 * data in a byte array return a byte array.
 */
public class ZIPCompression {

  //*****************************************************
  // Static fields.
  //*****************************************************

  private static int BUFFERSIZE = 32500;

  //*****************************************************
  // Compression methods - return values via output streams.
  //*****************************************************

  /**
   * Compresses a byte array into a byte array output stream as a single entry.
   */
  public static void compressByteArrayToEntry( String entryName, byte[] entryContent, ByteArrayOutputStream entryOutputStream ) throws Exception {
    compressByteArrayToEntry( entryName, entryContent, (OutputStream) entryOutputStream );
  }

  /**
   * Compresses a byte array into an output stream as a single entry.
   */
  public static void compressByteArrayToEntry( String entryName, byte[] entryContent, OutputStream entryOutputStream ) throws Exception {
    byte buffer[] = new byte[ BUFFERSIZE ];
    ByteArrayInputStream finputStream = new ByteArrayInputStream( entryContent );
    ZipOutputStream zipOutputStream = null;
    ZipEntry zipEntry = new ZipEntry( entryName );
    // Records the uncompressed size ahead of the data; the data is still deflated.
    zipEntry.setSize( entryContent.length );
    try {
      zipOutputStream = new ZipOutputStream( entryOutputStream );
      int len = 0; // Bytes read from the entry.
      zipOutputStream.putNextEntry( zipEntry );
      while ( ( len = finputStream.read( buffer, 0, BUFFERSIZE ) ) > 0 ) {
        zipOutputStream.write( buffer, 0, len );
      }
      finputStream.close();
      finputStream = null;
      // Closing the ZipOutputStream writes the zip directory and also closes the caller's stream,
      // so the stream takes only one archive.
      zipOutputStream.close();
      zipOutputStream = null;
    }
    catch ( IOException e ) {
      if ( finputStream != null ) finputStream.close();
      if ( zipOutputStream != null ) zipOutputStream.close();
      throw e;
    }
  }

  /**
   * Compresses a file into a byte array output stream as a single entry.
   */
  public static void compressFileToEntry( String entryName, String fileName, ByteArrayOutputStream entryOutputStream ) throws Exception {
    compressFileToEntry( entryName, fileName, (OutputStream) entryOutputStream );
  }

  /**
   * Compresses a file into an output stream as a single entry.
   */
  public static void compressFileToEntry( String entryName, String fileName, OutputStream entryOutputStream ) throws Exception {
    byte buffer[] = new byte[ BUFFERSIZE ];
    FileInputStream finputStream = null;
    ZipOutputStream zipOutputStream = null;
    ZipEntry zipEntry = new ZipEntry( entryName );
    try {
      finputStream = new FileInputStream( fileName );
      // available() is taken as the file length; the entry size is set from it before any data is
      // read.
      zipEntry.setSize( finputStream.available() );
      zipOutputStream = new ZipOutputStream( entryOutputStream );
      zipOutputStream.putNextEntry( zipEntry );
      int len = 0; // Bytes read from the entry.
      while ( ( len = finputStream.read( buffer, 0, BUFFERSIZE ) ) > 0 ) {
        zipOutputStream.write( buffer, 0, len );
      }
      finputStream.close();
      finputStream = null;
      zipOutputStream.close();
      zipOutputStream = null;
    }
    catch ( IOException e ) {
      if ( finputStream != null ) finputStream.close();
      if ( zipOutputStream != null ) zipOutputStream.close();
      throw e;
    }
  }

  //*****************************************************
  // Decompression methods to obtain return array from an input stream which must be a ZIPped file.
  //*****************************************************

  public static byte[] decompressEntry( String entryName, InputStream inputStream ) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Returns null when no entry matches; an entry that matches but is empty returns an empty
    // array.
    if ( decompressEntryToOutputStream( entryName, inputStream, baos ) ) return ( baos.toByteArray() );
    else return ( null );
  }

  public static byte[] decompressEntryIgnoreCase( String entryName, InputStream inputStream ) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if ( decompressEntryToOutputStreamIgnoreCase( entryName, inputStream, baos ) ) return ( baos.toByteArray() );
    else return ( null );
  }

  public static byte[] decompressEntryToByteArray( String entryName, InputStream inputStream ) throws Exception {
    return ( decompressEntry( entryName, inputStream ) );
  }

  public static byte[] decompressEntryToByteArrayIgnoreCase( String entryName, InputStream inputStream ) throws Exception {
    return ( decompressEntryIgnoreCase( entryName, inputStream ) );
  }

  public static boolean decompressEntryToFile( String entryName, InputStream inputStream, String fileName ) throws Exception {
    FileOutputStream foutputStream = null;
    try {
      foutputStream = new FileOutputStream( fileName );
      boolean retVal = decompressEntryToOutputStream( entryName, inputStream, foutputStream );
      foutputStream.close();
      foutputStream = null;
      return ( retVal );
    }
    catch ( IOException e ) {
      if ( foutputStream != null ) foutputStream.close();
      throw e;
    }
  }

  public static boolean decompressEntryToFileIgnoreCase( String entryName, InputStream inputStream, String fileName ) throws Exception {
    FileOutputStream foutputStream = null;
    try {
      foutputStream = new FileOutputStream( fileName );
      boolean retVal = decompressEntryToOutputStreamIgnoreCase( entryName, inputStream, foutputStream );
      foutputStream.close();
      foutputStream = null;
      return ( retVal );
    }
    catch ( IOException e ) {
      if ( foutputStream != null ) foutputStream.close();
      throw e;
    }
  }

  //*****************************************************
  // Decompression methods to obtain the returned file via a ByteArrayOutputStream or OutputStream parameter. Both methods take
  // an InputStream which must reference a ZIPped file.
  //*****************************************************

  public static boolean decompressEntryToOutputStream( String entryName, InputStream inputStream, ByteArrayOutputStream outputStream )
    throws Exception {
    return ( decompressEntryToOutputStream( entryName, inputStream, (OutputStream) outputStream ) );
  }

  public static boolean decompressEntryToOutputStream( String entryName, InputStream inputStream, OutputStream outputStream )
    throws Exception {
    ZipInputStream zipInputStream = new ZipInputStream( inputStream );
    try {
      int len = 0; // Bytes read from the entry.
      ZipEntry zipEntry = null;
      while ( true ) {
        // Attempt to open the requested entry.
        if ( ( zipEntry = zipInputStream.getNextEntry() ) == null ) return ( false );
        else if ( ( entryName == null ) || ( zipEntry.getName().equals( entryName ) ) ) break;
      }
      // Read the entry from the zip file and return it to the caller via the output stream.
      byte buffer[] = new byte[ BUFFERSIZE ];
      while ( ( len = zipInputStream.read( buffer, 0, BUFFERSIZE ) ) > 0 ) {
        outputStream.write( buffer, 0, len );
      }
      // The caller's output stream is closed once the entry is copied, but it stays open if no
      // entry matches.
      outputStream.close();
      zipInputStream.close();
      return ( true );
    }
    catch ( IOException e ) {
      // Closing the ZipInputStream also closes the caller's input stream; on the false return
      // nothing is closed.
      if ( zipInputStream != null ) zipInputStream.close();
      throw e;
    }
  }

  public static boolean decompressEntryToOutputStreamIgnoreCase( String entryName, InputStream inputStream, ByteArrayOutputStream outputStream )
    throws Exception {
    return ( decompressEntryToOutputStreamIgnoreCase( entryName, inputStream, (OutputStream) outputStream ) );
  }

  public static boolean decompressEntryToOutputStreamIgnoreCase( String entryName, InputStream inputStream, OutputStream outputStream )
    throws Exception {
    ZipInputStream zipInputStream = new ZipInputStream( inputStream );
    try {
      int len = 0; // Bytes read from the entry.
      ZipEntry zipEntry = null;
      while ( true ) {
        // Attempt to open the requested entry.
        if ( ( zipEntry = zipInputStream.getNextEntry() ) == null ) return ( false );
        else if ( ( entryName == null ) || ( zipEntry.getName().equalsIgnoreCase( entryName ) ) ) break;
      }
      // Read the entry from the zip file and return it to the caller via the output stream.
      byte buffer[] = new byte[ BUFFERSIZE ];
      while ( ( len = zipInputStream.read( buffer, 0, BUFFERSIZE ) ) > 0 ) {
        outputStream.write( buffer, 0, len );
      }
      outputStream.close();
      zipInputStream.close();
      return ( true );
    }
    catch ( IOException e ) {
      if ( zipInputStream != null ) zipInputStream.close();
      throw e;
    }
  }

  public static byte[] decompressNextEntry( InputStream inputStream ) throws Exception {
    // With a null name the first entry is read, and the input stream is then closed, so only one
    // entry can ever be read this way.
    return ( decompressEntry( null, inputStream ) );
  }

} // End-Of-Class
