package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;
import java.util.List;
import java.util.Stack;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Helper class for getting and setting properties on Expressions.
 * This class is super class of other helper classes that can manipulate
 * a specific type of expression such as StringLiteral, NumberLiteral, etc.
 */
abstract class ASTNodeHelper 
{
	/** 
	 * Inner class which wraps nulls when putting them
	 * onto the undo stack.
	 */
	public class NullWrapper{}
	
	protected Expression expression;
	private String propertyCategoryKey = "val.all.properties.label"; 
	private String propertyLabelKey;
	private String propertyName;
	private PropertyDescriptor descriptor;
	private AbstractModel model;
	private boolean understood = true;
	private String method; // Only used for appending new method.
	private Integer id;
	private Stack undoStack = new Stack();

	/**
	 * Constructor for ASTNodeHelper.
	 * @param model - the containing model
	 * @param id - key id for empty constructor case
	 * @param propertyLabelKey - key into resource bundle for property label
	 * @param propertyName - programmatic name for property
	 * @param method - creating method name
	 */
	public ASTNodeHelper(
		AbstractModel model,
		Integer id,
		String propertyLabelKey,
		String propertyName,
		String method) 
	{
		super();
		this.propertyName = propertyName;
		this.model = model;
		this.method = method;
		this.propertyLabelKey = propertyLabelKey;
		this.id = id;
	}

	/**
	 * Returns the propertyName.
	 * @return String
	 */
	public String getPropertyName() 
	{
		return propertyName;
	}
	
	/**
	 * Returns the model.
	 * @return AbstractModel
	 */
	public AbstractModel getModel() 
	{
		return model;
	}
	
	/**
	 * Returns the method name.
	 * @return String
	 */
	public String getSetter() 
	{
		return method;
	}

	/**
	 * Returns the understood.
	 * @return boolean
	 */
	public boolean isUnderstood() 
	{
		return understood;
	}

	/**
	 * Sets the understood.
	 * @param understood The understood to set
	 */
	public void setUnderstood(boolean understood) 
	{
		if (isUnderstood() != understood) {
			// Dropping the cached descriptor makes the next addPropertyDescriptor build one of the
			// other kind, since subclasses create an editable descriptor only when understood.
			descriptor = null;
		}
		
		this.understood = understood;
	}
	/**
	 * Set the expression encapsulated by this helper.
	 */
	public abstract void setExpression (Expression expression);
		
	/**
	 * Get the encapsulated expression as a valid property Value.
	 */
	public abstract Object getPropertyValue ();

	/**
	 * Set the encapsulated expression to the value indicated
	 */
	public void setPropertyValue (Object object) 
	{
		// Not-understood values are shown read-only, so edits to them are ignored and nothing is
		// pushed for undo.
		if (isUnderstood()) {
		    // preserve the property value
		    this.pushPreviousValue(getCurrentValue());

			// Don't provide a default value (ie. null)
			// versus a value we may not know.
			resetPropertyValue(object);

		}
	}
	
	/** Helper method for pushPreviousValue */
	protected abstract Object getCurrentValue();
	
	/** Helper method for undo */
	protected abstract void resetPropertyValue(Object object);
	
	/**
	 * Return the string representation of the encapsulated expression
	 */
	public String getExpressionString ()
	{
		String retValue = null;		
		if (expression != null) {
		    retValue = expression.toString();		    
		}
		return retValue;
	}
	
	/**
	 * Returns true if id matches this property
	 */
	public boolean isMyID (Integer i)
	{
		return isMyID (i.intValue());
	}
	
	/**
	 * Returns true if id matches this property
	 */
	public boolean isMyID (int i)
	{
		// id is set only by the constructor; a null id makes this throw NullPointerException.
		if ( id.intValue() == i )
			return true;
		return false;
	}

	/**
	 * Adds the propertyDescriptor of this property to the list and returns it.
	 */
	public final PropertyDescriptor addPropertyDescriptor(List descriptors) 
	{
		// The descriptor is built lazily and cached; setters that affect its label, category or
		// editability clear it so it is rebuilt here.
		if (descriptor == null) {
			descriptor = createPropertyDescriptor();
		}
		// The same cached instance is added on every call, so calling this twice with one list
		// adds it twice.
		descriptors.add(descriptor);
		return descriptor;
	}
	
	/**
	 * Creates the propertyDescriptor for this property.
	 */
	protected abstract PropertyDescriptor createPropertyDescriptor();

	/**
	 * Returns the id.
	 * @return Integer
	 */
	public Integer getId() 
	{
		return id;
	}
	
	/**
	 * Returns the propertyCategoryKey.
	 * @return String
	 */
	public String getPropertyCategoryKey() 
	{
		return propertyCategoryKey;
	}

	/**
	 * Sets the propertyCategory.
	 * @param propertyCategory The propertyCategory to set
	 */
	public void setPropertyCategoryKey(String propertyCategory) 
	{
		this.propertyCategoryKey = propertyCategory;
		this.descriptor = null;
	}

	/**
	 * Returns the propertyLabel.
	 * @return String
	 */
	public String getPropertyLabelKey() 
	{
		return propertyLabelKey;
	}

	/**
	 * Sets the propertyLabel.
	 */
	public void setPropertyLabelKey(String propertyLabelKey) 
	{
		this.propertyLabelKey = propertyLabelKey;
		this.descriptor = null;
	}

	/**
	 * This is not a getter for a bean, just a convenience
	 * method.
	 */
	public String getPropertyLabel() 
	{
		return GuiPlugin.getResourceString(getPropertyLabelKey());
	}

	/**
	 * This is not a getter for a bean, just a convenience
	 * method.
	 */
	public String getPropertyCategory() 
	{
		return GuiPlugin.getResourceString(getPropertyCategoryKey());
	}

	/**
	 * Convenience method for simplifying the creation of individual method
	 * invocations.  This method will call model.appendMethodInvocation only 
	 * if the method name is not null.
	 */
	protected void appendMethodInvocation() 
	{
		// Helpers built with a null method name never append a setter call to the source.
		if (getSetter() != null) {
			getModel().appendMethodInvocation(getSetter(), expression);
		}
	}
	
	/**
	 * adds a warning marker to the editor indicating that an unhandled
	 * expression of a particular type exists.
	 */
	protected void addUnhandledExpressionMarker ()
	{
		MessageFormat format = GuiPlugin.getMessageFormat("property.helper.unhandledexpression.warning");
		StringBuffer buffer = new StringBuffer();
		// expression must be non-null here, otherwise toString throws NullPointerException.
		format.format(new Object[] { expression.toString(), getPropertyLabel() }, buffer, null);
		getModel().addMarker(buffer.toString(), 1, expression);
	}
	
    /**
     * Saves the state necessary for calling method.
     */
    protected void pushPreviousValue(Object propertyValue) {
         // Null is wrapped so that a pushed null can be told apart from a real value when popped.
         if (propertyValue == null) {
            propertyValue = new NullWrapper();
        }
        undoStack.push(propertyValue);
    }

    /**
     * Returns the most recently saved property value.
     * @throw EmptyStackException - if the stack is empty.
     */
    private Object popPreviousValue() {
        Object value = undoStack.pop();
        if (value instanceof NullWrapper) {
            value = null;
        }
        return value;
    }
    
    public void undo() {
        // Undo with nothing saved is a no-op rather than an EmptyStackException from pop.
        if (!undoStack.isEmpty()) {
            // resetPropertyValue goes straight to the subclass, so undoing does not push another
            // entry onto the stack.
            resetPropertyValue(popPreviousValue());
        }
    }
}
