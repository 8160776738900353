/*
 * Base class for the Ant tasks that drive keytool, j9 and the jadsigner. execute calls
 * checkValidity and then the subclass's run. The helpers build tool paths under the directory
 * returned by getIveDir and wrap them in double quotes for command lines. Subclasses override
 * checkValidity to report missing settings and implement run to assemble their arguments.
 */
package com.ibm.ive.midp.security;

import com.ibm.ive.j9.AntTask;

import java.io.File;

import org.apache.tools.ant.BuildException;

public abstract class SecurityTask extends AntTask {

	/**
	 * Adds a double quote at each end and escapes nothing inside. For example, C:\My
	 * Tools\bin\keytool.exe becomes "C:\My Tools\bin\keytool.exe". A null argument fails at
	 * string.length().
	 */
	public final String quote(String string) {
		StringBuffer buffer = new StringBuffer(string.length()+2);
		return buffer.append('"').append(string).append('"').toString();
	}
	
	/**
	 * Builds the ive directory followed by bin and j9.exe, joined with the platform separator.
	 */
	public final  String getJ9Location() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getIveDir())
			.append(File.separator)
			.append("bin") //$NON-NLS-1$
			.append(File.separator)
			.append("j9.exe"); //$NON-NLS-1$

		 return buffer.toString();
	}
	
	public final String getKeytoolLocation()  {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getIveDir())
			.append(File.separator)
			.append("bin") //$NON-NLS-1$
			.append(File.separator)
			.append("keytool.exe"); //$NON-NLS-1$

		 return buffer.toString();
	}
	
	public final String getJadsignerLocation() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getIveDir())
			.append(File.separator)
			.append("runtimes") //$NON-NLS-1$
			.append(File.separator)
			.append("win32") //$NON-NLS-1$
			.append(File.separator)
			.append("x86") //$NON-NLS-1$
			.append(File.separator)
			.append("ive") //$NON-NLS-1$
			.append(File.separator)
			.append("lib") //$NON-NLS-1$
			.append(File.separator)
			.append("jclMidpNG") //$NON-NLS-1$
			.append(File.separator)
			.append("jadsigner.jar"); //$NON-NLS-1$

		return buffer.toString();
	}
	
	/**
	 * Not final, unlike the other path helpers. The keytool tasks prefix the result with -J, while
	 * KeyImportTask passes it to j9 as it is.
	 */
	public String getMEToolBootpath() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("-Xbootclasspath/p:") //$NON-NLS-1$
			.append(getMEToolLocation());
	return buffer.toString();
	}
	
	public final String getMEToolLocation() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getIveDir())
			.append(File.separator)
			.append("lib") //$NON-NLS-1$
			.append(File.separator)
			.append("jclMidpNG") //$NON-NLS-1$
			.append(File.separator)
			.append("MEkeytool.jar"); //$NON-NLS-1$

		return buffer.toString();
	}

	/**
	 * Returns true only for strings that parseInt accepts with a value above zero. "12" gives
	 * true; "0", "-3", "abc" and null give false, since parseInt rejects null with a
	 * NumberFormatException.
	 */
	public final boolean isPositiveInteger(String string) {
		boolean isPositiveInteger = false;
		try {
			int value = Integer.parseInt(string);
			if (value > 0) {
				isPositiveInteger = true;
			}
		} catch (NumberFormatException e) {
		}
		return isPositiveInteger;
	}
	
	/**
	 * Validation must come first because run dereferences the fields that checkValidity vets.
	 */
	public final void execute() throws BuildException {
		checkValidity();
		run();
	}
	
	/**
	 * Empty by default, so a subclass that does not override it runs with no checks.
	 */
	protected void checkValidity()  {		
	}
	
	protected abstract void run();

}
