/*
 * Draws or blanks four L-shaped corner marks framing rows 8 to 17 and columns 29 to 51; each is a
 * four-cell bar with a two-cell stub one row inward.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class Obstacle4Corners extends Obstacle implements VioConstants, SamplesConstants
{
    public Obstacle4Corners()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int depth = 1;
	int width = 4;
	int row_top = 8;
	int row_bottom = 17;
	int leftcol = 29;
	int rightcol = 51;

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

	// The right pieces start at rightcol-width+1 = 48 and rightcol-width/2+1 = 50, so both end on
	// column 51; the bottom bars sit on row 17 and their stubs on row 16.
	vio.display(row_top,rightcol-width+1,depth,width,fg,bg,ch);
	vio.display(row_top+depth,rightcol-width/2+1,depth,width/2,fg,bg,ch);

	vio.display(row_bottom-depth+1,leftcol,depth,width,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,leftcol,depth,width/2,fg,bg,ch);

	vio.display(row_bottom-depth+1,rightcol-width+1,depth,width,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,rightcol-width/2+1,depth,width/2,fg,bg,ch);
    }
}
