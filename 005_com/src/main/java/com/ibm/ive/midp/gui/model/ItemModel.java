/*
 * Base for items placed on a form. It adds the label property and handles setLabel. Once
 * setFormModel has given it a form, it sends its AST, its method and its source updates to that
 * form instead of using its own. toString describes an item that has no identifier by its form and
 * its position in that form.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Base model for items that can be placed on a form.
 */
public abstract class ItemModel extends AbstractModel {
	/**
	 * Label is field 3 for every item; ImageItemModel numbers its own fields from 4.
	 */
	public final static int I_FIELD_LABEL = 3;
	public final static Integer O_FIELD_LABEL = new Integer(3);
	protected StringOrNullHelper labelLiteral;
	protected FormModel formModel;
	public final static String S_SETLABEL = "setLabel";
	/**
	 * Set through setItemPosition and read only by toString, for items without an identifier.
	 */
	protected int itemPosition;


	/**
	 * Constructor for ItemModel
	 */
	public ItemModel() {
		super();
	}

	public ItemModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}

	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(ItemModel.O_FIELD_LABEL, getLabelLiteral());
	}

	/**
	 * returns the added label
	 */
	public String getLabel() {
		return getLabelLiteral().getString();
	}

	AST getAST() {
		AST ast = null;
		if (formModel != null) {
			ast = formModel.getAST();
		} else {
			// Without a form, each call creates a new AST, so nodes built from separate calls
			// belong to different ASTs.
			ast = new AST();
		}
		return ast;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		boolean handled = true;
		if (methodName.equals(S_SETLABEL)) {
			// Takes args.get(0), so it assumes setLabel was called with at least one argument.
			Expression arg = (Expression) args.get(0);
			handled = handleArgument(I_FIELD_LABEL, arg);
		} else {
			handled = false;
		}
		return handled;
	}

	public boolean handleVariableDeclFragment(SimpleName typeName, VariableDeclarationFragment fragment) {
		return false;
	}

	public void setPropertyValue(Object id, Object value) {
		// Internals are refreshed before the value is written. Inside a form the refresh does
		// nothing, because of updateInternals below.
		updateInternals();
		super.setPropertyValue(id, value);
	}

	protected void updateInternals() {
		// Items inside a form skip the superclass refresh entirely.
		if (formModel == null) {
			super.updateInternals();
		}
	}

	public String toString() {
		// An unnamed item is described by its class, the form's class, the form's identifier and
		// its position. This branch needs formModel to be set.
		if (identifier == null) {
			StringBuffer buffer = new StringBuffer(32);

			MessageFormat format = GuiPlugin.getMessageFormat("item.model.tostring.noidentifier");

			format.format(new Object[] {
				getClassName(),
				formModel.getClassName(),
				formModel.getIdentifier(),
				new Integer(itemPosition) }, buffer, null);

			return buffer.toString();
		} else {
			return super.toString();
		}
	}
	
	
	public void updateSource(ASTNode original, ASTNode update) {
		if (formModel != null) {
			// Source edits go to the form, since an item inside a form has its code in the form's
			// method.
			formModel.updateSource(original, update);
		} else {
			super.updateSource(original, update);
		}
	}

	/**
	 * @return FormModel containing this item
	 */
	public FormModel getFormModel() {
		return formModel;
	}

	public void setFormModel(FormModel formModel) {
		this.formModel = formModel;
	}

	/**
	 * @return IMethod for whom this is a model
	 */
	public IMethod getMethod() {
		if (formModel != null) {
			// ImageContainerModel adds image getters to this method's declaring type, so items
			// inside a form place them in the form's type.
			return formModel.getMethod();
		} else {
			return super.getMethod();
		}
	}

	public StringOrNullHelper getLabelLiteral() {
		if (labelLiteral == null) {
			// Built lazily and shared by setupProperties and getLabel.
			labelLiteral = new StringOrNullHelper(this, O_FIELD_LABEL, "val.all.label.label", "label", S_SETLABEL);
		}
		return labelLiteral;
	}

	public void setItemPosition(int i) {
		itemPosition = i;
	}

}
