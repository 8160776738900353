package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IRenderingArea;

/**
 * This interface represents the <FRAME> tag.
 * Example:
 * <pre><code>
 * &lt;APPLICATION>
 *     
 *     &ltCARD&gt
 *    
 *         &lt;FRAME ID="frame_id" SRC="http://file://theURL" FRAMETYPE="2" FRAMEBORDER ="1" LOCKED="1" X="0" Y="0" WIDTH="320" HEIGHT="250">	
 *         &lt;/FRAME&gt
 *       
 *     &lt;/CARD>
 *       
 * &lt;/APPLICATION>
 * </code></pre>
 * 
 * 
 *@see com.ibm.ive.mlrf.apis.IRendering
 *@see com.ibm.ive.mlrf.apis.IRenderingArea
 *@see com.ibm.ive.mlrf.apis.IFrameMode 
 */

public  interface IFrameElement extends  IVisualObject, IBorder, IRenderingArea{
 


}
