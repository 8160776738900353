package com.ibm.ive.midp.gui.model;

import com.ibm.ive.j9.J9Plugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.NullLiteral;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jface.util.Assert;

/**
 * Keeps the image argument of a setImage call in step with an ImageModel: either the argument is a
 * null literal (nullImage set) or a getter invocation (methodInvocation set), never both after
 * setExpression.
 */
public class ImageContainerModel implements IImageContainer {

	public final static String S_SETIMAGE = "setImage";

	protected AbstractModel parent;
	protected ImageModel image;
	protected MethodInvocation methodInvocation;
	protected NullLiteral nullImage;

	/**
	 * Constructor for ImageContainerModel.
	 */
	public ImageContainerModel(AbstractModel parent) {
		super();
		// Every operation below delegates to the parent, so a null parent is rejected up front.
		Assert.isNotNull(parent);
		this.parent = parent;
	}

	/**
	 * @see IImageContainer#createImageModel(ImageModel)
	 */
	public void createImageModel(ImageModel model) {
		
		try {
			model.setMIDletModel(parent.getMIDletModel());
	
			// A model that already has an identifier keeps it; only unnamed models get a fresh one
			// from the MIDlet model.
			if (model.getIdentifier() == null) {
				String identifier = parent.getMIDletModel().getNewIdentifierFor(model.getClassName());
				model.setIdentifier(identifier);
			}
			// The new image getter is generated in the same type that declares the parent's
			// method.
			model.initializeNew(parent.getMethod().getDeclaringType());
			
			// recover any changes - in particular the statement just added
			parent.getMIDletModel().parseUnit();
			
			AST ast = parent.getAST();
			String getterName = model.getMethod().getElementName();
	
			MethodInvocation getterInvocation = ast.newMethodInvocation();
			SimpleName method = ast.newSimpleName(getterName);
			getterInvocation.setName(method);
	
			// null is being used: replace it with correct getter
			if(nullImage != null) {
				// An existing null argument is swapped in place for the getter call, so no second
				// setImage statement is added.
				parent.updateSource(nullImage, getterInvocation);
				setImageModel(model);
			}else {
				// With no null argument to reuse, a new "parent.setImage(getter())" statement is
				// inserted before the method's return.
				MethodInvocation invocation = ast.newMethodInvocation();
				SimpleName target = ast.newSimpleName(parent.getIdentifier());
				invocation.setExpression(target);
				method = ast.newSimpleName(S_SETIMAGE);
				invocation.setName(method);
				// add the new getter to the arguments
				invocation.arguments().add(getterInvocation);
	
				// create a expression statement that stores the invocation
				ExpressionStatement statement = ast.newExpressionStatement(invocation);
				parent.addBeforeReturn(statement);
				setImageModel(model);
			}
			parent.updateInternals();
			parent.getMIDletModel().setDirty(true);

		} catch (JavaModelException e) {
			// A failure is only logged; the container may then be left with the identifier set but
			// no source change.
			J9Plugin.log(e);
		}
	}

	/**
	 * @see IImageContainer#readdImageModel(MethodInvocation)
	 */
	public void readdImageModel(MethodInvocation methodInvocation) {

		// add the new getter to the original
		if (nullImage != null) {
			// ensure that the new setImage exists in the parent
			parent.updateInternals();
			// Only acts when the current argument is a null literal; otherwise the call does
			// nothing.
			parent.updateSource(nullImage, methodInvocation);
			parent.getMIDletModel().setDirty(true);
			// Re-reads the parent's method so image, nullImage and methodInvocation reflect the
			// edited source.
			parent.initializeFromMethod();
		}
	}

	/**
	 * @see IImageContainer#removeImageModel(ImageModel)
	 */
	public void removeImageModel(ImageModel model) {

		// Identity check: removing any model other than the one currently held is ignored.
		if (image == model) {
			parent.updateInternals();
			AST ast = parent.getAST();

			// The getter call is replaced by a null literal rather than deleting the setImage
			// statement, so readdImageModel can later restore it.
			parent.updateSource(methodInvocation, ast.newNullLiteral());
			parent.getMIDletModel().setDirty(true);

			parent.initializeFromMethod();
		}
	}

	/**
	 * @return ImageModel
	 */
	public ImageModel getImageModel() {
		return image;
	}

	/**
	 * Sets the image.
	 * @param image The image to set
	 */
	public void setImageModel(ImageModel image) {
		this.image = image;
		// The parent is notified first so viewers rebuild its children before the image itself
		// reports a change.
		parent.firePropertyChange("children", null, this.image);

		if (image != null) {
			image.firePropertyChange("image", null, image);
		}
	}

	/**
	 * @see IImageContainer#reset()
	 */
	public void reset() {
		image = null;
		parent.firePropertyChange("children", image, null);
	}

	/**
	 * Updates the image from the expression passed to setImage.
	 */
	void setExpression(Expression expression) {

		// Expressions that are neither null literals nor method invocations leave all fields
		// unchanged after this notification.
		parent.firePropertyChange("children", image, null);

		if (expression.getNodeType() == ASTNode.NULL_LITERAL) {
			nullImage = (NullLiteral) expression;
			image = null;
			methodInvocation = null;
		} else if (expression.getNodeType() == ASTNode.METHOD_INVOCATION) {
			methodInvocation = (MethodInvocation) expression;
			nullImage = null;
			// If no ImageModel matches the invocation, image becomes null while methodInvocation
			// is still kept.
			ImageModel model = parent.getMIDletModel().findImageModelByMethod((MethodInvocation) expression);
			setImageModel(model);
		}
	}

	/**
	 * Returns the items to be displayed in the model explorer.
	 */
	public List getItems() {
		// Holds at most one element; empty when no image is attached.
		List list = new ArrayList();
		if (image != null) {
			list.add(image);
		}
		return list;
	}

	/**
	 * @return MethodInvocation is the fragment that holds this expression
	 */
	public MethodInvocation getMethodInvocation() {
		return methodInvocation;
	}

}
