/*
 * Objects that write their fields with writeObject and rebuild them with readObject on the MLRF
 * object streams, in the same order.
 */
package com.ibm.ive.mlrf.io;

import java.io.IOException;

public interface MlrfSerializable {

	public void writeObject(MLRFObjectOutputStream out)throws IOException;
	public void readObject(MLRFObjectInputStream in) throws IOException;
	
}
