/*
 * Opens a 640x480 display and draws bouncing, colored line segments, each animated on its own
 * thread. One mouse listener stores its event position in fX/fY. A second builds a Stick from that
 * stored point to its own event position and starts an Animator for it. Each Animator keeps a ring
 * of its last five sticks: it derives the next one, erases the one pushed out of the ring and
 * repaints the rest. All drawing goes through the shared static display, GC and colors, and it
 * locks gDisplay so that shutdown disposal waits for any draw in progress.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPoint;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * This sample tests animation techniques and demonstrates the use of 
 * the <code>Thread</code> class.
 *
 * <p>The run method paints the background black (see the clearWindow
 * method).  The position of one mouse event and the position of a later
 * one define a stick; a new thread is then spun off that moves the stick
 * around the window, bouncing off the edges and leaving a short trail,
 * for a fixed number of steps.
 *
 * <p>When the user presses q, the application will exit.
 */
public class Sample08 {

    private boolean fClosing = false;
    /**
     * Stays at -1 until the position listener first fires; a stick created before then starts at
     * (-1,-1), which the first nextStick clamps to 0, reversing that direction.
     */
    private int fX = -1;
    private int fY = -1;

    static BmgDisplay gDisplay;
    static BmgGC gGC;
    static BmgColor gBlack;
    static BmgColor[] gColors;

    public static void main(String[] args) throws InterruptedException {
	new Sample08().runMain();
    }


    private Sample08() {
	super();
    }

    private void createStick(BmgMouseEvent e) {
	// The -1 color index makes the new stick take the next color from the shared rotation.
	Stick stick = new Stick(new BmgPoint(fX, fY), new BmgPoint(e.x, e.y), -1);
	Animator a = new Animator(stick, 5);
	a.start();		// Start off a thread to animate the stick
    }

    private void clearWindow() {
	gGC.setColor(gBlack);
	gGC.fillRectangle(0, 0, gDisplay.getWidth(), gDisplay.getHeight());
    }

