/*
 * Models an Image variable built by Image.createImage, either from a resource path string
 * (resource based) or from another image's getter call (a reference). handleAssignment and
 * handleConstructor choose the branch from the node type of the single argument. handleArgument
 * then either feeds the ImageHelper with the path or looks up the referenced ImageModel in the
 * MIDlet. The resourceBased flag decides which descriptors are shown and whose ImageFile
 * getImageFile returns. Generated creation code always uses the resource form, with the helper's
 * current path.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.image.ImageFile;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * 
 * Model for an image. The only itemization of the image model is whether the 
 * image is resource based (<code>Image.createImage(String)</code>) or
 * is based on another image.
 * 
 */
public class ImageModel extends AbstractModel {

	/**
	 * Used as the field numbers in handleArgument and, boxed, as property ids.
	 */
	public final static int I_FIELD_RESOURCE = 4;
	public final static int I_FIELD_REFERENCE = 5;
	public final static Integer O_FIELD_RESOURCE = new Integer(I_FIELD_RESOURCE);
	public final static Integer O_FIELD_REFERENCE = new Integer(I_FIELD_REFERENCE);

	// If the image is not resource based, then the referenced image has the
	// resourceLiteral;
	protected ImageModel referencedImage;
	// helper for the resource file name
	protected ImageHelper resourceLiteral;

	protected SimpleName copiedImage;

	/**
	 * Set to true by a string-literal resource argument and to false by a getter-call reference.
	 * It stays false until one of these is seen.
	 */
	protected boolean resourceBased;


	/**
	 * Constructor for ImageModel.
	 */
	public ImageModel() {
		super();
	}

