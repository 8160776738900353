/*
 * Prints one console line for each key press, release and typed character on a 320x240 display,
 * showing held modifiers and a readable key name. runMain registers this object for type 2 and
 * type 4 events, and adds three anonymous listeners for keyboard actions 1, 2 and 3 that call
 * handleKey with different labels. handleEvent ends the loop on a close request or a Q press, and
 * runMain then calls BmgSystem.stop.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.BmgSystemEvent;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample04 implements IBmgEventListener {
  public static void main(String args[]) throws InterruptedException {
    new Sample04().runMain();
  }

  public void handleEvent(BmgEvent e) {
    // Close on close requested.
    if (BmgSystemEvent.isCloseRequestedEvent(e)) {
      BmgSystem.stopEventLoop();
    }

    // Close on Q press (type 2 = keyboard, action 1 = press).
    if (2 == e.type
        && 1 == e.action) {
      // The cast is reached only after the type check, and toUpperCase lets a lower-case q end the
      // loop too.
      BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
      if ('Q' == Character.toUpperCase((char) ke.key)) {
        BmgSystem.stopEventLoop();
      }
    }
  }

  // One letter per held modifier, a blank for each one not held.
  public String shiftStateName(int shiftState) {
    // Always six characters in the fixed order a, s, c, 1, 2, 3 for bits 0x10000 to 0x200000, so
    // the columns line up; for example 0x30000 gives "as" and four blanks.
    String result = "";
    if ((shiftState & 0x10000) != 0)
      result += "a";
    else
      result += " ";
    if ((shiftState & 0x20000) != 0)
      result += "s";
    else
      result += " ";
    if ((shiftState & 0x40000) != 0)
      result += "c";
    else
      result += " ";
    if ((shiftState & 0x80000) != 0)
      result += "1";
    else
      result += " ";
    if ((shiftState & 0x100000) != 0)
      result += "2";
    else
      result += " ";
    if ((shiftState & 0x200000) != 0)
      result += "3";
    else
      result += " ";
    return result;
  }

  /**
   * Listed codes get fixed names, and the ALT, SHIFT and CTRL codes equal the a, s and c bits
   * above. Any other code from 32 to 127 becomes its own character, so 65 gives "A", and
   * everything else gives "???".
   */
  public String keyName(int key) {
    switch (key) {
    case 65536:
      return "ALT";
    case 11:
      return "BS";
    case 13:
      return "CR";
    case 262144:
      return "CTRL";
    case 16777226:
      return "DELETE";
    case 16777218:
      return "ARROW_DOWN";
    case 16777224:
      return "END";
    case 27:
      return "ESC";
    case 16777472:
      return "F1";
    case 16777473:
      return "F2";
    case 16777474:
      return "F3";
    case 16777475:
      return "F4";
    case 16777476:
      return "F5";
    case 16777477:
      return "F6";
    case 16777478:
      return "F7";
    case 16777479:
      return "F8";
    case 16777480:
      return "F9";
    case 16777481:
      return "F10";
    case 16777482:
      return "F11";
    case 16777483:
      return "F12";
    case 16777223:
      return "HOME";
    case 16777225:
      return "INSERT";
    case 16777219:
      return "ARROW_LEFT";
    case 10:
      return "LF";
    case 16777222:
      return "PAGE_DOWN";
    case 16777221:
      return "PAGE_UP";
    case 16777220:
      return "ARROW_RIGHT";
    case 131072:
      return "SHIFT";
    case 9:
      return "TAB";
    case 16777217:
      return "ARROW_UP";
    default:
      if (key > 31 && key < 128)
        return "" + (char) key;
      return "???";
    }
  }

  /**
   * Each label is padded to eleven characters, so the modifier column starts at the same place on
   * every line.
   */
  public void handleKey(String type, BmgKeyboardEvent e) {
    System.out.println(type + shiftStateName(e.shiftState) + " "
        + keyName(e.key));
  }

  private void runMain() throws InterruptedException {
    // Build the display title.
    String myName = getClass().getName();
    // Keeps only the simple class name, so Sample04 gets the title "Sample04 - BMG".
    myName = myName.substring(myName.lastIndexOf('.') + 1) + " - BMG";
    System.out.println("Press keys to generate key events");

    // Start up.
    BmgSystem.start(getClass().getName());

    // Create the display.
    BmgDisplay display = new BmgDisplay(myName, 320, 240);
    display.clear(BmgColor.black);

    // Add event listeners.
    display.addEventListener(4, 0, this);
    // This object's handleEvent checks these events for a close request or a Q press.
    display.addEventListener(2, 0, this);

    // Listeners for key press, key release and typed character
    display.addEventListener(2, 1, new IBmgEventListener() {
      public void handleEvent(BmgEvent e) {
        handleKey("Press:     ", (BmgKeyboardEvent) e);
      }
    });
    display.addEventListener(2, 2, new IBmgEventListener() {
      public void handleEvent(BmgEvent e) {
        handleKey("Release:   ", (BmgKeyboardEvent) e);
      }
    });
    display.addEventListener(2, 3, new IBmgEventListener() {
      public void handleEvent(BmgEvent e) {
        handleKey("Character: ", (BmgKeyboardEvent) e);
      }
    });

    // Run the event loop.
    BmgSystem.runEventLoop();
    BmgSystem.stop();
  }
}
