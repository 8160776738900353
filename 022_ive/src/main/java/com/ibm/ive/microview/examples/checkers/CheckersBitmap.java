/*
 * Maps the bitmap names CheckersApp requests to image resources loaded relative to this class. The
 * names cover plain and highlighted pieces and kings for each color, the two win banners and the
 * blank square.
 */
package com.ibm.ive.microview.examples.checkers;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceSpec;

public class CheckersBitmap extends EGBitmapBundle {


    public CheckersBitmap( )
    {
	;
    
    }


  /**
   * Each row pairs a lookup key with a resource spec; getBitmap calls in CheckersApp must use
   * these exact keys.
   */
  public Object[][] getContents() {
    return new Object[][] {

      { "redking", new RomResourceSpec(getClass(),"rkweb.efrm") },
      { "red", new RomResourceSpec(getClass(),"rweb.efrm") },
      { "blk", new RomResourceSpec(getClass(),"bweb.efrm") },
      { "blkking", new RomResourceSpec(getClass(),"bkweb.efrm") },
      { "redksel", new RomResourceSpec(getClass(),"rkselweb.efrm") }, //redking selected
      { "redsel", new RomResourceSpec(getClass(),"rselweb.efrm") },	//red piece selected
      { "blksel", new RomResourceSpec(getClass(),"bselweb.efrm") },
      { "blkksel", new RomResourceSpec(getClass(),"bkselweb.efrm") },
      { "blackWin", new RomResourceSpec(getClass(),"blackWins.efrm") },
      { "redWin", new RomResourceSpec(getClass(),"redWins.efrm") },
      { "back", new RomResourceSpec(getClass(),"back.efrm") }

    };
  }
}
