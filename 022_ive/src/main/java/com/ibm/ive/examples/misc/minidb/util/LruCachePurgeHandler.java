/*
 * Callback that LruCache invokes with each value it evicts on overflow.
 */
package com.ibm.ive.examples.misc.minidb.util;

public interface LruCachePurgeHandler {

	void purging(Object toBePurged);

}
