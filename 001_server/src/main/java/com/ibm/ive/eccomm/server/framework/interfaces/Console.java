/*
 * Declares a text output sink: print, println, flush and close, plus an enabled check and an
 * integer print level.
 */
package com.ibm.ive.eccomm.server.framework.interfaces;

public interface Console {

	public void close();

	public void flush();

	public int getPrintLevel();

	public boolean isEnabled();

	public void print(String aString);

	public void println();

	public void println(String aString);

	public void setPrintLevel(int aLevel);

	}
