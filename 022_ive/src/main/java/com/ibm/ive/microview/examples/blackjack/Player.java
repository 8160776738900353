package com.ibm.ive.microview.examples.blackjack;

import java.util.Vector;

class Player {

	/**
	 * takeCard past seven cards throws ArrayIndexOutOfBoundsException.
	 */
	Card[] hand = new Card[7]; // We allow a player to have seven cards at one time
	int amount; // the players current hand value
	int place; // the place in the hand when adding cards
	boolean firstAce = false;
	// tells us if the first ace was counted and if were good.
	boolean recurse = false; // if too large after first ace has been counted.
	public Player() {
		reset();
	}

	/**
	 * The first ace counts 11 only while the running sum is under 11. If that pushes the total
	 * over 21, the method calls itself again with firstAce still true, so the ace counts 1. For
	 * example, ace, 9, 5 gives 25, then 15.
	 */
	int getValue() {
		amount = 0;
		for (int i = 0; i < place; i++) {
			if (hand[i].getVal() == 1 && firstAce == false && amount < 11) {
				// count the first ace as 11 while the hand is still below 11,
				// faces count as 10.
				firstAce = true;
				amount += 11;
			} else {
				switch (hand[i].getVal()) {
					case 11 :
						amount += 10;
						break;
					case 12 :
						amount += 10;
						break;
					case 13 :
						amount += 10;
						break;
					default :
						amount += hand[i].getVal();
						break;
				}
			}
		}

		// Exactly 21 with no third card is blackjack, such as ace and king.
		if (amount == 21 && hand[2] == null) {
			recurse = false;
			// check to see if there are two cards in hand and if its 21.
			// if so theres black jack
			firstAce = false;
			// blackjack is 21 before recursion, and it kills aces regardless.
			return -21;
		}
		// Every return leaves firstAce and recurse false, so the next call starts over.
		if (firstAce == false) {
			return amount;
		}
		//check aces.
		else if (firstAce == true && amount <= 21) {
			firstAce = false;
			recurse = false;
			return amount; //return default val.
		}
		//if theres an ace in the hand, calculate again.  If too high,
		//calculate as 1 and return.
		else if (recurse == true) {
			recurse = false;
			firstAce = false;
			return amount;
		} else {
			recurse = true;
			getValue();
			// The inner call overwrote amount, so this returns the recomputed total.
			return amount;
		}

	}

	boolean checkValue() {
		// A blackjack (-21) also passes.
		if (getValue() <= 21) //check if valid amount
			return true;
		else
			return false;
	}
	void printHand() {
		for (int c = 0; c < place; c++) {
			int f = hand[c].getVal();
			if (f != 0)
				hand[c].print(hand[c]); //can only print if valid
		}
	}

	Vector getHand() {
		Vector handIntegers = new Vector();
		Integer temp;
		for (int c = 0; c < place; c++) {
			temp = new Integer(hand[c].getTotal());
			handIntegers.addElement(temp);
		}
		return handIntegers;
	}

	//puts hand to zero.
	void reset() {
		for (int i = 0; i < 7; i++)
			hand[i] = null;
		firstAce = false;
		place = 0;
		amount = 0;
	}

	//add a card
	void takeCard(Card card) {
		hand[place++] = card;
	}
}
