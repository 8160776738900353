/*
 * Bounces a depth-by-width block around a bordered text screen drawn through VioTerminal, turning
 * it at the walls and at obstacle cells. go parses flags and draws the frame, help line and speed.
 * It then loops forever: it advances row and col, and moveObject redraws the block from the saved
 * spot, picks new directions and sometimes toggles an obstacle, then the loop sleeps. setObstacle
 * takes obstacles in turn from a fixed array. Keys read after each step change the sleep, pause
 * the loop or exit.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.util.SimpleRandom;
import com.ibm.ive.examples.jni.vio.VioConstants;
import com.ibm.ive.examples.jni.vio.VioTerminal;

import java.io.FileOutputStream;

public class MazeRunner implements VioConstants, SamplesConstants
{
    public VioTerminal vio;
    FileOutputStream fout = null;

    private int sleep=SLEEP;

    private int top=0;
    private int bottom=0;
    private int left=0;
    private int right=0;
    /**
     * Where the block was drawn on the previous step; vio.move starts from here, so these are
     * reset after every move.
     */
    private int saverow=0;
    private int savecol=0;

    private int row=0;
    private int col=0;
    private int depth=3;
    private int width=5;
    private int vdir=-1;
    private int hdir=1;
    byte [] image;

    private int speedCol = 0;

    private boolean moveCounterEnabled = false;
    private long moveCounter = 0;

    private boolean obstacleExists = false;
    private int obstacle_duration = 0;
    private int obstacleIndex = -1;
    private Obstacle [] obstacles = new Obstacle[]
    {
	new ObstacleVertical(),
	new Obstacle4Corners(),
	new ObstacleVerticalLines(),
	new ObstacleHorizontal(),
	new Obstacle5Points(),
	new ObstacleHorizontalLines(),
	new ObstacleRectangle()
    };

    public MazeRunner()
    {
	// Overrides the field initial values: walls at rows 2 and 24 and columns 2 and 79, and a 3 by
	// 5 block.
	initialize();
    }

    private void checkForUserInput()
    {
	int k = vio.kb_keynw();

	// 0x5800 pauses: polling repeats every pause(20) until 0x5800 comes again, and that second
	// code matches no case, so stepping resumes.
	if (k == 0x5800)
	{
	    while ((k = vio.kb_keynw()) != 0x5800)
	    {
		vio.pause(20);
	    }
	}

	switch(k)
	{
	    case 0x0100:
		shutdown("Program Stopped at User Request");
		break;
	    case 0x4800:
	    case 0x4900:
	    {
		if (sleep - SLEEP_INCREMENT >= SLEEP_MINIMUM)
		{
		    sleep -= SLEEP_INCREMENT;
		}

		/* display speed */
		String msg = new StringBuffer("").append((10-(sleep/SLEEP_INCREMENT))).append(" ").toString();
		int m = msg.length();
		// Speed shown is 10 - sleep/10: sleep 30 shows 7, and sleep 10 to 90 shows 9 down to 1.
		vio.display(top - 1, left + speedCol, 1, m, 10, 0, msg);
		break;
	    }
	    case 0x5000:
	    case 0x5100:
	    {
		if (sleep + SLEEP_INCREMENT <= SLEEP_MAXIMUM)
		{
		    sleep += SLEEP_INCREMENT;
		}

		/* display speed */
		String msg = new StringBuffer("").append((10-(sleep/SLEEP_INCREMENT))).append(" ").toString();
		int m = msg.length();
		vio.display(top - 1, left + speedCol, 1, m, 10, 0, msg);
		break;
	    }
	    default:
	    {
		break;
	    }
	}
    }

    private Obstacle currentObstacle()
    {
	return obstacles[obstacleIndex];
    }

    public void go(String [] args)
    {
	int i=0;
	int m=0;
	int n=0;
	int temp=0;
	boolean quiet = false;

	for (i = 0; i < args.length; i++)
	{
	    // A flag is any argument longer than one character that starts with - or /; q, mc and r
	    // match case-insensitively, and anything else is ignored.
	    if (args[i].length() > 1 && (args[i].substring(0,1).equals("-") || args[i].substring(0,1).equals("/")))
	    {
		String s = args[i].substring(1);

		if (s.equalsIgnoreCase("q"))
		{
		    quiet = true;
		}

		if (s.equalsIgnoreCase("mc"))
		{
		    moveCounterEnabled = true;
		}

		if (s.equalsIgnoreCase("r"))
		{
		    SimpleRandom.setSeedInitializer(System.currentTimeMillis());
		}
	    }
	}

	/* init vio environment */
	vio = new VioTerminal(quiet);

	/* clear screen */
	vio.display(1, 1, 25, 80, 0, 0, ' ');

	/* don't display the cursor */
	vio.hideCursor();

	/* display box */
	vio.drawBoxD(top-1, left-1, bottom+1, right-left+3, 15, 0, true);

	/* display help menu */
	String msg = " PgUp=FASTER PgDn=SLOWER Esc=QUIT ";
	m = msg.length();
	// Right-aligns the 34-character help text, starting at column 79-4-34 = 41; the three key
	// names are then redrawn with fg 9 at their indexOf offsets.
	temp = right-4-m;
	vio.display(top - 1, temp, 1, m, 7, 0, msg);
	m=4;
	n=msg.indexOf("PgUp");
	vio.display(top - 1, temp + n, 1, m, 9, 0, msg.substring(n,n+m));
	m=4;
	n=msg.indexOf("PgDn");
	vio.display(top - 1, temp + n, 1, m, 9, 0, msg.substring(n,n+m));
	m=3;
	n=msg.indexOf("Esc");
	vio.display(top - 1, temp + n, 1, m, 9, 0, msg.substring(n,n+m));

	/* display speed */
	msg = " Speed: ";
	m = msg.length();
	speedCol = 4 + m;
	vio.display(top - 1, left + 4, 1, m, 14, 0, msg);
	msg = new StringBuffer("").append(sleep/SLEEP_INCREMENT).append(" ").toString();
	m = msg.length();
	vio.display(top - 1, left + speedCol, 1, m, 10, 0, msg);

	vio.pause(1000);

	/* get initial location and direction of object */
	row = SimpleRandom.getRandomInt(top+6,bottom-6);
	// The block starts on the left edge; its row, set just above, lies between top+6 and bottom-6
	// (8 and 18 with initialize's walls), away from the top and bottom.
	col = left;
	vdir = SimpleRandom.getRandomInt(1,2);
	if (vdir == 2)
	{
	    vdir = -1;
	}
	hdir = 1;
	
	setObject();
	vio.beep(200,50);

	int tbcount = 0;

	/* wait */
	vio.pause(sleep);

	/* main loop */
	for(;;)
	{
            /* move it */
            row += vdir;            
            // Position advances before moveObject draws and turns the block, so the wall tests
            // below see the cell just reached.
            col += hdir;            

	    /* after too many top/bottom hits without reaching a side, shift the trajectory sideways */
	    if (row==top)
	    {
		tbcount++;
		// On the 13th such hit, if the block touches neither side, col takes an extra hdir step,
		// shifting the path one column, and the count restarts.
		if (tbcount > 12)
		{
			if (col+width-1 < right && col > left)
			{
				col+=hdir;
				tbcount=0;
			}
		}
	    }
	    if (row+depth-1==bottom)
	    {
		tbcount++;
		if (tbcount > 12)
		{
			if (col+width-1 < right && col > left)
			{
				 col+=hdir;
				 tbcount=0;
			}
		}
	    }
	    if (col+width-1==right)
	    {
		tbcount=0;
	    }
	    if (col==left)
	    {
		tbcount=0;
	    }

	    moveCounter++;

	    if (moveCounterEnabled)
	    {
		String s = new StringBuffer(" ").append(moveCounter).append(" ").toString();

		vio.display(25, 3, 1, s.length(), 14, 0, s);
	    }

            moveObject();

	    /* wait */
	    vio.pause(sleep);
	}
    }

    private void initialize()
    {
	top=2;
	bottom=24;
	left=2;
	right=79;
	vdir=1;
	hdir=1;
	row=top;
	col=left;
	depth=3;
	width=5;
    }

    private void moveObject()
    {
	int i=0;
	int j=0;
	int tbcount=0;
	int lrcount=0;

	/* move it from the saved position to the new one */
        vio.move(saverow, savecol, depth, width, row, col, 0, 0);

        // After the move from the saved cell, a wall sets the direction outright rather than
        // negating it, so a corner sets both axes; each wall beeps at its own pitch.
        if (row==top)
        {
            vdir=1;
            vio.beep(50,50);
        }
        if (row+depth-1==bottom)
        {
            vdir=-1;
            vio.beep(100,50);
        }
        if (col+width-1==right)
        {
            hdir=-1;
            vio.beep(150,50);
        }
        if (col==left)
        {
            hdir=1;
            vio.beep(200,50);
        }

	/* get sides */
	byte [] btb;
	byte [] blr;

	// Reads the cells the block enters next: btb is one row of width cells past the leading edge,
	// shifted one column along hdir, and blr is one column of depth cells beside it, shifted one
	// row along vdir. At row 10, col 20, moving down-right, btb is row 13, cols 21..25, and blr is
	// rows 11..13, col 25.
	if (vdir==1)
	{
	    if (hdir==1)
	    {
		btb = vio.readArea(row+depth,col+1,1,width);
		blr = vio.readArea(row+1,col+width,depth,1);
	    }
	    else
	    {
		btb = vio.readArea(row+depth,col-1,1,width);
		blr = vio.readArea(row+1,col-1,depth,1);
	    }
	}
	else
	{
	    if (hdir==1)
	    {
		btb = vio.readArea(row-1,col+1,1,width);
		blr = vio.readArea(row-1,col+width,depth,1);
	    }
	    else
	    {
		btb = vio.readArea(row-1,col-1,1,width);
		blr = vio.readArea(row-1,col-1,depth,1);
	    }
	}

	// Obstacles are toggled only while the block lies wholly outside columns 25 to 55; every
	// obstacle shape stays within columns 26 to 54, so it never lands on the block.
	if ((col + width - 1 < OBSTACLE_AREA_LEFT) || (col > OBSTACLE_AREA_RIGHT))
	{
	    // Between 3 and 8 random columns are tried, and the block's inner edge must equal one of
	    // them; break allows at most one setObstacle call per step.
	    j = SimpleRandom.getRandomInt(3,8);
	    for (i = 0; i < j; i++)
	    {
		if (((col + width - 1 < OBSTACLE_AREA_LEFT) && ((col + width - 1) == SimpleRandom.getRandomInt(left + width, OBSTACLE_AREA_LEFT - 1))) ||
		    ((col > OBSTACLE_AREA_RIGHT) && (col == SimpleRandom.getRandomInt(OBSTACLE_AREA_RIGHT + 1, right))))
		{
		    setObstacle();
		    break;
		}
	    }
	}
	
	lrcount=0;
	tbcount=0;
	// Only even indices are compared; -59 is 197 as a signed byte, the character every obstacle
	// draws with.
	for (i=0;i<width*2;i+=2)
	{
	    if (btb[i]==-59)
	    {
		tbcount++;
	    }
	}
	for (i=0;i<depth*2;i+=2)
	{
	    if (blr[i]==-59)
	    {
		lrcount++;
	    }
	}

        // More than one obstacle cell on both probes reverses both axes; otherwise the larger
        // count flips its axis (tbcount 2, lrcount 0 flips vdir), and a tie above zero, such as 1
        // and 1, flips one axis at random.
        if (tbcount>1 && lrcount>1)
        {
            vdir=-vdir;
            hdir=-hdir;
            vio.beep(275,50);
        }
        else 
	if (tbcount>lrcount)
	{
	    vdir=-vdir;
	    vio.beep(250,50);
	}
	else 
	if (lrcount>tbcount)
	{
	    hdir=-hdir;
	    vio.beep(300,50);
	}
	else 
	if (tbcount>0)
	{
	    if (SimpleRandom.getRandomInt(1,2)==1)
	    {
		hdir=-hdir;
	    }
	    else
	    {
		vdir=-vdir;
	    }
            vio.beep(350,50);
	}

	/* remember position */
	saverow = row;
	savecol = col;

	checkForUserInput();
    }

    private Obstacle nextObstacle()
    {
	obstacleIndex++;
	if (obstacleIndex == obstacles.length)
	{
	    obstacleIndex = 0;
	}
	return obstacles[obstacleIndex];
    }

    private void setObject()
    {
	vio.display(row, col, depth, width, 9, 9, 111);
	saverow = row;
	savecol = col;
	if (vio.kb_keynw() == 0x0100)
	{
	    shutdown("Program Stopped at User Request");
	}
    }

    private void setObstacle()
    {
	// An obstacle appears on a call made while none is shown; each later call adds one to
	// obstacle_duration, the sixth erases it, and the call after that shows the next one.
	if (obstacleExists)
	{
	    obstacle_duration++;
	    if (obstacle_duration == OBSTACLE_DURATION)
	    {
		Obstacle current = currentObstacle();
		current.destroy();
		obstacleExists = false;
	    }
	}
	else
	{
	    obstacle_duration = 0;
	    Obstacle next = nextObstacle();
	    next.create();
	    obstacleExists = true;
	}
    }

    private void shutdown(String msg)
    {
	vio.showCursor();
	vio.clearScreen();
	vio.setCursorPosition(24,1);
	if (msg != null)
	{
	    System.out.println(new StringBuffer("\n").append(msg).append("\n").toString());
	}
	System.out.flush();

	System.exit(0);
    }
}
