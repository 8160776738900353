/*
 * Provides the dialer's bitmap bundle as key and resource pairs. Each key maps to a
 * RomResourceSpec for the file of the same name plus ".efrm", loaded relative to this class.
 * DialerApp.createView requests these keys: a "u" and a "p" image for each digit 0 to 9 and for
 * the star, clear, end, pound and send keys, plus "Dialer" for the full background.
 */
package com.ibm.ive.degas.examples.dialer;

import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.romResources.RomResourceSpec;

public class KeypadBitmaps extends EGBitmapBundle {

/**
 * A new array is built on each call, with one key and spec row per bitmap, thirty-one rows in all.
 */
public Object [][] getContents() {   
         // Keys are matched by exact string. A renamed entry must still match the names DialerApp
         // builds, such as "Dial" + i + "p" and "Dial" + i + "u", or that button's lookup finds no
         // entry.
         return new Object[][] { 
         {"Dial0u", new RomResourceSpec(getClass(), "Dial0u.efrm") },
         { "Dial0p", new RomResourceSpec(getClass(), "Dial0p.efrm") },
         { "Dial1u", new RomResourceSpec(getClass(), "Dial1u.efrm") },
         { "Dial1p", new RomResourceSpec(getClass(), "Dial1p.efrm") },
         { "Dial2u", new RomResourceSpec(getClass(), "Dial2u.efrm") },
         { "Dial2p", new RomResourceSpec(getClass(), "Dial2p.efrm") },
         { "Dial3u", new RomResourceSpec(getClass(), "Dial3u.efrm") },
         { "Dial3p", new RomResourceSpec(getClass(), "Dial3p.efrm") },
         { "Dial4u", new RomResourceSpec(getClass(), "Dial4u.efrm") },
         { "Dial4p", new RomResourceSpec(getClass(), "Dial4p.efrm") },
         { "Dial5u", new RomResourceSpec(getClass(), "Dial5u.efrm") },
         { "Dial5p", new RomResourceSpec(getClass(), "Dial5p.efrm") },
         { "Dial6u", new RomResourceSpec(getClass(), "Dial6u.efrm") },
         { "Dial6p", new RomResourceSpec(getClass(), "Dial6p.efrm") },
         { "Dial7u", new RomResourceSpec(getClass(), "Dial7u.efrm") },
         { "Dial7p", new RomResourceSpec(getClass(), "Dial7p.efrm") },
         { "Dial8u", new RomResourceSpec(getClass(), "Dial8u.efrm") },
         { "Dial8p", new RomResourceSpec(getClass(), "Dial8p.efrm") },
         { "Dial9u", new RomResourceSpec(getClass(), "Dial9u.efrm") },
         { "Dial9p", new RomResourceSpec(getClass(), "Dial9p.efrm") },
         { "Dialasku", new RomResourceSpec(getClass(), "Dialasku.efrm") },
         { "Dialaskp", new RomResourceSpec(getClass(), "Dialaskp.efrm") },
         { "Dialclru", new RomResourceSpec(getClass(), "Dialclru.efrm") },
         { "Dialclrp", new RomResourceSpec(getClass(), "Dialclrp.efrm") },
         { "Dialendu", new RomResourceSpec(getClass(), "Dialendu.efrm") },
         { "Dialendp", new RomResourceSpec(getClass(), "Dialendp.efrm") },
         { "Dialpndu", new RomResourceSpec(getClass(), "Dialpndu.efrm") },
         { "Dialpndp", new RomResourceSpec(getClass(), "Dialpndp.efrm") },
         { "Dialsndu", new RomResourceSpec(getClass(), "Dialsndu.efrm") },
         { "Dialsndp", new RomResourceSpec(getClass(), "Dialsndp.efrm") },
         { "Dialer", new RomResourceSpec(getClass(), "Dialer.efrm") } };
   }


}
