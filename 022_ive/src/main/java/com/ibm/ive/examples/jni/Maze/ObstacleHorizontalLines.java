/*
 * Draws or blanks three horizontal lines: rows 6 and 19 across columns 26 to 54, and a shorter
 * middle line.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class ObstacleHorizontalLines extends Obstacle implements VioConstants, SamplesConstants
{
    public ObstacleHorizontalLines()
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
	int row_top = 6;
	int row_bottom = 19;
	int leftcol = 26;
	int rightcol = 54;

	// The middle row is 6 + 14/2 = 13; that line is inset two columns on each side, covering
	// columns 28 to 52, 25 cells.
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

	vio.display(row_top,leftcol,depth,rightcol-leftcol+1,fg,bg,ch);

	vio.display(row_bottom-depth+1,leftcol,depth,rightcol-leftcol+1,fg,bg,ch);

	vio.display(centerrow,leftcol+2,depth,(rightcol-2-(leftcol+2)+1),fg,bg,ch);
    }
}
