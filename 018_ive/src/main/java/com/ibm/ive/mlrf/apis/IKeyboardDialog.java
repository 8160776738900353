package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.event.ActionListener;

/**
 * A keyboard dialogbox that allows the user to type in text. The predominant way
 * for user to enter text into Statics, Textfields, Buttons, etc. is to popup
 * this keyboard dialog box.
 */
public interface IKeyboardDialog {

	/**
	 * Open the keyboard dialog on the given area at the given position.
	 */
	public void openOn(IRenderingArea area, int x, int y, String keyboardType,ActionListener l);

	/**
	 * Open the keyboard dialog on the given area at the given position,
	 * specifying whether multiline input is allowed.
	 */
	public void openOn(IRenderingArea area, int x, int y, String keyboardType,boolean multiline,ActionListener l);

	// query
	/**
	 * Determine the width of the keyboard dialog.
	 */
	public int getWidth();

	/**
	 * Determine the height of the keyboard dialog.
	 */
	public int getHeight();

	/**
	 * Register a view for this keyboard dialog.
	 */
	public void setView(IOutputDeviceView view);

	/**
	 * Determine whether or not the keyboard dialog is open.
	 */
	public boolean isOpen();

	/**
	 * Close the keyboard dialog.
	 */
	public void close();
}
