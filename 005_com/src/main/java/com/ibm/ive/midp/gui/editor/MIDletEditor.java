/*
 * Runs a palette-based graphical editor for a MIDlet model that is built from the Java working
 * copy of the file being edited. The constructor sets up the edit domain with a custom selection
 * tool and an abortable command stack. init registers a shared action and hands the palette to the
 * domain. initializeGraphicalViewer connects the working copy, builds the model, subscribes it to
 * Java element changes and shows it, and dispose undoes these steps and clears this editor's
 * markers. The palette is built once the input is known, and the form items it offers depend on
 * the file's MIDP version; saving does nothing and the editor never reports itself dirty.
 */
package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.gui.GuiPlugin;
import com.ibm.ive.midp.gui.commands.AbortableCommandStack;
import com.ibm.ive.midp.gui.commands.AbortableCommandStackInspectorPage;
import com.ibm.ive.midp.gui.editor.actions.DeleteAction;
import com.ibm.ive.midp.gui.editor.actions.SetAsDefaultScreenAction;
import com.ibm.ive.midp.gui.editor.actions.ViewInSourceAction;
import com.ibm.ive.midp.gui.editor.parts.AbstractEditPart;
import com.ibm.ive.midp.gui.model.AbstractModel;
import com.ibm.ive.midp.gui.model.MIDletModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Tool;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.help.PaletteHelpHelper;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.tools.CustomSelectionTool;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.help.IContext;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Graphical half of an editor: the Java text editor is attached later through setJavaEditor, and
 * revealInEditor and the model both depend on it.
 */
