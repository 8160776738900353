/*
 * Five-slot table of File values addressed by the index constants, with a parallel flag array
 * recording which slots were assigned, so a slot set to null still counts as set. isReady is true
 * only when all five flags are set. An out-of-range index makes isSet return false, getInfo return
 * null and setInfo do nothing.
 */
package com.ibm.ive.installhandler;

import java.io.File;

public class WSDDPathsInfo {
	private final static int NUMOFPATHS = 5;

	private File[] pathsInfo = new File[NUMOFPATHS];
	private boolean[] pathsInfoSet = new boolean[NUMOFPATHS]; 

	public static int DATAFILE = 0;
	public static final int WSDDBASEDIR = 1;
	public static final int ECLIPSEDIR = 2;
	public static final int WSDDWBDIR = 3;
	public static final int LOCALFEATUREDIR = 4;
	
	public WSDDPathsInfo() {
		for (int i = 0; i < pathsInfoSet.length; ++i) {
			pathsInfoSet[i] = false;
		}
	}
	
	public boolean isSet(int index) {
		try {
			return pathsInfoSet[index];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}		
	}
	
	public File getInfo(int index) {
		try {
			return pathsInfo[index];
		}
		catch(ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	public void setInfo(int index, File pathInfo) {
		try {
			pathsInfo[index] = pathInfo;
			pathsInfoSet[index] = true;
		}
		catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	public boolean isReady() {
		for (int i = 0; i < pathsInfoSet.length; ++i) {
			if (!pathsInfoSet[i]) {
				return false;
			}
		}
		return true;
	}
	
	public String toString() {
		// Lists the slot count, then each slot's value, printing null for unset slots.
		String toRet = "PathsInfo: " +pathsInfo.length+ "\n";
		for (int i = 0; i < pathsInfo.length; ++i) {
			toRet += pathsInfo[i] + "\n";
		}
		return toRet;
	}
}
