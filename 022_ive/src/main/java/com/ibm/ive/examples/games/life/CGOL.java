package com.ibm.ive.examples.games.life;

/**
 * An object that runs the Conway Game Of Life game.
 * 
 * @see CGOLCell
 * @see CGOLRules
 * @see CGOLServer
 * @see CGOLWebRequest
 */
class CGOL {
	/**
	 * Edge rule values select how countNeighbors sees positions off the board; nextGeneration
	 * ignores any other value, so no counting is done and stale counts from the previous step are
	 * reused.
	 */
	static final int EDGES_WRAP = 0;
	static final int EDGES_DEAD = 1;
	static final int EDGES_LIVE = 2;
	private CGOLCell gameBoard[][];
	private CGOLRules ruleSet;
	private int neighborCounts[][];
	private int boardHeight;
	private int boardWidth;

	/**
	 * Constructs a Conway Game Of Life board that is 30 x 40.
	 * <p>
	 * This form of the constructor just passes 30 and 40 to this(int,int)
	 * 
	 * @stereotype constructor
	 * @shortdesc Creates a 30 x 40 Conway Game of Life board.
	 * @see this(int,int)
	 * @example
	 * @code
	 * CGOL cgol1 = new CGOL();
	 * @endexample
	 */
	CGOL() {
		this(30, 40);
	} // CGOL()

