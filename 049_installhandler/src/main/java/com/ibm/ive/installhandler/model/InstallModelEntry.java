/*
 * Holds one file element of the layout: its name and the paths it occupies, each optionally tied
 * to a host OS.
 */
package com.ibm.ive.installhandler.model;

public class InstallModelEntry {
	
	private String arguments;
	private String command;
	private String execCall;
	private String fileName;
	private PathEntry[] paths;
	
	public InstallModelEntry(String fileName, PathEntry[] paths) {
		this.fileName = fileName;
		this.paths = paths;
	}

	public String getFileName() {
		return fileName;
	}

	public PathEntry[] getPaths() {
		return paths;
	}
	
	public void print() {
		
		StringBuffer buffer = new StringBuffer(256);
		buffer.append(getFileName());
		buffer.append("\n\t"); //$NON-NLS-1$
		buffer.append("\n\t"); //$NON-NLS-1$
	
		PathEntry[] paths = getPaths();
		// paths must not be null; with an empty array only the name and two blank tab-indented
		// lines are printed.
		if(paths.length>0) {
			buffer.append("paths ="); //$NON-NLS-1$
			for (int i = 0; i < paths.length; i++) {
				buffer.append("\n\t\t"); //$NON-NLS-1$
				buffer.append(paths[i].getPath());
				buffer.append(" "); //$NON-NLS-1$
				if (paths[i].getHostOs() != null) {
					buffer.append(" host os = "); //$NON-NLS-1$
					buffer.append(paths[i].getHostOs());
				}
			}
		}
		
		System.out.println(buffer.toString());
		
	}

	public void setExecCall(String command, String arguments) {
		this.command = command;
		this.arguments = arguments;
	}

}
