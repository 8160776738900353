/*
 * Models a CustomItem on a form. It reads the item's label from a one-argument constructor and
 * reports the fixed simple and fully qualified class names. It generates creation code that builds
 * an anonymous subclass with stub methods. Every parsed constructor also puts a warning marker on
 * the model.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

/**
 * A wrapper for a CustomItem
 *
 */
public class CustomItemModel extends ItemModel{

	public CustomItemModel() {
	}

	public CustomItemModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getRequiredImports()
	 */
	protected String[] getRequiredImports() {
		// Graphics is listed because the generated creation code declares paint(Graphics, int,
		// int).
		return new String[]{
			"javax.microedition.lcdui.CustomItem", //$NON-NLS-1$
			"javax.microedition.lcdui.Graphics" //$NON-NLS-1$
		};
	}
	
	/**
	 * Only the one-argument form is parsed, with the argument stored as the label; any other
	 * argument count returns false.
	 */
	public boolean handleConstructor(List args){
		boolean handled = true;
		if(args.size() == 1){
			Expression arg;
			arg = (Expression) args.get(0);
			// argument 3 is the label
			handled = super.handleArgument(3, arg);
		} else {
			handled = false;
		}
		// The warning is added whatever the argument count or parse result, with the class name
		// "CustomItem" filled into the message format.
		StringBuffer buffer = new StringBuffer();
		MessageFormat format = GuiPlugin.getMessageFormat("visual.model.unclear.warning"); //$NON-NLS-1$
		format.format(new Object[]{getClassName()}, buffer, null);
		addMarker(buffer.toString(), IMarker.SEVERITY_WARNING);
		return handled;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IModel#getClassName()
	 */
	public String getClassName() {
		return "CustomItem"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getFQClassName()
	 */
	public String getFQClassName() {
		return "javax.microedition.lcdui.CustomItem"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.midp.gui.model.ItemModel#generateCreationMethod(StringBuffer)
	 */
	protected String generateCreationMethod(StringBuffer code) {
		// The anonymous subclass has an empty paint method and a minimum content size of 1 by 1.
		// Each preferred size echoes the other dimension it is given, so getPrefContentWidth(20)
		// returns 20. The whole buffer is returned, including any text the caller had already
		// appended.
		code.append(identifier).append("= new CustomItem(\"Label\") {protected void paint(Graphics g, int w, int h) {}protected int getMinContentWidth() {return 1;}protected int getMinContentHeight() {return 1;}protected int getPrefContentWidth(int height) {return height;}protected int getPrefContentHeight(int width) {return width;}};\n"); //$NON-NLS-1$
		return code.toString();
	}
}
