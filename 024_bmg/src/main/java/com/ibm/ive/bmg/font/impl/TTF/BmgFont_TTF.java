package com.ibm.ive.bmg.font.impl.TTF;

import com.ibm.ive.bmg.BmgFont;
import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.bmg.BmgMsg;
import com.ibm.ive.bmg.BmgPalette;

class BmgFont_TTF extends BmgFont {

	/**
	 * Full name of font typeface.
	 */
	private String fName;
	
	/**
	 * Style of font.
	 */
	private int fStyle;
	
	/**
	 * Font height in pixels that was requested.
	 */
	private int fRequestedHeight;
	
	private Face fFace;
	
	/**
	 * Distance in pixels from one baseline to the other.
	 */
	private int fLeading;
	
	/**
	 * Distance in pixels from baseline to font ascender.
	 */
	private int fAscent;
	
	/**
	 * Distance in pixels from baseline to bottom of font descender.
	 */
	private int fDescent;


	
	BmgFont_TTF(BmgFontData_TTF fontData,int requestedHeight) {
		super(fontData);
		init(fontData,requestedHeight);
	}

	/**
	 * Reads the font metrics for the requested height.
	 */
	private void init(BmgFontData_TTF fontData,int requestedHeight) {
		fName = fontData.getName();
		fStyle = fontData.getStyle();
		fRequestedHeight = requestedHeight;

		fFace = fontData.getFace();
		// Metrics and glyph loads share one Face whose height is set per call, so both steps lock
		// it to keep another font from changing the height in between.
		synchronized (fFace) { // avoid problems with thread safety when calling native methods
			fFace.setHeight(fRequestedHeight);
			fLeading = fFace.getLeading();
			fAscent  = fFace.getAscent();
			fDescent = fFace.getDescent();
		}
	}

	/**
	 * @see BmgFont#render(BmgGC,BmgImage,char[],int,int)
	 */
	protected int render(BmgGC gc, BmgImage zOrderImage, char[] chars, int x, int y) {
		BmgPalette palette = null;

		if ((chars == null) || (chars.length == 0)) {
			return 0;
		}

		// perform double buffering
		BmgImage destImage = gc.getImage();
		// One extra row is kept below the font height.
		int dbHeight = getHeight() + 1; // + 1 is for descent
		int dbWidth = Math.min(getStringWidth(new String(chars)),
				gc.getClipRectangle().x + gc.getClipRectangle().width - x);
		if (dbWidth <= 0) {
			return 0;
		}
		if (dbHeight == 0) {
			return 0;
		}
		
		Glyph firstGlyph = getGlyph(chars[0]);
		BmgImage glyphImage = firstGlyph.getImage();
		// The glyph type decides whether the double buffer uses a two-colour
		// palette built from the foreground colour or the destination's own type.
		
		int dbType;
		int dbTrans;
		// For glyph type 257 a two-colour palette is built from the foreground colour; index 0
		// becomes white only when the foreground is 0, so both entries never share a colour.
		if ( BmgImage.IMAGE_TYPE_PALETTE_1 == glyphImage.getType() ) {
			int fgColor = gc.getColor().getRGB();
			if (fgColor == 0) {
				palette = new BmgPalette( new int[]{0xffffff, fgColor} );
			} else {
				int colors[] = new int[2];
				colors[1] = fgColor;
				palette = new BmgPalette( colors);
			}
			
			dbType  = glyphImage.getType();
			dbTrans = 0;
		} else {
			palette = destImage.getPalette();
			dbType  = destImage.getType();
			dbTrans = -1;
		}			
		
		int dbBpl = BmgImage.getBytesPerLine(dbType,dbWidth,1);
		BmgImage dbImage = new BmgImage( dbWidth, dbHeight, dbType, dbBpl, dbTrans, palette, 
												new byte[dbHeight*dbBpl] );
		BmgGC   dbGC     = dbImage.getGC();

		dbGC.setColor(gc.getColor());		

		// Only copy dest to dbImage if the double buffer image does not use the glyph palette.
		if ( BmgImage.IMAGE_TYPE_PALETTE_1 != glyphImage.getType() ) { //same test as used when setting dbTrans, dbType and palette
			// The destination is copied in only for the non-257 case, so drawing the buffer back
			// keeps the background under the glyphs.
			dbGC.drawImage(destImage, -x, -y);
		}
		firstGlyph.dispose();
				
		// create characters in destination
		int xPos = 0;
		for (int i = 0; i < chars.length; i++) {
			Glyph glyph = getGlyph(chars[i]);
			if (glyph.isMissing()) {
				System.out.println(BmgMsg.getString("BMG030",chars[i])); //$NON-NLS-1$
			} else {
				glyphImage = glyph.getImage();
				glyphImage.setPalette(palette);

				dbGC.drawImage(
					glyphImage, 
					xPos + glyph.getXPenOffset(), 
					getHeight() + glyph.getYPenOffset() - getDescent());
			}

			// Missing glyphs still advance the pen and are still disposed.
			xPos += glyph.getWidth();
			glyph.dispose();
			
			// Drawing stops once the pen passes the clip width.
			if (xPos > gc.getClipRectangle().width) {
				break;
			}
		}

		// copy dest in double buffer
		gc.drawImage(dbImage,x,y);
		return 0;
	}
	
	/**
	 * Loads and renders the glyph of a character at the requested height.
	 */
	private Glyph getGlyph(char c) {
		Glyph glyph = new Glyph();
		
		synchronized (fFace) { // avoid problems with thread safety when calling native methods
			fFace.setHeight(fRequestedHeight);
			glyph.loadAndRender(fFace,c);
		}

		return glyph;
	}

	public void dispose() {
	}

	public boolean isDisposed() {
		return false;
	}

	public String getName() {
		return fName;
	}

	public int getLeading() {
		return fLeading;
	}

	public int getAscent() {
		return fAscent;
	}

	public int getDescent() {
		return fDescent;
	}

	public int getCharWidth(char c) {
		Glyph glyph = getGlyph(c);
		int width = glyph.getWidth();
		glyph.dispose();
		return width;
	}

	public int getStringWidth(String string) {
		int width = 0;
		char[] chars = string.toCharArray();
		width += getCharsWidth(chars);
		// Adds the last glyph's left bearing to the total; throws on an empty string.
		Glyph lastGlyph = getGlyph(chars[chars.length-1]);
		width += lastGlyph.getXPenOffset();
		lastGlyph.dispose();
		return width;
	}

	public int getStyle() {
		return fStyle;
	}
}
