package com.ibm.ive.bmg;

/**
 * Exceptions thrown from the native code take this form.
 */
public class BmgError extends Error
{
	/** Error return codes */
	public static final int UNKNOWN = -1;
	/**
	 * Native Bmg calls return these codes. Callers treat anything other than OK as failure and
	 * throw BmgError(rc).
	 */
	public static final int OK = 0;
	public static final int BAD_FUNCTION_TABLE = 1;
	public static final int IMPL_ERROR = 2;
	public static final int OUT_OF_MEMORY = 3;
	public static final int INVALID_ARGUMENT = 4;
	public static final int INVALID_CLASS_NAME = 5;
	public static final int INVALID_METHOD_NAME = 6;
	public static final int INVALID_FIELD_NAME = 7;
	public static final int INVALID_JNI_VERSION = 8;
	public static final int NO_JNIENV = 9;
	public static final int DESTROYED = 10;
	public static final int STOPPED = 11;
	public static final int NULL_BMGENV = 12;
	
	/** The error return code */
	private int fRC;

	/**
	 * Get the error message for the error.
	 * @param rc the error return code
	 * @return the error message
	 */
	public static String getErrorMessage(int rc){
		// The message is looked up from the code, but the code itself is not part of the message.
		// Codes outside this list, UNKNOWN included, share the default text.
		switch (rc){
			case OK:
				return BmgMsg.getString("BMG004"); //$NON-NLS-1$
			case BAD_FUNCTION_TABLE:
				return BmgMsg.getString("BMG005"); //$NON-NLS-1$
			case IMPL_ERROR:
				return BmgMsg.getString("BMG006"); //$NON-NLS-1$
			case OUT_OF_MEMORY:
				return BmgMsg.getString("BMG007"); //$NON-NLS-1$
			case INVALID_ARGUMENT:
				return BmgMsg.getString("BMG008"); //$NON-NLS-1$
			case INVALID_CLASS_NAME:
				return BmgMsg.getString("BMG009"); //$NON-NLS-1$
			case INVALID_METHOD_NAME:
				return BmgMsg.getString("BMG00a"); //$NON-NLS-1$
			case INVALID_FIELD_NAME:
				return BmgMsg.getString("BMG00b"); //$NON-NLS-1$
			case INVALID_JNI_VERSION:
				return BmgMsg.getString("BMG00c"); //$NON-NLS-1$
			case NO_JNIENV:
				return BmgMsg.getString("BMG00d"); //$NON-NLS-1$ 
			case DESTROYED:
				return BmgMsg.getString("BMG00e"); //$NON-NLS-1$
			case STOPPED:
				return BmgMsg.getString("BMG00f"); //$NON-NLS-1$
			case NULL_BMGENV:
				return BmgMsg.getString("BMG010"); //$NON-NLS-1$
			default:
				return BmgMsg.getString("BMG011"); //$NON-NLS-1$
		}
	}

	/**
	 * UNKNOWN falls to the default message.
	 */
	public BmgError()
		{ this(UNKNOWN); }

	/**
	 * Constructor
	 *
	 * @param detailMessage A detail message describing the error
	 */
	public BmgError(String detailMessage)
		{ super(detailMessage); }

	/**
	 * Constructor
	 *
	 * @param rc an error value
	 */
	public BmgError(int rc)
		{ this(getErrorMessage(rc)); }
}
