/*
 * Runs a two-player checkers game on an 8x8 grid of clickable squares numbered 0 to 63 row by row,
 * with red starting on the low squares and black on the high ones. Every button press becomes an
 * id passed to handleEvent(int, boolean). If no piece is selected, that method selects a piece of
 * the side to move. If a piece is already selected, it validates a step or jump with checkAdj,
 * checkJumps and pieceCanMove, then rewrites the BoardSquares entries. Selection, turn and jump
 * state live in fields shared across calls, so one move spans two presses. With a socket, accepted
 * local ids are written to the peer as single bytes, and ids flagged as not local are only acted
 * on when it is the other side's turn.
 */
package com.ibm.ive.microview.examples.checkers;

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
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.ScreenSurface;

import java.io.IOException;
import java.net.Socket;

/**
 * The Checkers application
 */

public class CheckersApp extends DefaultApplication implements ButtonListener {
	/**
	 * Button views indexed by event id: 0 to 63 are board squares, 64 is pass/restart and 65 is
	 * quit, so an id from a press indexes this array and checkerSquare directly.
	 */
	private LabelView colors[];
	private String values[];

	private BoardSquares[] checkerSquare = new BoardSquares[64];
	private boolean pieceSelected = false;
	/**
	 * selectedPiece is -1 while nothing is selected, and unselectPiece relies on that to do
	 * nothing. currentSquare holds the id of the latest press.
	 */
	private int selectedPiece = -1, destinationSquare, currentSquare;
	private BitmapView piece[];
	/**
	 * These are copied from the selected piece when it is picked, and currentPieceType becomes 'k'
	 * on promotion. checkJumps, checkAdj and unselectPiece read these fields instead of the board.
	 */
	private char currentPieceColor, currentPieceType;
	private int currentPiecePosition;
	private char turn = 'r'; //start: turn belongs to red
	/**
	 * doubleJump holds while the same piece is continuing a capture sequence; hasJumped marks the
	 * pending move as a capture whose victim is jumpedPiece.
	 */
	private boolean doubleJump = false, hasJumped = false;
	/**
	 * jumpedPiece is written by checkJumps as a side effect and then cleared from the board by
	 * handleEvent.
	 */
	private int rowNumber, columnNumber, difference, jumpedPiece; 
	private boolean gameIsOn = true; 
	private LabelView descriptionLabel, instructionLabel;
	private BitmapView theWinner;
	private Socket sock;
	/**
	 * Chooses the side: isMyTurn treats a server as black and a client as red.
	 */
	private boolean server;
	private RemoteEventReceiver receiver;
	private SystemLauncher systemLauncher;
	ScreenSurface surface = new ScreenSurface();
	

	/**
	 * Starts the receiver on the socket only when one is given, then builds the board model.
	 */
	public CheckersApp(boolean server, Socket sock) {
		super();
		this.server = server;
		this.sock = sock;
		if (sock != null) {
		    new RemoteEventReceiver(sock, this).start();
		}
		CheckersInit();
	}

	/**
	 * This is the server role with no socket. With sock null, handleEvent never filters local
	 * presses, so both colors are played from this device.
	 */
	public CheckersApp() {
	    this(true, null);
	}


/*
 * initializes the board
 */
	public void CheckersInit() {

		// All 64 squares must exist before BoardInit, which dereferences entries directly.
		for (int i = 0; i < 64; i++) {
			checkerSquare[i] = new BoardSquares();
		}

		BoardInit();

	}

	/**
	 * Each loop walks every other square and shifts by one at a row end, so the next row starts on
	 * the other column parity. For red, 0,2,4,6 is followed by i++ at 6, giving 9..15, then i-- at
	 * 15 gives 16..22: twelve pieces. The first loop blanks 25..31 and 32..38. A view sits at
	 * column*30, row*33 pixels, so square 20 is at (120, 66).
	 */
	public void BoardInit() {
		int i;
		for (i = 25; i < 39; i += 2) {
			checkerSquare[i].setBitmapView( i, getBitmap("back") ) ;
			checkerSquare[i].setBitmapViewOrigin(new Point((i % 8) * 30,
					(i / 8) * 33));
			if (i == 31)
				i--;
		}
		for (i = 0; i < 24; i += 2) {
			checkerSquare[i].setPlayingPieceInfo( i, 'r', 'l' );
			checkerSquare[i].setBitmapView( i, getBitmap("red") );
			checkerSquare[i].setBitmapViewOrigin(new Point((i % 8) * 30,
					(i / 8) * 33));
			if (i == 6)
				i++;
			if (i == 15)
				i--;
		}
		// Black mirrors red, giving 41..47, 48..54 and 57..63.
		for (i = 41; i < 64; i += 2) {
			checkerSquare[i].setPlayingPieceInfo( i, 'b', 'l' );
			checkerSquare[i].setBitmapView( i, getBitmap("blk") );
			checkerSquare[i].setBitmapViewOrigin(new Point((i % 8) * 30,
					(i / 8) * 33));
			if (i == 47)
				i--;
			if (i == 54)
				i++;
		}
	}
	
