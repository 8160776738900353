/*
 * Runs blackjack rounds for a dealer and up to four players kept in static fields, so every Game
 * instance shares the same hands, deck and totals. Callers address hands by number: 0 for the
 * dealer and 1 to 4 for the players. Each deal or hit copies that hand's value into total at the
 * same index. determineWinner then compares only those cached totals, where -21 marks blackjack,
 * so hands must be dealt or hit before it is called.
 */
package com.ibm.ive.microview.examples.blackjack;

import java.util.Vector;

class Game {

	static Player P1 = new Player();
	static Player P2 = new Player();
	static Player P3 = new Player();
	static Player P4 = new Player();
	static Dealer Dl = new Dealer();
	static Deck D = new Deck();
	/**
	 * Index 0 is the dealer and 1 to 4 the players. A value of -21 means blackjack, not a low
	 * hand.
	 */
	static int[] total; //stores the value of each hand
	static int numPlayers;

	//constructor, clears the totals and the number of players, then
	//resets the hands and shuffles the deck before playing
	public Game() {
		total = new int[5];
		for (int i = 0; i < 5; i++) {
			total[i] = 0;
		}
		numPlayers = 0;
		// reset writes into total, so it has to run after the array is allocated above.
		reset();		
		D.shuffle();
	}
	//Deals the dealer two cards
	Vector dealDealer() {
		for (int y = 0; y < 2; y++) {
			D.dealDealer(Dl);
		}
		total[0] = Dl.getValue();
		return Dl.getHand();
	}
	//deals two cards to the given player
	Vector dealPlayer(int player) {
		for (int y = 0; y < 2; y++) {
			switch (player) {
				case 1 :
					D.dealPlayer(P1);
					total[1] = P1.getValue();
					break;
				case 2 :
					D.dealPlayer(P2);
					total[2] = P2.getValue();
					break;
				case 3 :
					D.dealPlayer(P3);
					total[3] = P3.getValue();
					break;
				case 4 :
					D.dealPlayer(P4);
					total[4] = P4.getValue();
					break;
				default :
					break;
			}
		}
		if (player == 1) {
			return P1.getHand();
		} else if (player == 2) {
			return P2.getHand();
		} else if (player == 3) {
			return P3.getHand();
		} else {
			return P4.getHand();
		}

	}

	//Victory conditions: -21 blackjack, 1 won, 0 push, -1 lost
	int[] determineWinner() {
		int i = 0;
		// Slot 0 and any slot past numPlayers are never written and stay 0.
		int[] whoWon = new int[5];
		//checks to see if the dealer went over
		if (total[0] > 21) {
			// With the dealer bust, each player wins unless they also bust, and a blackjack is
			// still reported as -21. Example: dealer 23 with player 18 gives 1, and with player 24
			// gives -1.
			for (i = 1; i <= numPlayers; i++) {
				if (total[i] == -21)
					whoWon[i] = -21;
				else if (total[i] > 21)
					whoWon[i] = -1;
				else
					whoWon[i] = 1;
			}
			return whoWon;
		}
		//compares each player against the dealer
		for (i = 1; i <= numPlayers; i++) {
			// A dealer blackjack beats every hand except another blackjack, which falls to the
			// next branch and scores -21. Otherwise equal totals push, and a player wins only with
			// a higher total of at most 21. Example: against dealer 19, player 20 gives 1, player
			// 19 gives 0 and player 25 gives -1.
			if (total[0] == -21 && total[i] != -21) {
				whoWon[i] = -1;
			} else if (total[i] == -21) {
				whoWon[i] = -21;
			} else if (total[0] == total[i])
				whoWon[i] = 0;
			else if (total[i] > total[0] && total[i] <= 21)
				whoWon[i] = 1;
			else
				whoWon[i] = -1;
		}
		return whoWon;
	}
	//if the dealer has to hit.
	Vector hitDealer() {
		int hitd = 0;
		total[0] = Dl.getValue();
		// Deals to the dealer for as long as consider returns 0, refreshing total[0] after each
		// card.
		while ((hitd = Dl.consider()) == 0) {
			D.dealDealer(Dl);
			total[0] = Dl.getValue();
		}
		total[0] = Dl.getValue();
		return Dl.getHand();
	}

	//get values
	int getDealerHandValue() {
		return Dl.getValue();
	}
	int getPlayerHandValue(int player) {
		int val;
		switch (player) {
			case 1 :
				val = P1.getValue();
				break;
			case 2 :
				val = P2.getValue();
				break;
			case 3 :
				val = P3.getValue();
				break;
			case 4 :
				val = P4.getValue();
				break;
			default :
				val = 0;
		}
		return val;
	}
	//hits the player
	int hitPlayer(int player) {
		// Stays 0 when player is not 1 to 4, because then no card is dealt.
		int hitValue = 0;
		switch (player) {
			case 1 :
				hitValue = D.dealPlayer(P1);
				total[1] = P1.getValue();
				break;
			case 2 :
				hitValue = D.dealPlayer(P2);
				total[2] = P2.getValue();
				break;
			case 3 :
				hitValue = D.dealPlayer(P3);
				total[3] = P3.getValue();
				break;
			case 4 :
				hitValue = D.dealPlayer(P4);
				total[4] = P4.getValue();
				break;
			default :
				break;
		}
		return hitValue; //returns the value of the dealt card
	}

	// checks to see if above 21.  returns true if so (which equates as bust)
	boolean didBust(int player) {
		// Number 0 checks the dealer, and any number outside 0 to 4 reports no bust.
		switch (player) {
			case 0 :
				if (Dl.getValue() > 21)
					return true;
				break;
			case 1 :
				if (P1.getValue() > 21)
					return true;
				break;
			case 2 :
				if (P2.getValue() > 21)
					return true;
				break;
			case 3 :
				if (P3.getValue() > 21)
					return true;
				break;
			case 4 :
				if (P4.getValue() > 21)
					return true;
				break;
			default :
				break;
		}
		return false;
	}

	/**
	 * A double down is allowed while the hand holds at most two cards. A number outside 1 to 4
	 * returns true.
	 */
	boolean canDoubleDown(int player) {
		switch (player) {
			case 1 :
				Vector tempHand = P1.getHand();
				if (tempHand.size() > 2)
					return false;
				break;
			case 2 :
				tempHand = P2.getHand();
				if (tempHand.size() > 2)
					return false;
				break;
			case 3 :
				tempHand = P3.getHand();
				if (tempHand.size() > 2)
					return false;
				break;
			case 4 :
				tempHand = P4.getHand();
				if (tempHand.size() > 2)
					return false;
				break;
			default :
				break;
		}
		return true;
	}
	/**
	 * True only when the hand's value equals the -21 blackjack marker, with 0 checking the dealer.
	 */
	boolean didBlackJack(int player) {
		switch (player) {
			case 0 :
				if (Dl.getValue() == -21)
					return true;
				break;
			case 1 :
				if (P1.getValue() == -21)
					return true;
				break;
			case 2 :
				if (P2.getValue() == -21)
					return true;
				break;
			case 3 :
				if (P3.getValue() == -21)
					return true;
				break;
			case 4 :
				if (P4.getValue() == -21)
					return true;
				break;
			default :
				break;
		}
		return false;
	}
	void reset() {
		for (int i = 0; i < 3; i++) {
			total[i] = 0;
		}
		P1.reset();
		P2.reset();
		P3.reset();
		P4.reset();
		Dl.reset();
		D.reset();
	}
}
