/*
 * Installs a feature's single non-plugin archive by clearing a fixed subfolder under a root two
 * directories above the update site, then extracting the archive into that root. completeInstall
 * checks the entry and its content reference, then calls deleteFiles and unzip. unzip walks the
 * archive and hands each file entry to unzipEntry, which rejects paths that resolve outside the
 * target and copies bytes through copyStream. replace rewrites a text file, substituting a
 * placeholder with a folder beside the Eclipse install, then empties that folder's temp directory.
 * Small helpers compare path prefixes and map the OS name and architecture to short tokens.
 */
package com.ibm.ive.installhandler.micro;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;

public class WSDDInstallHandler extends BaseInstallHandler {
	private static String gSep = File.separator;
	private static int	gBufferSize = 8192;
	/**
	 * Relative path of the subtree emptied before each extraction, joined with the platform
	 * separator so it matches the paths built from the root.
	 */
	private static String INSTALL_LOCATION = new StringBuffer("wsdd5.0").append(File.separator).append("technologies").append(File.separator).append("microbroker").toString();
	private String wsddFolderName = "wsdd5.0";
	
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		// Only one non-plugin entry is supported
		if (super.nonPluginEntries.length == 0) {
			return;
		}	
		
		// Several entries are rejected outright rather than quietly installing the first one.
		if (super.nonPluginEntries.length != 1) {
			Status status = new Status(
				IStatus.ERROR, 
				"update", 
				IStatus.OK, 
				"Expecting exactly one non-plugin entry", 
				null);
			throw new CoreException(status);	
		}	
		INonPluginEntry mPE = super.nonPluginEntries[0];
		
		// Resolve the archive references of the entry
		IFeatureContentProvider fcp = super.feature.getFeatureContentProvider();
		ContentReference[] refs = fcp.getNonPluginEntryArchiveReferences(mPE, super.monitor);
	
		// Expect only one content reference
		if (refs.length != 1) {
			Status status = new Status(
				IStatus.ERROR, 
				"update", 
				IStatus.OK,
				new StringBuffer("Expecting exactly one content reference for non-plugin entry: ").append(mPE.getIdentifier()).toString(), 
				null);
			throw new CoreException(status);
		}
		
		// Expect a local (not web) reference
		if (!refs[0].isLocalReference()) {
			Status status = new Status(
				IStatus.ERROR, 
				"update", 
				IStatus.OK,
				new StringBuffer("Expecting file based content reference for non-plugin entry: ").append(mPE.getIdentifier()).toString(), 
				null);
			throw new CoreException(status);
		}
		
