package com.ibm.ive.examples.games.mastermind;

import java.util.Vector;

/**
 * Contains current settings, such as secret code length and radix.
 * Every time a new game is started using newGame()
 * a new MasterMind instance is created and an internal list of MasterMind instances is
 * updated.
 */
public class MasterMindBoard {
/**
 * Null until newGame() is first called.
 */
MasterMind game;
int radix;
int codeLength;
int maxNumberOfRows;
/**
 * Every game started on this board, in order, including the current one.
 */
Vector games;

/**
 * Preset codeLength to 4, radix to 6 and maxNumberOfRows to 12.
 */
public MasterMindBoard() {
	this(4,6,12);
}

/**
 * Initializes the board with a preferred code length and radix.
 * @param codeLength the allowed number of digits and letters of the secret code.
 *   Must be => 2.
 * @param radix the radix of the allowed digits and letters used for generating the 
 *   secret code. Must be >= 2 <= 36. For example, a radix of 6 allows digits 0-5,
 *   and a radix of 12 allows digits 0-9 plus letters 'a' and 'b'.
 */
public MasterMindBoard(int codeLength, int radix, int maxNumberOfRows) {
	if(codeLength<2) 
		throw new IllegalArgumentException("The secret code length is invalid");
	if(maxNumberOfRows<2) 
		throw new IllegalArgumentException("The maximum number of attempts is invalid");
	if(radix<2 || radix>36) 
		throw new IllegalArgumentException("The radix is invalid");
	this.radix = radix;
	this.codeLength = codeLength;
	this.maxNumberOfRows = maxNumberOfRows;
	this.games = new Vector();
}

/**
 * @return the length of the code to be solved
 */
public int getCodeLength() {
	return codeLength;
}

/**
 * Returns a list of the MasterMind instance created so far.
 * Each time a new game object is created new MasterMind instance is created too.
 * This MasterMind instance is used to keep track of the current game.
 * Each time a new game board is created (e.g. a different mastermind TextUI) a new
 * list of MasterMind instance is created. The list of MasterMind instance stored in 
 * this board object is just one of possibly several lists.
 * @return the list that contains all MasterMind objects used for keeping track of each
 *   guessing attempt
 */
public synchronized MasterMind[] getGames() {
	// Copies into a new array so callers can not change the stored list.
	MasterMind[] games = new MasterMind[this.games.size()];
	for (int i = 0; i < games.length; i++) {
		games[i] = (MasterMind)this.games.elementAt(i);
	}
	return games;
}
/**
 * Returns the last MasterMind instance used to keep track of the last game.
 */
public MasterMind getLastGame() {
	return game;
}

/**
 * Just returns the value that was passed in the constuctor. 
 */
public int getMaxNumberOfRows() {
	return maxNumberOfRows;
}

/**
 * Returns the number of possible combinations (with duplicates).
 */
public long getNumberOfPossibilities() {
// radix to the power codeLength, computed by repeated multiplication. 6 and 4 give 1296. Large
// settings wrap around the long range; radix 2 with length 64 wraps to 0.
long c = radix;
for(int i=1; i<codeLength; i++) { 
	c *= radix;
}
return c;
}

/**
 * @return the radix of the allowed digits and letters used for the secret code.
 */
public int getRadix() {
	return radix;
}

/**
 * Creates a new MasterMind instance and initializes it with the secret
 * code length and radix.
 */
public MasterMind newGame() {
	// The game is added to the history even before any guess is made.
	game = new MasterMind(getCodeLength(), getRadix());
	games.addElement(game);
	return game;
}
}
