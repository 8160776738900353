package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jface.util.Assert;

/**
 * A model for handling choices in the application
 */
public class ChoiceModel implements IChoice, MIDletConstants {
	/**
	 * Method names of the Choice API that are recognised in source or generated.
	 */
	public static final String S_APPEND = "append"; //$NON-NLS-1$
	public static final String S_INSERT = "insert"; //$NON-NLS-1$
	public static final String S_DELETE = "delete"; //$NON-NLS-1$

	public static final String S_SET = "set"; //$NON-NLS-1$

	/**
	 * List of the items as they were added to the choice.
	 */
	protected List addedItems = new ArrayList();
	
	/**
	 * List of the items as they were found in the source.
	 */
	protected List foundItems = new ArrayList();
	
	/**
	 * List of the statements which were actually found in the source
	 */
	protected List appendStatements = new ArrayList();
	
	protected AbstractModel parent;
	
	public ChoiceModel(AbstractModel parent) {
		super();
		// Only list and choice-group models may own choices; any other parent fails the assertion.
		Assert.isTrue(parent instanceof ListModel || parent instanceof ChoiceGroupModel);
		this.parent = parent;
	}

	/**
	 * @see IChoice#getItems()
	 */
	public List getItems() {
		// Refreshes the parent first so the returned list reflects the current source; callers get
		// the live list, not a copy.
		parent.updateInternals();
		return addedItems;
	}
	
	/**
	 * @see IChoice#handleAppendArgument(Expression, Expression)
	 */
	public boolean handleAppendArgument(Expression stringExp, Expression imageExp) {
		boolean handled = true;
		try {
			
			ChoiceItemModel model = null;
			
			ExpressionStatement methodInvocation =  null;
	
	 		// The string argument's grandparent is taken to be the append statement (argument,
	 		// invocation, statement); any other shape throws and is reported as a marker below.
	 		methodInvocation = (ExpressionStatement) stringExp.getParent().getParent();
	
			// Verify that we have already found this many items.  If not, the chances are
			// that this is a new item
			if(foundItems.size() > addedItems.size()) {
				model = (ChoiceItemModel) foundItems.get(addedItems.size());
				// set the name and the image
				model.getImageContainer().setExpression(imageExp);
				model.setName(stringExp); 
				// appendStatements is kept parallel to foundItems, so index N always holds the
				// statement for item N.
				appendStatements.set(addedItems.size(), methodInvocation);
			} else { 
				model = new ChoiceItemModel(parent.getMIDletModel(), stringExp, imageExp);
				model.setChoiceModel(this);
				foundItems.add(model);
				appendStatements.add(methodInvocation);
			}
			// Runs for both reused and new items, which sets the item position to its order in
			// this parse.
			addChild(methodInvocation, model);
		} catch (Exception ex) {
			parent.addMarker(GuiPlugin.getResourceString("choice.model.append.error"), IMarker.SEVERITY_ERROR); //$NON-NLS-1$				
			handled = false;
		}
		return handled;
	}

	/**
	 * @see IChoice#handleDelete(Expression)
	 */
	public boolean handleDelete(Expression indexExpression) {
		boolean handled = true;
		// delete, insert and set are not modelled; a marker is added but true is returned so the
		// call counts as handled.
		parent.addUnhandledMethodMarker("Choice", S_DELETE, indexExpression.getParent()); //$NON-NLS-1$
		return handled;
	}

	/**
	 * @see IChoice#handleInsert(Expression, Expression, Expression)
	 */
	public boolean handleInsert(Expression indexExpression, Expression stringExpression, Expression imageExpression) {
		boolean handled = true;
		parent.addUnhandledMethodMarker("Choice", S_INSERT, indexExpression.getParent()); //$NON-NLS-1$
		return handled;
	}

	/**
	 * @see IChoice#handleSet(Expression, Expression, Expression)
	 */
	public boolean handleSet(Expression indexExpression, Expression stringExpression, Expression imageExpression) {
		boolean handled = true;
		parent.addUnhandledMethodMarker("Choice", S_SET, indexExpression.getParent()); //$NON-NLS-1$
		return handled;
	}

	/**
	 * @see IChoice#clear()
	 */
	public void clear() {
		// Only addedItems is emptied; foundItems and appendStatements are kept so the next parse
		// can reuse them.
		clearMarkers(addedItems);
		clearMarkers(foundItems);
		addedItems.clear();
		parent.firePropertyChange("children", null, addedItems); //$NON-NLS-1$
	}
	
	/*
	 * Clear the markers on all the items in the list
	 */
	private void clearMarkers(List subset) {
		for (Iterator i = subset.iterator(); i.hasNext();) {
			AbstractModel model = (AbstractModel)i.next();
			model.clearMarkers();
		}
	}
	
	/**
	 * @see IChoice#addChild(ExpressionStatement, ChoiceItemModel)
	 */
	public void addChild(ExpressionStatement methodInvocation, ChoiceItemModel child) {
		// Position is the index it will occupy, for example 0 for the first item added.
		child.setItemPosition(addedItems.size());
		addedItems.add(child);
		parent.firePropertyChange("children", null, child); //$NON-NLS-1$
	}
	
