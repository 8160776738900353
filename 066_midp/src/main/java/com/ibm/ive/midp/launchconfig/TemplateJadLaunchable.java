package com.ibm.ive.midp.launchconfig;

import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.SpecifiedLaunchable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

/**
 * A MIDlet suite launched from the JAD file of its project (the template the
 * MIDlet suite builds are made from): the device's MIDlet application manager
 * runs the MIDlets the JAD names.
 */
public class TemplateJadLaunchable extends SpecifiedLaunchable {

	public static final String LAUNCHABLE_TYPE = "com.ibm.ive.j9.TemplateJadLaunchable"; //$NON-NLS-1$
	public static final String JAD_EXTENSION = "jad"; //$NON-NLS-1$
	/** The MIDlet application manager of the device runtime */
	public static final String APP_MANAGER = "javax.microedition.midlet.AppManager"; //$NON-NLS-1$

	private IFile fJadFile;
	private ILaunchableFinder fFinder;

	public TemplateJadLaunchable(IFile jadFile, ILaunchableFinder finder) {
		fJadFile = jadFile;
		fFinder = finder;
	}

	public static boolean isJadFile(IFile file) {
		// A null file, or one without an extension, is not a JAD file.
		return file != null && JAD_EXTENSION.equalsIgnoreCase(file.getFileExtension());
	}

	/**
	 * The JAD file's name without its extension, e.g. "Game" for "Game.jad".
	 */
	public static String jadFileNameWithoutExtension(IFile jadFile) {
		String name = jadFile.getName();
		int dot = name.lastIndexOf('.');
		// Only the last dot counts: "a.b.jad" gives "a.b"; a name without a dot is returned whole.
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * Sets the run configuration up for the application manager: it is the class to
	 * launch, and the location of the JAD file is its first program argument.
	 */
	public static void adjustForJ9AppManager(IFile jadFile, DeviceVMRunnerConfiguration config) {
		config.setClassToLaunch(APP_MANAGER);
		String[] args = config.getProgramArguments();
		// A configuration without program arguments counts as having none.
		if (args == null) {
			args = new String[0];
		}
		// The JAD location goes ahead of the arguments already set, so ["x"] becomes [jad
		// location, "x"].
		String[] newArgs = new String[args.length + 1];
		newArgs[0] = jadFile.getLocation().toOSString();
		System.arraycopy(args, 0, newArgs, 1, args.length);
		config.setProgramArguments(newArgs);
	}

	public IAdaptable getElement() {
		return fJadFile;
	}

	public String getElementName() {
		return fJadFile.getName();
	}

	public boolean elementExists() {
		// A launchable made without a file counts as missing.
		return fJadFile != null && fJadFile.exists();
	}

	public IProject getProject() {
		return fJadFile.getProject();
	}

	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}

	public ILaunchableFinder getLaunchableFinder() {
		return fFinder;
	}
}
