package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * An AlertModel models an in-memory Alert class.
 *<p>
 * The following API methods are handled:<br> 
 * 
 * <ul>
 * <li><code>public Alert(String title)</code></li>
 * <li><code>public Alert(String title, String alertText, javax.microedition.lcdui.Image alertImage, javax.microedition.lcdui.AlertType alertType)</code></li>
 * <li><code>public int getTimeout()</code></li>
 * <li><code>public java.lang.String getString()</code></li>
 * <li><code>public void setString(java.lang.String)</code></li>
 * <li><code>public void setTimeout(int)</code></li>
 * <li><code>public void setType(javax.microedition.lcdui.AlertType)</code></li>
 * </ul> 
 */
public class AlertModel extends ScreenModel implements IImageContainer 
{
	/**
	 * Field ids 3 to 6 follow those of the superclass; handleConstructor passes 2 for the title.
	 */
	public final static int I_FIELD_STRING = 3;
	public final static int I_FIELD_TIMEOUT = 4;
	public final static int I_FIELD_IMAGE = 5;
	public final static int I_FIELD_TYPE = 6;

	public final static Integer O_FIELD_STRING = new Integer(I_FIELD_STRING);
	public final static Integer O_FIELD_TIMEOUT = new Integer(I_FIELD_TIMEOUT);
	public final static Integer O_FIELD_IMAGE = new Integer(I_FIELD_IMAGE);
	public final static Integer O_FIELD_TYPE = new Integer(I_FIELD_TYPE);

	public final static String S_SETSTRING = "setString";
	public final static String S_SETTIMEOUT = "setTimeout";
	public final static String S_SETTYPE = "setType";

	public final static String S_ALERT_QUALIFIER = "AlertType";
	/**
	 * The trailing "null" entry gives the type combo a choice for passing null as the alert type.
	 */
	private final static String[] ALERTS = new String[] 
		{ "ALARM", "CONFIRMATION", "ERROR", "INFO", "WARNING", "null" };

	protected StringOrNullHelper stringLiteral;
	protected NumberLiteralHelper timeoutLiteral;
	protected ImageContainerModel imageContainer;
	protected EnumerationHelper typeLiteral;
	
	public AlertModel() 
	{
		super();
	}

	AlertModel(MIDletModel midlet, String className, IMethod constructor) 
	{
		super(midlet, className, constructor);
	}

	protected void setupProperties() 
	{
		super.setupProperties();
		// The image is not a helper in this map; getPropertyValue, handleArgument and
		// setupPropertyDescriptors handle O_FIELD_IMAGE separately.
		getPropertyMap().put(O_FIELD_STRING, getStringLiteral());
		getPropertyMap().put(O_FIELD_TYPE, getTypeLiteral());
		getPropertyMap().put(O_FIELD_TIMEOUT, getTimeoutLiteral());
	}
	
	private StringOrNullHelper getStringLiteral() 
	{
		if(stringLiteral == null) {
			stringLiteral = new StringOrNullHelper(this, O_FIELD_STRING, "val.alert.string.label", "string", S_SETSTRING);
		}
		return stringLiteral;
	}

	private NumberLiteralHelper getTimeoutLiteral() 
	{
		if(timeoutLiteral == null) {
			// Timeout starts at 0 and is limited to the range 0 to Integer.MAX_VALUE.
			timeoutLiteral = new NumberLiteralHelper(this, O_FIELD_TIMEOUT, "val.alert.timeout.label", "maxsize", S_SETTIMEOUT, new Integer(0), 0, Integer.MAX_VALUE);
		}
		return timeoutLiteral;
	}

	private EnumerationHelper getTypeLiteral() 
	{
		if(typeLiteral == null) {
			typeLiteral = new EnumerationHelper(this, O_FIELD_TYPE, "val.alert.type.label", "type", S_SETTYPE, S_ALERT_QUALIFIER, ALERTS, true);
		}
		return typeLiteral;
	}

	/**
	 * Set up the property descriptors.
	 */
	protected void setupPropertyDescriptors(List descriptors) 
	{
		super.setupPropertyDescriptors(descriptors);
		// Add the image property descriptor manually since it
		// is more complex than the rest.
		String propertyCategory = GuiPlugin.getResourceString("val.all.properties.label");
		// The image descriptor has no cell editor, so it is listed but cannot be edited in the
		// sheet.
		PropertyDescriptor descriptor = new PropertyDescriptor(O_FIELD_IMAGE, GuiPlugin.getResourceString("val.imageitem.image.label"));
		descriptor.setCategory(propertyCategory);
		descriptors.add(descriptor);
	}

	/**
	 * Handle instance method invocations.
	 * @see AbstractModel#handleMethodInvocation(String, List)
	 */
	public boolean handleMethodInvocation(String qualifier, List arguments) 
	{
		// The superclass gets the first chance, so setters it already recognizes are never handled
		// here.
		boolean handled = super.handleMethodInvocation(qualifier, arguments);
		if(!handled) {
			if(qualifier.equals(S_SETSTRING)) {
				// Only the first argument is read; each of these setters takes exactly one.
				Expression expression = (Expression) arguments.get(0);
				handled = handleArgument(I_FIELD_STRING, expression);
			} else if(qualifier.equals(S_SETTIMEOUT)) {
				Expression expression = (Expression) arguments.get(0);
				handled = handleArgument(I_FIELD_TIMEOUT, expression);
			} else if(qualifier.equals(S_SETTYPE)) {
				Expression expression = (Expression) arguments.get(0);
				handled = handleArgument(I_FIELD_TYPE, expression);
			} else {
				handled = false;
			}
		}
		return handled;
	}

