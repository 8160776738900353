/*
 * Runs the falling-block game on a screen surface, drawing a board of 35-pixel cells that mirrors
 * a Blocks instance. init sizes the board from the display, paints a frame and registers a
 * DegasMouse, and playGame then calls draw in a loop until shutDown clears running. Each draw
 * moves the piece to the pointer's column, rotates on a click flagged by DegasMouse or drops on
 * button bit 2, applies gravity by elapsed time and repaints only the cells that changed.
 */
package com.ibm.ive.egfx.games;

import com.ibm.ive.degas.input.Keyboard;
import com.ibm.ive.degas.input.Pointer;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.BitmapSurface;
import com.ibm.ive.egfx.Display;
import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

public class DegasBlocks extends GraphicsGame {
	
	ScreenSurface ss;
	Point ssExtent;
	boolean running = true;
	Bitmap white;
	Bitmap black;
	Bitmap []grays;
	int cnt = 0;
	Rectangle[][] grid;
	int [][]flag;
	long prevTime = System.currentTimeMillis();
	long initialSpeed;
	long speed = 250;
	Blocks blocks;
	DegasMouse mouse;
	boolean click1 = false;
	boolean click2 = false;
	int score = 0;
	int gotlines = 0;
		
	public void draw(ScreenSurface ss) {
		
	    int x, y, but;
	    long time;
	    	    
	    Pointer ptr = Pointer.getSingleton();
      	x = ptr.getX();
      	y = ptr.getY();
      	but = ptr.getButtons();
	    	        
	    ss.getAttributes().rule = 3;
		ss.getAttributes().lineWidth = 5;
		// Column under the pointer: x=110 gives 105/35 = 3.
		blocks.movex((x - 5) / 35);
		// A click rotates the piece and takes precedence over dropping.
		if (click1) {
			blocks.rot();
			click2 = false;
			click1 = false;
		}
		else if ((but & 2) != 0) {
			blocks.drop();
			click2 = false;
		}
	    	    
		time = System.currentTimeMillis();
		// Catches up on every missed tick, so a slow frame still applies the right number of
		// steps.
		while (time - prevTime >= speed) {
			int i;
			
			switch (i = blocks.tick()) {
				case -1:
					System.out.println("Your score: " + score);
					score = 0;
					gotlines = 0;
					blocks.reset();
					speed = 250;
					break;		
				case 0:
					break;
				default:
					// Each tick that clears lines shortens the interval by 5%, for example 250 to
					// 237 ms, but never below 1.
					speed = Math.max(1, (long)(speed * .95));
					gotlines += i;
					// Later clears score more: clearing 2 lines when gotlines becomes 2 adds 2*2*5
					// = 20.
					score += i * gotlines * 5;
			}
			// Advances by the new interval instead of resetting to the current time, which keeps
			// the schedule steady.
			prevTime = prevTime + speed;
		}
		
	    // The shade comes from the piece number and picks one of the five gray bitmaps.
	    cnt = blocks.curcol() % grays.length;
      	for (x = 0; x < grid[0].length; x++)
      		for (y = 0; y < grid.length; y++) {
      			if (blocks.piecehere(x, y)) {
      				// flag holds -1 for a blank cell and otherwise the shade drawn; a cell is
      				// painted only when it turns filled, so it keeps the shade of the piece that
      				// first filled it.
      				if (flag[y][x] == -1) {
      					ss.fill(grid[y][x], grays[cnt]);
      					((GraphicsSurface)ss).draw(grid[y][x], black);
      					flag[y][x] = cnt;
      				}
      			} else if (flag[y][x] != -1) {
      					/* was drawn but is now empty */
      				flag[y][x] = -1;
					ss.fill(grid[y][x], white);
      			}
      		}
	}

	public void init() {
		EGMasksBundle masks = (EGMasksBundle)(Object)GraphicsSurface.getMasks();
		white = masks.getBitmap("white");
		black = masks.getBitmap("black");
		grays = new Bitmap[] {
			black,
			masks.getBitmap("dark gray"),
			masks.getBitmap("gray"),
			masks.getBitmap("light gray"),
			masks.getBitmap("very light gray")
		};
		
		Point size = Display.getDefaultDisplay().getBuffer().getExtent();
		
		int cx, cy;
		// A 480 by 400 buffer gives cx = 475/35 = 13 columns and cy = 395/35 = 11 rows.
		cx = (size.getX() - 5) / 35;
		cy = (size.getY() - 5) / 35;
		
		
		ss = new ScreenSurface();
		ssExtent = ss.getExtent();
		
		// Black, then white inset by one pixel, leaves a one-pixel frame.
		ss.fill(new Rectangle(0, 0, ssExtent.x, ssExtent.y), black);
		ss.fill(new Rectangle(1, 1, ssExtent.x - 2, ssExtent.y - 2), white);
	
		flag = new int[cy][cx];
		for (int i = 0; i < cy; i++) 
			for (int j = 0; j < cx; j++) {
				// Every cell starts blank, so the first draw paints only occupied cells.
				flag[i][j] = -1;
			}

		grid = new Rectangle[cy][cx];
		for (int i = 0; i < cy; i++) 
			for (int j = 0; j < cx; j++) {
				grid[i][j] = new Rectangle(5 + j * 35, 5 + i * 35, 30, 30);
			}
		blocks = new Blocks(cx, cy);
		blocks.reset();
		DegasMouse mouse = new DegasMouse(this);
		// The controller receives pointer presses, which set click1, and keyboard events.
		Pointer.getSingleton().setNextDownController(mouse);
		Keyboard.getSingleton().setEventHandler(mouse);
	}
	
	public static void main(String[] args) {
		DegasBlocks degasBlocks = new DegasBlocks();
		degasBlocks.initializeSystem();
		degasBlocks.playGame();
	}
	

	public void setclick1() {
		click1 = true;
	}
	
	public void shutDown() {
		running = false;
		super.shutDown();
	}
	public void playGame() {
		// Runs on the calling thread until shutDown sets running to false.
		while (running == true) {
			draw(ss);
		}
	}
}