	/**
	 * Builds the visible board: a label button for every square with that square's bitmap view
	 * added after it, the pass and quit buttons below the grid, and two text labels.
	 */
	public void createView() {
		Color aTannishColor = new Color(230, 15, 15), brown = new Color(0, 0, 0);
		// light alternates per square and flips once more after each row's last square, so each
		// row starts on the other color and the board forms a checkerboard. The first color falls
		// on squares such as 0 and 9, where the pieces start.
		boolean light = true;
		super.createView();
		this.view.setOrigin(new Point(0, 0));
		this.view.setExtent(GraphicsSurface.getDefaultExtent());
		colors = new LabelView[66];
		values = new String[64];
		for (int i = 0; i < 64; i++) {
			colors[i] = new LabelView(i);
			colors[i].setOrigin(new Point((i % 8) * 30, (i / 8)
					* 33));
			((DefaultView) colors[i]).setExtent(new Point(30, 33));
			Color c;
			if (light) {
				c = aTannishColor;
				light = false;
			} else {
				c = brown;
				light = true;
			}
			colors[i].setBackgroundColor(c);
			// Each square gets its own controller with this app as listener, so presses arrive in
			// handleEvent(ButtonEvent) carrying the square's id.
			ButtonController bc = new ButtonController(this);
			bc.disableHighlight();
			colors[i].setController(bc);
			this.view.add(colors[i]);

			this.view.add(checkerSquare[i].getBitmapView());

			if (checkerSquare[i].hasPlayingPiece())
				values[i] = new StringBuffer("At position: ").append(i).append(
						" ").append("the piece is colored: ").append(
						checkerSquare[i].getPlayingPiece().getColor()).append(
						" and is of type: ").append(
						checkerSquare[i].getPlayingPiece().getPieceType())
						.toString();
			else
				values[i] = new StringBuffer("at position: ").append(i).append(
						" there is no playing piece").toString();
			if (i % 8 == 7) {
				if (light)
					light = false;
				else
					light = true;
			}
		}
		// Id 64 doubles as the restart button once the game ends; handleEvent swaps its label.
		colors[64] = new LabelView(64, "  PASS ");
		colors[64].setOrigin(new Point(140, 289));
		((DefaultView) colors[64]).setExtent(new Point(45, 20));
		colors[64].setBackgroundColor(new Color(0, 159, 255));
		ButtonController bc = new ButtonController(this);
		colors[64].setController(bc);
		bc.disableHighlight();
		this.view.add(colors[64]);
		colors[65] = new LabelView(65, "  QUIT ");
		colors[65].setOrigin(new Point(190, 289));
		((DefaultView) colors[65]).setExtent(new Point(45, 20));
		colors[65].setBackgroundColor(new Color(255, 31, 0));
		bc = new ButtonController(this);
		colors[65].setController(bc);
		this.view.add(colors[65]);
		// Their id 1000 lies outside the 0..65 range that handleEvent accepts.
		descriptionLabel = new LabelView(1000);
		instructionLabel = new LabelView(1000);
		instructionLabel.setOrigin(new Point(3, 265));
		((DefaultView) instructionLabel).setExtent(new Point(225, 19));
		instructionLabel.setLabel("Welcome! ");
		this.view.add(descriptionLabel);
		this.view.add(instructionLabel);
	}

	/**
	 * Only PRESSED events reach the game logic, and they are treated as local input.
	 */
	public boolean handleEvent(ButtonEvent event) {
		if (event.getType() != ButtonEvent.PRESSED)
			return true;
		return handleEvent(event.getID(), true);
	}

