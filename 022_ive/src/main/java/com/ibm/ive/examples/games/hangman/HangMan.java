package com.ibm.ive.examples.games.hangman;

import java.util.Random;

/**
 * A simple implementation of the HangMan game
 * logic. Player-specific stuff is omitted.
 */
public class HangMan {
	String theSecretWord;
	StringBuffer usedLetters;
	StringBuffer currentMatch;
	
	private static Random random = new Random();

public HangMan(int language) { 
	// construct a new game of HangMan
	createSecretWord(language);
	usedLetters = new StringBuffer();
	currentMatch = new StringBuffer(theSecretWord.length());
	for (int i = 0; i < theSecretWord.length(); i++) {
		currentMatch.append('.');
	}
}
public String check(char input) {
	// process the given input and return the current result
	char in = Character.toLowerCase(input);
	if (usedLetters.toString().indexOf(in) == -1) {
		for (int i = 0; i < theSecretWord.length(); i++) {
			char c = theSecretWord.charAt(i);
			if (in == Character.toLowerCase(c)) {
				currentMatch.setCharAt(i, c);
			}
		}
		usedLetters.append(in);
	}
	return currentMatch.toString();
}
protected String createSecretWord(int language) {
	// create the secret for this game and return it
	int digit = random.nextInt();
	if (digit < 0) {
		digit *= -1;	// make the number positive
	}
	int mod = 0;
	String[][] words = HangManBoard.SECRETWORDS;
	if (language == HangManBoard.ALLLANGUAGES) {
		for (int i = 0; i < words.length; i++) {
			mod += words[i].length;
		}
		int index = digit % mod;
		for (int i = 0; i < words.length; i++) {
			if (index < words[i].length) {
				theSecretWord = words[i][index];
				break;
			} else {
				index -= words[i].length;
			}
		}
	} else {
		mod = words[language].length;
		int index = digit % mod;
		theSecretWord = words[language][index];
	}
	return theSecretWord;
}
public String getLastResult() {
	// return the result of the last character received
	return currentMatch.toString();
}
public String getMissedLetters() {
	// return a string containing all missed letters in the order they were tried
	String result = getLastResult().toLowerCase();
	String used = getUsedLetters();
	StringBuffer missed = new StringBuffer();
	for (int i = 0; i < used.length(); i++) {
		if (result.indexOf(used.charAt(i)) == -1) {
			missed.append(used.charAt(i));
		}
	}
	return missed.toString();
}
public String getSecretWord() {
	// return the secret word of this game
	return theSecretWord;
}
public String getUsedLetters() {
	// return a string containing all used letters in the order they were tried
	return usedLetters.toString();
}
public boolean isSolved() {
	// return true if this game has been solved
	return theSecretWord.equals(getLastResult());
}
}
