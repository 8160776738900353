/*
 * Runs the plug-ins' Ant tasks through the platform's headless Ant application, in a second JVM
 * that the tests start and then inspect from outside. Each test makes a temporary workspace and
 * calls project() to write a Java project whose build.xml holds the task under test. antRunner()
 * then starts the IDE on that build file and returns its console output, which the assertions
 * search for BUILD SUCCESSFUL or BUILD FAILED. The three helper tasks declared in every build.xml
 * are loaded from the test classes. OpenProject opens the project, while WritePrcBuild and
 * InPlatform load PrcBuildWriter or Platform through a loader whose parent is the Ant runner's
 * context loader.
 */
package ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.tools.ToolProvider;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.BuildScriptReference;
import com.ibm.ive.jxe.builder.J9BuildManager;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.palmos.tooling.builder.PrcBuildManager;
import com.ibm.ive.palmos.tooling.builder.PrcSettings;
import com.ibm.ive.palmos.tooling.viewer.PrcInfo;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.j9.util.paths.RelPath;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.eclipse.jdt.launching.VMStandin;

/**
 * The plug-ins' Ant tasks that need the running platform (workspace, extension registry, device
 * types), run as headless builds ran: the platform's own Ant application
 * org.eclipse.ant.core.antRunner, started from the IDE the build lays out in target/ide, without a
 * workbench. The central plug-in asks for SWT's Display when it starts, so the platform gets an
 * Xvfb display of its own when DISPLAY is unset.
 */
public class HeadlessAntTest {

	/**
	 * Resolved against the JUnit working folder. Every test copies configuration files from here,
	 * and IdeStartTest.start reads framework.txt here.
	 */
	private final Path ide = Paths.get("target/ide").toAbsolutePath();

	@Before
	public void ideIsLaidOut() {
		// Uses Assume, so a missing IDE skips the tests instead of failing them.
		Assume.assumeTrue("no IDE in target/ide", Files.isRegularFile(ide.resolve("framework.txt")));
	}

	@Test
	public void includemidletsWritesTheMidletsInfoOfTheJad() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// The task text has no openproject, so project() puts one before it.
		Path suite = project(workspace, "Suite", "<includemidlets jadFile=\"Game.jad\"/>");
		// MIDlet-2 has an empty icon field, so the test also checks that an empty field between
		// commas comes through unchanged.
		String jad = "MIDlet-1: Game, /icon.png, game.GameMIDlet\nMIDlet-2: Score, , game.ScoreMIDlet\n"
				+ "MIDlet-Jar-URL: Game.jar\nMIDlet-Name: Game\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\n"
				+ "MicroEdition-Configuration: CLDC-1.0\nMicroEdition-Profile: MIDP-2.0\n";
		Files.writeString(suite.resolve("Game.jad"), jad);
		String out = antRunner(workspace, suite.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// The output folder is named after the JAD: Game.jad gives Game-MidletsInfo.
		Path info = suite.resolve("Game-MidletsInfo");
		Manifest manifest;
		try (InputStream in = Files.newInputStream(info.resolve("META-INF/MANIFEST.MF"))) {
			manifest = new Manifest(in);
		}
		assertEquals("Game, /icon.png, game.GameMIDlet", manifest.getMainAttributes().getValue("MIDlet-1"));
		assertEquals("Score, , game.ScoreMIDlet", manifest.getMainAttributes().getValue("MIDlet-2"));
		assertEquals("MIDP-2.0", manifest.getMainAttributes().getValue("MicroEdition-Profile"));
		assertEquals("Tester", manifest.getMainAttributes().getValue("MIDlet-Vendor"));
		// There is one -includeClass option for each MIDlet-n class of the JAD, two here.
		String options = Files.readString(info.resolve("Game-Classes.jxeLinkOptions"));
		assertTrue(options, options.contains("-includeClass \"game.GameMIDlet\"") && options.contains("-includeClass \"game.ScoreMIDlet\""));
		// The JAD is copied into the info folder unchanged.
		assertEquals(jad, Files.readString(info.resolve("Game.jad")));
	}

