/*
 * Turns a generated lazy getter, a method that creates a field when it is null and then returns
 * it, into an editable model for a properties view. initializeFromMethod parses the getter, finds
 * the `if (identifier == null) { ... }` block and sends each statement to handlers that subclasses
 * fill in through handleConstructor and handleMethodInvocation. Property reads and writes go to
 * ASTNodeHelper objects kept in a lazily built map, after updateInternals has reconciled a dirty
 * compilation unit. Edits are written back to source through ASTUtils, and the method is parsed
 * again afterwards. Parse problems become workspace markers kept in a list and cleared on each
 * parse, while initializeNew and deleteSelf create or remove the field and getter pair.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.commands.CommandAbortedException;
import com.ibm.ive.midp.gui.util.ASTUtils;
import com.ibm.ive.midp.gui.util.ThreadingHelper;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.ICodeFormatter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IImportDeclaration;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.ISourceManipulation;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TryStatement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.internal.corext.codemanipulation.AddJavaDocStubOperation;
import org.eclipse.jdt.internal.corext.codemanipulation.CodeGenerationSettings;
import org.eclipse.jdt.internal.ui.actions.WorkbenchRunnableAdapter;
import org.eclipse.jdt.internal.ui.preferences.JavaPreferencesSettings;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Base class for models that are built from a generated getter method.
 */
public abstract class AbstractModel implements MIDletConstants, IPropertySource {

	/**
	 * Keys of the two meta properties. getPropertyValue answers 0 and 1 itself, so a helper
	 * registered under either key would never be read.
	 */
	public static final int I_FIELD_CLASSNAME = 0;
	public static final int I_FIELD_IDENTIFIER = 1;
	
	/**
	 * Boxed keys used as descriptor ids, so the property view hands an Integer back and
	 * getPropertyValue takes its switch.
	 */
	public static final Integer O_FIELD_CLASSNAME = new Integer(I_FIELD_CLASSNAME);
	public static final Integer O_FIELD_IDENTIFIER = new Integer(I_FIELD_IDENTIFIER);

	/**
	 * Getter template: {0} return type, {1} the prefix "get", {2} capitalised identifier, {3}
	 * field tested and returned, {4} creation body; a quoted '{' is a literal brace in
	 * MessageFormat. For class Form and identifier form it yields `public Form getForm() { if(form
	 * == null) { body } return form; }`.
	 */
	public static final MessageFormat METHOD_FORMAT = 
		new MessageFormat(
			"\n" +
			"public {0} {1}{2}() '{'\n" +
			"if({3} == null) '{'\n" +
			"{4}" +
			"'}'\n" +
			"return {3};\n" +
			"'}'\n" +
			"\n");

	/**
	 * Transient; firePropertyChange posts every event through it on the display thread.
	 */
	protected transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	/**
	 * Created on first use by getPropertyMap and filled by setupProperties with ASTNodeHelper
	 * values keyed by property id.
	 */
	private Map properties;
	/**
	 * Cache for getPropertyDescriptors; null means rebuild, and initializeFromMethod nulls it so
	 * the descriptors follow the latest parse.
	 */
	protected IPropertyDescriptor[] descriptors;
	protected String identifier;

	/**
	 * Starts true so the first updateInternals reconciles the unit and parses again.
	 */
	protected boolean dirty = true;
	protected MIDletModel midletModel;
	protected IMethod method;
	/**
	 * First the whole method body, then narrowed to the then-block of the null test; null when the
	 * expected shape is not found or a constructor call was rejected.
	 */
	protected Block methodBlock;
	/**
	 * Siblings recorded by deleteSelf and passed as insertion anchors to createMethod and
	 * createField, so re-created members are placed next to the same neighbours.
	 */
	protected IMethod referenceMethod = null;
	protected IField referenceField = null;
	/**
	 * Getter text. When deleteSelf has stored it, generateCreationMethod reuses it instead of
	 * formatting a new one, so re-creation restores the deleted body.
	 */
	protected String source;
	/**
	 * Only markers this model created, so clearMarkers removes its own markers and no others; the
	 * list is changed inside workspace runnables and read by hasMarkers and markerSeverity.
	 */
	protected List markers = Collections.synchronizedList(new ArrayList());

	/**
	 * Public empty constructor
	 */
	public AbstractModel() {
	}

