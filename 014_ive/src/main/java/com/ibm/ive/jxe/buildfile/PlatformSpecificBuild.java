package com.ibm.ive.jxe.buildfile;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.w3c.dom.Element;

import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.builder.JxelinkBuildStage;
import com.ibm.ive.jxe.builder.PreverifyBuildStage;
import com.ibm.ive.jxe.options.CommandLineSerializer;
import com.ibm.ive.jxe.options.IOptionConstants;
import com.ibm.ive.jxe.options.IOptionNames;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;

/**
 * The build of a project's classes by the smart linker (jxelink) into a jxe for one platform:
 * the jxelink target (a <code>jxelink</code> task reading the build's options file, written by
 * the build's action) in the platform's build folder. Subclasses change the output and add the
 * platform's own targets.
 */
public class PlatformSpecificBuild implements IPlatformSpecificBuild {

	/**
	 * The smart linker options a build offers; the last (the output type) is fixed by builds of
	 * one output kind.
	 */
	public static final String[] JXELINK_OPTIONS= { IOptionNames.removeUnused, IOptionNames.precompile, IOptionNames.stripByteCode, IOptionNames.verify, IOptionNames.map, IOptionNames.stats, IOptionNames.outputType };

	public static final String JXELINK_TASK= "jxelink"; //$NON-NLS-1$
	public static final String OPTIONS_FILE_EXTENSION= "jxeLinkOptions"; //$NON-NLS-1$

	private OptionAccess fOptions;
	private BuildFile fBuildFile;
	private ProjectPackageInfo fPackageInfo;
	private String fApplicationType;
	private Element fJxelinkTarget;

	public void init(OptionAccess options, BuildFile buildFile, ProjectPackageInfo pkgInfo) {
		fOptions= options;
		fBuildFile= buildFile;
		fPackageInfo= pkgInfo;
		// The cached target is dropped so that a new init builds it again in the new build file.
		fJxelinkTarget= null;
		try {
			// A failure to set the output type is only logged; the build is still initialized.
			addTargetInfoToOptions();
		} catch (OptionException e) {
			J9Plugin.log(e);
		}
	}

	/**
	 * Sets the options the platform's output needs (a jxe).
	 */
	protected void addTargetInfoToOptions() throws OptionException {
		// Subclasses override this for their own output kind. It is the one option fixed on behalf
		// of the user, the last entry of JXELINK_OPTIONS.
		getOptionAccess().getOptionSetter(IOptionNames.outputType).setOption(new Integer(IOptionConstants.OutputTypeJxe));
	}

	/**
	 * The extension of the build's output that is launched.
	 */
	protected String getLaunchableExtension() {
		// Must agree with the output type set in addTargetInfoToOptions, since
		// defaultPlatformResource names the output by this extension.
		return "jxe"; //$NON-NLS-1$
	}

	public ChainedWizard getPlatformWizard() {
		return null;
	}

	public Element[] getTargets(ILibrarySpecificExtension libSpecific) {
		return new Element[] { getJxelinkTarget() };
	}

	/**
	 * The target running the smart linker on the build's options file.
	 */
	protected Element getJxelinkTarget() {
		// The target is built once per init and belongs to the build file's document. It is not
		// added to the file here.
		if (fJxelinkTarget == null) {
			fJxelinkTarget= getBuildFile().createTarget(getJxelinkTargetName(), null);
			Element task= getBuildFile().getDocument().createElement(JXELINK_TASK);
			// The options file is given project relative, the same path writeOptionsFile writes.
			task.setAttribute(JxelinkBuildStage.A_OPTIONS_FILE, getOptionsFile().getProjectRelativePath().toString());
			fJxelinkTarget.appendChild(task);
		}
		return fJxelinkTarget;
	}

	protected String getJxelinkTargetName() {
		return getProjectPackageInfo().getTargetName(JXELINK_TASK);
	}

	/**
	 * The options file of the build: platform folder/build name.jxeLinkOptions.
	 */
	public IFile getOptionsFile() {
		// For example, build name "hello" gives hello.jxeLinkOptions in the build folder.
		return getProjectPackageInfo().getBuildDir().getFile(getProjectPackageInfo().getBuildName() + '.' + OPTIONS_FILE_EXTENSION);
	}

