/*
 * Suit codes as int constants, clubs 0 through spades 3, with none as -1.
 */
package com.ibm.ive.microview.examples.blackjack;

public interface Suit {
	//initializing identifiers for suits.
	public final int none = -1;
	public final int clubs = 0;
	public final int diamonds = 1;
	public final int hearts = 2;
	public final int spades = 3;
}
