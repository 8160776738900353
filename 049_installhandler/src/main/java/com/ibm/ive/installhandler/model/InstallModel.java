/*
 * Holds a parsed layout: a base directory, file entries keyed by file name, and exec entries kept
 * in the order added.
 */
package com.ibm.ive.installhandler.model;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class InstallModel {
	
	private String baseDir;
	/**
	 * A Hashtable, so a repeated name replaces the previous entry, and getEntries returns entries
	 * in enumeration order, not document order.
	 */
	private Hashtable entries;
	private List chmodList;
	
	public InstallModel() {
		this(null);
	}

	
	public InstallModel(String baseDir) {
		this.baseDir = baseDir;
		entries = new Hashtable();
		chmodList = new ArrayList();
	}

	public void addEntry(String fileName, InstallModelEntry entry) {
		entries.put(fileName, entry);
	}
	
	public void addChmodEntry(ExecEntry entry) {
		chmodList.add(entry);
	}
	
	public String getBaseDir() {
		return baseDir;
	}
	
	/**
	 * Each call fills a new array, so changing the returned array leaves the table as it was.
	 */
	public InstallModelEntry[] getEntries() {
		List list = new ArrayList(entries.size());
		Enumeration elements = entries.elements();
		while(elements.hasMoreElements()) {
			list.add(elements.nextElement());
		}
		InstallModelEntry[] result = new InstallModelEntry[list.size()];
		list.toArray(result);
		return result;
	}
	
	public ExecEntry[] getExecEntries() {
		ExecEntry[] result = new ExecEntry[chmodList.size()];
		chmodList.toArray(result);
		return result;
	}
	
	public void print() {

		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements()) {
			InstallModelEntry entry = (InstallModelEntry)enumeration.nextElement();
			entry.print();
		}
		
		for (int i = 0; i < chmodList.size(); i++) {
			// print assumes every exec entry is a ChmodEntry.
			ChmodEntry entry = (ChmodEntry)chmodList.get(i);
			entry.print();
		}
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

}
