package com.ibm.ive.mlrf.apis;

/**
 * Interface for press-style elements whose event timing is chosen by one of the type constants
 * below. Those timing rules are set with setType, delay and period, and each event has its own
 * script string.
 */
public interface ISwitchType {

	/**
	 * These are the only values documented for setType and returned by getType, as a short in the
	 * range 0 to 3. Each constant has a distinct value, so comparisons with == are enough to tell
	 * them apart. Interface fields are implicitly public, static and final, so they are
	 * compile-time constants and get inlined into callers. Renumbering them therefore requires
	 * recompiling every class that uses them, and any stored or scripted numeric type values would
	 * change meaning. TOGGLE is 0, so it is the type a zero-initialised short field would hold.
	 * The setPeriod documentation says repeated pressed events apply only to REPEATED and DELAYED.
	 */
	public static final short TOGGLE   = 0;
	public static final short TRIGGER  = 1;
	public static final short REPEATED = 2;
	public static final short DELAYED  = 3;

	/**
	 * Specifies the type of normal behavior.<br>
	 * TOGGLE means that the events pressed, dragged, and released
	 * appends once a user does an action click.<br>
	 * TRIGGER, only pressed and released appends.<br>
	 * REPEATED means pressed appends only once, as long as the button is pressed
	 * down (on mouse-down), dragged and exit events append periodically.<br>
	 * DELAYED is like REPEATED, except the events dragged and exit start to
	 * append before the button is pressed down.
	 */
	public void setType (short button_type);

	/**
	 * Return the type of normal behavior. TOGGLE means that the events
	 * pressed, dragged, and released appends once a user does an action
	 * click.<br>
	 * TRIGGER only pressed and released appends.<br>
	 * REPEATED means pressed appends only once, as long as the button is pressed down
	 * (on mouse-down), dragged and exit events append periodically.<br>
	 * DELAYED is like REPEATED, except the events drag and exit start to
	 * append before the button is pressed down.
	 */
	public short getType ();

	/**
	 * Set the delay value of this element. Delay is only enabled if typeButton
	 * is set to TRIGGERED or DELAYED.
	 * @param delay defines the period (in millisecondes) before that the button
	 * sends the first <code>pressed</code> event.
	 */
	public void setDelay (int delay);

	/**
	 * Get the delay value of this element.
	 * Return the period of time before that the first event <code>pressed</code>
	 * is send. If the delay == 0 or delay < 0 then pressed will only be called
	 * once. Else if delay > 0 after <code>delay</code> millisecondes, <code>pressed</code>
	 * will repeatedly be called at an interval corresponding the an internal repeat time
	 */
	public int getDelay ();


	/**
	 * Set the period of time in millisecondes after that a pressed event will be send
	 * to the document. A pressed event is send every <code>period</code> when the pointing
	 * device is pressed onto the canvas and the type is REPEATED or DELAYED.
	 * @param period defines the period (in millisecondes) of time sending a pressed
	 * event.
	 */
	public void setPeriod (int period);

	/**
	 * Get the period.
	 * Return the period of time in millisecondes. If pressed is set to "repeat" then
	 * the pressed event will be sending to the document every <code>period</code>
	 */
	public int getPeriod ();

	/**
	 * Set a script string that is executed for OnPressed event.
	 */
	public void setOnPressed (String onPressed);

	/**
	 * Return the script for OnPressed event.
	 */
	public String getOnPressed ();

	/**
	 * Set a script string that is executed for OnReleased event.
	 */
	public void setOnReleased (String onReleased);

	/**
	 * Return the script for OnReleased event.
	 */
	public String getOnReleased ();

	/**
	 * Set a script string that is executed for OnDragged event.
	 */
	public void setOnDragged (String onDragged);

	/**
	 * Get the script for OnDragged event.
	 */
	public String getOnDragged ();

	/**
	 * Set a script string that is executed for OnExit event.
	 */
	public void setOnExit (String onExit);

	/**
	 * Get the script string that is executed for OnExit event.
	 */
	public String getOnExit ();
}
