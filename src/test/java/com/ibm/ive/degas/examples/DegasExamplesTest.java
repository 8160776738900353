package com.ibm.ive.degas.examples;

import static org.junit.Assert.assertFalse;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

/**
 * The degas and microview examples start on the device-graphics stand-in (stubs/native/ivegfx13),
 * take a fed pointer click and a key, and close.
 */
public class DegasExamplesTest {

	@Test
	public void examplesStartTakeEventsAndClose() throws Exception {
		File input = File.createTempFile("egfxinput", ".txt");
		FileWriter w = new FileWriter(input);
		w.write("sleep 700\ndown 8 373\nup 8 373\nkey 5\nsleep 200\nclose\n");
		w.close();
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
			assertFalse(mains[i] + ": " + out, out.contains("Exception") || out.contains("Error"));
		}
		input.delete();
	}
}
