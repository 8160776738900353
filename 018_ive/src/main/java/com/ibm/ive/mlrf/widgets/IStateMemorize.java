package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;

/**
 * An object that can save its current state (scrolling, values...) and get it back,
 * e.g. when its page is shown again from the history.
 */
public interface IStateMemorize {
	/**
	 * Both calls work on the same IUserData, so restore reads what store wrote.
	 */
	public void storeCurrentStateOn(IUserData userData);

	public void restoreCurrentStateFrom(IUserData userData);
}
