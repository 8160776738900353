/*
 * Stamps an image wherever a mouse event with action 2 lands, inside a black clip rectangle framed
 * in white. S swaps between a GIF loaded with the class and an 8x8 image from createMonoImage. A,
 * D, W and X move the rectangle 10 pixels and repaint, and Q ends the loop. runMain sets every
 * field the listeners use before registering them, and disposes the GC after the loop.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgMouseEvent;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample09 {
  public static void main(String args[]) throws InterruptedException {
    new Sample09().runMain();
  }

  private BmgDisplay fDisplay;
  private boolean fPressed = false;
  private BmgImage fImageColor;
  private BmgImage fImageMono;
  private BmgImage fImage;
  private int fClipMargin = 40;
  private int fClipX = 20;
  private int fClipY = 20;

  private Sample09() {
  }

  private void handleKeyPress(BmgGC gc, BmgKeyboardEvent e) {
    switch (Character.toUpperCase((char) e.key)) {
    case 'Q':
      BmgSystem.stopEventLoop();
      break;
    case 'S':
      if (fImage == fImageColor)
        fImage = fImageMono;
      else
        fImage = fImageColor;
      // Only later stamps use the new image, and earlier ones stay until a move repaints.
      break;
    case 'A':
      clearDisplay(gc, -10, 0);
      break;
    case 'D':
      clearDisplay(gc, 10, 0);
      break;
    case 'W':
      clearDisplay(gc, 0, -10);
      break;
    case 'X':
      clearDisplay(gc, 0, 10);
      break;
    }
  }

  /**
   * Resets the clip so the white fill covers the old black area, then fills black through a clip
   * shrunk by fClipMargin in total. On 320x240 the first call gives a 280x200 clip at (20,20). One
   * D press moves it to x 30, leaving 30 pixels of white on the left and 10 on the right. The clip
   * stays set on gc for drawImage.
   */
  private void clearDisplay(BmgGC gc, int xDiff, int yDiff) {
    int width = fDisplay.getWidth();
    int height = fDisplay.getHeight();

    gc.setClipRectangle(0, 0, width, height);
    gc.setColor(BmgColor.white);
    gc.fillRectangle(0, 0, width, height);

    width -= fClipMargin;
    height -= fClipMargin;

    fClipX += xDiff;
    fClipY += yDiff;

    gc.setClipRectangle(fClipX, fClipY, width, height);
    gc.setColor(BmgColor.black);
    gc.fillRectangle(0, 0, fDisplay.getWidth(), fDisplay.getHeight());
  }

  private void drawImage(BmgGC gc, BmgMouseEvent e) {
    gc.drawImage(fImage, e.x, e.y);
  }

  private BmgImage createMonoImage() {
    BmgPalette palette1 = new BmgPalette(new int[] {
        0x000000, 0xFF0000 });
    // Alternative 8x8 patterns; only the last one is used.
    byte[] pixels1 = new byte[] { 8,8,8,8,8,8,8,8 };
    byte[] pixels2 = new byte[] { -128,-128,-128,-128,-128,-128,-128,-128 };
    byte[] pixels3 = new byte[] { 1,1,1,1,1,1,1,1 };
    byte[] pixels4 = new byte[] { 64,64,64,64,64,64,64,64 };
    byte[] pixels5 = new byte[] { 24,36,66,-127,-127,66,36,24 };

    return new BmgImage(8, 8, 1 + 256, 1, 0, palette1, pixels5);
  }

  private void runMain() throws InterruptedException {
    // Build the display title.
    String myName = getClass().getName();
    myName = myName.substring(myName.lastIndexOf('.') + 1) + " - BMG";

    // Start up.
    BmgSystem.start(getClass().getName());

    // Create the display.
    fDisplay = new BmgDisplay(myName, 320, 240);
    fDisplay.clear(BmgColor.black);
    final BmgGC gc = fDisplay.getGC();

    fImageColor = BmgImage.loadImage(getClass(), "hello-world.gif");
    fImageMono = createMonoImage();
    // Must be set before the mouse listener is added, because drawImage reads it directly.
    fImage = fImageColor;
    clearDisplay(gc, 0, 0);

    fDisplay.addEventListener(1, 2,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            drawImage(gc, (BmgMouseEvent) e);
          }
        });
        
    // An event handler
    fDisplay.addEventListener(2, 1,
        new IBmgEventListener() {
          public void handleEvent(BmgEvent e) {
            handleKeyPress(gc, (BmgKeyboardEvent) e);
          }
        });
        
    fDisplay.addEventListener(4, 1,
        new Sample09Closure3());

    // Run the event loop.
    BmgSystem.runEventLoop();
    gc.dispose();

    // Shut down.
    BmgSystem.stop();
  }
}
