/*
 * Prints timing lines to standard output. Each display call reads the clock and shows the time
 * since the instance's first call and the gap since its previous call; the instance fields hold
 * those two clock readings, and the static method only formats and prints.
 */
package com.ibm.ive.eccomm.server.framework.common;

public class Timestamp {

  //*****************************************************
  // Instance fields.
  //*****************************************************

  long msinit = 0L;
  long mslast = 0L;

  //*****************************************************
  // Instance methods.
  //*****************************************************

  public void display() {
    display( null );
  }

  public void display( String string ) {
    long timenow = System.currentTimeMillis();
    // The first call fixes the origin. Because mslast is still zero then, lastts comes out
    // negative and the elapsed part prints as zero.
    if ( msinit == 0L ) msinit = timenow;
    display( string, mslast - msinit, timenow - msinit );
    mslast = timenow;
  }

  //*****************************************************
  // Static utility methods.
  //*****************************************************

  private static void display( String string, long lastts, long ts ) {

    long seconds = 0L;
    long milliseconds = 0L;
    long lastseconds = 0L;
    long lastmilliseconds = 0L;
    long diffts = 0L;

    if ( string == null ) string = "";

    seconds = ts / 1000L;
    milliseconds = ts % 1000L;

    // Only the first call gives a negative lastts, which leaves diffts at zero.
    if ( lastts >= 0L ) diffts = ts - lastts;

    lastseconds = ( diffts ) / 1000L;
    lastmilliseconds = ( diffts ) % 1000L;

    String sts = "";
    String slast = "";

    // Seconds are padded to at least three digits. For ts = 12345 this gives 012, then 012.345,
    // and a diffts of 5007 prints as 005:007.
    if ( seconds < 10L ) sts = "00" + seconds;
    else if ( seconds < 100L ) sts = "0" + seconds;
    else sts = "" + seconds;

    if ( lastseconds < 10L ) slast = "00" + lastseconds;
    else if ( lastseconds < 100L ) slast = "0" + lastseconds;
    else slast = "" + lastseconds;

    if ( milliseconds < 10L ) sts = sts + "." + "00" + milliseconds;
    else if ( milliseconds < 100L ) sts = sts + "." + "0" + milliseconds;
    else sts = sts + "." + milliseconds;

    if ( lastmilliseconds < 10L ) slast = slast + ":" + "00" + lastmilliseconds;
    else if ( lastmilliseconds < 100L ) slast = slast + ":" + "0" + lastmilliseconds;
    else slast = slast + ":" + lastmilliseconds;

    System.out.println( "[TIMESTAMP: " + sts + "  ELAPSED: " + slast + "] " + string );
    System.out.flush();

  }

} // End-Of-Class
