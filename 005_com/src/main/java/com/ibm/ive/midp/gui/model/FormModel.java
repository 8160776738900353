/*
 * Models a Form screen read from a method's source and edits that source when its items change.
 * handleMethodInvocation first lets the superclass try each call, then handles append, delete,
 * insert and set. An append whose argument creates an item inline, or calls a method that yields
 * an item model, becomes a child through addChild. Other forms only get a warning marker. addChild
 * stores each child in addedItems and its statement in methodInvocations at the same index.
 * initializeFromMethod empties both lists before the superclass re-reads the method. foundItems
 * survives re-initialization so findModelForType can reuse a model by position. removeChild,
 * readdChild, reorderChild and createChildAppendStatement rewrite the method through AST helpers
 * and mark the MIDlet model dirty.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.util.ASTUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;

public class FormModel extends ScreenModel implements PropertyChangeListener {
    
    /**
     * Call names recognized by handleMethodInvocation; S_APPEND is also the name written by
     * createChildAppendStatement.
     */
    public static final String S_APPEND = "append";
    public static final String S_INSERT = "insert";
    public static final String S_DELETE = "delete";
    public static final String S_SET = "set";

    /**
     * Position of the next model to take from foundItems during the current parse; reset to zero
     * by initializeFromMethod and advanced by findModelForType each time it returns a model.
     */
    private int itemInitCount = 0;

    /**
     * Models from inline creations, kept in creation order across re-initializations;
     * initializeFromMethod never clears it, so a re-parse can reuse the model stored at the same
     * position.
     */
    private List foundItems;
    /**
     * addedItems and methodInvocations are parallel: the child at index k was appended by the
     * statement at index k, which removeChild, reorderChild and statementAt rely on.
     */
    private List addedItems;
    private List methodInvocations;

    public FormModel() {
    }

    public FormModel(MIDletModel midlet, String identifier, IMethod method) {
        super(midlet, identifier, method);
    }

    public String getClassName() {
        return "Form"; //$NON-NLS-1$
    }

    public String getFQClassName() {
        return "javax.microedition.lcdui.Form"; //$NON-NLS-1$
    }


    /**
     * Accepts only a one-argument constructor and passes that argument to handleArgument with
     * index 2; any other argument count returns false.
     */
    public boolean handleConstructor(List arguments) {
        boolean handled = true;
        if (arguments.size() == 1) {
            Expression arg1 = (Expression) arguments.get(0);
            handled = handleArgument(2, arg1);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Each Form branch assumes the arity of the matching Form method: one argument for append and
     * delete, two for insert and set. Unknown names return false.
     */
    public boolean handleMethodInvocation(String methodName, List args) {
        boolean handled = super.handleMethodInvocation(methodName, args);
        if (!handled) {
            if (methodName.equals(S_APPEND)) {
                handled =  handleAppend((Expression) args.get(0));
            } else if (methodName.equals(S_DELETE)) {
                handled =  handleDelete((Expression) args.get(0));
            } else if (methodName.equals(S_INSERT)) {
                handled =  handleInsert((Expression) args.get(0), (Expression) args.get(1));
            } else if (methodName.equals(S_SET)) {
                handled =  handleSet((Expression) args.get(0), (Expression) args.get(1));
            } else
                handled = false;
        }
        return handled;
    }

    /**
     * Only the simple type name is looked up, so a qualified and an unqualified creation of the
     * same class resolve alike. Returns null, with no marker, when MIDletModel.MODELMAP has no
     * class for the name. Otherwise it adds an inline-creation warning and lets the model parse
     * the constructor arguments.
     */
    public ItemModel handleInlineCreation(ClassInstanceCreation expression) {
        ItemModel model = null;
        SimpleName typeName = ASTUtils.getSimpleName(expression.getName());
        model = findModelForType(typeName.getIdentifier());
        if (model != null) {
            addMarker(GuiPlugin.getResourceString("form.model.inline.warning"), //$NON-NLS-1$
                    1, expression);
            model.handleConstructor(expression.arguments());
        }
        return model;
    }
    private boolean handleAppend(Expression expression) {
        boolean handled = true;
        int nodeType = expression.getNodeType();
        // get the statement
        ExpressionStatement methodInvocation = (ExpressionStatement) expression.getParent().getParent();
        AbstractModel model = null;
        switch (nodeType) {
            // first deal with inline creation
        case ASTNode.CLASS_INSTANCE_CREATION:
            model = handleInlineCreation((ClassInstanceCreation) expression);
            if (model != null) {
                addChild(methodInvocation, (ItemModel) model);
            } else {
                addUnhandledAppendMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
                handled = false;
            }
            break;
        // handle cases like append(getImage()) where the method yields an image or item model
        case ASTNode.METHOD_INVOCATION:
            // When the called method yields an image model instead of an item, handleImage is
            // asked for an item; a null result leaves only a marker and no child.
            model = midletModel.findImageOrItemModelByMethod((MethodInvocation) expression);
            if (model != null) {
                if (model instanceof ItemModel) {
                    addChild(methodInvocation, (ItemModel) model);
                } else {
                    model = handleImage(methodInvocation, (ImageModel) model);
                    if (model != null) {
                        addChild(methodInvocation, (ItemModel) model);
                    } else {
                        addUnhandledAppendMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
                    }
                }
            } else {
                addUnhandledAppendMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
            }
            break;
        // A string literal creates no child; only a marker is added, and the append still counts
        // as handled.
        case ASTNode.STRING_LITERAL: 
        {
            addUnhandledAppendMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
        }
            break;
        // A variable argument gets the unhandled-method marker but still counts as handled.
        case ASTNode.SIMPLE_NAME:
            addUnhandledMethodMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
            break;
        // cannot locate other ways of getting an Image/ItemModel
        default:
            addUnhandledMethodMarker("Form", S_APPEND, methodInvocation); //$NON-NLS-1$
            handled = false;
            
        }
        return handled;
    }

    /**
     * Formats the plugin's message with the statement's source text as its single argument and
     * attaches the result as a marker on that statement.
     */
    private void addUnhandledAppendMarker(String formClassName, String methodName, ExpressionStatement methodInvocation) {
        MessageFormat format = GuiPlugin.getMessageFormat("form.model.unhandledappend.warning"); //$NON-NLS-1$
        StringBuffer buffer = new StringBuffer(256);
        format.format(new Object[] { methodInvocation.toString() }, buffer, null);
        addMarker(buffer.toString(), 1, methodInvocation);
    }

    // image appends are not turned into item models; always yields null
    private ImageItemModel handleImage(ExpressionStatement expression, ImageModel imageModel) {
        return null;
    }
    /**
     * delete, insert and set only get a marker on the enclosing invocation and return true; the
     * child lists are left unchanged.
     */
    private boolean handleDelete(Expression indexExpression) {
        boolean handled = true;
        addUnhandledMethodMarker("Form", S_DELETE, indexExpression.getParent()); //$NON-NLS-1$
        return handled;
    }

    private boolean handleInsert(Expression indexExpression, Expression itemExpression) {
        boolean handled = true;
        addUnhandledMethodMarker("Form", S_INSERT, indexExpression.getParent()); //$NON-NLS-1$
        return handled;
    }

    private boolean handleSet(Expression indexExpression, Expression itemExpression) {
        boolean handled = true;
        addUnhandledMethodMarker("Form", S_SET, indexExpression.getParent()); //$NON-NLS-1$
        return handled;
    }

    protected String[] getRequiredImports() {
        return new String[] {
            "javax.microedition.lcdui.Form" //$NON-NLS-1$
        };
    }
    /**
     * Appends a statement assigning a new Form with a placeholder title to this model's
     * identifier, and returns the buffer's full contents, including anything already in it.
     */
    protected String generateCreationMethod(StringBuffer buffer) {
        buffer.append(identifier).append("= new Form(\"Title\");\n"); //$NON-NLS-1$
        return buffer.toString();
    }
    
    
    /**
     * Calls the superclass updateInternals, not this class's override, because the override itself
     * calls getItems and would recurse.
     */
    public List getItems() {
        // addedItems holds the items appended in the current parse; foundItems
        // keeps the models between reinitializations so they can be reused.
        super.updateInternals();
        return addedItems;
    }
    
    /**
     * The first call creates the three lists. Later calls detach this form from the previous
     * children and empty addedItems and methodInvocations, but keep foundItems for reuse.
     * Resetting itemInitCount makes findModelForType match from the first stored model again.
     */
    public void initializeFromMethod(IMethod method) {
        itemInitCount = 0;
        if (addedItems == null) {
            foundItems = new ArrayList();
            addedItems = new ArrayList();
            methodInvocations = new ArrayList();
        } else {
            stopListeningToItems();
            addedItems.clear();
            methodInvocations.clear();

        }
        super.initializeFromMethod(method);
        // if addedItems is empty then fire a change. this is necessary because no
        // ui update occurs otherwise.
        if (addedItems.isEmpty())
            firePropertyChange("children", addedItems, null); //$NON-NLS-1$
    }

    /**
     * Removes this form as listener so the previous parse's children no longer cause children
     * events.
     */
    private void stopListeningToItems() {
        Iterator i = addedItems.iterator();
        while (i.hasNext()) {
            AbstractModel model = (AbstractModel) i.next();
            model.removePropertyChangeListener(this);
        }
    }

    /**
     * Example: foundItems holds [A, B] and the re-read method appends a B first. Position 0 holds
     * an A, so a new B replaces it and itemInitCount becomes 1. A following append of A then
     * replaces the old B at position 1. A matching class reuses the stored model unchanged. An
     * unknown type name returns null without advancing the count.
     */
    private ItemModel findModelForType(String typeName) {
        ItemModel model = null;
        // get the class
        Class clazz = (Class) MIDletModel.MODELMAP.get(typeName);
        if (clazz != null) {
            if (foundItems.size() > itemInitCount) {
                Object o = foundItems.get(itemInitCount);
                // if we have a match then do not recreate model
                if (o.getClass().equals(clazz)) {
                    model = (ItemModel) o;
                    itemInitCount++;
                // create a new model for this class
                } else {
                    model = createModelForType(clazz);
                    if (model != null) 
                        foundItems.set(itemInitCount++, model);
                }
            } else {
                model = createModelForType(clazz);
                if (model != null) 
                    foundItems.add(itemInitCount++, model);
            }
        }
        return model;
    }

    /**
     * Builds the model with the class's no-argument constructor and binds it to this form and its
     * MIDlet model. Any failure is logged and yields null.
     */
    private ItemModel createModelForType(Class clazz) {
        ItemModel model = null;
        try {
            model = (ItemModel) clazz.newInstance();
            if (model != null) {
                model.setMIDletModel(getMIDletModel());
                model.setFormModel(this);
            }
        } catch (Exception e) {
            J9Plugin.log(e);
        }
        return model;
    }
    /**
     * Prepares a new child before its append statement exists. It sets the MIDlet model and takes
     * a fresh identifier from it only when the child has none. It then initializes the child in
     * the type declaring this form's method. Java model failures are logged, not rethrown.
     */
    public void createChild(ItemModel child) {
        try {
            child.setMIDletModel(getMIDletModel());
            if (child.getIdentifier() == null) {
                String identifier = getMIDletModel().getNewIdentifierFor(child.getClassName());
                child.setIdentifier(identifier);
            }    
            child.initializeNew(getMethod().getDeclaringType());
        } catch (JavaModelException e) {
            J9Plugin.log(e);
        }
    }

    /**
     * Builds identifier.append(getter()), where getter is the name of the child's own method
     * called without a receiver. For example, form1 and getItem1 give form1.append(getItem1()).
     * The statement is passed to addBeforeReturn and the MIDlet model is marked dirty.
     */
    public void createChildAppendStatement(ItemModel child) {
        AST ast = getAST();
        MethodInvocation invocation = ast.newMethodInvocation();
        SimpleName target = ast.newSimpleName(getIdentifier());
        invocation.setExpression(target);
        SimpleName method = ast.newSimpleName(S_APPEND);
        invocation.setName(method);
        String getterName = child.getMethod().getElementName();
        MethodInvocation getterInvocation = ast.newMethodInvocation();
        method = ast.newSimpleName(getterName);
        getterInvocation.setName(method);
        invocation.arguments().add(getterInvocation);
        ExpressionStatement statement = ast.newExpressionStatement(invocation);
        addBeforeReturn(statement);
        getMIDletModel().setDirty(true);
    }
    /**
     * The position is the child count before adding, so the first child gets 0. The model and its
     * statement are appended together to keep both lists aligned, then a children change fires
     * with the new child.
     */
    public void addChild(ExpressionStatement methodInvocation, ItemModel child) {
        // set position and listen
        child.setItemPosition(addedItems.size());
        child.addPropertyChangeListener(this);
        addedItems.add(child);
        methodInvocations.add(methodInvocation);
        firePropertyChange("children", null, child); //$NON-NLS-1$
    }

    /**
     * Puts a previously removed append statement back. At the end it goes through addBeforeReturn;
     * otherwise addToSource places it next to the statement now at that position. Afterwards it
     * marks the MIDlet model dirty and calls the inherited no-argument initializeFromMethod.
     */
    public void readdChild(ExpressionStatement methodInvocation, int position) {
        if (position == addedItems.size()) {
            addBeforeReturn(methodInvocation);
        } else {
            // get method invocation at specified position
            ExpressionStatement before = (ExpressionStatement) methodInvocations.get(position);
            ASTUtils utils = getASTUtils();
            utils.addToSource(method, before, methodInvocation, true);
        }
        getMIDletModel().setDirty(true);
        initializeFromMethod();
    }

    /**
     * updateInternals runs first so indices match the current lists. The model must be a current
     * child, since indexOf would return -1 and the get would throw.
     */
    public void removeChild(ItemModel model) {
        updateInternals();
        // get statement index
        int index = addedItems.indexOf(model);
        ExpressionStatement statement = (ExpressionStatement) methodInvocations.get(index);
        // utils removefromsource
        ASTUtils utils = getASTUtils();
        utils.removeFromSource(method, statement);
        getMIDletModel().setDirty(true);
        initializeFromMethod();
    }

    /**
     * Both models must be current children. reorderNode moves the moved child's statement relative
     * to the before child's statement, and updateInternals runs again afterwards.
     */
    public void reorderChild(ItemModel before, ItemModel moved) {
        updateInternals();
        ExpressionStatement beforeStmt = null;
        ExpressionStatement movedStmt = null;
        // get statement index
        int index = addedItems.indexOf(moved);
        movedStmt = (ExpressionStatement) methodInvocations.get(index);
        index = addedItems.indexOf(before);
        beforeStmt = (ExpressionStatement) methodInvocations.get(index);
        ASTUtils utils = getASTUtils();
        utils.reorderNode(method, beforeStmt, movedStmt);
        getMIDletModel().setDirty(true);
        // make sure iternals are consistent
        updateInternals();
    }
    public int indexOf(ItemModel itemModel) {
        return addedItems.indexOf(itemModel);
    }
    /**
     * Propagates only to models held in foundItems, not to children that came from method calls.
     */
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        Iterator i = foundItems.iterator();
        while (i.hasNext()) {
            ItemModel model = (ItemModel) i.next();
            model.setDirty(dirty);
        }
    }
    /**
     * Returns the append statement that produced the child at position, which must be below the
     * current child count.
     */
    public ExpressionStatement statementAt(int position) {
        updateInternals();
        return (ExpressionStatement) methodInvocations.get(position);
    }
    /**
     * True when the form or any current child has markers; stops at the first child that has one.
     */
    public boolean hasMarkers() {
        boolean hasMarkers = super.hasMarkers();
        if (!hasMarkers) {
            Iterator i = getItems().iterator();
            while (i.hasNext()) {
                hasMarkers = ((AbstractModel) i.next()).hasMarkers();
                if (hasMarkers)
                    break;
            }
        }
        return hasMarkers;
    }
    
    /**
     * Refreshes only children that report dirty, then the form's own state.
     */
    protected void updateInternals() {
        Iterator i = getItems().iterator();
        while (i.hasNext()) {
            // dont initialize if this item is not dirty
            ItemModel model = (ItemModel) i.next();
            if (model.isDirty()) {
                model.updateInternals();
            }
        }
        super.updateInternals();
    }
    /**
     * Items in either list are disposed only while their form model is still this form.
     */
    public void dispose() {
        super.dispose();
        dispose(addedItems);
        dispose(foundItems);
    }

    private void dispose(List subset) {
        Iterator i = subset.iterator();
        while (i.hasNext()) {
            ItemModel model = (ItemModel) i.next();
            if (model.getFormModel() == this)
                model.dispose();
            
        }
    }
    /**
     * As with dispose, only items still bound to this form have their markers cleared.
     */
    public void clearMarkers() {
        super.clearMarkers();
        clearMarkers(addedItems);
        clearMarkers(foundItems);
    }

    private void clearMarkers(List subset) {
        Iterator i = subset.iterator();
        while (i.hasNext()) {
            ItemModel model = (ItemModel) i.next();
            if (model.getFormModel() == this) {
                model.clearMarkers();
            }
        }
    }
    /**
     * Any change on a child is re-announced as a children change carrying the whole addedItems
     * list, with null as the old value.
     */
    public void propertyChange(PropertyChangeEvent event) {
        firePropertyChange("children", null, addedItems); //$NON-NLS-1$
    }
}
