package com.ibm.ive.jxe.samples;

import com.ibm.oti.vm.Jxe;
import com.ibm.oti.vm.JxeClassLoader;
import com.ibm.oti.vm.JxeException;
import com.ibm.oti.vm.JxeMetaData;
import com.ibm.oti.vm.JxeUtil;

import java.io.File;
import java.io.IOException;

/**
 * JxeRunner is a simple program that will load a passed jxe file
 * and then atempt to run the startup class embedded in the jxe
 */
public class JxeRunner {
	
	/**
	 * The body of the program
	 * @param args the command line args
	 */
	private void runMain(String[] args) {
		
		Jxe jxe = null;
		Class startupClass = null;
		
		// printHelp exits, so the code below always has at least one argument.
		if (args.length == 0) {
			printHelp();
		}
		
		// Everything after the jxe file name is passed on to the startup class's main.
		String[] jxeArgs = new String[args.length -1];
		System.arraycopy(args,1,jxeArgs,0,jxeArgs.length);
		
		File file = new File(args[0]);
		
		if (!file.exists()) {
			printError(new StringBuffer("File '").append(args[0]).append("' not found.").toString());
		}
		
		try {
			jxe = Jxe.fromFile(file);
		}
		catch (JxeException e) {
			// printError ends the program, so jxe is never null past this point.
			printError(new StringBuffer("Error loading jxe: ").append(e).toString());
		}
		catch (IOException e) {
			printError(new StringBuffer("Error loading jxe: ").append(e).toString());
		}
		
		// The loader's parent is this class's loader, so classes outside the jxe can still be
		// found.
		JxeClassLoader jxeCL = new JxeClassLoader(getClass().getClassLoader(),jxe);
		
		try {
			// The jxe image is loaded into the class loader before any class is looked up.
			JxeUtil.romImageLoad(jxe,jxeCL);
		}
		catch (JxeException e) {
			printError(new StringBuffer("Error loading jxe: ").append(e).toString());
		}
		
		JxeMetaData jxeMD = jxe.getJxeMetaData();
		
		System.out.println(new StringBuffer("jxe:          ").append(file.getAbsolutePath()).toString());
		System.out.println(new StringBuffer("startupClass: ").append(jxeMD.getStartupClass()).toString());
		System.out.println(new StringBuffer("name:         ").append(jxeMD.getJxeName()).toString());
		System.out.println(new StringBuffer("uuid:         ").append(jxeMD.getUuid()).toString());
		System.out.println(new StringBuffer("description:  ").append(jxeMD.getDescription()).toString());
		System.out.println(new StringBuffer("version:      ").append(jxeMD.getVersion()).toString());
		System.out.println(new StringBuffer("intSize:      ").append(jxeMD.getIntSize()).toString());
		System.out.println(new StringBuffer("bigEndian:    ").append(jxeMD.isBigEndian()).toString());
		System.out.println();
		
		
		String startupClassName = jxeMD.getStartupClass();
		
		// A missing or empty startup class name ends the program with a message.
		if (startupClassName == null || startupClassName.length() == 0) {
			printError("The jxe does not have a startup class specified.");
		}
		
		try {
			startupClass = ((ClassLoader) jxeCL).loadClass(startupClassName);
		}
		catch (ClassNotFoundException e) {
			printError(new StringBuffer("The jxe does not contain the class '").append(startupClassName).append("'").toString());
		}
		
		System.out.println(new StringBuffer("Invoking ").append(startupClassName).append(".main()").toString());
		
		JxeUtil.runMainMethod(startupClass,jxeArgs);
	}
	
	/**
	 * Prints an error message, and exits 
	 * @param message the indicated error message to print
	 */
	private void printError(String message) {
		System.out.println(message);
		// Exits with status 0 even on error.
		System.exit(0);
	}
	
	/**
	 * Prints out helping hints, and exits
	 */
	private void printHelp() {
		System.out.println(new StringBuffer("usage: ").append(getClass().getName()).append(" jxeFile arg arg ...").toString());
		System.out.println();
		System.out.println("This program will attempt to load the named jxe and run the");
		System.out.println("main method of it's startup class (specified with the -startupClass");
		System.out.println("option of jxeLink).");
		System.exit(0);
	}
	
	/**
	 * The entry point for the program
	 * @param args the command line args
	 */
	public static void main(String[] args) {
		new JxeRunner().runMain(args);
	}
}
