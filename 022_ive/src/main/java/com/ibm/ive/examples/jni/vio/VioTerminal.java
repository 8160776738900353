/*
 * Java side of a text-mode console driven through native methods in the jnivio library. The public
 * methods translate colors, booleans and strings into the argument forms the private native calls
 * take, then forward to them. One static quiet flag is shared by all instances. The native library
 * is loaded when the class is initialized, before any native method can run.
 */
package com.ibm.ive.examples.jni.vio;

/**
 * The VioTerminal class provides methods which interface with
 * the native jnivio library.
 */

public class VioTerminal implements VioConstants
{
   static boolean quiet;

   static 
   {
	   // Loading the library in the static initializer binds it before any instance exists; if the
	   // library cannot be found, class initialization fails.
	   System.loadLibrary("jnivio");
	   quiet = false;
   }

   public VioTerminal()
   {
   }
   
   /**
    * quiet is static, so passing true here silences beep for every instance, not just this one.
    */
   public VioTerminal(boolean q)
   {
	   quiet = q;
   }
   /**
    * Cause the terminal to beep for a specified number of milliseconds.
    *
    * @param frequency - the frequency of the beep
    * @param duration - the number of miliseconds that the the beep should last
    *
    */
   public void beep(int frequency, int duration)
   {
	   if (quiet)
		   return;
	   v_beep(frequency, duration);
   }

   /**
    * Packs the foreground into the low four bits and the background into the next four. For
    * example, LGRAY on BLACK is 7 | 0 = 7, and YELLOW on DRED is 14 | 64 = 78. Values above 15
    * would overlap the other field.
    */
   private int ca(int fg, int bg)
   {
      return (fg | (bg<<4));
   }

   public void clearArea(int absRow, int absCol, int height, int width, 
           int foreGround, int backGround)
   {
      v_wclear(absRow, absCol, height, width, ca(foreGround,backGround));
   }

   public void clearScreen()
   {
      // Unlike the two-argument overload, this clears without passing any color attribute.
      v_cls();
   }
   
   public void clearScreen(int foreGround, int backGround)
   {
      v_clear(ca(foreGround,backGround));
   }

   public void display(int row, int col, int rowCount, int colCount, byte[] msg)
   {
      // The message is copied into an array one byte longer, with a zero in the last byte. The
      // native call receives the bytes followed by that zero, and the caller's array is left
      // untouched.
      byte[] dstring = new byte[msg.length+1];
      System.arraycopy(msg,0,dstring,0,msg.length);
      dstring[msg.length] = 0;
      v_putsna(row,col,rowCount,colCount,dstring);
   }

   public void display(int row, int col, int rowCount, int colCount, int theChar)
   {
      v_putcna(row,col,rowCount,colCount,theChar);
   }

   public void display(int row, int col, int rowCount, int colCount, int
           foreGround, int backGround, byte[] msg)
   {
      byte[] dstring = new byte[msg.length+1];
      System.arraycopy(msg,0,dstring,0,msg.length);
      dstring[msg.length] = 0;
      v_puts(row,col,rowCount,colCount,ca(foreGround,backGround),dstring);
   }

   public void display(int row, int col, int rowCount, int colCount, int
           foreGround, int backGround, int theChar)
   {
      v_putc(row,col,rowCount,colCount,ca(foreGround,backGround),theChar);
   }
   public void display(int row, int col, int rowCount, int colCount, int
           foreGround, int backGround, String msg)
   {
      // getBytes uses the platform default charset, so non-ASCII text may encode to several bytes
      // per character.
      byte[] bmsg = msg.getBytes();
      byte[] dstring = new byte[bmsg.length+1];
      System.arraycopy(bmsg,0,dstring,0,bmsg.length);
      dstring[bmsg.length] = 0;
      v_puts(row,col,rowCount,colCount,ca(foreGround,backGround),dstring);
   }

   public void display(int row, int col, int rowCount, int colCount, String msg)
   {
      byte[] bmsg = msg.getBytes();
      byte[] dstring = new byte[bmsg.length+1];
      System.arraycopy(bmsg,0,dstring,0,bmsg.length);
      dstring[bmsg.length] = 0;
      v_putsna(row,col,rowCount,colCount,dstring);
   }

   public void drawBox(int row, int col, int rowCount, int colCount, int foreGround,
           int backGround, boolean clear)
   {
      // The native call takes the clear flag as an int: 1 for true, 0 for false.
      int vclear = 0;
      if (clear)
         vclear = 1;
      v_boxs(row,col,rowCount,colCount,ca(foreGround,backGround),vclear);
   }