	/**
	 * Construct a new model object
	 * @param midlet	Midlet owning this object
	 * @param identifier	identifier of this object
	 * @param method	method associated with this object
	 */
	public AbstractModel(MIDletModel midlet, String identifier, IMethod method) {
		// Midlet and identifier must be set before parsing, because findInterestBlock and the
		// handlers compare against getIdentifier.
		setMIDletModel(midlet);
		setIdentifier(identifier);
		this.method = method;
		initializeFromMethod(method);
	}

	/**
	 * The map is built once; setupProperties runs only on the first call, and later calls return
	 * the same map.
	 */
	public Map getPropertyMap() {
		if (properties == null) {
			this.properties = new HashMap(17);
			setupProperties();
		}
		return this.properties;
	}

	/**
	 * Default registers no helpers, so such a model shows only the two meta descriptors.
	 */
	protected void setupProperties() {
	}

	public void initializeFromMethod() {
		initializeFromMethod(method);
	}

	/**
	 * Three paths end in malformed: no body found, isUnderstood false, or no matching null-test
	 * block. Markers are cleared first so that only problems from this parse remain.
	 */
	public void initializeFromMethod(IMethod method) {
		descriptors = null;

		this.method = method;

		// A fresh AST owns the nodes of this parse; getAST later hands it out so new nodes can be
		// built for insertion.
		AST ast = new AST();

		clearMarkers();

		methodBlock = ASTUtils.findMethodBlock(ast, method);
		if (methodBlock != null) {
			// At this point methodBlock is the whole body, so isUnderstood checks the method
			// declaration for malformed nodes.
			if (isUnderstood()) {
				methodBlock = findInterestBlock(methodBlock);
				if (methodBlock != null) {
					parseBlock(methodBlock);
				} else {
					malformed();
				}
			} else {
				malformed();
			}
		} else {
			malformed();
		}
	}

	/**
	 * Without a position addMarker covers the whole method range; listeners of "understood" are
	 * told later on the display thread.
	 */
	protected void malformed() {
		addMarker(
			GuiPlugin.getResourceString("abstract.model.malformed"), IMarker.PRIORITY_HIGH);
		firePropertyChange("understood", null, this);
	}

	/**
	 * Normal priority: used when the created object's class differs from getClassName.
	 */
	protected void subclass() {
		addMarker(
			GuiPlugin.getResourceString("abstract.model.is.a.subclass"), IMarker.PRIORITY_NORMAL);
		firePropertyChange("understood", null, this);
	}

	void addBeforeReturn(ExpressionStatement expressionStatement) {
		
		// sometimes the model is dirty and things need to be made consistant before things can start with it
		initializeFromMethod();
		
		// The walk inserts before the first return statement, or else after the last statement. An
		// empty block runs no iterations and nothing is inserted.
		ListIterator i = methodBlock.statements().listIterator();

		while (i.hasNext()) {
			Statement statement = (Statement) i.next();
			if (statement.getNodeType() == ASTNode.RETURN_STATEMENT) {
				getASTUtils().addToSource(method, statement, expressionStatement, true);
				break;
			} else {
				if (!i.hasNext()) {
					getASTUtils().addToSource(method, statement, expressionStatement, false);
					break;
				}
			}
		}
		
		// A second parse so methodBlock and the helpers point at nodes matching the new text.
		initializeFromMethod();
	}

	/**
	 * Builds `identifier.methodName(value)`, for example `form.setTitle("Hi");`. value must be a
	 * node of the same AST, as JDT rejects nodes from another AST, and getAST returns null when no
	 * block was parsed.
	 */
	protected void appendMethodInvocation(String methodName, Expression value) {
		AST ast = getAST();

		MethodInvocation invocation = ast.newMethodInvocation();

		SimpleName target = ast.newSimpleName(getIdentifier());
		invocation.setExpression(target);

		SimpleName method = ast.newSimpleName(methodName);
		invocation.setName(method);

		invocation.arguments().add(value);

		addBeforeReturn(ast.newExpressionStatement(invocation));
	}

	/**
	 * Null when no method is attached.
	 */
	protected ICompilationUnit getUnit() {
		ICompilationUnit unit = null;
		if (getMethod() != null) {
			unit = getMethod().getCompilationUnit();
		}
		return unit;
	}

	/**
	 * Descends into nested blocks and try bodies only. Catch clauses, finally blocks, loops and
	 * ifs inside the block are not visited.
	 */
	protected void parseBlock(Block block) {
		Iterator i = block.statements().iterator();
		while (i.hasNext()) {
			Statement statement = (Statement) i.next();
			switch (statement.getNodeType()) {
				case ASTNode.BLOCK :
					parseBlock((Block) statement);
					break;
				case ASTNode.EXPRESSION_STATEMENT :
					handleExpression((ExpressionStatement) statement);
					break;
				case ASTNode.VARIABLE_DECLARATION_STATEMENT :
					handleVariableDecl((VariableDeclarationStatement) statement);
					break;
				case ASTNode.TRY_STATEMENT :
					parseBlock(((TryStatement) statement).getBody());
					break;
			}
		}
	}

