/*
 * Models an MIDP TextBox for the GUI editor, with three properties beyond the screen's: initial
 * string, maximum size and input constraints, each held by a lazily built helper. The
 * four-argument constructor and the setString, setMaxSize and setConstraints calls found in source
 * feed these helpers through handleArgument, and the getters read their values back.
 * generateCreationMethod writes a placeholder constructor for new boxes.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class TextBoxModel extends ScreenModel implements IText {

	protected StringOrNullHelper stringLiteral;
	protected NumberLiteralHelper sizeLiteral;
	protected EnumerationHelper constraintLiteral;

	public TextBoxModel() {
		super();
	}
	
	public TextBoxModel(MIDletModel midlet, String identifier, IMethod method){
		super(midlet, identifier, method);
	}

	/* (non-Javadoc)
	 * @see AbstractModel#setupProperties()
	 */
	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(IText.O_FIELD_STRING, getStringLiteral());
		getPropertyMap().put(IText.O_FIELD_MAXSIZE, getSizeLiteral());
		getPropertyMap().put(IText.O_FIELD_CONSTRAINTS, getConstraintLiteral());		
	}

	private EnumerationHelper getConstraintLiteral() {
		if (constraintLiteral == null) {
			// Allowed values come from IText.CONSTRAINTS, qualified with TextField to match the
			// TextField.ANY in the generated creation code.
			constraintLiteral = new EnumerationHelper(this, IText.O_FIELD_CONSTRAINTS, "val.text.constraints.label", "constraint", "setConstraints", "TextField", IText.CONSTRAINTS, false); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return constraintLiteral;
	}

	public NumberLiteralHelper getSizeLiteral() {
		if (sizeLiteral == null) {
			// Sentinel 0 is what getMaxSize returns with no readable literal, while the editor
			// accepts only 1 through Integer.MAX_VALUE, so 0 can be read but not entered.
			sizeLiteral = new NumberLiteralHelper(this, IText.O_FIELD_MAXSIZE, "val.text.maxsize.label", "maxsize", "setMaxSize", new Integer(0), 1, Integer.MAX_VALUE);
		}
		return sizeLiteral;
	}

	public StringOrNullHelper getStringLiteral() {
		if (stringLiteral == null) {
			stringLiteral = new StringOrNullHelper(this, IText.O_FIELD_STRING, "val.text.string.label", "string", "setString");
		}
		return stringLiteral;
	}
	
	public String getConstraints(){
		return getConstraintLiteral().getValue();
	}
	
	public String getString(){
		return getStringLiteral().getString();
	}
	
	public int getMaxSize(){
		return getSizeLiteral().getIntValue();
	}
	
	public boolean handleConstructor(List arguments) {
		boolean handled= true;
		// Only the four-argument form is recognized, mapping title, string, maximum size and
		// constraints to fields 2, 4, 5 and 6 in order; other counts return false.
		if (arguments.size() == 4) {
			// setup value for title
			Expression arg= (Expression)arguments.get(0);
			handled = handleArgument(2, arg);
			// setup value for string
			arg= (Expression)arguments.get(1);
			handled = handleArgument(4, arg);
			// setup value for maxsize
			arg= (Expression)arguments.get(2);
			handled = handleArgument(5, arg);
			// setup value for constraints
			arg= (Expression)arguments.get(3);
			handled = handleArgument(6, arg);
			
		} else {
			handled= false;
		}
		return handled;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		boolean handled= super.handleMethodInvocation(methodName, args);
		if (!handled) {
			// Each setter feeds the same field id as the matching constructor argument, so both
			// sources update one property.
			if (methodName.equals("setString")) {
				// setup value for string
				Expression arg1= (Expression)args.get(0);
				handled= handleArgument(4, arg1);
			} else if (methodName.equals("setMaxSize")) {
				// setup value for maxsize
				Expression arg1= (Expression)args.get(0);
				handled= handleArgument(5, arg1);
			} else if (methodName.equals("setConstraints")) {
				// setup value for constraints
				Expression arg1= (Expression)args.get(0);
				handled= handleArgument(6, arg1);
			} else {
				handled= false;
			}
		}
		return handled;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#getClassName()
	 */
	public String getClassName() {
		return MIDletConstants.S_TEXTBOX_CLASS;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#getFQClassName()
	 */
	public String getFQClassName() {
		return MIDletConstants.S_TEXTBOX_FQCLASS;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#getRequiredImports()
	 */
	protected String[] getRequiredImports() {
		// TextField is listed because the generated creation code refers to TextField.ANY.
		return new String []{MIDletConstants.S_TEXTBOX_FQCLASS, MIDletConstants.S_TEXTFIELD_FQCLASS};
	}

	/* (non-Javadoc)
	 * @see ScreenModel#generateCreationMethod()
	 */
	protected String generateCreationMethod(StringBuffer buffer) {
		// The placeholder uses 255 as maximum size and TextField.ANY as constraint; the returned
		// string is the whole buffer, not only the appended line.
		buffer
			.append(identifier)
			.append("= new TextBox(\"Title\", \"String\", 255, TextField.ANY);\n"); //$NON-NLS-1$
		return buffer.toString();
	}

}
