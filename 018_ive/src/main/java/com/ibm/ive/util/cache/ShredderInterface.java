package com.ibm.ive.util.cache;

/**
 *	The interface for the shredding mechanism so that the cache manager
 *	can shred the object when it doesn't want to delete the object
 *	instanciation but still wants to reset the guts to save memory
 */
public interface ShredderInterface {

	/**
	 *	Shred an object marked to be deleted and remove the guts from the object
	 *	without actually deleting the object from memory
	 */
	public void shred(Object o);

}
