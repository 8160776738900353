package com.ibm.ive.jxe.builder;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.SmartlinkerSupport;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionAccess;

/**
 * A smart linker options file of the workspace (.jxeLinkOptions), read as the linker reads it:
 * with the workspace's classpath variables and projects as macros, include files followed.
 */
public class SmartlinkerOptionsFile {

	private IFile fFile;

	public SmartlinkerOptionsFile(IFile file) {
		fFile= file;
	}

	public IFile getFile() {
		return fFile;
	}

	/**
	 * The options of the file, read afresh (the defaults if it cannot be read; the problem is
	 * logged).
	 */
	public OptionAccess getOptionAccess() {
		// A new parser on each call, so changes to the file are always seen; nothing is cached.
		J9JarBuilderCLParser parser= new J9JarBuilderCLParser(true, true, false, SmartlinkerSupport.getEnumValuesProvider(JavaCore.create(fFile.getProject())), EnvVarProvider.getInstance());
		// The macros are added before reading, so the file can use them.
		parser.getOptionAccess().getMacros().addMacros(SmartlinkerSupport.getEclipseMacros());
		parser.getOptionAccess().getMacros().addMacros(SmartlinkerSupport.getProjectMacros());
		try {
			// The file's location is passed with its contents for the files it includes.
			parser.readFromFile(fFile.getContents(), fFile.getLocation().toFile());
		} catch (CoreException e) {
			// A read failure is logged, and the options are those the parser had before reading.
			J9Plugin.log(e);
		}
		return parser.getOptionAccess();
	}

	/**
	 * The folder the linker writes its output to (that of the output name, else that of the
	 * options file).
	 */
	public IContainer getOutputContainer() {
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		File output= new File(getOptionAccess().getBaseName().getFileName());
		// A relative output name is taken against the options file's folder.
		if (!output.isAbsolute()) {
			output= new File(fFile.getLocation().toFile().getParentFile(), output.getPath());
		}
		IContainer container= root.getContainerForLocation(new Path(output.getAbsoluteFile().getParent()));
		// An output folder outside the workspace falls back to the options file's folder.
		return container != null ? container : fFile.getParent();
	}

	/**
	 * The workspace projects whose folders the class path of the options names, and the
	 * options file's own project.
	 */
	public Collection getReferencedProjects() throws CoreException {
		Collection result= new LinkedHashSet();
		// The file's own project comes first; the set keeps that order and drops repeats.
		result.add(fFile.getProject());
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		for (Iterator iter= getOptionAccess().getListOptionValue("cp").iterator(); iter.hasNext();) { //$NON-NLS-1$
			File entry= new File((String) iter.next());
			if (!entry.isAbsolute()) {
				entry= new File(fFile.getLocation().toFile().getParentFile(), entry.getPath());
			}
			// An existing file is looked up as a file, anything else as a folder; one location can
			// map to several resources, so each one's project is added.
			IResource[] resources= entry.isFile() ? (IResource[]) root.findFilesForLocation(new Path(entry.getAbsolutePath())) : (IResource[]) root.findContainersForLocation(new Path(entry.getAbsolutePath()));
			for (int i= 0; i < resources.length; i++) {
				result.add(resources[i].getProject());
			}
		}
		return result;
	}
}
