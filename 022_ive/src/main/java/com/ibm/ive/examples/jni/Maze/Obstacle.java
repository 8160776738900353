/*
 * Base for the drawn obstacles: create and destroy both call setVisible, which repaints the same
 * cells shown or blank.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioTerminal;

abstract class Obstacle implements SamplesConstants
{
    public VioTerminal vio = new VioTerminal();

    public Obstacle()
    {
    }

    public void create()
    {
	setVisible(true);
    }

    public void destroy()
    {
	setVisible(false);
    }

    public abstract void setVisible(boolean visible);
}
