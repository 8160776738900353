package com.ibm.ive.mlrf.swt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.swt.SwtOutputDevice;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * An MLView with an edit mode, in which content may be displayed and edited.
 * 
 */
public class EclipseMLView extends MLView {
	private boolean editMode = false;

	private Color editModeColor = new Color(Display.getDefault(), 0, 0, 255);

	public EclipseMLView(Composite parent, int style) {
		super(parent, style);
	}

	// --------------------------------------------------------------------
	//  Edit mode management
	//--------------------------------------------------------------------
	/**
	 * Set the edit mode.
	 */
	public void setEditMode(boolean mode) {
		// The buffer is released only on a real change, so repeated calls with the same mode keep
		// the existing double buffer.
		if (mode != editMode) {
			editMode = mode;
			// Releasing the double buffer makes the next paint build new output devices, which
			// pick up the new edit mode.
			super.outputDeviceView.releaseDoubleBuffer();
		}
	}
	/**
	 * Query the edit mode
	 */
	public boolean getEditMode() {
		return editMode;
	}

	/**
	 * Set the color used to display edit mode.
	 */
	public void setEditModeColor(Color color) {
		editModeColor = color;
		// When edit mode is off the colour is not drawn, so the buffer is kept and the colour
		// applies once edit mode is turned on.
		if (editMode)
			super.outputDeviceView.releaseDoubleBuffer();
	}
	/**
	 * Query the color used to display edit mode.
	 */
	public Color getEditModeColor() {
		return editModeColor;
	}

	//--------------------------------------------------------------------
	//  Management of output device
	//--------------------------------------------------------------------
	/**
	 * Return a new IOutputDevice on the view managed by this widget. The
	 * returned IOutputDevice must be disposed by the caller.
	 * 
	 * @return A non-persistent IOutputDevice on this view.
	 */
	public IOutputDevice getNewOutputDeviceOnView() {
		// The cast holds only while MLView keeps creating SwtOutputDevice instances.
		SwtOutputDevice od = (SwtOutputDevice) super.getNewOutputDeviceOnView();
		od.setEditMode(editMode);
		od.setEditModeColor(SwtOutputDevice.rgbValue(editModeColor));
		return od;
	}
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap doubleBuffer) {
		// The device returned here also wraps a view device from getNewOutputDeviceOnView, which
		// this class already configured for edit mode.
		SwtOutputDevice od = (SwtOutputDevice) super.getNewOutputDeviceOnBuffer(doubleBuffer);
		od.setEditMode(editMode);
		od.setEditModeColor(SwtOutputDevice.rgbValue(editModeColor));
		return od;
	}

	/**
	 * Build a Key for the manager from an SWT KeyEvent
	 */
	protected Key keyFrom(KeyEvent event, boolean toUppercase) {
		// Named keys are mapped from keyCode first; the character is consulted only when keyCode
		// matches none of them.
		switch (event.keyCode) {
		case SWT.F1 :
			return MLRF.Key_F1;
		case SWT.F2 :
			return MLRF.Key_F2;
		case SWT.F3 :
			return MLRF.Key_F3;
		case SWT.F4 :
			return MLRF.Key_F4;
		case SWT.F5 :
			return MLRF.Key_F5;
		case SWT.F6 :
			return MLRF.Key_F6;
		case SWT.F7 :
			return MLRF.Key_F7;
		case SWT.F8 :
			return MLRF.Key_F8;
		case SWT.F9 :
			return MLRF.Key_F9;
		case SWT.F10 :
			return MLRF.Key_F10;
		case SWT.F11 :
			return MLRF.Key_F11;
		case SWT.F12 :
			return MLRF.Key_F12;
		case SWT.ARROW_UP :
			return MLRF.Key_ARROW_UP;
		case SWT.ARROW_DOWN :
			return MLRF.Key_ARROW_DOWN;
		case SWT.ARROW_LEFT :
			return MLRF.Key_ARROW_LEFT;
		case SWT.ARROW_RIGHT :
			return MLRF.Key_ARROW_RIGHT;
		case SWT.PAGE_DOWN :
			return MLRF.Key_PAGE_DOWN;
		case SWT.PAGE_UP :
			return MLRF.Key_PAGE_UP;
		case SWT.HOME :
			return MLRF.Key_HOME;
		case SWT.END :
			return MLRF.Key_END;
		case SWT.INSERT :
			return MLRF.Key_INSERT;
		case SWT.BS :
			return MLRF.Key_BACKSPACE;
		case SWT.TAB :
			return MLRF.Key_TAB;
		case SWT.CR :
			return MLRF.Key_ENTER;
		case SWT.ESC :
			return MLRF.Key_ESC;
		case SWT.DEL :
			return MLRF.Key_DELETE;
		case SWT.LF :
			return MLRF.Key_ENTER;
		default :
			// Control characters are mapped here too, for events whose keyCode matched no named
			// key but whose character still carries the key.
			switch (event.character) {
			case '\t' :
				return MLRF.Key_TAB;
			case '\r' :
				return MLRF.Key_ENTER;
			case '\b' :
				return MLRF.Key_BACKSPACE;
			case '\u001b' :
				return MLRF.Key_ESC;
			case '\u007F' :
				return MLRF.Key_DELETE;
			default :
				// A zero character with an unmapped keyCode falls through to the null return, so
				// modifier-only presses produce no Key.
				if (event.character != '\0')
					if (toUppercase)
						return new Key(Character.toUpperCase(event.character));
					else
						return new Key(event.character);
			}
		}

		// Callers treat null as "ignore this event".
		return null; // Cannot do a key event on this one
	}
}