	/**
	 * The action writing the build's options to its options file.
	 */
	public RunnableAction[] getActions() {
		IRunnableWithProgress write= new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					writeOptionsFile(monitor);
				} catch (CoreException e) {
					// Both exceptions are wrapped because run may only throw
					// InvocationTargetException or InterruptedException.
					throw new InvocationTargetException(e);
				} catch (OptionException e) {
					throw new InvocationTargetException(e);
				}
			}
		};
		return new RunnableAction[] { new RunnableAction(write, getOptionsFile().getName(), 1) };
	}

	/**
	 * Writes the options (in the linker's command line form) to the options file, making the
	 * platform folder when needed.
	 */
	public void writeOptionsFile(IProgressMonitor monitor) throws CoreException, OptionException {
		// The options are written as the linker's command line text.
		String text= new CommandLineSerializer(getOptionAccess(), new ArrayList().iterator()).serializeOptions();
		byte[] bytes;
		try {
			// UTF-8 is a charset every Java runtime must support, so the default-encoding fallback
			// is not reached.
			bytes= text.getBytes("UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			bytes= text.getBytes();
		}
		IFolder dir= getProjectPackageInfo().getBuildDir();
		// The build folder is made on the first write.
		if (!dir.exists()) {
			dir.create(true, true, monitor);
		}
		IFile file= getOptionsFile();
		if (file.exists()) {
			// An existing options file is overwritten, forced, with local history kept.
			file.setContents(new ByteArrayInputStream(bytes), true, true, monitor);
		} else {
			file.create(new ByteArrayInputStream(bytes), true, monitor);
		}
	}

	public List getPrereqElements(List endTargetOptions) {
		return new ArrayList();
	}

	public List getRelevantJxelinkOptions() {
		return Arrays.asList(JXELINK_OPTIONS);
	}

	public IResource getLaunchableResource(ILibrarySpecificExtension libSpecific) {
		IResource resource= defaultPlatformResource();
		// A library-specific extension may replace the launchable resource; without one the
		// platform default is used.
		return libSpecific == null ? resource : libSpecific.getLaunchableResource(resource);
	}

	/**
	 * The build's output in the platform folder: build name.launchable extension.
	 */
	protected IResource defaultPlatformResource() {
		return getProjectPackageInfo().getBuildDir().getFile(getProjectPackageInfo().getBuildName() + '.' + getLaunchableExtension());
	}

	public String getMainTargetName(ILibrarySpecificExtension libSpecific) {
		String name= getJxelinkTargetName();
		// The extension may rename the main target; without one it is the jxelink target.
		return libSpecific == null ? name : libSpecific.getMainTargetName(name);
	}

	public OptionAccess getOptionAccess() {
		return fOptions;
	}

	public ProjectPackageInfo getProjectPackageInfo() {
		return fPackageInfo;
	}

	protected BuildFile getBuildFile() {
		return fBuildFile;
	}

	public void setApplicationType(String applicationType) {
		fApplicationType= applicationType;
	}

	public String getApplicationType() {
		return fApplicationType;
	}

	/**
	 * The target of the targets that runs the smart linker, <code>null</code> if none does.
	 */
	public static Element findJxelinkTarget(Element[] targets) {
		return findTaskTarget(targets, JxelinkBuildStage.S_JXELINK);
	}

	public static Element findPreverifyTarget(Element[] targets) {
		return findTaskTarget(targets, PreverifyBuildStage.S_PREVERIFY);
	}

	private static Element findTaskTarget(Element[] targets, String task) {
		for (int i= 0; i < targets.length; i++) {
			// The first target holding a child task with that name wins. Null entries are skipped.
			if (targets[i] != null && BuildFile.getNamedChild(task, targets[i]) != null) {
				return targets[i];
			}
		}
		return null;
	}

	/**
	 * Whether the target name is that of a build's jxelink target (name_platform_jxelink).
	 */
	public static boolean isJxeTargetName(String name) {
		// The underscore is required, so "hello_x86_jxelink" matches and "jxelink" alone does not.
		return name != null && name.endsWith('_' + JXELINK_TASK);
	}
}