public class MIDletEditor 
extends GraphicalEditorWithPalette {

    private PaletteRoot paletteRoot;
    private MIDletModel model;
    private FixedCompilationUnitEditor javaEditor;
    /**
     * Static, so it is shared by all instances; each constructor call replaces it with a new tool,
     * and the field keeps the tool of the editor built most recently.
     */
    private static Tool selectionTool;
    
    /**
     * Separator IDs for the context menu; configureGraphicalViewer adds them in this order
     * (domain, viewer, workbench additions, editor), and menu contributions are appended to a
     * group by its ID.
     */
    public static final String GROUP_DOMAIN_CONTRIBUTIONS = "$domain menu group";
	public static final String GROUP_EDITOR_CONTRIBUTIONS = "$editor menu group";
	public static final String GROUP_VIEWER_CONTRIBUTIONS = "$viewer menu group";
	/**
	 * Static and shared by every editor instance; it is passed to each palette's PaletteHelpHelper
	 * in initializePaletteViewer.
	 */
	private static Map helpPartMap = new HashMap();
	
    /**
     * The domain is given this editor as its owner and the custom tool as its default tool. The
     * command stack is replaced only after setEditDomain, so the domain's commands run on an
     * AbortableCommandStack, which is also the stack getAdapter wraps in an inspector page.
     */
    public MIDletEditor() {
        selectionTool = new CustomSelectionTool();
        DefaultEditDomain domain = new DefaultEditDomain(this);
        domain.setDefaultTool(selectionTool);
        setEditDomain(domain);
        domain.setCommandStack(new AbortableCommandStack());
    }

    public Control getViewerControl() {
        return getGraphicalViewer().getControl();
    }

    public Control getPaletteControl() {
        return getPaletteViewer().getControl();
    }

    /**
     * Called by GEF once the viewer exists. The help listener resolves F1 help starting from the
     * focused edit part. If anything here throws (for example, the working copy cannot be
     * obtained), the error is only logged, the viewer gets no contents and model stays null.
     */
    public void initializeGraphicalViewer() {
		try {
            getViewerControl().addHelpListener(new HelpListener() {
                public void helpRequested(HelpEvent e) {	
                    // Starts the search at the focus edit part, which may be the root or null when
                    // nothing is focused; both of these fall through to SWT help.
                    launchHelp(getGraphicalViewer().getFocusEditPart());
                }
                // Dispatches on type: only AbstractEditPart instances can give a help context, and
                // anything else goes to the SWT help chain of the viewer control's parent.
                private void launchHelp(Object target) {
                    if (target instanceof AbstractEditPart) {
                        launchHelp((AbstractEditPart)target);
                    }
                    else
                        launchSWTHelp(getViewerControl().getParent());
                }
                // Walks up the edit part tree until a part returns a context. getParent is passed
                // back through the Object overload, so reaching a parent that is not an
                // AbstractEditPart (such as the root) switches to SWT help.
                private void launchHelp(AbstractEditPart part) {
                    IContext context = part.getHelpContext();
                    if (context != null)
                        WorkbenchHelp.displayHelp(context);
                    else
                        launchHelp(part.getParent());
                }
                // Fires SWT.Help on each ancestor control in turn, going up only while the viewer
                // control still has focus. The walk therefore stops once some listener has moved
                // focus, or at the top control, whose parent is null.
                private void launchSWTHelp(Control control) {
                    if (control != null) {
                        control.notifyListeners(SWT.Help, new Event());
                        if (getViewerControl().isFocusControl())
                            launchSWTHelp(control.getParent());
                    }
                }
            });
            // connect must come before getWorkingCopy, which needs the input to be connected.
            // dispose calls disconnect to balance it.
            IWorkingCopyManager copyManager = JavaUI.getWorkingCopyManager();
			copyManager.connect(getEditorInput());
			ICompilationUnit unit = copyManager.getWorkingCopy(getEditorInput());
			// The model wraps the working copy, not the saved file, so it reflects unsaved source
			// edits.
			model = new MIDletModel(unit); 
            // Registered so that the model hears about Java element changes; dispose removes it,
            // but only when the model was created.
            JavaCore.addElementChangedListener(model);
			getGraphicalViewer().setContents(model);
		}
		catch (Exception e) {
			J9Plugin.log(e);
		}
    }
    
    /**
     * Adds palette help: the helper listens for palette changes, and an F1 request on the palette
     * control points it at that control before running it.
     */
    protected void initializePaletteViewer() {
        super.initializePaletteViewer();
        final PaletteHelpHelper helpAction = new PaletteHelpHelper(getPaletteViewer(), helpPartMap);
        getPaletteViewer().addPaletteListener(helpAction);
        getPaletteControl().addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e) {
				helpAction.setSWTControl(getPaletteControl());
				helpAction.run();
			}
		});
    }
    /**
     * Searches the whole viewer tree starting at the root edit part.
     */
    private EditPart findEditPartByModel(Object target) {
        EditPart part = getGraphicalViewer().getRootEditPart();
        return findEditPartByModel(part, target);
    }
    
    /**
     * Depth-first, pre-order search: it returns parent when its model equals target, otherwise the
     * first match found among the children in their order, or null when no part in the subtree
     * matches.
     */
    private EditPart findEditPartByModel(EditPart parent, Object target) {
        EditPart part = null;
        if (!parent.getModel().equals(target)) {    
            for (Iterator i = parent.getChildren().iterator(); i.hasNext();)
                if ((part = findEditPartByModel((EditPart) i.next(), target)) != null)
                    return part;
        }
        else
            return parent;    
        return part;
    }
    
    /**
     * Reads the marker's "identifier" attribute, maps it to a model element and then to its edit
     * part, and selects that part. When the attribute is missing, the identifier is unknown, or no
     * edit part shows that model, nothing happens and no error is raised.
     */
    public void gotoMarker(IMarker marker) {
        String identifier = marker.getAttribute("identifier", null);
        if (identifier != null) {
            AbstractModel markedModel = model.getModel(identifier); 
            if (markedModel != null) {
                EditPart part = findEditPartByModel(markedModel);
                if (part != null)
                    getGraphicalViewer().select(part);
            }
        }
    }
    
    /**
     * Uses the Java editor set through setJavaEditor; until then that editor is null.
     */
    public void revealInEditor(IJavaElement element) {
		JavaUI.revealInEditor(getJavaEditor(), element);
    }
    
    /**
     * Sets up the freeform root, the edit part factory, always-visible scroll bars and the context
     * menu.
     */
    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();
        GraphicalViewer viewer = getGraphicalViewer();
        viewer.setRootEditPart(new FreeformGraphicalRootEditPart());
        viewer.setEditPartFactory(new MIDletPartFactory());
        ((FigureCanvas)viewer.getControl()).setScrollBarVisibility(FigureCanvas.ALWAYS);
        
		// configure the context menu provider
		MenuManager menu = new MenuManager();
		menu.add(new Separator(GROUP_DOMAIN_CONTRIBUTIONS));
		menu.add(new Separator(GROUP_VIEWER_CONTRIBUTIONS));
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
        menu.add(new Separator(GROUP_EDITOR_CONTRIBUTIONS));
		// Add undo/redo actions
		IAction action = getAction("undo");
		menu.appendToGroup(GROUP_DOMAIN_CONTRIBUTIONS, action);
        action = getAction("redo");
		menu.appendToGroup(GROUP_DOMAIN_CONTRIBUTIONS, action);		
        action = getAction(DeleteAction.ID);
		menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);
        action = getAction(ViewInSourceAction.ID);
		menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);        
        action = getAction(SetAsDefaultScreenAction.ID);
		menu.appendToGroup(GROUP_VIEWER_CONTRIBUTIONS, action);

		viewer.setContextMenu(menu);
    }
    
    /**
     * @return the palette for this editor
     */
    public PaletteRoot getPaletteRoot() {
        // Built once per editor and then cached. It needs the editor input because createItems
        // reads the MIDP version from the input file, so it returns null while there is no input.
        // Drawer order is selection, screens, misc, form items.
        if (paletteRoot == null && getEditorInput() != null) {
            List categories = new ArrayList();
            categories.add(createSelection());
            categories.add(createScreens());
            categories.add(createMisc());
            categories.add(createItems());
            paletteRoot = new PaletteRoot();
            paletteRoot.addAll(categories);
        }
        return paletteRoot;
    }

    /**
     * Static caches of the model classes: each is filled on first use by Class.forName and then
     * reused by every editor instance.
     */
    private static Class choiceItemModelClass;
    private static Class imageModelClass;
    private static Class tickerModelClass;
    private static Class choiceGroupModelClass;
    private static Class customItemModelClass;
    private static Class dateFieldModelClass;
    private static Class gaugeModelClass;
    private static Class imageItemModelClass;
    private static Class stringItemModelClass;
    private static Class textFieldModelClass;
    private static Class alertModelClass;
    private static Class canvasModelClass;
    private static Class formModelClass;
    private static Class listModelClass;
    private static Class textBoxModelClass;
    
    /**
     * Drawer with choice item, image and ticker entries. Every entry in these drawers uses the
     * same resource string for its label and its description, and the same icon at both sizes.
     * SimpleFactory creates a new instance of the given class for each creation.
     */
    private PaletteContainer createMisc() {
        PaletteContainer category = null;
        List children = new ArrayList();
        category = new PaletteDrawer(GuiPlugin.getResourceString("editor.palette.misc.items")); //$NON-NLS-1$
        String choiceName = GuiPlugin.getResourceString("editor.palette.choice"); //$NON-NLS-1$
        String choiceDescription = GuiPlugin.getResourceString("editor.palette.choice"); //$NON-NLS-1$
        Class choiceItemClass = choiceItemModelClass;
        // Loads and caches the class on first use. A missing class becomes a NoClassDefFoundError,
        // which is an Error and so is not caught by the Exception handlers around it, for example
        // in init.
        if (choiceItemClass == null) {
            try {
                choiceItemClass = Class.forName("com.ibm.ive.midp.gui.model.ChoiceItemModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            choiceItemModelClass = choiceItemClass;
        }
        children.add(new CreationToolEntry(choiceName, choiceDescription, new SimpleFactory(choiceItemClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/choice_item_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/choice_item_pal.gif")));
        String imageName = GuiPlugin.getResourceString("editor.palette.image"); //$NON-NLS-1$
        String imageDescription = GuiPlugin.getResourceString("editor.palette.image"); //$NON-NLS-1$
		Class imageClass = imageModelClass;
        if (imageClass == null) {
            try {
                imageClass  = Class.forName("com.ibm.ive.midp.gui.model.ImageModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            imageModelClass = imageClass;
        }
        children.add(new CreationToolEntry(imageName, imageDescription, new SimpleFactory(imageClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/image_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/image_pal.gif")));
        String tickerName = GuiPlugin.getResourceString("editor.palette.ticker"); //$NON-NLS-1$
        String tickerDescription = GuiPlugin.getResourceString("editor.palette.ticker"); //$NON-NLS-1$
        Class tickerClass = tickerModelClass;
        if (tickerClass == null) {
            try {
                tickerClass  = Class.forName("com.ibm.ive.midp.gui.model.TickerModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            tickerModelClass = tickerClass;
        }
        children.add(new CreationToolEntry(tickerName, tickerDescription, new SimpleFactory(tickerClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/ticker_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/ticker_pal.gif")));
        category.addAll(children);
        category.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
        return category;
    }

    private PaletteContainer createItems() {
        PaletteContainer category = null;
        List children = new ArrayList();
        // The cast requires the input to be a FileEditorInput, otherwise it throws
        // ClassCastException.
        int version = MidpVersionFinder.getVersion(((FileEditorInput) getEditorInput()).getFile());
        // custom items are only offered for MIDP 2 projects
        boolean includeCustomItem = version == 2;
        category = new PaletteDrawer(GuiPlugin.getResourceString("editor.palette.form.items")); //$NON-NLS-1$
        String choiceGroupName = GuiPlugin.getResourceString("editor.palette.choicegroup"); //$NON-NLS-1$
        String choiceGroupDescription = GuiPlugin.getResourceString("editor.palette.choicegroup"); //$NON-NLS-1$
        Class choiceGroupClass = choiceGroupModelClass;
        if (choiceGroupClass == null) {
            try {
                choiceGroupClass = Class.forName("com.ibm.ive.midp.gui.model.ChoiceGroupModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            choiceGroupModelClass = choiceGroupClass;
        }
        children.add(new CreationToolEntry(choiceGroupName, choiceGroupDescription, new SimpleFactory(choiceGroupClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/choice_group_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/choice_group_pal.gif")));
        // For any version other than 2, the custom item entry is left out and its class is not
        // loaded here.
        if (includeCustomItem) {
	        String customItemName = GuiPlugin.getResourceString("editor.palette.customitem"); //$NON-NLS-1$
	        String customItemDescription = GuiPlugin.getResourceString("editor.palette.customitem"); //$NON-NLS-1$
	        Class customItemClass = customItemModelClass;
	        if (customItemClass == null) {
	            try {
	                customItemClass = Class.forName("com.ibm.ive.midp.gui.model.CustomItemModel");
	            } catch (ClassNotFoundException e) {
	                throw new NoClassDefFoundError(e.getMessage());
	            }
	            customItemModelClass = customItemClass;
	        }
	        children.add(new CreationToolEntry(customItemName, customItemDescription, new SimpleFactory(customItemClass), 
	                		GuiPlugin.getDefault().getImageDescriptor("obj16/custom_item_pal.gif"), 
	                		GuiPlugin.getDefault().getImageDescriptor("obj16/custom_item_pal.gif")));
        }
        // The remaining entries (date field, gauge, image item, string item, text field) follow
        // the same cache-then-load pattern and appear in the drawer in this order.
        String dateName = GuiPlugin.getResourceString("editor.palette.date"); //$NON-NLS-1$
        String dateDescription = GuiPlugin.getResourceString("editor.palette.date"); //$NON-NLS-1$
        Class dateFieldClass = dateFieldModelClass;
        if (dateFieldClass == null) {
            try {
                dateFieldClass = Class.forName("com.ibm.ive.midp.gui.model.DateFieldModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            dateFieldModelClass = dateFieldClass;
        }
        children.add(new CreationToolEntry(dateName, dateDescription, new SimpleFactory(dateFieldClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/date_field_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/date_field_pal.gif")));
        String gaugeName = GuiPlugin.getResourceString("editor.palette.gauge"); //$NON-NLS-1$
        String gaugeDescription = GuiPlugin.getResourceString("editor.palette.gauge"); //$NON-NLS-1$
        Class gaugeClass = gaugeModelClass;
        if (gaugeClass == null) {
            try {
                gaugeClass = Class.forName("com.ibm.ive.midp.gui.model.GaugeModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            gaugeModelClass = gaugeClass;
        }
        children.add(new CreationToolEntry(gaugeName, gaugeDescription, new SimpleFactory(gaugeClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/gauge_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/gauge_pal.gif")));
        String imageItemName = GuiPlugin.getResourceString("editor.palette.imageitem"); //$NON-NLS-1$
        String imageItemDescription = GuiPlugin.getResourceString("editor.palette.imageitem"); //$NON-NLS-1$
        Class imageItemClass = imageItemModelClass;
        if (imageItemClass == null) {
            try {
                imageItemClass = Class.forName("com.ibm.ive.midp.gui.model.ImageItemModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            imageItemModelClass = imageItemClass;
        }
        children.add(new CreationToolEntry(imageItemName, imageItemDescription, new SimpleFactory(imageItemClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/image_item_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/image_item_pal.gif")));
        String stringName = GuiPlugin.getResourceString("editor.palette.string"); //$NON-NLS-1$
        String stringDescription = GuiPlugin.getResourceString("editor.palette.string"); //$NON-NLS-1$
        Class stringItemClass = stringItemModelClass;
        if (stringItemClass == null) {
            try {
                stringItemClass = Class.forName("com.ibm.ive.midp.gui.model.StringItemModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            stringItemModelClass = stringItemClass;
        }
        children.add(new CreationToolEntry(stringName, stringDescription, new SimpleFactory(stringItemClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/string_item_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/string_item_pal.gif")));
        String textName = GuiPlugin.getResourceString("editor.palette.text"); //$NON-NLS-1$
        String textDescription = GuiPlugin.getResourceString("editor.palette.text"); //$NON-NLS-1$
        Class textFieldClass = textFieldModelClass;
        if (textFieldClass == null) {
            try {
                textFieldClass  = Class.forName("com.ibm.ive.midp.gui.model.TextFieldModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            textFieldModelClass = textFieldClass;
        }
        children.add(new CreationToolEntry(textName, textDescription, new SimpleFactory(textFieldClass), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/text_field_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("obj16/text_field_pal.gif")));
        category.addAll(children);
        category.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
        return category;
    }

    /**
     * Drawer holding only the selection tool entry, so the selection tool can be picked again
     * after a creation tool.
     */
    private PaletteContainer createSelection() {
        PaletteContainer category = null;
        List children = new ArrayList();
        category = new PaletteDrawer(GuiPlugin.getResourceString("editor.palette.selection")); //$NON-NLS-1$
        children.add(new SelectionToolEntry(GuiPlugin.getResourceString("editor.palette.select"))); //$NON-NLS-1$
        category.addAll(children);
        category.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
        return category;
    }

    /**
     * Drawer of screen types: alert, canvas, form, list and text box, in that order.
     */
    private PaletteContainer createScreens() {
        PaletteDrawer category = null;
        List children = new ArrayList();
        category = new PaletteDrawer(GuiPlugin.getResourceString("editor.palette.screens")); //$NON-NLS-1$
        String alertName = GuiPlugin.getResourceString("editor.palette.alert"); //$NON-NLS-1$
        String alertDescription = GuiPlugin.getResourceString("editor.palette.alert"); //$NON-NLS-1$
        Class alertClass = alertModelClass;
        if (alertClass == null) {
            try {
                alertClass = Class.forName("com.ibm.ive.midp.gui.model.AlertModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            alertModelClass = alertClass;
        }
        children.add(new CreationToolEntry(alertName, alertDescription, new SimpleFactory(alertClass), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/alert_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/alert_pal.gif")));
        String canvasName = GuiPlugin.getResourceString("editor.palette.canvas"); //$NON-NLS-1$
        String canvasDescription = GuiPlugin.getResourceString("editor.palette.canvas"); //$NON-NLS-1$
        Class canvasClass = canvasModelClass;
        if (canvasClass == null) {
            try {
                canvasClass = Class.forName("com.ibm.ive.midp.gui.model.CanvasModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            canvasModelClass = canvasClass;
        }
        children.add(new CreationToolEntry(canvasName, canvasDescription, new SimpleFactory(canvasClass), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/canvas_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/canvas_pal.gif")));
        String formName = GuiPlugin.getResourceString("editor.palette.form"); //$NON-NLS-1$
        String formDescription = GuiPlugin.getResourceString("editor.palette.form"); //$NON-NLS-1$
        Class formClass = formModelClass;
        if (formClass == null) {
            try {
                formClass = Class.forName("com.ibm.ive.midp.gui.model.FormModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            formModelClass = formClass;
        }
        children.add(new CreationToolEntry(formName, formDescription, new SimpleFactory(formClass), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/form_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/form_pal.gif")));
        String listName = GuiPlugin.getResourceString("editor.palette.list"); //$NON-NLS-1$
        String listDescription = GuiPlugin.getResourceString("editor.palette.list"); //$NON-NLS-1$
        Class listClass = listModelClass;
        if (listClass == null) {
            try {
                listClass = Class.forName("com.ibm.ive.midp.gui.model.ListModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            listModelClass = listClass;
        }
        children.add(new CreationToolEntry(listName, listDescription, new SimpleFactory(listClass), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/list_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/list_pal.gif")));
        String textBoxName = GuiPlugin.getResourceString("editor.palette.textbox"); //$NON-NLS-1$
        String textBoxDescription = GuiPlugin.getResourceString("editor.palette.textbox"); //$NON-NLS-1$
        Class textBoxClass = textBoxModelClass;
        if (textBoxClass == null) {
            try {
                textBoxClass = Class.forName("com.ibm.ive.midp.gui.model.TextBoxModel");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            textBoxModelClass = textBoxClass;
        }
        children.add(new CreationToolEntry(textBoxName, textBoxDescription, new SimpleFactory(textBoxClass), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/text_pal.gif"), 
                		GuiPlugin.getDefault().getImageDescriptor("/obj16/text_pal.gif")));
        category.addAll(children);
        category.setType(PaletteDrawer.PALETTE_TYPE_DRAWER);
        return category;
    }
/**
 * @see org.eclipse.gef.ui.parts.GraphicalEditor#doSave(org.eclipse.core.runtime.IProgressMonitor)
 */
public void doSave(IProgressMonitor monitor) {
}
/**
 * @see org.eclipse.gef.ui.parts.GraphicalEditor#doSaveAs()
 */
public void doSaveAs() {
}
/**
 * @see org.eclipse.gef.ui.parts.GraphicalEditor#isDirty()
 */
public boolean isDirty() {
	// Always false, so the workbench never marks this editor dirty, and doSave and doSaveAs are
	// never needed to clear it.
	return false;
}
/**
 * @see org.eclipse.gef.ui.parts.GraphicalEditor#isSaveAsAllowed()
 */
public boolean isSaveAsAllowed() {
	// Always false, so Save As is not offered for this editor.
	return false;
}

    /**
     * Teardown runs in reverse of setup. The listener is removed only when the model exists, the
     * working copy is disconnected to balance connect, and then every marker of type
     * com.ibm.ive.midp.gui.marker is deleted from the file (subtypes excluded, all depths). A
     * CoreException from that step is logged so that super.dispose still runs.
     */
    public void dispose() {
        IFileEditorInput editorInput = (IFileEditorInput) getEditorInput();
		if (model != null)
		    JavaCore.removeElementChangedListener(model);
        IWorkingCopyManager copyManager = JavaUI.getWorkingCopyManager();
		copyManager.disconnect(editorInput);
        try {
            editorInput.getFile().deleteMarkers("com.ibm.ive.midp.gui.marker", false, IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            J9Plugin.log(e);
        }
        super.dispose();
    }

    /**
     * Returns whatever the registry holds for the ID, so it gives null for an ID that was never
     * registered.
     */
    public IAction getAction(String actionId) {
        return getActionRegistry().getAction(actionId);
    }
    
    /**
     * Forwards the editor to the model, so it must only be called after initializeGraphicalViewer
     * has created the model; with a null model this throws NullPointerException.
     */
    public void setJavaEditor(FixedCompilationUnitEditor javaEditor) {
        this.javaEditor = javaEditor;
        model.setJavaEditor(javaEditor);
    }
    
    public FixedCompilationUnitEditor getJavaEditor() {
        return javaEditor;
    }

    private static Class inspectorPageClass;

    /**
     * Compares the request with the cached inspector page class, which is loaded the same way as
     * the palette classes. A matching request gets a new page over the domain's command stack on
     * every call; all other requests go to the superclass.
     */
    public Object getAdapter(Class adapter) {
		Class pageClass = inspectorPageClass;
        if (pageClass == null) {
            try {
                pageClass = Class.forName("com.ibm.ive.midp.gui.commands.AbortableCommandStackInspectorPage");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            inspectorPageClass = pageClass;
        }
		if (adapter.equals(pageClass))
			return new AbortableCommandStackInspectorPage(
							getEditDomain()
										.getCommandStack());
		return super.getAdapter(adapter);
	}
    

    /**
     * Does not call the superclass; it only installs the MIDlet palette customizer.
     */
    protected void configurePaletteViewer() {
		PaletteViewer viewerImpl = getPaletteViewer();
		viewerImpl.setCustomizer(new MIDletPaletteCustomizer());
    }
    
    /**
     * Adds two selection-based actions to the registry. Listing their IDs as selection actions
     * lets the editor update them when the selection changes. Their IDs are the ones
     * configureGraphicalViewer later looks up for the context menu.
     */
    protected void createActions() {
        super.createActions();
        
        ActionRegistry registry = getActionRegistry();
        IAction action;

        action = new SetAsDefaultScreenAction(this);
        registry.registerAction(action);
        getSelectionActions().add(action.getId());

        action = new DeleteAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
    }
    
 	public void init(final IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		// Must follow super.init, because addSharedActions reads the editor site and its action
		// bar contributor.
		addSharedActions();
		// GEF asks for the palette when the edit domain is set (in the constructor), before the
		// input it depends on is known: it is given to the domain now.
		getEditDomain().setPaletteRoot(getPaletteRoot());
	}

    /**
     * Requires the site to be a SplitPaneEditorSite whose split pane editor has a
     * SplitPaneActionContributor, otherwise the casts throw ClassCastException. The View In Source
     * action comes from that contributor rather than being created here; it is registered under
     * its own ID and tracked as a selection action.
     */
    private void addSharedActions() {
        ActionRegistry registry = getActionRegistry();
        SplitPaneEditorSite splitPaneEditSite = (SplitPaneEditorSite) getEditorSite();
        SplitPaneActionContributor actionBarContributor = (SplitPaneActionContributor) splitPaneEditSite.getSplitPaneEditor().getEditorSite().getActionBarContributor();
        IAction action = actionBarContributor.getViewInSourceAction();
        registry.registerAction(action);    
        getSelectionActions().add(action.getId());
    }
    
}
