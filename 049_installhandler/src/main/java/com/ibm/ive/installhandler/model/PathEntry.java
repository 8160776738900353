/*
 * Pairs an install target path with an optional host OS name; a null OS, which the one-argument
 * constructor sets, applies on every host.
 */
package com.ibm.ive.installhandler.model;

public class PathEntry {

	private String path;
	private String hostOs;

	public PathEntry(String path) {
		this(path, null);
	}

	public PathEntry(String path, String hostOs) {
		this.path = path;
		this.hostOs = hostOs;
	}

	public String getHostOs() {
		return hostOs;
	}

	public String getPath() {
		return path;
	}

	public void setHostOs(String hostOs) {
		this.hostOs = hostOs;
	}

}
