/*
 * Draws or blanks two bars on rows 7 and 18 across columns 28 to 52, each with two-cell stubs at
 * both ends reaching toward the other bar.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class ObstacleHorizontal extends Obstacle implements VioConstants, SamplesConstants
{
    public ObstacleHorizontal()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int depth = 1;
	int width = 4;
	int row_top = 7;
	int row_bottom = 18;
	int leftcol = 28;
	int rightcol = 52;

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

	// rightcol-leftcol+1 gives 25 cells, so each bar covers both end columns; the stubs sit on
	// rows 8 and 17, columns 28-29 and 51-52.
	vio.display(row_top,leftcol,depth,rightcol-leftcol+1,fg,bg,ch);
	vio.display(row_top+depth,leftcol,depth,width/2,fg,bg,ch);
	vio.display(row_top+depth,rightcol-width/2+1,depth,width/2,fg,bg,ch);

	vio.display(row_bottom-depth+1,leftcol,depth,rightcol-leftcol+1,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,leftcol,depth,width/2,fg,bg,ch);
	vio.display(row_bottom-depth*2+1,rightcol-width/2+1,depth,width/2,fg,bg,ch);
    }
}
