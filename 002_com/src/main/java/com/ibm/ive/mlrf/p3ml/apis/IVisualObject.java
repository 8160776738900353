package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IDisabling;
import com.ibm.ive.mlrf.apis.IPosition;
import com.ibm.ive.mlrf.apis.IVisibility;

/**
 * This is the mother of all visual P3ML elements, i.e any element
 * that has a position in the final GUI (Graphical User Interface).
 * This interface defines:
 * <ul>
 * <li> the position of the object within its parent container thru the inherited <code>IPosition</code> object
 * (i.e <code>ID</code> and <code>X, Y</code> coordinates),
 * <li> the dimension of the object (thru the inherited <code>IDimension</code>: width and height).
 * <li> the visibility thru the inherited <code>IVisibility</code> (i.e. it is currently displayed or not).
 * </ul>
 * According to the <code>positionMode</code> defined statically in
 * the PDOM, those attributes are either statically set by
 * the user or dynamically computed by the <i>layout</i> engine.
 * 
 * 
 * @see com.ibm.ive.mlrf.apis.IDimension
 * @see com.ibm.ive.mlrf.apis.IPosition
 * @see com.ibm.ive.mlrf.apis.IVisibility
 */
public interface IVisualObject extends IPosition, IDimension, IDisabling, IVisibility {
}
