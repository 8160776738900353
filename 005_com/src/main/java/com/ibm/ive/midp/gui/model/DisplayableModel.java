package com.ibm.ive.midp.gui.model;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jface.util.Assert;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * A model representing an instance of a Displayable.
 */
public abstract class DisplayableModel extends AbstractModel implements IPositionable{
	public static final int I_FIELD_TITLE = 2;
	public static final Integer O_FIELD_TITLE = new Integer(I_FIELD_TITLE); 
	public static final int I_FIELD_TICKER = 999;
	public static final Integer O_FIELD_TICKER = new Integer(I_FIELD_TICKER);
	private Point point = new Point(0,0);
	public static final String S_SETTICKER = "setTicker"; //$NON-NLS-1$
	public static final String S_SETTITLE = "setTitle"; //$NON-NLS-1$
		
	private TickerModel ticker = null;
	private ExpressionStatement tickerInvocation = null;
	
	protected StringOrNullHelper titleLiteral;
	
	/**
	 * Default constructor
	 */
	public DisplayableModel() {
		super();
	}

	/**
	 * Constructs a new Model on a source creation method
	 * @param midlet The source MIDlet
	 * @param identifier The local identifier for the model
	 * @param method The source constructor (or creation) method
	 */
	public DisplayableModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
		// Restores the saved diagram position from persistent properties of the compilation unit's
		// resource; any read or parse failure leaves the point at (0,0).
		getLocation(method.getCompilationUnit());
	}
	
	/**
	 * This methods allows the creation of TickerModel children of this model.
	 * The creation methods creates the source code and then reparses the source
	 * in order to create the new child in the same way that the child would have
	 * been discovered in a parse.
	 * @param ticker The TickerModel to be added to this model
	 */
	public final void createChild(TickerModel ticker) {
		// create the TickerModel child
		
		try { 
			ticker.setMIDletModel(getMIDletModel());
			// A fresh identifier is only generated when the ticker has none yet.
			if (ticker.getIdentifier() == null) {
				String identifier = getMIDletModel().getNewIdentifierFor(ticker.getClassName());
				ticker.setIdentifier(identifier);
			}
			ticker.initializeNew(getMethod().getDeclaringType());
			
			// force reparse 
			getMIDletModel().parseUnit();
		} catch (JavaModelException exception) {
			J9Plugin.log(exception);
		}
	}

	public void createChildAppendStatement(TickerModel ticker) {
		AST ast = getAST();
		MethodInvocation invocation = ast.newMethodInvocation();
		SimpleName nameExpression = ast.newSimpleName(getIdentifier());
		invocation.setExpression(nameExpression);
		SimpleName name = ast.newSimpleName(S_SETTICKER); 
		invocation.setName(name);
		String tickerGetterMethodName = ticker.getMethod().getElementName(); 
		MethodInvocation tickerGetter = ast.newMethodInvocation();
		name = ast.newSimpleName(tickerGetterMethodName);
		tickerGetter.setName(name);
		
		// The ticker's creation method is called with no receiver and no arguments, giving e.g.
		// title.setTicker(getTicker1()).
		invocation.arguments().add(tickerGetter);
		ExpressionStatement statement = ast.newExpressionStatement(invocation);
		
		// insert statement just before the return statement
		addBeforeReturn(statement);
		
		getMIDletModel().setDirty(true);
	}

	/**
	 * This method removes TickerModel children of this model.
	 * The removal methods simply removes the source code and then must manually reparses the source
	 * to clear up the internals.
	 * @param ticker - ticker to be removed.
	 */
	public void removeChild(TickerModel ticker) {
		// Internals are refreshed first so tickerInvocation points at the current setTicker
		// statement before it is removed.
		updateInternals();
		
		// remove the setTicker call
		getASTUtils().removeFromSource(method, tickerInvocation);
		
		getMIDletModel().setDirty(true);
		
		// Reparsing the method drops the removed ticker from this model and fires the ticker
		// change.
		initializeFromMethod();
	}

	public final void setTicker(ExpressionStatement expression, TickerModel ticker) {
		this.tickerInvocation = expression;
		this.ticker = ticker;
		firePropertyChange("ticker", null, ticker); //$NON-NLS-1$
	}
	
	public final TickerModel getTicker() {
		return ticker;
	}
	

    public final void setLocation (Point aPoint) {
        Assert.isNotNull(aPoint);
        Point oldPoint = point;
        point = aPoint;
        // The keys are built from toString(), so the saved position is found again only while
        // toString() yields the same text, e.g. "name:x" and "name:y".
        String propertyName = toString();
        // store x-,y-location as persistent properties
        try {
            getUnit().getOriginalElement().getResource().setPersistentProperty(
            		new QualifiedName(GuiPlugin.getDefault().getDescriptor().getUniqueIdentifier(),propertyName + ":x"),Integer.toString(point.x)); //$NON-NLS-1$
			getUnit().getOriginalElement().getResource().setPersistentProperty(
					new QualifiedName(GuiPlugin.getDefault().getDescriptor().getUniqueIdentifier(),propertyName + ":y"),Integer.toString(point.y)); //$NON-NLS-1$
        } catch (CoreException e) {
        }

        firePropertyChange("location", oldPoint, point);  //$NON-NLS-1$
    }
    
    public final Point getLocation() {
        return point;
    }

    /**
     ** retrieve location information from persistent properties
    **/
    public final void getLocation(ICompilationUnit aUnit) {
    		int        x, y;
			String propertyName = toString();

			try {
				x = Integer.parseInt(aUnit.getOriginalElement().getResource().getPersistentProperty(
									 new QualifiedName(GuiPlugin.getDefault().getDescriptor().getUniqueIdentifier(),
											propertyName+":x"))); //$NON-NLS-1$
				y = Integer.parseInt(aUnit.getOriginalElement().getResource().getPersistentProperty(
									 new QualifiedName(GuiPlugin.getDefault().getDescriptor().getUniqueIdentifier(),
											propertyName+":y"))); //$NON-NLS-1$
				setLocation(new Point(x, y));
			} catch (Exception e) {
				return;
			}
    }

    public boolean handleMethodInvocation(String methodName, List args) {
    	boolean handled = false;
    	if (!handled) {
    		int version = getMIDletModel().getMIDPVersion();
    		if (methodName.equals(S_SETTICKER))
    			handled = handleSetTicker((Expression) args.get(0));
    		else
    			if (methodName.equals(S_SETTITLE))
    				if (version == 1 && this instanceof ScreenModel)
    					handled = handleArgument(I_FIELD_TITLE, (Expression) args.get(0));
    				else
    					if (version == 2)
    						handled = handleArgument(I_FIELD_TITLE, (Expression) args.get(0));   			    			
    	}
		return handled;    	
    }

	private boolean handleSetTicker(Expression expression) {
		// hold on to the ExpressionStatement incase we need to add a marker to it
		ExpressionStatement methodInvocation = (ExpressionStatement) expression.getParent().getParent();
		
		int nodeType = expression.getNodeType();
		TickerModel model = null;
		switch (nodeType) {
		case (ASTNode.METHOD_INVOCATION) :
			model = midletModel.findTickerModelByMethod((MethodInvocation) expression);
			if (model != null)
				setTicker(methodInvocation, model);
			else
				addUnhandledMethodMarker("Displayable", S_SETTICKER, methodInvocation); //$NON-NLS-1$
			break;
		// A ticker built inline with new gets neither a model nor a marker.
		case (ASTNode.CLASS_INSTANCE_CREATION) :
			break;
		default :
			addUnhandledMethodMarker("Displayable", S_SETTICKER, methodInvocation); //$NON-NLS-1$
			break;
		}
		
		// Always returns false, even when a ticker model was found and recorded.
		return false;
	}
	
    protected void setupPropertyDescriptors(List propertyDescriptors) {
		super.setupPropertyDescriptors(propertyDescriptors);
		PropertyDescriptor descriptor;
		String propertyCategory;
		MIDletModel midlet = getMIDletModel();
		
		if (midlet != null && midlet.getMIDPVersion() == 2) {
			propertyCategory = GuiPlugin.getResourceString("val.all.properties.label"); //$NON-NLS-1$
			descriptor = new PropertyDescriptor(O_FIELD_TICKER, GuiPlugin.getResourceString("val.displayable.ticker.label")); //$NON-NLS-1$
			descriptor.setCategory(propertyCategory);
			propertyDescriptors.add(descriptor);
		}
	}
    
	public Object getPropertyValue(Object id) {
		Object retValue = super.getPropertyValue(id);
		if (retValue == null) {
			if (id instanceof Integer) {
				int idValue = ((Integer) id).intValue();
				switch (idValue) {
					case I_FIELD_TICKER:
						retValue = getTicker();
						if (retValue == null) {
							// The string "null" stands in for a missing ticker so the property
							// sheet shows something instead of falling through to no value.
							retValue = "null";
						}
						break;
				}
			}
		}
		
		return retValue;
	}
	
	public void initializeFromMethod(IMethod method) {
		TickerModel oldTicker = getTicker();
		
		// reset ticker until a new one is found while parsing (if present)
		this.ticker = null;
		tickerInvocation = null;
		super.initializeFromMethod(method);
 
		TickerModel newTicker = getTicker();
		// Compared by identity, so an event fires only when the parse yields a different
		// TickerModel instance.
		if (oldTicker != newTicker) {
			firePropertyChange("ticker", oldTicker, newTicker);
		}
	}
	
	public StringOrNullHelper getTitleLiteral() {
		if (titleLiteral == null) {
			titleLiteral = new StringOrNullHelper(this, O_FIELD_TITLE, "val.all.title.label", "string", S_SETTITLE);
		}
		
		return titleLiteral;
	}
	
	public String getTitle() {
		// Returns the empty string until getTitleLiteral has created the helper.
		return titleLiteral != null ? titleLiteral.getString() : ""; //$NON-NLS-1$
	}
	
	protected void setupProperties() {
		super.setupProperties();
		int version = getMIDletModel().getMIDPVersion();
		if (version == 2) {
			// Title is only registered as an editable property under MIDP 2; under MIDP 1 setTitle
			// calls are still parsed by handleMethodInvocation but no property entry is added
			// here.
			getPropertyMap().put(O_FIELD_TITLE, getTitleLiteral());
		}
	}
}
