package com.ibm.ive.examples.games.mastermind;

import java.util.Random;
import java.util.Vector;

/**
 * Used to play a game of MasterMind. Instantiate this class and invoke the check
 * method to check each guess.
 * The basic information needed by this class is the secret code length and the radix that 
 * determines what symbols may be used to create the code.
 * For instance, a secret code length of 9 and a radix of 16 means that the
 * secret code must consist of 9 digits from 0 to f.
 */
public class MasterMind {
String theSecretCode;
Vector log;
/**
 * Marks a guess character that sits at the same index as the equal secret code character.
 */
public static final char CORRECTPOSITION = '+';
public static final char WRONGPOSITION = '-';
public static final char NOTINCLUDED = ' ';
/**
 * Replaces secret code characters that are already matched, so one secret character is never
 * counted for two guess characters.
 */
private static final char USEDPOSITION = '*';
private static Random random = new Random();

/**
 * Preset the codeLength to 4 and the radix to 6.
 */
public MasterMind() {
	this(4, 6);
}

/**
 * This constructor takes an argument (codeLength) that
 * indicates how long the secret code should be.
 * 
 */
public MasterMind(int codeLength, int radix) {
	// The rules checked here match those in MasterMindBoard, so a board never builds a game this
	// constructor would reject.
	if (codeLength < 2)
		throw new IllegalArgumentException(
			"The secret code length is invalid");
	if (radix < 2 || radix > 36)
		throw new IllegalArgumentException("The radix is invalid");
	// The code is fixed here for the life of the instance; each new game needs a new MasterMind.
	createSecretCode(codeLength, radix);
	log = new Vector();
}

/**
 * Returns a string that contains for each correct position
 * an '+', for wrong position a '-', or not included a blank for 
 * each character of 'input'.
 * @return a string that contains for each correct position
 * an '+', for wrong position a '-', or not included a blank for 
 * each character of 'input'. For instance, 
 * if the secret code is '3456' and 'input' is '3456', then this method
 * returns '++++'. If 'input' is equal to '4365', this method returns '----'.
 * If 'input' is equal to '3406', this method returns '++ +'.
 * The response always has the length of the secret code; extra characters
 * at the end of 'input' are ignored.
 * For instance, if the secret code is 'aaaa', then an input
 * of 'abcd' returns '+   '. Note that only the position of one 'a' is marked,
 * since the all other 'a's in the input string and the secret code are ignored then.
 */
public String check(String input) {
	// modify copies of the input string
	// so that the original
	// input string and the secret code are not changed
	StringBuffer secretCodeCopy = new StringBuffer(theSecretCode);
	StringBuffer inputCopy = new StringBuffer(input);

	// adjust the length
	inputCopy.setLength(secretCodeCopy.length());

	// mark all hits
	for (int i = 0; i < input.length(); i++) {
		// Exact hits are all marked first, so a character cannot be claimed as a wrong position
		// when it would also be a hit at another index.
		if (i < theSecretCode.length() && theSecretCode.charAt(i) == input.charAt(i)) {
			inputCopy.setCharAt(i, CORRECTPOSITION);
			secretCodeCopy.setCharAt(i, USEDPOSITION);
		}
	}

	// mark all wrong positions
	for (int i = 0; i < inputCopy.length(); i++) {
		char c = inputCopy.charAt(i);
		if (c == CORRECTPOSITION)
			continue;
		// Searches the copy, not theSecretCode, so characters consumed by hits or earlier wrong
		// positions are skipped. Code 'aabb' with guess 'bbbb' gives '  ++'.
		int pos = secretCodeCopy.toString().indexOf(c);
		if (pos != -1) {
			inputCopy.setCharAt(i, WRONGPOSITION);
			secretCodeCopy.setCharAt(pos, USEDPOSITION);
		}
		else inputCopy.setCharAt(i, NOTINCLUDED);
	}
	String response = inputCopy.toString();
	// The stored array is shared with getLog callers; the response is as long as the secret code,
	// whatever the guess length.
	String[] logEntry = { input, response };
	log.addElement(logEntry);
	return response;
}

/**
 * Creates the secret code that has to be guessed.
 * 
 * @param the
 *            length of the ouput string
 * @return the string representing the secret code. For example, if the code
 *         length is 9 tne output could be 'abddc377q'.
 */
protected String createSecretCode(int codeLength, int radix) {
	StringBuffer codeBuf = new StringBuffer(codeLength);
	for (int i = 0; i < codeLength; i++) {
		// nextInt() % radix lies in (-radix, radix); flipping the sign maps it to 0..radix-1.
		int r = random.nextInt() % radix;
		if (r < 0)
			r *= -1;
		codeBuf.append(toString(r, radix));
	}
	theSecretCode = codeBuf.toString(); 
	return theSecretCode;
}

/**
 * Returns the length of the secret code.
 */
public int getCodeLength() {
	return theSecretCode.length();
}

/**
 * Returns an array of the character sequences
 * that have been guessed and the response to the guess.
 * @return an array of length [number of guesses] x 2.
 * In each array element the first item contains the
 * character sequence that was guessed and the second
 * item represents the response to the guess.
 */
public String[][] getLog() {
	String[][] entries = new String[log.size()][2];
	for (int i = 0; i < log.size(); i++) {
		// The returned rows are the logged arrays themselves, not copies.
		entries[i] = (String[])log.elementAt(i);
	}
	return entries;
}

/**
 * For debugging purpose returns the generated
 * secret code. Note that in theory knowing who generated the code
 * allows to examine the secret code, since pseudo random number generators
 * are predictable.
 * @return the secret code
 */
public String getSecretCode() {
	return theSecretCode;
}

/**
 * Returns 'true' if the secret code has been cracked,
 * 'false' otherwise.
 */
public boolean isSolved() {
	int n = log.size();
	if (n == 0)
		return false;
	// Only the latest guess decides; earlier all-'+' responses are not looked at.
	String[] entry = (String[])log.elementAt(--n);
	String s = entry[1];
	for (int i = 0; i < s.length(); i++)
		if (s.charAt(i) != CORRECTPOSITION)
			return false;
	return true;
}

/**
 * Returns the number of times a code or part of a code has been checked.
 */
public int numberOfAttempts() {
	return log.size();
}

/**
 * Converts an integer value to a string given a radix.
 * For instance, an input value of '10' and a radix of '2' produces the string '1010'.
 */
public static String toString(int value, int radix) {
	char[] buf = new char[33];
	int charPos = 32;
	final char[] a_digits = {'0','1','2','3','4','5','6','7','8','9',
	                   'a','b','c','d','e','f','g','h','i','j','k', 
	                   'l','m','n','o','p','q','r','s','t', 
	                   'u','v','w','x','y','z'};		                   

	// Digits are taken from the negated value, because the negative range of int reaches one step
	// further than the positive one.
	int i = value;
	i = -i;
	
	// Example: value 10, radix 2 gives -10, -5, -2, -1, writing '0','1','0' from the right, then
	// '1' below, so "1010".
	while (i <= -radix) {
		 buf[charPos--] = a_digits[-(i % radix)];
		 i = i / radix;
	}
	buf[charPos] = a_digits[-i];

	// Digits fill buf from index 32 downwards; 33 - charPos is the number written.
	return new String(buf, charPos, (33 - charPos));
}
}
