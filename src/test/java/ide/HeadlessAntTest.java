package ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.jar.Manifest;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The plug-ins' Ant tasks that need the running platform (workspace, extension registry, device
 * types), run as headless builds ran: the platform's own Ant application
 * org.eclipse.ant.core.antRunner, started from the IDE the build lays out in target/ide, without a
 * workbench. The central plug-in asks for SWT's Display when it starts, so the platform gets an
 * Xvfb display of its own when DISPLAY is unset.
 */
public class HeadlessAntTest {

	private final Path ide = Paths.get("target/ide").toAbsolutePath();

	@Before
	public void ideIsLaidOut() {
		Assume.assumeTrue("no IDE in target/ide", Files.isRegularFile(ide.resolve("framework.txt")));
	}

	@Test
	public void includemidletsWritesTheMidletsInfoOfTheJad() throws Exception {
		Path workspace = Files.createTempDirectory("ant-workspace");
		Path suite = project(workspace, "Suite", "<includemidlets jadFile=\"Game.jad\"/>");
		String jad = "MIDlet-1: Game, /icon.png, game.GameMIDlet\nMIDlet-2: Score, , game.ScoreMIDlet\n"
				+ "MIDlet-Jar-URL: Game.jar\nMIDlet-Name: Game\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\n"
				+ "MicroEdition-Configuration: CLDC-1.0\nMicroEdition-Profile: MIDP-2.0\n";
		Files.writeString(suite.resolve("Game.jad"), jad);
		String out = antRunner(workspace, suite.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		Path info = suite.resolve("Game-MidletsInfo");
		Manifest manifest;
		try (InputStream in = Files.newInputStream(info.resolve("META-INF/MANIFEST.MF"))) {
			manifest = new Manifest(in);
		}
		assertEquals("Game, /icon.png, game.GameMIDlet", manifest.getMainAttributes().getValue("MIDlet-1"));
		assertEquals("Score, , game.ScoreMIDlet", manifest.getMainAttributes().getValue("MIDlet-2"));
		assertEquals("MIDP-2.0", manifest.getMainAttributes().getValue("MicroEdition-Profile"));
		assertEquals("Tester", manifest.getMainAttributes().getValue("MIDlet-Vendor"));
		String options = Files.readString(info.resolve("Game-Classes.jxeLinkOptions"));
		assertTrue(options, options.contains("-includeClass \"game.GameMIDlet\"") && options.contains("-includeClass \"game.ScoreMIDlet\""));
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
		settings.put("palm.pilrc.exe", Paths.get("stubs/devicevm/bin/pilrc").toAbsolutePath().toString());
		Path store = workspace.resolve(".metadata/.plugins/com.ibm.ive.j9/devices.ser");
		Files.createDirectories(store.getParent());
		List<Object[]> entries = new ArrayList<>();
		entries.add(new Object[] {"com.ibm.ive.prc.PalmGeneric", Boolean.TRUE, settings});
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(store))) {
			out.writeObject(entries);
		}
		String out = antRunner(workspace, palm.resolve("build.xml"));
		assertTrue(out, out.contains("BUILD SUCCESSFUL"));
		assertTrue(out, new String(Files.readAllBytes(palm.resolve("bin/tSTR03e9.bin"))).startsWith("Hello, Palm"));
		assertTrue(out, Files.exists(palm.resolve("bin/tAPP03e8.bin")));
	}

	/** A Java project folder in the workspace, with a build.xml that opens it in the workspace and runs the task. */
	private Path project(Path workspace, String name, String task) throws Exception {
		Path dir = workspace.resolve(name);
		Files.createDirectories(dir.resolve("src"));
		Files.createDirectories(dir.resolve("bin"));
		Files.writeString(dir.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>" + name
				+ "</name><comment></comment><projects></projects><buildSpec></buildSpec>"
				+ "<natures><nature>org.eclipse.jdt.core.javanature</nature></natures></projectDescription>\n");
		Files.writeString(dir.resolve(".classpath"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>"
				+ "<classpathentry kind=\"src\" path=\"src\"/><classpathentry kind=\"output\" path=\"bin\"/></classpath>\n");
		String tests = Paths.get(HeadlessAntTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		Files.writeString(dir.resolve("build.xml"), "<project name=\"" + name + "\" default=\"build\">\n"
				+ "  <taskdef name=\"openproject\" classname=\"" + OpenProject.class.getName() + "\" classpath=\"" + tests + "\"/>\n"
				+ "  <target name=\"build\"><openproject name=\"" + name + "\"/>" + task + "</target>\n</project>\n");
		return dir;
	}

	/** Runs the platform's Ant application on the build file with the workspace and returns what it printed. */
	private String antRunner(Path workspace, Path buildFile) throws Exception {
		Path config = Files.createTempDirectory("ide-config");
		Files.copy(ide.resolve("configuration/config.ini"), config.resolve("config.ini"));
		Files.copy(ide.resolve("configuration/J2SE-1.5.profile"), config.resolve("J2SE-1.5.profile"));
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Xbootclasspath/a:" + Files.readAllLines(ide.resolve("bootclasspath.txt")).get(0),
				// the framework's main keeps the platform up after the application unless told otherwise
				"-Dosgi.noShutdown=false",
				"-jar", Files.readAllLines(ide.resolve("framework.txt")).get(0), "-configuration", config.toString(),
				"-data", workspace.toString(), "-application", "org.eclipse.ant.core.antRunner", "-buildfile", buildFile.toString()));
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
		Process xvfb = null;
		if (System.getenv("DISPLAY") == null) {
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "640x480x24", "-nolisten", "tcp")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			pb.environment().put("DISPLAY", ":" + display.trim());
		}
		Process p = pb.start();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Thread reader = new Thread(() -> {
				try {
					p.getInputStream().transferTo(out);
				} catch (IOException e) {
					// the process ended
				}
			});
			reader.start();
			assertTrue("the Ant runner did not end", p.waitFor(120, TimeUnit.SECONDS));
			reader.join(5000);
			return out.toString();
		} finally {
			p.destroyForcibly();
			if (xvfb != null) xvfb.destroyForcibly();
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
				ClassLoader platform = Thread.currentThread().getContextClassLoader();
				Class<?> monitor = platform.loadClass("org.eclipse.core.runtime.IProgressMonitor");
				Class<?> project = platform.loadClass("org.eclipse.core.resources.IProject");
				Object workspace = platform.loadClass("org.eclipse.core.resources.ResourcesPlugin").getMethod("getWorkspace").invoke(null);
				Object root = platform.loadClass("org.eclipse.core.resources.IWorkspace").getMethod("getRoot").invoke(workspace);
				Object handle = platform.loadClass("org.eclipse.core.resources.IWorkspaceRoot").getMethod("getProject", String.class).invoke(root, name);
				if (!(Boolean) project.getMethod("exists").invoke(handle))
					project.getMethod("create", monitor).invoke(handle, (Object) null);
				project.getMethod("open", monitor).invoke(handle, (Object) null);
			} catch (ReflectiveOperationException e) {
				throw new BuildException(e);
			}
		}
	}
}
