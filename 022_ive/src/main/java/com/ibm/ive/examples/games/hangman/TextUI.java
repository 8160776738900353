package com.ibm.ive.examples.games.hangman;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * A basic text-based user interface for Java programs.
 */
public class TextUI implements Runnable {
	BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
	protected int maxLineCount;	// for scrolling control
	protected int currentLineCount;		// for scrolling control
	private static int SwapCounter;
public String commandPrompt() {
	// return the command prompt message
	return "Enter option ('?' for help)";
}
public boolean confirm (String string) {
	// ask the user whether he really wants to do it
	return confirm(string, true);
}
public boolean confirm (String string, boolean defaultAnswer) {
	// ask the user whether he really wants to do it
	if (System.in == null) {
		return defaultAnswer;
	}
	if (string.length() > 0) {
		print(string);
	} else {
		print("Confirm");
	}
	print(" (y/n; default = ");
	if (defaultAnswer) {
		print("");
	} else {
		print("");
	}
	println();
	String input = getInput();
	if (input.length() == 0) {
		return defaultAnswer;
	}
	if (input.toLowerCase().charAt(0) == 'y') {
		return true;
	} else {
		return false;
	}
}
public void exit() {
	// ask the user for permission to quit if appropriate
	if (confirm("Do you really want to quit?")) {
		printExitMessage();
		System.exit(0);
	}
}
public synchronized String getInput() {
	// read a line of input from the user
	String input;
	try {
		input = reader.readLine();
		// at end of input nothing more can be asked, so the program ends
		if (input == null)
			System.exit(0);
	} catch (IOException e) {
		input = "";
	}
	resetLineCount();
	return input;
}
public int getMaximumLinesToScroll() {
	// return the maximum number of lines to scroll at any one time
	// (used for paging)
	return maxLineCount;
}
public void print(String string) {
	// print the given String
	if (System.out != null) {
		System.out.print(string);
	}
}
public void printExitMessage() {
	// print a message on exit
	println("");
}
public void printHelp() {
	// print an explanation of the commands
	println(
		"\nThe available of commands:\n"
		+ " sp\tprint system properties\n"
		+ " q\t\tquit\n");
}
public void printline(String string) {
	// print the given String and a new line
	// without incrementing the line count
	print(string + "\n");
}
public void println() {
	// print a newline character
	println("");
}
public synchronized void println(String string) {
	// print the given String and a new line
	int max = getMaximumLinesToScroll();
	if (max > 0) {
		if (currentLineCount >= max) {
			print("\n-- More");
			getInput();
		}
		currentLineCount++;
		currentLineCount += (string.length() / 80);
	}
	printline(string);	
}
protected void printSystemProperties() {
	// print the list of the system attributes
	int i = 0;
	int count = 0;
	println("System properties:");
	Enumeration keys = System.getProperties().propertyNames();
	while (keys.hasMoreElements()) {
		keys.nextElement();
		count++;
	}
	String[] props = new String[count];
	keys = System.getProperties().propertyNames();
	while (keys.hasMoreElements()) {
		props[i++] = (String) keys.nextElement();
	}
	sort(props);
	setMaximumLinesToScroll(24);
	for (i = 0; i < count; i++) {
		println(" " + props[i] + " = " + System.getProperty(props[i]));
	}
	setMaximumLinesToScroll(0);
}
public void printWelcomeMessage() {
	// print a welcome message
}
public void processCommand() {
	// prompt for and process a user command
	String input = prompt(commandPrompt());
	StringTokenizer t = new StringTokenizer(input);
	if (t.countTokens() == 0) {
		return;
	}
	String command = t.nextToken().toLowerCase();
	String argument;
	if (t.hasMoreElements()) {
		argument = t.nextToken("\n");
		argument = argument.trim();
	} else {
		argument = "";
	}
	if (command.length() == 1) {
		processCommand(command.charAt(0), argument);
	} else {
		processCommand(command, argument);
	}
}
public void processCommand(char command, String argument) {
	// process the given command
	switch (command) {
	case '?':
	case 'h':
		printHelp();
		break;
	case 'q':
		exit();
		break;
	default:
		println("Invalid command: " + command);
	}
}
public void processCommand(String command, String argument) {
	// process the given command
	if (command.equals("exit")) {
		exit();
	} else if (command.equals("sp")) {
		printSystemProperties();
	} else {
		println("Invalid command: " + command);
	}
}
public String prompt(String string) {
	// print the given prompt and return the String entered by the user
	return prompt(string, "");
}
/**
 * Print the prompt and expect a number.
 */
public int prompt(String string, int defaultAnswer) {
	if (System.in == null) {
		return defaultAnswer;
	}
	Integer i = new Integer(defaultAnswer);
	for (int j = 0; j < 3; j++) {
		String s = prompt(string, i.toString());
		try {
			int answer = Integer.parseInt(s);
			if (answer >= 0) {
				return answer;
			}
		} catch (NumberFormatException e) {
		}
		println("Invalid input.");
	}
	println("");
	return defaultAnswer;
}
/**
 * Print the prompt and expect a number.
 */
public Integer prompt(String string, Integer defaultAnswer, Integer minValue, Integer maxValue) {
	if (System.in == null) {
		return defaultAnswer;
	}
	String prompt = string;
	if (minValue != null) {
		prompt += " (min: " + minValue;
		if (maxValue != null) {
			prompt += "; max: " + maxValue;
		}
		prompt += ")";
	} else if (maxValue != null) {
		prompt += " (max: " + maxValue + ")";
	}
	for (int i = 0; i < 3; i++) {
		String s = prompt(prompt, defaultAnswer.toString());
		try {
			Integer answer = new Integer(s);
			if ((minValue == null || answer.intValue() >= minValue.intValue()) && (maxValue == null || answer.intValue() <= maxValue.intValue())) {
				return answer;
			}
		} catch (NumberFormatException e) {
		}
		println("Invalid input.");
	}
	println("");
	return defaultAnswer;
}
/**
 * Print the prompt and expect a String.
 */
public String prompt(String string, String defaultAnswer) {
	if (System.in == null) {
		return defaultAnswer;
	}
	if (string.length() > 0) {
		if (defaultAnswer.length() > 0) {
			println(string + " (default = " + defaultAnswer + ")");
		} else {
			println(string);
		}
	}
	String input = getInput();
	if (input.length() > 0) {
		return input;
	}
	return defaultAnswer;
}
public boolean prompt(String string, boolean defaultAnswer) {
	// prompt the user and expect an answer
	return confirm(string, defaultAnswer);
}
public void resetLineCount() {
	// reset the counter that determines whether we've scrolled enough
	currentLineCount = 0;
}
public void run() {
	// print a welcome message and then process user commands
	printWelcomeMessage();
	println();
	printHelp();
	while (true) {
		processCommand();
	}
}
public void setMaximumLinesToScroll(int lines) {
	// set the maximum number of lines to scroll at any one time
	// (used for paging)
	if (lines < 0) {
		throw new IllegalArgumentException("'lines' is negative");
	}
	maxLineCount = lines;
}
/**
 * Return the name of the class of the specified object
 * minus the package name.
 */
public String simpleClassName(Object o) {
	StringTokenizer t = new StringTokenizer(o.getClass().getName(), ".");
	int ct = t.countTokens();
	for (int i = 1; i < ct; i++) {
		t.nextToken();
	}
	return t.nextToken();
}
public void sort(Object[] objects) {
	// sort the objects ascending by their toString() value
	System.currentTimeMillis();
	sort(objects, 0, objects.length - 1);
	System.currentTimeMillis();
}
protected void sort(Object[] objects, int start, int stop) {
	// sort the objects from start to stop
	if (start >= stop) {
		return;
	}
	int left = start;
	int right = stop;
	String mid = objects[(start + stop) / 2].toString();
	while (left <= right) {
		while (left < stop && objects[left].toString().compareTo(mid) < 0) {
			left++;
		}
		while (right > start && mid.compareTo(objects[right].toString()) < 0) {
			right--;
		}
		if(left <= right) {
			Object temp = objects[left];
			objects[left] = objects[right];
			objects[right] = temp;
			left++;
			right--;
		}
	}
	if (start < right) {
		sort(objects, start, right);
	}
	if (left < stop) {
		sort(objects, left, stop);
	}
}
public String toString(Object object, int length) {
	// return the given object bits as a String of the given length
	boolean onLeft = object instanceof Number;
	return toString(object, length, ' ', onLeft);
}
public String toString(Object object, int length, char pad, boolean left) {
	// return the given object bits as a String of the given length
	// and a specified character
	String input = object.toString();
	int count = input.length();
	char[] chars = new char[count];
	input.getChars(0, count, chars, 0);
	if (count >= length) {
		if (left) {
			return new String(chars, count - length, length);
		} else {
			return new String(chars, 0, length);
		}
	}
	StringBuffer stringBuffer = new StringBuffer(length);
	stringBuffer.append(chars, 0, count);
	for (int i = count; i < length; i++) {
		if (left) {
			stringBuffer.insert(0, pad);
		} else {
			stringBuffer.append(pad);
		}
	}
	return stringBuffer.toString();
}
}
