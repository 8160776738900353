package com.ibm.ive.microview.examples.blackjack;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.appmgr.SystemLauncher;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

import java.util.Vector;

/**
 * The Black Jack table: the dealer and one to four players. The number of players is chosen
 * first, then each player sets a bet, the cards are dealt (with insurance offered when the
 * dealer shows an ace), each player in turn hits, stands or doubles down, the dealer draws to 17
 * and every hand is scored against the dealer's (see Game).
 */
public class BlackJackApp extends DefaultApplication implements ButtonListener {

	// button ids
	private static final int PLAYERS = 1; // 1 to 4: the number of players
	private static final int MOREBET = 10, LESSBET = 11, NEXTBET = 12;
	private static final int HIT = 20, STAND = 21, DOUBLEDOWN = 22;
	private static final int YES = 30, NO = 31;
	private static final int NEXTGAME = 40, QUIT = 41;

	private static final int START_MONEY = 500, BET_STEP = 10;
	private static final int CARD_X = 150, CARD_STEP = 25, DEALER_Y = 35, PLAYER_Y = 120, ROW = 70;

	private Game game;
	private int numPlayers;
	private int current; // the player whose bet or turn it is
	/**
	 * These arrays are indexed by player number, 1 to 4; index 0 is not used here.
	 */
	private int[] money = new int[5];
	private int[] bet = new int[5];
	private boolean[] insured = new boolean[5];
	private int[] cards = new int[5]; // cards shown in each player's hand

	private LabelView message;
	private LabelView[] playerLabels = new LabelView[5];
	private Vector tableViews = new Vector(); // cards and results, removed for the next game
	private Vector buttons = new Vector(); // the buttons shown now

	public void createView() {
		super.createView();
		view.setOrigin(new Point(0, 0));
		view.setExtent(GraphicsSurface.getDefaultExtent());
		view.add(new BitmapView(0, getBitmap("logo")));
		message = new LabelView(0, "How many players?");
		message.setOrigin(new Point(5, 400));
		((DefaultView) message).setExtent(new Point(400, 20));
		view.add(message);
		for (int i = 1; i <= 4; i++) {
			playerLabels[i] = new LabelView(0, "");
			// Same row as playerY(i), so the label lines up with that player's cards.
			playerLabels[i].setOrigin(new Point(5, PLAYER_Y + (i - 1) * ROW));
			((DefaultView) playerLabels[i]).setExtent(new Point(140, 20));
			view.add(playerLabels[i]);
		}
		showButtons(new int[] { PLAYERS, PLAYERS + 1, PLAYERS + 2, PLAYERS + 3 },
				new String[] { "1player", "2player", "3player", "4player" });
	}

	public Bitmap getBitmap(String bitmapName) {
		return ((DefaultScreenApplication) ApplicationManager.getScreenApplication()).getBitmap(bitmapName);
	}

	private BitmapView addBitmap(String name, int x, int y) {
		BitmapView v = new BitmapView(0, getBitmap(name));
		v.setOrigin(new Point(x, y));
		view.add(v);
		tableViews.addElement(v);
		return v;
	}

	/**
	 * Replaces the buttons on the screen by the given ones, in a row at the bottom.
	 */
	private void showButtons(int[] ids, String[] bitmaps) {
		// The old buttons are taken off the view before the new ones are added in their place.
		for (int i = 0; i < buttons.size(); i++)
			view.remove((BitmapView) buttons.elementAt(i));
		buttons.removeAllElements();
		for (int i = 0; i < ids.length; i++) {
			BitmapView b = new BitmapView(ids[i], getBitmap(bitmaps[i]));
			b.setOrigin(new Point(5 + i * 100, 430 - 60));
			b.setController(new ButtonController(this));
			view.add(b);
			buttons.addElement(b);
		}
	}

	private void showHand(Vector hand, int y, boolean hideFirst) {
		for (int i = 0; i < hand.size(); i++) {
			// Hands hold card numbers 1 to 52 as Integers; the dealer's first card is shown as a
			// back until finishGame.
			String key = (i == 0 && hideFirst) ? "cardBack" : Card.bitmapKey(((Integer) hand.elementAt(i)).intValue());
			addBitmap(key, CARD_X + i * CARD_STEP, y);
		}
	}

	private int playerY(int player) {
		return PLAYER_Y + (player - 1) * ROW;
	}

	private void updatePlayerLabel(int player) {
		playerLabels[player].setLabel("Player " + player + ": $" + money[player] + " bet " + bet[player]);
	}

