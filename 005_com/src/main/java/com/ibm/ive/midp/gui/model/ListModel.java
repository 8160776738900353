/*
 * Models an MIDP List screen for the GUI editor, built from parsed source and edited through
 * properties. Constructor arguments and setter calls are routed to field ids by handleConstructor
 * and handleMethodInvocation. Item calls (append, delete, insert, set) go to a ChoiceModel owned
 * by this list, which initializeFromMethod creates or empties first. The list mode is held by a
 * lazily built enumeration helper, and getAdapter exposes the ChoiceModel.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class ListModel extends ScreenModel implements IAdaptable{
	
	/**
	 * Field id of the list mode, used as the handleArgument index for the constructor's second
	 * argument and, boxed as O_FIELD_TYPE, as the property map key.
	 */
	public static final int I_FIELD_TYPE = 3;
	public static final Integer O_FIELD_TYPE = new Integer(I_FIELD_TYPE);
	public static final String S_TYPE_QUALIFIER = "Choice";
	/**
	 * The three Choice modes a List may take, given to the enumeration helper as its allowed
	 * values.
	 */
	private static final String[] TYPES= {"EXCLUSIVE",
					      "IMPLICIT",
					      "MULTIPLE"};
	protected EnumerationHelper typeLiteral;
	protected ChoiceModel choiceModel;

	public ListModel() {
		super();
	}
	
	public ListModel(MIDletModel midlet, String identifier, IMethod method){
		super(midlet,identifier, method);
	}
	
	protected void setupProperties(){
		super.setupProperties();
		getPropertyMap().put(O_FIELD_TYPE, getTypeLiteral());
	}
	
	private EnumerationHelper getTypeLiteral() {
		if (typeLiteral == null) {
			typeLiteral = new EnumerationHelper(this,
							    O_FIELD_TYPE,
							    "val.list.type.label",
							    "mode",
							    null,
							    S_TYPE_QUALIFIER,
							    TYPES,
							    false);
		}
		return typeLiteral;
	}
	
	public String getClassName() {
		return MIDletConstants.S_LIST_CLASS;
	}

	public String getFQClassName() {
		return MIDletConstants.S_LIST_FQCLASS;
	}

	public boolean handleConstructor(List arguments) {
		boolean handled= true;
		// Only the two-argument form is recognized: the first argument goes to field 2 and the
		// second to the mode field; other counts return false.
		if (arguments.size() == 2) {
			Expression arg1= (Expression)arguments.get(0);
			handled = handleArgument(2, arg1);
			arg1 = (Expression)arguments.get(1);
			handled = handleArgument(I_FIELD_TYPE, arg1);
		} else {
			handled= false;
		}
		return handled;
	}
	
	public boolean handleMethodInvocation(String methodName, List args){
		boolean handled= super.handleMethodInvocation(methodName, args);
		if (!handled) {
			handled = true;
			// Calls the superclass did not claim must match both name and exact argument count, so
			// append with 2 arguments goes to the choice model while append with 3 returns false.
			if (methodName.equals("append") && args.size() == 2) {
				handled = choiceModel.handleAppendArgument((Expression)args.get(0),
									   (Expression)args.get(1));
			} else if (methodName.equals("delete") && args.size() == 1) {
				handled = choiceModel.handleDelete((Expression)args.get(0));
			} else if (methodName.equals("insert") && args.size() == 3) {
				handled = choiceModel.handleInsert((Expression)args.get(0),
								   (Expression)args.get(1),
								   (Expression)args.get(2));
			} else if (methodName.equals("set") && args.size() == 3) {
				handled = choiceModel.handleSet((Expression)args.get(0),
								(Expression)args.get(1),
								(Expression)args.get(2));
			} else {
				handled = false;
			}
		}
		return handled;
	}
	
	public String getType(){
		return getTypeLiteral().getValue();
	}

	protected String generateCreationMethod(StringBuffer buffer) {
		// The Choice reference in this placeholder is why getRequiredImports lists Choice beside
		// List.
		buffer.append(identifier).append("= new List(\"Title\", Choice.EXCLUSIVE);\n");
		return buffer.toString();
	}

	protected String [] getRequiredImports() {
		return new String[] { MIDletConstants.S_LIST_FQCLASS,
				      MIDletConstants.S_CHOICE_FQCLASS };
	}

	public ChoiceModel getChoiceModel(){
		return choiceModel;
	}
	
	public List getItems(){
		return choiceModel.getItems();
	}

	public void initializeFromMethod(IMethod method){
		// Done before the superclass call so the choice model exists and is empty when the
		// superclass processes the method.
		if (choiceModel == null) {
			choiceModel = new ChoiceModel(this);
		} else {
			choiceModel.clear();
		}
		super.initializeFromMethod(method);
	}
	
	/**
	 * Cache of the ChoiceModel class filled by the first getAdapter call; static, so shared by all
	 * instances.
	 */
	static Class choiceModelClass;
	
	
	

	/* 
	 * Adapt this to ChoiceModel.class
	 * Return choice if successful, null otherwise
	 */
	public Object getAdapter(Class adapter) {
		Object ret = null;
		Class choiceClass = choiceModelClass;
		if (choiceClass == null) {
			try {
				choiceClass = Class.forName("com.ibm.ive.midp.gui.model.ChoiceModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			choiceModelClass = choiceClass;
		}
		
		// Uses equals, so only ChoiceModel itself matches; any other class, including a subclass,
		// yields null.
		if (adapter.equals(choiceClass)) {
			ret = choiceModel;
		}
		return ret;
	}

	public void setDirty(boolean dirty) {
		super.setDirty(dirty);
		choiceModel.setDirty(dirty);
	}

}
