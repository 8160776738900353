/*
 * Holds the settings for a series of HangMan games, a language index and a miss limit, along with
 * the shared word table and each game created under those settings. The HangMan constructor reads
 * SECRETWORDS and ALLLANGUAGES to pick its word. newGame creates each game, records it in games
 * and remembers it as the last one, so getGamesPlayed and getLastGame follow the order of newGame
 * calls.
 */
package com.ibm.ive.examples.games.hangman;

import java.util.Vector;

/**
 * An object of this class represents the rules for a
 * series of HangMan games.
 */
public class HangManBoard {
	/**
	 * Most recent game from newGame; null until the first call.
	 */
	HangMan game;
	/**
	 * Each game returned by newGame, in call order.
	 */
	Vector games;
	int maxNumberOfMisses;
	int language;
	
	/**
	 * Display names indexed by the language constants below; its length bounds the valid language
	 * values in the constructor.
	 */
	public static final String[] languages = {
		"all 4 languages", "German", "English", "Swedish", "French"
	};

	public static final int ALLLANGUAGES = 0;
	public static final int GERMAN = 1;
	public static final int ENGLISH = 2;
	public static final int SWEDISH = 3;
	public static final int FRENCH = 4;

/**
 * One row per language constant. Row 0 stays empty; for ALLLANGUAGES, HangMan sums the lengths of
 * all rows, so row 0 adds nothing to the pool.
 */
static final String[][] SECRETWORDS = {
	{ // language: all
	},
	
	{ // language: German
		"Kindergartenlehrerin",
		"",
		"",
		"Spielzeugeisenbahn",
		"Autobahn",
		"",
		"",
		"Fernsehschauspielschuldirektor",
		"gewisserma\u00e1en",
		"Infinitesimalrechnung",
		"",
		"Ausverkauf",
		"Unterfranken",
		"Bundeskriminalamt",
		"leicht",
		"Himmel",
		"Katzenjammer",
		"Trockenbeerenauslese",
		"Absteiger",
	},

	{ // language: English
		"frontispiece",
		"another",
		"exit",
		"ringmaster",
		"short",
		"mistranslate",
		"skilfulness",
		"uxoriousness",
		"",
		"",
		"",
		"word",
		"letter",
		"uptight",
		"jackrabbit",
		"coyote",
		"help",
		"diamondback",
		"hummingbird",
		"cottontail",
		"execution",
		"smalltalk",
		"coffee",
		"nobody",
		"initialization",
		"window",
		"",
		"",
		"compilation",
		"stuck",
		"traffic",
		"roadkill",
		"character",
		"simultaneously",
		"thread",
		"definition",
		"look",
		"a sentence for the defendant",
		"example",
		"harbor",
	},

	{ // language: Swedish
		"splitterskydd",
		"",
		"reklamationskontor",
		"",
		"",
		"pladder",
		"gurgelvatten",
		"bryggeri",
		"",
		"xylofon",
		"samvete",
		"nalle",
		"smussel",
		"",
	},

	{ // language: French
		"pharmacie",
		"impromptu",
		"excellence",
		"chiffon",
		"locomotive",
		"conjuration",
		"fripon",
		"impraticable",
		"nouilles",
		"",
		"soif",
		"incomnu",
		"quinquet",
		"volontaire",
		"humble",
		"cygne",
	},
};


public HangManBoard() { 
	// construct a new game of HangMan using default settings
	this(ENGLISH, 6);
}
/**
 * Accepts language 0 to 4 and any maxMisses from 0 upward; other values throw before any field is
 * set.
 */
public HangManBoard(int language, int maxMisses) { 
	// construct a new game of HangMan using the given settings
	if (language < 0 || language >= languages.length) {
		throw new IllegalArgumentException("The language is invalid");
	}
	if (maxMisses < 0) {
		throw new IllegalArgumentException("The maximum number of misses is invalid");
	}
	this.language = language;
	this.maxNumberOfMisses = maxMisses;
	this.games = new Vector();
}
/**
 * Copies the vector into an array, so later newGame calls do not change the returned snapshot.
 */
public synchronized HangMan[] getGamesPlayed() {
	HangMan[] g = new HangMan[games.size()];
	for (int i = 0; i < g.length; i++) {
		g[i] = (HangMan) games.elementAt(i);
	}
	return g;
}
public int getLanguage() {
	return language;
}
public String getLanguageName() {
	return languages[language];
}
public HangMan getLastGame() {
	return game;
}
public int getMaxNumberOfMisses() {
	return maxNumberOfMisses;
}
public String[][] getSecretWords() {
	// return an array of all secret words
	return SECRETWORDS;
}
public HangMan newGame() {
	// create, register and return a new game of hangman
	String lastSecretWord = "?";
	if (game != null) {
		lastSecretWord = game.getSecretWord();
	}
	// Draws up to 50 games until one has a word other than the previous game's. If all 50 draws
	// repeat it, game keeps the previous object, which is then recorded and returned again.
	for (int i = 0; i < 50; i++) {
		HangMan g = new HangMan(language);
		if (!g.getSecretWord().equals(lastSecretWord)) {
			game = g;
			break;
		}
	}
	games.addElement(game);
	return game;
}
}