	/**
	 * Constructs a Conway Game Of Life board that is height x width.
	 * 
	 * @param height (int)
	 *            The number of rows in the new board.
	 * @param width (int)
	 *            The number of columns in the new board.
	 * @stereotype constructor
	 * @shortdesc Creates a height x width Conway Game of Life board.
	 * @example
	 * @code
	 * CGOL cgol1 = new CGOL(3,5);
	 * @endexample
	 */
	CGOL(int height, int width) {
		boardHeight = height;
		boardWidth = width;
		ruleSet = new CGOLRules();
		edgeRule = EDGES_DEAD;
		// Rows are indexed first, so gameBoard[h][w] is row h, column w; zero or negative sizes
		// give an empty board or a NegativeArraySizeException.
		gameBoard = new CGOLCell[height][width];
		// Counts sit in a separate array so every cell is counted from the old board before any
		// cell changes.
		neighborCounts = new int[height][width];
		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				gameBoard[h][w] = new CGOLCell();
			}
		}
	} // CGOL(int,int)

	private int generation = 0;
	private int edgeRule;

	/**
	 * private void countNeighbors(int edgeValue) Counts the number of neighbors
	 * each cell has and stores that information in the neighborCounts array.
	 * Every position outside the board adds edgeValue to the count.
	 */
	private void countNeighbors(int edgeValue) {
		for (int h = 0; h < boardHeight; h++) {
			for (int w = 0; w < boardWidth; w++) {
				int n = 0;
				for (int i = h - 1; i < h + 2; i++) {
					for (int j = w - 1; j < w + 2; j++) {
						if ((i < 0) || (i >= boardHeight) || (j < 0) || (j >= boardWidth)) {
							// Each off-board position adds edgeValue, so a corner cell gets 5 such
							// positions, and with live edges it starts from a count of 5.
							n += edgeValue;
						} else {
							// The centre cell is skipped so a cell never counts itself.
							if ((i != h) || (j != w)) {
								n += gameBoard[i][j].getLive() ? 1 : 0;
							} // if
						} // if
					} // j loop
				} // i loop
				neighborCounts[h][w] = n;
			} // for w
		} // for h
	} // countNeighbors()

	/**
	 * private void countNeighborsWrap() Counts the number of neighbors each cell
	 * has and stores that information in the neighborCounts array.
	 */
	private void countNeighborsWrap() {
		for (int h = 0; h < boardHeight; h++) {
			for (int w = 0; w < boardWidth; w++) {
				int n = 0;
				for (int i = h - 1; i < h + 2; i++) {
					for (int j = w - 1; j < w + 2; j++) {
						// On a board one cell wide or high, wrapping makes the same cell appear
						// more than once, and the cell itself can be counted as its own neighbour.
						if ((i != h) || (j != w)) {
							// Adding the size before taking the modulus keeps the index
							// non-negative: for h = 0 and height 30, i = -1 gives (30 - 1) % 30 =
							// 29, the bottom row.
							n += gameBoard[(boardHeight + i) % boardHeight][(boardWidth + j) % boardWidth].getLive() ? 1 : 0;
						} // if
					} // j loop
				} // i loop
				neighborCounts[h][w] = n;
			} // for w
		} // for h
	} // countNeighborsWrap()

	/**
	 * int getBoardHeight() Returns the height of this GOL board.
	 */
	int getBoardHeight() {
		return boardHeight;
	} // getBoardHeight()

	/**
	 * int getBoardWidth() Returns the width of this GOL board.
	 */
	int getBoardWidth() {
		return boardWidth;
	} // getBoardWidth()

	/**
	 * int getEdgeRule() Returns the rule used to count the cells in the
	 * neighborhood given the cell in the corner of a board with edges.
	 */
	int getEdgeRule() {
		return edgeRule;
	} // getEdgeRule()

	/**
	 * int getGeneration() Returns the current generation that is on the board.
	 */
	int getGeneration() {
		return generation;
	} // getGeneration()

	/**
	 * CGOLRules getRuleSet() Returns the CGOLRules object used by this Conway Game
	 * Of Life board.
	 */
	CGOLRules getRuleSet() {
		return ruleSet;
	} // getRuleSet()

	/**
	 * synchronized void nextGeneration() Plays one generation of the Game Of Life.
	 */
	synchronized void nextGeneration() {
		// All counts must be taken before the rules are applied below, otherwise cells changed
		// early in the scan would change the counts of later cells.
		switch (edgeRule) {
			case EDGES_WRAP :
				countNeighborsWrap();
				break;
			case EDGES_DEAD :
				countNeighbors(0);
				break;
			case EDGES_LIVE :
				countNeighbors(1);
				break;
		} // switch
		for (int h = 0; h < boardHeight; h++) {
			for (int w = 0; w < boardWidth; w++) {
				// The count is used as an index into the rule arrays, so it must stay within 0 to
				// 8; with live edges a corner reaches at most 8.
				ruleSet.nextGeneration(gameBoard[h][w], neighborCounts[h][w]);
			} // for w
		} // for h
		// The generation counter is set back to 0 by setCell and setRuleSet, so it counts steps
		// since the last manual change.
		generation++;
	} // nextGeneration()

	/**
	 * void setCell(int row, int col, boolean newLive) Sets the state of this cell
	 * to newLive.
	 * <p>
	 * The state for this cell isn't changed if the row or col arguments fall
	 * outside the board boundaries.
	 * 
	 * @param row (int)
	 *            The row of the cell.
	 * @param col (int)
	 *            The column of the cell.
	 * @param newLive (boolean)
	 *            The value of the new state for this cell. (true = LIVE)
	 * @require 0 <= row && row < getBoardHeight()
	 * @require 0 <= col && col < getBoardWidth()
	 * @ensure getLive(row,col)==newLive
	 * @shortdesc Sets the state of this cell to newLive.
	 */
	void setCell(int row, int col, boolean newLive) {
		if ((row >= 0) && (row < boardHeight) && (col >= 0) && (col < boardWidth)) {
			gameBoard[row][col].setLive(newLive);
			// Any manual edit starts the generation count again.
			generation = 0;
		}
	} // setCell()

	/**
	 * void setEdgeRule(int newValue) Sets the rule to use for neighborCounting at
	 * the edges of a board with edges.
	 */
	void setEdgeRule(int newValue) {
		edgeRule = newValue;
	} // setEdgeRule()

	/**
	 * void setRuleSet(CGOLRules newValue) Sets the set of rules to use for
	 * generating cell interactions.
	 */
	void setRuleSet(CGOLRules newValue) {
		ruleSet = newValue;
		generation = 0;
	} // setRuleSet()

	/**
	 * String toHTML() Creates an HTML string that displays the current state of the
	 * board.
	 */
	String toHTML() {
		StringBuffer buf = new StringBuffer();
		buf.append("<PRE>\r\n");
		for (int h = 0; h < boardHeight; h++) {
			for (int w = 0; w < boardWidth; w++) {
				buf.append(gameBoard[h][w].toHTML());
			} // for w
			// Rows are separated by CRLF inside the PRE block so each board row shows as one line
			// of text.
			buf.append("\r\n");
		} // for h
		buf.append("</PRE>\r\n");
		return buf.toString();
	} // toHTML()

	/**
	 * public String toString()
	 * 
	 * @see Object#toString()
	 * @shortdesc Returns as String representation of this Object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int h = 0; h < boardHeight; h++) {
			for (int w = 0; w < boardWidth; w++) {
				buf.append(gameBoard[h][w].toString());
			} // for w
			buf.append("\r\n");
		} // for h
		return buf.toString();
	} // toString()
} // CGOL
