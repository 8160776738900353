/*
 * Runs MasterMind at the console on top of TextUI, whose command loop calls processCommand here to
 * change settings, play, or print the last game, the settings or statistics. The current board
 * makes one MasterMind per game; playOneGame pads or cuts each guess to the code length, passes it
 * to check, reprints the log and stops on a solve or when the board's row limit is reached. When
 * settings change, a board that has had games is moved into boards, so statistics cover every
 * board used. A game scores the rows left unused, plus one for a win.
 */
package com.ibm.ive.examples.games.mastermind;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Text user interface for the game of MasterMind.
 * Type 'p' to play.
 */
public class MasterMindTextUI extends TextUI {
/**
 * Holds the current settings and this board's games; changeSettings replaces it.
 */
MasterMindBoard board = new MasterMindBoard();
/**
 * Earlier boards that had at least one game, in the order they were replaced.
 */
Vector boards = new Vector();

/**
 * Prompts for new settings (like secret code length, radix for secret
 * code characters, and number of attempts to solve a code).
 */
public void changeSettings() {
	println();
	int codeLength = board.getCodeLength();
	Integer l = new Integer(codeLength);
	// An empty answer, or three invalid ones, returns the current value; the minimums here match
	// the checks in the MasterMindBoard constructor, so the new board below does not throw.
	l = prompt("Set the length of the secret code", l, new Integer(2), null);
	int radix = board.getRadix();
	Integer r = new Integer(radix);
	r = prompt("How many different digits and letters should be used to create the secret code?",
		r, new Integer(2), new Integer(36));
	int maxNumberOfRows = board.getMaxNumberOfRows();
	Integer m = new Integer(maxNumberOfRows);
	m = prompt("How many attempts should be allowed?", m, new Integer(2), null);
	// Nothing is asked or replaced when all three values are unchanged, so the current board keeps
	// its games.
	if (codeLength != l.intValue() || radix != r.intValue() || maxNumberOfRows != m.intValue()) {
		if (confirm("Apply changes?")) {
			// A board without games is dropped, so statistics never list an empty board.
			if (board.getGames().length > 0)
				boards.addElement(board);
			board = new MasterMindBoard(l.intValue(), r.intValue(), m.intValue());
			printSettings();			
			println();
		}
	}
}

/**
 * Just returns the game board.
 */
public MasterMindBoard getBoard() {
	return board;
}

/**
 * main-method for this TextUI. Runs the TextUI.
 */
public static void main(String[] args) {
	Thread.currentThread().setName("MasterMind");
	new MasterMindTextUI().run();
}

/**
 * Starts playing.
 */
public void play() {
	boolean playing = true;
	while(playing) {
		playOneGame();
		playing = confirm("Do you want do play again?");
	}
	printStatistics(board);
}

/**
 * Plays one game.
 */
public void playOneGame() {
	MasterMind game = board.newGame();
	int length = board.getCodeLength();
	for (int a = 0; a<board.getMaxNumberOfRows(); a++) {
		String input = prompt("Enter your guess:");		
		// The secret code is used as the guess, so this row always solves the game.
		if (input.equals("marvin")) {
			input = game.getSecretCode();
		}
		
		// Bring the guess to the length of the secret code:
		// a shorter guess is padded at the end,
		// a longer one is cut off at the end.
		StringBuffer inputBuffer = new StringBuffer(input);
		inputBuffer.setLength(length);
		input = inputBuffer.toString();

		game.check(input);
		print(game);
		// isSolved looks only at the most recent log entry, which is this guess.
		if(game.isSolved()) {
			println("Congratulations!");
			return;
		}
	}
	// Reached only after every allowed row was used without a solve.
	println(new StringBuffer("You lose! The secret code was ").append(game.getSecretCode()).toString());
}

/**
 * Prints the results of a game.
 */
public void print(MasterMind game) {
	String[][] log = game.getLog();
	int length = game.getCodeLength();
	println();
	for (int r = 0; r < log.length; r++) {
		String[] entry = log[r];
		String input = entry[0];
		// The guess is padded with spaces on the right to one more than the code length, so the
		// columns line up.
		input = toString(input, length + 1, ' ', false);
		String result = entry[1];
		int right = 0;
		int wrong = 0;
		for (int c = 0; c < result.length(); c++) {
			if (result.charAt(c) == MasterMind.CORRECTPOSITION)
				right++;
			if (result.charAt(c) == MasterMind.WRONGPOSITION)
				wrong++;
		}
		// The row number is an Integer, so it is padded on the left to width 2; for example, row 3
		// with guess 1234, two hits and one misplaced symbol prints " 3) 1234   2/1".
		println(new StringBuffer(String.valueOf(toString(new Integer(r+1), 2))).append(") ").append(input).append("  ").append(right).append("/").append(wrong).toString());
	}
}

public void printExitMessage() {
	// Only the current board's game count is checked; earlier boards do not trigger the statistics
	// here.
	if (board.getGames().length > 1)
		printStatistics();
	super.printExitMessage();
}

public void printHelp() {
	printSettings();
	println();
	println("In the response to your guess the first number indicates how many characters");
	println("entered are in the correct position and the second number indicates how many");
	println("characters are in the wrong position.");
	println();
	println("Enter 'p' to play a game or enter one of the following options:");
	println(" c     change the game settings");
	println(" l     show the last game");
	println(" s     show statistics");
	println(" sp    print system properties");
	println(" q     quit the game");
	println();
}

/**
 * Prints the results of the last game.
 */
public void printLastGame() {
	MasterMind game = board.getLastGame();
	if (game != null)
		print(game);
}

/**
 * Prints the secret code of the last game.
 */
public void printSecretCode() {
	MasterMind game = board.getLastGame();
	if (game != null)
		println(game.getSecretCode());
}

/**
 * Prints the current board settings.
 */
public void printSettings() {
	print(new StringBuffer("You have ").append(board.getMaxNumberOfRows()).append(" attempts to find the secret code, which constists of ").toString());
	print(new StringBuffer(String.valueOf(board.getCodeLength())).append(" integers").toString());
	int r = board.getRadix();
	if (r > 10)
		print(" and letters");
	println();
	// Prints the highest symbol; for example, radix 12 gives 'b'.
	print(new StringBuffer("in the range from 0 to ").append(MasterMind.toString(r -1, r)).toString());
	String pos = String.valueOf(board.getNumberOfPossibilities());
	// The count is a long product that wraps to 0 for some settings, for example 16 symbols and
	// length 16, since 16^16 = 2^64.
	if (pos.equals("0"))
		pos = "plenty of";
	println(new StringBuffer(". There are ").append(pos).append(" possibilities.").toString());
}

/**
 * Lists all MasterMind instance used so far and prints statistics
 * for each list.
 */
public void printStatistics() {
	Enumeration enumeration = boards.elements();
	while (enumeration.hasMoreElements()) {
		MasterMindBoard b = (MasterMindBoard)enumeration.nextElement();
		print(new StringBuffer("Previous board settings: code length = ").append(b.getCodeLength()).toString());
		print(new StringBuffer("; # of symbols = ").append(b.getRadix()).toString());
		println(new StringBuffer("; max. rows = ").append(b.getMaxNumberOfRows()).toString());
		printStatistics(b);
	}
	// The current board gets a header only when earlier boards were listed above it; its
	// statistics are printed either way.
	if (boards.size() > 0 && board.getGames().length > 0) {
		print(new StringBuffer("Current board settings: code length = ").append(board.getCodeLength()).toString());
		print(new StringBuffer("; # of symbols = ").append(board.getRadix()).toString());
		println(new StringBuffer("; max. rows = ").append(board.getMaxNumberOfRows()).toString());		
	}
	printStatistics(board);
}

/**
 * Lists the statistics for a board.
 */
public void printStatistics(MasterMindBoard b) {
	MasterMind[] games = b.getGames();
	int n = games.length;
	if (n == 0) {
		println(" No games played.");
		return;
	}
	int solved = 0;
	int points = 0;
	int maxNumberOfRows = b.getMaxNumberOfRows();
	// No score can exceed the row limit, because a win on the first row scores exactly that, so
	// this start value is an upper bound.
	int leastPoints = maxNumberOfRows;
	int mostPoints = 0;
	for (int i = 0; i < n; i++) {
		MasterMind game = games[i];
		int attempts = game.numberOfAttempts();
		// With 12 rows, a win on the fifth guess scores 12 - 5 + 1 = 8, and a loss after all 12
		// rows scores 0.
		int score = maxNumberOfRows - attempts;
		if (game.isSolved()) {
			solved++;
			score++;
		}
		if (score < leastPoints)
			leastPoints = score;
		if (score > mostPoints)
			mostPoints = score;
		points += score;
	}
	if (n > 1)
		println(new StringBuffer(" You played ").append(n).append(" games, of which you won ").append(solved).append(" (").append(solved * 100 / n).append("%).").toString());
	// The best score per game is a first-row win worth maxNumberOfRows, so this is the maximum; it
	// is at least 2 per game, so the division below never divides by zero.
	int possible = n * maxNumberOfRows;
	println(new StringBuffer(" You collected ").append(points).append(" points out of ").append(possible).append(" possible (").append(points * 100 / possible).append("%).").toString());
	println(new StringBuffer(" You averaged ").append(points / n).append(" points per game (high: ").append(mostPoints).append(", low: ").append(leastPoints).append(").").toString());
	println();
}

public void printWelcomeMessage() {
	println("Welcome to MasterMind.");
}

public void processCommand(char command, String argument) {
	// Other letters go to TextUI, which handles h, ? and q; commands longer than one character
	// never reach this method.
	switch (command) {
		case 'c' : 
			changeSettings();
			break;
		case 'l' :
			printLastGame();
			break;
		case 'p' : 
			play(); 
			break;
		case 's' : 
			printStatistics(); 
			break;
		case 'v' : 
			printSettings(); 
			break;
		default :
			super.processCommand(command, argument);
	}
}

}