	/**
	 * Handle alert construction with arguments.
	 * @param arguments - arguments that are passed to constructor
	 * @see AbstractModel#handleConstructor(List)
	 */
	public boolean handleConstructor(List arguments) 
	{
		boolean handled = true;
		if(arguments.size() == 1) {
			// field 2 holds the title
			Expression expression = (Expression) arguments.get(0);
			// Only Alert(String) and the four-argument constructor are handled; other argument
			// counts are reported as unhandled.
			handled = handleArgument(2, expression);		
		} else if(arguments.size() == 4) {
			Expression expression = (Expression) arguments.get(0);
			handled = handleArgument(2, expression);		
			expression = (Expression) arguments.get(1);
			handled = handleArgument(I_FIELD_STRING, expression);		
			expression = (Expression) arguments.get(2);
			handled = handleArgument(I_FIELD_IMAGE, expression);		
			expression = (Expression) arguments.get(3);
			// handled reflects only the last argument; a failure on any earlier argument is
			// overwritten.
			handled = handleArgument(I_FIELD_TYPE, expression);		
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * Handle any argument and set it into the appropriate field.
	 * @see DisplayableModel#handleArgument(int, Expression)
	 */
	public boolean handleArgument(int fieldId, Expression expression) 
	{
		boolean handled = super.handleArgument(fieldId, expression);
		if(handled == false) {
			handled = true;
			switch(fieldId) {
				// Only the image field is handled here; other ids not taken by the superclass
				// still report handled.
				case I_FIELD_IMAGE : {
					if(expression.getNodeType() == ASTNode.NULL_LITERAL) {
						// No image, therefore, don't draw anything.
						imageContainer.setImageModel(null);
						imageContainer.setExpression(expression);
					} else if(expression.getNodeType() == ASTNode.METHOD_INVOCATION) {
						ImageModel imageModel = midletModel.findImageModelByMethod((MethodInvocation) expression);
						if(imageModel != null) {
							imageContainer.setImageModel(imageModel);
							imageContainer.setExpression(expression);
						} else {
							// An image call that does not match a known image model counts as
							// unhandled.
							handled = false;						
						}
					}
					break;
				}
				default :
					break;
			}
		}
		return handled;
	}

	/**
	 * Convenience method to return the text associated with the alert.
	 * @return String
	 */
	public String getString() 
	{
		return getStringLiteral().getString();
	}
	
	/**
	 * Convenience method to return the timeout associated with the alert.
	 * @return int
	 */
	public int getTimeout() 
	{
		return getTimeoutLiteral().getIntValue();
	}
	
	/**
	 * Get the properties associated with an alert model.
	 */
	public Object getPropertyValue(Object id) 
	{
		Object retValue = super.getPropertyValue(id);
		if(retValue == null && id instanceof Integer) {
			switch(((Integer) id).intValue()) {
				case I_FIELD_IMAGE : {
					retValue = imageContainer.getImageModel();
					if(retValue == null) {
						// The string "null" is returned when there is no image, because null from
						// the superclass means "not found".
						retValue = "null";
					}
					break;
				}
			}
		}
		return retValue;
	}

	/** @see DisplayableModel#getClassName() */
	public String getClassName() 
	{
		return "Alert";
	}

	/** @see DisplayableModel#getFQClassName() */
	public String getFQClassName() 
	{
		return "javax.microedition.lcdui.Alert";
	}
	
	protected String[] getRequiredImports () {
		return new String[] { "javax.microedition.lcdui.Alert", "javax.microedition.lcdui.AlertType" };
	}
	
	/**
	 *  Insert this gui component into the MIDlet by returning its
	 *  creation text.
	 */
	protected String generateCreationMethod(StringBuffer buffer) 
	{
		// Every argument but the title is null, matching the four-argument constructor that
		// handleConstructor parses.
		buffer.append(identifier).append("= new Alert(\"Title\", null, null, null);\n");
		return buffer.toString();
	}
	
	/** @see IImageContainer#getImageModel() */
	public ImageModel getImageModel() 
	{
		return imageContainer.getImageModel();
	}

	/** @see IImageContainer#setImageModel(ImageModel) */
	public void setImageModel(ImageModel imageModel) 
	{
		imageContainer.setImageModel(imageModel);
	}

	/** Reinitialize this component to contain no parameter settings. */
	public void initializeFromMethod(IMethod method) 
	{
		// The container is created on first use and reset afterwards; the image delegates below
		// need this to have run first.
		if(imageContainer == null) {
			imageContainer = new ImageContainerModel(this);
		} else {
			imageContainer.reset();
		}
		// The container must exist before the superclass re-parses the method, because that
		// parsing calls handleArgument for the image.
		super.initializeFromMethod(method);
	}

	/** @see IImageContainer#createImageModel(ImageModel) */
	public void createImageModel(ImageModel imageModel) 
	{
		imageContainer.createImageModel(imageModel);
	}

	/** @see IImageContainer#getMethodInvocation() */
	public MethodInvocation getMethodInvocation() 
	{
		return imageContainer.getMethodInvocation();
	}

	/** @see IImageContainer#readdImageModel(MethodInvocation) */
	public void readdImageModel(MethodInvocation methodInvocation) 
	{
		imageContainer.readdImageModel(methodInvocation);
	}

	/** @see IImageContainer#removeImageModel(ImageModel) */
	public void removeImageModel(ImageModel imageModel) 
	{
		imageContainer.removeImageModel(imageModel);
	}
}
