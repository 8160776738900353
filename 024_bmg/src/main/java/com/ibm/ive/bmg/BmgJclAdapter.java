package com.ibm.ive.bmg;

import com.ibm.oti.vm.OSMemoryAccessor;

import java.io.InputStream;

abstract class BmgJclAdapter {

	/**
	 * Chosen once at class load time and used by every static helper below.
	 */
	private static BmgJclAdapter gJclAdapter;
	
	static {
		// The jcl configuration tells us which JCL this VM is running on. This configuration
		// can only be "cldc" or other nothing specified, in which case the core is assumed.
		String jcl = System.getProperty("com.ibm.oti.configuration");
		// With no configuration property set, the core adapter is used.
		if(jcl == null) jcl = "max";
		
		if(jcl.equals("cldc")) {
			gJclAdapter = new BmgJclAdapterCLDC();
		} else {
			gJclAdapter = new BmgJclAdapterCore();
		}
	}

	static void loadLibrary(String libraryName) {
		gJclAdapter.implLoadLibrary(libraryName);
	}
	
	static InputStream getBufferedInputStream(InputStream is) {
		return gJclAdapter.implGetBufferedInputStream(is);
	}
	
	static void setThreadName(Thread t, String name) {
		gJclAdapter.implSetThreadName(t, name);
	}
	
	static BmgOSMemory getInputStreamAsOSMemory(InputStream is) {
		return gJclAdapter.implGetInputStreamAsOSMemory(is);
	}
	
	static BmgOSMemory getResourceAsOSMemory(Class cl, String name) {
		return gJclAdapter.implGetResourceAsOSMemory(cl, name);
	}
	
	static InputStream getFileAsInputStream(String path) {
		return gJclAdapter.implGetFileAsInputStream(path);
	}

	abstract InputStream implGetBufferedInputStream(InputStream is);
	
	abstract void implLoadLibrary(String libraryName);
	
	abstract void implSetThreadName(Thread t, String name);
	
	// If an InputStream can be treated as OSMemory data, this method will get the data as an OSMemory
	// That's only possible with implementations that support the OSMemory extensions, so just treat
	// the default as if it were not.
	BmgOSMemory implGetInputStreamAsOSMemory(InputStream is) {
		// Streams that cannot expose their native memory give null, so callers must fall back to
		// reading the stream.
		if(!(is instanceof OSMemoryAccessor)) {
			return null;
		} else {
			OSMemoryAccessor osmAcc = (OSMemoryAccessor)is;
			// The pointer is narrowed to int, so it must fit in 32 bits.
			return BmgOSMemory.fromPointer((int)osmAcc.getPointer(), osmAcc.getSize());
		}
	}
	
	BmgOSMemory implGetResourceAsOSMemory(Class cl, String name) {
		InputStream is = cl.getResourceAsStream(name);
		// A missing resource also gives null.
		if(is == null) return null;
		if(!(is instanceof OSMemoryAccessor)) {
			return null;
		} else {
			OSMemoryAccessor osmAcc = (OSMemoryAccessor)is;
			return BmgOSMemory.fromPointer((int)osmAcc.getPointer(), osmAcc.getSize());
		}
	}
	
	abstract InputStream implGetFileAsInputStream(String path);
}
