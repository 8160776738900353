/*
 * Binds a model property to the argument of a setter call in source, where that argument names one
 * of a fixed set of static fields of a class, such as ClassName.FIELD. setExpression sorts the
 * parsed argument into understood or not understood. getValue, getIndexValue and getPropertyValue
 * read it back as a field name or index for the properties view. setValue rewrites or appends the
 * source through the owning model and fires a property change. Every lookup uses
 * Arrays.binarySearch, so fields must be sorted in ascending order for entries to be found.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.editor.FixedComboBoxPropertyDescriptor;
import com.ibm.ive.midp.gui.editor.LabelProviders;

import java.util.Arrays;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class EnumerationHelper extends ASTNodeHelper {
	protected String classNameQualifier;
	protected String className;
	/**
	 * Field names offered for editing, kept sorted for binary search; when supportsNull is set,
	 * the text "null" is also looked up here, so it must be an entry to get an index.
	 */
	protected String[] fields;
	/**
	 * Whether a null literal argument counts as an understood value and may be set.
	 */
	protected boolean supportsNull;
	
	public EnumerationHelper(AbstractModel model, Integer id, String propertyLabel, String propertyName, String method,
			String className, String[] fields, boolean supportsNull) {
		super(model, id, propertyLabel, propertyName, method);
		this.className = className;
		this.fields = fields;
		this.supportsNull = supportsNull;
	}
	
	public String[] getFields() {
		return fields;
	}
	
	public void setIndexValue(Integer value) {
		// Selects the field at that position in fields, so 0 gives fields[0]; an index outside the
		// array throws ArrayIndexOutOfBoundsException.
		setValue(fields[value.intValue()]);
	}
	
	/*
	 * Returns the index of the current value within fields, or null if there is no value.
	 */
	public Integer getIndexValue() {
		String value = getValue();
		// An understood null literal reads as null from getValue, so it is mapped to the text
		// "null" to be found among fields.
		if (value == null && supportsNull) {
			value = "null"; //$NON-NLS-1$
		}
		Integer retVal = null;
		if (value != null) {
			retVal = new Integer(Arrays.binarySearch(fields, value));
		}
		return retVal;
	}
	
	/*
	 * Returns the value of the property as a String.
	 */
	public String getValue() {
		String value = null;
		// For an understood QualifiedName only the last segment is returned, so Font.STYLE_BOLD
		// gives STYLE_BOLD, and an understood null literal gives null; a not understood argument
		// returns its source text instead.
		if (isUnderstood()) {
			if (expression != null) {
				if (expression.getNodeType() == ASTNode.QUALIFIED_NAME) {
					QualifiedName qualifiedName = (QualifiedName) expression;
					SimpleName name = qualifiedName.getName();
					value = name.getIdentifier();
				}
			}
		}	else {
			if (expression != null)
				value = expression.toString();
		}
		return value;
	}

	public void setValue(String value) {
		if (isUnderstood()) {
			// a null value is not allowed!
			if (value == null && !supportsNull) {
				throw new IllegalArgumentException();
			}
			
			String oldValue = getValue();
			AbstractModel model = getModel();
			org.eclipse.jdt.core.dom.Expression orig = expression;
			AST ast = model.getAST();
			// Both a null reference and the text "null" become a NullLiteral node.
			if (value == null || value.equals("null")) { //$NON-NLS-1$
				expression = ast.newNullLiteral();
				// replace the existing argument, or append a new setter call if there is none
				if (orig != null)
					model.updateSource(orig, expression);
				else
					appendMethodInvocation();
				
				model.firePropertyChange(getPropertyName(), oldValue, value);
			} else {
				int result = Arrays.binarySearch(fields, value);
				if (result >= 0) {
					// With no argument yet, a new ClassName.value node is built and a whole setter
					// call is appended.
					if (expression == null) {
						SimpleName qualifier = ast.newSimpleName(className);
						SimpleName name = ast.newSimpleName(value);
						expression = ast.newQualifiedName(qualifier, name);
						// append a new setter call using expression
						appendMethodInvocation();
					} else {
						// if expression is NullLiteral then replace it with a QualifiedName
						if (expression.getNodeType() == ASTNode.NULL_LITERAL) {
							SimpleName qualifier = ast.newSimpleName(className);
							SimpleName name = ast.newSimpleName(value);
							expression = ast.newQualifiedName(qualifier, name);
							// replace orig with expression in the source
							model.updateSource(orig, expression);
						} else {	
							// Here the argument is already an understood ClassName.FIELD, so only
							// its last identifier is changed in place before writing it back.
							QualifiedName qualifiedName = (QualifiedName) expression;
							SimpleName name = qualifiedName.getName();
							name.setIdentifier(value);
							
							// write the modified expression back to the source
							model.updateSource(expression);
						}
					}
					
					model.firePropertyChange(getPropertyName(), oldValue, value);
				} else {
					throw new IllegalArgumentException();
				}
			}
		}
	}

	public void setExpression(Expression expression) {
		int nodeType = expression.getNodeType();
		if (nodeType == ASTNode.QUALIFIED_NAME) {
			setUnderstood(true);
			QualifiedName qualifiedName = (QualifiedName) expression;
			SimpleName fieldName = qualifiedName.getName();
			Name qualifierName = qualifiedName.getQualifier();
			SimpleName qualifierSimpleName = null;
			// analyze qualifier
			if (qualifierName.getNodeType() == ASTNode.SIMPLE_NAME) {
				qualifierSimpleName = (SimpleName) qualifierName;
			} else {
				qualifierSimpleName = ((QualifiedName) qualifierName).getName();
			}
			
			if (qualifierSimpleName.getIdentifier().equals(className)) {
				int index = Arrays.binarySearch(fields, fieldName.getIdentifier());
				// An unknown field or another class is kept as an expression that is not
				// understood.
				if (index >= 0) {
					// valid field
					this.expression = qualifiedName;
					return;
				}
			}
			// Reached when the class name differs or the field is not in fields.
			setUnderstood(false);
			this.expression = expression;
		} else if (nodeType == ASTNode.NULL_LITERAL && supportsNull) {
			setUnderstood(true);
			this.expression = expression;
		} else {
			setUnderstood(false);
			this.expression = expression;
		}
	}

	public boolean getSupportsNull() {
		return supportsNull;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.ASTNodeHelper#getPropertyValue()
	 */
	public Object getPropertyValue() {
		Object retValue = null;
		if (isUnderstood()) {
			retValue = getIndexValue();
		} else {
			retValue = getExpressionString();
		}
		
		return retValue;
	}

	/**
	 * Only Integer indexes are accepted and applied through setIndexValue; any other value throws
	 * IllegalArgumentException.
	 */
	protected void resetPropertyValue(Object object) {
		if (object instanceof Integer) {
			setIndexValue((Integer) object);
		} else {
			throw new IllegalArgumentException();
		}

	}
	
	protected PropertyDescriptor createPropertyDescriptor() {
		PropertyDescriptor descriptor = null;
		if (isUnderstood()) {
			// Understood values get a fixed combo box listing fields; anything else is shown as
			// text through an uneditable label provider.
			descriptor = new FixedComboBoxPropertyDescriptor(getId(), getPropertyLabel(), fields);
		} else {
			descriptor = new PropertyDescriptor(getId(), getPropertyLabel());
			descriptor.setLabelProvider(LabelProviders.getUneditableProvider());
		}
		descriptor.setCategory(getPropertyCategory());
		return descriptor;
	}

	protected Object getCurrentValue() {
		return getPropertyValue();
	}
}
