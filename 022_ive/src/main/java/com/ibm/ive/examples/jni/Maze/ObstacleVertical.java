/*
 * Draws or blanks two facing brackets: two-cell-wide columns over rows 9 to 16 at columns 29-30
 * and 50-51, each with inward stubs on its top and bottom rows.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class ObstacleVertical extends Obstacle implements VioConstants, SamplesConstants
{
    public ObstacleVertical()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int depth = 1;
	int width = 4;
	int row_top = 9;
	int row_bottom = 16;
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

	vio.display(row_top,leftcol,(row_bottom-row_top+1),width/2,fg,bg,ch);
	// The left stubs start at leftcol+width/2 = 31, and the right stubs start at rightcol-width+1
	// = 48, so they fill columns 31-32 and 48-49.
	vio.display(row_top,leftcol+width/2,depth,width/2,fg,bg,ch);
	vio.display(row_bottom-depth+1,leftcol+width/2,depth,width/2,fg,bg,ch);

	vio.display(row_top,rightcol-width/2+1,(row_bottom-row_top+1),width/2,fg,bg,ch);
	vio.display(row_top,rightcol-width+1,depth,width/2,fg,bg,ch);
	vio.display(row_bottom-depth+1,rightcol-width+1,depth,width/2,fg,bg,ch);
    }
}
