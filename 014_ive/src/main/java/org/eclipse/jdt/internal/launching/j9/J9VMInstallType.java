package org.eclipse.jdt.internal.launching.j9;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.AbstractVMInstallType;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.LibraryLocation;

/**
 * The device VM install type. An install is a folder whose bin folder holds the VM program
 * (j9, or a Java VM's java); its class libraries are the zips and jars of lib/jclMax (else a
 * Java VM's rt.jar).
 */
public class J9VMInstallType extends AbstractVMInstallType {

	public static final String ID= "org.eclipse.jdt.internal.launching.j9.J9Type"; //$NON-NLS-1$

	protected IVMInstall doCreateVMInstall(String id) {
		return new J9VMInstall(this, id);
	}

	public String getName() {
		return J9LauncherMessages.getString("J9VMType.name"); //$NON-NLS-1$
	}

	/**
	 * Never detected; installs are only added by giving a folder.
	 */
	public File detectInstallLocation() {
		return null;
	}

	public IStatus validateInstallLocation(File installLocation) {
		// The same rule as J9VMInstall.findExecutable, so a valid folder always yields an
		// executable.
		if (J9VMInstall.findExecutable(installLocation) == null) {
			return new Status(IStatus.ERROR, J9LaunchingPlugin.PLUGIN_ID, 0, J9LauncherMessages.getString("J9VMType.error.notRoot"), null); //$NON-NLS-1$
		}
		return new Status(IStatus.OK, J9LaunchingPlugin.PLUGIN_ID, 0, "", null); //$NON-NLS-1$
	}

	public LibraryLocation[] getDefaultLibraryLocations(File installLocation) {
		List result= new ArrayList();
		File jcl= new File(installLocation, "lib" + File.separator + "jclMax"); //$NON-NLS-1$ //$NON-NLS-2$
		// Null when lib/jclMax does not exist; file order is as listFiles returns it.
		File[] files= jcl.listFiles();
		if (files != null) {
			for (int i= 0; i < files.length; i++) {
				// Lower-cased so ".ZIP" and ".JAR" count too.
				String name= files[i].getName().toLowerCase();
				if (name.endsWith(".zip") || name.endsWith(".jar")) { //$NON-NLS-1$ //$NON-NLS-2$
					result.add(new LibraryLocation(new Path(files[i].getAbsolutePath()), Path.EMPTY, Path.EMPTY));
				}
			}
		}
		if (result.isEmpty()) {
			// The JDK layout is tried before the JRE layout; only the first one found is used, and
			// none found gives an empty array.
			String[] rtJars= {"jre/lib/rt.jar", "lib/rt.jar"}; //$NON-NLS-1$ //$NON-NLS-2$
			for (int i= 0; i < rtJars.length && result.isEmpty(); i++) {
				File rt= new File(installLocation, rtJars[i]);
				if (rt.isFile()) {
					result.add(new LibraryLocation(new Path(rt.getAbsolutePath()), Path.EMPTY, Path.EMPTY));
				}
			}
		}
		return (LibraryLocation[]) result.toArray(new LibraryLocation[result.size()]);
	}
}
