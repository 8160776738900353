package com.ibm.ive.smartlinker.viewer.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Abstract class used to parse text input.
 * 
 *
 */
abstract class LineParser {

	protected IFile file;
	protected BufferedReader bReader;
	protected SmartLinkerOutput output;
	protected String nextLine;

	/**
	 * Parse the file.
	 */
	public void parse() throws Exception {
		try {
			// A missing file or an absent resource is not an error, and in that case parsing
			// leaves the output unchanged.
			if (file == null) {
				return;
			}
			if (!file.exists()) {
				return;
			}
			// Subclasses read through bReader by calling readNextLine, which is valid only during
			// parseLoop.
			bReader = new BufferedReader(new InputStreamReader(file.getContents()));

			parseLoop();

			// The reader is closed only when parseLoop returns normally.
			bReader.close();
			bReader = null;
		} catch (IOException e) {
			J9Plugin.log(e);
		}
	}

	/**
	 * Read the file.
	 * 
	 * @throws Exception
	 */
	protected abstract void parseLoop() throws Exception;

	/**
	 * Get the next line and assign it to nextLine. If there are no more lines,
	 * nextLine is set to null.
	 */
	protected void readNextLine() {
		// A read failure is treated as the end of the file.
		try {
			nextLine = bReader.readLine();
		} catch (IOException e) {
			nextLine = null;
		}
	}
}
