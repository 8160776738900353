package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

import java.util.Vector;

/**
 * Sample filling polygons built from mouse clicks    
 */
public class Sample18 
    implements IBmgEventListener 
{
    // The example "target". There is a single target for all
    // of the tests, and this is based off a BmgDisplay object.
    //
    private BmgDisplay fDisplay;
    
    // Keeps track of the current state, for rubberbanding, etc.
    //
    private boolean fPressed = false;
    
    // Used to remember a previous position, for rubberbanding, etc.
    //
    private int fX = -1;
    /**
     * fX and fY hold -1 until a position is remembered. drawDot treats fX == -1 as "no previous
     * point", and clearWindow puts both back to -1.
     */
    private int fY = -1;
    
    // A set of colors that we will use while drawing.
    //
    private BmgColor[] fColors;
    
    // The current color being used for drawing while in drawing mode.
    //
    private int fColorIndex = 0;
    
    /**
     * Main entry point. Just start up the default
     * constructor, which in turn starts us running.
     */
    public static void main(String[] args) 
    	throws InterruptedException
    {
    	// Instantiate an instance of the test class,
    	// and then run it.
    	//
        Sample18 inst = new Sample18();
        inst.runMain();
    }
    
    /**
     * Private constructor; instances are only created by main.
     */
    private Sample18() {}
    
    // The vertices of the polygon being built. The first vector holds
    // the X coordinates; the second holds the Y coordinates. We have
    // two vectors, so that by the time we are ready to call the drawing
    // function, we will know exactly how many points the polygon has.
    //
    private Vector fXCoords = new Vector();
    /**
     * fXCoords and fYCoords grow and shrink together, one Integer each per vertex, so index i in
     * both is the same vertex. The button up handler reads fYCoords with fXCoords' size, so adding
     * to only one list would misread the arrays.
     */
    private Vector fYCoords = new Vector();
    
    // This is a helper function that draws a rectangle in one corner of
    // the window filled with the current drawing color. This tells the
    // tester what the current "drawing" color is.
	//
	private void drawCurrentColor() 
    {
	    // Each helper takes a fresh GC and disposes it before returning, so no GC is held between
	    // events.
	    BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        gc.fillRectangle(0, 0, 20, 20);
        gc.dispose();
    }
    
    // This is another helper function, that draws a line segment from the
    // previously remembered position to the position of the event, and then
    // remembers the event position.
    //
    private void drawDot(BmgMouseEvent e) 
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(fColors[fColorIndex]);
        // The first call after a clear draws nothing and only records the position, because fX is
        // still -1.
        if(fX != -1) { gc.drawLine(fX, fY, e.x, e.y); }
        gc.dispose();
        fX = e.x;
        fY = e.y;
    }
    
    /**
     * The entry point for all of our tests, while being instantiated
     * it is called to start up all of the tests.
     */ 
    private void runMain() 
    	throws InterruptedException
    {
        // Determine the base of our test name. We get the fully-qualified
        // class name, and then strip off everything up to and including
        // the last dot (.), leaving us with the simple class name. We then
        // append the string " - BMG" to this.
        //
        String displayName = this.getClass().getName();
        displayName = displayName.substring(displayName.lastIndexOf('.')+1);
        displayName = new StringBuffer(displayName).append(" - BMG").toString();

    	// We are directly driving the BMG system from within this top-level
        // test method. First, we need to initialize BMG, and we do that
        // by calling BmgSystem#start. Then, we will create
        // the display. When we create the display, we just pass it the
        // title of the sample and the size.
        //
        BmgSystem.start(this.getClass().getName());
        
    	// Create the display for the sample.
        //
    	fDisplay = new BmgDisplay(displayName, 320, 240);
    	
    	// Clear the background.
        //
    	fDisplay.clear(BmgColor.black);

        // Add a listener for the keyboard, so we can quit the test.
        //
        fDisplay.addEventListener(
            2, 
            1, 
            new IBmgEventListener() 
            {
                public void handleEvent(
                    BmgEvent e)
                {
                    BmgKeyboardEvent ke = 
                        (BmgKeyboardEvent)e;
                    
                    if('Q' == Character.toUpperCase(
                        (char)ke.key))
                    {
                        BmgSystem.stopEventLoop();
                    }
                }
            }
        );
        
        // The palette is built after the keyboard listener but before any mouse listener is added,
        // so a mouse event can never index a null fColors. Its length sets how often fColorIndex
        // wraps around.
        fColors = new BmgColor[]
        { 
            BmgColor.blue, 
            BmgColor.cyan, 
            BmgColor.green, 
            BmgColor.magenta, 
            BmgColor.red, 
            BmgColor.white, 
            BmgColor.yellow, 
            BmgColor.lightGray, 
            BmgColor.gray, 
            BmgColor.darkGray, 
            BmgColor.black
        };
        
        // Set up the drawing color display.
        //
        this.drawCurrentColor();
        
        // First, install the appropriate events: mouse button up,
        // mouse button down and window close.
        //
        fDisplay.addEventListener(
            1, 
            4, 
            this);
        // This listener and the one after it register this object for more events, all handled by
        // the switch on e.action in handleEvent.
        fDisplay.addEventListener(
            1,
            2, 
            this);
        fDisplay.addEventListener(
            4, 
            1, 
            this);
            
        // Clear the canvas, indicating that we have started drawing at the
        // beginning.
        //
        this.clearWindow();
        
        // Draw the initial color display state.
        //
        this.drawCurrentColor();

        // The test can now run, so start our event loop, which will run
        // until the close event is received.
        //
        BmgSystem.runEventLoop();
        // This runs only after runEventLoop returns, once Q or the close event has called
        // stopEventLoop.
        BmgSystem.stop();
    }
    
    /**
     * Handles the close, mouse button down and mouse button up events.
     * A button down adds a vertex; a button up fills the polygon built
     * from the collected vertices and forgets them.
     */
    public void handleEvent(
        BmgEvent e)
    {
        // Actions not listed in the switch fall through with no effect.
        switch(e.action) 
        {
            case 1: // close
            {
                BmgSystem.stopEventLoop();
                break;
            }
            case 2: // button down
            {
                // If there are no collected vertices, this is the first
                // vertex of a new polygon, so clear the window to a black
                // background and move on to the next drawing color.
                // 
                if(fXCoords.size() == 0) 
                {
                    // Clear the canvas to the background, selecting
                    // different colors each time.
                    //
                    this.clearWindow();
                    // The index moves on once per new polygon and wraps to 0. With 11 colors, 10
                    // becomes (11 % 11) = 0. The first polygon is drawn in cyan, because index 0
                    // was used only for the start-up swatch.
                    fColorIndex = 
                        (++fColorIndex % fColors.length);
                        
                    // Redraw the color display.
                    //
                    this.drawCurrentColor();
                }
                
                // Get the mouse position to start with.
                //
                int x = ((BmgMouseEvent)e).x;
                // Both coordinates are read from the same cast event. Only button down events
                // reach this case.
                int y = ((BmgMouseEvent)e).y;
                
                // Draw a pixel at the location in the current color
                // to indicate the vertex.
                //
                BmgGC gc = fDisplay.getGC();
                gc.setColor(fColors[fColorIndex]);
                gc.drawPixel(x, y);
                gc.dispose();
                
                // Then add the new vertices to our data structures,
                // so we can easily build the arrays we need for the
                // polygon drawing function calls.
                //
                fXCoords.addElement(new Integer(x));
                // X and Y are added one right after the other, so the two lists never differ in
                // size between events.
                fYCoords.addElement(new Integer(y));
                    
                break;
            }
            case 4: // button up
            {
                // Build the coordinate arrays from the collected vertices.
                // 
                int[] x = new int[fXCoords.size()];
                int[] y = new int[fYCoords.size()];
                // A button up with no prior button down gives empty arrays, and fillPolygon is
                // then called with a count of 0.
                for(int i = 0;i < fXCoords.size();i++) 
                {
                    x[i] = 
                        ((Integer)fXCoords.elementAt(i)).intValue();
                    y[i] = 
                        ((Integer)fYCoords.elementAt(i)).intValue();
               }
                
                // Then fill the polygon built from the collected vertices.
                //
                BmgGC gc = fDisplay.getGC();
                gc.setColor(fColors[fColorIndex]);
                // The vertex count passed is the array length, so every collected point, including
                // the one from this press, forms the polygon.
                gc.fillPolygon(x, y, x.length);
                gc.dispose();
                
                // Since the polygon has been completed, we can forget
                // about the current points. This also leaves us in the state
                // that the next mouse button down will cause things to be
                // cleared.
                //
                fXCoords.removeAllElements();
                // Emptying both lists is what makes the next button down clear the window and
                // change color.
                fYCoords.removeAllElements();
                    
               break;
            }
        }
    }
    
	// Just another helper function, that clears the screen to 
    // a black background.
    //
	private void clearWindow() 
    {
        BmgGC gc = fDisplay.getGC();
        gc.setColor(BmgColor.black);
        gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
        gc.dispose();
        // Resetting the remembered position keeps a later drawDot from joining a line across the
        // cleared canvas.
        fX = -1;
        fY = -1;
    }
}
