/*
 * Models a Canvas whose constructor call is never parsed. Any constructor gets a warning marker
 * naming the class and is still reported as handled. New instances are generated as an anonymous
 * subclass with an empty paint method.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.core.IMethod;

/**
 * CanvasModel models an in-memory Canvas class.
 */
public class CanvasModel extends DisplayableModel 
{
	public CanvasModel() {
		super();
	}

	public CanvasModel(MIDletModel midlet, String className, IMethod constructor) {
		super(midlet, className, constructor);
	}
	
	protected String[] getRequiredImports () {
		// Graphics is needed because the generated creation text declares paint(Graphics).
		return new String[] { "javax.microedition.lcdui.Canvas", "javax.microedition.lcdui.Graphics" };
	}
	
	
	public boolean handleConstructor(List arguments) 
	{
		StringBuffer buffer = new StringBuffer();
		MessageFormat format = GuiPlugin.getMessageFormat("visual.model.unclear.warning");
		format.format(new Object[] { getClassName() }, buffer, null);
		// Returning true after the marker keeps the constructor from being treated as unhandled,
		// whatever its arguments.
		addMarker(buffer.toString(), 1);
		return true;
	}

	/** @see DisplayableModel#getClassName() */
	public String getClassName() 
	{
		return "Canvas";
	}

	/** @see DisplayableModel#getFQClassName() */
	public String getFQClassName() 
	{
		return "javax.microedition.lcdui.Canvas";
	}
	
	protected String generateCreationMethod(StringBuffer buffer) {
		// Canvas declares paint(Graphics) abstract, so the creation text must supply a body to
		// compile.
		buffer.append(identifier).append("= new Canvas() {public void paint(Graphics g) {}};\n");
		return buffer.toString();
	}
}
