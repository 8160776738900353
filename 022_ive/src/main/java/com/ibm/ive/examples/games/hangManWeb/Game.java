package com.ibm.ive.examples.games.hangManWeb;

public class Game {
	/**
	 * Indexed by letter - 'a', so only lowercase 'a' to 'z' may be looked up or played; anything
	 * else is out of range.
	 */
	private boolean[] lettersPlayed = new boolean[26];
	private int state = 0;
	private int totalMatches = 0;

	public static final int HEAD = 1;
	public static final int TORSO = 2;
	public static final int LARM = 3;
	public static final int RARM = 4;
	public static final int LLEG = 5;
	public static final int RLEG = 6;
	
	/** This state is used when someone has won the game. */	
	public static final int DONE = 100;

	private String word;

	public Game(String word) {
		this.word = word;
	}
	
	/** Get the state of the game.
	 * @return {@link #DONE DONE} if you have won, one of the body part constants if you 
	 * have lost, or a number less than six if you are still stuck in the noose.
	 */
	public int getState() {
		return state;
	}

	public String getWord() {
		return word;
	}

	public boolean hasLetterBeenPlayed(char letter) {
		return lettersPlayed[letter - 'a'];
	}

	/** Returns the word with un-guessed letters replaced with '-'s.  Case of letters is 
	 * preserved.
	 * @return The word being guessed, with un-guessed letters masked as '-'s.
	 */	
	public String maskedWord() {
		// Matching is done on the lowercased copy, but the output takes characters from the
		// original word at the same index.
		String lword = word.toLowerCase();
		StringBuffer buf = new StringBuffer(word.length());
		for (int i = 0; i < lword.length(); i++) {
			if (hasLetterBeenPlayed(lword.charAt(i))) {
				buf.append(word.charAt(i));
			}
			else {
				buf.append('-');
			}
		}
		return buf.toString();		
	}
	
	/** Play a letter in the game.
	 * @return the number of times the letter occurred in the given word.  Returns zero if the
	 * letter was not in the word for example.
	 */	
	public int play(char letter) {
		int matches = 0;
		String lword = this.word.toLowerCase();
		for (int i = 0; i < lword.length(); i++) {
			if (lword.charAt(i) == letter) {
				matches++;
			}
		}

		// Only a miss advances the body count, so a repeated wrong letter costs another part each
		// time.
		if (matches == 0) {
			state++;
		}
		// a letter played again must not count its matches twice
		if (!lettersPlayed[letter - 'a']) {
			totalMatches += matches;
		}

		// The win test compares matched letters to the full length, so a word holding a non-letter
		// can never reach DONE.
		if (totalMatches == word.length()) {
			state = DONE;
		}
		
		// Marked after counting, so the check above still sees whether this is the first play of
		// the letter.
		lettersPlayed[letter - 'a'] = true;		
		return matches;
	}

	protected void setState(int newValue) {
		state = newValue;
	}
	
	protected void setWord(String newValue) {
		word = newValue;
	}
}