	@Test
	public void pilrcCompilesTheRcpWithThePilrcOfThePalmDeviceType() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		Path palm = project(workspace, "Palm", "<pilrc rcpFile=\"res/app.rcp\" outputDir=\"bin\"/>");
		Files.createDirectories(palm.resolve("res"));
		Files.writeString(palm.resolve("res/app.rcp"), "APPLICATIONICONNAME ID 1000 \"Hello\"\nSTRING ID 1001 \"Hello, Palm\"\n");
		// the "Palm (generic)" device type's settings as the device dialog saves them (DeviceFactory.store)
		HashMap<String, Object> settings = new HashMap<>();
		// An absolute path is needed because the build runs in the IDE process, whose working
		// folder differs.
		settings.put("palm.pilrc.exe", Paths.get("stubs/devicevm/bin/pilrc").toAbsolutePath().toString());
		// Placed under the workspace's .metadata, so each test's fresh workspace starts with only
		// this entry.
		Path store = workspace.resolve(".metadata/.plugins/com.ibm.ive.j9/devices.ser");
		Files.createDirectories(store.getParent());
		List<Object[]> entries = new ArrayList<>();
		// Each entry is an Object[] of device type id, a Boolean and the settings map. A single
		// entry for the generic Palm device type is written.
		entries.add(new Object[] {"com.ibm.ive.prc.PalmGeneric", Boolean.TRUE, settings});
		// Written before antRunner starts the platform, so the file is in place when the build
		// runs.
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(store))) {
			out.writeObject(entries);
		}
		String out = antRunner(workspace, palm.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// The rcp gives IDs 1000 and 1001. In hex these are 03e8 and 03e9, so each output file
		// name pairs the resource type with its ID: tSTR03e9 holds the string and tAPP03e8 the
		// application icon name.
		assertTrue(out, new String(Files.readAllBytes(palm.resolve("bin/tSTR03e9.bin"))).startsWith("Hello, Palm"));
		assertTrue(out, Files.exists(palm.resolve("bin/tAPP03e8.bin")));
	}

	@Test
	public void prcBuildOfThePrcBuildManagerTurnsTheMidletSuiteIntoAPrc() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// Removing a leftover out.jxe from an earlier run in this working folder keeps the
		// assertFalse below meaningful.
		Files.deleteIfExists(Paths.get("out.jxe"));
		// the build manager writes the PRC build (includemidlets, jxelink, updatejad, jad2prc) into palmos5/build.xml, which then runs
		Path suite = project(workspace, "Suite", "<writeprcbuild project=\"Suite\" jad=\"Game.jad\" largeIcon=\"${basedir}/large.bmp\" jcl=\"${basedir}/classes.jar\" deviceVm=\""
				+ Paths.get("stubs/devicevm").toAbsolutePath() + "\"/><ant antfile=\"${prc.build}\" inheritAll=\"false\"/>");
		Files.writeString(suite.resolve("Game.jad"), "MIDlet-1: Game, , game.GameMIDlet\nMIDlet-Jar-URL: Game.jar\nMIDlet-Name: Game\n"
				+ "MIDlet-Vendor: Tester\nMIDlet-Version: 1.0\nMicroEdition-Configuration: CLDC-1.0\nMicroEdition-Profile: MIDP-2.0\n");
		// Two bytes are enough for the large icon here: the build only needs the file to exist for
		// it to succeed.
		Files.write(suite.resolve("large.bmp"), new byte[] {'B', 'M'});
		// An empty jar serves as the device VM's class library, which PrcBuildWriter sets as the
		// VM's only library.
		new JarOutputStream(Files.newOutputStream(suite.resolve("classes.jar"))).close(); // the device VM's class library
		Files.createDirectories(suite.resolve("src/game"));
		Files.writeString(suite.resolve("src/game/GameMIDlet.java"), "package game;\npublic class GameMIDlet {\n}\n");
		// The class is compiled into bin, the project's output folder, which PrcBuildWriter adds
		// to the PRC contents. A return of 0 means javac succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", suite.resolve("bin").toString(),
				suite.resolve("src/game/GameMIDlet.java").toString()));
		String out = antRunner(workspace, suite.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// the option choices the build asks of jxelink (-choices, in the IDE's working folder) write no file there
		assertFalse(out, Files.exists(Paths.get("out.jxe")));
		// The linked jar lands in palmos5, the platform folder PrcBuildWriter chose, and keeps the
		// JAD's MIDlet-1 in its manifest.
		Path jar = suite.resolve("palmos5/Game.jar");
		try (JarFile linked = new JarFile(jar.toFile())) {
			assertTrue(out, linked.getEntry("game/GameMIDlet.class") != null);
			assertEquals("Game, , game.GameMIDlet", linked.getManifest().getMainAttributes().getValue("MIDlet-1"));
		}
		// updatejad rewrites MIDlet-Jar-Size to the linked jar's size in bytes, so the JAD
		// describes the jar actually built.
		assertTrue(out, Files.readString(suite.resolve("palmos5/Game.jad")).contains("MIDlet-Jar-Size: " + Files.size(jar)));
		PrcInfo prc;
		try (InputStream in = Files.newInputStream(suite.resolve("palmos5/Suite.prc"))) {
			prc = new PrcInfo(in);
		}
		assertEquals("Game", prc.name);
		assertEquals("appl", prc.type);
		// These three values come from the JAD's MIDlet name and the application name and creator
		// ID set in PrcBuildWriter.
		assertEquals("GaMe", prc.id);
		// ISO-8859-1 maps every byte to exactly one char, so String.contains checks that the jar's
		// raw bytes sit unchanged inside the PRC.
		String records = new String(Files.readAllBytes(suite.resolve("palmos5/Suite.prc")), "ISO-8859-1");
		assertTrue(out, records.contains(new String(Files.readAllBytes(jar), "ISO-8859-1")));
	}

	@Test
	public void jad2prcThatCannotRunLeavesTheJadAsItWas() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// a device VM folder without the Palm tools
		Path suite = project(workspace, "Suite", "<inplatform method=\"deviceVm\" arg=\"" + Files.createDirectories(workspace.resolve("vm"))
				+ "\"/><jad2prc jadFile=\"Game.jad\" outputFile=\"Game.prc\" creatorId=\"GaMe\" applicationName=\"Game\"><efileset dir=\".\" includes=\"Game.jar\"/></jad2prc>");
		Files.writeString(suite.resolve("Game.jad"), "MIDlet-Name: Game\nMIDlet-Jar-URL: Game.jar\n");
		Files.writeString(suite.resolve("Game.jar"), "jar bytes");
		String out = antRunner(workspace, suite.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD FAILED"));
		// The failed run must leave the JAD's lines as written above.
		assertTrue(out, Files.readString(suite.resolve("Game.jad")).contains("MIDlet-Jar-URL: Game.jar\n"));
	}

	@Test
	public void preverifyRunsThePreverifierBesideTheDeviceVm() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// deviceVm is set before preverify, so the task looks for its preverifier in the
		// stubs/devicevm folder.
		Path project = project(workspace, "Pre", "<inplatform method=\"deviceVm\" arg=\"" + Paths.get("stubs/devicevm").toAbsolutePath()
				+ "\"/><preverify jarFile=\"Hello.jar\" nonative=\"true\"/>");
		// The class is compiled outside the project and packed as the only entry of Hello.jar, at
		// the jar's root.
		Path classes = Files.createDirectories(workspace.resolve("classes"));
		Files.writeString(project.resolve("src/Hello.java"), "public class Hello {\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", classes.toString(), project.resolve("src/Hello.java").toString()));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(project.resolve("Hello.jar")))) {
			jar.putNextEntry(new java.util.zip.ZipEntry("Hello.class"));
			jar.write(Files.readAllBytes(classes.resolve("Hello.class")));
		}
		String out = antRunner(workspace, project.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		// Preverify rewrites the jar in place; the class must still be in it afterwards.
		try (JarFile jar = new JarFile(project.resolve("Hello.jar").toFile())) {
			assertTrue(out, jar.getEntry("Hello.class") != null);
		}
	}

	@Test
	public void preverifyWithoutAPreverifierKeepsTheJar() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// An empty VM folder holds no preverifier, so the build fails, yet the jar must survive.
		Path project = project(workspace, "Pre", "<inplatform method=\"deviceVm\" arg=\"" + Files.createDirectories(workspace.resolve("vm"))
				+ "\"/><preverify jarFile=\"Hello.jar\"/>");
		new JarOutputStream(Files.newOutputStream(project.resolve("Hello.jar"))).close();
		String out = antRunner(workspace, project.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD FAILED"));
		assertTrue(out, Files.exists(project.resolve("Hello.jar")));
	}

	@Test
	public void jniBuilderWritesTheHeadersWithTheJavahOfTheDeviceVm() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// The calls run in order: the default VM is set, the VM's metadata must know this system,
		// then a full build runs the project's builders.
		Path project = project(workspace, "Jni", "<inplatform method=\"deviceVm\" arg=\"" + Paths.get("stubs/devicevm").toAbsolutePath()
				+ "\"/><inplatform method=\"hostPlatform\" arg=\"\"/><inplatform method=\"fullBuild\" arg=\"Jni\"/>");
		// The replace relies on project() writing exactly <buildSpec></buildSpec>. It adds the
		// jnibuilder with JniOutput set to /Jni/native, which maps to the native folder checked
		// below.
		Files.writeString(project.resolve(".project"), Files.readString(project.resolve(".project")).replace("<buildSpec></buildSpec>",
				"<buildSpec><buildCommand><name>com.ibm.ive.j9.jnibuilder</name><arguments><dictionary><key>JniOutput</key>"
				+ "<value>/Jni/native</value></dictionary></arguments></buildCommand></buildSpec>"));
		// The native instance method add(int, String) makes the header declare jint for the return
		// and the int parameter, jstring for the String, and jobject for the receiver.
		Files.writeString(project.resolve("src/Hello.java"), "public class Hello {\n\tnative int add(int a, String b);\n}\n");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", project.resolve("bin").toString(), project.resolve("src/Hello.java").toString()));
		String out = antRunner(workspace, project.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		assertTrue(out, Files.readString(project.resolve("native/Hello.h")).contains("JNIEXPORT jint JNICALL Java_Hello_add\n  (JNIEnv *, jobject, jint, jstring);"));
	}

	@Test
	public void securityTasksRunTheDeviceVmsKeytoolAndJadSigner() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		// These keystore attributes are shared by all four security tasks, so each one works on
		// the same key entry me.
		String keys = " keystore=\"keys.ks\" alias=\"me\" keypass=\"keypass\" storepass=\"storepass\"";
		// openproject is written out after inplatform. Because the task text contains
		// <openproject, project() adds no second one in front.
		Path suite = project(workspace, "Secure", "<inplatform method=\"deviceVm\" arg=\"" + Paths.get("stubs/devicevm").toAbsolutePath() + "\"/><openproject name=\"Secure\"/>"
				+ "<keygen" + keys + " CN=\"Tester\" OU=\"Dev\" O=\"Demo\" L=\"Here\" S=\"There\" C=\"US\"/>"
				+ "<certreq" + keys + " file=\"me.csr\"/><keyimport" + keys + " j2mekeystore=\"me.mks\" domain=\"trusted\"/>"
				+ "<jadsign" + keys + " jad=\"Game.jad\" jar=\"Game.jar\"/>");
		// a MIDP 2.0 project: the J2ME class library jclMidpNG on its class path
		Files.writeString(suite.resolve(".classpath"), Files.readString(suite.resolve(".classpath")).replace("<classpathentry kind=\"output\"",
				"<classpathentry kind=\"con\" path=\"com.ibm.ive.j9.containers.J2ME_CONTAINER/jclMidpNG\"/><classpathentry kind=\"output\""));
		// The JAD and jar only need to exist for jadsign, which adds a signature line to the JAD.
		Files.writeString(suite.resolve("Game.jad"), "MIDlet-Name: Game\nMIDlet-Jar-URL: Game.jar\n");
		Files.writeString(suite.resolve("Game.jar"), "jar bytes");
		// me.mks starts empty; keyimport fills it with the key's owner and domain.
		Files.writeString(suite.resolve("me.mks"), "");
		String out = antRunner(workspace, suite.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		assertTrue(out, Files.readString(suite.resolve("me.csr")).contains("BEGIN NEW CERTIFICATE REQUEST"));
		// The S attribute of keygen comes back as ST in the owner line.
		assertTrue(out, Files.readString(suite.resolve("me.mks")).startsWith("owner: CN=Tester,OU=Dev,O=Demo,L=Here,ST=There,C=US\ndomain: trusted\n"));
		// jadsign adds a MIDlet-Jar-RSA-SHA1 attribute to the JAD.
		assertTrue(out, Files.readString(suite.resolve("Game.jad")).contains("MIDlet-Jar-RSA-SHA1: "));
	}

	/** A Java project folder in the workspace, with a build.xml that opens it in the workspace and runs the task. */
	private Path project(Path workspace, String name, String task) throws Exception {
		Path dir = workspace.resolve(name);
		Files.createDirectories(dir.resolve("src"));
		Files.createDirectories(dir.resolve("bin"));
		// The buildSpec is written empty and exactly as <buildSpec></buildSpec>, which the JNI
		// test replaces textually.
		Files.writeString(dir.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>" + name
				+ "</name><comment></comment><projects></projects><buildSpec></buildSpec>"
				+ "<natures><nature>org.eclipse.jdt.core.javanature</nature></natures></projectDescription>\n");
		// The output classpath entry is what the security test inserts its container entry in
		// front of.
		Files.writeString(dir.resolve(".classpath"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>"
				+ "<classpathentry kind=\"src\" path=\"src\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>\n");
		// This is the location the test classes were loaded from. It serves as the taskdef
		// classpath, so Ant loads the nested task classes from there.
		String tests = Paths.get(HeadlessAntTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		// openproject is put before the task unless the task text already has one, so the project
		// is open before the task runs.
		Files.writeString(dir.resolve("build.xml"), "<project name=\"" + name + "\" default=\"build\">\n"
				+ "  <taskdef name=\"openproject\" classname=\"" + OpenProject.class.getName() + "\" classpath=\"" + tests + "\"/>\n"
				+ "  <taskdef name=\"writeprcbuild\" classname=\"" + WritePrcBuild.class.getName() + "\" classpath=\"" + tests + "\"/>\n"
				+ "  <taskdef name=\"inplatform\" classname=\"" + InPlatform.class.getName() + "\" classpath=\"" + tests + "\"/>\n"
				+ "  <target name=\"build\">" + (task.contains("<openproject") ? "" : "<openproject name=\"" + name + "\"/>") + task + "</target>\n</project>\n");
		return dir;
	}

	/** Runs the platform's Ant application on the build file with the workspace and returns what it printed. */
	private String antRunner(Path workspace, Path buildFile) throws Exception {
		// Each run gets a fresh configuration folder holding only copies of config.ini and the
		// J2SE-1.5 profile from target/ide.
		Path config = Files.createTempDirectory("ide-config");
		Files.copy(ide.resolve("configuration/config.ini"), config.resolve("config.ini"));
		Files.copy(ide.resolve("configuration/J2SE-1.5.profile"), config.resolve("J2SE-1.5.profile"));
		// the framework's main keeps the platform up after the application unless told otherwise
		IdeStartTest.Ide started = IdeStartTest.start(ide, config, workspace,
				List.of("-application", "org.eclipse.ant.core.antRunner", "-buildfile", buildFile.toString()), List.of("-Dosgi.noShutdown=false"));
		try {
			// If the runner is still going after 120 seconds the assertion fails, and the finally
			// block still kills the process.
			assertTrue("the Ant runner did not end", started.process.waitFor(120, TimeUnit.SECONDS));
			// The reader thread may still be appending output after the process exits. The join
			// waits for it, up to 5 seconds, before the text is read.
			started.reader.join(5000);
			return started.out.toString();
		} finally {
			// stop forcibly destroys the IDE process and Xvfb, if one was started, on success and
			// failure alike.
			started.stop();
		}
	}

	/**
	 * Opens (and first creates) a project of the workspace whose folder holds its .project: the
	 * platform of this day has no Ant task for it. Loaded by Ant from the test classes, it reaches
	 * the resources plug-in through the Ant runner's class loader (the thread's context loader).
	 */
	public static class OpenProject extends Task {
		private String name;

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public void execute() {
			try {
				// Ant loaded this class from the test classes, so the resources plug-in types are
				// reached only through the context loader, by reflection.
				ClassLoader platform = Thread.currentThread().getContextClassLoader();
				Class<?> monitor = platform.loadClass("org.eclipse.core.runtime.IProgressMonitor");
				Class<?> project = platform.loadClass("org.eclipse.core.resources.IProject");
				Object workspace = platform.loadClass("org.eclipse.core.resources.ResourcesPlugin").getMethod("getWorkspace").invoke(null);
				Object root = platform.loadClass("org.eclipse.core.resources.IWorkspace").getMethod("getRoot").invoke(workspace);
				Object handle = platform.loadClass("org.eclipse.core.resources.IWorkspaceRoot").getMethod("getProject", String.class).invoke(root, name);
				// create is called only for a missing project, while open is called every time.
				// The (Object) null cast passes one null monitor argument instead of a null
				// varargs array.
				if (!(Boolean) project.getMethod("exists").invoke(handle))
					project.getMethod("create", monitor).invoke(handle, (Object) null);
				project.getMethod("open", monitor).invoke(handle, (Object) null);
			} catch (ReflectiveOperationException e) {
				// The error is wrapped so that Ant stops the build and the output shows BUILD
				// FAILED.
				throw new BuildException(e);
			}
		}
	}

	/**
	 * Writes the PRC build of a MIDlet suite (its JAD) through PrcBuildWriter and sets the property
	 * prc.build to its build file. Ant's loader of this class does not see the plug-ins: the writer is
	 * loaded beside the platform, through the Ant runner's class loader (the thread's context loader).
	 */
	public static class WritePrcBuild extends Task {
		private String project, jad, largeIcon, deviceVm, jcl;

		public void setProject(String project) {
			this.project = project;
		}

		public void setJad(String jad) {
			this.jad = jad;
		}

		public void setLargeIcon(String largeIcon) {
			this.largeIcon = largeIcon;
		}

		public void setDeviceVm(String deviceVm) {
			this.deviceVm = deviceVm;
		}

		public void setJcl(String jcl) {
			this.jcl = jcl;
		}

		@Override
		public void execute() {
			try {
				// A new loader over the test classes location whose parent is the context loader,
				// so PrcBuildWriter's references to platform types resolve through the Ant
				// runner's loader.
				ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] {getClass().getProtectionDomain().getCodeSource().getLocation()},
						Thread.currentThread().getContextClassLoader());
				// Calls the static write with the five attributes and stores the returned build
				// file path in prc.build for the nested ant call to use.
				getProject().setProperty("prc.build", (String) loader.loadClass(HeadlessAntTest.class.getName() + "$PrcBuildWriter")
						.getMethod("write", String.class, String.class, String.class, String.class, String.class).invoke(null, project, jad, largeIcon, deviceVm, jcl));
			} catch (ReflectiveOperationException e) {
				// An InvocationTargetException is unwrapped to its cause, so the build failure
				// reports the writer's own error.
				throw new BuildException(e.getCause() != null ? e.getCause() : e);
			}
		}
	}

	/**
	 * Writes the PRC build of a MIDlet suite as the PRC build wizard does, through the PRC build
	 * manager and its stages, into the folder of the Palm OS 5 platform. The device VM (with a class
	 * library jcl) is the workspace's default VM; the platform is given here (the VM stand-in's
	 * metadata has no Palm OS 5 platform).
	 */
	public static class PrcBuildWriter {
		public static String write(String project, String jad, String largeIcon, String deviceVm, String jcl) throws CoreException {
			// Reading the default VM first loads the workspace's existing VMs before a new default
			// replaces them.
			JavaRuntime.getDefaultVMInstall(); // the workspace's VMs are read first
			// The VM is named devicevm, installed at the deviceVm folder, and has jcl as its only
			// library. It then becomes the workspace default.
			VMStandin vm = new VMStandin(JavaRuntime.getVMInstallType(J9VMInstallType.ID), "devicevm");
			vm.setName("devicevm");
			vm.setInstallLocation(new File(deviceVm));
			vm.setLibraryLocations(new LibraryLocation[] {new LibraryLocation(new org.eclipse.core.runtime.Path(jcl), org.eclipse.core.runtime.Path.EMPTY, org.eclipse.core.runtime.Path.EMPTY)});
			JavaRuntime.setDefaultVMInstall(vm.convertToRealVM(), null);
			IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
			TemplateJadLaunchable suite = new TemplateJadLaunchable(p.getFile(jad), null);
			// The same computeBuildName result names the build reference below, so the settings
			// and the build list entry match.
			PrcSettings settings = new PrcSettings(false, false, suite, J9BuildManager.computeBuildName(suite));
			settings.setPlatform(new PlatformSpecification("Palm OS 5", "palmos5", "none", true, false, "palmos", "arm", "5.0"));
			// The output location begins with the project name, for example /Suite/bin. Dropping
			// that first segment leaves bin, relative to the project.
			settings.getContents().add(new RelPath(p, JavaCore.create(p).getOutputLocation().removeFirstSegments(1)));
			settings.setContents(settings.getContents().makeRelative(PathResolvers.getGlobalResolver()));
			settings.setApplicationName("Game");
			settings.setCreatorID("GaMe");
			settings.setLargeIconFilePath(largeIcon);
			settings.setSmallIconFilePath("");
			settings.setKeystoreFilePath("");
			// the project's build list (wsddbuild.xml), which the build tool makes with the project's first build
			BuildListScript builds = BuildListScript.getNewBuildFile(p);
			// The build list is saved before a BuildScriptReference is made on it.
			builds.save(null);
			BuildScriptReference build = new BuildScriptReference(builds, J9BuildManager.computeBuildName(suite), "palmos5");
			build.setId(PrcBuildManager.ID);
			// The manager writes the PRC build file for the reference, and its OS path is returned
			// to WritePrcBuild.
			new PrcBuildManager().createNewInstance(build, settings);
			return build.getFile().getLocation().toOSString();
		}
	}

	/** Calls a method of Platform with one argument, beside the platform as WritePrcBuild does. */
	public static class InPlatform extends Task {
		private String method, arg;

		public void setMethod(String method) {
			this.method = method;
		}

		public void setArg(String arg) {
			this.arg = arg;
		}

		@Override
		public void execute() {
			try {
				// Built the same way as in WritePrcBuild, so Platform's methods see the platform
				// classes.
				ClassLoader loader = new java.net.URLClassLoader(new java.net.URL[] {getClass().getProtectionDomain().getCodeSource().getLocation()},
						Thread.currentThread().getContextClassLoader());
				// The method is looked up by name as a static method taking one String. An unknown
				// name throws NoSuchMethodException, which becomes a BuildException.
				loader.loadClass(HeadlessAntTest.class.getName() + "$Platform").getMethod(method, String.class).invoke(null, arg);
			} catch (ReflectiveOperationException e) {
				throw new BuildException(e.getCause() != null ? e.getCause() : e);
			}
		}
	}

	/** What the tasks above do in the platform. */
	public static class Platform {
		/** The device VM in that folder becomes the workspace's default VM. */
		public static void deviceVm(String folder) throws CoreException {
			// As in PrcBuildWriter, the existing VMs are read before the default changes. Unlike
			// there, no library locations are set.
			JavaRuntime.getDefaultVMInstall();
			VMStandin vm = new VMStandin(JavaRuntime.getVMInstallType(J9VMInstallType.ID), "devicevm");
			vm.setName("devicevm");
			vm.setInstallLocation(new File(folder));
			JavaRuntime.setDefaultVMInstall(vm.convertToRealVM(), null);
		}

		/** The device VM's metadata describes the platform of this system. */
		public static void hostPlatform(String none) {
			// Throwing here fails the build, so the JNI test stops before its full build.
			if (com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory.getLocalPlatform() == null)
				throw new IllegalStateException("no platform of this system in the device VM's metadata");
		}

		public static void fullBuild(String project) throws CoreException {
			// FULL_BUILD runs every builder of the project's buildSpec, which in the JNI test
			// includes the jnibuilder that writes the header.
			ResourcesPlugin.getWorkspace().getRoot().getProject(project).build(org.eclipse.core.resources.IncrementalProjectBuilder.FULL_BUILD, null);
		}
	}
}
