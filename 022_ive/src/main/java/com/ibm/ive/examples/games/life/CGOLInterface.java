package com.ibm.ive.examples.games.life;

/**
 * A Java implementation of John Conway's Game of Life, served to Web
 * browsers as HTML pages. For more information on Conway's "Game of Life"
 * see Gardner, Martin. "Mathematical Games: The fantastic combinations of
 * John Conway's new solitaire game "Life"." Scientific American 223
 * (October 1970): 120-123.
 * 
 * Inherent rules of the Game of Life:
 * 
 * 1) The game takes place on a two-dimensional rectangular board 2)
 * The board is composed of cells 3) Cells are considered to be dead or
 * alive 4) There are two dynamic elements to the game -- the rules and
 * time 5) Time is a discrete function (simulated) 6) The rules apply
 * instantaneously to every cell 7) With respect to any given cell,
 * interaction is only allowed with other cells that are close to it. In
 * particular, the set of cells near it (the "neighborhood") is defined
 * to be the set of cells directly above, below, to the right, to the
 * left, and the 4 cells bounded diagonally.
 * 
 * The user may change the rules, choosing for each neighbor count whether
 * a live cell stays alive and whether a dead cell becomes alive.
 */
public class CGOLInterface {

	private CGOLServer httpServer;
	private CGOL game;
	private long requestCount = 0, errorCount = 0;

	public CGOLInterface() {
		this.game = new CGOL(24, 40); // 24 high by 40 wide
	}

	/**
	 * Start serving Web pages on the specified port number. If successful,
	 * prints a long string of messages to the console. Usually, the main()
	 * method just calls this method and that's about all there is to it.
	 *
	 * @param portNumber the portNumber number on which to serve HTTP requests
	 * from.
	 */
	private void go(int portNumber) {
		this.initObjectsI();

		System.out.println("");

		System.out.println("Launching Web server on port " + portNumber);
		this.httpServer = new CGOLServer(this);
		this.httpServer.setPort(portNumber);
		this.httpServer.start();

		System.out.println("");
		System.out.println("Conway's Game of Life");
		System.out.println("");
		System.out
				.println("To start/control a game, open a Web browser on http://localhost:"
						+ portNumber + "/");
		System.out.println("");
		System.out
				.println("To simply view a game, open a Web browser on");
		System.out.println("http://hostname:" + portNumber
				+ "/pages/viewOnly.html");
		System.out.println("");
		System.out
				.println("Note: if the program exits immediately, it is probably because");
		System.out
				.println("either there is already a Web server running on this machine on");
		System.out
				.println("port "
						+ portNumber
						+ " or you are not running with sufficient privilege to run");
		System.out.println("a server on port " + portNumber
				+ ". Try running the program on alternate port");
                System.out.println("by specifying a different port number on the command line.");
	}

