/*
 * Reads a processed method trace file, which starts with a fixed-size header whose magic number
 * marks the file as valid. The File constructor first checks the header with fileIsValid. Only if
 * that passes does it reopen the file, keep the header in fileHeader and deserialize a
 * ProcessedMethodTrace into methodTrace. An invalid or unreadable file leaves both fields null.
 * Deserialization accepts only the class names that pass isTraceClass.
 */
package com.ibm.ive.analyzer.methodtraceprocessing;

import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class MethodTraceFileReader {
	public MethodTraceFileHeader fileHeader;
	protected ProcessedMethodTrace methodTrace;
	public MethodTraceFileReader() {
	}
	
	public MethodTraceFileReader(File methodTraceFile) {
		if (fileIsValid(methodTraceFile)) {
			initializeFrom(methodTraceFile);
		}
	}

	// Reads only the header and checks its magic number
	public static boolean fileIsValid(File file) {
		// Any exception while opening or parsing the header yields false rather than propagating.
		try {
			FileInputStream traceFile = new FileInputStream(file);
			byte[] initialHeaderBytes = new byte[TraceFileHeader.staticFixedSize()];
			traceFile.read(initialHeaderBytes);
			MethodTraceFileHeader fileHeader = new MethodTraceFileHeader(initialHeaderBytes);
			traceFile.close();
			if (fileHeader.getMagicNumber() != 12307694)
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void initializeFrom(File inputFile) {
		FileInputStream traceFile = null;
		try {
			traceFile = new FileInputStream(inputFile);
			byte[] initialHeaderBytes = new byte[TraceFileHeader.staticFixedSize()];
			// The stream is left just past the header, so readMethodTrace starts reading from
			// there.
			traceFile.read(initialHeaderBytes);
			fileHeader = new MethodTraceFileHeader(initialHeaderBytes);
			readMethodTrace(traceFile);
		} catch (IOException e) {

		} finally {
			try {
				if (traceFile != null)
					traceFile.close();
			} catch (IOException e) {
			}
		}
	}
	protected void readMethodTrace(InputStream in) throws IOException {
		try {
			// resolveClass is overridden so each class named in the stream is checked before it is
			// loaded. A rejected name aborts readObject with InvalidClassException, which the
			// catch below prints, leaving methodTrace unset.
			ObjectInputStream s = new ObjectInputStream(in) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isTraceClass(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in method trace file"); //$NON-NLS-1$
					return super.resolveClass(desc);
				}
			};
			methodTrace = (ProcessedMethodTrace)s.readObject();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	// Classes that make up a processed method trace: the analyzer's own types,
	// core language and collection types, and arrays of these or of primitives
	private static boolean isTraceClass(String name) {
		// Strips array dimensions: for "[[Ljava.lang.String;" i ends at 2 and the name becomes
		// "java.lang.String", while a primitive array such as "[I" is accepted outright.
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[')
			i++;
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L')
				return true;
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("com.ibm.ive.analyzer.") //$NON-NLS-1$
			|| name.startsWith("java.lang.") //$NON-NLS-1$
			|| name.startsWith("java.util."); //$NON-NLS-1$
	}

}
