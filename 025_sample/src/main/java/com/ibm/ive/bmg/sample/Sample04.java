/*
 * Opens a black window and prints a line for each keyboard event of actions 1, 2 and 3, labelled
 * Press, Release or Character. Each line shows the six-column shift state from shiftStateName and
 * the key name from keyName. This object's own handleEvent does no printing. It only ends the
 * loop, on a close request or a pressed Q or q, and the system is stopped once runEventLoop
 * returns.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.BmgSystemEvent;
import com.ibm.ive.bmg.IBmgEventListener;

public class Sample04 implements IBmgEventListener
{
    public static void main(String[] args) throws InterruptedException
    {
        new Sample04().runMain();
    }
    
    /**
     * Registered for types 4 and 2 with action 0. It prints nothing and only decides when to call
     * stopEventLoop.
     */
    public void handleEvent(BmgEvent aBmgEvent)
    {
    	//
    	// Check for closedown requests
    	//
        if (BmgSystemEvent.isCloseRequestedEvent(aBmgEvent))
        {
            BmgSystem.stopEventLoop();
        }
        
        // keyboard event (type 2), key pressed (action 1)
        if ((2 == aBmgEvent.type) && (BmgKeyboardEvent.ACTION_PRESSED == aBmgEvent.action))
        {
            BmgKeyboardEvent keyboardEvent = (BmgKeyboardEvent) aBmgEvent;
            if ('Q' == Character.toUpperCase((char) keyboardEvent.key))
            {
                BmgSystem.stopEventLoop();
            }
        }
    }

    /**
     * Returns a fixed six-character string, one column per bit tested from 0x00010000 up to
     * 0x00200000. A column holds its letter when the bit is set and a space otherwise. The first
     * three bits are the same values that keyName labels ALT, SHIFT and CTRL. For example,
     * 0x00030000 gives "as" followed by four spaces. Bits outside these six are ignored.
     */
    public String shiftStateName(int aShiftState)
    {
        String shiftStateNames = "";
        if ((0x00010000 & aShiftState) != 0) shiftStateNames += "a"; else shiftStateNames += " ";
        if ((0x00020000 & aShiftState) != 0) shiftStateNames += "s"; else shiftStateNames += " ";
        if ((0x00040000 & aShiftState) != 0) shiftStateNames += "c"; else shiftStateNames += " ";
        if ((0x00080000 & aShiftState) != 0) shiftStateNames += "1"; else shiftStateNames += " ";
        if ((0x00100000 & aShiftState) != 0) shiftStateNames += "2"; else shiftStateNames += " ";
        if ((0x00200000 & aShiftState) != 0) shiftStateNames += "3"; else shiftStateNames += " ";
        return shiftStateNames;
    }

    /**
     * Maps each listed key code to a fixed name. Any other code from 32 through 127 is returned as
     * that single character, such as 65 giving A, and everything else, including negative codes,
     * gives ???.
     */
    public String keyName(int aKey)
    {
        switch (aKey)
        {
            case 0x00000009:                return "TAB";
            case 0x0000000A:                return "LF";
            case 0x0000000B:                return "BS";
            case 0x0000000D:                return "CR";
            case 0x0000001B:                return "ESC";
            case 0x00010000:                return "ALT";
            case 0x00020000:                return "SHIFT";
            case 0x00040000:                return "CTRL";
            case 0x01000001:                return "ARROW_UP";
            case 0x01000002:                return "ARROW_DOWN";
            case 0x01000003:                return "ARROW_LEFT";
            case 0x01000004:                return "ARROW_RIGHT";
            case 0x01000005:                return "PAGE_UP";
            case 0x01000006:                return "PAGE_DOWN";
            case 0x01000007:                return "HOME";
            case 0x01000008:                return "END";
            case 0x01000009:                return "INSERT";
            case 0x0100000A:                return "DELETE";
            case 0x01000100:                return "F1";
            case 0x01000101:                return "F2";
            case 0x01000102:                return "F3";
            case 0x01000103:                return "F4";
            case 0x01000104:                return "F5";
            case 0x01000105:                return "F6";
            case 0x01000106:                return "F7";
            case 0x01000107:                return "F8";
            case 0x01000108:                return "F9";
            case 0x01000109:                return "F10";
            case 0x0100010A:                return "F11";
            case 0x0100010B:                return "F12";
            default:                        
                // Both bounds are exclusive, so codes 31 and 128 fall through to ???.
                if ((aKey > 31) && (aKey < 128))
                    return "" + (char) aKey;
                else 
                    return "???";
        }   
    }
    
    /**
     * Prints the prefix, the shift columns, a space and the key name. The equal-width prefixes and
     * fixed six shift columns keep key names aligned, e.g. "Press:     as     A".
     */
    public void handleKey(String aPrefix, BmgKeyboardEvent aBmgKeyboardEvent)
    {
        System.out.println(aPrefix + shiftStateName(aBmgKeyboardEvent.shiftState) + " " + keyName(aBmgKeyboardEvent.key));    
    }
    
    private void runMain() throws InterruptedException {
        String name = getClass().getName();
        // Keeps only the simple class name for the title. If the name has no dot, lastIndexOf
        // returns -1, so the whole name is used.
        name = name.substring(name.lastIndexOf('.')+1) + " - BMG";
        System.out.println("Press keys to generate key events");
        BmgSystem.start(getClass().getName());
        BmgDisplay bmgDisplay = new BmgDisplay(name, 320, 240);
        bmgDisplay.clear(BmgColor.black);
    
        // This object covers types 4 and 2 with action 0 only to stop the loop. The three
        // anonymous listeners below do the printing for keyboard actions 1, 2 and 3.
        bmgDisplay.addEventListener(4, 0, this);
        bmgDisplay.addEventListener(2, 0, this);
        // Each cast to BmgKeyboardEvent relies on type 2 events being keyboard events, as
        // handleEvent also assumes.
        bmgDisplay.addEventListener(2, 1, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                handleKey("Press:     ", (BmgKeyboardEvent) aBmgEvent);    
            }
        });
        bmgDisplay.addEventListener(2, 2, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                handleKey("Release:   ", (BmgKeyboardEvent) aBmgEvent);    
            }
        });
        bmgDisplay.addEventListener(2, 3, new IBmgEventListener() {
            public void handleEvent(BmgEvent aBmgEvent) {
                handleKey("Character: ", (BmgKeyboardEvent) aBmgEvent);    
            }
        });
        // stop runs only after runEventLoop returns.
        BmgSystem.runEventLoop();
        BmgSystem.stop();
    }
    
}
