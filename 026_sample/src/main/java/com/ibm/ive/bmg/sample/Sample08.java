/*
 * Animates trails of coloured lines on a 640x480 display, one thread per trail. A mouse event with
 * action 2 records a start point, and action 5 builds a Stick to the event position and starts an
 * Animator for it. Action 4 blacks out the window, and a Q press ends the loop. Each Animator
 * keeps five Sticks in a CircularList, derives each new one from the last, erases the one pushed
 * out and repaints the rest. Stick drawing locks gDisplay and checks isDisposed, and runMain
 * disposes the display under that same lock.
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
 * Draws a bunch of moving sticks
 */
public class Sample08 {
  public static void main(String args[]) throws InterruptedException {
    new Sample08().runMain();
  }

  private boolean fClosing = false;
  /**
   * Stays -1 until the first action-2 mouse event, and createStick uses whatever it holds.
   */
  private int fX = -1;
  private int fY = -1;

  static BmgDisplay gDisplay;
  static BmgGC gGC;
  static BmgColor gBlack;
  static BmgColor gColors[];

  static class Stick {
    private BmgPoint fPoint1;
    private BmgPoint fPoint2;
    private int fColorIndex;
    private static int gNextColorIndex = 0;
    
    public Stick(BmgPoint point1, BmgPoint point2, int colorIndex) {
      fPoint1 = new BmgPoint(point1);
      fPoint2 = new BmgPoint(point2);
      // A colorIndex of -1 takes colours in turn: with ten colours the first stick gets 0 and the
      // eleventh wraps back to 0. nextStick passes the index on, so a trail keeps one colour.
      if (colorIndex == -1)
        fColorIndex = (gNextColorIndex++) % gColors.length;
      else
        fColorIndex = colorIndex;
    }
    
    public void paint() {
      synchronized (gDisplay) {
        if (gDisplay.isDisposed()) return;
        gGC.setColor(gColors[fColorIndex]);
        gGC.drawLine(fPoint1.x, fPoint1.y, fPoint2.x, fPoint2.y);
      }
    }
    
    public void erase() {
      synchronized (gDisplay) {
        if (gDisplay.isDisposed()) return;
        // Erasing redraws the same line in black, which matches the background the display is
        // cleared to.
        gGC.setColor(gBlack);
        gGC.drawLine(fPoint1.x, fPoint1.y, fPoint2.x, fPoint2.y);
      }
    }
    
    private int bound(int n, int min, int max) {
      if (n < min) return min;
      if (n > max) return max;
      return n;
    }
    
    /**
     * Each coordinate that leaves the display is clamped to the edge and its delta negated, so
     * that end bounces back. For example, width 640, x1 638 and dx1 3 give 641, which is clamped
     * to 639, and dx1 becomes -3. The deltas belong to the Animator, so this changes every later
     * step.
     */
    public Stick nextStick(Animator delta) {
      int newX1 = fPoint1.x + delta.dx1;
      int bounded = bound(newX1, 0, gDisplay.getWidth() - 1);
      if (bounded != newX1)
        delta.dx1 *= -1;
      newX1 = bounded;
      
      int newY1 = fPoint1.y + delta.dy1;
      bounded = bound(newY1, 0, gDisplay.getHeight() - 1);
      if (bounded != newY1)
        delta.dy1 *= -1;
      newY1 = bounded;
      
      int newX2 = fPoint2.x + delta.dx2;
      bounded = bound(newX2, 0, gDisplay.getWidth() - 1);
      if (bounded != newX2)
        delta.dx2 *= -1;
      newX2 = bounded;
      
      int newY2 = fPoint2.y + delta.dy2;
      bounded = bound(newY2, 0, gDisplay.getHeight() - 1);
      if (bounded != newY2)
        delta.dy2 *= -1;
      newY2 = bounded;
      
      return new Stick(new BmgPoint(newX1, newY1), new BmgPoint(newX2, newY2), fColorIndex);
    }
  }
  
