/*
 * Runs HangMan from a console by adding game commands to TextUI's command loop. A single current
 * HangManBoard receives each new game. Changing settings replaces it and moves the old board into
 * boards only if it had games, so statistics can cover each board that was played. playOneGame
 * drives one HangMan through check calls, testing for a loss before a win after each letter.
 */
package com.ibm.ive.examples.games.hangman;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A basic text-based user interface for the game of HangMan.
 */
public class HangManTextUI extends TextUI {
	/**
	 * Board that receives new games; it starts with the no-argument settings, English and 6
	 * misses.
	 */
	HangManBoard board = new HangManBoard();
	/**
	 * Earlier boards that had at least one game, kept in replacement order for printStatistics.
	 */
	Vector boards = new Vector();
	
public void changeSettings() {
	// change the settings of the game
	println();
	int language = board.getLanguage();
	Integer l = new Integer(language);
	// When isVAJava returns true, the language list and prompt are skipped, so l keeps the current
	// language and only the miss limit can change.
	if (!isVAJava()) {
		int n = HangManBoard.languages.length;
		for (int i = 0; i < n; i++) {
			println(i + ") " + HangManBoard.languages[i]);
		}
		l = prompt("Set the language to use", l, new Integer(0), new Integer(n-1));
	}
	int maxNumberOfRows = board.getMaxNumberOfMisses();
	Integer m = new Integer(maxNumberOfRows);
	// The Integer prompt gives three tries; if all of them are out of range or non-numeric, the
	// current value is kept.
	m = prompt("How many misses should be allowed?", m, new Integer(0), new Integer(20));
	// A new board is built only if a value differs and the user confirms; confirm treats an empty
	// answer as yes. The new board starts with no games and no last game.
	if ((language != l.intValue() || maxNumberOfRows != m.intValue()) && confirm("Apply changes?")) {
		if (board.getGamesPlayed().length > 0) {
			boards.addElement(board);
		}
		board = new HangManBoard(l.intValue(), m.intValue());
		printSettings();
		println();
	}
}
public HangManBoard getBoard() {
	// return the board
	return board;
}
/**
 * Return true if running on VAJ; false otherwise.
 */
private static boolean isVAJava() {
	String test = System.getProperty("awt.toolkit");
	if (test != null && test.equals("")) {
		return true;
	}
	return false;
}
/**
 * Main entry point.
 */
public static void main(String[] args) {
	Thread.currentThread().setName("");
	new HangManTextUI().run();
}
public void play() {
	// play the game
	boolean playing = true;
	while (playing) {
		playOneGame();
		playing = confirm("Do you want do play again?");
	}
	// Only the current board's results are printed here, not the archived boards.
	printStatistics(board);
}
public void playOneGame() {
	// play a single game
	String input;
	HangMan game = board.newGame();
	print(game);
	int max = board.getMaxNumberOfMisses();
	while (true) {
		input = prompt("Enter a letter:");
		// Empty lines are ignored and the prompt repeats; only the first character of a line is
		// used.
		if (input.length() > 0) {
			game.check(input.charAt(0));
			print(game);
			// A loss needs more misses than the limit: with 6 allowed, the seventh distinct missed
			// letter ends the game. A repeated letter adds no miss, because check skips letters
			// already used.
			if (game.getMissedLetters().length() > max) {
				println("You lose! The secret code was '" + game.getSecretWord() + "'.");
				return;
			}
			if (game.isSolved()) {
				println("Congratulations!");
				return;
			}
		}
	}
}
public void print(HangMan g) {
	// print the situation in the given game
	String result = g.getLastResult();
	String missed = g.getMissedLetters();
	println();
	print(result);
	if (missed.length() > 0) {
		print(" (missed: " + missed + ")");
	}
	println();
}
public void printExitMessage() {
	// if there was more than one game, print the statistics before quitting
	if (board.getGamesPlayed().length > 1) {
		// The test counts only the current board's games, but the statistics printed include the
		// archived boards too.
		printStatistics();
	}
	super.printExitMessage();
}
public void printHelp() {
	// print some game info and an explanation of the available commands
	printSettings();
	println();
	println("Enter 'p' to play a game or enter one of the following options:");
	println(" c     change the game settings");
	println(" l     show the last game");
	println(" s     show statistics");
	println(" sp    print system properties");
	println(" q     quit the game");
	println();
}
public void printLastGame() {
	// print the last game
	HangMan game = board.getLastGame();
	if (game != null) {
		print(game);
	}
}
public void printSecretWord() {
	// print the secret word of the last game
	HangMan game = board.getLastGame();
	if (game != null)  {
		println(game.getSecretWord());
	}
}
public void printSecretWords() {
	// print the secret words
	int language = isVAJava() ? HangManBoard.ENGLISH : HangManBoard.ALLLANGUAGES;
	// The rows only set how many words go on each line: each slot prints a freshly drawn random
	// word, not the word stored there. For example, the English row's 40 slots give one line of 40
	// random picks, and the empty row 0 gives a blank line.
	String[][] words = board.getSecretWords();
	for (int i = 0; i < words.length; i++) {
		for (int j = 0; j < words[i].length; j++) {
			print(new HangMan(language).getSecretWord() + ", ");
		}
		println();
	}
}
public void printSettings() {
	// print the current settings
	int l = board.getLanguage();
	println("You are allowed " + board.getMaxNumberOfMisses() + " misses to find the secret word.");
	if (l == HangManBoard.ALLLANGUAGES) {
		println("This word could be in any of the supported languages.");
	} else {
		println("The current language is " + board.getLanguageName() + ".");
	}
	// Each non-English setting, including ALLLANGUAGES, gets the umlaut hint.
	if (l != HangManBoard.ENGLISH) {
		println("Use ALT and the 3-digit code for umlauts.");
		if (l == HangManBoard.GERMAN) {
			println("");
		} else if (l == HangManBoard.SWEDISH) {
			println("");
		}
	}
}
public void printStatistics() {
	// print the game statistics
	Enumeration enumeration = boards.elements();
	HangManBoard b;
	while (enumeration.hasMoreElements()) {
		b = (HangManBoard) enumeration.nextElement();
		printStatistics(b);
	}
	printStatistics(board);
}
public void printStatistics(HangManBoard b) {
	// print the given statistics
	HangMan[] games = b.getGamesPlayed();
	int numberOfGames = games.length;
	// A board with no games prints nothing, which covers the current board before its first game.
	if (numberOfGames == 0) {
		return;
	}
	int numberOfSolvedGames = 0;
	HangMan game;
	for (int i = 0; i < numberOfGames; i++) {
		game = games[i];
		if (game.isSolved()) {
			numberOfSolvedGames++;
		}
	}
	if (numberOfGames > 1) {
		println("You played " + numberOfGames + " games in " + b.getLanguageName() + " (with a maximum of " + b.getMaxNumberOfMisses() +  " misses each),");
		// The percentage uses integer division and truncates: 2 wins out of 3 games prints 66%.
		println("of which you won " + numberOfSolvedGames + " (" + (numberOfSolvedGames * 100 / numberOfGames) + "%).");
	} else {
		println("You played one game in " + b.getLanguageName() + " (with a maximum of " + b.getMaxNumberOfMisses() +  " misses),");
		if (numberOfSolvedGames == 0) {
			println("which you lost.");
		} else {
			println("which you won.");
		}
	}
	println();
}
public void printWelcomeMessage() {
	// print a small welcome message
	println("Welcome to HangMan.");
}
/**
 * Handles the game's single-letter commands and passes the rest, such as '?', 'h' and 'q', to
 * TextUI; 'v' works even though printHelp does not list it.
 */
public void processCommand(char command, String argument) {
	// process the given command
	switch (command) {
	case 'c':
		changeSettings();
		break;
	case 'l':
		printLastGame();
		break;
	case 'p':
		play();
		break;
	case 's':
		printStatistics();
		break;
	case 'v':
		printSettings();
		break;
	default:
		super.processCommand(command, argument);
	}
}
/**
 * Adds the multi-letter "secrets" command ahead of TextUI's "exit" and "sp".
 */
public void processCommand(String command, String argument) {
	// process the given command
	if (command.equals("secrets")) {
		printSecretWords();
		return;
	}
	super.processCommand(command, argument);
}
}