	/**
	 * This method is called when a Web client (usually a Web browser) sends a
	 * request to the application for a Web document. The basic procedure to
	 * handle any such request is:
	 * <ol>
	 * <li>Determine what the request is and take appropriate action to deal
	 * with it.
	 * <li>Generate some HTML to respond to the request.
	 * <li>Inform the CGOLWebRequest object of 3 pieces of information:
	 * <ul>
	 * <li>The status code to return to the client (200 for a valid request).
	 * <li>The content type (normally "text/html").
	 * <li>The HTML to return to the client.
	 * </ul>
	 * 
	 * @param request
	 *            information about the current Web request. Encapsulates
	 *            information about the connection between the application and
	 *            the Web client and enables us to talk back.
	 */
	void handleRequest(CGOLWebRequest request) {
		System.out.println("Received request for: \"" + request.getUri() + "\"");
		this.requestCount++;

		String document;
		int httpStatus = 200;

		if (request.getMethod().equals("GET")
				|| request.getMethod().equals("HEAD")) {
			if (request.getPath().startsWith("/view")) { // intermediary view
														// pages produced by the
														// application
				String interval;

				if ((request.getQuery() != null)
						&& (request.getQuery().startsWith("interval="))) {
					interval = request.getQuery().substring(9,
							request.getQuery().length());
				} else {
					interval = "0";
				}

				if (request.getPath().equals("/view/nextGeneration")) {
					document = this.htmlNextGeneration(
							"/view/nextGeneration", interval);
				} else if (request.getPath().equals("/view/currentGeneration")) {
					document = this.htmlDisplayGameBoard(
							"/view/currentGeneration", interval);
				} else if (request.getPath().equals("/view/currentSettings")) {
					document = this.htmlViewSettings();
				} else {
					httpStatus = 404;
					document = this.htmlError(httpStatus,
							"Document Not Found.");
				}
			} else if (request.getPath().equals("/control/reset")) { // reset
																		// commands
				if (request.getQuery().equals("objects1")) {
					this.initObjectsI();
				} else if (request.getQuery().equals("objects2")) {
					this.initObjectsII();
				} else if (request.getQuery().equals("random")) {
					this.initRandom();
				}
				document = this.htmlBasicFrameset("Life - Control View",
						"/pages/controlViewMenu.html", "/view/currentGeneration");

			} else if (request.getPath().equals("/control/setBoardSize")) {
				this.setBoardSize(request.getQuery());
				document = this.htmlViewSettings();
			} else if (request.getPath().equals("/control/setEdgeBehavior")) {
				// edge rules: 0 = wrap, 1 = dead, 2 = live
				if (request.getQuery().equals("edges=wrap")) {
					this.game.setEdgeRule(CGOL.EDGES_WRAP);
				} else if (request.getQuery().equals("edges=live")) {
					this.game.setEdgeRule(CGOL.EDGES_LIVE);
				} else if (request.getQuery().equals("edges=dead")) {
					this.game.setEdgeRule(CGOL.EDGES_DEAD);
				}
				document = this.htmlViewSettings();
			} else if (request.getPath().equals("/control/setGameRules")) {
				this.setGameRules(request.getQuery());
				document = this.htmlViewSettings();
			} else if ((request.getPath().equals("/pages/controlView.html"))
					|| (request.getPath().equals("/"))) {
				document = this.htmlBasicFrameset("Life - Control View",
						"/pages/controlViewMenu.html", "/view/currentGeneration");
			} else if (request.getPath().equals("/pages/controlReset.html")) {
				document = this.htmlBasicFrameset("Life - Control Reset",
						"/pages/controlResetMenu.html", "/pages/empty.html");
			} else if (request.getPath().equals("/pages/controlSettings.html")) {
				document = this.htmlBasicFrameset("Life - Control Settings",
						"/pages/controlSettingsMenu.html", "/view/currentSettings");
			} else if (request.getPath().equals("/pages/viewOnly.html")) {
				document = this.htmlBasicFrameset("Life - View Only",
						"/pages/viewOnlyMenu.html", "/view/currentGeneration");

			} else if (request.getPath().equals("/pages/controlViewMenu.html")) {
				document = this.htmlControlViewMenu();

			} else if (request.getPath().equals("/pages/controlResetMenu.html")) {
				document = this.htmlControlResetMenu();
			} else if (request.getPath().equals("/pages/controlSettingsMenu.html")) {
				document = this.htmlControlSettingsMenu();
			} else if (request.getPath().equals("/pages/viewOnlyMenu.html")) {
				document = this.htmlViewOnlyMenu();
			} else if (request.getPath().equals("/pages/empty.html")) {
				document = this.htmlEmpty();
			} else if (request.getPath().equals("/pages/boardSize.html")) {
				document = this.htmlBoardSize();
			} else if (request.getPath().equals("/pages/edgeBehavior.html")) {
				document = this.htmlEdgeBehavior();
			} else if (request.getPath().equals("/pages/rules.html")) {
				document = this.htmlRules();
			} else if (request.getPath().equals("/pages/legend.html")) {
				document = this.htmlLegend();
			} else {
				// don't know what this path is, return a not found error code
				httpStatus = 404;
				document = this.htmlError(httpStatus, "Document Not Found.");
			}
		} else { // neither a GET nor an HEAD
			document = this.htmlError(501,
					"Method Not Implemented");
			httpStatus = 501;
		}

		request.setStatusCode(httpStatus);
		request.setContentType("text/html");
		request.setContents(document);
	}

