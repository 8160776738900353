package com.ibm.ive.eccomm.bde.server;

import org.eclipse.core.runtime.IAdaptable;

/**
 * <code>IBundleServerElement</code> is an element shown for a bundle server: the
 * server itself, a bundle name, a user, a bundle, a station, a snapshot name or a snapshot.
 */
public interface IBundleServerElement extends IAdaptable {

	/**
	 * getType returns one of these. For example, SnapshotName returns SNAPSHOT_NAME.
	 */
	public static final int SERVER = 1;
	public static final int BUNDLE_NAME = 2;
	public static final int USER = 3;
	public static final int BUNDLE = 4;
	public static final int STATION = 5;
	public static final int SNAPSHOT_NAME = 6;
	public static final int SNAPSHOT = 7;

	/**
	 * @return the bundle server the element belongs to
	 */
	public IBundleServer getBundleServer();

	/**
	 * @return the kind of element (one of the constants above)
	 */
	public int getType();
}