	/**
	 * A midlet is built to this macro pattern
	 * <code>
	 * public void foo() {	
	 *  	if (i == null ) {
	 * 			Some block of code
	 *      }
	 *      return i;
	 * }
	 * </code>
	 * 
	 * we are interested in the block 
	 * <code>
	 * 			Some block of code
	 * </code>
	 * 
	 * This block is what the model is built from
	 * @param block	The containing block (start) to search for this block
	 * @return	The Block to build the state information into, null if none matches
	 */
	private Block findInterestBlock(Block block) {
		Block interestBlock = null;

		Iterator i = block.statements().iterator();
		while (i.hasNext()) {
			Statement statement = (Statement) i.next();

			// Only the operand shapes are tested: a simple name equal to the identifier on the
			// left and the null literal on the right; `null == form` does not match.
			if (statement.getNodeType() != ASTNode.IF_STATEMENT) {
				continue;
			}

			Expression expression = ((IfStatement) statement).getExpression();

			if (expression.getNodeType() != ASTNode.INFIX_EXPRESSION) {
				continue;
			}

			InfixExpression conditionExpression = (InfixExpression) expression;
			if (conditionExpression.getRightOperand().getNodeType() != ASTNode.NULL_LITERAL) {
				continue;
			}

			Expression leftHand = conditionExpression.getLeftOperand();
			if (leftHand.getNodeType() != ASTNode.SIMPLE_NAME) {
				continue;
			}

			if (!((SimpleName) leftHand).getIdentifier().equals(getIdentifier())) {
				continue;
			}

			statement = ((IfStatement) statement).getThenStatement();

			// The first match with a braced then-part wins; a matching if with a single unbraced
			// statement is passed over and the search goes on.
			if (statement.getNodeType() == ASTNode.BLOCK) {
				interestBlock = (Block) statement;
				break;
			}
		}
		return interestBlock;
	}

