/*
 * Models an ImageItem by reading its constructor and setter calls from the source into label,
 * image, layout and alt-text properties, and by generating a default creation statement. Label
 * handling comes from the superclass, while layout and alt text go through lazily built helpers
 * placed in the property map. The image is kept in an ImageContainerModel, which
 * initializeFromMethod creates or resets before the superclass initialisation runs. The
 * IImageContainer methods only forward to that container, so initializeFromMethod must have run
 * before any of them, or the image branch of handleArgument, is used.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Model for an image item.
 */
public class ImageItemModel extends ItemModel implements IImageContainer {

	/**
	 * These field numbers follow ItemModel's label field (3). They serve as the cases in
	 * handleArgument, and in boxed form as property ids.
	 */
	public final static int I_FIELD_IMAGE = 4;
	public final static int I_FIELD_LAYOUT = 5;
	public final static int I_FIELD_ALT = 6;

	/**
	 * The boxed forms are the keys in the property map and the ids of the property descriptors.
	 */
	public final static Integer O_FIELD_IMAGE = new Integer(I_FIELD_IMAGE);
	public final static Integer O_FIELD_LAYOUT = new Integer(I_FIELD_LAYOUT);
	public final static Integer O_FIELD_ALT = new Integer(I_FIELD_ALT);

	public final static String S_SETLAYOUT = "setLayout";
	public final static String S_SETALTTEXT = "setAltText";
	public final static String S_SETIMAGE = "setImage";

	/**
	 * Names of ImageItem layout constants, passed to the layout EnumerationHelper.
	 */
	public final static String[] LAYOUT = {
			"LAYOUT_CENTER",
			"LAYOUT_DEFAULT",
			"LAYOUT_LEFT",
			"LAYOUT_NEWLINE_AFTER",
			"LAYOUT_NEWLINE_BEFORE",
			"LAYOUT_RIGHT",
	};

	protected StringOrNullHelper altLiteral;
	/**
	 * Created on the first initializeFromMethod and reused after that; every image operation in
	 * this class goes through it.
	 */
	protected ImageContainerModel imageContainer;
	protected EnumerationHelper layoutLiteral;

	/**
	 * Constructor for ImageItemModel.
	 */
	public ImageItemModel() {
		super();
	}

