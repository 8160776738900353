package com.ibm.ive.egfx.tools.ui.font.builder;

/**
 * A font could not be built (thrown by EFontBuilder.run).
 */
public class EFontBuilderException extends RuntimeException {
	/**
	 * Unchecked, so callers of run need not declare it. The message is the only detail kept.
	 */
	public EFontBuilderException(String message) {
		super(message);
	}
}
