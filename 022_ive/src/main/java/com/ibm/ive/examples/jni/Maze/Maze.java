/*
 * Entry point: creates a MazeRunner and hands the command-line arguments to its go loop.
 */
package com.ibm.ive.examples.jni.Maze;

import com.ibm.ive.examples.jni.vio.VioConstants;

public class Maze implements VioConstants, SamplesConstants
{
    public static void main(String[] args)
    {
        MazeRunner maze = new MazeRunner();

        maze.go(args);
    }
}
