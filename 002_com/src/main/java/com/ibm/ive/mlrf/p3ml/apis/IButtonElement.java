package com.ibm.ive.mlrf.p3ml.apis;

import com.ibm.ive.mlrf.apis.IBooleanState;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.ISwitchType;

/**
 * This interface represents the <BUTTON> tag.
 * An IButtonElement can be either a bi-state button (i.e. on and off) or
 * a check button.
 * <p>
 * Example of a bi-state button:
 * <pre><code>
 * &lt;BUTTON 
 *     LABEL="ON" STATE="1"  
 *     ID="myBiStateButton" 
 *     SWITCHTYPE="2" 
 *     X="0" Y="0" WIDTH="320" HEIGHT="20" 
 *     LISTENER="foo">
 * &lt;/BUTTON>
 * </code></pre>
 * Example of a check button:
 * <pre><code>
 * &lt;BUTTON 
 *     SELECTEDBITMAP="var_checked" 
 *     UNSELECTEDBITMAP="var_unchecked"
 *     ID="myCheckButton" 
 *     SWITCHTYPE="1" 
 *     X="0" Y="0" WIDTH="320" HEIGHT="20" 
 *     LISTENER="foo">
 * &lt;/BUTTON>
 * </code></pre>
 * </p>
 * 
 * <p>
 * How to get notified of a button click: <br>
 * 
 * <pre>
 * <code>
 * public class MyActionListener implements ActionListener {
 *     public void actionPerformed(ActionEvent e) {
 *         System.out.println(
 *             "myOutput for Button= "+ ((IButtonElement)e.getSource()).getState());
 *     }
 * }
 * </code>
 * </pre>
 * 
 * Then add this listener by calling {@link IBasicElement#addActionListener} on the
 * component to which we want to listenet: <code>myButton.addActionListener(this)</code>
 * </p>
 * <p>
 * When the button is clicked, the state of the button <code>source</code> is toggled.
 * State can be changed (toggled) programmatically by
 * calling {@link IBooleanState#setState} or {@link IBooleanState#toggleState}.
 * </p>
 * 
 */
public interface IButtonElement extends IVisualObject, IBooleanState, ISwitchType,  IHyperlinkReference, IMasked, IThreeStatesFgColor, IThreeStatesLabel, IThreeStatesBitmap {

    /**
     * Set whether the button status is toggled programmatically.
     *@param value <code>true</code> if the button acts as a button (auto switch),
     * false if it is up to the application developper to toggle the status.
	 * 
	 */
	public void setAutoSwitch(boolean value);

    /**
    * Returns whether button status is toggled when clicked or not.
    * 
    * @return <code>true</code> if the button act as a button (auto switch),
     * false if it is up to the application developper to toggle the status.
    */
    public boolean getAutoSwitch();
}
