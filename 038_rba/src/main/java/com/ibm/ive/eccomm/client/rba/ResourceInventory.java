package com.ibm.ive.eccomm.client.rba;

import java.io.PrintWriter;

/**
 *
 * Interface for writing a client resource inventory to an output stream.
 *
 */
public interface ResourceInventory
{
	/**
	 * Writes the inventory as XML fragments to out; the caller owns the writer and is responsible
	 * for flushing it.
	 */
	public void writeTo(PrintWriter out);
}
