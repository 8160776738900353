/*
 * Runs the external jxelink tool as an Eclipse incremental project builder. build copies the
 * listener, logger, progress monitor, install directory, target name and options file out of the
 * argument map into fields, and buildJxe and the path helpers then read those fields. A build that
 * is not FULL_BUILD whose output the UpToDateCalculator reports as current is only logged. Any
 * other build runs jxelink and records the result as up to date. A failure to run the process, or
 * errors collected by the listener, end in an error dialog and a thrown CoreException, while
 * warnings only open a status dialog.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.SmartlinkerPaths;
import com.ibm.ive.jxe.SmartlinkerSupport;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Standard Eclipse project builder. This implementation is the specific builder for the JXE tool.
 */

public class JxeBuilder extends IncrementalProjectBuilder {

	/**
	 * Keys into the build argument map; build casts each value to its field type without checking,
	 * so callers must store values of the matching types under these keys.
	 */
	static final String BUILD_LISTENER = "buildlistener"; //$NON-NLS-1$

	static final String BUILD_LOGGER = "buildlogger"; //$NON-NLS-1$

	static final String PROGRESS_MONITOR = "progressmonitor"; //$NON-NLS-1$

	static final String ANT_TARGETNAME = "anttargetname"; //$NON-NLS-1$

	static final String IVE_DIR = "ivedir"; //$NON-NLS-1$

	static final String SMARTLINKER_OPTIONS = "smartlinkeroptions"; //$NON-NLS-1$

	private ISmartlinkerBuildListener fBuildListener;

	private IAntBuildLogger fLogger;

	private IProgressMonitor fProgressMonitor;

	private String fAntTargetName;

	private String fIveDir;

	private SmartlinkerOptionsFile fSmartlinkerOptionsFile;

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IncrementalProjectBuilder#build(int, java.util.Map, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		// The calculator also supplies the return value, the projects whose deltas this builder
		// asks for on the next build.
		UpToDateCalculator calc = new UpToDateCalculator(this);

		// get arguments
		fBuildListener = (ISmartlinkerBuildListener) args.get(BUILD_LISTENER);
		fLogger = (IAntBuildLogger) args.get(BUILD_LOGGER);
		fProgressMonitor = (IProgressMonitor) args.get(PROGRESS_MONITOR);
		fIveDir = (String) args.get(IVE_DIR);
		fAntTargetName = (String) args.get(ANT_TARGETNAME);
		fSmartlinkerOptionsFile = (SmartlinkerOptionsFile) args.get(SMARTLINKER_OPTIONS);

