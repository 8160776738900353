package com.ibm.ive.examples.games.life;

/**
 * Defines a Conway Game Of Life rule set.
 * <p>
 * An object of this class defines the rules to use for generating the next
 * generation. Both rule arrays are indexed by the number of live neighbors a
 * cell has (0 to 8).
 * <p>
 * For a neighbor count that has a true value in the <code>liveRules</code>
 * array, a live cell will stay live in the next generation.
 * <p>
 * For a neighbor count that has a true value in the <code>deadRules</code>
 * array, a dead cell will come to life in the next generation.
 * <p>
 * Any count with a false value results in a dead cell in the next generation.
 * So, for the Life game rule, <code>liveRules</code> is [false, false, true,
 * true, false, false, false, false, false] and <code>deadRules</code> is
 * [false, false, false, true, false, false, false, false, false].
 * 
 * @see CGOL
 */
class CGOLRules {
	/**
	 * Both arrays need 9 entries, one for each neighbour count from 0 to 8; a shorter array throws
	 * ArrayIndexOutOfBoundsException when nextGeneration uses a higher count.
	 */
	private boolean liveRules[] = new boolean[] { false, false, true, true, false, false, false, false, false};
	private boolean deadRules[] = new boolean[] { false, false, false, true, false, false, false, false, false};

	/**
	 * Creates a CGOLRules object with the rules set for the game "Life".
	 * <p>
	 * This is a convenience constructor that creates a new instance of this class
	 * with the Rules set for the game "Life".
	 * 
	 * @stereotype constructor
	 * @shortdesc Creates a CGOLRules object set for the game "Life".
	 * @see this(boolean[],boolean[])
	 * @example
	 * @code
	 * CGOLRules rules1 = new CGOLRules();
	 * @endexample
	 */
	CGOLRules() {
		this(new boolean[]{false, false, true, true, false, false, false, false, false}, new boolean[]{false, false, false, true, false, false, false, false, false});
	} // CGOLRules()

	/**
	 * Constructs a reference to a CGOLRules object using newLiveRules as the
	 * LiveRules and newDeadRules as the DeadRules.
	 * 
	 * @param newLiveRules (boolean[])
	 *            The rules for determining when a live cell stays live.
	 * @param newDeadRules (boolean[])
	 *            The rules for determining when a dead cell becomes live.
	 * @stereotype constructor
	 * @shortdesc Creates a CGOLRules object with <code>newLiveRules</code> and
	 *            <code>newDeadRules</code>.
	 * @ensure getLiveRules()==newLiveRules
	 * @ensure getDeadRules()==newDeadRules
	 */
	CGOLRules(boolean newLiveRules[], boolean newDeadRules[]) {
		// The arrays are stored without copying, so later changes to the caller's arrays change
		// these rules too.
		liveRules = newLiveRules;
		deadRules = newDeadRules;
	} // CGOLRules(boolean[],boolean[])

	/**
	 * boolean[] getDeadRules() Returns the rules used to determine when a dead cell
	 * will come live (be true in the next generation).
	 */
	boolean[] getDeadRules() {
		return deadRules;
	} // getDeadRules()

	/**
	 * boolean[] getLiveRules() Returns the rules used to determine when a live cell
	 * will stay live (be true in the next generation).
	 */
	boolean[] getLiveRules() {
		return liveRules;
	} // getLiveRules()

	/**
	 * void nextGeneration(CGOLCell theCell, int neighborCount) Applies these rules to
	 * theCell using neighborCount as the number of neighbors that cell has.
	 */
	void nextGeneration(CGOLCell theCell, int neighborCount) {
		// The table is chosen by the cell's current state, and setLive then records the transition
		// for display.
		if (theCell.getLive()) {
			theCell.setLive(liveRules[neighborCount]);
		} else {
			theCell.setLive(deadRules[neighborCount]);
		} // if
	} // nextGeneration()
} // CGOLRules
