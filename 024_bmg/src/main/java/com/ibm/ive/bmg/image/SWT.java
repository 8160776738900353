package com.ibm.ive.bmg.image;

import com.ibm.ive.bmg.BmgError;

/**
 * Error reporting of the image loaders: each failure becomes a BmgError.
 */
final class SWT {
	/** The image could not be read (I/O error). */
	static final int ERROR_IO = 39;
	/** The image data is invalid. */
	static final int ERROR_INVALID_IMAGE = 40;
	/** The image format is not supported. */
	static final int ERROR_UNSUPPORTED_FORMAT = 42;

	private SWT() {
	}

	static void error(int code) {
		error(code, null);
	}

	/**
	 * Always throws, never returns; callers need no code after the call.
	 */
	static void error(int code, Throwable throwable) {
		String message;
		switch (code) {
			case ERROR_IO: message = "i/o error"; break; //$NON-NLS-1$
			case ERROR_INVALID_IMAGE: message = "invalid image"; break; //$NON-NLS-1$
			case ERROR_UNSUPPORTED_FORMAT: message = "unsupported or unrecognized format"; break; //$NON-NLS-1$
			// Unlisted codes still throw, with the number in the message.
			default: message = "error " + code; //$NON-NLS-1$
		}
		// Only the throwable's text goes into the message; it is not attached as the cause.
		if (throwable != null) message += " (" + throwable + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		throw new BmgError(message);
	}
}