	public boolean handleEvent(ButtonEvent event) {
		// Only presses act; every other button event is consumed as well.
		if (event.getType() != ButtonEvent.PRESSED)
			return true;
		int id = event.getID();
		// The ids 1 to 4 give the player count directly, e.g. id 3 gives three players.
		if (id >= PLAYERS && id < PLAYERS + 4) {
			numPlayers = id - PLAYERS + 1;
			for (int i = 1; i <= numPlayers; i++) {
				money[i] = START_MONEY;
				bet[i] = BET_STEP;
				updatePlayerLabel(i);
			}
			startBetting();
		} else if (id == MOREBET) {
			// A bet is never raised above the player's money.
			if (bet[current] + BET_STEP <= money[current])
				bet[current] += BET_STEP;
			updatePlayerLabel(current);
		} else if (id == LESSBET) {
			// A bet never goes below BET_STEP.
			if (bet[current] > BET_STEP)
				bet[current] -= BET_STEP;
			updatePlayerLabel(current);
		} else if (id == NEXTBET) {
			if (current < numPlayers) {
				current++;
				message.setLabel("Player " + current + ", set your bet");
			} else
				deal();
		} else if (id == YES || id == NO) {
			insured[current] = id == YES;
			// Insurance is asked of each player in turn; past the last one, the turns begin.
			offerInsurance(current + 1);
		} else if (id == HIT) {
			showCard(current, game.hitPlayer(current));
			if (game.didBust(current)) {
				// Result bitmaps go right of seven cards: 150 + 7 * 25 + 60 = 385.
				addBitmap("busted", CARD_X + 7 * CARD_STEP + 60, playerY(current));
				nextPlayer();
			}
		} else if (id == DOUBLEDOWN) {
			// Allowed only when the doubled bet is covered; exactly one card is drawn and the turn
			// ends.
			if (game.canDoubleDown(current) && 2 * bet[current] <= money[current]) {
				bet[current] *= 2;
				updatePlayerLabel(current);
				showCard(current, game.hitPlayer(current));
				nextPlayer();
			}
		} else if (id == STAND) {
			nextPlayer();
		} else if (id == NEXTGAME) {
			startBetting();
		} else if (id == QUIT) {
			// The launcher is shut down before the VM exits.
			new SystemLauncher(null).shutDown();
			System.exit(0);
		}
		return true;
	}

	private void startBetting() {
		// The last game's cards and results are cleared, while the bets carry over.
		for (int i = 0; i < tableViews.size(); i++)
			view.remove((BitmapView) tableViews.elementAt(i));
		tableViews.removeAllElements();
		current = 1;
		message.setLabel("Player 1, set your bet");
		showButtons(new int[] { MOREBET, LESSBET, NEXTBET, QUIT },
				new String[] { "morebet", "lessbet", "nextbet", "quitbutton" });
	}

	private void deal() {
		game = new Game();
		// numPlayers is static on Game, so it is set before any deal call on the new game.
		Game.numPlayers = numPlayers;
		Vector dealer = game.dealDealer();
		showHand(dealer, DEALER_Y, true);
		for (int i = 1; i <= numPlayers; i++) {
			Vector hand = game.dealPlayer(i);
			showHand(hand, playerY(i), false);
			// Counts the cards shown so showCard places the next one to their right.
			cards[i] = hand.size();
			insured[i] = false;
		}
		// the dealer's second card is face up: an ace there offers insurance
		int up = ((Integer) dealer.elementAt(1)).intValue();
		// True for face 1 of any suit, e.g. 14 gives 13 % 13 = 0.
		if ((up - 1) % 13 == 0)
			offerInsurance(1);
		else
			startTurns();
	}

	private void offerInsurance(int player) {
		if (player > numPlayers) {
			startTurns();
			return;
		}
		current = player;
		message.setLabel("Player " + player + ", insurance?");
		showButtons(new int[] { YES, NO }, new String[] { "yesbutton", "nobutton" });
		addBitmap("insurance", 5, DEALER_Y);
	}

	private void startTurns() {
		showButtons(new int[] { HIT, STAND, DOUBLEDOWN, QUIT },
				new String[] { "hitbutton", "standbutton", "doubledownbutton", "quitbutton" });
		// Starts at 0 because nextPlayer increments before checking, so the first turn is player
		// 1's.
		current = 0;
		nextPlayer();
	}

	/**
	 * Passes the turn to the next player still to play (a blackjack needs no turn); after the last
	 * one the dealer plays.
	 */
	private void nextPlayer() {
		current++;
		// A player with a blackjack is marked and skipped without a turn.
		while (current <= numPlayers && game.didBlackJack(current)) {
			addBitmap("blackjack", CARD_X + 7 * CARD_STEP + 60, playerY(current));
			current++;
		}
		if (current <= numPlayers) {
			message.setLabel("Player " + current + ": hit, stand or double down");
			return;
		}
		finishGame();
	}

	/**
	 * Adds the card just dealt (its number, as Game.hitPlayer answers it) to the player's hand.
	 */
	private void showCard(int player, int card) {
		addBitmap(Card.bitmapKey(card), CARD_X + cards[player] * CARD_STEP, playerY(player));
		cards[player]++;
	}

	private void finishGame() {
		showHand(game.hitDealer(), DEALER_Y, false);
		int[] result = game.determineWinner();
		boolean dealerBlackJack = game.didBlackJack(0);
		for (int i = 1; i <= numPlayers; i++) {
			String bitmap;
			// -21 marks a player blackjack, paid 3 to 2 with integer division: a bet of 15 wins
			// 22.
			if (result[i] == -21) {
				money[i] += bet[i] * 3 / 2;
				bitmap = "blackjack";
			} else if (result[i] == 1) {
				money[i] += bet[i];
				bitmap = "winner";
			} else if (result[i] == 0) {
				bitmap = "push";
			} else {
				money[i] -= bet[i];
				bitmap = game.didBust(i) ? "busted" : "loser";
			}
			// insurance costs half the bet and pays two to one against a dealer blackjack
			if (insured[i])
				money[i] += dealerBlackJack ? bet[i] : -bet[i] / 2;
			// The bet is cut to what the player has, but never below BET_STEP, so a player with
			// under 10 still bets 10.
			if (bet[i] > money[i])
				bet[i] = Math.max(BET_STEP, money[i]);
			updatePlayerLabel(i);
			addBitmap(bitmap, CARD_X + 7 * CARD_STEP + 60, playerY(i));
		}
		message.setLabel("Dealer has " + game.getDealerHandValue());
		showButtons(new int[] { NEXTGAME, QUIT }, new String[] { "nextgame", "quitbutton" });
	}
}
