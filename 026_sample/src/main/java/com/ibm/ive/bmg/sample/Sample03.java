package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgDisplayMetrics;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.BmgSystemEvent;
import com.ibm.ive.bmg.IBmgEventListener;

/**
 * Listens on the display it creates and stops the event loop on a close request or a Q press;
 * every event it receives is printed first.
 */
public class Sample03 implements IBmgEventListener {
  public static void main(String args[]) throws InterruptedException {
    new Sample03().runMain();
  }

  public void handleEvent(BmgEvent e) {
    System.out.println("Event: " + e);

    // Close on close requested.
    if (BmgSystemEvent.isCloseRequestedEvent(e)) {
      BmgSystem.stopEventLoop();
    }

    // Close on Q pressed (type 2 = keyboard, action 1 = press).
    if (2 == e.type
        && 1 == e.action) {
      // The cast relies on type 2 events always being keyboard events.
      BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
      // Upper-casing the key makes q and Q both stop the loop.
      if ('Q' == Character.toUpperCase((char) ke.key)) {
        BmgSystem.stopEventLoop();
      }
    }
  }

  private void runMain() throws InterruptedException {
    // Build the display title.
    String myName = getClass().getName();
    // Keeps only the simple class name, so "com.ibm.ive.bmg.sample.Sample03" becomes "Sample03 -
    // BMG".
    myName = myName.substring(myName.lastIndexOf('.') + 1) + " - BMG";

    // Start up.
    BmgSystem.start(getClass().getName());

    // Create the display.
    BmgDisplayMetrics metrics = BmgDisplayMetrics.getAllDisplayMetrics()[0];
    // Only the first entry of the metrics list is used, which assumes at least one display is
    // reported.
    BmgDisplay display = new BmgDisplay(metrics, myName, 240, 320);
    display.clear(BmgColor.black);

    // Add event listeners for every action of each event type.
    display.addEventListener(0, 0, this);
    display.addEventListener(1, 0, this);
    display.addEventListener(2, 0, this);
    display.addEventListener(4, 0, this);

    // Run the event loop.
    BmgSystem.runEventLoop();

    // Shut down.
    BmgSystem.stop();
  }
}