	public ImageModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}

	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(O_FIELD_RESOURCE, getResourceLiteral());
	}

	/**
	 * @return boolean true if resource based
	 */
	public boolean isResourceBased() {
		return resourceBased;
	}

	/**
	 * @return ImageFile or null
	 */
	public ImageFile getImageFile() {
		ImageFile imageFile = null;
		// The own helper is always asked first, which builds it on first use. For a reference
		// image, the referenced model's file wins, and this repeats down the chain. For example,
		// image B made from A's getter returns A's ImageFile. If no reference was found, the own
		// helper's file is returned.
		imageFile = getResourceLiteral().getImageFile();
		if (!isResourceBased() && referencedImage != null) {
			imageFile = referencedImage.getImageFile();
		}
		return imageFile;
	}

	protected String[] getRequiredImports() {
		return new String[] { "javax.microedition.lcdui.Image", "java.io.IOException" };
	}

	public boolean handleArgument(int field, Expression expression) {
		// Starts as true, so an expression that is neither a method call nor a string literal is
		// reported handled without any change of state.
		boolean handled = true;

		// this is a method invocation
		if (expression.getNodeType() == ASTNode.METHOD_INVOCATION) {
			switch (field) {
				case I_FIELD_REFERENCE:
					// The flag is cleared before the lookup, so a getter call with no known model
					// still makes this image non-resource.
					resourceBased = false;
					ImageModel model = super.midletModel.findImageModelByMethod((MethodInvocation) expression);
					if (model != null) {
						referencedImage = model;
					} else {
						handled = false;
					}
					break;
				default :
					handled = false;
			}
		} else if (expression.getNodeType() == ASTNode.STRING_LITERAL) {
		switch (field) {
			case I_FIELD_RESOURCE :
				resourceBased = true;
				getResourceLiteral().setExpression(expression);
				break;
			default :
				handled = false;
				}
		}
		return handled;
	}

	/**
	 * Image images = Image.createImage("/hi.png");
	 */
	protected boolean handleAssignment(Assignment expression) {
		boolean handled = false;
		String variableName = null;

		Expression leftHand = expression.getLeftHandSide();
		Expression rightHand = expression.getRightHandSide();

		if (leftHand.getNodeType() == ASTNode.SIMPLE_NAME) {
			variableName = ((SimpleName) leftHand).getIdentifier();
			// Only assignments to this model's own identifier count. For example, with the
			// identifier images, "images = Image.createImage("/hi.png")" passes the call's
			// arguments to handleConstructor. The assignment counts as handled even if
			// handleConstructor rejects those arguments.
			if (variableName.equals(getIdentifier())) {
				if (rightHand.getNodeType() == ASTNode.METHOD_INVOCATION) {
					handled = true;
					handleConstructor(((MethodInvocation) rightHand).arguments());
				}
			}
		}
		return handled;
	}

	public boolean handleConstructor(List arguments) {
		boolean handled = true;
		Expression arg;

		// constructor
		if (arguments.size() == 1) {
			arg = (Expression) arguments.get(0);
			if (arg.getNodeType() == ASTNode.STRING_LITERAL) {
				handleArgument(I_FIELD_RESOURCE, arg);
			} else if (arg.getNodeType() == ASTNode.METHOD_INVOCATION) {
				handleArgument(I_FIELD_REFERENCE, arg);
			} else {
				handled = false;
			}
		} else {
			handled = false;
		}
		return handled;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		// No setter calls are tracked for an Image, so every invocation is declined.
		return false;
	}

	public boolean handleVariableDeclFragment(SimpleName typeName, VariableDeclarationFragment fragment) {
		return false;
	}

	public String getClassName() {
		return "Image";
	}

	public String getFQClassName() {
		return "javax.microedition.lcdui.Image";
	}

	protected void setupPropertyDescriptors(List descriptors) {

		// Resource images use the superclass's descriptors. Reference images show only a reference
		// entry.
		if (isResourceBased()) {
			super.setupPropertyDescriptors(descriptors);
		} else {
			PropertyDescriptor descriptor = null;
			String propertyCategory = GuiPlugin.getResourceString("val.all.properties.label");

			descriptor = new PropertyDescriptor(ImageModel.O_FIELD_REFERENCE, GuiPlugin.getResourceString("val.image.reference.label"));
			descriptor.setCategory(propertyCategory);
			descriptors.add(descriptor);
		}
	}

	private ImageHelper getResourceLiteral() {
		if (resourceLiteral == null) {
			IProject project = null;
			try {
				// The project is normally taken from the working copy's original resource. Any
				// exception on that chain falls back to the project of the file in the active
				// editor.
				project = getMIDletModel().getUnit().getOriginalElement().getResource().getProject();
			} catch (Exception e) {
				project = ((IFileEditorInput) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput()).getFile().getProject();
			}
			resourceLiteral = new ImageHelper(this, O_FIELD_RESOURCE, "val.image.resource.label", "resource", null, project);
		}
		return resourceLiteral;
	}

	protected String generateCreationMethod(StringBuffer typeName) {
		IPath filePath = getResourceLiteral().getImageFile().getFilePath();
		// The generated code always uses the resource form and wraps it in a catch for
		// IOException, which is why getRequiredImports lists java.io.IOException. For example,
		// identifier img and path icons/a.png give "try {\n\timg=
		// Image.createImage("icons/a.png");\n} catch (IOException e) {\n}".
		typeName.append("try {\n\t").append(super.identifier).append("= Image.createImage(\"").append(filePath.toString()).append("\");\n").append("} catch (IOException e) {\n}");
		return typeName.toString();
	}

	/** 
	 * @see AbstractModel#getPropertyValue(Object)
	 */
	public Object getPropertyValue(Object id) {
		Object retValue = super.getPropertyValue(id);
		if (retValue == null && id instanceof Integer) {
			int idValue = ((Integer) id).intValue();
			switch (idValue) {
				case I_FIELD_REFERENCE :
					// This is null until a reference argument has matched a known image model.
					retValue = referencedImage;
					break;
			}
		}
		return retValue;
	}
}
