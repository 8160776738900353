package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.widgets.AreaToken;
import com.ibm.ive.mlrf.p3ml.widgets.LabeledImageToken;
import com.ibm.ive.pgl.Point;

import java.util.Random;

/**
 * This class shows how to handle events such as buttons clicks.
 * A cursor is moved around inside an area; a new random direction
 * is chosen whenever the current one would take it out of the area.
 */
public class MovingSample
    extends AbstractSample {

    // This thread will hold the current running moving
    // thread
    protected Thread runningThread = null;

    // To know wether the running thread is active or not
    protected boolean running = false;

    // The cursor to be moved arount
    protected LabeledImageToken cursor = null;
    // This is the area where the cursor lives.
    protected AreaToken area;

    // This field dictates how the cursor is displaced.
    // The direction is random, with both components non null.
    protected Point direction = new Point(MovingStep, MovingStep);
    protected Random random = new Random();

    public MovingSample() {
        this(null);
    }

    public MovingSample(IRenderingArea renderingArea) {
        super(renderingArea);
    }

    public void handleEvent(HyperlinkEvent e) {
        String ref = e.getRef();
        if (ref.equals("start"))
            startSliding();
        else
            if (ref.equals("stop"))
                stopSliding();
    }

    protected void uninstall() {
        stopSliding();
    }

    // This method creates and start an animation thread until
    // the running boolean becomes false, at which time the 
    // thread stops by itself.
    protected void startSliding() {
        // A start while already running is ignored, so repeated clicks start no extra threads.
        if (running)
            return;
        runningThread = new Thread() {
            public void run() {
                while (running && runningThread == this) {
                    nextMove();
                    try {
                        Thread.sleep(Laps);
                    } catch (InterruptedException ie) { // nothing to do
                    }
                }
            }
        };
        // Initializes the loop
        running = true;
        // Then run it
        runningThread.start();
    }
    protected void stopSliding() {
        if (!running)
            return;
        // The thread stops after its current move and sleep. Clearing cursor and area makes the
        // next start look them up again.
        running = false;
        runningThread = null;
        cursor = null;
        area = null;
    }

    protected void nextMove() {
        int maxWidth = getArea().getWidth();
        int maxHeight = getArea().getHeight();
        int xPos = getCursor().getX();
        int yPos = cursor.getY();
        // loop to avoid moving out of the area and avoid a null move!!!
        while (xPos + direction.x < 0
            || xPos + direction.x > maxWidth
            || yPos + direction.y < 0
            || yPos + direction.y > maxHeight
            || direction.x == 0
            || direction.y == 0) {
            direction.x = newDirection();
            direction.y = newDirection();
        }
        // New direction making the move
        moveBy(xPos, yPos, direction);
    }

    /**
     * This method actually performs the move.
     * @param xPos
     * @param yPos
     * @param direction
     */
    protected void moveBy(int xPos, int yPos, Point direction) {
        cursor.moveTo(xPos + direction.x, yPos + direction.y);
    }

    // Returns -MovingStep, 0 or MovingStep at random.
    protected int newDirection() {
        // Only the sign of nextInt is used: negative gives -MovingStep, positive gives MovingStep,
        // and zero gives 0, which occurs once in 2^32.
        int r = random.nextInt();
        r = (r < 0) ? -1 : (r > 0 ? 1 : 0);
        return r * MovingStep;
    }

    protected LabeledImageToken getCursor() {
        if (cursor != null)
            return cursor;
        cursor =
            (LabeledImageToken) (Object) getRenderingArea().getElement("cursor");
        return cursor;
    }

    protected AreaToken getArea() {
        if (area != null)
            return area;
        area =
            (AreaToken) (Object) getRenderingArea().getElement("area");
        return area;
    }

    // Number of pixels the cursor moves along each axis.
    protected static int MovingStep = 5;

    // Laps is the pause, in milliseconds, between two moves.
    protected static int Laps = 50;

}
