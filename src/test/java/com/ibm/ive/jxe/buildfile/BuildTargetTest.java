/*
 * Tests BuildFile and JarPlatformSpecificBuild against an in-memory project: resource makes
 * dynamic proxies for IProject, IFolder and IFile whose contents live in fFiles, keyed by
 * project-relative path. The first test seeds build.xml, describes the package in a
 * ProjectPackageInfo and lets the jar build produce its targets and options. It adds and saves
 * them, runs the build's actions, and rereads build.xml and the options file from fFiles. The
 * second test edits a target's depends list and adds a target of the same name twice without
 * saving.
 */
package com.ibm.ive.jxe.buildfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.Test;
import org.w3c.dom.Element;

import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.jxe.options.IEnvVarProvider;
import com.ibm.ive.jxe.options.OptionAccess;

/**
 * A build target for a platform added to a project's build file: the jxelink target and its
 * options file.
 */
public class BuildTargetTest {

	/** Workspace files held in memory (project relative path -> contents). */
	private final Map fFiles= new HashMap();

	/**
	 * The empty path stands for the project. For example, getFile('build.xml') on the project
	 * gives path 'build.xml', and getFile('Hello.jar') on a folder at 'linux' gives
	 * 'linux/Hello.jar'; getFolder takes its argument as the whole path. Only files are looked up
	 * in fFiles by exists, so projects and folders always exist. Any method not listed throws
	 * UnsupportedOperationException with its name, so a call the build code needs shows up as a
	 * failure.
	 */
	private Object resource(final Class type, final String path) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name= method.getName();
				if (name.equals("getFolder")) return resource(IFolder.class, (String) args[0]); //$NON-NLS-1$
				if (name.equals("getFile")) return resource(IFile.class, path.length() == 0 ? (String) args[0] : path + '/' + args[0]); //$NON-NLS-1$
				if (name.equals("getProject")) return resource(IProject.class, ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (name.equals("getName")) return path.length() == 0 ? "demo" : new Path(path).lastSegment(); //$NON-NLS-1$ //$NON-NLS-2$
				if (name.equals("getProjectRelativePath")) return new Path(path); //$NON-NLS-1$
				if (name.equals("exists")) return Boolean.valueOf(type != IFile.class || fFiles.containsKey(path)); //$NON-NLS-1$
				if (name.equals("getContents")) return new ByteArrayInputStream((byte[]) fFiles.get(path)); //$NON-NLS-1$
				// Reads the stream to its end and replaces the stored bytes for the path.
				if (name.equals("create") || name.equals("setContents")) { //$NON-NLS-1$ //$NON-NLS-2$
					ByteArrayOutputStream out= new ByteArrayOutputStream();
					InputStream in= (InputStream) args[0];
					for (int c; (c= in.read()) != -1;) out.write(c);
					fFiles.put(path, out.toByteArray());
					return null;
				}
				if (name.equals("hashCode")) return new Integer(path.hashCode()); //$NON-NLS-1$
				// Equality is by proxy identity, so two proxies for the same path are unequal even
				// though their hash codes match.
				if (name.equals("equals")) return Boolean.valueOf(proxy == args[0]); //$NON-NLS-1$
				throw new UnsupportedOperationException(name);
			}
		});
	}

	@Test
	public void jarBuildTargetIsAddedAndItsOptionsWritten() throws Exception {
		fFiles.put("build.xml", "<project name=\"demo\" default=\"compile\"><target name=\"compile\"/></project>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IProject project= (IProject) resource(IProject.class, ""); //$NON-NLS-1$
		BuildFile buildFile= new BuildFile(project.getFile("build.xml")); //$NON-NLS-1$

		ProjectPackageInfo info= new ProjectPackageInfo(project);
		info.setPlatformInfo(new PlatformSpecification("Linux x86", "linux", "none", false, false, "linux", "x86", "2.0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		info.setMainClassFullyQualifiedName("demo.Hello"); //$NON-NLS-1$
		// The unqualified main class of demo.Hello is Hello, which together with the platform
		// gives the target name Hello_linux_jxelink checked below.
		info.setBuildName(info.getUnqualifiedMainClass());

		JarPlatformSpecificBuild build= new JarPlatformSpecificBuild();
		build.init(new OptionAccess(null, new IEnvVarProvider() {
			public String getEnvironment(String name) {
				return null;
			}
		}, false, null), buildFile, info);
		// These setters add the options checked at the end: -noLogo, -o "linux/Hello" and
		// -startupClass "demo.Hello".
		PackageOptionsSetter setter= new PackageOptionsSetter(info, build.getOptionAccess());
		setter.addNoLogoOption();
		setter.addOutputNameOption();
		setter.addMainClassOption();

		Element[] targets= build.getTargets(null);
		// true is passed with the last target only, and each add must report success.
		for (int i= 0; i < targets.length; i++) {
			assertTrue(buildFile.addTarget(i == targets.length - 1, targets[i], null));
		}
		String main= build.getMainTargetName(null);
		assertEquals("Hello_linux_jxelink", main); //$NON-NLS-1$
		// The reread file shows that this call made the main target the project's default.
		buildFile.setBuildEndTarget(buildFile.findTarget(main), info.getPlatformInfo(), "javamain"); //$NON-NLS-1$
		// Saving goes through the proxy, which replaces build.xml in fFiles.
		buildFile.save(null);
		// The actions write linux/Hello.jxeLinkOptions into fFiles, where it is read as text at
		// the end.
		RunnableAction[] actions= build.getActions();
		for (int i= 0; i < actions.length; i++) {
			actions[i].getRunnable().run(new NullProgressMonitor());
		}

		BuildFile reread= new BuildFile(project.getFile("build.xml")); //$NON-NLS-1$
		assertEquals(main, reread.getDocument().getDocumentElement().getAttribute("default")); //$NON-NLS-1$
		// The existing compile target is kept next to the added ones, and a jar build adds no
		// preverify target.
		assertNotNull(reread.findTarget("compile")); //$NON-NLS-1$
		Element jxelink= PlatformSpecificBuild.findJxelinkTarget(reread.getTargets());
		assertEquals(main, BuildFile.getTargetName(jxelink));
		assertEquals("linux/Hello.jxeLinkOptions", BuildFile.getNamedChild("jxelink", jxelink).getAttribute("optionsFile")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertNull(PlatformSpecificBuild.findPreverifyTarget(reread.getTargets()));
		assertEquals("linux/Hello.jar", build.getLaunchableResource(null).getProjectRelativePath().toString()); //$NON-NLS-1$

		String options= new String((byte[]) fFiles.get("linux/Hello.jxeLinkOptions"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(options, options.indexOf("-o \"linux/Hello\"") != -1); //$NON-NLS-1$
		assertTrue(options, options.indexOf("-startupClass \"demo.Hello\"") != -1); //$NON-NLS-1$
		assertTrue(options, options.indexOf("-outputType jar") != -1); //$NON-NLS-1$
		assertTrue(options, options.indexOf("-noLogo") != -1); //$NON-NLS-1$
	}

	@Test
	public void dependenciesOfATargetAreReadAndChanged() throws Exception {
		IProject project= (IProject) resource(IProject.class, ""); //$NON-NLS-1$
		BuildFile buildFile= new BuildFile(project.getFile("build.xml")); //$NON-NLS-1$
		// build.xml is not in fFiles here, so the build file starts with no stored contents.
		Element target= buildFile.createTarget("jad", null); //$NON-NLS-1$
		BuildFile.addDependency(target, "a_jxelink"); //$NON-NLS-1$
		BuildFile.addDependency(target, "b"); //$NON-NLS-1$
		// A second a_jxelink is not added again: depends holds each name once, comma-joined in the
		// order first added.
		BuildFile.addDependency(target, "a_jxelink"); //$NON-NLS-1$
		assertEquals("a_jxelink,b", target.getAttribute("depends")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(PlatformSpecificBuild.isJxeTargetName((String) BuildFile.getDependencies(target).get(0)));
		buildFile.addTarget(false, target, null);
		assertEquals(1, buildFile.getTargets().length);
		// A new target with the same name takes the old one's place: the count stays one and the
		// stored jad has no dependencies.
		buildFile.addTarget(false, buildFile.createTarget("jad", null), null); //$NON-NLS-1$
		assertEquals(1, buildFile.getTargets().length);
		assertEquals(0, BuildFile.getDependencies(buildFile.findTarget("jad")).size()); //$NON-NLS-1$
		// Nothing was saved, so no build.xml was written through the proxy.
		assertNull(fFiles.get("build.xml")); //$NON-NLS-1$
	}
}
