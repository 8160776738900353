/*
 * Lets a model have a draw2d location that can be set and read, with an extra getLocation form
 * taking a compilation unit.
 */
package com.ibm.ive.midp.gui.model;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.ICompilationUnit;

public interface IPositionable {
    public void setLocation(Point p);
    public Point getLocation();
    public void getLocation(ICompilationUnit unit);
}