	public ImageItemModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}

	protected void setupProperties() {
		super.setupProperties();
		// Only alt and layout go into the map. The image is served by getPropertyValue and by its
		// own descriptor in setupPropertyDescriptors.
		getPropertyMap().put(ImageItemModel.O_FIELD_ALT, getAltLiteral());
		getPropertyMap().put(ImageItemModel.O_FIELD_LAYOUT, getLayoutLiteral());
	}

	protected String[] getRequiredImports() {
		return new String[] { "javax.microedition.lcdui.ImageItem"};
	}

	public boolean handleArgument(int field, Expression expression) {
		// The superclass gets the first chance, so the label field is handled there.
		boolean handled = super.handleArgument(field, expression);
		if (!handled) {
			handled = true;
			switch (field) {
				case I_FIELD_IMAGE:
					if (expression.getNodeType() == ASTNode.NULL_LITERAL) {
						// A null literal clears the image, and setExpression then stores the
						// NullLiteral so that createImageModel can later replace it in place.
						imageContainer.setImageModel(null);
						imageContainer.setExpression(expression);
					} else if (expression.getNodeType() == ASTNode.METHOD_INVOCATION) {
						// A getter call counts only when the MIDlet already has an image model for
						// that method. Otherwise false is returned. Any other expression type
						// leaves handled true.
						ImageModel model = midletModel.findImageModelByMethod((MethodInvocation) expression);
						if (model != null) {
							imageContainer.setImageModel(model);
							imageContainer.setExpression(expression);
						} else {
							handled = false;
						}
					}
					break;
				// Any other field the superclass declined is still reported as handled.
				default:
					break;
			}
		}
		return handled;
	}

	public boolean handleConstructor(List arguments) {
		boolean handled = false;
		Expression arg;
		// Only the four-argument form (label, image, layout, alt text) is parsed, field by field
		// in that order. Any other argument count returns false, and the results of the individual
		// handleArgument calls are ignored.
		if (arguments.size() == 4) {
			handled = true;
			arg = (Expression) arguments.get(0);
			handleArgument(I_FIELD_LABEL, arg);
			arg = (Expression) arguments.get(1);
			handleArgument(I_FIELD_IMAGE, arg);
			arg = (Expression) arguments.get(2);
			handleArgument(I_FIELD_LAYOUT, arg);
			arg = (Expression) arguments.get(3);
			handleArgument(I_FIELD_ALT, arg);
		}
		return handled;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		boolean handled = super.handleMethodInvocation(methodName, args);
		if (!handled) {
			// setAltText (String)
			if (methodName.equals(S_SETALTTEXT)) {
				// Each setter branch takes args.get(0), so it assumes the call has at least one
				// argument.
				Expression arg = (Expression) args.get(0);
				handled = handleArgument(I_FIELD_ALT, arg);
				// setLayout (int)
			} else if (methodName.equals(S_SETLAYOUT)) {
				Expression arg = (Expression) args.get(0);
				handled = handleArgument(I_FIELD_LAYOUT, arg);
				// setImage (Image)
			} else if (methodName.equals(S_SETIMAGE)) {
				Expression arg = (Expression) args.get(0);
				handled = handleArgument(I_FIELD_IMAGE, arg);	
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public String getClassName() {
		return "ImageItem";
	}

	public String getFQClassName() {
		return "javax.microedition.lcdui.ImageItem";
	}

	protected String generateCreationMethod(StringBuffer typeName) {
		// The new item starts with null as its image, which gives ImageContainerModel a
		// NullLiteral to replace when an image is created. The text is appended to the caller's
		// buffer, and the whole buffer is returned.
		typeName.append(identifier).append("= new ImageItem(\"Label\", null, ImageItem.LAYOUT_DEFAULT, \"Alt\");\n");
		return typeName.toString();
	}

	/**
	 * returns the EnumerationHelper for the layout
	 */
	public EnumerationHelper getLayoutLiteral() {
		if (layoutLiteral == null) {
			// Built lazily, so that setupProperties, getLayout and callers all share one helper.
			layoutLiteral = new EnumerationHelper(this, O_FIELD_LAYOUT, "val.imageitem.layout.label", "layout", S_SETLAYOUT, "ImageItem", LAYOUT, false);
		}
		return layoutLiteral;
	}

	/**
	 * returns the StringOrNullHelper for the alt text
	 */
	public StringOrNullHelper getAltLiteral() {
		if (altLiteral == null) {
			// Built lazily and shared in the same way as the layout helper.
			altLiteral = new StringOrNullHelper(this, O_FIELD_ALT, "val.imageitem.alttext.label", "alt", S_SETALTTEXT);
		}
		return altLiteral;
	}

	public ImageModel getImageModel() {
		return imageContainer.getImageModel();
	}

	/**
	 * @return the alternative text
	 */
	public String getAltText() {
		return getAltLiteral().getString();
	}

	/**
	 * @return the layout value
	 */
	public String getLayout() {
		return getLayoutLiteral().getValue();
	}

	/** 
	 * @see AbstractModel#getPropertyValue(Object)
	 */
	public Object getPropertyValue(Object id) {
		Object retValue = super.getPropertyValue(id);
		// Used only when the superclass has no value for the id. A missing image is shown as the
		// string "null" rather than as an empty value.
		if (retValue == null && id instanceof Integer) {
			int idValue = ((Integer) id).intValue();
			switch (idValue) {
				case I_FIELD_IMAGE:
					retValue = imageContainer.getImageModel();
					if (retValue == null) {
						retValue = "null";
					}
					break;
			}
		}
		return retValue;
	}

	/**
	 * @see AbstractModel#setupPropertyDescriptors(List)
	 */
	protected void setupPropertyDescriptors(List descriptors) {
		super.setupPropertyDescriptors(descriptors);
		
		PropertyDescriptor descriptor = null;
		String propertyCategory = GuiPlugin.getResourceString("val.all.properties.label");

		// A plain PropertyDescriptor has no cell editor, so the image is shown read-only in the
		// property sheet.
		descriptor = new PropertyDescriptor(O_FIELD_IMAGE, GuiPlugin.getResourceString("val.imageitem.image.label"));
		descriptor.setCategory(propertyCategory);
		descriptors.add(descriptor);
	}

	/**
	 * @see AbstractModel#initializeFromMethod(IMethod)
	 */
	public void initializeFromMethod(IMethod method) {
		// The container survives re-initialisation. reset clears its image and fires a children
		// change before the superclass initialisation runs, so no image from an earlier pass is
		// left behind.
		if (imageContainer == null) {
			imageContainer = new ImageContainerModel(this);
		}else {
			imageContainer.reset();
		}
		super.initializeFromMethod(method);
	}

	/**
	 * @see IImageContainer#createImageModel(ImageModel)
	 */
	public void createImageModel(ImageModel model) {
		imageContainer.createImageModel(model);
	}

	/**
	 * @see IImageContainer#setImageModel(ImageModel)
	 */
	public void setImageModel(ImageModel model) {
		imageContainer.setImageModel(model);
	}

	/**
	 * @see IImageContainer#getMethodInvocation()
	 */
	public MethodInvocation getMethodInvocation() {
		return imageContainer.getMethodInvocation();
	}

	/**
	 * @see IImageContainer#readdImageModel(MethodInvocation)
	 */
	public void readdImageModel(MethodInvocation methodInvocation) {
		imageContainer.readdImageModel(methodInvocation);
	}

	/**
	 * @see IImageContainer#removeImageModel(ImageModel)
	 */
	public void removeImageModel(ImageModel model) {
		imageContainer.removeImageModel(model);
	}
}
