/*
 * Reads each per-segment stats file listed on the output model and copies its numbers into the
 * model's classes, fields and methods. parse opens the files in order and stops at the first null
 * or missing one, and parseLoop then walks a file until a "Summary:" line. A "Class:" line
 * triggers a fixed block of eight numeric lines. A "Static fields" line starts a chain through the
 * instance fields and then the methods, ending at a blank line. All helpers share nextLine, and
 * each leaves it on the last line it consumed.
 */
package com.ibm.ive.smartlinker.viewer.parser;

import com.ibm.ive.smartlinker.viewer.model.OutputClass;
import com.ibm.ive.smartlinker.viewer.model.OutputField;
import com.ibm.ive.smartlinker.viewer.model.OutputMethod;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * The StatsParser reads the <smartlinker stats>  file.
 * 
 *
 */
public class StatsParser {
	private BufferedReader bReader;
	private String nextLine;
	private SmartLinkerOutput output;
	private ArrayList files;

	/**
	 * Constructor
	 */
	public StatsParser(SmartLinkerOutput output) {
		this.output = output;
		this.files = output.getStatsFiles();
	}

	/**
	 * Parse the file.
	 */
	public void parse() throws Exception {
		try {
			if (files == null) {
				return;
			}

			for(int i = 0; i < files.size();i++){
				IFile file = (IFile)files.get(i);
				
				if (file == null) {
					return;
				}
				if (!file.exists()) {
					return;
				}
				bReader = new BufferedReader(new InputStreamReader(file.getContents()));

				parseLoop();

				bReader.close();
				bReader = null;
			}
		} catch (IOException e) {
		}
	}

	private void parseLoop() {
		String className = null;

		readNextLine();
		do {
			if (nextLine == null) {
				return;
			}
			if (nextLine.startsWith("Class:")) {
				// className carries over to the later field and method sections so their names can
				// be qualified as className/name.
				className = setClass(nextLine);
			} else if (nextLine.startsWith("Static fields")) {
				setField(className);
			} 
			
			readNextLine();
		}while(!nextLine.startsWith("Summary:"));
	}

	private String setClass(String line) {
		OutputClass aClass = output.addClass(line.substring(7));
		readNextLine();//blank
		readNextLine();//header static
		// Each of these eight lines holds a label in its first 21 characters and the number after
		// it.
		nextLine = nextLine.substring(21).trim();
		aClass.setSSlots(Long.parseLong(nextLine));
		readNextLine();//header instance
		nextLine = nextLine.substring(21).trim();
		aClass.setISlots(Long.parseLong(nextLine));
		readNextLine();//header total instance
		nextLine = nextLine.substring(21).trim();
		aClass.setTISlots(Long.parseLong(nextLine));
		readNextLine();//header object size
		nextLine = nextLine.substring(21).trim();
		aClass.setSize(Long.parseLong(nextLine));
		readNextLine();//header class size
		nextLine = nextLine.substring(21).trim();
		aClass.setCSize(Long.parseLong(nextLine));
		readNextLine();//class romSize
		nextLine = nextLine.substring(21).trim();
		aClass.setRom(Long.parseLong(nextLine));
		readNextLine();//class ramSizeNoJIT
		nextLine = nextLine.substring(21).trim();
		aClass.setRamNoJIT(Long.parseLong(nextLine));
		readNextLine();//class ramSizeJIT
		nextLine = nextLine.substring(21).trim();
		aClass.setRamJIT(Long.parseLong(nextLine));

		return aClass.getFullName();
	}

	private void setField(String className) {
		readNextLine();
		// The "Instance fields" header just restarts this routine, so static and instance fields
		// are stored the same way.
		if(nextLine.startsWith("Instance fields")){
			setField(className);
			return;
		}
		if(nextLine.startsWith("Methods:")){
			setMethod(className);
			return;
		}
		int index = nextLine.indexOf(' ');
		int size = Integer.parseInt(nextLine.substring(0,index));
		nextLine = nextLine.substring(index+1, nextLine.length());
		int index2 = nextLine.indexOf(' ');
		// For "8 count I" the size is 8 and the field is keyed as className/count.
		OutputField field = output.addField(className+"/"+nextLine.substring(0, index2));
		field.setSize(size);
		
		setField(className);
	}
	
	private void setMethod(String className) {
		//154 2  <clinit>()V
		readNextLine();
		// A blank line ends the method list and so the whole class section.
		if(nextLine.length()==0)
			return;
		int index = nextLine.indexOf(' ');
		int size = Integer.parseInt(nextLine.substring(0,index));
		
		nextLine = nextLine.substring(index+1, nextLine.length()).trim();
		int index2 = nextLine.indexOf(' ');
		// For "154 2  <clinit>()V" the size is 154 and the key becomes className/<clinit>()V; with
		// no second space the remaining text is used unqualified.
		if (index2 != -1)
			nextLine = className+"/"+nextLine.substring(index2+1, nextLine.length()).trim();
		OutputMethod method = output.addMethod(nextLine);
		method.setSize(size);
		
		setMethod(className);
	}

	/**
	 * Get the next line, trimmed, and assign it to nextLine.
	 */
	private void readNextLine() {
		try {
			nextLine = bReader.readLine().trim();
		} catch (IOException e) {
			nextLine = null;
		}
	}
}
