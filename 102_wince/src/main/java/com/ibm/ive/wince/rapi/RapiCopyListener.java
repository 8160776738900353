/*
 * Callbacks given to RapiConnection.copyFile, which hands the listener straight to native code.
 */
package com.ibm.ive.wince.rapi;

public interface RapiCopyListener {
	public boolean bytesCopied(int bytesRead, int totalBytes, int bytesWritten);
	public void copyComplete(int totalFileSize);
	public void copyCancelled(boolean callToCancel);
}
