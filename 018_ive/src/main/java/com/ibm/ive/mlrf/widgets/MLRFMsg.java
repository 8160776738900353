package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.internal.PGLMsg;

/**
 * The messages of the renderer (StringsExternalization.properties of this package).
 */
public class MLRFMsg {
	/**
	 * A single shared instance, found by the class MLRFMsg.
	 */
	public static final PGLMsg NLS = new PGLMsg(MLRFMsg.class, "StringsExternalization"); //$NON-NLS-1$
}