		// Open the file
		File mSourceFile = null;
		try {
			mSourceFile = refs[0].asFile();
		} catch (IOException e) {
			Status status = new Status(
				IStatus.ERROR, 
				"update", 
				IStatus.OK,
				new StringBuffer("IOException opening contentReference for non-plugin entry: ").append(mPE.getIdentifier()).toString(),
				e)
				;  	
			throw new CoreException(status);
		}
		// Root destination folder, two levels above the site location
		File mParentDirectory = new File(consumer.getFeature().getSite().getURL().getPath());
		// Example: a site path of /a/b/c/ becomes File /a/b/c, and two parent steps give the root
		// /a.
		File mRootTargetDirectory = new File(mParentDirectory.getParentFile().getParentFile().getPath());
		// When the root does not exist, nothing is deleted or extracted and the install still
		// completes without error.
		if (mRootTargetDirectory.exists()) {
			// Delete the contents of the existing install directory
			try {
				// Old files are removed first so that files dropped from the new archive do not
				// linger; deleteFiles empties the microbroker folder but keeps the folder itself.
				deleteFiles(new File(new StringBuffer().append(mRootTargetDirectory).append(gSep).append(INSTALL_LOCATION).toString())); 
				unzip( mSourceFile, mRootTargetDirectory );
			} 
			catch (IOException ioe) {
				Status status = new Status(
					IStatus.ERROR, 
					"update", 
					IStatus.OK,
					new StringBuffer("IOException installing non-plugin entry: ").append(mPE.getIdentifier()).toString(),
					ioe);
				throw new CoreException(status);
			}
		}
	}
	
	public void unzip( File inFile, File outDir ) throws IOException
	{
		ZipFile zipFile = null;
		if ( inFile == null ) {
			System.out.println("unzip: The file name is null");
			return;
		}	
		if (inFile.exists()) {
			zipFile = new ZipFile(inFile);
		}
		Enumeration mEntries = zipFile.entries();
		while ( mEntries.hasMoreElements() ) {					
			ZipEntry mEntry = (ZipEntry) mEntries.nextElement();
			mEntry.getName();
			// Skip directories and the manifest
			if ((mEntry.isDirectory()) || (mEntry.getName().equals("META-INF/MANIFEST.MF")))
				continue;
			// Directory entries can be skipped because unzipEntry creates each file's parent
			// folders itself.
			unzipEntry( zipFile, mEntry, outDir.getPath() );
		}
		zipFile.close();
	}
	
	// Copy Stream
	public void copyStream(InputStream inStream, OutputStream outStream) throws IOException 
    {			    
        int numBytes;
        byte buffer[] = new byte[gBufferSize];
        // read returns -1 at end of stream, so the loop stops on any count that is not positive;
        // the caller owns both streams and closes them.
        numBytes = inStream.read(buffer);
        while(numBytes > 0) 
        {
            outStream.write(buffer, 0, numBytes);
            numBytes = inStream.read(buffer);
        }        
    }

	public void unzipEntry( ZipFile zipFile, ZipEntry entry, String outputDir ) throws IOException
	{
		// Both slash styles are mapped to the platform separator so the path and its canonical
		// form compare consistently.
		outputDir = outputDir.replace('\\', gSep.charAt(0));
		outputDir = outputDir.replace('/', gSep.charAt(0));
		File outFile = new File( outputDir + gSep.charAt(0) + entry.getName());  
		// A trailing separator is forced so that a base of /x/out does not accept /x/outside/f
		// just because the strings share a prefix.
		String baseCanonical = new File(outputDir).getCanonicalPath();
		if (!baseCanonical.endsWith(gSep)) {
			baseCanonical = baseCanonical + gSep;
		}
		if (!outFile.getCanonicalPath().startsWith(baseCanonical)) {
			throw new IOException(new StringBuffer("Archive entry is outside of the target directory: ").append(entry.getName()).toString());
		}
		
		// Buffered Stream
		outFile.getParentFile().mkdirs();
		InputStream inStream = new BufferedInputStream(zipFile.getInputStream(entry), gBufferSize);
		OutputStream outStream = new BufferedOutputStream(new FileOutputStream(outFile), gBufferSize);
		copyStream(inStream, outStream);
		
		// close streams
		inStream.close();
		// Closing the buffered output stream flushes its last partial buffer to disk.
		outStream.close();
		
	}

	public void replace( String pTempFileName, String pOutFileName ) {
		File outFile = new File( pOutFileName );
		File inFile = new File( pTempFileName );
	
		String eclipseHome = BootLoader.getInstallURL().getPath();
		File f = new File(eclipseHome);
		// Example: an install path of /opt/ide/eclipse/ has the parent /opt/ide, which gives
		// /opt/ide/wsdd5.0.
		String wsddHomeDir = new StringBuffer(f.getParentFile().getPath()).append(gSep).append(wsddFolderName).toString();
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(inFile));
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter( outFile ) ) );
			
			String line = reader.readLine();
			while( ( line ) != null ) {
				int startPos = line.indexOf( "$$WSDD_HOME$$" );
				if ( startPos != -1 ) {
					// 13 is the length of the placeholder, so end is the text after it; only the
					// first occurrence on each line is replaced.
					String end = line.substring( startPos + 13  ); 
					String start = line.substring( 0, startPos );
					line = new StringBuffer(start).append(wsddHomeDir).append(end).toString();
				}
				
				writer.println( line );
				line = reader.readLine();
			}
			
			writer.close();
			
			// Close the input stream before deleting (else it won't work on windows)
			reader.close();
			
		    // Any I/O failure above or here makes replace return silently, so callers get no sign
		    // that the output is incomplete.
		    deleteFiles(new File(new StringBuffer(wsddHomeDir).append(gSep).append("temp").toString())); 
		}
		catch( FileNotFoundException fnfe ) { 
			return;
		} catch( IOException ioe ) { 
			return;
		}
	}
	
	public void deleteFiles(File startFile) throws IOException {	
		if (startFile != null && startFile.exists()) {
			File [] entries = startFile.listFiles();
			
			// Subdirectories are emptied before their own delete call, because a folder that still
			// has entries cannot be deleted; the results of delete are ignored.
			for ( int nCt1 = 0; nCt1 < entries.length; nCt1++ ) {
				if ( entries[nCt1].isDirectory() ) {
					deleteFiles( entries[nCt1] );
				}
				entries[nCt1].delete();
			}
		}	
	}	
	
	public String getMatchingSuffix(String pPrefix, String pOtherString) {
		pPrefix = pPrefix.replace('/', gSep.charAt(0));
		pPrefix = pPrefix.replace('\\', gSep.charAt(0));
		pOtherString = pOtherString.replace('/', gSep.charAt(0));
		pOtherString = pOtherString.replace('\\', gSep.charAt(0));
		// The match ignores case after separator normalisation; on Windows, prefix C:/Foo with
		// c:\foo\bar.txt yields \bar.txt, and a mismatch yields null.
		if (!pOtherString.toLowerCase().startsWith(pPrefix.toLowerCase())) {
		    return null;
		}
		return(pOtherString.substring(pPrefix.length()));
	}	

	public String getOSName() {
		String osName = System.getProperty("os.name").toLowerCase();	
		// Any other OS name yields null.
		if (osName.startsWith("win")) return "win32";
		if (osName.startsWith("linux")) return "lnx";
		if (osName.startsWith("qnx")) return "qnx";
		return null;
	} 

	public String getOSArch() {
		String osArch = System.getProperty("os.arch").toLowerCase();
		// Only an exact x86 architecture is recognised; anything else yields null.
		if (osArch.equals("x86")) return "x86";
		return null;
	}
}
