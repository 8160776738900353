/*
 * Callbacks a Requestor makes when remote transactions start and end.
 */
package com.ibm.pvc.messaging;

public interface TransactionListener{
	public void transactionStarted(int id, String name, String description);
	public void transactionEnded(int id);
}
