/*
 * Adds behaviour shared by screen models: the title property, setTitle parsing and a ticker
 * property descriptor. The title and ticker entries are added only when the owning MIDlet model
 * reports MIDP version 1. ListModel and TextBoxModel call this handleMethodInvocation before
 * matching their own method names.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public abstract class ScreenModel extends DisplayableModel{

	/**
	 * Constructor for ScreenModel.
	 */
	public ScreenModel() {
		super();
	}
	
	public ScreenModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}

	/* (non-Javadoc)
	 * @see AbstractModel#setupProperties()
	 */
	protected void setupProperties() {
		super.setupProperties();
		if (getMIDletModel().getMIDPVersion() == 1) {
			getPropertyMap().put(DisplayableModel.O_FIELD_TITLE, getTitleLiteral());
		}
	}

	/* (non-Javadoc)
	 * @see CodeBlockModel#handleMethodInvocation(String, List)
	 */
	public boolean handleMethodInvocation(String methodName, List args) {
		boolean handled= super.handleMethodInvocation(methodName, args);
		if (!handled) {
			// The first setTitle argument goes to field 2, the same id the List and TextBox
			// constructors use for their title argument; other names stay unhandled.
			if (methodName.equals("setTitle")) {
				// setup value for title
				Expression arg1= (Expression)args.get(0);
				handled= handleArgument(2, arg1);
			}  else {
				handled= false;
			}
		}
		return handled;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#setupPropertyDescriptors(List)
	 */
	protected void setupPropertyDescriptors(List descriptors) {
		super.setupPropertyDescriptors(descriptors);
		// add a description for the ticker property iff MIDP1
		MIDletModel midlet = getMIDletModel();
		// With no MIDlet model, descriptors are still built but the ticker entry is omitted.
		if (midlet != null && midlet.getMIDPVersion() == 1) {
			String propertyCategory = GuiPlugin.getResourceString("val.all.properties.label"); 
			PropertyDescriptor descriptor = new PropertyDescriptor(DisplayableModel.O_FIELD_TICKER, GuiPlugin.getResourceString("val.displayable.ticker.label")); //$NON-NLS-1$
			descriptor.setCategory(propertyCategory);
			descriptors.add(descriptor);
		}
	}
}
