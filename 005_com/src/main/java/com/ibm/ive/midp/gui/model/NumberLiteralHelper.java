/*
 * Binds one integer-valued property of a model to the source expression that supplies it, so the
 * property sheet can read and edit it. setExpression marks a number literal, or a prefix
 * expression over one, as understood; anything else is shown read-only as source text. getIntValue
 * reads the literal back, falling back to the sentinel, and setIntValue rewrites or creates the
 * literal, passes it to the model's updateSource or appendMethodInvocation, and fires a property
 * change. The min and max bounds only reach the editor's validator.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.editor.IntegerValidator;
import com.ibm.ive.midp.gui.editor.LabelProviders;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.NumberLiteral;
import org.eclipse.jdt.core.dom.PrefixExpression;
import org.eclipse.jface.util.Assert;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class NumberLiteralHelper extends ASTNodeHelper {

	/**
	 * Value getIntValue returns when no readable literal is present; must be non-null, as the
	 * constructor asserts.
	 */
	protected Number sentinal;
	protected int min;
	protected int max;
	
	/**
	 * Constructor for NumberLiteralHelper
	 * @param model
	 * @param id
	 */
	public NumberLiteralHelper(AbstractModel model, Integer id, String propertyLabel, String propertyValue, String method, Integer sentinal) {
		// Shorthand allowing the full int range, Integer.MIN_VALUE through Integer.MAX_VALUE.
		this(model, id, propertyLabel, propertyValue, method, sentinal, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public NumberLiteralHelper(AbstractModel model, Integer id, String propertyLabel, String propertyName, String method, Number sentinal, int min, int max) {
		super(model, id, propertyLabel, propertyName, method);
		Assert.isNotNull(sentinal);
		this.sentinal = sentinal;
		this.min = min;
		this.max = max;
		
	}

	// expressions other than a number or a prefixed number are not understood
	// and will be displayed not editable in property grid
	public void setExpression(Expression expression) {
		// Classification looks one level deep: "5" and "-5" are understood, while "-(5)" and "a +
		// 1" are not, since the operand of the first is a parenthesized expression.
		if (expression.getNodeType() == ASTNode.NUMBER_LITERAL) {
			setUnderstood(true);
		} else if (expression.getNodeType() == ASTNode.PREFIX_EXPRESSION) {
			PrefixExpression prefix = (PrefixExpression)expression;
			if (prefix.getOperand().getNodeType() == ASTNode.NUMBER_LITERAL) {
				setUnderstood(true);
			} else {
				setUnderstood(false);
			}
		} else {
			setUnderstood(false);
		}
		// Stored even when not understood so getPropertyValue can still show its source text.
		this.expression = expression;
	}
	
	public void setIntValue(int iValue) {
		if (isUnderstood()) {
			// Read before any rewrite so the change event carries the value the source held
			// before.
			int iOldValue = getIntValue();
			NumberLiteral number = null;
			AST ast = getModel().getAST();
		
			if (this.expression != null) {
				Expression expressionToUpdate = null;
				// The sign decides the node shape: a prefix with a negative value keeps the prefix
				// and reuses its literal, a prefix with a non-negative value is replaced by a new
				// bare literal, and a bare literal with a negative value is wrapped in a new minus
				// prefix. So "5" set to -3 becomes "-3", and "-5" set to 7 becomes "7".
				if (this.expression.getNodeType() == ASTNode.PREFIX_EXPRESSION) {
					PrefixExpression prefix = (PrefixExpression)this.expression;
					if (iValue < 0) {
						number = (NumberLiteral)prefix.getOperand();
						expressionToUpdate = this.expression;
					} else {
						number = ast.newNumberLiteral();
						expressionToUpdate = number;
					}
				} else {
					if (iValue < 0) {
						number = ast.newNumberLiteral();
						PrefixExpression newPrefixExpression = ast.newPrefixExpression();
						newPrefixExpression.setOperator(PrefixExpression.Operator.MINUS);
						newPrefixExpression.setOperand(number);
						expressionToUpdate = newPrefixExpression;
					} else {
						number = (NumberLiteral)this.expression;
						expressionToUpdate = this.expression;
					}
				}
				// The literal holds only the magnitude; the sign lives in the prefix node, so -3
				// gives token "3" under a minus.
				number.setToken(Integer.toString(Math.abs(iValue)));
				// The model receives the node currently in the source and the node to put in its
				// place.
				getModel().updateSource(this.expression, expressionToUpdate);
			} else {
				// With no existing node there is nothing to replace, so appendMethodInvocation is
				// used instead of updateSource.
				number = ast.newNumberLiteral();
				if (iValue < 0) {
					PrefixExpression newPrefixExpression = ast.newPrefixExpression();
					newPrefixExpression.setOperator(PrefixExpression.Operator.MINUS);
					newPrefixExpression.setOperand(number);
					this.expression = newPrefixExpression;
				} else {
					this.expression = number;
				}
				number.setToken(Integer.toString(Math.abs(iValue)));
				appendMethodInvocation();
			}
			getModel().firePropertyChange(getPropertyName(),
						      new Integer(iOldValue),
						      new Integer(iValue));		
		}	
	}
	
	// expression should have been checked before this call
	public int getIntValue() {
		// Starts from the sentinel, returned unchanged when the expression is not understood, is
		// null, or has a token parseInt rejects, such as "0x1F" or "10L".
		int value = sentinal.intValue();
		if (isUnderstood() && expression != null) {
			NumberLiteral number = null;
			boolean negative = false;
			if (this.expression.getNodeType() == ASTNode.PREFIX_EXPRESSION) {
				// A prefix expression is read as the negation of its literal operand, so operand
				// token "5" gives -5.
				negative = true;
				number = (NumberLiteral)((PrefixExpression)expression).getOperand();
			} else {
				number = (NumberLiteral)this.expression;
			}
			try {
				value = Integer.parseInt(number.getToken());
				if (negative) {
					value *= -1;
				}
			} catch (Exception e) {
			}
		}
		return value;
	}

	// expression should have been checked before this call
	public String toString() {
		return Integer.toString(getIntValue());
	}

	/* (non-Javadoc)
	 * @see ASTNodeHelper#getPropertyValue()
	 */
	public Object getPropertyValue() {
		Object retValue = null;
		// Understood values show as the parsed integer, or null before any expression exists;
		// others show the raw expression text.
		if (isUnderstood()) {
			if (expression != null) {
				retValue = Integer.toString(getIntValue());
			}
		} else {
			retValue = getExpressionString();
		}
		return retValue;
	}
	
	
	/* (non-Javadoc)
	 * @see ASTNodeHelper#resetPropertyValue(Object)
	 */
	protected void resetPropertyValue(Object object) {
		// Text that is not a decimal int, such as "abc", is ignored and leaves the source
		// unchanged.
		try {
			setIntValue(Integer.parseInt(object.toString()));
		} catch (NumberFormatException e) {}
	}

	/* (non-Javadoc)
	 * @see ASTNodeHelper#createPropertyDescriptor()
	 */
	protected PropertyDescriptor createPropertyDescriptor() {
		PropertyDescriptor descriptor = null;
		// Only understood values get an editable text cell, validated against min and max; the
		// others are display-only.
		if (isUnderstood()) {
			descriptor = new TextPropertyDescriptor(getId(), getPropertyLabel());
			descriptor.setValidator(new IntegerValidator(min, max));
			descriptor.setLabelProvider(LabelProviders.getEditableProvider());
		} else {
			descriptor = new PropertyDescriptor(getId(), getPropertyLabel());
			descriptor.setLabelProvider(LabelProviders.getUneditableProvider());
		}
		descriptor.setCategory(getPropertyCategory());
		return descriptor;
	}

	/* (non-Javadoc)
	 * @see ASTNodeHelper#getCurrentValue()
	 */
	protected Object getCurrentValue() {
		return getPropertyValue();
	}
}
