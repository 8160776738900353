package com.ibm.ive.bmg;

import java.io.InputStream;

class BmgJclAdapterCLDC extends BmgJclAdapter {
	InputStream implGetBufferedInputStream(InputStream is) {
		// The stream is returned unbuffered, so callers must not rely on buffering.
		return is; // CLDC 1.0 has no buffered input stream
	}
	
	void implLoadLibrary(String libraryName) {
		// The CLDC does not support dynamically loadable libraries, but the class is present anyway.
		// If the native methods are present, it will just work when called. On the other hand,
		// if the native methods are missing and this gets called, the error message will be entirely bogus.
		// So don't call this if you don't need to.
	}
	
	void implSetThreadName(Thread t, String name) {
		// CLDC 1.0 has threads without names, so ignore it.
	}
	
	InputStream implGetFileAsInputStream(String path) {
		// Files aren't supported by CLDC
		return null;
	}
}
