package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.event.ActionListener;

/**
 * A dialog opened at a point with a start value, reporting to a listener.
 */
public interface IKeyboardDialog {

	/**
	 * open the dialog on the given coordinates
	 */
	void openOn(int x, int y, String value, ActionListener listener);

	int getWidth();

	int getHeight();

	void setView(IOutputDeviceView view);

}
