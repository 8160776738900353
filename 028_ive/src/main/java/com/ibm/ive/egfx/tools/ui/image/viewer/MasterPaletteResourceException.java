package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.pgl.swt.efrm.EgfxException;

/**
 * An exception that indicates a master palette does not exist or can not be loaded.
 */
public class MasterPaletteResourceException extends EgfxException {
	/**
	 * Constructor without a message.
	 */
	public MasterPaletteResourceException() {
		// Used where a master palette is missing or unreadable without any further detail to
		// report.
		super();
	}
	
	/**
	 * Constructor taking a message. This method has the same functionality as
	 * the one in the superclass.
	 * 
	 * @param message the message.
	 * @see EgfxException#EgfxException(String)
	 */
	public MasterPaletteResourceException(String message) {
		// Callers such as the palette dialog show this message to the user, so it should be
		// readable text.
		super(message);
	}

}
