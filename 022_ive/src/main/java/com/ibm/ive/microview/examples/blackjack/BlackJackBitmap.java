/*
 * Supplies the bitmap bundle that BlackJack's main method hands to the screen application: a table
 * mapping lookup keys to image resources. The keys cover the buttons, the outcome images (push,
 * busted, blackjack, winner, loser), the logo, the player-count images, the card back and all 52
 * cards. Each card key is a rank character (a, 2 to 9, t, j, q, k) followed by a suit letter (s,
 * c, d or h), so "qh" names qh.efrm and "ts" names ts.efrm.
 */
package com.ibm.ive.microview.examples.blackjack;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceSpec;

/**
 * Extends EGBitmapBundle and adds only the table returned by getContents. A new image therefore
 * needs one more row there, holding its key and its file name.
 */
public class BlackJackBitmap extends EGBitmapBundle {

	/**
	 * Return an array of keys and bitmaps.
	 */
	
	public Object[][] getContents() {
		// Each row is {key, RomResourceSpec}, and each spec pairs this.getClass() with a file
		// name. this.getClass() is the runtime class, so in a subclass the specs carry the
		// subclass rather than BlackJackBitmap. Keys and file names do not always match: "nextbet"
		// names setBet.efrm, "logo" names logo2.efrm, "nextgame" names nextGamebutton.efrm and
		// "4player" names 4.efrm. Renaming a file changes only the second element, while renaming
		// a key changes what callers must look up. Every call builds a new array of 74 rows, 22
		// interface images and 52 cards.
		return new Object[][] {
			{ "insurance",new RomResourceSpec( this.getClass(), "insurance.efrm") }, 
			{ "yesbutton",new RomResourceSpec( this.getClass(), "yesbutton.efrm") }, 
			{ "nobutton",new RomResourceSpec( this.getClass(), "nobutton.efrm") }, 
			{ "doubledownbutton",new RomResourceSpec( this.getClass(), "doubledownbutton.efrm") }, 
			{ "nextgame",new RomResourceSpec( this.getClass(), "nextGamebutton.efrm") }, 
			{ "morebet",new RomResourceSpec( this.getClass(), "moreBet.efrm") }, 
			{ "lessbet",new RomResourceSpec( this.getClass(), "lessBet.efrm") }, 
			{ "nextbet",new RomResourceSpec( this.getClass(), "setBet.efrm") }, 
			{ "push",new RomResourceSpec( this.getClass(), "push.efrm") }, 
			{ "busted",new RomResourceSpec( this.getClass(), "busted.efrm") }, 
			{ "blackjack",new RomResourceSpec( this.getClass(), "blackjack.efrm") }, 
			{ "winner",new RomResourceSpec( this.getClass(), "winner.efrm") }, 
			{ "loser",new RomResourceSpec( this.getClass(), "loser.efrm") }, 
			{ "logo",new RomResourceSpec( this.getClass(), "logo2.efrm") }, 
			{ "4player", new RomResourceSpec( this.getClass(), "4.efrm") }, 
			{ "3player", new RomResourceSpec( this.getClass(), "3.efrm") }, 
			{ "2player", new RomResourceSpec( this.getClass(), "2.efrm") }, 
			{ "1player", new RomResourceSpec( this.getClass(), "1.efrm") }, 
			{ "cardBack", new RomResourceSpec( this.getClass(), "cardBack.efrm") }, 
			{ "quitbutton", new RomResourceSpec( this.getClass(), "quitbutton.efrm") }, 
			{ "standbutton", new RomResourceSpec( this.getClass(), "standbutton.efrm") }, 
			{ "hitbutton", new RomResourceSpec( this.getClass(), "hitbutton.efrm") }, 
			{ "ah", new RomResourceSpec( this.getClass(), "ah.efrm") }, 
			{ "ad", new RomResourceSpec( this.getClass(), "ad.efrm") }, 
			{ "ac", new RomResourceSpec( this.getClass(), "ac.efrm") },
			{ "as", new RomResourceSpec( this.getClass(), "as.efrm") },
			{ "2s", new RomResourceSpec( this.getClass(), "2s.efrm") },
			{ "2c", new RomResourceSpec( this.getClass(), "2c.efrm") },
			{ "2d", new RomResourceSpec( this.getClass(), "2d.efrm") },
			{ "2h", new RomResourceSpec( this.getClass(), "2h.efrm") },
			{ "3s", new RomResourceSpec( this.getClass(), "3s.efrm") },
			{ "3c", new RomResourceSpec( this.getClass(), "3c.efrm") },
			{ "3d", new RomResourceSpec( this.getClass(), "3d.efrm") },
			{ "3h", new RomResourceSpec( this.getClass(), "3h.efrm") },
			{ "4s", new RomResourceSpec( this.getClass(), "4s.efrm") },
			{ "4c", new RomResourceSpec( this.getClass(), "4c.efrm") },
			{ "4d", new RomResourceSpec( this.getClass(), "4d.efrm") },
			{ "4h", new RomResourceSpec( this.getClass(), "4h.efrm") },
			{ "5s", new RomResourceSpec( this.getClass(), "5s.efrm") },
			{ "5c", new RomResourceSpec( this.getClass(), "5c.efrm") },
			{ "5d", new RomResourceSpec( this.getClass(), "5d.efrm") },
			{ "5h", new RomResourceSpec( this.getClass(), "5h.efrm") },
			{ "6s", new RomResourceSpec( this.getClass(), "6s.efrm") },
			{ "6c", new RomResourceSpec( this.getClass(), "6c.efrm") },
			{ "6d", new RomResourceSpec( this.getClass(), "6d.efrm") },
			{ "6h", new RomResourceSpec( this.getClass(), "6h.efrm") },
			{ "7s", new RomResourceSpec( this.getClass(), "7s.efrm") },
			{ "7c", new RomResourceSpec( this.getClass(), "7c.efrm") },
			{ "7d", new RomResourceSpec( this.getClass(), "7d.efrm") },
			{ "7h", new RomResourceSpec( this.getClass(), "7h.efrm") },
			{ "8s", new RomResourceSpec( this.getClass(), "8s.efrm") },
			{ "8c", new RomResourceSpec( this.getClass(), "8c.efrm") },
			{ "8d", new RomResourceSpec( this.getClass(), "8d.efrm") },
			{ "8h", new RomResourceSpec( this.getClass(), "8h.efrm") },
			{ "9s", new RomResourceSpec( this.getClass(), "9s.efrm") },
			{ "9c", new RomResourceSpec( this.getClass(), "9c.efrm") },
			{ "9d", new RomResourceSpec( this.getClass(), "9d.efrm") },
			{ "9h", new RomResourceSpec( this.getClass(), "9h.efrm") },
			{ "ts", new RomResourceSpec( this.getClass(), "ts.efrm") },
			{ "tc", new RomResourceSpec( this.getClass(), "tc.efrm") },
			{ "td", new RomResourceSpec( this.getClass(), "td.efrm") },
			{ "th", new RomResourceSpec( this.getClass(), "th.efrm") },
			{ "js", new RomResourceSpec( this.getClass(), "js.efrm") },
			{ "jc", new RomResourceSpec( this.getClass(), "jc.efrm") },
			{ "jd", new RomResourceSpec( this.getClass(), "jd.efrm") },
			{ "jh", new RomResourceSpec( this.getClass(), "jh.efrm") },
			{ "qs", new RomResourceSpec( this.getClass(), "qs.efrm") },
			{ "qc", new RomResourceSpec( this.getClass(), "qc.efrm") },
			{ "qd", new RomResourceSpec( this.getClass(), "qd.efrm") },
			{ "qh", new RomResourceSpec( this.getClass(), "qh.efrm") },
			{ "ks", new RomResourceSpec( this.getClass(), "ks.efrm") },
			{ "kc", new RomResourceSpec( this.getClass(), "kc.efrm") },
			{ "kd", new RomResourceSpec( this.getClass(), "kd.efrm") },
			{ "kh", new RomResourceSpec( this.getClass(), "kh.efrm") }
		};
	}
}
