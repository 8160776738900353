/*
 * Keeps one boolean property of a model in step with the expression that sets it in source.
 * setExpression marks the property understood only when the expression is a BooleanLiteral.
 * getPropertyValue then gives the combo index into CHOICES, or the raw expression text when it is
 * not understood. setValue edits the literal in place, or builds a new literal and appends the
 * setter call when none exists, then fires a property change. resetPropertyValue turns an index
 * back into setValue, so the inherited setPropertyValue and undo both go through it.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.editor.FixedComboBoxPropertyDescriptor;
import com.ibm.ive.midp.gui.editor.LabelProviders;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jface.util.Assert;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * The BooleanLiteralHelper is a helper for managing boolean literals
 * for BooleanLiteral expressions.
 */
public class BooleanLiteralHelper extends ASTNodeHelper 
{
	/** sentinal when not overridden */
	protected Boolean sentinal; 
	/**
	 * Order matters: getPropertyValue and resetPropertyValue treat index 0 as false and index 1 as
	 * true.
	 */
	protected final static String[] CHOICES = new String[] { "false", "true" };

	public BooleanLiteralHelper(
		AbstractModel model,
		Integer id,
		String propertyLabelKey,
		String propertyName,
		String method,
		Boolean sentinal) 
	{
		super(model, id, propertyLabelKey, propertyName, method);
		Assert.isNotNull(sentinal);
		this.sentinal = sentinal;
	}

	public boolean getValue() 
	{
		// The sentinel is the answer whenever there is no expression or it is not a boolean
		// literal; for example, a sentinel of TRUE with no expression yields true.
		boolean value = sentinal.booleanValue();
		if (isUnderstood() && expression != null) {
			// If the argument is understood, check its value.
			value = ((BooleanLiteral)expression).booleanValue();			
		} 
		return value;
	}
	
	public void setValue(boolean value) 
	{
		if (isUnderstood()) {
			Boolean oldValue = null;
			
			try {
				oldValue = new Boolean(getValue());
			} catch (Exception e) {
				// if there is an error just ignore it so the readjustment still occurs
			}
	
			if (expression != null)
			{
				// Simply modify the property and fire notification
				((BooleanLiteral)expression).setBooleanValue(value);
				getModel().updateSource(expression);
			}
			else 
		    {
				// No call exists in source yet, so a fresh literal is built from the model's AST
				// and becomes this helper's expression. The setter call is appended only when a
				// method name was given.
				expression = getModel().getAST().newBooleanLiteral(value);
			    appendMethodInvocation();
			}
			getModel().firePropertyChange(getPropertyName(), oldValue, new Boolean(value));
		}
	}

	/**
	 * Creates the propertyDescriptor for this property.
	 */
	protected PropertyDescriptor createPropertyDescriptor() 
	{
		PropertyDescriptor descriptor = null;
		if (isUnderstood()) {
			// Only a recognised literal gets an editable two-choice combo. Anything else is shown
			// read-only with its source text.
			descriptor = new FixedComboBoxPropertyDescriptor(getId(), getPropertyLabel(), CHOICES);
		} else {
			descriptor = new PropertyDescriptor(getId(), getPropertyLabel());
			descriptor.setLabelProvider(LabelProviders.getUneditableProvider());
		}
		descriptor.setCategory(getPropertyCategory());
		return descriptor;
	}

	public Object getPropertyValue() 
	{
		Object retValue = null;
		if (isUnderstood()) {
			if (expression != null) {
				int idx = 0;
				if (((BooleanLiteral)expression).booleanValue()) {
					idx = 1;
				}			
				// The index is boxed because the combo descriptor works with Integer indexes into
				// CHOICES.
				retValue = new Integer(idx);
			}
		} else {
			// When the expression is not understood, its source text is returned as it stands, so
			// the read-only label can show it.
			retValue = getExpressionString();
		}
		return retValue;
	}
	
	public void setExpression (Expression expression)
	{
		if (expression.getNodeType() == ASTNode.BOOLEAN_LITERAL) {
			setUnderstood(true);
		} else {
			setUnderstood(false);			
		}
		this.expression = expression;
	}

	/** @see ASTNodeHelper#getCurrentValue() */
	protected Object getCurrentValue() 
	{
		return getPropertyValue();
	}

	/** @see ASTNodeHelper#resetPropertyValue(Object) */
	protected void resetPropertyValue(Object object) 
	{
		// Only the Integer indexes 0 and 1 are accepted; any other value, text or null throws
		// IllegalArgumentException.
		if (object instanceof Integer) {
			int val = ((Integer)object).intValue();
			if (val == 0) {
				setValue(false);
			} else if (val == 1) {
				setValue(true);
			} else {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
		
		return;
	}

}
