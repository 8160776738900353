package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgError;
import com.ibm.ive.bmg.BmgEvent;
import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgFontData;
import com.ibm.ive.bmg.BmgFontManager;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgKeyboardEvent;
import com.ibm.ive.bmg.BmgSystem;
import com.ibm.ive.bmg.IBmgEventListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Sample TrueType font loading and text drawing    
 */
public class Sample22 
{

    // The example "target". There is a single target for all
    // of the tests, and this is based off a BmgDisplay object.
    //
    private BmgDisplay fDisplay;

    /**
     * Point size used for every line of the sample text.
     */
    private static int gFontSize = 18;
    
    private static String gFontPath;
	/**
	 * Loading stops at the first file not found. The display loop also assumes getAllFontData
	 * returns at least this many entries, in this order.
	 */
	private static String[] gFontFiles = new String[]
	{
		"arial.ttf",
		"arialbd.ttf",
		"arialbi.ttf",
		"ariali.ttf",
		"comic.ttf",
		"comicbd.ttf",
		"cour.ttf",
		"courbd.ttf",
		"couri.ttf",
	};

	static
	{
    	// find the path to the font files
		gFontPath = System.getProperty ("bmg.ttf.font.dir");
		
		// Without the bmg.ttf.font.dir property, a fixed directory is used. It must end in a slash
		// because file names are appended to it directly.
		if (gFontPath == null)
		{
			gFontPath = "c:/winnt/fonts/";
		}
	}
	
    /**
     * Main entry point. Just start up the default
     * constructor, which in turn starts us running.
     */
    public static void main(String[] args) throws InterruptedException
    {
        // Instantiate an instance of the test class,
        // and then run it.
        //
        Sample22 inst = new Sample22();
        inst.runMain();
    }

    /**
     * Private constructor; instances are only created by main.
     */
    private Sample22() 
    {
    	
    }

