package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IDimension;
import com.ibm.ive.mlrf.apis.IMasked;

/**
 * This interface represents the &lt;LISTITEM> tag. One can add
 * to {@link IListElement} so that they can be displayed inside 
 * a &lt;LIST> tag.
 * Here is an example:
 * <pre>
 * <code>
 * &lt;!-- The definition of the LIST in the XML file: --> 
 * &lt;LIST   SELECTIONMODE="2" SCROLLING="1"
 *                 X="0" Y="0" WIDTH="320" HEIGHT="230">
 *     &lt;LISTITEM BITMAP="123" LABEL="456" WIDTH="320" HEIGHT="20"/&gt
 *     &lt;LISTITEM BITMAP="456"  LABEL="789" WIDTH="320" HEIGHT="20" /&gt
 *     ...
 *     &lt;LISTITEM BITMAP="456"  LABEL="999" WIDTH="320" HEIGHT="20" /&gt
 * &lt;/LIST>
 * </code>
 * </pre>
 *<p>
 * Notice that a <code>LISTITEM</code> is a <code>LABEL</code>
 * This means you have to define and display it by yourself, 
 * for example by refering to the LISTITEM in the XML tree, and
 * put it in a container:
 *<pre><code>
 * IContainer c;
 * c.addElement(listItemObject);
 * </code></pre>
 * </p>
 * 
 * <p>
 * Note: one cannot directly add an <code>IListItemElement</code> 
 * to the PDOM through any of its setXXX or addXXX method, this
 * operation will be just ignored (Exception is thrown, PDOM
 * remains stable).
 * </p>
 * 
 */
public interface IListItem extends IDimension, IBooleanState, IMasked, IThreeStatesFgColor, IThreeStatesBgColor, IThreeStatesLabel, IThreeStatesBitmap {

}
