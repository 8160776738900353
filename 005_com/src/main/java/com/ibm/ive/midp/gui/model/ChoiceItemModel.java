/*
 * Models one entry of a choice (a list or choice group) as the pair of expressions passed to its
 * append call: a label held in a StringOrNullHelper and an image held in an ImageContainerModel.
 * ChoiceModel builds or reuses these items while parsing append calls, then links each one back
 * with setChoiceModel and numbers it with setItemPosition. Source edits, method lookup, identifier
 * and internal updates are all passed on to the owning choice's parent model. For that reason,
 * setChoiceModel must be called before any of those calls.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ChoiceItemModel extends AbstractModel 
									   implements IImageContainer{
	/**
	 * The int ids select cases in getPropertyValue, and their Integer forms are the keys used in
	 * the property map and the property descriptors.
	 */
	public static final int I_FIELD_STRING = 3;
	public static final int I_FIELD_IMAGE = 4;
	public static final Integer O_FIELD_STRING = new Integer(I_FIELD_STRING);
	public static final Integer O_FIELD_IMAGE = new Integer(I_FIELD_IMAGE);
	
	/**
	 * This is dereferenced without a check by toString, getMethod, getIdentifier, updateSource,
	 * updateInternals and initializeFromMethod, so it must be set before any of them runs.
	 */
	protected ChoiceModel choiceModel;
	
	protected ImageContainerModel imageContainer = new ImageContainerModel(this);

	// position of this item in the array
	protected int itemPosition;
	
	/**
	 * This starts out null and is built on first use by getLabelLiteral, so read it through that
	 * getter rather than directly.
	 */
	protected StringOrNullHelper labelLiteral;
	
	public ChoiceItemModel() {
		super();
	}
	
	public ChoiceItemModel(MIDletModel midlet, Expression elementName, Expression image) {
		this();
		setMIDletModel(midlet);
		
		imageContainer.setExpression(image);
		getLabelLiteral().setExpression(elementName);
	}

	/**
	 * Only the label helper is registered here; the image id is not in the map and is answered
	 * separately by getPropertyValue.
	 */
	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(O_FIELD_STRING, getLabelLiteral());
	}

	public void setName(Expression elementName) {
		getLabelLiteral().setExpression(elementName);
	}

	protected String generateCreationMethod(StringBuffer code) {
		return null;
	}

	public String getClassName() {
		return null;
	}

	public String getFQClassName() {
		return null;
	}

	protected String[] getRequiredImports() {
		return null;
	}

	/**
	 * Always returns false, because an item has no construction or setter calls of its own;
	 * ChoiceModel.handleAppendArgument gives it its expressions instead.
	 */
	public boolean handleConstructor(List args) {
		return false;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		return false;
	}

	/**
	 * The superclass is asked first, and the image id is only checked when it returns null. When
	 * there is no image model, the literal string "null" is returned instead of null. Any other id
	 * the superclass cannot answer gives null.
	 */
	public Object getPropertyValue(Object id) {
		Object retValue = super.getPropertyValue(id);
		if(retValue != null){
			return retValue;
		}
		if(id instanceof Integer) {
			switch (((Integer)id).intValue()) {
				case I_FIELD_IMAGE:
					retValue = imageContainer.getImageModel();
					if (retValue == null) {
						retValue = "null"; //$NON-NLS-1$
					}
					break;
			}
		}
		
		return retValue;
	}

	protected void setupMetaDescriptors(List result) {
	}

	protected void setupPropertyDescriptors(List result) {
		super.setupPropertyDescriptors(result);

		PropertyDescriptor descriptor;
		String propertyCategory = GuiPlugin.getResourceString("val.all.properties.label"); //$NON-NLS-1$

		// Only the image descriptor is added here, placed in the shared all-properties category.
		descriptor = new PropertyDescriptor(O_FIELD_IMAGE, GuiPlugin.getResourceString("val.choiceitem.image.label")); //$NON-NLS-1$
		descriptor.setCategory(propertyCategory);
		result.add(descriptor);		
	}

	public String getLabel() {
		return getLabelLiteral().getString();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getAST()
	 */
	AST getAST() {
		// Each call creates a new, separate AST, so nodes made from one call's result do not
		// belong to the AST of any other call.
		return new AST();
	}
	
	public void updateSource(ASTNode node, ASTNode newNode) {
		// The change is written into the MIDlet's compilation unit through the parent's AST
		// utilities. The parent then re-initializes from its method so that the model matches the
		// edited source.
		choiceModel.getParent().getASTUtils().updateSource(getMIDletModel().getUnit(), node, newNode);
		choiceModel.getParent().initializeFromMethod();
	}

	public ChoiceModel getChoiceModel() {
		return choiceModel;
	}

	public void setChoiceModel(ChoiceModel choiceModel) {
		this.choiceModel = choiceModel;
	}
	
	/**
	 * @see IImageContainer#createImageModel(ImageModel)
	 */
	public void createImageModel(ImageModel model) {
		imageContainer.createImageModel(model);
	}

	/**
	 * @see IImageContainer#getImageModel()
	 */
	public ImageModel getImageModel() {
		return imageContainer.getImageModel();
	}

	/**
	 * @see IImageContainer#setImageModel(ImageModel)
	 */
	public void setImageModel(ImageModel model) {
		imageContainer.setImageModel(model);
	}
	
	/**
	 * Update this component from the method of the owning choice's parent
	 */
	public void initializeFromMethod() {
		initializeFromMethod(getChoiceModel().getParent().getMethod());
	}
	
	/**
	 * Reset the image and update the owning choice's parent from the given method
	 * 
	 * @param method The method to initialize from
	 */
	public void initializeFromMethod(IMethod method) {
		// The image state is cleared before the parent re-reads the method, so the image is set
		// again only if the reparse finds one.
		imageContainer.reset();
		getChoiceModel().getParent().initializeFromMethod(method);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getMethod()
	 */
	public IMethod getMethod() {
		return choiceModel.getParent().getMethod();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getIdentifier()
	 */
	public String getIdentifier() {
		return choiceModel.getParent().getIdentifier();
	}

	public ImageContainerModel getImageContainer() {
		return imageContainer;
	}
	
	public StringOrNullHelper getLabelLiteral() {
		if(labelLiteral == null) {
			// Because the helper is created lazily, the constructor and setName can store a label
			// before setupProperties has run. It is keyed by O_FIELD_STRING.
			labelLiteral = new StringOrNullHelper(this, O_FIELD_STRING, "val.all.label.label", "choiceitem", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return labelLiteral;
	}
	/**
	 * Builds the parent's string, a colon and the position; for example, the third appended item
	 * gives the parent's text followed by ":2".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(choiceModel.toString());
		buffer.append(":"); //$NON-NLS-1$
		buffer.append(itemPosition);
		
		return buffer.toString();
	}

	public void setItemPosition(int position) {
		// ChoiceModel.addChild sets this to the number of items already added, so positions count
		// from 0 in append order.
		this.itemPosition = position;
	}
	
	/**
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#updateInternals()
	 */
	protected void updateInternals() {
		choiceModel.getParent().updateInternals();
	}
	

	public MethodInvocation getMethodInvocation() {
		return imageContainer.getMethodInvocation();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IImageContainer#readdImageModel(org.eclipse.jdt.core.dom.MethodInvocation)
	 */
	public void readdImageModel(MethodInvocation methodInvocation) {
		imageContainer.readdImageModel(methodInvocation);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IImageContainer#removeImageModel(com.ibm.ive.midp.gui.model.ImageModel)
	 */
	public void removeImageModel(ImageModel model) {
		imageContainer.removeImageModel(model);
	}
}
