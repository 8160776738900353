package com.ibm.ive.microview.examples.blackjack;

/**
 * One playing card: a face from 1 (ace) to 13 (king) and a suit (see Suit).
 */
class Card implements Suit {

	/** Rank letters of the faces 1 to 13, as in the bitmap keys of BlackJackBitmap. */
	static final String FACES = "a23456789tjqk";
	/** Suit letters in the order of the Suit values. */
	static final String SUITS = "cdhs";

	private int face;
	private int suit;

	Card(int face, int suit) {
		this.face = face;
		this.suit = suit;
	}

	/**
	 * Answers the face, 1 (ace) to 13 (king).
	 */
	int getVal() {
		return face;
	}

	/**
	 * Answers the number of the card in a sorted deck, suit * 13 + face (1 to 52); the hands
	 * are handed to the user interface as these numbers.
	 */
	int getTotal() {
		// E.g. suit 2, face 10 gives 36; suit must be 0 to 3 for bitmapKey to read it back.
		return suit * 13 + face;
	}

	/**
	 * Answers the key of the card's bitmap, e.g. "th" for the ten of hearts.
	 */
	static String bitmapKey(int total) {
		// Inverse of getTotal: 36 gives face 35 % 13 + 1 = 10 and suit 35 / 13 = 2, so "th".
		int face = (total - 1) % 13 + 1;
		int suit = (total - 1) / 13;
		return "" + FACES.charAt(face - 1) + SUITS.charAt(suit);
	}

	void print(Card card) {
		System.out.print(bitmapKey(card.getTotal()) + " ");
	}
}
