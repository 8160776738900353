/*
 * Hands out words from a list, each at most once, in pseudorandom order.
 */
package com.ibm.ive.examples.games.hangManWeb;

public class SimpleWordProvider implements WordProvider {
	private String[] words = new String[] { "banana", "foobar", "football", "antidisestablishmentarianism", "quux",
			"international", "business", "machines", "hungry"};
	private int wordCount = words.length;

	public SimpleWordProvider() {
	}

	/**
	 * Draws random indexes until one hits a slot not yet nulled out, then nulls it and lowers
	 * wordCount; a count above zero is what lets the search end.
	 */
	public String getWord(Random rnd) {
		// No words at all (a fetch that failed leaves none) ends the game like a used-up list.
		if (wordCount == 0 || getWords() == null) {
			return null;
		}

		for (;;) {
			int index = rnd.nextInt();
			if (index < 0) {
				index *= -1;
			}
			index %= getWords().length;
			String word = getWords()[index];
			if (word != null) {
				getWords()[index] = null;
				wordCount--;
				return word;
			}
		}
	}

	public String[] getWords() {
		return words;
	}

	public void setWords(String[] words) {
		this.words = words;
		if (words != null) {
			wordCount = words.length;
		}
	}

}
