/*
 * Builds and maintains a model of the LCDUI screens, items, images and tickers declared in a
 * MIDlet source file, and keeps it in step with edits. The constructor opens the compilation unit,
 * listens to its buffer and calls parseUnit. parseUnit takes the first type whose superclasses
 * include MIDlet, scans startApp for a setCurrent call to learn the default displayable, and turns
 * each field whose type resolves into the lcdui package into a child model built through its
 * getter method. Java element change events are handed to ThreadingHelper and walked down from
 * model, project, package and unit to field and method deltas, which re-parse or remove single
 * children. Children live in per-kind tables keyed by identifier, and a full parse disposes
 * displayables, items and images it no longer finds; changing the default displayable rewrites the
 * setCurrent call in startApp through the AST.
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.editor.FixedCompilationUnitEditor;
import com.ibm.ive.midp.gui.util.ASTUtils;
import com.ibm.ive.midp.gui.util.ThreadingHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.BufferChangedEvent;
import org.eclipse.jdt.core.ElementChangedEvent;
import org.eclipse.jdt.core.IBufferChangedListener;
import org.eclipse.jdt.core.ICodeFormatter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IElementChangedListener;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaElementDelta;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.ITypeHierarchy;
import org.eclipse.jdt.core.IWorkingCopy;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ExpressionStatement;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jface.util.Assert;

public class MIDletModel extends AbstractModel implements IElementChangedListener, IBufferChangedListener {

	/**
	 * Pairs a field name with the simple lcdui class name its declared type resolved to; parseType
	 * and handleFieldDelta collect these, and parseModelIfExists searches them to build a child on
	 * demand.
	 */
	class LCDUIField {
		public String identifier;
		public String className;
		
		public LCDUIField(String identifier, String className)
		{
			this.identifier = identifier;
			this.className = className;
		}
	}

	// hashtable of images
	protected Hashtable images = new Hashtable(17);
	// hashtable of items
	protected Hashtable items = new Hashtable(17);
	// hashtable of displayables
	protected Hashtable displayables = new Hashtable(17);
	// hashtable of tickers
	protected Hashtable tickers = new Hashtable(17);
	// hashtable of identifier generators
	protected Hashtable identifierGenerators = new Hashtable(17);
	protected java.util.List parseQueue = Collections.synchronizedList(new LinkedList());
	/**
	 * Filled from scratch by each full parse, but handleFieldDelta appends without checking, so
	 * the list can hold more than one entry for the same identifier.
	 */
	protected List lcduiFields = new ArrayList();
	/**
	 * Models confirmed by the current parse; pruneChildren disposes every displayable, item and
	 * image that is not in this list.
	 */
	protected List foundChildren = new ArrayList();
	// the java element
	protected transient ICompilationUnit unit;
	/**
	 * Left null when no MIDlet type has been found; handleJavaProject checks for that before
	 * following project deltas.
	 */
	protected transient IType type = null;
	/**
	 * Only set by setJavaEditor, so getASTUtils returns null until an editor is attached, and
	 * setDefaultDisplayable needs it when appending to a non-empty startApp.
	 */
	private ASTUtils astUtils;
	// expression defining which displayable is the default
	private Expression defaultDisplayableMethodInvocation;
	// identifier of the default displayable
	private String defaultDisplayable;

	/**
	 * Lazily filled caches of model and parameter classes, shared by the static initializer and by
	 * parseLCDUIField when it looks up the child constructor.
	 */
	static Class alertModelClass;
	static Class textBoxModelClass;
	static Class canvasModelClass;
	static Class formModelClass;
	static Class listModelClass;
	static Class choiceGroupModelClass;
	static Class dateFieldModelClass;
	static Class gaugeModelClass;
	static Class imageItemModelClass;
	static Class imageModelClass;
	static Class stringItemModelClass;
	static Class textFieldModelClass;
	static Class tickerModelClass;
	static Class customItemModelClass;
	static Class midletModelClass;
	static Class stringClass;
	static Class iMethodClass;

	/**
	 * Maps a simple lcdui class name such as "Form" to the model class built for it;
	 * parseLCDUIField ignores every lcdui field whose class name is not a key, for example a
	 * Command field.
	 */
	public final static Map MODELMAP;
	static {
		// Each block below reuses the cached class or loads it by name; a load failure is rethrown
		// as NoClassDefFoundError, so initialization of this class fails as a whole.
		Map temp = new HashMap();	
		Class c = alertModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.AlertModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			alertModelClass = c;
		}
		temp.put("Alert", c);
		c = textBoxModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.TextBoxModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			textBoxModelClass = c;
		}
		temp.put("TextBox", c);
		c = canvasModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.CanvasModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			canvasModelClass = c;
		}
		temp.put("Canvas", c);
		c = formModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.FormModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			formModelClass = c;
		}
		temp.put("Form", c);
		c = listModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.ListModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			listModelClass = c;
		}
		temp.put("List", c);
		c = choiceGroupModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.ChoiceGroupModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			choiceGroupModelClass = c;
		}
		temp.put("ChoiceGroup", c);
		c = dateFieldModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.DateFieldModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			dateFieldModelClass = c;
		}
		temp.put("DateField", c);
		c = gaugeModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.GaugeModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			gaugeModelClass = c;
		}
		temp.put("Gauge", c);
		c = imageItemModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.ImageItemModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			imageItemModelClass = c;
		}
		temp.put("ImageItem", c);
		c = imageModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.ImageModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			imageModelClass = c;
		}
		temp.put("Image", c);
		c = stringItemModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.StringItemModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			stringItemModelClass = c;
		}
		temp.put("StringItem", c);
		c = textFieldModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.TextFieldModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			textFieldModelClass = c;
		}
		temp.put("TextField", c);
		c = tickerModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.TickerModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			tickerModelClass = c;
		}
		temp.put("Ticker", c);
		c = customItemModelClass;	
		if (c == null) {
			try {
				c = Class.forName("com.ibm.ive.midp.gui.model.CustomItemModel");
			} catch (ClassNotFoundException x) {
				throw new NoClassDefFoundError(x.getMessage());
			}
			customItemModelClass = c;
		}
		temp.put("CustomItem", c);
		MODELMAP = Collections.unmodifiableMap(temp);
	}
	
	
	/**
	 * The root model is its own MIDlet model. The unit is opened before its buffer is fetched, and
	 * the buffer listener is registered before the first parse, so later edits mark the children
	 * dirty.
	 */
	public MIDletModel(ICompilationUnit unit) throws JavaModelException {
		super.midletModel = this;
		Assert.isNotNull(unit);
		this.unit = unit;
		ensureOpen(unit);
		unit.getBuffer().addBufferChangedListener(this);
		parseUnit();
	}
	
	protected ASTUtils getASTUtils() {
		return astUtils;
	}
	
	/**
	 * Runs under this object's lock, the same one the delta handlers take. Old markers are cleared
	 * first so only problems found by this parse remain; when no type descends from MIDlet, the
	 * displayables are replaced by a single NotAMIDletModel.
	 */
	void parseUnit() throws JavaModelException {
		synchronized (this) {	
			clearMarkers();
			Assert.isNotNull(unit);
			// find the type that descends from MIDlet
			IType iTypes[] = unit.getTypes();
			for(int count = 0; count < iTypes.length; count++){
				if (isMIDletDescendant(iTypes[count])){
					// there should only be one valid MIDlet type in a CU
					type = iTypes[count];
					parseType();
					break;
				}
			}
			if (type == null) {
				displayables.clear();
				displayables.put("", new NotAMIDletModel());
			}
		}
	}
	
	/**
	 * The old default is read before findDefaultDisplayable resets it, and a "defaultScreen" event
	 * is fired for the old and then the new default. Lookups such as getItemModel fall back on
	 * parseModelIfExists, which searches lcduiFields, so every field is collected before any child
	 * is built.
	 */
	private void parseType() throws JavaModelException {
		DisplayableModel defaultScreen = getDefaultDisplayable();
		findDefaultDisplayable();
		IField[] fields = type.getFields();
		lcduiFields.clear();
		foundChildren.clear();
		for (int j = 0; j < fields.length; j++) {
			LCDUIField lcduiField = parseField(fields[j]);
			if (lcduiField != null) { 
				lcduiFields.add(lcduiField);
			}
		}
		Iterator i = lcduiFields.iterator();
		while (i.hasNext()) {
			LCDUIField lcduiField = (LCDUIField) i.next();
			parseLCDUIField(lcduiField.identifier,lcduiField.className);
		}
		// Children that existed before but were not confirmed in this pass are disposed and
		// dropped here.
		pruneChildren(foundChildren);
		if (defaultScreen != null) firePropertyChange("defaultScreen", null, defaultScreen);
		defaultScreen = getDefaultDisplayable();
		if (defaultScreen != null) firePropertyChange("defaultScreen", null, defaultScreen);
	}
	
	/**
	 * Records startApp and its parsed block in the inherited method and methodBlock fields, which
	 * setDefaultDisplayable edits later. Both default values are cleared first, so a startApp
	 * without setCurrent leaves no default.
	 */
	private void findDefaultDisplayable() {
		IMethod method = type.getMethod("startApp", new String[0]);
		super.method = method;
		defaultDisplayable = null;
		defaultDisplayableMethodInvocation = null;
		if (method != null) {
			AST ast = new AST();
			super.methodBlock = ASTUtils.findMethodBlock(ast, method);
			if (super.methodBlock != null) {
				parseStartAppBlock(methodBlock);
			}
		}
	}
	
	/**
	 * Only top-level expression statements are examined, so a setCurrent nested inside an if, loop
	 * or try block is not seen.
	 */
	private void parseStartAppBlock(Block block) {

		Iterator i = block.statements().iterator();
		while (i.hasNext()) {
			Statement stmt = (Statement) i.next();
			switch(stmt.getNodeType()) {
				case ASTNode.EXPRESSION_STATEMENT:
					handleExpression((ExpressionStatement) stmt);
					break;
			}
		}
	}
	
	/**
	 * Strips the field's type signature to a simple name and resolves it against the MIDlet type's
	 * imports; the first resolution in javax.microedition.lcdui wins. For example a field mainForm
	 * of type Form, with the lcdui package imported, yields ("mainForm", "Form"); any other or
	 * unresolvable type yields null.
	 */
	private LCDUIField parseField(IField field) throws JavaModelException {
		LCDUIField lcduiField = null;
		String fieldType = parseTypeSignature(field.getTypeSignature()); 
		String name = field.getElementName();		
		String[][] resolve = type.resolveType(fieldType);
		if (resolve != null){
			for (int i = 0; i < resolve.length; i++){
				if (resolve[i][0].equals("javax.microedition.lcdui")){
					lcduiField = new LCDUIField(name, resolve[i][1]);
					break;
				}
			}
		}
		return lcduiField;
	}
	
	/**
	 * A model is only built when the class is in MODELMAP and a matching getter exists. A known
	 * model of the same class is resynced and kept; a known model of another class is left out of
	 * foundChildren, so a full parse prunes it. A missing getter puts a marker over the field's
	 * source range.
	 */
	private void parseLCDUIField(String identifier, String className) throws JavaModelException {
		Class modelClass = (Class) MODELMAP.get(className);
		if (modelClass != null) {
			IMethod method = locateMethod(type, className, identifier);
			if (method != null && method.exists()) {
				try {
					AbstractModel model = getModel(identifier);
					if (model != null) {
						// this is a known model, maybe was created
						if (model.getClass() == modelClass) {
							// sync up with current source
							model.updateInternals();
							foundChildren.add(model);
						}
					} else {
						// The child constructor must take (MIDletModel, String, IMethod); the
						// three parameter classes come from the lazily filled caches.
						Class [] constructorParams = new Class [3];
						Class c = midletModelClass;	
						if (c == null) {
							try {
								c = Class.forName("com.ibm.ive.midp.gui.model.MIDletModel");
							} catch (ClassNotFoundException x) {
								throw new NoClassDefFoundError(x.getMessage());
							}
							midletModelClass = c;
						}
						constructorParams[0] = c;
						c = stringClass;	
						if (c == null) {
							try {
								c = Class.forName("java.lang.String");
							} catch (ClassNotFoundException x) {
								throw new NoClassDefFoundError(x.getMessage());
							}
							stringClass = c;
						}
						constructorParams[1] = c;
						c = iMethodClass;	
						if (c == null) {
							try {
								c = Class.forName("org.eclipse.jdt.core.IMethod");
							} catch (ClassNotFoundException x) {
								throw new NoClassDefFoundError(x.getMessage());
							}
							iMethodClass = c;
						}
						constructorParams[2] = c;
						Constructor con = modelClass.getDeclaredConstructor(constructorParams);
						// The new child gets this model, the field name and the getter; any
						// reflection or construction failure is logged and the field is skipped.
						model = (AbstractModel)con.newInstance(new Object[] {this, identifier, method});
						addModel(model);
					}
				} catch (Exception e) {
					J9Plugin.log(e);
				}
			} else {
				// mark whatever field as being missing the get<id> method
				IField field = type.getField(identifier);
				if (field != null) {
					addMarker(GuiPlugin.getResourceString("abstract.model.missingmethod"), 0, 
						field.getSourceRange().getOffset(),
						field.getSourceRange().getLength());
				}
				
			}
		}
	}


	/**
	 * Every model is recorded as found, then filed by kind; only adding a displayable fires a
	 * "children" event.
	 */
	protected void addModel(AbstractModel model) {
		foundChildren.add(model);
		if (model instanceof DisplayableModel) { 
			addDisplayable((DisplayableModel)model);
		} else if (model instanceof ItemModel) { 
			addItem((ItemModel)model);
		} else if (model instanceof ImageModel) { 
			addImage((ImageModel)model);
		} else if (model instanceof TickerModel) {
			addTicker((TickerModel)model);
		}

	}

	/**
	 * Items are tried before images, so an identifier found among the items never reaches the
	 * image lookup.
	 */
	public AbstractModel findImageOrItemModelByMethod(MethodInvocation methodInvocation) {
		AbstractModel model = findItemModelByMethod(methodInvocation);
		if (model == null) {
			model = findImageModelByMethod(methodInvocation);
		}
		return model;
	}

	/**
	 * getIdentifierFromGetter turns the called method's name into a field identifier, or null when
	 * the name is not recognised, in which case null is returned.
	 */
	public ImageModel findImageModelByMethod(MethodInvocation methodInvocation) {
		ImageModel model = null;
		String methodName = methodInvocation.getName().getIdentifier();
		String identifier = getIdentifierFromGetter(methodName);
		if (identifier != null) {
			model = getImageModel(identifier);
		}
		return model;
	}

	/**
	 * On a miss the matching lcdui field is parsed on demand and the table read again; the result
	 * stays null if no such field exists or the field did not produce an image model.
	 */
	public ImageModel getImageModel(String identifier) {
		ImageModel model = (ImageModel)images.get(identifier);
		if (model == null) {
			parseModelIfExists(identifier);
			model = (ImageModel)this.images.get(identifier);
		}
		return model;
	}

	/**
	 * Same getter-to-identifier path as findImageModelByMethod, looked up among the items.
	 */
	public ItemModel findItemModelByMethod(MethodInvocation methodInvocation) {
		ItemModel model = null;
		String methodName = methodInvocation.getName().getIdentifier();
		String identifier = getIdentifierFromGetter(methodName);
		if (identifier != null) {
			model = getItemModel(identifier);
		}
		return model;
	}

	/**
	 * Same lazy fallback as getImageModel, applied to the items table.
	 */
	public ItemModel getItemModel(String identifier) {
		ItemModel model = (ItemModel)items.get(identifier);
		if (model == null) {
			parseModelIfExists(identifier);
			model = (ItemModel)this.items.get(identifier);
		}
		return model;
	}

	/**
	 * Same lazy fallback as getImageModel, applied to the displayables table.
	 */
	public DisplayableModel getDisplayableModel(String identifier) {
		DisplayableModel model = (DisplayableModel)displayables.get(identifier);
		if (model == null) {
			parseModelIfExists(identifier);
			model = (DisplayableModel)this.displayables.get(identifier);
		}
		return model;
	}

	/**
	 * Same getter-to-identifier path as findImageModelByMethod, looked up among the tickers.
	 */
	public TickerModel findTickerModelByMethod(MethodInvocation methodInvocation) {
		TickerModel model = null;
		String methodName = methodInvocation.getName().getIdentifier();
		String identifier = getIdentifierFromGetter(methodName);
		if (identifier != null) {
			model = getTickerModel(identifier);
		}
		return model;
	}

	/**
	 * Same lazy fallback as getImageModel, applied to the tickers table.
	 */
	public TickerModel getTickerModel(String identifier) {
		TickerModel model = (TickerModel)tickers.get(identifier);
		if (model == null) {
			parseModelIfExists(identifier);
			model = (TickerModel)this.tickers.get(identifier);
		}
		return model;
	}
	
	/**
	 * Searches displayables, then items, then images, without parsing on a miss; tickers are not
	 * searched.
	 */
	public AbstractModel getModel(String identifier) {
		AbstractModel model = (AbstractModel)this.displayables.get(identifier);
		if (model == null) {
			model = (AbstractModel)this.items.get(identifier);
			if (model == null) {
				model = (AbstractModel)this.images.get(identifier);
			}
		}
		return model;
	}
	
	/**
	 * Every entry with this identifier is parsed, so a duplicated entry is parsed again; model
	 * errors are logged and the search goes on.
	 */
	private void parseModelIfExists(String identifier) {
		Iterator i = lcduiFields.iterator();
		while (i.hasNext()) {
			LCDUIField lcduiField = (LCDUIField) i.next();
			if (lcduiField.identifier.equals(identifier)) {
				try {
					parseLCDUIField(identifier,lcduiField.className);
				} catch (JavaModelException e) {
					J9Plugin.log(e);
				}
			}
		}
	
	}
	
	/**
	 * The default is read before pruning; if it resolved before and no longer does,
	 * setNewDefault(null) picks another displayable. Only the displayables fire a "children"
	 * event, and the tickers table is not pruned.
	 */
	private void pruneChildren(List keptChildren) {
		DisplayableModel def = getDefaultDisplayable();
		if (pruneChildren(displayables.values(), keptChildren)) {
			firePropertyChange("children", null, displayables);
			if (def != null && getDefaultDisplayable() == null) {
				// pruned the defaultDisplayable, find a new one
				setNewDefault(null);
			}
		}
		pruneChildren(items.values(), keptChildren);
		pruneChildren(images.values(), keptChildren);
	}
	
	/**
	 * Removing through the values iterator also removes the entry from the backing Hashtable; each
	 * dropped model is disposed first. Returns true when anything was removed.
	 */
	private boolean pruneChildren(Collection subset, List keptChildren) {
		boolean pruneChildren = false;
		Iterator i = subset.iterator();
		while (i.hasNext()) {
			AbstractModel model = (AbstractModel)i.next();
			if (!keptChildren.contains(model)) {
				model.dispose();
				i.remove();
				pruneChildren = true;
			}
		}
		return pruneChildren;
	}

	/**
	 * put replaces any earlier displayable with the same identifier.
	 */
	private void addDisplayable(DisplayableModel model) {
		displayables.put(model.getIdentifier(), model);
		firePropertyChange("children", null, model);
	}

	private void addTicker(TickerModel model) {
		tickers.put(model.getIdentifier(), model);
	}

	private void addItem(ItemModel model) {
		items.put(model.getIdentifier(), model);
	}

	private void addImage(ImageModel model) {
		images.put(model.getIdentifier(), model);
	}

	private void removeImage(ImageModel model) {
		images.remove(model.getIdentifier());
	}

	private void removeItem(ItemModel model) {
		items.remove(model.getIdentifier());
	}

	/**
	 * Does nothing when the identifier is absent; otherwise a new default is chosen if this one
	 * was the default, and the whole table is sent with the "children" event.
	 */
	private void removeDisplayable(DisplayableModel model) {
		if (displayables.remove(model.getIdentifier()) != null) {
			setNewDefault(model);
			firePropertyChange("children", null, displayables);
		}
	}

	/**
	 * A null argument forces a new choice; otherwise only the removal of the current default does.
	 * The pick is the first value in Hashtable iteration order, and an empty table makes the
	 * default null, which rewrites the call to setCurrent(null).
	 */
	private void setNewDefault(DisplayableModel model) {
		if (model == null || model.getIdentifier().equals(defaultDisplayable)) {
			if (displayables.values().iterator().hasNext()) {
				setDefaultDisplayable((DisplayableModel)(displayables.values().iterator().next()));
			} else {
				setDefaultDisplayable(null);
			}
		}
	}
	
	/**
	 * Looks for a no-argument method named "get" plus getGetterIdentifier(identifier) whose
	 * stripped return signature equals the class name, for example return "QForm;" matching
	 * "Form"; any other result gives null.
	 */
	private IMethod locateMethod(IType type, String className, String identifier) throws JavaModelException {
		IMethod method = type.getMethod("get" + getGetterIdentifier(identifier), new String[0]);
		if (method.exists() && className.equals(parseTypeSignature(method.getReturnType()))) {
			return method;
		} else {
			return null;
		}
	}
	
	/**
	 * Strips the first and last characters of a signature, for example "QForm;" becomes "Form".
	 * A primitive signature such as "I" is returned as it is. Any array or generic form is not
	 * unwrapped.
	 */
	private String parseTypeSignature(String typeSig) {
		Assert.isNotNull(typeSig);
		if (typeSig.length() < 3) return typeSig;
		return typeSig.substring(1,typeSig.length()-1);
	}
	
	/**
	 * True when any superclass has exactly the fully qualified MIDlet name.
	 */
	private boolean isMIDletDescendant(IType iType) throws JavaModelException {
		String supertypes[] = {"javax.microedition.midlet.MIDlet"};
		if (isDescendantOf(iType, supertypes) >= 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the index in supertypes of the first superclass found there, or a negative value
	 * when none matches or the type does not exist. Arrays.binarySearch needs supertypes sorted,
	 * which a one-element array always is. Only superclasses are checked, not interfaces and not
	 * the type itself.
	 */
	private int isDescendantOf(IType iType, String supertypes[]) throws JavaModelException {
		int index = -1;
		if (iType.exists()) {
			ITypeHierarchy hierarchy = iType.newSupertypeHierarchy(new NullProgressMonitor());
			IType[] superTypes = hierarchy.getAllSuperclasses(iType);
					
			for(int i = 0; i < superTypes.length; i++){
				if (superTypes[i].exists()){
					String qName = superTypes[i].getFullyQualifiedName();
					index = Arrays.binarySearch(supertypes, qName);
					if (index >= 0){
						break;
					}
					
				}
			}
		}
		
		return index;
	}

	/**
	 * Only displayables count as children, and the copy lets callers iterate while the table
	 * changes.
	 */
	public java.util.List getChildren() {
		// copy the displayables
		return new ArrayList(displayables.values());
	}

	/**
	 * The work is handed to ThreadingHelper instead of being done in the listener. A delta rooted
	 * at this unit goes straight to handleUnitDelta; a Java model delta is walked down to it; any
	 * other root element is ignored.
	 */
	public void elementChanged(final ElementChangedEvent event) {
		IJavaElement element = event.getDelta().getElement();
		if (element instanceof ICompilationUnit) {
			
			ICompilationUnit unit = (ICompilationUnit) element;
			if (unit.equals(this.unit)) {
				IWorkspaceRunnable r = new IWorkspaceRunnable() {
					public void run(IProgressMonitor pm) {
						handleUnitDelta(event.getDelta());
					}
				};
				ThreadingHelper.run(r);
			}
			
		} else {
			if (element instanceof IJavaModel) {
				IWorkspaceRunnable r = new IWorkspaceRunnable() {
					public void run(IProgressMonitor pm) {
						handleJavaModelDelta(event.getDelta());
					}
				};
				ThreadingHelper.run(r);
			}
		}
	}

	/**
	 * Recurses through nested model deltas and hands project deltas on; other child elements are
	 * ignored.
	 */
	private void handleJavaModelDelta(IJavaElementDelta delta) {
		synchronized (this) {	
			IJavaElementDelta children[] = delta.getAffectedChildren();
			for (int i = 0; i < children.length; i++) {
				IJavaElement childElement = children[i].getElement();
				if (childElement instanceof IJavaModel) {
					handleJavaModelDelta(children[i]);
				} else if (childElement instanceof IJavaProject) {
					handleJavaProject(children[i]);
				}
			}
		}
	}

	private void handleJavaProject(IJavaElementDelta delta) {
		IJavaProject project = (IJavaProject)delta.getElement();
		
		// A unit without a MIDlet type has no project deltas to follow.
		if (type != null && project.equals(type.getJavaProject())) {
			IJavaElementDelta children[] = delta.getAffectedChildren();
			for (int i = 0; i < children.length; i++) {
				IJavaElement childElement = children[i].getElement();
				if (childElement instanceof IPackageFragmentRoot) {
					handlePackageRootDelta(children[i]);
				}
			}
		}
	}

	/**
	 * Compared with the original element's parent because unit may be a working copy whose own
	 * parent would not match the delta.
	 */
	private void handlePackageRootDelta(IJavaElementDelta delta) {
		IJavaElementDelta children[] = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++) {
			IJavaElement childElement = children[i].getElement();
			if (childElement instanceof IPackageFragment) {
				IPackageFragment pkgFrag = (IPackageFragment)childElement;
				if (pkgFrag.equals(unit.getOriginalElement().getParent())) {
					handlePackageDelta(children[i]);
				}
			}
		}
	}

	/**
	 * Only the delta for the original of this unit is followed; sibling units in the package are
	 * ignored.
	 */
	private void handlePackageDelta(IJavaElementDelta delta) {
		IJavaElementDelta children[] = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++) {
			IJavaElement childElement = children[i].getElement();
			if (childElement instanceof ICompilationUnit) {
				ICompilationUnit compUnit = (ICompilationUnit)childElement;
				if (compUnit.equals(unit.getOriginalElement())) {
					handleUnitDelta(children[i]);
				}
			}
		}
	}

	/**
	 * The unit is made consistent first so the types and fields read below reflect the buffer. A
	 * delta with no affected children triggers a full parse; otherwise only the delta for the
	 * MIDlet type is handled, after working-copy types are mapped to their originals so they
	 * compare equal.
	 */
	private void handleUnitDelta(final IJavaElementDelta delta) {
		synchronized (this) {
			// make it consistent - it needs to be
			try {
				if (!unit.isConsistent()) {
					unit.makeConsistent(new NullProgressMonitor());
				}
			} catch (JavaModelException e) {
				J9Plugin.log(e);
			}
			
			IJavaElementDelta children[] = delta.getAffectedChildren();
			if (children.length == 0) {
				try {
					parseUnit();
				} catch (JavaModelException e) { 
					J9Plugin.log(e);
				}
			} else {
				for (int i = 0; i < children.length; i++) {
					IJavaElement childElement = children[i].getElement();
					if (childElement instanceof IType) {
						IType iType = (IType)childElement;
						
						ensureOpen(iType);
						
						if (iType.getCompilationUnit() instanceof IWorkingCopy) {
							iType = (IType)iType.getCompilationUnit().getOriginal(iType);
						}
						if (iType != null && iType.equals(type.getCompilationUnit().getOriginal(type))) {
							handleTypeDelta(children[i]);
						}
					} 
				}
			}
		}
	}
	
	/**
	 * Opens whatever contains the element's parent if it is closed; a failure is logged and the
	 * caller goes on regardless.
	 */
	private void ensureOpen(IJavaElement element) {
		IOpenable openable = element.getParent().getOpenable();
		if (!openable.isOpen()) {
			try {
				openable.open(new NullProgressMonitor());
			} catch (JavaModelException e) {
				J9Plugin.log(e);
			}
		}
		
	}

	/**
	 * Only field and method deltas are followed; other members of the type are ignored.
	 */
	private void handleTypeDelta(IJavaElementDelta delta) {
		IJavaElementDelta children[] = delta.getAffectedChildren();
		for (int i = 0; i < children.length; i++) {
			IJavaElement childElement = children[i].getElement();
			if (childElement instanceof IField) {
				IField field = (IField)childElement;
				handleFieldDelta(field,children[i].getKind());
			} else if (childElement instanceof IMethod) {
				IMethod method = (IMethod)childElement;
				handleMethodDelta(method,children[i].getKind());
			}
		}
	}
	
	/**
	 * A change to a getter is treated as a change of the same kind to the field it returns, found
	 * through getIdentifierFromGetter.
	 */
	private void handleMethodDelta(IMethod method, int change) {
		String identifier = getIdentifierFromGetter(method.getElementName());
		if (identifier != null) {
			IField field = type.getField(identifier);
			if (field != null) {
				handleFieldDelta(field,change);
			}
		}
	}
	
	/**
	 * Added or changed lcdui fields are appended to lcduiFields and parsed; a removed field drops
	 * its model, and removeModel then reparses the unit. Other delta kinds are ignored.
	 */
	private void handleFieldDelta(IField field, int change) {
		synchronized (this) {	
			switch (change) {
				case IJavaElementDelta.ADDED :
				case IJavaElementDelta.CHANGED :
					try {
						LCDUIField lcduiField = parseField(field);
						if (lcduiField != null) {
							lcduiFields.add(lcduiField);
							parseLCDUIField(lcduiField.identifier, lcduiField.className);
						}
					} catch (JavaModelException e) {
						J9Plugin.log(e);
					}
					break;
				case IJavaElementDelta.REMOVED :
					try {
						removeModel(field);
					} catch (JavaModelException e) {
						J9Plugin.log(e);
					}
					break;
			}
		}
	}

	public ICompilationUnit getUnit() { 
		return unit;
	}

	/**
	 * A displayable without an identifier gets one from the generator for its class name; it then
	 * initializes itself against the MIDlet type before it is registered, so listeners see a
	 * complete child. Model errors are logged.
	 */
	public void createChild(DisplayableModel displayable) {
		try {
			displayable.setMIDletModel(this);
			if (displayable.getIdentifier() == null) {
				String identifier = getNewIdentifierFor(displayable.getClassName());
				displayable.setIdentifier(identifier);
			}
			displayable.initializeNew(type);
			addDisplayable(displayable);
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
	
	}
	
	/**
	 * One generator is kept per class name, so repeated requests for the same class, for example
	 * two Forms, continue from the same generator instead of starting over.
	 */
	String getNewIdentifierFor(String className) {
		Assert.isNotNull(className);
		IdentifierGenerator generator = (IdentifierGenerator)identifierGenerators.get(className);
		if (generator == null) {
			generator = new IdentifierGenerator(type, className);
			identifierGenerators.put(className, generator);
		}
		return generator.generateIdentifier();
	}

	/**
	 * The displayable is removed from the table before setNewDefault runs, so it cannot be chosen
	 * as the new default; deleteSelf runs while it is still attached to this model.
	 */
	public void deleteDisplayable(DisplayableModel model) {
		String identifier = model.getIdentifier();
		if (displayables.containsKey(identifier)) {
			displayables.remove(identifier);
			setNewDefault(model);
			model.deleteSelf();
			model.setMIDletModel(null);
			firePropertyChange("children", null, model);
		}
	}
	
	/**
	 * The field's simple name is the identifier the child was registered under.
	 */
	protected void removeModel(IField field) throws JavaModelException { 
		String name = field.getElementName();
		removeModel(name);
	}

	/**
	 * After the child is removed and disposed, the whole unit is reparsed so the default and the
	 * remaining children are rebuilt; a name unknown to getModel, such as a ticker, changes
	 * nothing.
	 */
	protected void removeModel(String name) {
		AbstractModel model = getModel(name);
		if (model != null) {
			if (model instanceof DisplayableModel) {
				removeDisplayable((DisplayableModel)model);
			} else if (model instanceof ItemModel) {
				removeItem((ItemModel)model);
			} else if (model instanceof ImageModel) {
				removeImage((ImageModel)model);
			}
			model.dispose();
			try {
				parseUnit();
			} catch (JavaModelException e) {
				J9Plugin.log(e);
			}
		}
	
	}

	/**
	 * The root model is never created as a new child, so this always throws.
	 */
	public void initializeNew(IType type) { 
		throw new UnsupportedOperationException(); 
	}
	
	/**
	 * Any buffer edit marks all displayables, items and images dirty.
	 */
	public void bufferChanged(BufferChangedEvent event) {
		setDirty(true);
	}
	
	protected String[] getRequiredImports() {
		return new String[0];
	}
	
	public boolean handleVariableDeclFragment(SimpleName typeName, VariableDeclarationFragment fragment) { return false; }

	public boolean handleConstructor(List arguments) { return false; }

	/**
	 * Records the argument of a one-argument setCurrent as the default. A getter call gives its
	 * identifier, and null is kept so it can be replaced later. Both are cleared before startApp
	 * is scanned, so a later statement in startApp leaves them as they are.
	 */
	public boolean handleMethodInvocation(String methodName, List args) {
		// look for setCurrent(foo)
		boolean handled = false;
		if (methodName.equals("setCurrent") && args.size() == 1) {
			Expression arg = (Expression)args.get(0);
			if (arg.getNodeType() == ASTNode.METHOD_INVOCATION) {
			// setCurrent(foo)
				MethodInvocation invocation = (MethodInvocation)arg;
				String otherMethodName = invocation.getName().getIdentifier();
				// When the argument is not a recognised getter, defaultDisplayable becomes null
				// but the invocation is still kept, so setDefaultDisplayable renames that call
				// rather than adding a new one.
				defaultDisplayable = getIdentifierFromGetter(otherMethodName);
				defaultDisplayableMethodInvocation = invocation;
				handled = true;
			} else if (arg.getNodeType() == ASTNode.NULL_LITERAL) { 
				// setCurrent(null)
				defaultDisplayableMethodInvocation = arg;
			}
		}
		return handled;
	}
	
	/**
	 * Resolves the stored identifier lazily through getDisplayableModel; null when no default is
	 * recorded or no displayable has that identifier.
	 */
	public DisplayableModel getDefaultDisplayable() {
		DisplayableModel defaultModel = null;
		if (defaultDisplayable != null) {
			defaultModel = getDisplayableModel(defaultDisplayable);
		}
		return defaultModel;
	}

	/**
	 * Rewrites startApp in one of three ways: with no setCurrent found it appends
	 * Display.getDisplay(this).setCurrent(getter()); with an existing call it replaces the
	 * argument or renames the getter; with a null model it sets the argument to null. Nothing
	 * changes when startApp was not parsed.
	 */
	public void setDefaultDisplayable(DisplayableModel model) {
		// swap out defaultDisplayableMethodInvocation for the displayable
		initializeFromMethod();
		if (this.defaultDisplayableMethodInvocation == null && methodBlock != null) {
			// no existing default, must add a setCurrent
			// generate 
			// javax.microedition.lcdui.Display.getDisplay(this).setCurrent(defaultDecl())
			if (model != null) {
				String methodName = model.getMethod().getElementName();
				defaultDisplayableMethodInvocation = methodBlock.getAST().newMethodInvocation();
				((MethodInvocation)defaultDisplayableMethodInvocation).setName(defaultDisplayableMethodInvocation.getAST().newSimpleName(methodName));
				MethodInvocation expression = methodBlock.getAST().newMethodInvocation();
				MethodInvocation displayExpression = methodBlock.getAST().newMethodInvocation();
				displayExpression.setExpression(methodBlock.getAST().newQualifiedName(
					methodBlock.getAST().newName("javax.microedition.lcdui"),
					methodBlock.getAST().newSimpleName("Display")
					));
				displayExpression.setName(methodBlock.getAST().newSimpleName("getDisplay"));
				displayExpression.arguments().add(methodBlock.getAST().newThisExpression());
				expression.setExpression(displayExpression);
				expression.setName(methodBlock.getAST().newSimpleName("setCurrent"));
				expression.arguments().add(defaultDisplayableMethodInvocation);
				// A non-empty startApp gets the new statement through ASTUtils, so setJavaEditor
				// must have been called first.
				if (methodBlock.statements().size() != 0) {
					// add after the last statement
					ListIterator lit = methodBlock.statements().listIterator();
					while (lit.hasNext()) {
						Statement statement = (Statement)lit.next();
						if (lit.hasNext()) continue;
						getASTUtils().addToSource(method, statement, methodBlock.getAST().newExpressionStatement(expression),false);
					}
				} else {
					ExpressionStatement statement = methodBlock.getAST().newExpressionStatement(expression);
					methodBlock.statements().add(statement);
					updateSource(methodBlock);
					// startApp() is empty
					// get current source, create new one, delete old one
					ICodeFormatter formatter = ToolFactory.createCodeFormatter();
					try {
						// The method source is reformatted at indentation level 1 with "\n" line
						// breaks, recreated before the following method, and only then is the old
						// startApp deleted.
						String content = formatter.format(method.getSource(), 1, null, "\n");
						method.getDeclaringType().createMethod(content, findInsertionReference(), true, new NullProgressMonitor());
						method.delete(true,new NullProgressMonitor());
					} catch (JavaModelException e) {
						J9Plugin.log(e);
					}
				}
				defaultDisplayable = model.getIdentifier();
			}
		} else if (methodBlock != null) {
			// existing default
			if (model != null) {
				if (this.defaultDisplayableMethodInvocation.getNodeType() == ASTNode.NULL_LITERAL) {
					// Here the recorded argument is a null literal, whose parent is the setCurrent
					// invocation it belongs to.
					MethodInvocation mi = (MethodInvocation)defaultDisplayableMethodInvocation.getParent();
					String methodName = model.getMethod().getElementName();
					defaultDisplayableMethodInvocation = methodBlock.getAST().newMethodInvocation();
					((MethodInvocation)defaultDisplayableMethodInvocation).setName(defaultDisplayableMethodInvocation.getAST().newSimpleName(methodName));
					mi.arguments().clear();
					mi.arguments().add(defaultDisplayableMethodInvocation);
					updateSource(mi);
				} else { 
					((MethodInvocation) defaultDisplayableMethodInvocation).setName(defaultDisplayableMethodInvocation.getAST().newSimpleName
						(model.getMethod().getElementName()));
					updateSource(this.defaultDisplayableMethodInvocation);
				}
				defaultDisplayable = model.getIdentifier();
			} else { 
				// The recorded argument's parent is the setCurrent invocation; its argument is
				// replaced by a null literal, which is recorded for later edits.
				MethodInvocation mi = (MethodInvocation)defaultDisplayableMethodInvocation.getParent();
				mi.arguments().clear();
				defaultDisplayableMethodInvocation = mi.getAST().newNullLiteral();
				mi.arguments().add(defaultDisplayableMethodInvocation);
				updateSource(mi);
			}
		}
	}
	
	/**
	 * Returns the method declared right after startApp, or null when startApp is last or the
	 * lookup fails, in which case createMethod appends at the end of the type.
	 */
	private IJavaElement findInsertionReference() {
		IJavaElement ref = null;
		IType type = method.getDeclaringType();
		try {
			IMethod methods[] = type.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].equals(method))
					if (i != methods.length - 1) {
						ref = methods[i+1];
						break;
					}
			}
		} catch (JavaModelException e) { }	
		return ref;
	}
	
	/**
	 * Only expression statements that are method calls are handled; the receiver is not checked,
	 * so any x.setCurrent(y) is treated as the default.
	 */
	public boolean handleExpression(ExpressionStatement ex) {
		boolean handled = false;
		Expression expression = ex.getExpression();
		switch (expression.getNodeType()) {
			case ASTNode.METHOD_INVOCATION :
				MethodInvocation methodExp = (MethodInvocation)expression;
				expression = methodExp.getExpression();
				String methodName = methodExp.getName().getIdentifier();
				List args = methodExp.arguments();
				handled = handleMethodInvocation(methodName,args);
				break;
		}
		return handled;
	}

	public boolean handleArgument(int position, Expression expression) { return false; }

	public String getClassName() {
		return "MIDlet";
	}
	
	public String getFQClassName() {
		return "javax.microedition.midlet.MIDlet";
	}
	
	public void appendMethodInvocation(String methodName, Expression value) { }

	AST getAST() { return null; }

	protected IMethod generateCreationMethod(StringBuffer buffer, IJavaElement relativeTo, IType type) throws JavaModelException { return null; }

	protected String generateCreationMethod(StringBuffer buffer) {  return null; }
	
	/**
	 * Reports the unit's structure-known flag; if reading it fails, the error is logged and true
	 * is returned.
	 */
	public boolean isUnderstood() {
		boolean understood = true;
		try {
			understood = unit.isStructureKnown();
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return understood;
	}
	
	/**
	 * Tickers are not included.
	 */
	public void setDirty(boolean status) {
		setDirty(status, displayables);
		setDirty(status, items);
		setDirty(status, images);
	}
	private void setDirty(boolean status, Hashtable objects) {
		Iterator i = objects.values().iterator();
		while (i.hasNext()) {
			AbstractModel model = (AbstractModel)i.next();
			model.setDirty(status);
		}
	}

	/**
	 * Binds AST edits to the editor's text viewer; setDefaultDisplayable needs this before it can
	 * append to a non-empty startApp.
	 */
	public void setJavaEditor(FixedCompilationUnitEditor javaEditor) {
		astUtils  = new ASTUtils(javaEditor.getViewer());
	}
	
	/**
	 * The argument is ignored; the whole unit is reparsed and any model error is dropped.
	 */
	public void initializeFromMethod(IMethod method) { 
		try {
			parseUnit();
		} catch (JavaModelException e) {
			// noop
		}
	}

	/**
	 * The version is read from the resource of the original unit, not from a working copy.
	 */
	public int getMIDPVersion() {
		return MidpVersionFinder.getVersion(unit.getOriginalElement().getResource());
	}
	
}
