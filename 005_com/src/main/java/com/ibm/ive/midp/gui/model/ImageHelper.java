/*
 * Binds one image-resource property of a model to a string literal in the source. setExpression
 * accepts a string literal, marks it understood, points the helper's ImageFile at that path
 * resolved inside the project and fires a property change. Any other expression is stored, marked
 * not understood and flagged with an unhandled-expression marker. resetPropertyValue goes the
 * other way: it takes an ImageFile from the property editor, writes its path back into the same
 * literal and asks the model to update the source.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.LabelProviders;
import com.ibm.ive.midp.gui.editor.image.ImageFile;
import com.ibm.ive.midp.gui.editor.image.ImagePropertyDescriptor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Helper for handling image properties -- selection of files.
 * 
 */
public class ImageHelper extends ASTNodeHelper {

	protected IProject project;

	/**
	 * One ImageFile is built per helper in the constructor and is replaced only by
	 * resetPropertyValue; getImageFile, getCurrentValue and getPropertyValue all hand out this
	 * instance.
	 */
	private ImageFile imageFile;

	/**
	 * Constructor for ImageHelper.
	 */
	public ImageHelper(AbstractModel model, Integer id, String propertyLabel, String propertyName, String methodName, IProject project) {
		super(model, id, propertyLabel, propertyName, methodName);
		this.project = project;
		this.imageFile = new ImageFile(project);
	}

	protected PropertyDescriptor createPropertyDescriptor() {
		PropertyDescriptor descriptor;
		// The descriptor gets the same project as the ImageFile, so both work on paths in one
		// project.
		descriptor = new ImagePropertyDescriptor(getId(), getPropertyLabel(), project);
		descriptor.setLabelProvider(LabelProviders.getEditableProvider());
		return descriptor;
	}

	public Object getPropertyValue() {
		Object resource = imageFile;
		
		// if we don't understand our source - use the literal
		if (!isUnderstood()) {
			resource = ((StringLiteral) expression).getLiteralValue();
		}
		return resource;
	}

	public void setExpression(Expression newExpression) {
		int nodeType = newExpression.getNodeType();
		if (nodeType == ASTNode.STRING_LITERAL) {
			setUnderstood(true);
			Expression oldExpression = this.expression;
			this.expression = newExpression;
			try {
				// The literal is resolved as a path relative to the project. If that throws
				// IllegalArgumentException, a warning marker is put on the literal, the ImageFile
				// keeps its previous path and the change event below still fires.
				imageFile.setFilePath(project.getFile(((StringLiteral) newExpression).getLiteralValue()).getProjectRelativePath());
			} catch (IllegalArgumentException e) {
				getModel().addMarker(GuiPlugin.getResourceString("val.image.filenotfound"), IMarker.SEVERITY_WARNING, newExpression);
			}
			// Old and new values are sent as source text. newExpression can't be null here, since
			// getNodeType was already called on it.
			getModel().firePropertyChange(getPropertyName(), oldExpression != null ? oldExpression.toString() : null, newExpression != null ? newExpression.toString() : null);
		} else {
			setUnderstood(false);
			// The node is kept so the source position is known, but the ImageFile is left
			// untouched.
			this.expression = newExpression;
			addUnhandledExpressionMarker();
		}
	}

	/**
	 * Returns the ImageFile.
	 */
	public ImageFile getImageFile() {
		return imageFile;
	}

	protected Object getCurrentValue() {
		return imageFile;
	}

	protected void resetPropertyValue(Object value) {
		if (value instanceof ImageFile) {
			imageFile = (ImageFile) value;
			String resourceString = imageFile.getFilePath().toString();
			// An empty path leaves the literal and the source unchanged, even though imageFile has
			// already been replaced.
			if (resourceString.length() > 0) {
				((StringLiteral) this.expression).setLiteralValue(resourceString);
				getModel().updateSource(this.expression);
				getModel().firePropertyChange(getPropertyName(), null, imageFile.getFile());
			}
		}
	}
}
