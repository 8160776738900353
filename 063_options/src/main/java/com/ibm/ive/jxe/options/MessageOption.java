package com.ibm.ive.jxe.options;

/**
 * An option that names a message of the linker (information, warning or error, by message
 * type) to be treated specially.
 */
public class MessageOption extends StringOption {

	private int fMessageType;

	public MessageOption(int messageType, boolean recursive) {
		// The value starts as the empty text. The table gives message type 0 for information, 1
		// for warning and 2 for error.
		super(""); //$NON-NLS-1$
		fMessageType= messageType;
	}

	public int getMessageType() {
		return fMessageType;
	}
}
