package com.ibm.ive.egfx.tools.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.eclipse.swt.graphics.ImageData;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.egfx.efnt.EFNTReader;
import com.ibm.ive.egfx.efnt.EFont;

/**
 * The Ant task makeFont, run in a JVM of its own (SWT reads the display when it starts) on the display it finds, else on an Xvfb display of its own, builds
 * an .efnt from a system font that EFNTReader reads back.
 */
public class MakeFontTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void makeFontBuildsAFontFromASystemFont() throws Exception {
		String display = System.getenv("DISPLAY");
		// Skipped when there is neither a display nor an Xvfb to start.
		Assume.assumeTrue(display != null || new File("/usr/bin/Xvfb").canExecute());
		// SWT 3.132 runs on GTK 3 (Debian: libgtk-3-0)
		Assume.assumeTrue(new File("/usr/lib/" + System.getProperty("os.arch").replace("amd64", "x86_64") + "-linux-gnu/libgtk-3.so.0").exists());
		File dir = tmp.newFolder("font");

		// the SWT of the test class path that runs on GTK 3 comes before the compile-time one
		List cp = new ArrayList(Arrays.asList(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)));
		for (int i = 0; i < cp.size(); i++)
			if (((String) cp.get(i)).indexOf("org.eclipse.swt.gtk.linux.x86_64-3.1") != -1) cp.add(0, cp.remove(i));
		ProcessBuilder pb = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java",
				"-cp", String.join(File.pathSeparator, cp), Build.class.getName(), dir.getPath() })
				.directory(dir).redirectErrorStream(true);
		Process xvfb = null;
		try {
			if (display == null) {
				// Xvfb picks a free display and writes its number on the given descriptor
				xvfb = new ProcessBuilder("/usr/bin/Xvfb", "-displayfd", "1", "-screen", "0", "1024x768x24", "-nolisten", "tcp")
						.redirectError(new File("/dev/null")).start();
				// Xvfb writes the number only once it is ready, so this read also waits for the
				// server.
				display = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream())).readLine().trim();
			}
			pb.environment().put("DISPLAY", display);
			Process p = pb.start();
			StringBuffer out = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Output is drained to its end before waiting, so the child never blocks on a full
			// pipe.
			for (String line; (line = in.readLine()) != null;)
				out.append(line).append('\n');
			assertTrue(out.toString(), p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(out.toString(), 0, p.exitValue());
		} finally {
			// Xvfb is stopped even when the build fails.
			if (xvfb != null) xvfb.destroy();
		}

		File efnt = new File(dir, "DejaVu_Sans-12-Bold-96dpi.efnt");
		assertTrue(efnt.getPath(), efnt.exists());
		InputStream in = new FileInputStream(efnt);
		EFont font = new EFNTReader().readFont(in);
		in.close();
		assertEquals("DejaVu_Sans", font.getName());
		// 0x20..0x7e inclusive is 95 characters.
		assertEquals(0x7e - 0x20 + 1, font.getNumberChars());
		assertTrue(font.getCharWidth('W') > font.getCharWidth('i'));
		// 'A' has ink in its cell of the glyph strip, the space none
		assertTrue(inked(font, 'A'));
		assertTrue(!inked(font, ' '));
	}

	/**
	 * Runs the task as a build file's {@code <makeFont systemFont="DejaVu Sans" size="12"
	 * style="bold" todir="OUT"><charset from="0x20" to="0x7e"/></makeFont>} does.
	 */
	public static class Build {
		public static void main(String[] args) {
			Project project = new Project();
			DefaultLogger logger = new DefaultLogger();
			// Both streams go to standard output, the one the parent reads.
			logger.setOutputPrintStream(System.out);
			logger.setErrorPrintStream(System.out);
			logger.setMessageOutputLevel(Project.MSG_INFO);
			project.addBuildListener(logger);
			MakeFont task = new MakeFont();
			task.setProject(project);
			task.setTaskName("makeFont");
			task.setSystemFont("DejaVu Sans");
			task.setSize(12);
			task.setStyle("bold");
			task.setTodir(new File(args[0]));
			CharacterSet set = new CharacterSet();
			set.setFrom("0x20");
			set.setTo("0x7e");
			task.addCharset(set);
			task.perform();
			// SWT's display keeps the JVM alive
			System.exit(0);
		}
	}

	private static boolean inked(EFont font, char c) {
		ImageData strip = font.getImageData();
		// The background is the space cell's top-left pixel. The space is expected to have no ink.
		int background = strip.getPixel(font.getCharOffset(' '), 0);
		for (int x = font.getCharOffset(c); x < font.getCharOffset(c) + font.getCharWidth(c); x++)
			for (int y = 0; y < strip.height; y++)
				if (strip.getPixel(x, y) != background) return true;
		return false;
	}
}
