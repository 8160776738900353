package com.ibm.ive.bmg;

/**
 * This is the raw event that is posted in the event queue and
 * passed to all listeners
 *  
 */
public abstract class BmgEvent 
{
	/** The time the event was created relative to the time Bmg was started. */
	public long time;
	
	/** The display the event applies to. */
	public BmgDisplay display;
	
	/** The event's type */
	public int type;

	/** The event's action */
	public int action;
	
	/** The shift state - KEY_SHIFT, KEY_ALT, KEY_CTRL, KEY_SHIFT | KEY_ALT */
	public int shiftState;

	// Any key - this is just the key's character value OR'ed with the shift key mask values
	public static final int KEY_TAB = 0x0009;
	public static final int KEY_LF = 0x000a;
	public static final int KEY_BS = 0x0008;
	public static final int KEY_CR = 0x000d;
	public static final int KEY_ESC = 0x001b;
	/**
	 * Modifier masks sit in bits 16 to 18, above the character range, so they can be OR'ed with a
	 * character. For example, Ctrl with 'a' (0x61) gives 0x00040061.
	 */
	public static final int KEY_ALT = 0x00010000;
	public static final int KEY_SHIFT = 0x00020000;
	public static final int KEY_CTRL = 0x00040000;

	// Mouse button masks
	public static final int MOUSE_BUTTON1 = 0x00080000;
	/**
	 * Mouse button masks use bits 19 to 21, clear of the modifier bits.
	 */
	public static final int MOUSE_BUTTON2 = 0x00100000;
	public static final int MOUSE_BUTTON3 = 0x00200000;

	// non-character key values
	public static final int KEY_ARROW_UP    = 0x01000001;
	/**
	 * Non-character keys have bit 24 set, above every modifier and button bit, so they never
	 * collide with a plain character.
	 */
	public static final int KEY_ARROW_DOWN  = 0x01000002;
	public static final int KEY_ARROW_LEFT  = 0x01000003;
	public static final int KEY_ARROW_RIGHT = 0x01000004;
	
	public static final int KEY_PAGE_UP     = 0x01000005;
	public static final int KEY_PAGE_DOWN   = 0x01000006;
	public static final int KEY_HOME        = 0x01000007;
	public static final int KEY_END         = 0x01000008;
	public static final int KEY_INSERT      = 0x01000009;
	public static final int KEY_DELETE      = 0x0100000a;
	
	/**
	 * Function keys start at an offset of 0x100 and run consecutively: F12 is F1 plus 11, which
	 * gives 0x0100010b.
	 */
	public static final int KEY_F1          = 0x01000100;
	public static final int KEY_F2          = 0x01000101;
	public static final int KEY_F3          = 0x01000102;
	public static final int KEY_F4          = 0x01000103;
	public static final int KEY_F5          = 0x01000104;
	public static final int KEY_F6          = 0x01000105;
	public static final int KEY_F7          = 0x01000106;
	public static final int KEY_F8          = 0x01000107;
	public static final int KEY_F9          = 0x01000108;
	public static final int KEY_F10         = 0x01000109;
	public static final int KEY_F11         = 0x0100010a;
	public static final int KEY_F12         = 0x0100010b;

	/**
	 * The event's has the type NULL.
	 * This event type is used to stop an event source from blocking when it has no
	 * more events to post and it needs to ensure that all events sent to the queue
	 * have been processed.
	 */
	public final static int TYPE_NULL     = 0;

	/**
	 * The event's type is a mouse event.
	 */
	public final static int TYPE_MOUSE    = 1;
	/**
	 * The event's type is a keyboard event.
	 */
	public final static int TYPE_KEYBOARD = 2;

	/**
	 * The event's type is a system event. The event should contain
	 * the name of the system, if any.
	 */
	public final static int TYPE_SYSTEM   = 4;

	/**
	 * The event's type is a runnable event. The event may be handled
	 * by any of the event listeners registered with the same names.
	 * The listener is then passed the runnable event to execute.
	 */
	public final static int TYPE_RUNNABLE = 8;

	/**
	 * This and types greater than this are free for other BmgEvent
	 * subclasses to use as they like.
	 */
	public final static int TYPE_USER     = 4096; 

	/**
	 * Matches any action.
	 */
	public final static int ACTION_ANY = 0;

	/**
	 * Fixed once, when this class is initialised. Event times are milliseconds since then.
	 */
	private final static long gStartTime;
	static {
		gStartTime = System.currentTimeMillis();
	}

	/**
	 * One modifier state is shared by all events. New events copy it when constructed.
	 */
	private static int gShiftState = 0;
	static int getGlobalShiftState() { return gShiftState; }
	static int addGlobalShiftState( int sstate ) { gShiftState |= sstate; return gShiftState; }
	/**
	 * Clears only the given bits. For example, SHIFT|ALT (0x30000) with SHIFT removed leaves
	 * 0x10000.
	 */
	static int removeGlobalShiftState( int sstate ) { gShiftState &= ~sstate; return gShiftState; }

	/**
	 * Constructor that uses a default display.
	 */
	public BmgEvent()
	{
		// This is null if no display is open. The shift state is copied, so later changes do not
		// affect this event.
		display = BmgDisplay.getDefaultDisplay();
		time = System.currentTimeMillis() - gStartTime;
		shiftState = gShiftState;
	}
	public BmgDisplay getDisplay()
	{ return display; }	
}
