package com.ibm.ive.jxe.buildfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

import com.ibm.ive.j9.containers.DeviceContainerHelper;
import com.ibm.ive.j9.j2me.buildfile.CldcProjectPackaging;

/**
 * Helpers of the project builds.
 */
public class ProjectPackagerFactory {

	/**
	 * Whether the project builds against the class library (e.g. "jclMidp"): a device container
	 * of that library is on its classpath.
	 */
	public static boolean jclOnClassPath(IJavaProject project, String jclName) {
		try {
			IClasspathEntry[] entries= project.getRawClasspath();
			for (int i= 0; i < entries.length; i++) {
				// Only the last segment of the container's path is compared with jclName.
				if (DeviceContainerHelper.isWsddContainer(entries[i]) && jclName.equals(entries[i].getPath().lastSegment())) {
					return true;
				}
			}
		} catch (JavaModelException e) {
			// a project without a classpath builds against nothing
		}
		return false;
	}

	/**
	 * What adds a build target to the project's build file: the Java application build wizard,
	 * with the CLDC packaging for projects on a MIDP class library (the names of VMs before 2.2 and
	 * after). The steps it returns write the build's options.
	 */
	public static ITargetCreator getProjectPackager(IProject project, Shell shell) {
		IJavaProject javaProject= JavaCore.create(project);
		// Any of these four library names selects the CLDC packaging, and every other project gets
		// the plain one. This single packaging instance serves every target the returned creator
		// makes.
		final ProjectPackaging packaging= jclOnClassPath(javaProject, "jclMidp") || jclOnClassPath(javaProject, "jclMidpNG") //$NON-NLS-1$ //$NON-NLS-2$
			|| jclOnClassPath(javaProject, "midp10") || jclOnClassPath(javaProject, "midp20") //$NON-NLS-1$ //$NON-NLS-2$
			? new CldcProjectPackaging() : new ProjectPackaging();
		return new ITargetCreator() {
			public RunnableAction[] createTarget(BuildFile buildFile, IProject prj, Shell parent) {
				// Each target gets a fresh info for prj, which is set into the shared packaging
				// before the wizard sees it.
				ProjectPackageInfo info= new ProjectPackageInfo(prj);
				packaging.setProjectPackageInfo(info);
				JavaAppBuildWizard wizard= new JavaAppBuildWizard(info, buildFile, packaging);
				WizardDialog dialog= new WizardDialog(parent, wizard);
				// A cancelled wizard returns no steps, so the caller runs nothing.
				if (dialog.open() != Window.OK) {
					return new RunnableAction[0];
				}
				return wizard.getTasks();
			}
		};
	}
}
