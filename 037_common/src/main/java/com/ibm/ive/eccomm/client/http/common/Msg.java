/*
 * Creates one shared message formatter at class load, reading the ExternalMessages bundle for the
 * default locale.
 */
package com.ibm.ive.eccomm.client.http.common;

import com.ibm.pvc.msg.MessageFormat;

import java.util.Locale;

public class Msg {
	public static MessageFormat formatter;
	static {
		formatter = new MessageFormat(
			    "com.ibm.ive.eccomm.client.http.common.nls.ExternalMessages",
			    Locale.getDefault(), new MsgObject().getClass()); //$NON-NLS-1$ 
	}
}