	/**
	 * @see IChoice#createChild(ChoiceItemModel)
	 */
	public void createChild(ChoiceItemModel child) {
		child.setMIDletModel(parent.getMIDletModel());
		child.setChoiceModel(this);
		
		AST ast = parent.getAST();
		MethodInvocation invocation = ast.newMethodInvocation();
		SimpleName target = ast.newSimpleName(parent.getIdentifier());
		invocation.setExpression(target);
		
		SimpleName method = ast.newSimpleName(S_APPEND);
		invocation.setName(method);
		
		StringLiteral label = ast.newStringLiteral();
		// A new item is written as append("Item", null) before the method's return.
		label.setLiteralValue("Item"); //$NON-NLS-1$
		
		invocation.arguments().add(label);
		invocation.arguments().add(ast.newNullLiteral());
		ExpressionStatement statement = ast.newExpressionStatement(invocation);
		parent.addBeforeReturn(statement);
		child.setName(label);
		
		parent.getMIDletModel().setDirty(true);
	}
	
	/**
	 * @see IChoice#indexOf(ChoiceItemModel)
	 */
	public int indexOf(ChoiceItemModel model) {
		return addedItems.indexOf(model);
	}
	
	/**
	 * @see IChoice#statementAt(int)
	 */
	public ExpressionStatement statementAt(int index) {
		return (ExpressionStatement)appendStatements.get(index);
	}

	/**
	 * @see IChoice#readdChild(ExpressionStatement, int)
	 */
	public void readdChild(ExpressionStatement methodInvocation, int position) {
		// this case is the case in which it is the last item 
		if(position == addedItems.size()) {
			parent.addBeforeReturn(methodInvocation);
		} else {
			ExpressionStatement before = (ExpressionStatement) appendStatements.get(position);
			parent.getASTUtils().addToSource(parent.getMethod(), before, methodInvocation, true);
		}
		parent.getMIDletModel().setDirty(true);
		parent.initializeFromMethod();
	}

	/**
	 * @see IChoice#removeChild(ChoiceItemModel)
	 */
	public void removeChild(ChoiceItemModel model) {
		int index = indexOf(model);
		// indexOf returns -1 for an item not in addedItems, which makes get throw.
		ExpressionStatement statement = (ExpressionStatement) appendStatements.get(index);
		parent.getASTUtils().removeFromSource(parent.getMethod(), statement);
		parent.getMIDletModel().setDirty(true);
		parent.initializeFromMethod();
	}

	/**
	 * @see IChoice#reorderChild(ChoiceItemModel, ChoiceItemModel)
	 */
	public void reorderChild(ChoiceItemModel before, ChoiceItemModel moved) {
		// Refreshes and then reads both indexes under the parent's lock so they come from one
		// consistent list.
		synchronized(parent){
			parent.updateInternals();
			ExpressionStatement beforeStmt = null;
			ExpressionStatement movedStmt = null;
			
			int index = addedItems.indexOf(moved);
			movedStmt = (ExpressionStatement) appendStatements.get(index);
	
			index = addedItems.indexOf(before);
			beforeStmt = (ExpressionStatement) appendStatements.get(index);
	
			parent.getASTUtils().reorderNode(parent.getMethod(), beforeStmt, movedStmt);
			parent.getMIDletModel().setDirty(true);
			parent.initializeFromMethod();
		}		

	}
	
	/**
	 * @see IChoice#supportsAddition()
	 */
	public boolean supportsAddition() {
		// Addition needs a variable name to call append on.
		if(parent.getIdentifier() != null) {
			return true;
		}
		return false;
	}
	
	AbstractModel getParent() {
		return parent;
	}
	
	/**
	 * @see IModel#hasMarkers()
	 */
	public boolean hasMarkers() {
		boolean hasMarkers = false;
		for (Iterator i = getItems().iterator(); i.hasNext();) {
			// Stops at the first item with markers.
			hasMarkers = ((AbstractModel)i.next()).hasMarkers();
			if(hasMarkers) {
				break;
			}
		}
		return hasMarkers;
	}

	/**
	 * @see IChoice#setDirty(boolean)
	 */
	public void setDirty(boolean dirty) {
		for (Iterator iterator = addedItems.iterator(); iterator.hasNext();) {
			ChoiceItemModel model = (ChoiceItemModel) iterator.next();
			model.setDirty(dirty);
		}
		
	}
	/**
	 * @see IChoice#toString()
	 */
	public String toString() {
		return parent.toString();
	}
	
	/**
	 * @see IChoice#dispose()
	 */
	public void dispose() {
		dispose(addedItems);
		dispose(foundItems);
	}

	/**
	 * Dispose the given list of choice items
	 * @param subset
	 */
	public void dispose(List subset) {
		for (Iterator i = subset.iterator(); i.hasNext();) {
			AbstractModel model = (AbstractModel)i.next();
			model.dispose();
		}
	}
}