    private void runMain() throws InterruptedException {
	String displayName;
	displayName = getClass().getName();
	// Keeps only the simple class name, e.g. "Sample08 - BMG".
	displayName = displayName.substring(displayName.lastIndexOf('.')+1) + " - BMG";
	BmgSystem.start(getClass().getName());

	gDisplay = new BmgDisplay(displayName, 640, 480);
	gDisplay.clear(BmgColor.black);

	gGC = gDisplay.getGC();
	gBlack = BmgColor.black;
	gColors = new BmgColor[] {
	    BmgColor.blue,
	    BmgColor.cyan,
	    BmgColor.green,
	    BmgColor.magenta,
	    BmgColor.red,
	    BmgColor.yellow,
	    BmgColor.white,
	    BmgColor.lightGray,
	    BmgColor.gray,
	    BmgColor.darkGray
	};

	gDisplay.addEventListener(1, 4, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    clearWindow();
		}
	    });

	gDisplay.addEventListener(1, 2, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgMouseEvent me = (BmgMouseEvent)event;
		    fX = me.x;
		    fY = me.y;
		}
	    });

	gDisplay.addEventListener(1, 5, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    createStick((BmgMouseEvent)event);
		}
	    });

	gDisplay.addEventListener(2, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgKeyboardEvent ke = (BmgKeyboardEvent)event;
		    // The key is uppercased, so both q and Q stop the loop.
		    if ('Q' == Character.toUpperCase((char)ke.key))
			BmgSystem.stopEventLoop();
		}
	    });

	gDisplay.addEventListener(4, 1, new IBmgEventListener() {
		public void handleEvent(BmgEvent event) {
		    BmgSystem.stopEventLoop();
		}
	    });

	clearWindow();
	BmgSystem.runEventLoop();

	// The event loop was stopped, let's clean up and exit.
	
	synchronized(gDisplay) {	// Must wait for all drawing operations to complete first 
	    // Stick.paint and erase test isDisposed under this same lock, so any animator still
	    // running skips drawing once the display is gone.
	    gDisplay.dispose();
	}
	BmgSystem.stop();
    }


    static class Stick {
	private BmgPoint	fPoint1;
	private BmgPoint	fPoint2;
	private int		fColorIndex;
	private static int	gNextColorIndex = 0;

	public Stick(BmgPoint point1, BmgPoint point2, int colorIndex) {
	    super();
	    fPoint1 = new BmgPoint(point1);
	    fPoint2 = new BmgPoint(point2);
	    // gNextColorIndex is shared by every stick; with ten colors, successive user sticks get
	    // indices 0..9, then 0 again. Sticks made by nextStick pass their parent's index, so each
	    // trail keeps one color.
	    if (colorIndex == -1)
		fColorIndex = gNextColorIndex++ % gColors.length;
	    else
		fColorIndex = colorIndex;
	}

	public void paint() {
	    synchronized(gDisplay) {
		if (!gDisplay.isDisposed()) {
		    gGC.setColor(gColors[fColorIndex]);
		    gGC.drawLine(fPoint1.x, fPoint1.y, fPoint2.x, fPoint2.y);
		}
	    }
	}

	public void erase() {
	    synchronized(gDisplay) {
		if (!gDisplay.isDisposed()) {
		    gGC.setColor(gBlack);
		    gGC.drawLine(fPoint1.x, fPoint1.y, fPoint2.x, fPoint2.y);
		}
	    }
	}

	private int bound(int n, int min, int max) {
	    if (n < min) return min;
	    if (n > max) return max;
	    return n;
	}

	/**
	 * Mutates the animator's velocities as well as returning a new stick; maxX is reused as the
	 * clamped value for all four coordinates.
	 */
	public Stick nextStick(Animator animator) {
	    int newX1 = fPoint1.x + animator.dx1;
	    // Clamps to [0, width-1] and reverses the component when clamping happened, e.g. x=638,
	    // dx1=3 gives 641, clamped to 639, dx1 becomes -3, so the next step gives 636.
	    int maxX = bound(newX1, 0, gDisplay.getWidth() - 1);
	    if ( maxX != newX1 ) animator.dx1 *= -1;
	    newX1 = maxX;

	    int newY1 = fPoint1.y + animator.dy1;
	    maxX = bound(newY1, 0, gDisplay.getHeight() - 1);
	    if ( maxX != newY1 ) animator.dy1 *= -1;
	    newY1 = maxX;

	    int newX2 = fPoint2.x + animator.dx2;
	    maxX = bound(newX2, 0, gDisplay.getWidth() - 1);
	    if ( maxX != newX2 ) animator.dx2 *= -1;
	    newX2 = maxX;

	    int newY2 = fPoint2.y + animator.dy2;
	    maxX = bound(newY2, 0, gDisplay.getHeight() - 1);
	    if ( maxX != newY2 ) animator.dy2 *= -1;
	    newY2 = maxX;

	    return new Stick(new BmgPoint(newX1, newY1), new BmgPoint(newX2, newY2), fColorIndex);
	}
    }


    static class Animator extends Thread {
	protected CircularList	fSticks;
	protected int		fLength;
	/**
	 * Every animator starts with these same velocities, so new sticks all set off in the same
	 * direction.
	 */
	protected int		dx1= 3, dy1=-1;
	protected int		dx2= 4, dy2=-2; 
	protected int		fLife=256;	// Iterations before killing itself

	Animator(Stick stick, int length) {
	    super();
	    fLength   = length;
	    fSticks   = new CircularList(length);
	    fSticks.add(stick);
	}

	public void run() {
	    // Post-decrement from 256 runs exactly 256 steps; the isDisposed check ends the thread
	    // early after shutdown.
	    while (fLife-- > 0 ) {
		if (gDisplay.isDisposed())
		    return;
		Stick newStick = ((Stick)fSticks.last()).nextStick(this);
		// The first four adds fill empty slots and return null; from the fifth new stick on, each
		// add returns the oldest stick, which is erased.
		Stick deathStick = (Stick) fSticks.add(newStick);
		if (deathStick != null)		// The element we're overwriting gets erased
		    deathStick.erase();
		
		// Paints oldest to newest. The yield after each line gives other animator threads a turn.
		for (int i=0; i < fLength; i++) {
		    Stick s = (Stick)fSticks.at(i);
		    if (s != null)
			s.paint();
		    Thread.yield();
		}
	    }
	}
    }


    static class CircularList {
	private Object[] elements;
	/**
	 * Physical index of the oldest element; it advances only when add overwrites a non-null slot.
	 */
	private int first;
	private int next;

	public CircularList(int size) {
	    this.elements = new Object[size];

	    first = 0;
	    next = 0;
	}

	public Object at(int index) {
	    // Maps a logical position to a physical slot, e.g. size 5 after six adds: first=1, so
	    // at(0) is elements[1], the oldest left.
	    return this.elements[(index + this.first) % this.elements.length];
	}

	public Object add(Object newElement) {
	    Object old = this.elements[this.next];
	    this.elements[this.next] = newElement;
	    this.next = (this.next + 1) % this.elements.length;
	    if (old != null)
		this.first = (this.first + 1) % this.elements.length;
	    return old;
	}

	public Object last() {
	    // Adding length before subtracting 1 keeps the index non-negative when next is 0.
	    return this.elements[((this.next + this.elements.length) - 1) % this.elements.length];
	}
    }
}
