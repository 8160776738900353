/*
 * Plays console hangman rounds back to back: main chooses a word provider from the arguments, and
 * each playTTY call draws a word, builds a Game and, for each typed line, plays one letter and
 * redraws the figure from the game's state. The program stops only through System.exit, on 'quit'
 * or when no word is left.
 */
package com.ibm.ive.examples.games.hangManWeb;

import java.io.IOException;

public class HangMan {
	private WordProvider words;
	/**
	 * Seeded from the clock, so the order in which words are drawn differs between runs.
	 */
	private Random random = new Random();

	public HangMan(WordProvider p) {
		setWords(p);
	}

	public WordProvider getWords() {
		return words;
	}

	public static void main(String[] args) {
		WordProvider p = null;		
		if (args.length == 0) {
			p = new SimpleWordProvider();
			System.out.println("Hint: try typing 'HangMan http://www.slashdot.org/' next time");
		}
		else if (args.length == 1) {
			p = new HttpWordProvider(args[0]);
			System.out.println("Fetching words from " + args[0]);
			((HttpWordProvider) p).getWords();

		}
		else {
			System.out.println("Too many args");
		}

		HangMan hm = new HangMan(p);
		for (;;) {
			hm.playTTY();
			System.out.println();
		}
	}

	public void playTTY() {
		String in = null;
		String word = words.getWord(random);
		boolean firstTime = true;
		
		if (word == null) {
			System.out.println("No more words!  Thanks for playing.");
			System.exit(0);
		}

		Game game = new Game(word);
		// A sixth miss brings the state to six and ends the round as a loss; matching every letter
		// sets DONE, 100, which also ends it.
		while (game.getState() < 6) {
			ttyPrintGame(game);

			if (firstTime) {
				System.out.println("Pick a letter. (type 'quit' to quit)");
				firstTime = false;
			}
			else {		
				System.out.println("Pick a letter.");
			}
			in = readln();
			if (in.equalsIgnoreCase("quit")) {
				System.exit(0);
			}

			// Only the first character counts; uppercase is shifted to lowercase and other
			// characters are dropped, since Game indexes its played-letter table by letter minus
			// 'a'.
			if (in.length() >= 1) {
				if (in.charAt(0) >= 'a' && in.charAt(0) <= 'z') {
					game.play(in.charAt(0));
				}
				if (in.charAt(0) >= 'A' && in.charAt(0) <= 'Z') {
					game.play((char) ('a' + in.charAt(0) - 'A'));
				}
			}
			
		}

		System.out.println(game.getWord());
		if (game.getState() >= Game.DONE) {
			System.out.println("Congratulations!  You Win!");
		}
		else {
			System.out.println("You lose.");
			System.out.println("--++-----");
			System.out.println("  {}");
			ttyPrintHead(game);
			ttyPrintTorso(game);
			ttyPrintLegs(game);
		}
	}

	/**
	 * Reads bytes up to a newline or end of input, dropping carriage returns.
	 */
	public String readln() {
		StringBuffer buf = new StringBuffer();

		try {
			for (;;) {
				int c = System.in.read();
				if (c == '\r') {
					continue;
				}
				if (c == '\n' || c < 0) {
					break;
				}
				buf.append((char) c);
			}
		}
		catch (IOException ex) {
			return null;
		}

		return buf.toString();
	}

	public void setWords(WordProvider newValue) {
		words = newValue;
	}

	public void ttyPrintGame(Game game) {
		ttyPrintHead(game);
		ttyPrintTorso(game);
		ttyPrintLegs(game);

		for (char c = 'a'; c <= 'z'; c++) {
			if (game.hasLetterBeenPlayed(c)) {
				System.out.print('-');
			}
			else {
				System.out.print(c);
			}
		}
		System.out.println();
		System.out.println(game.maskedWord());
	}

	/**
	 * Each part prints two lines, blank until drawn, so the picture keeps one height.
	 */
	public void ttyPrintHead(Game game) {
		if (game.getState() >= Game.HEAD) {
			System.out.println("  __ ");
			System.out.println(" (oo)");
		}
		else {
			System.out.print("\n\n");
		}
	}

	public void ttyPrintLegs(Game game) {
		if (game.getState() == Game.LLEG) {
			System.out.println("  /");
			System.out.println(" /");
		}
		else if (game.getState() >= Game.RLEG) {
			System.out.println("  / \\");
			System.out.println(" /   \\");
		}
		else {
			System.out.print("\n\n");
		}
	}

	public void ttyPrintTorso(Game game) {
		if (game.getState() == Game.TORSO) {
			System.out.println("  ||");
			System.out.println("  ||");
		}
		else if (game.getState() == Game.LARM) {
			System.out.println(" /||");
			System.out.println("/ ||");
		}
		else if (game.getState() >= Game.RARM) {
			System.out.println(" /||\\");
			System.out.println("/ || \\");
		}
		else {
			System.out.print("\n\n");
		}
	}

}
