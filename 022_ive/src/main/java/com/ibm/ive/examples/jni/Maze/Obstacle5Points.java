/*
 * Draws or blanks four L-shaped corners at rows 7 and 18 across columns 26 to 54, each a four-cell
 * bar with a two-cell stub one row inward, plus a short bar at the centre.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class Obstacle5Points extends Obstacle implements VioConstants, SamplesConstants
{
    public Obstacle5Points()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int centerrow;
	int centercol;

	int depth = 1;
	int width = 4;
	int row_top = 7;
	int row_bottom = 18;
	int leftcol = 26;
	int rightcol = 54;

	// The centre is row 7 + 12/2 = 13 and column 26 + 29/2 = 40, so the last call fills columns 39
	// to 41 of row 13.
	centerrow = row_top + ((row_bottom - row_top + 1) / 2);
	centercol = leftcol + ((rightcol - leftcol + 1) / 2);

	if (visible)
	{
	    fg = 7;
	    bg = 4;
	    ch = 197;
	}
	else
	{
	    fg = 0;
	    bg = 0;
	    ch = ' ';
	}

	vio.display(row_top,leftcol,depth,width,fg,bg,ch);
	vio.display(row_top+depth,leftcol,depth,width/2,fg,bg,ch);

	vio.display(row_top,rightcol-width+1,depth,width,fg,bg,ch);
	vio.display(row_top+depth,rightcol-width/2+1,depth,width/2,fg,bg,ch);

	vio.display(row_bottom-depth+1,leftcol,depth,width,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,leftcol,depth,width/2,fg,bg,ch);

	vio.display(row_bottom-depth+1,rightcol-width+1,depth,width,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,rightcol-width/2+1,depth,width/2,fg,bg,ch);

	vio.display(centerrow,centercol-1,1,3,fg,bg,ch);
    }
}
