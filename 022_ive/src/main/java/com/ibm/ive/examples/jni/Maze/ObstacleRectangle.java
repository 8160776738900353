/*
 * Draws one solid block in fg 7 on bg 4, or blanks it with spaces, covering rows 9 to 16 and
 * columns 37 to 43.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

class ObstacleRectangle extends Obstacle implements VioConstants, SamplesConstants
{
    public ObstacleRectangle()
    {
    }

    public void setVisible(boolean visible)
    {
	int fg;
	int bg;
	int ch;
	int row = 9;
	int col = 37;
	int depth = 8;
	int width = 7;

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

	vio.display(row,col,depth,width,fg,bg,ch);
    }
}
