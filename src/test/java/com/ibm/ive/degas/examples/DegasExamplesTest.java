package com.ibm.ive.degas.examples;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Display;
import com.ibm.ive.egfx.EGBitmap;
import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;
import org.junit.Test;

/**
 * The degas and microview examples start on the device-graphics stand-in (stubs/native/ivegfx13),
 * take a fed pointer click and a key, and close; the calculator and the palette sample show what
 * they compute from fed clicks.
 */
public class DegasExamplesTest {

	/**
	 * The file is removed when this JVM exits; the child runs only read it.
	 */
	private static File input(String events) throws Exception {
		File input = File.createTempFile("egfxinput", ".txt");
		input.deleteOnExit();
		FileWriter w = new FileWriter(input);
		w.write(events);
		w.close();
		return input;
	}

	@Test
	public void examplesStartTakeEventsAndClose() throws Exception {
		// Every example gets the same script: a click, key 5, then close.
		File input = input("sleep 700\ndown 8 373\nup 8 373\nkey 5\nsleep 200\nclose\n");
		String[] mains = {
			"com.ibm.ive.degas.examples.calculator.Calculator",
			"com.ibm.ive.degas.examples.dialer.Dialer",
			"com.ibm.ive.degas.examples.dialerClassic.Dialer",
			"com.ibm.ive.degas.examples.paletteSample.PaletteSample",
			"com.ibm.ive.egfx.games.DegasBlocks",
			"com.ibm.ive.microview.examples.blackjack.BlackJack",
			"com.ibm.ive.microview.examples.checkers.Checkers",
			"com.ibm.ive.degas.examples.homeDirector.ui.HomeDirectorTest" };
		for (int i = 0; i < mains.length; i++) {
			String out = MainRun.run(mains[i], new String[0], "", 0, 15000, "-Dcom.ibm.ive.egfx.input=" + input);
			// Any output containing "Exception" or "Error" fails that example, whatever printed
			// it.
			assertFalse(mains[i] + ": " + out, out.contains("Exception") || out.contains("Error"));
		}
	}

	/**
	 * Run in a child JVM: the example's main (args[0]); until its display closes, the labels of
	 * its application's views and the display's pixel at args[1], args[2] are noted; the last
	 * ones are printed.
	 */
	public static void main(String[] args) throws Exception {
		// The cast to Object passes the empty array as the single argument instead of spreading it
		// as varargs.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
		// The view is taken once, after the example's main has returned.
		ContainerView view = ApplicationManager.getCurrentApplication().getView();
		Display display = Display.getDefaultDisplay();
		String seen = "";
		// A RuntimeException while sampling is taken as the display closing meanwhile; the last
		// sample is still printed.
		try {
			// A null buffer is taken as the display being closed; the sample repeats every 20 ms.
			for (Bitmap screen; (screen = display.getBuffer()) != null; Thread.sleep(20)) {
				// Rows are one byte per pixel, padded to a multiple of 4 bytes: a width of 161
				// gives a 164-byte row.
				String now = "pixel: " + ((EGBitmap) screen).getBits()[Integer.parseInt(args[2]) * ((screen.getWidth() + 3) / 4 * 4) + Integer.parseInt(args[1])] + "\n";
				Vector views = view.getViews();
				for (int i = 0; i < views.size(); i++)
					if (views.get(i) instanceof LabelView && !"".equals(((LabelView) views.get(i)).getLabel()))
						now += "label: " + ((LabelView) views.get(i)).getLabel() + "\n";
				// Only the last sample is kept, so the output shows the final state.
				seen = now;
			}
		} catch (RuntimeException closedMeanwhile) {
		}
		System.out.print(seen);
	}

	@Test
	public void examplesComputeFromTheirInput() throws Exception {
		// the calculator's keys 1, 2, +, 3, = (the middle of each 8x8 placeholder button)
		String out = calculator("down 220 258\nup 220 258\ndown 180 258\nup 180 258\n");
		// 12 + 3 is shown as "15.0".
		assertTrue(out, out.contains("label: 15.0\n"));
		// palette swatch 37 (at 100,40) clicked: its colour is drawn and described
		out = MainRun.run(getClass().getName(), new String[] { "com.ibm.ive.degas.examples.paletteSample.PaletteSample", "110", "50" },
			"", 0, 15000, "-Dcom.ibm.ive.egfx.input=" + input("sleep 700\ndown 110 50\nup 110 50\nsleep 300\n"));
		// The pixel is read at the clicked point and must hold palette index 37.
		assertTrue(out, out.contains("pixel: 37\n") && out.contains("label: index: 37 R: "));
	}

	@Test
	public void calculatorKeepsItsValueWhenNoSecondOperandIsTyped() throws Exception {
		// the calculator's keys 1, 2, *, = (the middle of each 8x8 placeholder button)
		String out = calculator("down 220 178\nup 220 178\n");
		// With no second operand, 12 * = leaves 12, shown without a decimal.
		assertTrue(out, out.contains("label: 12\n"));
	}

	/** Runs the calculator on the keys 1, 2, then the given presses, then =. */
	private String calculator(String presses) throws Exception {
		return MainRun.run(getClass().getName(), new String[] { "com.ibm.ive.degas.examples.calculator.Calculator", "60", "70" },
			"", 0, 15000, "-Dcom.ibm.ive.egfx.input=" + input("sleep 700\ndown 100 258\nup 100 258\ndown 140 258\nup 140 258\n"
				+ presses + "down 209 324\nup 209 324\nsleep 300\n"));
	}
}
