package com.ibm.ive.mlrf.widgets;

/**
 * This class is the root class for events used by the MarkupLanguageRendering Engine.
 * MLRunnableEvent is a Runnable event which performs some action on a
 * DisplayableInterface object. Events are chained through their next
 * pointer so that MLEventQueue can queue them.
 */
public abstract class MLRunnableEvent implements Runnable {

	/**
	 * Source of this MLRunnableEvent.
	 */
	protected MLViewAccessor source;
	/**
	 * The ID of this MLRunnableEvent
	 */
	protected int id;
	/**
	 * auto linked to Thread's next pointer for queueing
	 */
	protected MLRunnableEvent next;
	/**
	 * Constructs an event. The id parameter describes what kind of event this is.
	 * @param source The MLViewAccessor that is the source of this event
	 * @param id The integer id of this event
	 */
	public MLRunnableEvent (MLViewAccessor source, int id) {
		// Source must not be null; getView dereferences it.
		this.source = source;
		this.id = id;
	}
	/**
	 * Returns the view associated with the source
	 * @return the view of the source
	 */
	public IOutputDeviceView getView() {
		return source.getView();
	}
	/**
	 * Returns the MLViewAccessor which is the source of this event
	 * @return The MLViewAccessor which is the source of this event
	 */
	public MLViewAccessor getSource() {
		return source;
	}
	/**
	 * Returns the integer ID of this performer
	 * @return The integer ID of this performer
	 */
	public int getID() {
		return id;
	}
    /**
     * Returns a string representation of the ID of this performer
     * @return A string representation of the ID of this performer
     */
    public String getIDAsString() {
        // Ids other than the four constants below map to a localized "unknown" message.
        switch (id) {
        case MLRunnableEvent.ID_REFRESH:
            return "refresh";
        case MLRunnableEvent.ID_DISPLAY:
            return "display";
        case MLRunnableEvent.ID_HYPERLINK:
            return "hyperlink";
        case MLRunnableEvent.ID_FOCUS:
            return "focus";
        default:
            return MLRFMsg.NLS.getString("unknown_ID");
        }
    }
    /**
     * Refresh event - repaint the view
     */
	public final static int ID_REFRESH = 0;
    /**
     * Display event - display the argument object
     */
	public final static int ID_DISPLAY = ID_REFRESH + 1;
    /**
     * Hyperlink event - following a hyperlink on the argument object
     */
	public final static int ID_HYPERLINK = ID_DISPLAY + 1;
    /**
     * Focus event - change focus on the argument object
     */
	public final static int ID_FOCUS = ID_HYPERLINK + 1;

    /**
     * Method to actually perform the action of this event
     */
    public abstract void run();
}
