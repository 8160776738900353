package com.ibm.ive.microview.examples.blackjack;

import java.util.Vector;

/**
 * Dealer hand of up to seven cards; place is the count and the index of the next free slot.
 */
class Dealer {

	/* amount takes the total of the dealer's hand including aces. */
	/* place indicates 'first empty position in hand array'        */
	int amount, place;
	
	/* be hand contians the dealers' cards, up to seven            */
	Card[] hand = new Card[7];
	
	/* these two variables control the behavior of the getValue()  */
	/* function when it comes to getting a soft hand/ hard hand    */
	boolean firstAce = false, recurse = false;


    /* Function consider() runs when it is the dealers' turn and  
     * decides whether or not the dealer should be taking 
     * another card.  
     */

	int consider() {
		// Returns 0 (take another card) up to 16 and 1 (stand) from 17 on.
		if (amount <= 16) return 0;
		else return 1;
	}

	/* getValue() returns the value of the cards, now many of the
	 * program complexities surrounding this function are
	 * required by the rules. The quick overview is this;
	 * we want a soft hand whenever possible.
	 * When an ace is encountered, 11 is first assumed;
	 * if that busts the hand, getValue calls itself again
	 * so the ace is counted as 1. A two-card 21 returns -21.
	 */

	int getValue() {
		// amount is rebuilt from the whole hand on every call.
		amount = 0;

		for (int i = 0; i < place; i++) {
			// Only the first ace, and only when it fits, counts as 11; later aces count 1.
			if (hand[i].getVal() == 1 && !firstAce && amount < 11) {
				firstAce = true;
				amount = amount + 11;
			} 
			else
				switch (hand[i].getVal()) {
					// Jack, queen and king each count 10.
					case 11 : 
					case 12 : 
					case 13 : 
						amount = amount + 10;
						break;
					default : 
						amount = amount + hand[i].getVal();
						break;
				}
		}

		// Exactly two cards totalling 21 is reported as -21 so callers can tell a natural from a
		// drawn 21.
		if (amount == 21 && hand[2] == null) { 
			firstAce = false;
			recurse = false;
			return -21;
		}

		if (!firstAce)
			return amount;
		else if (amount <= 21) { 
			firstAce = false;
			recurse = false;
			return amount;
		}
		else if (recurse) {
			recurse = false;
			firstAce = false;
			return amount;
		}
		else { 
			// On the second pass firstAce is still true, so the ace counts 1: e.g. A,9,5 is 25
			// with the ace as 11, then 15.
			recurse = true;
			getValue();
		}
		
		return amount;
	}

	/*getHand returns a vector of the hand*/
	Vector getHand(){
	Vector cardVector = new Vector();
				Integer tmpInt;
		for (int c = 0; c < place; c++) {
			// Each card's getTotal value is stored as an Integer, in dealing order.
			tmpInt = new Integer(hand[c].getTotal());			
			cardVector.addElement(tmpInt);
		}
		return cardVector;	
	}


	/* function printHand shows what the dealer's hand currently is,
	 * with the first card hidden
	 */
	void printHand() {
		int f;
		System.out.println("****");
		// Index 0 is the hidden card and is printed as "****".
		for (int c = 1; c < place; c++) {
			f = hand[c].getVal();
			if (f != 0) {
				hand[c].print(hand[c]);
			}
		}
	}

	void printHandFull() {
		int f;
		for (int c = 0; c < place; c++) {
			f = hand[c].getVal();
			if (f != 0) {
				hand[c].print(hand[c]);
			}
		}
	}

	/* function reset resets the dealer's hand so that it may be played again
	 * with as many cards as necessary.
	 */
	
	void reset() {
		for (int i = 0; i < 7; i++)
			hand[i] = null;
		place = 0;
		amount = 0;
	}

    /* function takeCard places the "newly dealt" card 
     * to the dealer's hand. This is called by the deck object.
     */

	void takeCard(Card C) {
		firstAce = false;
		recurse = false;
		// A card beyond the seventh overflows the array.
		hand[place++] = C;
	}

	public Dealer() {
		place = 0;
		amount = 0;
	}
} /* end of Dealer class*/
