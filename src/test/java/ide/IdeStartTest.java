package ide;

import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * Starts the IDE that the build lays out in target/ide (build/ide/AssembleIde.java) with its
 * workbench, on the display it finds (else on an Xvfb display of its own), starts every project
 * plug-in from the platform's console and checks that each one resolved and became active.
 */
public class IdeStartTest {

	@Test
	public void everyProjectPluginResolvesAndStarts() throws Exception {
		Path ide = Paths.get("target/ide").toAbsolutePath();
		List<String> ids = Files.readAllLines(ide.resolve("project-plugins.txt"));
		Path config = Files.createTempDirectory("ide-config");
		Files.copy(ide.resolve("configuration/config.ini"), config.resolve("config.ini"));
		Files.copy(ide.resolve("configuration/J2SE-1.5.profile"), config.resolve("J2SE-1.5.profile"));
		Path workspace = Files.createTempDirectory("ide-workspace");
		Ide started = start(ide, config, workspace, List.of("-console"), List.of());
		Process p = started.process;
		StringBuffer out = started.out;
		Writer console = new OutputStreamWriter(p.getOutputStream());
		try {
			// org.eclipse.ui.ide is awaited as well, so the workbench is open before any start
			// command.
			List<String> wanted = new ArrayList<>(ids);
			wanted.add("org.eclipse.ui.ide");
			// waitFor gives up silently after 120 tries, and the assertions below then fail.
			waitFor(out, console, wanted, "ACTIVE      org.eclipse.ui.ide_", 120);
			for (String id : ids) console.write("start " + id + "\n");
			console.write("ss\n");
			console.flush();
			Thread.sleep(3000);
			// close stops the framework, so the process ends.
			console.write("close\n");
			console.flush();
			assertTrue(out.toString(), p.waitFor(60, TimeUnit.SECONDS));
			started.reader.join(5000);
		} finally {
			started.stop();
		}
		String text = out.toString();
		// Only the last ss table shows the states after the start commands, since the earlier ones
		// come from waitFor. If no table was printed, substring throws.
		String table = text.substring(text.lastIndexOf("id\tState"));
		// each plug-in's org.eclipse.ui.startup ran without an error
		assertTrue(text, !text.contains("startup class must implement") && !text.contains("Unable to execute early startup"));
		for (String id : ids)
			assertTrue(id + " is not active:\n" + text, table.matches("(?s).*ACTIVE\\s+" + id.replace(".", "\\.") + "_.*"));
	}

	/** A started IDE: its process, Xvfb's (or null), and the IDE's output as its reader thread takes it in. */
	static class Ide {
		Process process, xvfb;
		Thread reader;
		/**
		 * A StringBuffer, because the reader thread appends to it while the test reads it.
		 */
		final StringBuffer out = new StringBuffer();

		void stop() {
			// Called from finally blocks whether or not the process already ended.
			process.destroyForcibly();
			if (xvfb != null) xvfb.destroyForcibly();
		}
	}

	/**
	 * Starts the IDE of target/ide with the given configuration folder and workspace (on an Xvfb
	 * display of its own when DISPLAY is unset), with the platform arguments args and the Java VM
	 * arguments vmArgs.
	 */
	static Ide start(Path ide, Path config, Path workspace, List<String> args, List<String> vmArgs) throws IOException {
		Ide started = new Ide();
		String framework = Files.readAllLines(ide.resolve("framework.txt")).get(0);
		Process xvfb = null;
		List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
		command.add("-Xbootclasspath/a:" + Files.readAllLines(ide.resolve("bootclasspath.txt")).get(0));
		// VM arguments must come before -jar; anything after the jar goes to the program.
		command.addAll(vmArgs);
		// no -install: the platform finds its install folder from the framework jar (and the Ant application
		// would take -install and all after it for its own arguments)
		command.addAll(List.of("-jar", framework, "-configuration", config.toString(),
				"-data", workspace.toString(), "-consoleLog"));
		command.addAll(args);
		// Merging stderr into stdout lets one reader thread drain both, so a full pipe cannot
		// block the IDE.
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
		// no GTK print backends: text editors ask for the printers, and GTK waits for the print servers' answer
		Path gtkrc = config.resolve("gtkrc");
		Files.writeString(gtkrc, "gtk-print-backends = \"\"\n");
		pb.environment().put("GTK2_RC_FILES", gtkrc.toString());
		if (System.getenv("DISPLAY") == null) {
			// Xvfb picks a free display and writes its number on the given descriptor
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24", "-nolisten", "tcp")
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();
			// This blocks until Xvfb writes the display number. If Xvfb ends without writing one,
			// readLine returns null and trim throws.
			String display = new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine();
			pb.environment().put("DISPLAY", ":" + display.trim());
		}
		started.xvfb = xvfb;
		Process p = started.process = pb.start();
		started.reader = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				// Appends until end of stream. A killed process may surface as an IOException
				// instead.
				for (String line; (line = r.readLine()) != null;) started.out.append(line).append('\n');
			} catch (IOException e) {
				// the process ended
			}
		});
		started.reader.start();
		return started;
	}

	/** The console comes up before the platform installs its bundles and opens the workbench: ask until it has. */
	private static void waitFor(StringBuffer out, Writer console, List<String> ids, String ready, int seconds) throws Exception {
		for (int i = 0; i < seconds; i++) {
			console.write("ss\n");
			console.flush();
			Thread.sleep(1000);
			boolean all = out.indexOf(ready) >= 0;
			// ss prints bundles as id_version, so " id_" finds each bundle's row.
			for (String id : ids) all &= out.indexOf(" " + id + "_") >= 0;
			if (all) return;
		}
	}
}
