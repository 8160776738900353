/*
 * Shared constants for the VioTerminal API: sixteen color codes, two cursor types, four scroll
 * directions and keyboard codes. VioTerminal implements this interface, so its methods and callers
 * can use the names directly.
 */
package com.ibm.ive.examples.jni.vio;

/**
 * Color, cursor, scroll and keyboard constants used by VioTerminal.
 */

public interface VioConstants
{
   /**
    * Color codes run from 0 to 15 and so fit in four bits. VioTerminal packs a foreground and a
    * background color into one attribute value; for example, WHITE on DBLUE gives 15 | (1 << 4) =
    * 31.
    */
   static final int BLACK         = 0;
   static final int DBLUE         = 1;
   static final int DGREEN        = 2;
   static final int DCYAN         = 3;
   static final int DRED          = 4;
   static final int DMAGENTA      = 5;
   static final int BROWN         = 6;
   static final int LGRAY         = 7;
   static final int DGRAY         = 8;
   static final int LBLUE         = 9;
   static final int LGREEN        = 10;
   static final int LCYAN         = 11;
   static final int LRED          = 12;
   static final int LMAGENTA      = 13;
   static final int YELLOW        = 14;
   static final int WHITE         = 15;
 
   /**
    * setCursorType gives the insert type a cursor size of 10 and every other value a size of 3.
    */
   static final int CURSORTYPE_INSERT  = 1;
   static final int CURSORTYPE_REPLACE = 2;

   /**
    * Passed as the direction argument of VioTerminal.scroll, which hands it to the native call
    * unchanged.
    */
   static final int  SCROLL_UP    = 6;
   static final int  SCROLL_DOWN  = 7;
   static final int  SCROLL_LEFT  = 8;
   static final int  SCROLL_RIGHT = 9;
   
   // Keyboard constants

   static final int  ENTER      = 0x1c00;
   static final int  ESCAPE     = 0x0100;
   static final int  INSERT     = 0x5200;
   static final int  DELETE     = 0x5300;
   static final int  HOME       = 0x4700;
   static final int  END        = 0x4f00;
   static final int  PGUP       = 0x4900;
   static final int  PGDN       = 0x5100;
   static final int  CURUP      = 0x4800;
   static final int  CURLEFT    = 0x4b00;
   static final int  CURRIGHT   = 0x4d00;
   static final int  CURDOWN    = 0x5000;
   static final int  SPACEBAR   = 0x0020;

   static final int  F1         = 0x3b00;
   static final int  F2         = 0x3c00;
   static final int  F3         = 0x3d00;
   static final int  F4         = 0x3e00;
   static final int  F5         = 0x3f00;
   static final int  F6         = 0x4000;
   static final int  F7         = 0x4100;
   static final int  F8         = 0x4200;
   static final int  F9         = 0x4300;
   static final int  F10        = 0x4400;
   static final int  F11        = 0x5700;
   static final int  F12        = 0x5800;
   
  }
