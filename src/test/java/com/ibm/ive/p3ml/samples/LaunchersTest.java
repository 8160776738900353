package com.ibm.ive.p3ml.samples;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample launchers started from their mains on a private Xvfb display (skipped where
 * Xvfb is not installed): each shows its first page, a click on a button and an access key
 * move to the next pages (LauncherDriver plays the steps in a JVM of its own).
 */
public class LaunchersTest {
	static Process xvfb;
	static String display;

	@BeforeClass
	public static void startXvfb() throws Exception {
		Assume.assumeTrue(new File("/usr/bin/Xvfb").canExecute());
		// a JDK with AWT's X11 toolkit (not the headless one only)
		Assume.assumeTrue(new File(System.getProperty("java.home"), "lib/libawt_xawt.so").exists());
		// With -displayfd 1, Xvfb picks a free display number and prints it on stdout once it is
		// ready.
		xvfb = new ProcessBuilder("/usr/bin/Xvfb", "-displayfd", "1", "-screen", "0", "1024x768x24").redirectError(new File("/dev/null")).start();
		// Blocks until Xvfb is ready. A printed 99 gives ":99".
		display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
	}

	@AfterClass
	public static void stopXvfb() {
		if (xvfb != null) xvfb.destroy();
	}

	/** Runs the launcher under the driver; the lines the driver printed. */
	static String run(String launcher, String[] steps) throws Exception {
		// the SWT of the test class path that runs on GTK 3 comes before the compile-time one
		List cp = new ArrayList(Arrays.asList(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)));
		// Moving an entry to index 0 leaves the entries after it where they were, so the loop
		// still visits each one once.
		for (int i = 0; i < cp.size(); i++)
			if (((String) cp.get(i)).indexOf("org.eclipse.swt.gtk.linux.x86_64-3.1") != -1) cp.add(0, cp.remove(i));
		List cmd = new ArrayList(Arrays.asList(new String[] {
			System.getProperty("java.home") + "/bin/java", "-cp", String.join(File.pathSeparator, cp),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			LauncherDriver.class.getName(), launcher }));
		cmd.addAll(Arrays.asList(steps));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		// The launcher draws only on the private Xvfb display.
		pb.environment().put("DISPLAY", display);
		Process p = pb.start();
		StringBuffer out = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = in.readLine()) != null;)
			if (line.startsWith("ok ") || line.startsWith("timeout ")) out.append(line).append('\n');
		p.waitFor();
		return out.toString();
	}

	static void check(String launcher, String[] steps) throws Exception {
		// SWT 3.132 runs on GTK 3 (Debian: libgtk-3-0)
		Assume.assumeTrue(launcher.indexOf(".swt.") == -1 || new File("/usr/lib/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "-linux-gnu/libgtk-3.so.0").exists());
		StringBuffer expected = new StringBuffer();
		// Every step must print ok, in order. A timeout ends the driver early, so the output is
		// shorter and the test fails.
		for (int i = 0; i < steps.length; i++) expected.append("ok ").append(steps[i]).append('\n');
		assertEquals(expected.toString(), run(launcher, steps));
	}

	/**
	 * The click opens the keypad, and key "n" then shows the maps page.
	 */
	static final String[] DEMO = { "wait APP_VIEW", "waitin APP_VIEW LOGO", "click 70 45", "waitin APP_VIEW KEYPAD", "key n", "waitin APP_VIEW MAPS" };
	/** the page's dark grey reaches the view's bottom right corner */
	static final String[] CAR_RADIO = { "wait POWER", "color 315 195 404040", "click 30 160", "wait VOLUP", "key c", "wait PLAY" };
	/** the first item of the list shows its sample in the frame */
	static final String[] ALL_SAMPLES = { "wait list", "click 40 38", "waitin frame title" };

	@Test
	public void swtDemo() throws Exception {
		check("com.ibm.ive.p3ml.samples.demo.swt.SwtDemoLauncher", DEMO);
	}

	@Test
	public void awtDemo() throws Exception {
		check("com.ibm.ive.p3ml.samples.demo.awt.AwtDemoLauncher", DEMO);
	}

	@Test
	public void swtCarRadio() throws Exception {
		check("com.ibm.ive.p3ml.samples.carradio.swt.SwtCarRadioLauncher", CAR_RADIO);
	}

	@Test
	public void awtCarRadio() throws Exception {
		check("com.ibm.ive.p3ml.samples.carradio.awt.AwtCarRadioLauncher", CAR_RADIO);
	}

	@Test
	public void swtAllSamples() throws Exception {
		check("com.ibm.ive.p3ml.samples.doc.swt.SwtAllSamplesLauncher", ALL_SAMPLES);
	}

	@Test
	public void awtAllSamples() throws Exception {
		check("com.ibm.ive.p3ml.samples.doc.awt.AwtAllSamplesLauncher", ALL_SAMPLES);
	}

	/** the applet's destroy() returns while the Deck sample (its unload refreshes a button) is shown */
	@Test
	public void docAppletDestroy() throws Exception {
		// The click at 40,218 opens the Deck sample in the frame. destroy must then return within
		// the driver's 9 s.
		check("com.ibm.ive.p3ml.samples.doc.applet.AppletLauncher", new String[] { "wait list", "click 40 218", "waitin frame deck", "destroy" });
	}

	/** the applets (P3mlApplet over 073's WebViewer) run in a frame */
	@Test
	public void demoApplet() throws Exception {
		check("com.ibm.ive.p3ml.samples.demo.applet.AppletLauncher", new String[] { "wait APP_VIEW", "click 70 45", "waitin APP_VIEW KEYPAD" });
	}
}
