/*
 * Models a ChoiceGroup from its constructor and the calls made on it. A two-argument constructor
 * fills field 3 and the type field. append, delete, insert and set calls go to a ChoiceModel,
 * which holds the entries and is exposed through getAdapter and getItems. initializeFromMethod
 * creates or clears that ChoiceModel, so it must run before those calls, setDirty or dispose.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

/**
 * A ChoiceGroupModel models an in-memory ChoiceGroup class.
 */
public class ChoiceGroupModel extends ItemModel implements IAdaptable {

	/**
	 * Field id used for the choice type; 3 receives the first constructor argument.
	 */
	public final static int I_FIELD_TYPE = 4;

	public final static Integer O_FIELD_TYPE = new Integer(I_FIELD_TYPE);

	public final static String[] TYPES = new String[] { "EXCLUSIVE", "MULTIPLE" };

	// initialized in initializeFromMethod
	protected ChoiceModel choiceModel;

	protected EnumerationHelper typeLiteral;

	static Class choiceModelClass;

	public ChoiceGroupModel() {
		super();
	}
	public ChoiceGroupModel(MIDletModel midlet, String className, IMethod constructor) {
		super(midlet, className, constructor);
	}

	/**
	 * @see VisualModel#setupProperties()
	 */
	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(O_FIELD_TYPE, getTypeLiteral());
	}

	protected String[] getRequiredImports () {
		return new String[] { "javax.microedition.lcdui.ChoiceGroup", "javax.microedition.lcdui.Choice" };
	}
	
	/**
	 * @see VisualModel#handleConstructor(List)
	 */
	public boolean handleConstructor(List arguments) {
		boolean handled = false;
		// Only the two-argument form is recognised, and other arities return false. Once the arity
		// matches, true is returned even if handleArgument rejects an argument, because its
		// results are ignored.
		if (arguments.size() == 2) {
			handled = true;
			Expression expression = (Expression) arguments.get(0);
			handleArgument(3, expression);
			expression = (Expression) arguments.get(1);
			handleArgument(I_FIELD_TYPE, expression);
		}
		return handled;
	}
		/**
	 * @see VisualModel#handleMethodInvocation(String, List)
	 */
	public boolean handleMethodInvocation(String qualifier, List arguments) {
		boolean handled = super.handleMethodInvocation(qualifier, arguments);
		if (!handled) {
			// Each mutator is matched by both name and argument count, so a known name with the
			// wrong count falls through to false. The ChoiceModel's own result decides the rest.
			handled= true;
			if (qualifier.equals("append") && arguments.size() == 2) {
				handled = choiceModel.handleAppendArgument((Expression) arguments.get(0), (Expression) arguments.get(1));
			} else if (qualifier.equals("delete") && arguments.size() == 1) {
				handled = choiceModel.handleDelete((Expression) arguments.get(0));
			} else if (qualifier.equals("insert") && arguments.size() == 3) {
				handled = choiceModel.handleInsert((Expression) arguments.get(0), (Expression) arguments.get(1), (Expression) arguments.get(2));
			} else if (qualifier.equals("set") && arguments.size() == 3) {
				handled = choiceModel.handleSet((Expression) arguments.get(0), (Expression) arguments.get(1), (Expression) arguments.get(2));
			} else {
				handled = false;	
			}
		}
		return handled;
	}

	/** @see DisplayableModel#getClassName() */
	public String getClassName() {
		return "ChoiceGroup";
	}

	/** @see DisplayableModel#getFQClassName() */
	public String getFQClassName() {
		return "javax.microedition.lcdui.ChoiceGroup";
	}

	/**
	 *  Insert this gui component into the MIDlet by returning its
	 *  creation text.
	 */
	protected String generateCreationMethod(StringBuffer buffer) {
		buffer.append(identifier).append("= new ChoiceGroup(\"Label\", Choice.EXCLUSIVE);\n");
		return buffer.toString();
	}

	/**
	 * Reset the model for this method.
	 */
	public void initializeFromMethod(IMethod method) {
		// The first initialization creates the ChoiceModel, and later ones clear it so entries
		// from an earlier method are not kept. This happens before the superclass initialization
		// runs.
		if (choiceModel == null) {
			choiceModel = new ChoiceModel(this);
		} else {
			choiceModel.clear();
		}
		super.initializeFromMethod(method);
	}

	/**
	 * @see VisualModel#getItems()
	 */
	public List getItems() {
		return choiceModel.getItems();
	}

	/**
	 * Returns the ChoiceModel associated with the model.
	 */
	public Object getAdapter(Class adapter) {
		Object ret = null;
		// The ChoiceModel class is looked up by name on first use and cached in the static field.
		// Any other adapter class yields null.
		Class c = choiceModelClass;
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.ChoiceModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			choiceModelClass = c;
		}
		if (adapter.equals(c)) {
			ret= choiceModel;
		}
		return ret;
	}
	
	public String getType() {
		return getTypeLiteral().getValue();
	}

	private EnumerationHelper  getTypeLiteral() {
		if(typeLiteral == null) {
			// No setter name is passed, so ASTNodeHelper.appendMethodInvocation appends nothing
			// when this property is first set.
			typeLiteral = new EnumerationHelper(this, O_FIELD_TYPE, "val.choicegroup.type.label", "mode", null, "Choice", TYPES, false);
		}
		return typeLiteral;
	}
	
	public void setDirty(boolean value) {
		super.setDirty(value);
		// The dirty flag is forwarded so the ChoiceModel's entries track the same state as the
		// item.
		this.choiceModel.setDirty(value);
	}
	
	public void dispose() {
		super.dispose();
		this.choiceModel.dispose();
	}
}
