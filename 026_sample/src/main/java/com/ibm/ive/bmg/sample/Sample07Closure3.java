/*
 * Ends the event loop when a keyboard event carries Q or q; any event passed in is cast to a
 * keyboard event.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

final class Sample07Closure3 implements IBmgEventListener {
  public void handleEvent(BmgEvent e) {
    BmgKeyboardEvent ke = (BmgKeyboardEvent) e;
    if ('Q' == Character.toUpperCase((char) ke.key))
      BmgSystem.stopEventLoop();
  }
}