  /** Thread that moves a trail of sticks and holds their movement deltas */
  static class Animator extends Thread {
    protected CircularList fSticks;
    protected int fLength;
    
    protected int dx1 = 3;
    protected int dy1 = -1;
    protected int dx2 = 4;
    protected int dy2 = -2;

    /**
     * The post-decrement test allows exactly 256 steps, and the last trail stays drawn.
     */
    protected int fLife = 256;
    
    Animator(Stick stick, int length) {
      fLength = length;
      fSticks = new CircularList(length);
      fSticks.add(stick);
    }
    
    public void run() {
      while (fLife-- > 0) {
        if (gDisplay.isDisposed()) return;
        // The constructor stored one stick, so the first four adds return null; from the fifth
        // step on, the oldest stick is evicted and erased.
        Stick dying = (Stick)fSticks.add(((Stick)fSticks.last()).nextStick(this));
        if (dying != null)
          dying.erase();
        for (int i = 0; i < fLength; i++) {
          Stick stick = (Stick)fSticks.at(i);
          if (stick != null)
            stick.paint();
          Thread.yield();
        }
      }
    }
  }
  
  /**
   * A fixed-size ring where first is the oldest slot and next is the write slot. Once the ring is
   * full, add overwrites the oldest and both indexes advance together. A null slot counts as
   * empty, and the size must be positive because indexes are taken modulo the length.
   */
  static class CircularList {
    private Object[] elements;
    private int first;
    private int next;
    
    public CircularList(int size) {
      elements = new Object[size];
      first = 0;
      next = 0;
    }
    
    public Object at(int index) {
      return elements[(index + first) % elements.length];
    }
    
    public Object add(Object newElement) {
      Object old = elements[next];
      elements[next] = newElement;
      next = (next + 1) % elements.length;
      if (old != null)
        first = (first + 1) % elements.length;
      return old;
    }

    public Object last() {
      return elements[(next + elements.length - 1) % elements.length];
    }
  }
  
  private Sample08() {
  }

  private void createStick(BmgMouseEvent e) {
    Stick stick = new Stick(new BmgPoint(fX, fY), new BmgPoint(e.x, e.y), -1);
    // Each call starts its own thread, so several trails move at once and share gGC.
    new Animator(stick, 5).start();
  }
 
  private void clearWindow() {
    gGC.setColor(gBlack);
    gGC.fillRectangle(0, 0, gDisplay.getWidth(), gDisplay.getHeight());
  }

  private void runMain() throws InterruptedException {
    // Build the display title.
    String myName = getClass().getName();
    myName = myName.substring(myName.lastIndexOf('.') + 1) + " - BMG";

    // Start up.
    BmgSystem.start(getClass().getName());

    // Create the display.
    gDisplay = new BmgDisplay(myName, 640, 480);
    gDisplay.clear(BmgColor.black);
    gGC = gDisplay.getGC();
    gBlack = BmgColor.black;
    
    // Must be set before any listener can call createStick, since Stick takes its index modulo
    // this length.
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
      BmgColor.darkGray,
    };

    // Add event listeners.
    gDisplay.addEventListener(
        1,
        4,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            clearWindow();
          }
        });
    gDisplay.addEventListener(
        1,
        2,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            BmgMouseEvent me = (BmgMouseEvent)e;
            fX = me.x;
            fY = me.y;
          }
        });
    gDisplay.addEventListener(
        1,
        5,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            createStick((BmgMouseEvent)e);
          }
        });
    gDisplay.addEventListener(
        2,
        1,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            BmgKeyboardEvent ke = (BmgKeyboardEvent)e;
            if ('Q' == Character.toUpperCase((char)ke.key))
              BmgSystem.stopEventLoop();
          }
        });
    gDisplay.addEventListener(
        4,
        1,
        new Sample08Closure5());

    // Run the event loop.
    clearWindow();
    BmgSystem.runEventLoop();
    synchronized (gDisplay) {
      // Waits for any paint or erase in progress; later ones see isDisposed and return.
      gDisplay.dispose();
    }

    // Shut down.
    BmgSystem.stop();
  }
}
