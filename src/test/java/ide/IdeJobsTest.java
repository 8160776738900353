/*
 * Starts the IDE built in target/ide with an extra driver plug-in, lets that plug-in run its jobs,
 * and checks the one line it writes per job. The test first prepares what the IDE needs: a
 * configuration copy whose osgi.bundles lists the driver, a bundle on the in-VM server, a
 * class-library jar built from the running JDK's ct.sym, a device VM folder holding that jar, and
 * a phone folder. Their paths reach the driver as -Dide.driver.* properties. It then polls the
 * result file until the driver writes done or the process dies, parses "name: value" lines into a
 * map and matches each job's value.
 */
package ide;

import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import org.junit.Test;

import com.ibm.ive.eccomm.bde.server.internal.BundleServerTest;
import com.ibm.ive.eccomm.server.TestServer;
import ide.driver.IdeDriver;

/**
 * The IDE jobs in the IDE of target/ide: the test-only plug-in ide.driver
 * (src/test/resources/ide/driver/plugin.xml, class ide.driver.IdeDriver), added to a copy of the
 * IDE's configuration, runs them at the workbench's start on a fresh workspace and writes what
 * happened; the project's server runs in this VM with one bundle on it.
 */
public class IdeJobsTest {

	@Test
	public void deviceProjectServerViewMarkupEditorAndLicenceGuards() throws Exception {
		Path ide = Paths.get("target/ide").toAbsolutePath();
		Path config = Files.createTempDirectory("ide-config");
		// the driver plug-in: its plugin.xml and its classes in the library it names
		Path classes = Paths.get(IdeDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path driver = Files.createDirectories(config.resolve("ide.driver"));
		// plugin.xml stays loose in the plug-in folder beside driver.jar, the library it names;
		// only the driver's class files go into the jar, under their package path.
		Files.copy(classes.resolve("ide/driver/plugin.xml"), driver.resolve("plugin.xml"));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(driver.resolve("driver.jar")));
				DirectoryStream<Path> cs = Files.newDirectoryStream(classes.resolve("ide/driver"), "*.class")) {
			for (Path c : cs) {
				jar.putNextEntry(new ZipEntry("ide/driver/" + c.getFileName()));
				Files.copy(c, jar);
			}
		}
		String ini = Files.readString(ide.resolve("configuration/config.ini"));
		// Puts the driver folder first in osgi.bundles as a reference:file URL, so the IDE loads
		// it in place; replaceFirst changes only the first occurrence.
		Files.writeString(config.resolve("config.ini"), ini.replaceFirst("osgi.bundles=", "osgi.bundles=reference:file:" + driver + "/,"));
		Files.copy(ide.resolve("configuration/J2SE-1.5.profile"), config.resolve("J2SE-1.5.profile"));
		// the project's server with a bundle for the server view to list
		TestServer.register(TestServer.bundle("META-INF/MANIFEST.MF", "idejobs", "1.0.0"), "idejobs.jar", "admin");
		// The driver gets this port to reach the server on 127.0.0.1.
		int port = BundleServerTest.serverPort();
		Path result = Files.createTempFile("ide-jobs", ".txt");
		// the class library of this machine's Java VM as the IDE's compiler can read it: its Java 8 API (lib/ct.sym)
		Path jcl = Paths.get("target/idejobs-jcl.jar").toAbsolutePath();
		try (ZipFile sym = new ZipFile(Paths.get(System.getProperty("java.home"), "lib", "ct.sym").toFile());
				JarOutputStream jar = new JarOutputStream(Files.newOutputStream(jcl))) {
			for (ZipEntry e : Collections.list(sym.entries())) {
				// A name a/b/c/D.sig splits into a, b and c/D.sig; it is kept only if its first
				// part contains 8, and it is stored as c/D.class.
				String[] name = e.getName().split("/", 3);
				if (name.length < 3 || !name[0].contains("8") || !name[2].endsWith(".sig")) continue;
				byte[] b = sym.getInputStream(e).readAllBytes();
				// Bytes 6 and 7 hold the major version in the class file header; the high byte is
				// cleared so the value is exactly 49.
				b[6] = 0;
				b[7] = 49; // class file version 49 (Java 5), the newest the IDE's compiler reads
				jar.putNextEntry(new ZipEntry(name[2].replace(".sig", ".class")));
				jar.write(b);
			}
		}
		// the device VM stand-in (stubs/devicevm) with that API as its class library lib/jclMax/classes.jar
		// (and its preverifier beside it, stubs/wbrt)
		Path devicevm = Paths.get("target/idejobs-devicevm").toAbsolutePath();
		try (java.util.stream.Stream<Path> files = java.util.stream.Stream.concat(Files.walk(Paths.get("stubs/devicevm")), Files.walk(Paths.get("stubs/wbrt")))) {
			for (Path f : (Iterable<Path>) files::iterator) {
				// Files from stubs/wbrt keep their path under target (target/wbrt/...), while
				// stubs/devicevm files go under target/idejobs-devicevm.
				Path to = f.startsWith("stubs/wbrt") ? Paths.get("target").resolve(Paths.get("stubs").relativize(f).toString())
						: devicevm.resolve(Paths.get("stubs/devicevm").relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		Files.createDirectories(devicevm.resolve("lib/jclMax"));
		// The jar built from ct.sym becomes the device VM's class library, the path the build job
		// expects in its second -cp line.
		Files.copy(jcl, devicevm.resolve("lib/jclMax/classes.jar"), StandardCopyOption.REPLACE_EXISTING);
		// a phone of the Nokia suite stand-in (stubs/nds): a folder where it puts the phones
		String phone = "idejobs-" + System.nanoTime();
		Path phoneFolder = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "obex-devices", phone));
		// -Dosgi.noShutdown=false lets the IDE process exit once the driver closes the workbench,
		// which ended checks below.
		IdeStartTest.Ide started = IdeStartTest.start(ide, config, Files.createTempDirectory("ide-workspace"), List.of(),
				List.of("-Dosgi.noShutdown=false", "-Dide.driver.out=" + result, "-Dide.driver.devicevm=" + devicevm, "-Dide.driver.jcl=" + jcl,
						"-Dide.driver.server.port=" + port, "-Dide.driver.nds=" + Paths.get("stubs/nds").toAbsolutePath(), "-Dide.driver.phone=" + phone));
		String text = "";
		boolean ended;
		try {
			// the driver ends its file with "done", then closes the workbench: the IDE's process ends
			for (int i = 0; i < 300 && !text.endsWith("\ndone\n") && started.process.isAlive(); i++) {
				Thread.sleep(1000);
				text = Files.readString(result);
			}
			// After done the workbench is closing; up to 60 more seconds are allowed for the
			// process to end.
			ended = started.process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS);
		} finally {
			started.stop();
			try (java.util.stream.Stream<Path> files = Files.walk(phoneFolder)) {
				// Reverse order deletes children before their folders, so each directory is empty
				// when its turn comes.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// Every failure message carries the result file and the IDE's console output.
		String all = text + "\n--- IDE output:\n" + started.out;
		assertTrue(all, text.contains("\ndone"));
		assertTrue("the IDE's process did not end\n" + all, ended);
		Map<String, String> jobs = new HashMap<>();
		for (String line : text.split("\n"))
			if (line.contains(": ")) jobs.put(line.substring(0, line.indexOf(": ")), line.substring(line.indexOf(": ") + 2));
		assertTrue(all, jobs.get("project").contains("com.ibm.ive.j9.J2MENature") && jobs.get("project").contains("class=true") && jobs.get("project").contains("problems=[]"));
		// Requires a built jar with demo/Hello.class and the two -cp lines of the link options,
		// the second naming the copied class library.
		assertTrue(all, jobs.get("build").contains("jar=true hello=true cp=[-cp \"bin\", -cp \"" + devicevm + "/lib/jclMax/classes.jar\"]"));
		assertTrue(all, jobs.get("optionsPage").contains(", Jar, Jxe]") && !jobs.get("optionsPage").contains("jxelinkoptions."));
		assertTrue(all, jobs.get("confirmButtons").endsWith(" [[&Yes, Cancel], [Cancel], [&Yes, Yes To &All, &No, No &To All, Cancel]]"));
		assertTrue(all, jobs.get("launchableAdd").endsWith(" noProject=false javaProject=true"));
		assertTrue(all, jobs.get("addBuild").endsWith(" saved=true"));
		assertTrue(all, jobs.get("launch").startsWith("dialogs=[] devicevm (local):") && jobs.get("launch").contains("output=hello from the device"));
		assertTrue(all, jobs.get("debugLaunch").startsWith("dialogs=[] devicevm (local):") && jobs.get("debugLaunch").contains(" exit=0 output=") && jobs.get("debugLaunch").endsWith("hello from the device targets=1"));
		assertTrue(all, jobs.get("serverView").contains("idejobs 1.0.0"));
		assertTrue(all, jobs.get("markupEditor").contains(" com.ibm.ive.p3mltools.editors.P3mlEditor "));
		assertTrue(all, jobs.get("linkerTree").endsWith(" a[x[one.txt]] b[x[two.txt]]"));
		assertTrue(all, jobs.get("traceRulesDrawing").endsWith(" made"));
		assertTrue(all, jobs.get("masterBuildEditor").endsWith(" com.ibm.ive.jxe.build.MasterBuildEditor"));
		assertTrue(all, jobs.get("jadEditor").endsWith(" com.ibm.ive.midp.editor.JadEditor"));
		assertTrue(all, jobs.get("jadEditorOtherProjectDeleted").endsWith(" logged=[]"));
		assertTrue(all, jobs.get("clientLogView").endsWith(" com.ibm.ive.eccomm.bde.ui.client.ClientLogView"));
		assertTrue(all, jobs.get("bundleEditors").endsWith("[com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.BundleManifestEditor, "
				+ "com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs.BundleAttributesEditor, com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres.BundleResourceDefinitionEditor]"));
		assertTrue(all, jobs.get("nokiaDeploy").contains("devices [" + phone + "]") && jobs.get("nokiaDeploy").endsWith("SUCCEEDED] jar=true"));
		assertTrue(all, jobs.get("midletModel").contains(" screens=[Form form1 title=Welcome, TextBox textBox1 title=Name string=Joe maxSize=20 constraints=ANY] default=form1 title=Hello again dirty=true saved=form1 = new Form(\"Hello again\"); unchanged=true"));
		assertTrue(all, jobs.get("midletDefaultScreen").contains("before=null default=form1 startApp=startApp() { count++; javax.microedition.lcdui.Display.getDisplay(this).setCurrent(getForm1()); }"));
		assertTrue(all, jobs.get("midletDefaultScreenCalls").contains("kept=form1 removed=null startApp=startApp() { pauseApp(); javax.microedition.lcdui.Display.getDisplay(this).setCurrent(getForm1()); }"));
		assertTrue(all, jobs.get("midletNotAMidlet").endsWith("logged=[]"));
		assertTrue(all, jobs.get("imageCache").endsWith("rebuilt=true firstDisposed=true rebuiltDisposed=true"));
		assertTrue(all, jobs.get("midp2Launch").endsWith("midp=2 processes=0 error=MIDP 2.0 MIDlet suites are launched on J9 2.1 VMs only"));
		assertTrue(all, jobs.get("analyzerTab").endsWith(" fresh: interval=7 shown: valid=true missing: valid=false nestedWritten=false reused: interval=7"));
		assertTrue(all, jobs.get("nativePaths").endsWith(" paths=[lib/b.so, c.so]"));
		// each guarded action shows the licence notice (one dialog) and stops: the wizards add no page
		for (String job : jobs.keySet())
			if (job.startsWith("licence "))
				assertTrue(job + "\n" + all, jobs.get(job).matches("dialogs=\\[License Information \\[[^\\]]*\\]\\] (ran|pages=0)"));
		// Seven guarded actions, the build action and six wizards; a missing line lowers the count
		// even if every line present matches.
		assertTrue(all, jobs.keySet().stream().filter(j -> j.startsWith("licence ")).count() == 7);
	}
}
