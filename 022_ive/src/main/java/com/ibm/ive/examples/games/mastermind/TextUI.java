package com.ibm.ive.examples.games.mastermind;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Base class for a simple textual user interface.
 */
public class TextUI implements Runnable {
/**
 * Only one reader wraps System.in, so input buffered by it is not lost between prompts.
 */
BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
protected int maxLineCount;
protected int currentLineCount;
private static int SwapCounter;  

/**
 * Returns a prompt that is used by processCommand().
 */
public String commandPrompt() {
	return "Enter option ('?' for help)";
}

/**
 * Displays a input prompt and
 * choice of 'y' or 'n'.
 */
public boolean confirm(String msg) {
	return confirm(msg, true);
}

/**
 * Displays a input prompt and
 * choice of 'y' or 'n'. If the user enters an empty string, the
 * default value is returned.
 */
public boolean confirm(String msg, boolean recommended) {
	// Without an input stream there is nobody to ask, so the recommended answer is used.
	if (System.in == null)
		return recommended;
	if (msg.length() > 0)
		print(msg);
	else
		print("Confirm");
	print(" (y/n; default = ");
	if (recommended)
		print("y)");
	else
		print("n)");
	println();
	String s = getInput();
	if (s.length() == 0)
		return recommended;
	// Any answer starting with 'y' or 'Y' counts as yes; any other non-empty answer counts as no.
	if (s.toLowerCase().charAt(0) == 'y')
		return true;
	return false;
}

/**
 * Shuts down the current Java virtual machine.
 */
public void exit() {
	if (confirm("Do you really want to quit?")) {
		printExitMessage();
		System.exit(0);
	}
}

/**
 * Gets a character or a string as input from the user.
 * This methods blocks until input is entered.
 * Calls resetLineCount before returning the input.
 */
public synchronized String getInput() {
	String s;
	try {
		// readLine returns null at end of input; nothing more can be asked, so the program ends.
		s = reader.readLine();
		if (s == null)
			System.exit(0);
	} catch (IOException e) {
		// A read error is treated as an empty answer, which makes prompts fall back to their
		// defaults.
		s = ""; 
	}
	// Any input, including the "-- More" pause, restarts the page line count.
	resetLineCount();
	return s;
}

/**
 * Gets the maximum number of lines printed 
 * without prompting.
 * @return the maximum number of lines. The default is 0. 
 *   If a positive number,
 *   a user prompt is generated after more than the given
 *   number of lines are printed by println. This 
 *   particuarily helps when printing long messages
 *   that are not easy to read from the screen by
 *   scrolling up and down. With this setting
 *   system properties can easily browsed.
 *   The parent's println() method does not check
 *   how often this method has been used.
 * @see #resetLineCount
 */
public int getMaximumLinesToScroll() {
	return maxLineCount;
}

/**
 * Prints a string
 */
public void print(String msg) {
	if (System.out != null)
		System.out.print(msg);
}

/**
 * Prints a message when this UI is shut down.
 * @see #exit
 */
public void printExitMessage() {
	println("Good bye!");
}

/**
 * Prints a help text.
 */
public void printHelp() {
	println("\nThe available of commands:\n sp\tprint system properties\n q\t\tquit\n");
}

/**
 * Handles carriage return and prints a string.
 */
public void printline(String msg) {
	// String.valueOf turns a null message into "null".
	print(new StringBuffer(String.valueOf(msg)).append("\n").toString());
}

/**
 * Prints a carriage return.
 */
public void println() {
	println("");
}

/**
 * Handles carriage return and prints a string.
 */
public synchronized void println(String msg) {
	int max = 0;
	max = getMaximumLinesToScroll();
	if (max > 0) {
		// Once a page is full the output pauses until the user presses return; getInput then
		// resets the count.
		if (currentLineCount >= max) {
			print("\n-- More");
			getInput();
		}
		++currentLineCount;
		// A message counts as one line plus one per full 80 characters, to allow for terminal
		// wrapping.
		currentLineCount += (msg.length() / 80);
	}
	printline(msg);
}

/**
 * Prints system properties.
 */
protected void printSystemProperties() {
	int i = 0;
	int j = 0;
	println("System properties:");
	for (Enumeration n = System.getProperties().propertyNames(); n.hasMoreElements();) {
		n.nextElement();
		++i;
	}
	String[] v = new String[i];
	for (Enumeration en = System.getProperties().propertyNames(); en.hasMoreElements();) {
		String key = (String)en.nextElement();
		v[j++] = key;
	}
	sort(v);
	// Paging is on only while the property list prints and is switched off again after.
	setMaximumLinesToScroll(24);
	for (j = 0; j < i; j++)
		println(new StringBuffer(" ").append(v[j]).append(" = ").append(System.getProperty(v[j])).toString());
	setMaximumLinesToScroll(0);
}

/**
 * Prints an optional welcome message (a title for the program or similar)
 * each time the run() method is called.
 */
public void printWelcomeMessage() {
}
 
/**
 * Reads the next command from the command line.
 */
public void processCommand() {
	String inputString = prompt(commandPrompt());
	StringTokenizer st = new StringTokenizer(inputString);
	if (st.countTokens() == 0)
		return;
	String command = st.nextToken().toLowerCase();
	String args;
	if (st.hasMoreElements())
		args = st.nextToken("\n");
	else
		args = "";
	args = args.trim();
	// One-letter commands and longer ones go to different overloads, so "s" and "sp" are handled
	// separately.
	if (command.length() == 1)
		processCommand(command.charAt(0), args);
	else
		processCommand(command, args);
}

/**
 * Processes a command.
 * The 'argument' parameter (a string) has its
 * leading and trailing whitespace removed.
 */
public void processCommand (char command, String argument) {
	switch (command) {
		case 'h' :
		case '?' :
			printHelp();
			break;
		case 'q' :
			exit();
			break;
		default :
			println(new StringBuffer("Invalid command: ").append(command).toString());
	}
}

/**
 * Processes a command if the command has more than one character.
 * It is called by processCommand() if
 * the specified command has more than one character.
 * The 'argument' parameter (a string) has its
 * leading and trailing whitespace removed.
 */
public void processCommand(String command, String argument) {
	if (command.equals("exit")) {
		exit();
		return;
	} else
		if (command.equals("sp")) {
			printSystemProperties();
			return;
		}
	println(new StringBuffer("Invalid command: ").append(command).toString());
}

/**
 * Displays a prompt and returns the user's input,
 * or an empty string if no input is entered.
 */
public String prompt(String prompt) {
	return prompt(prompt, "");
}

/**
 * Displays a prompt and returns the user's input.
 * If the default number is
 * >= 0, this method returns a default value if the user didn't
 * enter any response (pressing return).
 * In case the user enters a non-integer value, up to three retries
 * are done. If the third input is still invalid, then the
 * default value is returned. If the default value is 0,
 * it is recommended to display that value in the prompt for clarity.
 */
public int prompt(String prompt, int defaultValue) {
	if (System.in == null)
		return defaultValue;
	Integer d = new Integer(defaultValue);
	int j = 0;
	while (j < 3) {
		String answer = prompt(prompt, d.toString());
		try {
			int i = Integer.parseInt(answer);
			// Negative numbers are rejected like non-numbers and use one of the three tries.
			if (i >= 0)
				return i;
			else
				println("Invalid input.");
		} catch (NumberFormatException e) {
			println("Invalid input.");
		}
		j++;
	}
	// After three bad inputs the default is returned with no further prompt.
	println("@#^???&*");
	return defaultValue;
}

/**
 * Displays a prompt and a valid input range and returns the user's input.
 * This method never returns a value less than 'minValue' and 'maxValue' if the specified
 * range is valid.
 * Otherwise, this method returns a default value if the user didn't
 * enter any response (pressing return).
 * In case the user enters a non-integer value or a number outside
 * of the valid range, up to three retries
 * are done. If the third input is still invalid, then the
 * default value is returned. If the default value is 0,
 * it is recommended to display that value in the prompt for clarity.
 */
public Integer prompt(String prompt, Integer defaultValue, Integer minValue, Integer maxValue) {
	if (System.in == null)
		return defaultValue;
	String p = prompt;
	if (minValue != null) {
		// The allowed range is appended to the prompt so the user sees it before entering a value.
		p += " (min: " + minValue;
		if (maxValue != null)
			p += "; max: " + maxValue;
		p += ")";
	} else if (maxValue != null)
			p += " (max: " + maxValue + ")";
	int j = 0;
	while (j < 3) {
		// An empty answer returns the default text, which is then parsed like a typed answer.
		String answer = prompt(p, defaultValue.toString());
		try {
			Integer i = new Integer(answer);
			// A null bound means no limit on that side.
			if ((minValue == null || i.intValue() >= minValue.intValue())
				&& (maxValue == null || i.intValue() <= maxValue.intValue()))
				return i;
			else
				println("Invalid input.");
		} catch (NumberFormatException e) {
			println("Invalid input.");
		}
		j++;
	}
	println("@#^???&*");
	return defaultValue;
}

/**
 * Displays a prompt and returns the user's input.
 * If the default is not an empty string,
 * this message returns a default value if the user didn't
 * enter any response (pressing return).
 * If the default value is an empty string,
 * then an empty string is returned if no input is entered.
 * Even though it is possible to display the default value
 * in the prompt, it is recommended to display that value in
 * the prompt for clarity.
 */
public String prompt(String prompt, String defaultAnswer) {
	if (System.in == null)
		return defaultAnswer;
	if (prompt.length() > 0)
		if (defaultAnswer.length() > 0)
			println(new StringBuffer(String.valueOf(prompt)).append(" (default = ").append(defaultAnswer).append(")").toString());
		else
			println(prompt);
	String answer = getInput();
	// Only an empty line selects the default; whitespace-only input is returned as entered.
	if (answer.length() > 0)
		return answer;
	else
		return defaultAnswer;
}

/**
 * Displays a prompt and
 * a choice of 'y' or 'n'.
 */
public boolean prompt(String prompt, boolean recommended) {
	return confirm(prompt, recommended);
}

/**
 * Resets the counter used by println.
 * @see #setMaximumLinesToScroll
 */
public void resetLineCount() {
	currentLineCount = 0;
}

/**
 * Runs this text UI.
 * This methods executes the following calls
 *
 * printWelcomeMessage()
 *   printHelp();
 *   for (;;)
 * 	   processCommand();
 *
 */
public void run() {
	printWelcomeMessage();
	println();
	printHelp();
	for (;;)
		processCommand();
}

/**
 * Sets the maximum number of lines printed 
 * without prompting.
 * @param maxLines the maximum number of lines. The default is 0. 
 *   A positive number causes
 *   a user prompt to be generated after more than the given
 *   number of lines are printed by println. This 
 *   particuarily helps when printing long messages
 *   that are not easy to read from the screen by
 *   scrolling up and down. With this setting
 *   system properties can easily browsed.
 *   The parent's println() method does not check
 *   how often this method has been used.
 * @see #resetLineCount
 */
public void setMaximumLinesToScroll(int lines) {
	// 0 turns paging off; any positive value is a page size.
	if (lines < 0)
		throw new IllegalArgumentException("'lines' is negative");
	maxLineCount = lines;
}

/**
 * Returns the 'simple' name of a class, i.e. the
 * class name without its package.
 */
public String simpleClassName(Object object) {
	StringTokenizer st = new StringTokenizer(object.getClass().getName(), ".");
	// Skips every token except the last, so "a.b.C" gives "C".
	for (int i = 1, n = st.countTokens(); i < n; ++i)
		st.nextToken();
	return st.nextToken();
}

/**
 * Sorts an Object array ascending according to their toString() representation.
 */
public void sort(Object[] v) {
	System.currentTimeMillis();
	sort(v, 0, v.length - 1);
	System.currentTimeMillis();
}

/**
 * Sorts an Object array ascending according to their toString() representation.
 * @param v the vector to be sorted
 * @param left the left position (0 <= left).
 * @param right the right position (right < v.length())
 */
protected void sort(Object[] v, int left, int right) {
	// Ranges of zero or one element are already sorted and end the recursion.
	if(left>=right) return;
	int origleft = left;
	int origright = right;
	// Compares by toString(), so the order is that of String.compareTo and case-sensitive.
	String mid = v[(left + right)/2].toString();
	do {
		while (left < origright && (v[left].toString().compareTo(mid)<0)) ++left;
		while (right > origleft && (mid.compareTo(v[right].toString())<0)) --right;
		// Elements equal to the pivot are also swapped, which keeps both scans moving on runs of
		// equal keys.
		if (left <= right) {
			Object tmp = v[left];
			v[left] = v[right];
			v[right] = tmp;
			++left;
			--right;
		}
	} while (left <= right);
	// After the partition, origleft..right holds keys not above the pivot and left..origright keys
	// not below it.
	if (origleft < right) sort(v, origleft, right);
	if (left < origright) sort(v, left, origright);
}

/**
 * Converts an object to a string and
 * adds spaces on the right or left side if the size of the converted string is < length.
 * @param o the object to be converted to a string
 * @param length the length of the string that is returned. 
 * @return a string of 'length' characters. 
 *   If the size of the converted string is longer than 'length',
 *   then the input string is cut off on the left
 *   (if the input is a number, i.e. it derives from java.lang.Number),
 *   or on the right side (otherwise). If the size of the converted string is
 *   less than 'length', the output string is extended with spaces on the left
 *   (if the input is a number) or on the right side (otherwise).
 */
public String toString(Object o, int length) {
	// Numbers are aligned right and cut on the left, other objects aligned left and cut on the
	// right.
	boolean right = (o instanceof Number);
	return toString(o, length, ' ', right);
}

/**
 * Converts an object to a string and
 * adds spaces on the right or left side if the size of the converted string is < length.
 * @param o the object to be converted to a string
 * @param length the length of the string that is returned.
 * @param padchar the fill character
 * @param onLeft if 'true' the string is padded on the left side.
 * @return a string of 'length' characters.
 *   If the size of the converted string is longer than 'length',
 *   then the input string is cut off on the left side (onLeft is true) or on the right side
 *   otherwise.
 */
public String toString(Object o, int length, char padchar, boolean onLeft) {
	String s = o.toString();
	int slen = s.length();
	char[] c = new char[slen]; 
	s.getChars(0, slen, c, 0);
	// An exact fit also takes this branch and returns the whole string.
	if (slen >= length) {
		// Size > length. Truncate it.
		if (onLeft)
			return new String(c, slen - length, length);
		else
			return new String(c, 0, length);
	} else {
		// Size < length. Pad it.
		StringBuffer s2 = new StringBuffer(length);
		s2.append(c, 0, slen);
		for (int i = slen; i < length; i++) {
			// Each pad character is inserted at the front when padding left, so "7" with length 3
			// gives "  7".
			if (onLeft)
				s2.insert(0, padchar);
			else
				s2.append(padchar);
		}
		return s2.toString();
	} 
}
}