   public void drawBoxD(int row, int col, int rowCount, int colCount, int foreGround,
           int backGround, boolean clear)
   {
      int vclear = 0;
      if (clear)
         vclear = 1;
      v_boxd(row,col,rowCount,colCount,ca(foreGround,backGround),vclear);
   }

   public void drawBoxW(int row, int col, int rowCount, int colCount, int foreGround,
           int backGround, boolean clear)
   {
      int vclear = 0;
      if (clear)
         vclear = 1;
      v_boxw(row,col,rowCount,colCount,ca(foreGround,backGround),vclear);
   }

   public void hideCursor()
   {
      v_hideCursor();
   }

   public native void kb_flush();

   public native int kb_key();

   public native int kb_keynw();
   
   public void move(int row, int col, int rowCount, int colCount,
                int targetRow, int targetCol, int foreGround, int backGround)
   {
      v_move(row,col,rowCount,colCount,targetRow,targetCol,ca(foreGround,backGround));
   }
   
    public void pause(int ms)
    {
      // An interrupt ends the sleep early and is swallowed, so the thread's interrupt status is
      // not kept.
      try
	  {
		  Thread.sleep(ms);
	  }
      catch (InterruptedException e)
      {
      }
   }

   public byte[] readArea(int row, int col, int rowCount, int colCount)
   {
      // The buffer holds two bytes per cell plus one; for 2 rows by 3 columns that is 2*3*2+1 = 13
      // bytes, filled by the native call and returned.
      int tsize = rowCount*colCount*2;
      byte[] b = new byte[tsize+1];
      v_getsa(row,col,rowCount,colCount,b);
      return b;
   }

   public void scroll(int direction, int rowCount,int row, int col, int height,
                      int width, int foreGround, int backGround)
   {
      // The argument order differs from the other methods: direction and rowCount come before the
      // region coordinates.
      v_scroll(direction, rowCount, row, col, height, width,
           ca(foreGround,backGround) );
   }
   
   public void setAttribute(int row, int col, int rowCount, int colCount,
           int foreGround, int backGround)
   {
      v_seta(row,col,rowCount,colCount,ca(foreGround,backGround));
   }
   
   public void setCursorPosition(int row, int col)
   {
      v_setc(row,col);
   }

   public void setCursorType(int cursorType)
   {
         // Any value other than CURSORTYPE_INSERT, including CURSORTYPE_REPLACE and values outside
         // the constants, selects the size 3 cursor.
         if (cursorType == CURSORTYPE_INSERT)
	          v_setCursorSize(10);
         else
	          v_setCursorSize(3);
   }

   public void setCursorVisible(boolean childVisible)
   {
      if (childVisible)
         v_showCursor();
      else
         v_hideCursor();
   }

   public void showCursor()
   {
      v_showCursor();
   }

   private native void v_beep(int frequency, int duration);
   private native void v_boxd(int row, int col, int rowCount, int colCount, int attr, int clear);
   private native void v_boxs(int row, int col, int rowCount, int colCount, int attr, int clear);
   private native void v_boxw(int row, int col, int rowCount, int colCount, int attr, int clear);
   private native void v_clear(int attr);
   private native void v_cls();
   private native void v_getsa(int row, int col, int rowCount, int colCount, byte[] string);
   private native void v_hide();
   private native void v_hideCursor();
   private native void v_move(int row, int col, int rowCount, int colCount,
                              int targetRow, int targetCol, int attr);
   private native void v_putc(int row, int col, int rowCount, int colCount, int attr, int theChar);
   private native void v_putcna(int row, int col, int rowCount, int colCount, int theChar);
   private native void v_putr(int row, int col, int rowCount, int colCount, int c, byte[] string);
   private native void v_puts(int row, int col, int rowCount, int colCount, int attr, byte[] string);
   private native void v_putsa(int row, int col, int rowCount, int colCount, byte[] string);
   private native void v_putsna(int row, int col, int rowCount, int colCount, byte[] string);
   private native void v_scroll(int direction, int rowCount, int row, int col, int height,
                                int width, int attribute);
   private native void v_seta(int row, int col, int rowCount, int colCount, int attr);
   private native void v_setc(int row, int col);
   private native void v_setCursorSize(int size);
   private native void v_show();
   private native void v_showCursor();
   private native void v_wclear(int row, int col, int rowCount, int colCount, int attr);

   public void writeArea(int row, int col, int rowCount, int colCount, byte[] data)
   {
      // Unlike display, the data goes to the native call as given, with no zero byte appended and
      // no color attribute, so any layout or terminator is up to the caller.
      v_putsa(row,col,rowCount,colCount,data);
 }

}
