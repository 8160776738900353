package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;

/**
 * One entry of a BundleList: a bundle with the node, level and score the
 * install set computation gave it, linked to its neighbours.
 */
public class BundleElement {
	public BundleInfoImpl bundleInfo = null;
	public int node = 0;
	public int level = 0;
	public int score = 0;
	/**
	 * The constructor leaves next and prev null; the list links them.
	 */
	public BundleElement next = null;
	public BundleElement prev = null;

	public BundleElement(BundleInfoImpl bundleInfo, int node, int level, int score) {
		this.bundleInfo = bundleInfo;
		this.node = node;
		this.level = level;
		this.score = score;
	}
}
