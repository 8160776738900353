/*
 * Shared tuning values: the sleep delay's start, bounds and step, obstacle lifetime and the
 * central obstacle column band.
 */
package com.ibm.ive.examples.jni.Maze;

interface SamplesConstants
{
    final int SLEEP = 50;
    final int SLEEP_MINIMUM = 10;
    final int SLEEP_MAXIMUM = 90;
    final int SLEEP_INCREMENT = 10;
    final int MAX_OBSTACLES = 20;
    final int OBSTACLE_DURATION = 6;
    final int OBSTACLE_AREA_LEFT = 25;
    final int OBSTACLE_AREA_RIGHT = 55;
}
