package com.ibm.ive.p3ml.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.junit.Assume;
import org.junit.Test;

/**
 * BmgDemoLauncher started from its main on the BMG stand-in (libivebm107 of stubs/native):
 * its first page is drawn into the frame buffer, a click on the "Dialer" button shows the
 * dialer's keypad in the application frame (read back from the screenshot). The stand-in's
 * display runs 8-bit indexed, as the BMG view expects: the page's colours come through the
 * palette (palette.gif) into the frame buffer.
 */
public class BmgLauncherTest {
	@Test
	public void bmgDemoShowsTheKeypadAfterAClick() throws Exception {
		String libraryPath = bmgLibraryPath();
		File input = File.createTempFile("bmg", ".txt");
		File screen = File.createTempFile("bmg", ".ppm");
		FileWriter w = new FileWriter(input);
		// The script waits 2.5 s for the first page, clicks the Dialer button at 70,45, waits for
		// the keypad, then closes.
		w.write("sleep 2500\nclick 70 45\nsleep 1500\nclose\n");
		w.close();
		// A VM of its own takes the native library path and the bmg properties. Depth 8 gives the
		// indexed display the view needs.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Djava.library.path=" + libraryPath, "-Dcom.ibm.ive.bmg.displayDepth=8",
			"-Dcom.ibm.ive.bmg.input=" + input, "-Dcom.ibm.ive.bmg.screenshot=" + screen,
			"com.ibm.ive.p3ml.samples.demo.bmg.BmgDemoLauncher").redirectErrorStream(true).start();
		StringBuffer out = new StringBuffer();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String line; (line = in.readLine()) != null;) out.append(line).append('\n');
		// The launcher's whole output is the failure message, so a non-zero exit shows what it
		// printed.
		assertEquals(out.toString(), 0, p.waitFor());
		// This line in the output shows that the click reached the dialer.
		assertTrue(out.toString(), out.indexOf("<app:run.dialer>") != -1);

		DataInputStream ppm = new DataInputStream(new FileInputStream(screen));
		// The PPM header is four tokens: magic, width, height and maximum value. Each is ended by
		// a single whitespace character, and the raw pixels follow straight after.
		String[] header = new String[4];
		for (int i = 0; i < 4; i++) {
			StringBuffer token = new StringBuffer();
			for (int c; !Character.isWhitespace((char) (c = ppm.read()));) token.append((char) c);
			header[i] = token.toString();
		}
		int width = Integer.parseInt(header[1]);
		// There are 3 bytes (R, G, B) per pixel, row after row.
		byte[] pixels = new byte[width * Integer.parseInt(header[2]) * 3];
		ppm.readFully(pixels);
		ppm.close();
		input.delete();
		screen.delete();
		// the "1" key of keypad.p3ml (application frame 10,70 + dialer frame 5,35 + key 10,10)
		// is drawn over the dialer page's background
		assertEquals(0xC0C0C0, rgb(pixels, width, 30, 120));
		// Both points fall inside the key, which starts at 25,115 in the view.
		assertEquals(0xC0C0C0, rgb(pixels, width, 60, 140));
		assertEquals(0xFFFFFF, rgb(pixels, width, 400, 300));   // the page's white background
	}

	/** on the stand-in's default 24-bit display the view can't be made: the viewer says so */
	@Test
	public void bmgDemoOnA24BitDisplaySaysWhy() throws Exception {
		String libraryPath = bmgLibraryPath();
		// Both output streams go to a file, so nothing has to be drained and the output is still
		// there after destroy.
		File output = File.createTempFile("bmg", ".txt");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "-Djava.library.path=" + libraryPath,
			"com.ibm.ive.p3ml.samples.demo.bmg.BmgDemoLauncher").redirectErrorStream(true).redirectOutput(output).start();
		// the launcher goes on without its view: it is ended once it has had time to say why
		p.waitFor(3, java.util.concurrent.TimeUnit.SECONDS);
		p.destroy();
		String out = new String(java.nio.file.Files.readAllBytes(output.toPath()));
		output.delete();
		assertTrue(out, out.indexOf("Cannot construct the MLView") != -1);
	}

	static int rgb(byte[] pixels, int width, int x, int y) {
		// For example, at width 640 the pixel at 30,120 starts at (120 * 640 + 30) * 3 = 230490.
		int i = (y * width + x) * 3;
		return (pixels[i] & 255) << 16 | (pixels[i + 1] & 255) << 8 | pixels[i + 2] & 255;
	}

	/** the library path, when it holds the BMG stand-in (else the test is skipped) */
	private static String bmgLibraryPath() {
		String libraryPath = System.getProperty("java.library.path");
		boolean found = false;
		// Assume skips the test, rather than failing it, when no library-path directory holds
		// libivebm107.so.
		for (String dir : libraryPath.split(File.pathSeparator)) found |= new File(dir, "libivebm107.so").exists();
		Assume.assumeTrue(found);
		return libraryPath;
	}
}
