/*
 * Binds a string-valued property of a model to a source expression, treating a string literal or
 * the null literal as editable and any other expression as read-only. setExpression classifies and
 * stores the node. setString replaces it with a new literal through the model's updateSource, or
 * through appendMethodInvocation when none exists, and getString reads the literal text back for
 * the property sheet. setString and the understood path of setExpression fire a property change on
 * the owning model.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.editor.LabelProviders;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class StringOrNullHelper extends ASTNodeHelper{

	/**
	 * Constructor for StringOrNullHelper
	 * @param model
	 * @param id
	 */
	public StringOrNullHelper(AbstractModel model, Integer id, String propertyLabel, String propertyName, String method) {
		super(model, id, propertyLabel, propertyName, method);
	}

	public void setExpression(Expression expression) {
		int nodeType = expression.getNodeType();
		if (nodeType == ASTNode.STRING_LITERAL || nodeType == ASTNode.NULL_LITERAL) {
			setUnderstood(true);
			Expression oldExpression = this.expression;
			this.expression = expression;
			// The event carries the nodes' toString forms rather than the unquoted text getString
			// returns.
			getModel().firePropertyChange(getPropertyName(), oldExpression != null ? oldExpression.toString() : null, expression != null ?expression.toString() : null);
		} else {
			// not a string literal, show it as a read-only property
			setUnderstood(false);						
			this.expression = expression;
			// Unrecognized expressions are kept for display and flagged with a marker; no change
			// event is fired here.
			addUnhandledExpressionMarker();
		}
	}
	
	public void setString(String value) {
		if (isUnderstood()) {
			String oldValue = getString();
			Expression orig = expression;
			// A null value is written as the null literal rather than as an empty string literal.
			if (value == null) {
				expression = getModel().getAST().newNullLiteral();
			} else {
				expression = getModel().getAST().newStringLiteral();
				((StringLiteral)expression).setLiteralValue(value);
			}
			// An existing node is swapped in place; with none there is nothing to replace, so
			// appendMethodInvocation is used.
			if (orig != null) {
				getModel().updateSource(orig, expression);
			} else {
				appendMethodInvocation();
			}
			getModel().firePropertyChange(getPropertyName(),
						      oldValue,
						      value);
		}
	}
	
	// expression should have been checked before this call
	public String getString() {
		String value = null;
		// A null literal or a read-only expression yields null.
		if (isUnderstood() && expression instanceof StringLiteral) {
			value = ((StringLiteral)expression).getLiteralValue();
		}
		return value;
	}

	/* (non-Javadoc)
	 * @see ASTNodeHelper#getPropertyValue()
	 */
	public Object getPropertyValue() {
		String value = getString();
		// When getString gives null, for a null literal or a read-only expression, the
		// expression's own text is shown instead.
		if (value == null) {
			value = getExpressionString();
		}
		return value;
	}
	
	/* (non-Javadoc)
	 * @see ASTNodeHelper#createPropertyDescriptor()
	 */
	protected PropertyDescriptor createPropertyDescriptor() {
		PropertyDescriptor descriptor = null;
		if (isUnderstood()) {
			descriptor = new TextPropertyDescriptor(getId(), getPropertyLabel());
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
		return getString();
	}

	/* (non-Javadoc)
	 * @see ASTNodeHelper#resetPropertyValue(Object)
	 */
	protected void resetPropertyValue(Object object) {
		// The value passes through toString, so a reset always writes a string literal, never the
		// null literal.
		setString(object.toString());
	}
}