		// Check if JXE file exists and if the target classfiles are recent enough
		// if not we must re-build the JXE file
		if (kind != FULL_BUILD && calc.jxeIsUpToDate(fSmartlinkerOptionsFile)) {
			String msgformat = 
			J9Plugin.getString("Jxe.JxeLink_target_is_up_to_date__{0}_1"); //$NON-NLS-1$
			String[] msgargs = new String[] { fAntTargetName };
			// The single {0} placeholder in the localized pattern is replaced by the target name,
			// so a target named "demo" ends up in the logged message.
			String msg = MessageFormat.format(msgformat, msgargs);
			fLogger.log(msg);
		} else {
			// buildJxe only returns normally when neither error path threw, because both error
			// paths raise CoreException, so a target is recorded as up to date only after a link
			// without errors (warnings still count).
			if (buildJxe())
				calc.addJxeUpToDate(fSmartlinkerOptionsFile);
		}
		return calc.getDeltasRequestedForProjects();
	}

	
	/**
	 * Links the .jxe file
	 * 
	 */
	private boolean buildJxe() throws CoreException {

		// The argument order is the executable, the two -J properties, the macro options and,
		// last, the options file given with an @ prefix.
		List command = new ArrayList();
		command.add(fIveDir + File.separator + "bin" + File.separator + "jxelink"); //$NON-NLS-1$
		// Forwards this JVM's file.encoding to jxelink's JVM as console.encoding.
		command.add("-J-Dconsole.encoding=" + System.getProperty("file.encoding")); //$NON-NLS-1$ //$NON-NLS-2$
		command.add("-J-Djava.home=" + fIveDir);
		addMacroDefinitions(command);
		command.add("@" + fSmartlinkerOptionsFile.getFile().getLocation().toOSString()); //$NON-NLS-1$
		Runner r = new Runner(fLogger, fProgressMonitor);
		// on Linux, the IVE bin directory is added to the LD_LIBRARY_PATH
		String osName = System.getProperty("os.name"); 
		// env stays null unless the OS name contains "linux".
		String[] env = null;
		if (osName !=null) {
			osName = osName.toLowerCase();
			// The OS name is lowercased first, so "Linux" and "LINUX" both match.
			if (osName.indexOf("linux") != -1) {
				String libPath = fIveDir + File.separator  + "bin";
				env = new String[] {
							"LD_LIBRARY_PATH=" + libPath
						 };
			}
		}
		r.run(command, env);
		// The checks run in priority order: a failure to execute comes first, then errors reported
		// by the listener, and warnings are shown only when there were no errors.
		if (r.gotErrorInExec())
		{
			// Dropping the last built state makes Eclipse treat the next run of this builder as
			// having no previous state to compare against.
			forgetLastBuiltState();
			processJxelinkError(r.getErrorInExec());
		}
		else if (fBuildListener.gotErrors())
			processJxelinkErrors(fBuildListener.getErrorMessages());
		else if (fBuildListener.gotWarnings())
			processJxelinkWarnings(fBuildListener.getWarningMessages());
		// Refreshes the output folder so the workspace picks up files the external process wrote;
		// this runs only when no error path threw.
		WorkspaceUtil.refreshOutputFolder(fSmartlinkerOptionsFile.getOutputContainer());
		return !r.gotErrorInExec();
	}

	/**
	 * Show error dialog when errors are reported during jxelinking.
	 * 
	 * @param messages
	 */
	private void processJxelinkErrors(List messages) throws CoreException {
		// All error lines are folded into one status, so the user sees one dialog and gets one
		// exception.
		IStatus status = getMultiStatus(IStatus.ERROR, messages);
		processJxelinkError(status);
	}

	private void processJxelinkError(Exception e) throws CoreException { 
		// The exception is kept as the status cause, and its toString becomes the message.
		IStatus status = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, e.toString(), e); //$NON-NLS-1$
		processJxelinkError(status);
	}
	
	private void processJxelinkError(IStatus status) throws CoreException { 
		String title = J9Plugin.getString("Jxe.Jxelink_errors_2"); //$NON-NLS-1$
		
		String msg = J9Plugin.getString("Jxe.Errors_were_generated_during_jxelink_build_phase_3"); //$NON-NLS-1$
		// An InterruptedException cause skips the dialog, but the CoreException below is still
		// thrown.
		if (!(status.getException() instanceof InterruptedException)) {
			AbstractWSDDPlugin.errorDialog(title, msg, status, null);
		}
		// This method always throws, so no caller continues after calling it.
		CoreException e = new CoreException(status);
		throw e;
	}

	/**
	 * Puts a newline before each message, so ["a","b"] gives "\na\nb" and an empty list gives "".
	 */
	private String getMessagesAsString(List messages) {
		StringBuffer buf = new StringBuffer();
		Iterator iter = messages.iterator();
		while (iter.hasNext()) {
			String msg = (String) iter.next();
			buf.append("\n"); //$NON-NLS-1$
			buf.append(msg);
		}
		return buf.toString();
	}

	/**
	 * @param warnings
	 */
	private void processJxelinkWarnings(List warnings) {
		// Unlike the error paths, this does not throw, so the build goes on and the target is
		// still recorded as up to date.
		IStatus status = getMultiStatus(IStatus.WARNING, warnings);
		
		String title = J9Plugin.getString("Jxe.Jxelink_warnings_5"); //$NON-NLS-1$
		
		String msg = J9Plugin.getString("Jxe.Warnings_were_generated_during_jxelink_build_phase_6"); //$NON-NLS-1$
		AbstractWSDDPlugin.statusDialog(title, msg, status, null);
	}
	
	/**
	 * @param severity
	 * @param messages
	 * @return a multi-status with one child status per message
	 */
	private IStatus getMultiStatus(int severity, List messages) {
		// One child status per message, each with the given severity; an empty list gives no
		// children.
		IStatus[] children = new IStatus[messages.size()];
		for (int i = 0; i < messages.size(); i++) {
			String msg = (String) messages.get(i);
			children[i] = new Status(severity, "com.ibm.ive.j9", 0, msg, null); //$NON-NLS-1$
		}
		// MultiStatus takes its severity from its most severe child, so the severity passed in
		// reaches the result only through the children.
		return new MultiStatus("com.ibm.ive.j9", 0, children, "", null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private IJavaProject getJavaProject()
	{
		return JavaCore.create(getProject());
	}

	/**
	 * Rooted at fIveDir, so this is valid only after build has read the arguments.
	 */
	private IPathResolver getPathContext()
	{
		return PathResolvers.getSmartlinkerPathResolver(new Path(fIveDir));
	}

	private void addMacroDefinitions(List command)
	{
		//Macros
		command.addAll(SmartlinkerSupport.getMacroOptions(SmartlinkerPaths.getMacros(getPathContext())));
	}
}
