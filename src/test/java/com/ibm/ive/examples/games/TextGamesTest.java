package com.ibm.ive.examples.games;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import org.junit.Test;

/**
 * The text games, each played from its main on typed input.
 */
public class TextGamesTest {

	@Test
	public void hangManGameEndsWonOrLost() throws Exception {
		// every letter, most frequent first: the game ends by a win or by too many misses
		StringBuffer in = new StringBuffer("p\n");
		String letters = "etaoinshrdlcumwfgypbvkjxqz";
		for (int i = 0; i < letters.length(); i++)
			in.append(letters.charAt(i)).append('\n');
		in.append("n\nq\ny\n");
		// All input is written at once and standard input is then closed; the run is ended after
		// 20 s.
		String out = MainRun.run("com.ibm.ive.examples.games.hangman.HangManTextUI", new String[0], in.toString(), 0, 20000);
		assertTrue(out, out.contains("Congratulations!") || out.contains("You lose! The secret code was"));
		assertTrue(out, out.contains("You played ")); // letters left after a lost game may start another
	}

	@Test
	public void hangManPrintsSystemProperties() throws Exception {
		String out = MainRun.run("com.ibm.ive.examples.games.hangman.HangManTextUI", new String[0], "sp\n\n\n\n\n\nq\ny\n", 0, 20000);
		assertTrue(out, out.contains("java.version = "));
	}

	@Test
	public void masterMindSolvedWithTheSecretCode() throws Exception {
		String out = MainRun.run("com.ibm.ive.examples.games.mastermind.MasterMindTextUI", new String[0], "p\nmarvin\nn\nq\ny\n", 0, 20000);
		assertTrue(out, out.contains("Congratulations!"));
	}

	@Test
	public void gamesEndAtTheEndOfTheirInput() throws Exception {
		String[] mains = { "com.ibm.ive.examples.games.mastermind.MasterMindTextUI", "com.ibm.ive.examples.games.hangman.HangManTextUI" };
		for (int i = 0; i < mains.length; i++) {
			// Standard input closes after "?", so the game must end at the end of its input.
			String out = MainRun.run(mains[i], new String[0], "?\n", 0, 20000);
			// one prompt before the '?' and one after it
			assertTrue(out, !out.contains("Exception") && out.split("Enter option", -1).length == 3);
		}
	}
}
