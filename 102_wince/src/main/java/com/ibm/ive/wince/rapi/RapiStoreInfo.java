package com.ibm.ive.wince.rapi;

/**
 * Filled by RapiGetStoreInformation. Both sizes are in bytes and held in an int.
 */
public class RapiStoreInfo {

	protected int storeSize; // Object store size, in bytes
	protected int freeSize; // Object store free space in bytes
	
	/**
	 * @return Returns the objectStoreSize.
	 */
	public int getStoreSize() {
		return storeSize;
	}
	
	/**
	 * @return Returns the objectStoreFreeSize.
	 */
	public int getFreeSize() {
		return freeSize;
	}
}
