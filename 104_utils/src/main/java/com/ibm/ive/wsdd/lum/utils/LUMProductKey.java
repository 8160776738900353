/*
 * Value key for the (product id, version) caches; equals compares both fields, so equal keys hash
 * alike.
 */
package com.ibm.ive.wsdd.lum.utils;

public class LUMProductKey {
	public int productId;
	public String version;
	LUMProductKey(int productId, String version) {
		this.productId = productId;
		this.version = version;
	}
	public int hashCode() {
		// Halving each part keeps the sum within int range; product 6 contributes 3.
		return productId / 2 + version.hashCode() / 2;
	}
	public boolean equals(Object other) {
		if (other == null || getClass() != other.getClass())
			return false;
		LUMProductKey otherKey = (LUMProductKey) other;
		//If the productId are equal, then compare version
		if (productId == otherKey.productId && version.equals(otherKey.version)) {
			return true;
		} else {
			return false;
		}
	}
}
