/*
 * Gives out words for games; HangMan treats a null word as the end.
 */
package com.ibm.ive.examples.games.hangManWeb;

public interface WordProvider {
	public String getWord(Random random);
}