	private String htmlBasicFrameset(String title, String menuURL, String viewURL) {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<HEAD>\r\n");
		document.append("<TITLE>");
		document.append(title);
		document.append("</TITLE>\r\n");
		document.append("<BASE TARGET=\"_top\">\r\n");
		document.append("<FRAMESET COLS=\"30%,*\">\r\n");
		document.append("<NOFRAMES>\r\n");
		document.append("<H1>Frames Requred</H1>\r\n");
		document.append("<P>\r\n");
		document
				.append("This browser does not support frames. To use the application\r\n");
		document
				.append("properly, you must use a browser which supports frames.\r\n");
		document.append("</P>\r\n");
		document.append("</BODY>\r\n");
		document.append("</NOFRAMES>\r\n");
		document.append("<FRAME SRC=\"" + menuURL + "\" NAME=\"Menu\"></FRAME>\r\n");
		document.append("<FRAME SRC=\"" + viewURL + "\" NAME=\"View\"></FRAME>\r\n");
		document.append("</FRAMESET>\r\n");
		document.append("</HTML>\r\n");
		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying how big the current dimensions are, with
	 * a form for the user to change the current board size.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlBoardSize() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("<H1>Board Size:</H1>\r\n");
		document
				.append("<FORM METHOD=GET ACTION=\"/control/setBoardSize\">\r\n");
		document.append("<P>\r\n");
		document.append("Rows:\r\n");
		document.append("<INPUT TYPE=text NAME=rows SIZE=2 MAXLENGTH=2 VALUE=\""
				+ this.game.getBoardHeight() + "\">\r\n");
		document.append("</P>\r\n");
		document.append("<P>\r\n");
		document.append("Columns:\r\n");
		document.append("<INPUT TYPE=text NAME=columns SIZE=2 MAXLENGTH=2 VALUE=\""
				+ this.game.getBoardWidth() + "\">\r\n");
		document.append("</P>\r\n");
		document.append("<P>\r\n");
		document.append("<INPUT TYPE=submit VALUE=\"Ok\">\r\n");
		document.append("</P>\r\n");
		document.append("</FORM>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the current options for reseting the
	 * application.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlControlResetMenu() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<HEAD>\r\n");
		document.append("<BASE TARGET=\"_top\">\r\n");
		document.append("</HEAD>\r\n");
		document
				.append("<BODY BGCOLOR=\"#BFBFBF\" TEXT=black LINK=black VLINK=black>\r\n");
		document.append("<UL>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlView.html\"><FONT SIZE=+1>View</FONT></A></LI>\r\n");
		document.append("<LI><FONT SIZE=+1 COLOR=\"#0000BF\"><B>Reset</B></FONT></LI>\r\n");
		document.append("<UL>\r\n");
		document.append("<LI><A HREF=\"/control/reset?objects1\">objects I</A></LI>\r\n");
		document.append("<LI><A HREF=\"/control/reset?objects2\">objects II</A></LI>\r\n");
		document.append("<LI><A HREF=\"/control/reset?random\">random</A></LI>\r\n");
		document.append("</UL>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlSettings.html\"><FONT SIZE=+1>Settings</FONT></A></LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the current options for making settings
	 * changes.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlControlSettingsMenu() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<HEAD>\r\n");
		document.append("<BASE TARGET=\"_top\">\r\n");
		document.append("</HEAD>\r\n");
		document
				.append("<BODY BGCOLOR=\"#BFBFBF\" TEXT=black LINK=black VLINK=black>\r\n");
		document.append("<UL>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlView.html\"><FONT SIZE=+1>View</FONT></A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlReset.html\"><FONT SIZE=+1>Reset</FONT></A></LI>\r\n");
		document.append("<LI><FONT SIZE=+1 COLOR=\"#0000BF\"><B>Settings</B></FONT></LI>\r\n");
		document.append("<UL>\r\n");
		document
				.append("<LI><A HREF=\"/pages/boardSize.html\" TARGET=\"View\">board size</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/edgeBehavior.html\" TARGET=\"View\">edge behavior</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/rules.html\" TARGET=\"View\">rules</A></LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</UL>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the current options for viewing the
	 * board.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlControlViewMenu() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<HEAD>\r\n");
		document.append("<BASE TARGET=\"_top\">\r\n");
		document.append("</HEAD>\r\n");
		document
				.append("<BODY BGCOLOR=\"#BFBFBF\" TEXT=black LINK=black VLINK=black>\r\n");
		document.append("<UL>\r\n");
		document.append("<LI><FONT SIZE=+1 COLOR=\"#0000BF\"><B>View</B></FONT></LI>\r\n");
		document.append("<UL>\r\n");
		document.append("<FONT SIZE=+1>");
		document
				.append("<LI><A HREF=\"/view/nextGeneration?interval=10\" TARGET=\"View\">start</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/nextGeneration?interval=2\" TARGET=\"View\">2 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/nextGeneration?interval=5\" TARGET=\"View\">5 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/nextGeneration?interval=10\" TARGET=\"View\">10 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/nextGeneration?interval=20\" TARGET=\"View\">20 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration\" TARGET=\"View\">stop</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/legend.html\" TARGET=\"View\">legend</A></LI>\r\n");
		document.append("</FONT>\r\n");
		document.append("</UL>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlReset.html\"><FONT SIZE=+1>Reset</FONT></A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/controlSettings.html\"><FONT SIZE=+1>Settings</FONT></A></LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the current game board. A new page is
	 * generated each generation and displayed in the user's browser.
	 *
	 * @param url The url to be recalled after the refresh time elapses
	 * @param displayInterval time, in seconds between refreshes.
	 * @return An HTML page to be viewed by the client.
	 */
	private String htmlDisplayGameBoard(String url, String displayInterval) {
		StringBuffer doc = new StringBuffer();

		doc.append("<HTML>\r\n");
		doc.append("<HEAD>\r\n");
		doc.append("<TITLE> Life</TITLE>\r\n");

		// If no refresh interval was specified, only display this page
		if (!displayInterval.equals("0")) {
			// Display the web page for the refresh interval.
			doc.append("<META http-equiv=\"Refresh\" content=\""
					+ this.htmlEscape(displayInterval) + ";");
			doc.append("url=" + url + "?interval="
					+ this.htmlEscape(displayInterval) + "\">\r\n");
		}
		doc.append("</HEAD>\r\n");
		doc.append("<BODY BGCOLOR=\"#000000\" TEXT=\"#FFFFFF\">\r\n");
		doc.append("<H3><FONT COLOR=\"#FF0000\">"
				+ "Conway's Game of Life - Generation: "
				+ this.game.getGeneration() + "</FONT></H3>\r\n");
		doc.append("<P><B>\r\n");
		doc.append(this.game.toHTML());
		doc.append("</B></P>\r\n");
		doc.append("</BODY>\r\n");
		doc.append("</HTML>\r\n");

		return doc.toString();
	}

	/**
	 * Encodes the characters of the given text that have a special meaning
	 * in HTML, so that the text can be placed inside an attribute value.
	 *
	 * @param text the text to encode
	 * @return the encoded text
	 */
	private String htmlEscape(String text) {
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * Returns an HTML page, displaying how the edges of the board are treated.
	 * Includes a form for changing the current edge behavior rule.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlEdgeBehavior() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("<H1>Edges:</H1>\r\n");
		document
				.append("<FORM METHOD=GET ACTION=\"/control/setEdgeBehavior\">\r\n");
		document.append("<P>\r\n");
		document.append("<INPUT TYPE=radio NAME=edges ");
		if (this.game.getEdgeRule() == CGOL.EDGES_WRAP) {
			document.append("CHECKED ");
		}
		document.append("VALUE=\"wrap\"> Wrap<BR>\r\n");
		document.append("<INPUT TYPE=radio NAME=edges ");
		if (this.game.getEdgeRule() == CGOL.EDGES_DEAD) {
			document.append("CHECKED ");
		}
		document.append("VALUE=\"dead\"> Dead<BR>\r\n");
		document.append("<INPUT TYPE=radio NAME=edges ");
		if (this.game.getEdgeRule() == CGOL.EDGES_LIVE) {
			document.append("CHECKED ");
		}
		document.append("VALUE=\"live\"> Live\r\n");
		document.append("</P>\r\n");
		document.append("<P>\r\n");
		document.append("<INPUT TYPE=submit VALUE=\"Ok\">\r\n");
		document.append("</P>\r\n");
		document.append("</FORM>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page with no contents of interest.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlEmpty() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page indicating that an error has occurred.
	 *
	 * @param statusCode the error code
	 * @param message A brief descriptive text string to return.
	 * @return A Web page to show the client.
	 */
	private String htmlError(int statusCode, String message) {
		this.errorCount++;

		StringBuffer doc = new StringBuffer();

		doc.append("<HTML>\r\n");
		doc.append("<HEAD>\r\n");
		doc.append("<TITLE>ERROR: " + statusCode + "</TITLE>\r\n");
		doc.append("</HEAD>\r\n");
		doc.append("<BODY>\r\n");
		doc.append("<H1>Error: " + statusCode + "</H1>\r\n");
		doc.append("<P>\r\n");
		doc.append(message + "</P>\r\n");
		doc.append("</BODY>\r\n");
		doc.append("</HTML>\r\n");

		// log error to console for debugging.
		System.out.println("\tReturning error " + statusCode
				+ " to web client.");

		return doc.toString();
	}

	/**
	 * Returns an HTML page, displaying how cells are displayed on the board.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlLegend() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("<H1>Legend</H1>\r\n");
		document.append("<PRE>\r\n");
		document
				.append("<FONT COLOR=\"#00FF00\">#</FONT> -- Newly live cell\r\n\r\n");
		document
				.append("<FONT COLOR=\"#0000FF\">#</FONT> -- Live cell\r\n\r\n");
		document
				.append("<FONT COLOR=\"#800000\">#</FONT> -- Newly dead cell\r\n\r\n");
		document.append("  -- Dead cell\r\n\r\n");
		document.append("<BLINK>?</BLINK> -- Programmer error\r\n");
		document.append("</PRE>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the results of calling nextGeneration
	 * for the game board. As usual, displays the results of the next
	 * generation.
	 *
	 * @return An HTML page to be viewed by the client.
	 */
	private String htmlNextGeneration(String url, String displayInterval) {
		System.out.println("\tComputing next generation...");
		this.game.nextGeneration();
		return this.htmlDisplayGameBoard(url, displayInterval);
	}

	/**
	 * Returns an HTML page, displaying the current ruleset which is being used
	 * on the board. Includes a form for changing the current rules of the game.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlRules() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("<H1>Rules of Life:</H1>\r\n");
		document
				.append("<FORM METHOD=GET ACTION=\"/control/setGameRules\">\r\n");
		document.append("<P>\r\n");
		document
				.append("How many live neighbors can a live the cell have and remain\r\n");
		document.append("alive for another generation?<BR>\r\n");
		boolean[] rules = this.game.getRuleSet().getLiveRules();
		for (int i = 0; i < rules.length; i++) {
			document.append(i + ": <INPUT TYPE=text NAME=live" + i);
			document.append(" SIZE=1 MAXLENGTH=1 VALUE=\"");
			document.append(rules[i] ? "1" : "0");
			document.append("\"> ");
		}
		document.append("</P>\r\n");
		document.append("<P>\r\n");
		document
				.append("How many live neighbors must a dead cell have to become live in\r\n");
		document.append("the next generation?<BR>\r\n");
		rules = this.game.getRuleSet().getDeadRules();
		for (int i = 0; i < rules.length; i++) {
			document.append(i + ": <INPUT TYPE=text NAME=dead" + i);
			document.append(" SIZE=1 MAXLENGTH=1 VALUE=\"");
			document.append(rules[i] ? "1" : "0");
			document.append("\"> ");
		}
		document.append("</P>\r\n");
		document.append("<P>\r\n");
		document.append("<INPUT TYPE=submit VALUE=\"Ok\">\r\n");
		document.append("</P>\r\n");
		document.append("</FORM>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying the current options for viewing the
	 * board in view only mode.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlViewOnlyMenu() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<HEAD>\r\n");
		document.append("<BASE TARGET=\"_top\">\r\n");
		document.append("</HEAD>\r\n");
		document
				.append("<BODY BGCOLOR=\"#BFBFBF\" TEXT=black LINK=black VLINK=black>\r\n");
		document.append("<UL>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration?interval=2\" TARGET=\"View\">start</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration?interval=2\" TARGET=\"View\">2 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration?interval=5\" TARGET=\"View\">5 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration?interval=10\" TARGET=\"View\">10 sec</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/view/currentGeneration\" TARGET=\"View\">stop</A></LI>\r\n");
		document
				.append("<LI><A HREF=\"/pages/legend.html\" TARGET=\"View\">legend</A></LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * Returns an HTML page, displaying some of the internal statistics of the
	 * application.
	 *
	 * @return A Web page to show the client.
	 */
	private String htmlViewSettings() {
		StringBuffer document = new StringBuffer();

		document.append("<HTML>\r\n");
		document.append("<BODY BGCOLOR=\"#BFBFBF\">\r\n");
		document.append("<H1>Game Settings</H1>\r\n");
		document.append("<UL>\r\n");
		document.append("<LI>Game board size: ");
		document.append(this.game.getBoardHeight());
		document.append(" rows by ");
		document.append(this.game.getBoardWidth());
		document.append(" columns</LI>\r\n");

		switch (this.game.getEdgeRule()) {
		case 1:
			document.append("<LI>Board edges dead</LI>\r\n");
			break;
		case 0:
			document.append("<LI>Board edges wrap</LI>\r\n");
			break;
		case 2:
			document.append("<LI>Board edges live</LI>\r\n");
			break;
		default:
			document.append("<LI>Board edges <BLINK>???</BLINK></LI>\r\n");
		}
		document.append("<LI>Rules</LI>\r\n");
		document.append("<UL>\r\n");
		document.append("<LI>Live cells: ");
		boolean[] rules = this.game.getRuleSet().getLiveRules();
		for (int i = 0; i < rules.length; i++) {
			document.append(rules[i] ? "1" : "0");
		}
		document.append("</LI>\r\n");
		document.append("<LI>Dead cells: ");
		rules = this.game.getRuleSet().getDeadRules();
		for (int i = 0; i < rules.length; i++) {
			document.append(rules[i] ? "1" : "0");
		}
		document.append("</LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</UL>\r\n");
		document.append("<H1>Server Info</H1>\r\n");
		document.append("<UL>\r\n");
		document
				.append("<LI>Current generation: " + this.game.getGeneration()
						+ "</LI>\r\n");
		document.append("<LI>Web requests received: " + this.requestCount
				+ "</LI>\r\n");
		document.append("<LI>Invalid requests received: " + this.errorCount
				+ "</LI>\r\n");
		document.append("</UL>\r\n");
		document.append("</BODY>\r\n");
		document.append("</HTML>\r\n");

		return document.toString();
	}

	/**
	 * This method is used to reset the board to an initial state, defined by
	 * tuples stored in an array.
	 */
	private void initObjectsI() {
		int row[] = { 2, 2, 3, 3, 4, 4, 4, 4, 6, 6, 6, 6, 6, 6, 8, 9, 10, 14,
				14, 14, 14, 15, 15, 15, 15, 16, 16, 16, 16, 19, 19, 19, 20, 20,
				20, 20, 21, 21, 21, 21, 22, 22, 22, 25, 25, 25, 26, 26, 26, 26,
				26, 26, 27, 27, 27, 27, 28, 28, 28, 28 };

		int col[] = { 6, 37, 6, 36, 6, 36, 37, 38, 2, 3, 4, 8, 9, 10, 6, 6, 6,
				17, 18, 21, 22, 17, 18, 21, 22, 17, 18, 21, 22, 28, 29, 38, 28,
				29, 37, 38, 30, 31, 37, 38, 30, 31, 37, 30, 35, 36, 2, 3, 4, 28,
				31, 35, 4, 28, 31, 38, 3, 29, 37, 38 };

		// First, reset the board to empty.
		for (int r = 0; r < this.game.getBoardHeight(); r++) {
			for (int c = 0; c < this.game.getBoardWidth(); c++) {
				this.game.setCell(r, c, false);
			}
		}

		// Now, initialize the cells at the specified positions to alive.
		for (int i = 0; i < row.length; i++) {
			this.game.setCell(row[i], col[i], true);
		}
	}

	/**
	 * This method is used to reset the board to an initial state, defined by
	 * tuples stored in an array.
	 */
	private void initObjectsII() {
		int row[] = { 7, 7, 8, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11, 11, 12,
				12, 12, 12, 12, 13, 13, 13, 13, 13, 13, 14, 14, 15 };

		int col[] = { 14, 15, 13, 12, 26, 3, 12, 25, 26, 2, 3, 12, 28, 29, 13,
				28, 29, 30, 37, 14, 15, 28, 29, 36, 37, 25, 26, 26 };

		// First, reset the board to empty.
		for (int r = 0; r < this.game.getBoardHeight(); r++) {
			for (int c = 0; c < this.game.getBoardWidth(); c++) {
				this.game.setCell(r, c, false);
			}
		}

		// Now, initialize the cells at the specified positions to alive.
		for (int i = 0; i < row.length; i++) {
			this.game.setCell(row[i], col[i], true);
		}
	}

	/**
	 * This method is used to reset the board to an initial state, defined by a
	 * linear congruential formula: x_n = (j * x_{n-1} + k) % mod, with
	 * j = 25173, k = 13849 and mod = 65536 (2^16). The seed is the request
	 * count XOR the error count. A cell is set alive when the current value
	 * modulo 10 is greater than 4.
	 */
	private void initRandom() {
		int j = 25173;
		int k = 13849;
		int mod = 65536;
		long random = 0;

		random = this.requestCount ^ this.errorCount; // This replaces the seed.

		for (int r = 0; r < this.game.getBoardHeight(); r++) {
			for (int c = 0; c < this.game.getBoardWidth(); c++) {
				// one step of the formula per cell
				random = ((random * j + k) % mod);
				this.game.setCell(r, c, ((random % 10) > 4));
			}
		}
	}

	public static void main(String args[]) {
		int port;

		if (args.length > 0) {
			try {
				port = (new Integer(args[0])).intValue();
			} catch (NumberFormatException ex) {
				System.out
						.println("Argument must be a TCP/IP port number. Defaulting to port 80.");
				port = 80;
			}
		} else {
			port = 80;
		}

		new CGOLInterface().go(port);
	}

	/**
	 * Parses the query of the HTML form submitted by the user, determining the
	 * dimensions of the board, and replaces the game with a new one of that
	 * size. The number of rows is taken from between the first '=' and the
	 * last '&', the number of columns from after the last '='. If the query
	 * lacks either separator, or a number, the board is left unchanged.
	 *
	 * @param query String from URL.
	 */
	private void setBoardSize(String query) {
		int secondEqIndex = -1, firstEqIndex = -1, ampIndex = -1;
		for (int i = 0; i < query.length(); i++) {
			if (query.charAt(i) == '=') {
				if (firstEqIndex < 0) {
					firstEqIndex = i;
				} else {
					secondEqIndex = i;
				}
			} else if (query.charAt(i) == '&') {
				ampIndex = i;
			}
		}

		if ((firstEqIndex >= 0) && (secondEqIndex >= 0) && (ampIndex >= 0)) {
			try {
				int rows = (new Integer(query.substring(firstEqIndex + 1, ampIndex)))
						.intValue();
				int cols = (new Integer(query.substring(secondEqIndex + 1, query
						.length()))).intValue();
				this.game = new CGOL(rows, cols);
			} catch (NumberFormatException ex) {
				// a field left empty or not a number leaves the board unchanged
			}
		}
	}

	/**
	 * Parses the query of the HTML form submitted by the user, determining the
	 * rule set. The values for the live and dead rules are read one at a time
	 * and stored into two separate arrays, from which a new rule set is made
	 * for the game.
	 *
	 * @param query String from URL.
	 */
	private void setGameRules(String query) {
		boolean[] newLiveRules = new boolean[9];
		boolean[] newDeadRules = new boolean[9];
		int i;

		for (i = 0; i < 9; i++) {
			newDeadRules[i] = false;
			newLiveRules[i] = false;
		}

		int ruleIndex = 0;
		for (i = 0; i < query.length(); i++) {
			// The format of the query string is:
			// live0=0&live1=1&live2=1&live3=1&live4=1&live5=0&live6=0&live7=0&live8=0&dead0=0&dead1=1&dead2=0&dead3=1&dead4=0&dead5=0&dead6=0&dead7=0&dead8=0
			// or: live0=0&live1=0&live2=0&live3=1&live4=0&live5=0&live6=0&live7=0&live8=0&dead0=0&dead1=0&dead2=0&dead3=1&dead4=0&dead5=0&dead6=0&dead7=0&dead8=0
			// Thus, the first (post =) is liveRule[0] and so forth
			if (query.charAt(i) == '=' && i < query.length() - 1) {
				// parse the live rules
				if (ruleIndex < 9) {
					// An array of length 9 "Boolean[9]" means 0-8, or 9 cells
					newLiveRules[ruleIndex++] = (query.charAt(i + 1) == '0' ? false
							: true);
				} else if (ruleIndex < 18) {
					// get values that go in the dead rules array
					newDeadRules[(ruleIndex++) - 9] = (query.charAt(i + 1) == '0' ? false
							: true);
				}
			}
		}
		this.game.setRuleSet(new CGOLRules(newLiveRules, newDeadRules));
	}
}
