/*
 * Provides adapter support for the full class library: streams are wrapped in BufferedInputStream,
 * libraries load through System.loadLibrary, and thread names are set directly.
 */
package com.ibm.ive.bmg;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class BmgJclAdapterCore extends BmgJclAdapter {

	InputStream implGetBufferedInputStream(InputStream is) {
		return new BufferedInputStream(is);
	}
	
	void implLoadLibrary(String libraryName) {
		System.loadLibrary(libraryName);
	}
	
	void implSetThreadName(Thread t, String name) {
		t.setName(name);
	}
	
	InputStream implGetFileAsInputStream(String path) {
		InputStream result;
		try {
			result = new FileInputStream(path);
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, an IOException, and so yields null.
			result = null;
		}
		return result;
	}
}
