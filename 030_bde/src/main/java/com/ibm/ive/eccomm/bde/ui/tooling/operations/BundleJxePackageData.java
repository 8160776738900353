/*
 * Holds a user's JXE build choices, which are jxelink options, byte order, word size and output
 * paths, and turns them into a jxelink command line. Log, symbol and profile paths come from the
 * JXE path, which by default comes from the jar location. The jxelink executable is looked up
 * under the J9 install used by the manifest's project, with the default VM as fallback.
 * createBundleJarWriter connects this data to BundleJxeJarWriter, which reads the architecture
 * flags when it patches attributes.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.jarpackager.JarWriter;
import org.eclipse.swt.widgets.Shell;

/**
 * A package data object for defining the user's choices for creating a 
 * JXE file.  
 */
public class BundleJxePackageData extends BundleJarPackageData {
	
	private String fOptions;
	/**
	 * One flag for each setting, so big-endian is always the opposite of little-endian and 64-bit
	 * the opposite of 32-bit.
	 */
	private boolean fLittleEndian;
	private boolean f32Bit;
	/**
	 * Filled in lazily from the jar location, then kept, so later jar location changes do not move
	 * it unless setJxeJarLocation is called.
	 */
	private IPath fJxeLocation;
	private IPath fJxelinkLocation = null;
	
	public static final String DEFAULT_JXELINK_ARGS = "-nofollow -nostartupclass"; //$NON-NLS-1$

	public BundleJxePackageData() {
		super();
		setOptions(DEFAULT_JXELINK_ARGS);
		// Defaults to little-endian, 32-bit.
		setArchitecture(true,true);
	}
	
	public JarWriter createBundleJarWriter(Shell parent) throws CoreException {
		return new BundleJxeJarWriter(this, parent);
	}
	
	/**
	 * For example, a jar at /out/b.jar gives /out/b.jxe.
	 */
	public IPath getJxeLocation() {
		if (fJxeLocation == null) {
			IPath jxeLocation = getJarLocation().removeFileExtension();
			fJxeLocation = jxeLocation.addFileExtension("jxe"); //$NON-NLS-1$
		}
		return fJxeLocation;
	}

	/**
	 * For example, /out/b.jxe gives /out/b.log. getSymLocation and getPrfLocation give .sym and
	 * .prf the same way.
	 */
	public IPath getLogLocation() {
		IPath jxeLocation = getJxeLocation();
		jxeLocation = jxeLocation.removeFileExtension();
		return jxeLocation.addFileExtension("log"); //$NON-NLS-1$
	}
	
	public IPath getSymLocation() {
		IPath jxeLocation = getJxeLocation();
		jxeLocation = jxeLocation.removeFileExtension();
		return jxeLocation.addFileExtension("sym"); //$NON-NLS-1$
	}
	
	public IPath getPrfLocation() {
		IPath jxeLocation = getJxeLocation();
		jxeLocation = jxeLocation.removeFileExtension();
		return jxeLocation.addFileExtension("prf"); //$NON-NLS-1$
	}

	/**
	 * Resolves to <J9 install>/bin/jxelink. A lookup failure throws and caches nothing, so a later
	 * call tries again.
	 */
	public IPath getJxelinkLocation() throws BundleException {
		if (fJxelinkLocation == null) {
			fJxelinkLocation =
				getJ9InstallLocation().append("bin").append("jxelink"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return fJxelinkLocation;
	}
	
	public String getOptions() {
		return fOptions;
	}

	public void setOptions(String options) {
		fOptions = options;
	}

	public boolean isLittleEndian() {
		return fLittleEndian;
	}
	
	public boolean isBigEndian() {
		return !fLittleEndian;
	}
	
	public boolean is32Bit() {
		return f32Bit;
	}
	
	public boolean is64Bit() {
		return !f32Bit;
	}
	
	public void setArchitecture(boolean littleEndian, boolean is32Bit) {
		fLittleEndian = littleEndian;
		f32Bit = is32Bit;
	}

	/**
	 * Also derives the jar path, so /out/b.jxe sets the jar location to /out/b.jar.
	 */
	public void setJxeJarLocation(IPath jxeLocation) {
		fJxeLocation = jxeLocation;
		IPath jarLocation = fJxeLocation.removeFileExtension();
		setJarLocation(jarLocation.addFileExtension("jar")); //$NON-NLS-1$
	}
	
    /**
     * A CoreException is caught, and a missing VM, a non-J9 VM or a null install directory all end
     * in the same "J9 not found" BundleException.
     */
    IPath getJ9InstallLocation() throws BundleException {
        
		try {
			IFile manifest = getManifestFile();
			IProject project = manifest.getProject();
			IJavaProject jp = JavaModelInterface.getJavaModelInterface().getJavaProject(project);
            
            IVMInstall install = JavaRuntime.getVMInstall(jp);
			// Falls back to the workspace default VM when the project has none set.
			if (install == null) {
                //use the default VM
                install = JavaRuntime.getDefaultVMInstall();
            }

			if (install != null && CDSPlugin.isJ9VM(install)) {
				File file = install.getInstallLocation();
				if (file != null) {
					return new Path(file.getPath());
				}
			}
		} catch (CoreException ex) {
		}
		throw new BundleException(CDSBundleToolUIMessages.getString("BundleJxePackageData.J9_not_found"));//$NON-NLS-1$
	}
	
 	/**
 	 * With the defaults and a jar at /out/b.jar, this gives jxelink, -32, -le, -nofollow,
 	 * -nostartupclass, -o, /out/b.jxe, /out/b.jar.
 	 */
 	public String[] getCommand() throws BundleException {
 		List args = new ArrayList();
		args.add(getJxelinkLocation().toString());
		if (is32Bit()) {
			args.add("-32"); //$NON-NLS-1$
		} else {
			args.add("-64"); //$NON-NLS-1$
		}
		if (isLittleEndian()) {
			args.add("-le"); //$NON-NLS-1$
		} else {
			args.add("-be"); //$NON-NLS-1$
		}
		
		String options = getOptions();
		// Options that are null or only blank add nothing.
		if (options != null && options.trim().length() > 0) {
			addUserOptions(options, args);
		}
		args.add("-o"); //$NON-NLS-1$
		
		args.add(getJxeLocation().toString());
		args.add(getJarLocation().toString());
 		
 		return (String[])args.toArray(new String[args.size()]);
 	}

	/**
	 * Splits on double quotes and keeps the quotes as tokens, with each quote toggling inQuote.
	 * For example, -a "x y" -b yields -a, x y and -b. Text after an unmatched quote is kept as one
	 * argument, spaces included.
	 */
	void addUserOptions(String options, List args) {
		//Parse out words, where words are space separated,
		// unless the space is between two quotes.
		boolean inQuote = false;
		StringTokenizer outer = new StringTokenizer(options, "\"", true); //$NON-NLS-1$
		while (outer.hasMoreTokens()) {
			String token = outer.nextToken();
			if (token.equals("\"")) { //$NON-NLS-1$
				inQuote = !inQuote;
				continue;
			}
			if (inQuote) {
				args.add(token);
				continue;
			}
			
			// Text outside quotes is split on single spaces, and runs of spaces produce no empty
			// arguments.
			StringTokenizer inner = new StringTokenizer(token, " ", false); //$NON-NLS-1$
			while (inner.hasMoreTokens()) {
				args.add(inner.nextToken());
			}
		}
		
	}
}
