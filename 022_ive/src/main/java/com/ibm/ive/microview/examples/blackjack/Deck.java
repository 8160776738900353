package com.ibm.ive.microview.examples.blackjack;

import java.util.Random;

/**
 * A 52-card deck, dealt from index i upward, reshuffled in place.
 */
class Deck {

	/** Creates an array of cards within the deck. It uses card
	 * objects to make the deck and a counter to cycle through the
	 * array. To initialize the deck, it goes through each suit and
	 * each face value from 1 to 13.
	 */

	Card[] dk;
	{
		dk = new Card[52];
		int count = 0;
		// Suits 0 to 3 and faces 1 to 13 fill indexes 0 to 51 in order.
		for (int s = 0; s < 4; s++)
			for (int f = 1; f <= 13; f++)
				dk[count++] = new Card(f, s);
	}


	/* noc is the number of cards in the deck. At it's inception, the
	 * deck size is 52, but as players are dealt cards, that number
	 * decreases. i is a counter to help the deal function determine
	 * which cards have been handed out and which have not.
	 */   

	int noc = 52, i = 0;
    
   /** dealDealer uses the take card function of the dealer,
	* and returns the total of the dealt card.
	* The get card function does the work of removing a card from the deck.
    */

	int dealDealer(Dealer D) {
		Card g = getCard();
		D.takeCard(g);
		noc--;
		return g.getTotal();
	}

	/** dealPlayer works as the sister to dealDealer, taking card objects
	 *  from the deck to be placed in the player's hand.
	 */

	int dealPlayer(Player P) {
		Card g = getCard();
		P.takeCard(g);
		noc--;
		return g.getTotal();
	}
	
	Card getCard(){
		// Past the 52nd card this throws ArrayIndexOutOfBoundsException; callers must call reset
		// first.
		return dk[i++];	
	}

	/** printDeck shows all of the cards in the deck and the number 
	 * of cards. It is for debugging
	 */

	void printDeck() {
		for (int count = 0; count < 52; count++) 
			dk[count].print(dk[count]);
		System.out.println();
		System.out.println(noc);
	}


	/** reset does exactly what its name implies. Besides that,
	 * it sets the counter i to zero, so dealing starts again
	 * from the top of the deck.
	 */

	void reset(){
		// Resets the counters only; card order is kept until shuffle is called.
		noc = 52;
		i = 0;
	}

	/** first, declares a random, then goes through 500 iterations of
	 * a swap between dk[x] and dk[y] at random positions;
	 * in otherwords, the code goes through the deck and
	 * swaps a number of cards randomly with some other potential
	 * location in the deck.
	 **/

	void shuffle() {
		Random q = new Random();

		for (int z = 0; z < 500; z++) {
			// abs keeps the index non-negative, except for Integer.MIN_VALUE, whose abs stays
			// negative.
			int x = Math.abs(q.nextInt()) % 52;
			int y = Math.abs(q.nextInt()) % 52;
			// Swapping keeps every card exactly once, whether or not x equals y.
			Card temp = dk[x];
			dk[x] = dk[y];
			dk[y] = temp;
		}
	}

	public Deck(){ }

	int size(){return noc; }

}