    /**
     * The entry point for all of our tests, while being instantiated
     * it is called to start up all of the tests.
     */ 
    private void runMain() 
        throws InterruptedException
    {
        String displayName = this.getClass().getName();
        BmgFontData[]	fontData;
        StringBuffer	message;
        BmgFont 		font = null;
        
        displayName = displayName.substring(displayName.lastIndexOf('.')+1);
        displayName = new StringBuffer(displayName).append(" - BMG").toString();

        // We are directly driving the BMG system from within this top-level
        // test method. First, we need to initialize BMG, and we do that
        // by calling BmgSystem#start. Then, we will create
        // the display. When we create the display, we just pass it the
        // title of the sample and the size.
        //
        BmgSystem.start(this.getClass().getName());

        // Create the display for the sample.
        //
        fDisplay = new BmgDisplay(displayName, 640, 480);

        // Clear the entire screen to black.
        //
        fDisplay.clear(BmgColor.black);

        // Add a listener for the keyboard, so we can quit the test.
        //
        fDisplay.addEventListener(
            2, 
            1, 
            new IBmgEventListener() 
            {
                public void handleEvent(
                    BmgEvent e)
                {
                    BmgKeyboardEvent ke = 
                        (BmgKeyboardEvent)e;

                    if('Q' == Character.toUpperCase(
                        (char)ke.key))
                    {
                        BmgSystem.stopEventLoop();
                    }
                }
            }
        );

        // Add a listener for the close, so we can exit.
        //
        fDisplay.addEventListener(
            4, 
            1, 
            new IBmgEventListener() 
            {
                public void handleEvent(
                    BmgEvent e)
                {
                    BmgSystem.stopEventLoop();
                }
            }
        );

		// now load each of the font files into the font manager.
		for (int i = 0; i < gFontFiles.length; i++)
		{
			String path;
			
			path = gFontPath + gFontFiles[i];
    		
    		try
    		{
				// The path is passed again as the font's second argument.
				BmgFontManager.loadFont (new FileInputStream (path), path);
    		}
    		catch (FileNotFoundException fnfe)
    		{
    			BmgSystem.stop();
    			// A missing file shuts BMG down first and then throws, so the display never
    			// reaches its event loop.
    			throw new BmgError();
    		}
		}
		

		// Now we can simply enumerate font families/styles.
        fontData = BmgFontManager.getAllFontData();

        // Get a GC for drawing the text samples.
        //
        BmgGC gc = fDisplay.getGC();
        gc.setColor(BmgColor.red);
        
        int x, y;
        
        x = 0;
        y = 0;
        
        // This loop is bounded by gFontFiles.length, not fontData.length, so it relies on at least
        // that many font data entries.
        for (int fontIndex = 0; 
			 fontIndex < gFontFiles.length; 
			 fontIndex++)
        {
			// Create a font of the sample size for this font data.
			font = fontData[fontIndex].getFont(gFontSize);
					
			System.out.println(
				"Font:       " + font.getName());
			System.out.println(
				"   height:  " + font.getHeight());
			System.out.println(
				"   ascent:  " + font.getAscent());
			System.out.println(
				"   descent: " + font.getDescent());
			System.out.println(
				"   leading: " + font.getLeading());
			System.out.println(
				"   style:   " + font.getStyle());
			System.out.println();
			
			// Select the font into the display, and make sure that we
			// get some useful text out onto the display.
			//
			gc.setFont(font);

			message = new StringBuffer("Hello, World! (using ");
			message.append(font.getName());
			message.append(" ");
			message.append(font.getHeight());
			message.append(" ");
			message.append(font.getStyle());
			message.append(")");
				
			gc.drawString(message.toString(), x, y);
		
			// Each line moves down by the font height plus 5 pixels. With a height of 21, for
			// example, lines start at y 0, 26, 52 and so on.
			y += (font.getHeight() + 5);
		
			// Dispose of the font once it has been drawn with.
			// 
			font.dispose();
		}
		
		// Create a large test font.
		font = fontData[0].getFont(72);
				
		System.out.println(
			"Font:       " + font.getName());
		System.out.println(
			"   height:  " + font.getHeight());
		System.out.println(
			"   ascent:  " + font.getAscent());
		System.out.println(
			"   descent: " + font.getDescent());
		System.out.println(
			"   leading: " + font.getLeading());
		System.out.println(
			"   style:   " + font.getStyle());
		System.out.println();
		
		// ensure that we paint the box for a few of the characters, so
		// that we can visually ensure that the leading/ascent etc. is
		// reasonable.
		drawCharBox ('X', 100, 100, font);
		drawCharBox ('M', 180, 100, font);
		drawCharBox ('q', 260, 100, font);
		drawCharBox ('j', 340, 100, font);

		// dispose of the original GC.
		gc.dispose();
		// The large font is disposed after drawCharBox has used it and before its font data is
		// disposed.
		font.dispose();
			
		// now go ahead and dispose of the different fonts.
		for (int fontIndex = 0; 
			 fontIndex < fontData.length; 
			 fontIndex++)
		{
			// Every font data entry is disposed, including any beyond the loaded files. The fonts
			// taken from them were disposed earlier.
			fontData[fontIndex].dispose();
		}
		
        // The test can now run, so start our event loop, which will run
        // until the close event is received.
        //
        BmgSystem.runEventLoop();
        BmgSystem.stop();
	}
    
  /**
   * This routine just draws a box around the character and marks the
   * leading and baseline of the font, so that someone looking at this
   * window can see how a character is laid out.
   */
  private void drawCharBox(char c, int x, int y, BmgFont font) 
  {
	char[] left = { c };
	
	int width = font.getCharWidth(c);
	int height = font.getHeight();
	int ascent = font.getAscent();
	// The descent is read but not used.
	font.getDescent();
	int leading = font.getLeading();
	
	BmgGC gc = fDisplay.getGC();
	gc.setFont(font);

	// draw bounding box around character.
	gc.setColor(BmgColor.red);
	// The box is width by height with its corner at (x, y), so the sizes are one less to stay
	// inside those pixels.
	gc.drawRectangle(x, y, width - 1, height - 1);
	
	// draw leading and baseline.
	gc.drawLine(x, y + leading, x + width - 1, y + leading);
	// The baseline line sits at leading plus ascent below y. For example, leading 2 and ascent 60
	// put it at y + 62.
	gc.drawLine(x, y + leading + ascent, x + width - 1, y + leading + ascent);

	// draw the glyph.
	gc.setColor(BmgColor.white);
	// The glyph is drawn at the box's top-left corner (x, y), the same point the box and lines are
	// measured from.
	gc.drawChars(left, x, y);
	
	// clean up.
	gc.dispose();
}
}
