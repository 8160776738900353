/*
 * Rebuilds a smartlinker map file for a prerequisite only when its inputs have changed. update
 * compares a MapFileState, computed from the input classpath and the macros of the path context,
 * with the state saved beside the map. If the map or the saved state is missing, or the two states
 * differ, createMap runs. createMap saves the new state and writes an options file of linker flags
 * and quoted classpath entries. It then launches jxelink from the VM install directory, passing
 * that file as an @ argument. The map, state and options files share the map directory and the
 * prerequisite name, differing only by extension.
 */
package com.ibm.ive.jxe.mapbuilder;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.SmartlinkerPaths;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.builder.IAntBuildLogger;
import com.ibm.ive.jxe.builder.Runner;
import com.ibm.ive.jxe.options.MacroContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * Helper class to create the map file for the mapBuilder if it has changed.
 */
public class AutoMapFile {

	private IPath mapDir;
	private String prereq;
	private IPathResolver pathContext;
	private IVMInstall vmInstall; //if null, will use default
	
	/**
	 * This default logger discards every message until setLogger replaces it; it is the logger
	 * handed to Runner when jxelink is launched.
	 */
	private IAntBuildLogger logger = new IAntBuildLogger() {
		public void log(String msg) {}
		public void log(String msg, int msgLevel) {}
	};
	/**
	 * Stays empty until setInputClasspath is called. With an empty array the state still covers
	 * the macros, and the options file holds only the fixed flags.
	 */
	private String[] cp = new String[0];
	
	
	public AutoMapFile(IPath mapDirectory, String prereqName, IPathResolver pathContext, IVMInstall vmInstall) {
		mapDir = mapDirectory;
		prereq = prereqName;
		this.pathContext = pathContext;
		this.vmInstall = vmInstall;
	}
	
	public void setLogger(IAntBuildLogger newLogger) {
		this.logger = newLogger;
	}
	
	public void setInputClasspath(String[] classpath) {
		cp = classpath;
	}
	
	public void update() {
		if (hasChanged()) {
			createMap();
		}
	}
	
	private boolean hasChanged() {
		// A missing map forces a rebuild without reading the saved state at all.
		if (! getMapFileName().toFile().exists()) return true;
		MapFileState newState = MapFileState.computeState(cp, getMacros());
		InputStream input;
		try {
			input = new FileInputStream(getStateFileName().toOSString());
			MapFileState savedState = MapFileState.loadState(input);
			return !newState.equals(savedState);
		} catch (FileNotFoundException e) {
			// A missing state file counts as a change.
			return true;
		}
	}
	
	public void createMap() {
		mapDir.toFile().mkdirs();
		// The state file is written before jxelink runs, so a failed link still leaves a state
		// matching the inputs; the old map is deleted first so a failed link leaves no map and
		// the next update rebuilds it.
		getMapFileName().toFile().delete();
		MapFileState newState = MapFileState.computeState(cp, getMacros());
		
		try {
			OutputStream output = new FileOutputStream(getStateFileName().toOSString());
			newState.saveState(output);
			output.close();
		} catch (Exception e) {
			J9Plugin.log(e); //TODO revisit if should log at all or create dummy .mapstate
		}
		
		createSmartlinkerOptionsFile();
		
		ArrayList command = new ArrayList();
		// The linker comes from the VM install, e.g. <install>/bin/jxelink, and java.home points
		// at that same install directory.
		command.add(getIveDir().toOSString() + File.separator + "bin" + File.separator + "jxelink");
		command.add("-J-Djava.home=" + getIveDir().toOSString());
		command.addAll(SmartlinkerSupport.getMacroOptions(getMacros()));
		// The @ argument refers to the options file written just above by
		// createSmartlinkerOptionsFile, so that file must exist before the command runs.
		command.add("@" + getSmartlinkerOptionsFile().toOSString());
		
		String osName = System.getProperty("os.name");
		String[] env = null;
		if (osName != null) {
			osName = osName.toLowerCase();
			// LD_LIBRARY_PATH is set to the install's bin directory on Linux only; on other
			// systems, or when os.name is absent, env stays null when passed to Runner.
			if (osName.indexOf("linux") != -1) {
				String libPath = getIveDir().toOSString() + File.separator + "bin";
				env = new String[] {"LD_LIBRARY_PATH=" + libPath};
			}
		}
		
		Runner r = new Runner(logger, null);
		r.run(command, env);
		
	}

	/**
	 * Returns the 11 fixed flags followed by each specified file wrapped in double quotes, so 2
	 * files give 13 entries. The -o value is the map name, also quoted.
	 */
	public static String[] getSmartlinkerOptionsToCreateMap(String mapName, String[] specifiedFiles) {
		String[] options = {
				"-map", 
				"-noFollow", 
				"-outputFormat \"null\"",
				"-noG", 
				"-o \"" + mapName + "\"",
				"-noDots", 
				"-noProfile",
				"-noLogo",
				"-verify",
				"-noRemoveUnused",
				"-noStartupClass"
		};
		String[] result = new String[options.length + specifiedFiles.length];
		for (int idx = 0; idx < options.length; idx++) {
			result[idx] = options[idx];
		}
		for (int idx = 0; idx < specifiedFiles.length; idx++) {
			result[idx+options.length] = "\"" + specifiedFiles[idx] + "\"";  //quoted since paths may contain spaces
		}
		return result;
	}
	private void createSmartlinkerOptionsFile() {
		try {
			FileOutputStream outputFile = new FileOutputStream(getSmartlinkerOptionsFile().toOSString());
			// The -o option takes a prefix rather than the full file name, so dir/foo.map becomes
			// dir/foo. A trailing dot, if one is left, is trimmed so the prefix does not end in
			// '.'.
			String mapFileName = getMapFileName().removeFileExtension().toOSString(); //need prefix
			if (mapFileName.endsWith(".")) {
				mapFileName = mapFileName.substring(0, mapFileName.length() - 1);
			}
			String[] options = getSmartlinkerOptionsToCreateMap(mapFileName, cp);
	     	StringBuffer out = new StringBuffer();
			// Each option goes on its own line.
			for (int idx = 0; idx < options.length; idx ++) {
				out.append(options[idx]);
				out.append("\n");
			}
			// getBytes with no argument encodes with the platform default charset.
			outputFile.write(out.toString().getBytes());
			outputFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private IPath getMapFileName() {
		return mapDir.append(getPrereqName()).addFileExtension("map");
	}
	private IPath getStateFileName() {
		return mapDir.append(getPrereqName()).addFileExtension("mapstate");
	}
	private MacroContainer getMacros() {
		return SmartlinkerPaths.getMacros(pathContext);
	}

	/**
	 * Uses the given VM install's location when one is set; otherwise it uses the default J9 VM
	 * install, cast to AbstractVMInstall.
	 */
	private IPath getIveDir() {
		IPath iveDir = null;
		if (vmInstall != null) {
			iveDir = new Path(vmInstall.getInstallLocation().getAbsolutePath());
		} else {
			iveDir = new Path(((AbstractVMInstall)J9Launching.getDefaultJ9VMInstall()).getInstallLocation().getAbsolutePath());
		}
		
		return iveDir;
		
	}

	private IPath getSmartlinkerOptionsFile() {
		return mapDir.append(getPrereqName()).addFileExtension("jxeLinkOptions");
	}

	public String getPrereqName() {
		return prereq;
	}
	/**
	 * The map directory alone is returned as the classpath entry, in IPath string form rather than
	 * OS form.
	 */
	public String[] getSmartlinkerClasspath() {
		return new String[] {mapDir.toString()};
	}
}