	/**
	 * This is the single entry for every press, local or remote. Ids outside 0..65 are ignored,
	 * and a non-local id is ignored during this side's turn unless it is the restart press after
	 * the game ends.
	 */
	public boolean handleEvent(int id, boolean local) {
	  if (id < 0 || id > 65)
		  return true;
	  if (!local && isMyTurn() && !(GameIsOver() && id == 64))
		  return true;
	  currentSquare = id;

	  /* Filter out events until the turn comes */
	  if (sock != null && local) {
		  if (!isMyTurn() &&
		      !(GameIsOver() && currentSquare == 64)) {
			  if (!GameIsOver() && currentSquare != 65) {
				  instructionLabel.setLabel("Not your turn. Please wait for remote player");
				  return true;
			  }
		  }
		  else {
		      byte[] buff = new byte[1];
		      buff[0]= (byte)currentSquare;
		      try {
			  sock.getOutputStream().write(buff);
		      }
		      catch (IOException e) {
			  System.out.println("error writing to socket");
			  System.exit(0);
		      }
		  }
	      }

	  // Quit shuts the launcher down and exits with status 1, so the return is never reached.
	  if(currentSquare == 65) {
	      systemLauncher = new SystemLauncher(null);
	      systemLauncher.shutDown();
	      System.exit(1);
	      return true;
	  }
	  
	  //when The game is on, the different events are only for game play.
	  if (gameIsOn) {
		
		//if the player wants to pass.
		if (currentSquare == 64) {
			// The pass button shows red while the pass is evaluated and is set back to blue before
			// returning.
			colors[64].setBackgroundColor(new Color(255, 31, 0));
			// A pass is allowed only when checkForPass finds no movable piece of the side to move.
			if (checkForPass()) {
				switchPlayers();
				this.instructionLabel.setLabel("You passed your turn");
			} else 
				this.instructionLabel.setLabel("You cannot pass now");
		colors[64].setBackgroundColor(new Color(0, 159, 255));
		return true;
		}
			rowNumber = (currentSquare / 8);
			columnNumber = (currentSquare % 8);
			
			//if no piece is selected yet and one of the current side's pieces is clicked, select it
			if (!pieceSelected && checkerSquare[currentSquare].hasPlayingPiece() &&
					checkerSquare[currentSquare].getPlayingPieceColor() == turn) {
				descriptionLabel.setLabel("");
				currentPieceColor = checkerSquare[currentSquare]
						.getPlayingPieceColor();
				currentPieceType = checkerSquare[currentSquare]
						.getPlayingPieceType();
				//if the piece can't move, choose a different piece
				if (!pieceCanMove(currentSquare)) {
				    this.instructionLabel
					.setLabel("That piece cannot move, choose another");
				    unselectPiece();
				    return true;
				  }
				setInstructionLabel("Piece Selected: Click destination square");
				pieceSelected = true;
				selectedPiece = currentSquare;
			if (currentPieceType == 'l') {
			      if(currentPieceColor=='r')
				  checkerSquare[selectedPiece].setBitmap( getBitmap("redsel" ) );
			      else
				checkerSquare[selectedPiece].setBitmap( getBitmap("blksel" ));
			    }
			  else
			    {
				if(currentPieceColor=='r')
				    checkerSquare[selectedPiece].setBitmap( getBitmap("redksel") );
				else
				    checkerSquare[selectedPiece].setBitmap( getBitmap("blkksel" ));
			    }
			}
			//if the same piece is clicked on, the player can unselect it.
			else if (currentSquare == selectedPiece && pieceSelected
				&& checkerSquare[currentSquare].hasPlayingPiece()) {
				unselectPiece();
				if(doubleJump)
				{
				    switchPlayers();
				    setInstructionLabel("Piece unselected; Could've double-jumped.");
				}
				else
				    setInstructionLabel("Piece unselected.");
				doubleJump=false;
				return true;
			}
			//if a piece is selected, we need a destination space.
			else if (pieceSelected
					&& !checkerSquare[currentSquare].hasPlayingPiece()) {
				destinationSquare = currentSquare;
				difference = selectedPiece - destinationSquare;
				//destination space must be empty, otherwise try again
				if (checkerSquare[destinationSquare].hasPlayingPiece()) {
					setInstructionLabel("You must choose an empty square");
					return true;
					
				//otherwise, check jumps
				} else {
					// A difference of 14 or 18 is a jump: checkJumps receives the target offset
					// (destination minus source) and records the captured square. Any other
					// difference must be a single diagonal step, which is refused while a capture
					// sequence is in progress.
					if (Math.abs(difference) == 14 ||
							Math.abs(difference) == 18) {						if (Math.abs(difference) > 9) {
									if (checkJumps(selectedPiece, difference * -1))
										hasJumped = true;
									else {
										setInstructionLabel("Not a legal jump!");
										return true;
									}
								}
					} else if(doubleJump) {
						setInstructionLabel("You can only jump after a jump.");
						return true;
					} else if(!checkAdj()) {
						setInstructionLabel("Not a legal move");
						return true;
					}
					rowNumber = destinationSquare / 8;
					columnNumber = destinationSquare % 8;
					
					// Reaching squares 0..6 or 57..63 makes the piece a king. The piece is written
					// at the destination before the source is cleared.
					if(destinationSquare > 56 || destinationSquare < 7)
						currentPieceType = 'k';
					checkerSquare[destinationSquare].setPlayingPieceInfo( destinationSquare, currentPieceColor, currentPieceType );
					
				  if( currentPieceType == 'l')
				  {
				      if (currentPieceColor == 'r')
					  checkerSquare[destinationSquare].setBitmap( getBitmap("red") );
				      else
					  checkerSquare[destinationSquare].setBitmap( getBitmap("blk") );
				  }
			  	else
			  	{
				    if (currentPieceColor == 'r')
					checkerSquare[destinationSquare].setBitmap( getBitmap("redking") );
				    else
					checkerSquare[destinationSquare].setBitmap( getBitmap("blkking") );
				}
					checkerSquare[selectedPiece].setBitmap( getBitmap("back") );
					checkerSquare[selectedPiece]
							.removePlayingPiece();

					// The captured piece is removed. If the landing square offers another capture,
					// the turn stays with the same player, and the piece stays selected and
					// highlighted with selectedPiece following it to the landing square.
					if (hasJumped) {
						checkerSquare[jumpedPiece].setBitmap( getBitmap("back") );
						checkerSquare[jumpedPiece].removePlayingPiece();
						//if can jump again, keep piece selected
						if( hasJumped && pieceCanMove(currentSquare) && checkDoubleJumps() && destinationSquare != 0) 
						{
						    if((turn =='b') && currentPieceType == 'l')
							checkerSquare[destinationSquare].setBitmap( getBitmap("blksel") );
						    else if( (turn == 'r') && currentPieceType == 'l')
							checkerSquare[destinationSquare].setBitmap( getBitmap("redsel") );
						    else  if((turn =='b') && currentPieceType == 'k')
							checkerSquare[destinationSquare].setBitmap( getBitmap("blkksel") );
						    else 
							checkerSquare[destinationSquare].setBitmap( getBitmap("redksel") );
						    
						    doubleJump = true;
						    selectedPiece = currentSquare;
						    hasJumped = false;
						    return true;
						} else
							doubleJump = false;
					}
					//piece no longer selected and end of turn
					pieceSelected = false;
					selectedPiece = -1;
					hasJumped = false;
					setInstructionLabel("Move made: next Player's turn.");
					switchPlayers();
				}
				//this else makes sure that only moves to an empty space will occur
			} else if (pieceSelected
					&& checkerSquare[currentSquare].hasPlayingPiece()) {
				this.instructionLabel
						.setLabel("Try Again: You must move to an empty square");
			} else if (!pieceSelected 
					&& checkerSquare[currentSquare].hasPlayingPiece() && 
					checkerSquare[currentSquare]
					.getPlayingPieceColor() != turn) {
				this.instructionLabel
						.setLabel("Wrong side: Please move opposing side");
			} else {
				this.instructionLabel
						.setLabel("Please choose a square with a piece on it");
			}
		// The turn has already switched here, so red to move means black took the last red piece
		// and black wins.
		if (GameIsOver()) {
			if (turn == 'r')  {
				theWinner = new BitmapView(64, getBitmap("blackWin")); 
				theWinner.setOrigin(new Point(120,100));
				theWinner.setExtent(this.getBitmap("blackWin") );
			} else { 
				theWinner = new BitmapView(64, getBitmap("redWin"));
				theWinner.setOrigin(new Point(120,100));
				theWinner.setExtent(this.getBitmap("redWin") );
			} 
				this.view.add(theWinner);
			gameIsOn = false;
			this.colors[64].setLabel(" RESTART ");
			
		}
	} else if (currentSquare == 64) { //if the game is over, reset it if the restart button is clicked
		this.view.remove(theWinner);
		for (int i = 0; i < 64; i++)
			checkerSquare[i].removePlayingPiece();
		int i;
		for (i = 25; i < 39; i += 2) {
			checkerSquare[i].setBitmap( getBitmap("back") );
			if (i == 31)
				i--;
		}
		for (i = 0; i < 24; i += 2) {
			checkerSquare[i].setPlayingPieceInfo( i, 'r', 'l' );
			checkerSquare[i].setBitmap( getBitmap("red" ));
			if (i == 6)
				i++;
			if (i == 15)
				i--;
		}
		for (i = 41; i < 64; i += 2) {
			checkerSquare[i].setPlayingPieceInfo( i, 'b', 'l' );
			checkerSquare[i].setBitmap( getBitmap("blk") );
			if (i == 47)
				i--;
			if (i == 54)
				i++;
		}
		this.colors[64].setLabel("  P A S S ");
		this.descriptionLabel.setLabel("New Game: Red Moves First.");
		this.instructionLabel.setLabel("Welcome (again)! ");
		turn = 'r';
		gameIsOn = true;
		return true;
	}
		return true;
}

/**
 * Bitmaps are fetched by name through the current screen application; the names used match those
 * CheckersBitmap lists.
 */
public Bitmap getBitmap(String bitmapName)
{
    return ((DefaultScreenApplication)ApplicationManager.getScreenApplication()).getBitmap(bitmapName);
}
//change the turn from red to black or vice versa
public void switchPlayers() {
	if (turn == 'r')
		turn = 'b';
	else
		turn = 'r';
}

/* 
 * this method checks whether the piece at the given square can move.  It returns false if there isn't a move
 * available from that square.
 */
public boolean pieceCanMove(int square) {
	int pieceColor = checkerSquare[square].getPlayingPieceColor();
	int pieceType = checkerSquare[square].getPlayingPieceType();
	if (pieceColor == 'r' || pieceType == 'k') {
		if (((square + 7) < 64 && ((square + 7) / 8) == (square / 8 + 1) && !checkerSquare[square + 7]
				.hasPlayingPiece())
				|| ((square + 9) < 64 && ((square + 9) / 8) == (square / 8 + 1) && !checkerSquare[square + 9]
						.hasPlayingPiece()))
			return true;
		else if (((square + 14) < 64 && ((square + 14) / 8) == (square / 8 + 2) && checkerSquare[square + 7]
				.hasPlayingPiece()) && !checkerSquare[square + 14].hasPlayingPiece() && checkerSquare[square+7].getPlayingPieceColor() != pieceColor || 
				((square + 18) < 64 && ((square + 18) / 8) == (square / 8 + 2) && 
						checkerSquare[square + 9].hasPlayingPiece() && !checkerSquare[square + 18].hasPlayingPiece() && checkerSquare[square+9].getPlayingPieceColor() != pieceColor))
			return true;
	}
	if (pieceColor == 'b' || pieceType == 'k') {
		if (((square - 7) >= 0 && ((square - 7) / 8) == (square / 8 - 1) && !checkerSquare[square - 7]
				.hasPlayingPiece()) || ((square - 9) >= 0 && ((square - 9) / 8) == (square / 8 - 1) &&
						!checkerSquare[square - 9].hasPlayingPiece()))
			return true;
		else if (((square - 14) >= 0 && ((square - 14) / 8) == (square / 8 - 2) &&	checkerSquare[square - 7].hasPlayingPiece()) 
				&& !checkerSquare[square - 14].hasPlayingPiece() && checkerSquare[square-7].getPlayingPieceColor() != pieceColor 
			|| (((square - 18) >= 0 && ((square - 18) / 8) == (square / 8 - 2) &&
					checkerSquare[square - 9].hasPlayingPiece() && !checkerSquare[square - 18]
					.hasPlayingPiece() && checkerSquare[square-9].getPlayingPieceColor() != pieceColor)))
			return true;
	}
	return false;
}

/**
 * Restores the unhighlighted bitmap from currentPieceColor and currentPieceType, so those must
 * still describe the selected piece. It does nothing when no piece is selected.
 */
public void unselectPiece() {
	if(selectedPiece == -1)
		return;
	if (currentPieceType == 'l') {
	      if(currentPieceColor=='r')
		  checkerSquare[selectedPiece].setBitmap( getBitmap("red") );
	      else
		  checkerSquare[selectedPiece].setBitmap( getBitmap("blk") );
	}
  	else
  	{
	    if(currentPieceColor=='r')
		checkerSquare[selectedPiece].setBitmap( getBitmap("redking") );
	    else
		checkerSquare[selectedPiece].setBitmap( getBitmap("blkking") );
	    }
	pieceSelected = false;
	selectedPiece = -1;
	hasJumped = false;
}

/**
 * Tries all four jump directions from destinationSquare; checkJumps still rejects backward ones
 * for non-kings, and any success overwrites jumpedPiece.
 */
public boolean checkDoubleJumps() {
	//check for double jumps
	if (checkJumps(destinationSquare, -14) || checkJumps(destinationSquare, -18)
			|| checkJumps(destinationSquare, 14) || checkJumps(destinationSquare, 18)) 
		return true;
	else 
		return false;
	}

/**
 * identity is the landing offset (±14 or ±18), and the jumped square lies at half that offset. The
 * row test subtracts sign*currentPiece/(currentPiece/2) from the landing row and compares it with
 * the source row. For squares such as 9 that term is 2, so the landing must be two rows away in
 * the jump's direction: 27/8 - 2 = 1 = 9/8.
 */
public boolean checkJumps(int currentPiece, int identity) {
	if (currentPiece + identity > 63 || currentPiece + identity < 0)
		return false;
	if ((currentPieceType != 'k' && identity < 0 && currentPieceColor == 'r') || (currentPieceType != 'k' && identity > 0 && currentPieceColor == 'b'))
		return false;
	// sign is +1 or -1; callers never pass 0.
	int sign = Math.abs(identity)/identity;
	if ((checkerSquare[(currentPiece + identity / 2)].hasPlayingPiece() && checkerSquare[(currentPiece + identity / 2)].getPlayingPieceColor() 
			!= currentPieceColor) && (!(checkerSquare[(currentPiece + identity)].hasPlayingPiece()) && currentPiece != 0) && (currentPiece/8 == (currentPiece
			+ identity)/8 - sign*(currentPiece/(currentPiece/2))))
		jumpedPiece = currentPiece + identity / 2;
	else if (currentPiece == 0 && (identity/8 == 2) && checkerSquare[identity/2].hasPlayingPiece()
			&& checkerSquare[identity/2].getPlayingPieceColor() != currentPieceColor && !checkerSquare[identity].hasPlayingPiece()) 
		jumpedPiece = identity/2;
	else //square 0 is handled separately above; from there only the +18 jump is possible.
		return false;
	return true;
}

/**
 * Validates a one-step move from selectedPiece to currentSquare. The row test stops moves that
 * wrap across an edge: 7 to 16 (+9) lands on row 2, not row 1.
 */
public boolean checkAdj() {
	//red pieces and kings move towards higher squares, black pieces and kings towards lower squares
	if ((currentPieceColor == 'r' || currentPieceType == 'k') && ((currentSquare == (selectedPiece + 7)) || 
			(currentSquare == (selectedPiece + 9)))) {
		if (currentSquare < 64 && (currentSquare / 8) == (selectedPiece / 8 + 1)
				&& !checkerSquare[currentSquare].hasPlayingPiece())
			return true;
	} else if ((currentPieceColor == 'b' || currentPieceType == 'k') && ((currentSquare == (selectedPiece - 7))
			|| currentSquare == (selectedPiece - 9))) {
		if (currentSquare < 64 && ((currentSquare / 8) == ((selectedPiece / 8) - 1))
				&& !checkerSquare[currentSquare].hasPlayingPiece())
			return true;
	}
	return false;
}

/**
 * The game ends when either color has no pieces left; a side that has pieces but no moves can only
 * pass.
 */
public boolean GameIsOver() {
	boolean no_reds = true, no_blks = true;
	for (int i = 0; i < 64; i++) {
		if (checkerSquare[i].hasPlayingPiece()
				&& checkerSquare[i].getPlayingPieceColor() == 'r') {
			no_reds = false;
			break;
		}
	}
	for (int i = 0; i < 64; i++) {
		if (checkerSquare[i].hasPlayingPiece()
				&& checkerSquare[i].getPlayingPieceColor() == 'b') {
			no_blks = false;
			break;
		}

	}
	return (no_reds || no_blks);
}

/**
 * Returns false as soon as any piece of the side to move can move.
 */
public boolean checkForPass() {
	for (int i = 0; i < 64; i++)
		if (checkerSquare[i].hasPlayingPiece() && checkerSquare[i].getPlayingPieceColor() == turn && pieceCanMove(i))
			return false;
	return true;
}

public void setInstructionLabel(String s) {
    instructionLabel.setLabel(s);
}

/**
 * A server plays black and a client red. handleEvent uses this to filter local presses and to drop
 * remote ids during this side's turn.
 */
public boolean isMyTurn () {
    if ((server && turn=='b') ||
	(!server && turn=='r'))
	return true;
    return false;
}

}