	/**
	 * Add a change listener to this model.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		listeners.addPropertyChangeListener(l);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener l) {
		listeners.addPropertyChangeListener(property, l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		listeners.removePropertyChangeListener(l);
	}

	/**
	 * PropertyChangeSupport fires whenever old is null, so each call reaches the listeners.
	 * asyncExec returns at once, and the event arrives later on the UI thread.
	 */
	void firePropertyChange(final String prop, final Object old, final Object newValue) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				listeners.firePropertyChange(prop, old, newValue);
			}
		});
	}


	/**
	 * Null before any parse or after a failed one.
	 */
	AST getAST() {
		AST ast = null;
		if (methodBlock != null) {
			ast = methodBlock.getAST();
		}
		return ast;
	}

	/**
	 * Meta descriptors are always present; helper descriptors appear only when the model is
	 * understood, so a malformed getter shows just the class name and identifier.
	 */
	protected void setupDescriptors() {
		List descriptors = new ArrayList();

		setupMetaDescriptors(descriptors);
		if (isUnderstood()) {
			setupPropertyDescriptors(descriptors);
		}

		this.descriptors = (IPropertyDescriptor[]) descriptors.toArray(new IPropertyDescriptor[descriptors.size()]);
	}

	protected void setupMetaDescriptors(List descriptors) {

		String infoCategory = GuiPlugin.getResourceString("val.all.info.label");

		PropertyDescriptor descriptor =
			new PropertyDescriptor(
				O_FIELD_CLASSNAME,
				GuiPlugin.getResourceString("val.all.classname.label"));

		descriptor.setCategory(infoCategory);

		descriptors.add(descriptor);
		descriptor =
			new PropertyDescriptor(
				O_FIELD_IDENTIFIER,
				GuiPlugin.getResourceString("val.all.identifier.label"));
		descriptor.setCategory(infoCategory);

		descriptors.add(descriptor);

	}

	/**
	 * Order follows the HashMap's value iteration, not the order in which setupProperties
	 * registered the helpers.
	 */
	protected void setupPropertyDescriptors(List descriptors) {
		Iterator i = getPropertyMap().values().iterator();
		while (i.hasNext()) {

			ASTNodeHelper helper = (ASTNodeHelper) i.next();
			helper.addPropertyDescriptor(descriptors);
		}
	}

	/**
	 * Null when no helper has that id.
	 */
	protected ASTNodeHelper getPropertyHelper(Object id) {
		return (ASTNodeHelper) getPropertyMap().get(id);
	}

	public Object getEditableValue() {
		return null;
	}

	/**
	 * Setup and return the descriptors for the part.
	 * sub classes may override section descriptor builder
	 * house keeping and update of the descriptors field is done here.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {

		// Rebuilt only after initializeFromMethod has nulled the cache.
		if (descriptors == null) {
			setupDescriptors();
		}

		return descriptors;
	}

	/**
	 * Retrieve and return the value requested by the identifer
	 * the meta properties are intercepted here and others farmed out
	 * to the helpers based on key.
	 */
	public Object getPropertyValue(Object id) {
		// Ids that are not Integers give null. For helper ids the unit is reconciled first, and a
		// helper value of null is shown as the "unknown or derived" resource text; an id with no
		// helper stays null.
		Object retValue = null;
		if (id instanceof Integer) {
			switch (((Integer) id).intValue()) {
				case I_FIELD_CLASSNAME :
					retValue = getFQClassName();
					break;
				case I_FIELD_IDENTIFIER :
					retValue = getIdentifier();
					break;
				default :
					updateInternals();
					ASTNodeHelper helper = getPropertyHelper(id);
					if (helper != null) {
						retValue = helper.getPropertyValue();
						if (retValue == null) {
							retValue = GuiPlugin.getResourceString("val.unknown_or_derived");
						}
					}
					break;
			}
		}
		return retValue;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Reset the value for this part
	 */

	public void resetPropertyValue(Object id) {
		// Non-Integer ids are ignored. A model or helper that is not understood aborts with
		// CommandAbortedException, so the view cannot reset a value the parser could not read.
		updateInternals();
		if (id instanceof Integer) {
			if (!isUnderstood()) {
				throw new CommandAbortedException();
			}

			ASTNodeHelper helper = getPropertyHelper(id);

			if (helper == null || !helper.isUnderstood()) {
				throw new CommandAbortedException();
			}
			helper.undo();
		}
	}

	/**
	 * Handle the set of the meta properties otherwise
	 * farm out to the helpers based on the key.
	 */
	public void setPropertyValue(Object id, Object value) {
		// Same guards as resetPropertyValue; the helper then rewrites the source for the new
		// value.
		updateInternals();
		if (id instanceof Integer) {
			if (!isUnderstood()) {
				throw new CommandAbortedException();
			}
			ASTNodeHelper helper = getPropertyHelper(id);

			if (helper == null || !helper.isUnderstood()) {
				throw new CommandAbortedException();
			}

			helper.setPropertyValue(value);
		}
	}

	/**
	 * Steps in order: imports, field, getter, Javadoc stubs, reconcile; the five worked units
	 * match the five steps. A failing step is logged, and the code after the runnable then throws
	 * when no getter was made.
	 */
	public void initializeNew(final IType type) throws JavaModelException {

		Assert.isNotNull(type);

		try {
			final IRunnableContext context =
				PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// Holds the MIDletModel's monitor for the whole generation, so it is serialised with
			// any other code that synchronises on that object.
			synchronized (getMIDletModel()) {
				IRunnableWithProgress runnable = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {

						String taskName = GuiPlugin.getResourceString("abstract.model.creating");
						monitor.beginTask(taskName, 5);

						try {
							StringBuffer buffer = new StringBuffer();

							ensureImports(type.getCompilationUnit(), monitor);

							monitor.setTaskName(taskName);
							monitor.worked(1);
							IField field = generateField(buffer, type, monitor);

							monitor.setTaskName(taskName);
							monitor.worked(1);
							buffer.setLength(0);
							// Assigns the model's own method field, which the code after the
							// runnable checks and parses.
							method = generateCreationMethod(buffer, type, monitor);

							monitor.setTaskName(taskName);
							monitor.worked(1);

							if (!method.getSource().trim().startsWith("/**")
								&& !field.getSource().trim().startsWith("/**")) {

								CodeGenerationSettings settings =
									JavaPreferencesSettings.getCodeGenerationSettings();
								AddJavaDocStubOperation op =
									new AddJavaDocStubOperation(
										new IMember[] { field, method });
								try {
									// Cancelable and non-forked; a failure here is logged and
									// generation continues.
									context.run(false, true, new WorkbenchRunnableAdapter(op));
									monitor.setTaskName(taskName);
								} catch (Exception e) {
									J9Plugin.log(e);
								}
							}

							monitor.worked(1);
							// Reconciles the working copy so the new field and getter are part of
							// its structure before parsing.
							method.getCompilationUnit().makeConsistent(monitor);
							monitor.setTaskName(taskName);
							monitor.worked(1);
						} catch (JavaModelException e) {
							J9Plugin.log(e);
						} finally {
							monitor.done();
						}
					}
				};
				// fork false runs the runnable in the calling thread, and cancelable false offers
				// no cancel button.
				context.run(false, false, runnable);
			}
		} catch (InvocationTargetException e) {
			J9Plugin.log(e);
		} catch (InterruptedException e) {
			J9Plugin.log(e);
		}
		
		// Handles go stale once the unit is edited. The method is looked up again in its declaring
		// type before parsing. If generation failed, method is null and the caller is told so.
		if (method == null) {
			throw new JavaModelException(new IllegalStateException(), IJavaModelStatusConstants.ELEMENT_DOES_NOT_EXIST);
		}
		method = ASTUtils.findMethod(method, method.getDeclaringType());
		initializeFromMethod(method);
	}

	/**
		* Returns the identifier.
		* @return String
		*/
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Sets the identifier.
	 * @param identifier The identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Setting true makes the next updateInternals reconcile and parse again.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	protected void ensureImports(ICompilationUnit unit, IProgressMonitor monitor) throws JavaModelException {
		// A wildcard import of that package already covers the required types, so nothing more is
		// added.
		IImportDeclaration importDecl =
			unit.getImport("javax.microedition.lcdui.*");
		if (importDecl != null && importDecl.exists()) {
			return;
		}
		
		IImportDeclaration lastDecl = null;

		String[] imports = getRequiredImports();

		for (int i = 0; i < imports.length; i++) {
			importDecl = unit.getImport(imports[i]);
			
			if (importDecl != null && importDecl.exists()) {
				continue;
			}
			
			try {
				// Each new import becomes the sibling of the next, and JDT inserts a new import
				// before its sibling. A failing import is logged and the loop moves on.
				lastDecl = unit.createImport(imports[i], lastDecl, monitor);
			} catch (JavaModelException e) {
				J9Plugin.log(e);
			}
		}
	}

	/**
	 * Names passed to getImport and createImport, either single types or on-demand patterns.
	 */
	protected abstract String[] getRequiredImports();

	protected void updateInternals() {
		if (dirty) {

			IWorkspaceRunnable lockedOp = new IWorkspaceRunnable() {
				public void run(IProgressMonitor monitor) {
					String taskName = GuiPlugin.getResourceString("abstract.model.makingconsistant");
					
					monitor.beginTask(taskName, 1);
					try {
						// Cleared before reconciling, so a failure is logged once and not retried
						// until setDirty(true).
						dirty = false;
						method.getCompilationUnit().makeConsistent(monitor);
						method = ASTUtils.findMethod(method, method.getDeclaringType());
						initializeFromMethod(method);
					} catch (Exception e) {
						J9Plugin.log(e);
					}
				}
			};

			ThreadingHelper.run(lockedOp, new NullProgressMonitor(), (short) 1);
		}
	}

	/**
	 * For a node edited in place, original and update are the same node.
	 */
	void updateSource(ASTNode node) {
		updateSource(node, node);
	}

	public void updateSource(ASTNode original, ASTNode update) {
		getASTUtils().updateSource(getMIDletModel().getUnit(), original, update);
		// The source was written through the MIDletModel's unit; parsing again keeps methodBlock
		// and the helpers in step with it.
		initializeFromMethod(getMethod());
	}

	protected ASTUtils getASTUtils() {
		return getMIDletModel().getASTUtils();
	}

	public MIDletModel getMIDletModel() {
		return midletModel;
	}

	public void setMIDletModel(MIDletModel midletModel) {
		this.midletModel = midletModel;
	}

	/**
	 * Matches `identifier = new X(...)` and reports it handled even when X is a subclass or the
	 * arguments are rejected. Example: with class name Form, `form = new MyForm()` gets the
	 * subclass marker. A rejected constructor nulls methodBlock, so isUnderstood then reports
	 * false.
	 */
	protected boolean handleAssignment(Assignment expression) {
		boolean handled = false;
		String variableName = null;
		Expression leftHand = expression.getLeftHandSide();
		Expression rightHand = expression.getRightHandSide();

		if (leftHand.getNodeType() == ASTNode.SIMPLE_NAME) {
			variableName = ((SimpleName) leftHand).getIdentifier();
			if (variableName.equals(getIdentifier())
				&& rightHand.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION) {
				handled = true;

				ClassInstanceCreation classInstance = (ClassInstanceCreation) rightHand;

				SimpleName simpleClassName = ASTUtils.getSimpleName(classInstance.getName());
				if (simpleClassName.getIdentifier().equals(getClassName())) {
					List arguments = classInstance.arguments();
					if (!handleConstructor(arguments)) {
						methodBlock = null;
						malformed();
					}
				} else {
					subclass();
				}
			}
		}
		return handled;
	}

	public abstract boolean handleConstructor(List arguments);

	/**
	 * Hands one argument expression to the helper registered under field; false when no helper
	 * exists for that key.
	 */
	public boolean handleArgument(int field, Expression expression) {
		ASTNodeHelper helper = getPropertyHelper(new Integer(field));
		boolean handled;
		if (helper != null) {
			handled = true;
			helper.setExpression(expression);
		} else {
			handled = false;
		}

		return handled;
	}

	/**
	 * Handles assignments and calls on the identifier only; calls on other receivers, or without a
	 * receiver, are ignored. Only a handled call yields true, since the assignment result is
	 * dropped.
	 */
	public boolean handleExpression(ExpressionStatement statement) {
		boolean handled = false;

		Expression expression = statement.getExpression();

		switch (expression.getNodeType()) {
			case ASTNode.ASSIGNMENT :
				handleAssignment((Assignment) expression);
				break;
			case ASTNode.METHOD_INVOCATION :
				MethodInvocation methodExp = (MethodInvocation) expression;
				expression = methodExp.getExpression();
				if (expression instanceof SimpleName
					&& ((SimpleName) expression).getIdentifier().equals(getIdentifier())) {

					String methodName = methodExp.getName().getIdentifier();
					List args = methodExp.arguments();
					handled = handleMethodInvocation(methodName, args);
				}
				break;
		}
		return handled;
	}

	protected void handleVariableDecl(VariableDeclarationStatement statement) {
		Type type = statement.getType();
		// Primitive and array declarations are skipped.
		if (type.isSimpleType()) {
			SimpleName simpleName = ASTUtils.getSimpleName(((SimpleType) type).getName());
			handleVariableDecl(simpleName, statement.fragments());
		}
	}

	public boolean handleVariableDecl(SimpleName typeName, List fragments) {
		boolean handled = false;

		Iterator i = fragments.iterator();
		while (i.hasNext()) {
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) i.next();
			// The assignment inside the condition is intended: in `Form a = null, form = new
			// Form()` the loop stops at the second fragment.
			if (handled = handleVariableDeclFragment(typeName, fragment)) {
				break;
			}

		}
		return handled;
	}

	public boolean handleVariableDeclFragment(SimpleName typeName, VariableDeclarationFragment fragment) {
		boolean handled = false;

		// Needs the declared type's simple name, the identifier as the variable name, and no extra
		// dimensions, so `Form form[]` does not match.
		if (typeName.getIdentifier().equals(getClassName())
			&& fragment.getName().getIdentifier().equals(getIdentifier())
			&& fragment.getExtraDimensions() == 0) {
			handled = true;

			Expression expression = fragment.getInitializer();
			if (expression != null && expression.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION) {
				Assert.isNotNull(expression);
				// Only a class instance creation initializer is parsed. Any other initializer
				// is skipped here.
				List arguments = ((ClassInstanceCreation) expression).arguments();
				if (!handleConstructor(arguments)) {
					
					// Unlike handleAssignment, methodBlock is kept, and the marker spans just the
					// creation expression.
					addMarker(
						GuiPlugin.getResourceString("abstract.model.badconstructor.error"),
						IMarker.PRIORITY_HIGH,
						expression.getStartPosition(),
						expression.getLength());
				}
			}
		}
		return handled;
	}

	public abstract boolean handleMethodInvocation(String methodName, List arguments);


	public abstract String getClassName();
	public abstract String getFQClassName();
	
	public String getGetterIdentifier() {
		return getGetterIdentifier(getIdentifier());
	}

	/**
	 * Capitalises the first letter: "form" gives "Form", a single letter "x" gives "X", and null
	 * stays null.
	 */
	public static String getGetterIdentifier(String identifier) {
		 return identifier != null ?
			 (identifier.length() > 1 ?
				new StringBuffer(identifier.substring(0,1).toUpperCase())
					.append(identifier.substring(1)).toString() : identifier.toUpperCase() ) : null;
	}

	/**
	 * Reverse of getGetterIdentifier: "getForm" gives "form", "getURL" gives "uRL", while "get"
	 * alone or "setForm" give null.
	 */
	public static String getIdentifierFromGetter(String methodName) {
		String identifier = null;
		if (methodName.startsWith("get") && methodName.length() > "get".length()) {
			identifier = methodName.substring("get".length());
			if (identifier.length() > 1) {
				identifier =
					new StringBuffer(identifier.substring(0,1).toLowerCase())
						.append(identifier.substring(1)).toString();
			} else {
				identifier = identifier.toLowerCase();
			}
		}
		return identifier;
	}

	/**
	 * Builds `protected Form form;` from the caller's buffer, formats it at indentation level 1
	 * and inserts it at referenceField. A failure is logged and null is returned.
	 */
	protected IField generateField(StringBuffer buffer, IType type, IProgressMonitor monitor) throws JavaModelException {

		Assert.isNotNull(identifier);

		ICodeFormatter formatter = ToolFactory.createCodeFormatter();

		buffer.append("protected ").append(getClassName()).append(" ").append(identifier).append(";\n");

		IField field = null;

		try {
			field =
				type.createField(
					formatter.format(buffer.toString(), 1, null, "\n"),
					referenceField,
					true,
					monitor);
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return field;
	}	

	/**
	 * Builds the text only when no saved source exists. The subclass body is computed first, then
	 * the buffer is cleared because that call may have written into it. The text is reformatted on
	 * each call and placed at referenceMethod.
	 */
	protected IMethod generateCreationMethod(StringBuffer buffer, IType type, IProgressMonitor monitor) throws JavaModelException {
		if (source == null) {

			Object[] objects =
				new Object[] {
					getClassName(),
					"get",
					getGetterIdentifier(),
					identifier,
					generateCreationMethod(buffer)};

			buffer.setLength(0);

			METHOD_FORMAT.format(objects, buffer, null);

			source = buffer.toString();
		}

		ICodeFormatter formatter = ToolFactory.createCodeFormatter();

		source = formatter.format(source, 1, null, "\n");

		IMethod method = null;

		try {

			method =
				type.createMethod(source, referenceMethod, true, monitor);

		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}

		return method;
	}

	/**
	 * Supplies the statements for {4}. The template puts the closing brace right after them, so
	 * the body supplies its own line endings.
	 */
	protected abstract String generateCreationMethod(StringBuffer buffer);

	/**
	 * Reconciles first, then deletes the field and getter in the calling thread with two work
	 * units. The getter's text and the members after each are recorded, so a later initializeNew
	 * re-creates both in the same place with the same body.
	 */
	public void deleteSelf() {
		updateInternals();
		
		final IRunnableContext context =
			PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			
		try {
			context.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
	
					String taskName = GuiPlugin.getResourceString("abstract.model.deleting");
					monitor.beginTask(taskName, 2);

					try {

						if (identifier != null) {

							IField field = null;

							// Records the element after the matching field as the anchor for
							// re-creation.
							final IField[] fields = (method).getDeclaringType().getFields();
							for (int i = 0; i < fields.length; i++) {
								if (fields[i].getElementName().equals(identifier)
									&& fields[i].exists()) {
									field = fields[i];
									if (++i < fields.length) {
										referenceField = fields[i];
									}
								}
							}

							if (field != null) {
								field.delete(true, monitor);
							}
							monitor.setTaskName(taskName);
							monitor.worked(1);
							if (method != null) {

								// Saved with blank lines around it to match the layout of
								// METHOD_FORMAT.
								source = new StringBuffer("\n").append(method.getSource()).append("\n").toString();
								IMethod[] methods = method.getDeclaringType().getMethods();

								for (int i = 0; i < methods.length; i++) {
									if (methods[i].getElementName().equals(method.getElementName())
										&& methods[i].exists()) {
										if (++i < methods.length) {
											referenceMethod = methods[i];
										}
									}
								}

								method.delete(true, monitor);
								monitor.setTaskName(taskName);
								monitor.worked(1);

							}
						}
						dispose();
					} catch (JavaModelException e) {
						J9Plugin.log(e);
					} finally {
						monitor.done();
					}
				}
			});
		} catch (Exception e) {
			J9Plugin.log(e);
		}
	
		
	}
	
	/**
	 * Only removes this model's markers; the source is left unchanged.
	 */
	public void dispose() {
		clearMarkers();
	}
	

	public IMethod getMethod() {
		return method;
	}

	/**
	 * Also serves as the marker "location" attribute and as the basis of equals.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(32);

		if (identifier != null) {
			MessageFormat format = GuiPlugin.getMessageFormat("abstract.model.tostring.identifier");
			format.format(new Object[] { getClassName(), identifier }, buffer, null);
		} else {
			buffer.append(getClassName());
		}

		return buffer.toString();
	}
	/**
	 * A start of -1 makes the marker cover the whole method.
	 */
	public void addMarker(String message, final int severity) {
		addMarker(message, severity, -1,-1);
	}
	
	public void addMarker(String message, final int severity, ASTNode position) {
		addMarker(message, severity, position.getStartPosition(),position.getLength());
	}
	
	
	
	/**
	 * The marker is created on the resource of the original element, with an exclusive end: start
	 * 120 and length 30 give CHAR_START 120 and CHAR_END 150. It joins the list only if every
	 * attribute was set.
	 */
	public void addMarker(String message, final int severity, int startPos, int len) {

		try {
			if (startPos == -1) {
				startPos = getMethod().getSourceRange().getOffset();
				len = getMethod().getSourceRange().getLength();
			}
			
			final int start = startPos;
			final int length = len;
			
			final String msg = message;

			IWorkspaceRunnable lockedOp = new IWorkspaceRunnable() {
				public void run(IProgressMonitor mon) {

					try {
			
						IMarker marker =
							getUnit().getOriginalElement().getResource().createMarker("com.ibm.ive.midp.gui.marker");
						marker.setAttribute(IMarker.SEVERITY, severity);
						marker.setAttribute(IMarker.MESSAGE, msg);
						marker.setAttribute("location", AbstractModel.this.toString());
						marker.setAttribute("identifier", AbstractModel.this.getIdentifier());
						marker.setAttribute(IMarker.CHAR_START, start);
						marker.setAttribute(IMarker.CHAR_END, start + length);

						markers.add(marker);
					} catch (Exception e) {
						J9Plugin.log(e);
					}
				}
			};
			
			ThreadingHelper.run(lockedOp);

		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
	}

	public void addUnhandledMethodMarker(String className, String methodName, ASTNode node) {

		MessageFormat format =
			GuiPlugin.getMessageFormat("abstract.model.unhandledmethod.warning");

		StringBuffer buffer = new StringBuffer(256);
		// The format takes the class name in two places, so it is passed twice.
		format.format(new Object[] { className, methodName, className }, buffer, null);

		addMarker(buffer.toString(), IMarker.PRIORITY_NORMAL, node);
	}

	public void clearMarkers() {

		IWorkspaceRunnable lockedOp = new IWorkspaceRunnable() {
			public void run(IProgressMonitor mon) {
				// A marker whose delete fails stays in the list and is tried again on the next
				// clear.
				for (Iterator i = markers.iterator(); i.hasNext();) {
					IMarker marker = (IMarker) i.next();
					try {
						marker.delete();
						i.remove();
					} catch (Exception e) {
						J9Plugin.log(e);
					}
				}
			}
		};

		ThreadingHelper.run(lockedOp);

	}

	public boolean hasMarkers() {
		return !markers.isEmpty();
	}

	/**
	 * Highest SEVERITY among the markers; markers of severity 1 and 2 give 2. Gives -1 when the
	 * list is empty or no marker has the attribute.
	 */
	public int markerSeverity() {
		int severity = -1;

		for (Iterator i = markers.iterator(); i.hasNext();) {
			IMarker marker = (IMarker) i.next();
			severity = Math.max(marker.getAttribute(IMarker.SEVERITY, -1), severity);
		}
		return severity;
	}

	/**
	 * True when no method is attached. False when JDT reports the structure unknown or when no
	 * block was parsed. Otherwise the block's parent is checked: the method declaration before
	 * narrowing, the if statement after.
	 */
	public boolean isUnderstood() {
		boolean understood = true;
		
		try {
			understood =
				method != null ? method.isStructureKnown() : true;

			if (understood) {
				if (method != null && methodBlock == null) {
					understood = false;
				} else if (methodBlock != null) {
					understood =
						!(ASTUtils.containsMalformedNodes(methodBlock.getParent()));
				}
			}
		} catch (JavaModelException e) {
		}
		
		return understood;
	}
	
	/**
	 * Two models are equal when their toString texts match, that is, when they have the same class
	 * name and identifier.
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		if (o instanceof AbstractModel) {
			equals = toString().equals(o.toString());
		}
		return equals;
	}
}
