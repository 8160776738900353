/*
 * Draws or blanks three two-cell-wide vertical lines: rows 10 to 15 at columns 26-27 and 53-54,
 * and a taller one between them.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class ObstacleVerticalLines extends Obstacle implements VioConstants, SamplesConstants
{
    public ObstacleVerticalLines()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int centerrow;
	int centercol;

	int width = 4;
	int row_top = 10;
	int row_bottom = 15;
	int leftcol = 26;
	int rightcol = 54;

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

	vio.display(row_top,leftcol,(row_bottom-row_top+1),width/2,fg,bg,ch);
	vio.display(row_top,rightcol-width/2+1,(row_bottom-row_top+1),width/2,fg,bg,ch);
	// The middle line starts at column 40-2+1 = 39 and runs from row 7 to row 18, twelve rows,
	// three past each end of the side lines.
	vio.display(row_top-3,centercol-width/2+1,(row_bottom+3-(row_top-3)+1),width/2,fg,bg,ch);
    }
}
