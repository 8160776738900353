/*
 * Renders a p3ml file inside the workbench as a view part, or embedded in an editor, through an
 * MLRF EclipseMLView placed in a scrolling composite, with a red status label below it, a context
 * menu of display toggles and a hover tip showing content coordinates. A workbench selection, a
 * resource change or an encoding change flows into setInput, which uses updateNeeded to decide
 * whether doSetInput must hand the file to the renderer, then recomputes the scrollbars from the
 * rendered content size. The scroll offsets currentX/currentY, displayedFile, uri and the
 * focus/modification stamp pair are shared by the scrolling, hover and reload code. The
 * constructor registers listeners that dispose removes, and widgets must exist before any setInput
 * call because it reads grid and odView.
 */
package com.ibm.ive.p3mltools.views;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IScrolling;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.viewer.P3mlInstall;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.mlrf.swt.EclipseMLView;
import com.ibm.ive.mlrf.swt.MLView;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.p3mltools.IP3mlValidationListener;
import com.ibm.ive.p3mltools.P3mlImages;
import com.ibm.ive.p3mltools.P3mlToolsMessages;
import com.ibm.ive.p3mltools.P3mltoolsPlugin;
import com.ibm.ive.p3mltools.URIonIFile;
import com.ibm.ive.p3mltools.editors.P3mlEditor;
import com.ibm.ive.p3mltools.problemmarkers.P3mlParserErrorHandler;
import com.ibm.ive.p3mltools.problemmarkers.P3mlValidator;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

import java.util.EventObject;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Provides a runtime test of a p3ml file in the context of the current project
 */
public class P3mlViewer extends ViewPart implements ISelectionListener,
        IErrorHandler, DocumentListener, IPropertyChangeListener, IResourceChangeListener,
        IResourceDeltaVisitor, IP3mlValidationListener {

    /**
     * Scrolling composite that hosts the ML view; its client area is the visible viewport used by
     * every scrollbar calculation, and it is null until createWidgets runs.
     */
    private Composite grid;

    /**
     * Created in createMLView; the hover handler and the context menu attach their listeners to
     * this control.
     */
    EclipseMLView view;

    IOutputDeviceView odView;

    private VirtualKeyboard keyboard;

    private Label errorStatus;

    /**
     * Rendering area of odView; the scrolling code casts it to IScrolling and setInput casts it to
     * AbstractRenderer, so it must implement both.
     */
    private IRenderingArea renderer;

    /**
     * Offsets of the content relative to the viewport, always zero or negative because they are
     * set from the negated scrollbar selection; after scrolling 40 pixels right, currentX is -40.
     */
    private int currentX, currentY;

    private HoverHelpHandler hoverHelpHandler;

    private DocumentListener documentListener;

    /**
     * Null when the current selection could not be turned into a URI; visit, getHoverText,
     * resetEncoding and validationComplete all check it first.
     */
    URIonIFile uri; //file to render

    /**
     * Document returned by the renderer for uri; its full content width and height drive the
     * scrollbars and hover mapping, and a null value is treated as zero size.
     */
    private DisplayableFile displayedFile;

    /**
     * Set by visit when a changed file is referenced by the displayed document; reset at the start
     * of each resourceChanged.
     */
    private boolean refreshRequired;

    /**
     * Set by visit when the displayed file is removed without being moved, which suppresses the
     * reload in resourceChanged.
     */
    private boolean inputDeleted;

    /**
     * Target of a move or rename of the displayed file, read later by the runnable that
     * resourceChanged posts to the UI thread.
     */
    IFile newInputFile;

    private P3mlEditor p3mlEditor;

    private P3mlValidator p3mlValidator;
    /**
     * Title image currently owned by this view; replaced in initializeTitleImage and released in
     * dispose.
     */
    private Image originalImage;

    /**
     * Non-null only after createPartControl, so dispose removes the selection listener only for
     * the view path, not the editor path.
     */
    private ISelectionListener resourceSelectionListener;
    
    /**
     * focus and focusModificationStamp record the last input seen by updateNeeded; -1 means no
     * file has been recorded.
     */
    private IFile focus; //current file in focus (i.e. file to render)
    private long focusModificationStamp = -1;

	/**
	 * Initial toggle states come from the plugin preference store; afterwards propertyChange and
	 * the toggle methods keep these local copies current.
	 */
	private boolean localShowDesignMode = P3mltoolsPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showDesignMode"); //$NON-NLS-1$
	private boolean localShowEventValues = P3mltoolsPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showEventValues"); //$NON-NLS-1$
	private boolean localShowHoverHelp = P3mltoolsPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showHoverHelp"); //$NON-NLS-1$
	private boolean localShowKeyboard = P3mltoolsPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showKeyboard"); //$NON-NLS-1$

	/**
	 * Recreated each time the context menu is shown and null until then, which is why
	 * propertyChange checks them before updating their checkmarks.
	 */
	private ToggleDesignModeAction designModeAction;
	private ToggleEventValuesAction eventValuesAction;
	private ToggleHoverHelpAction hoverHelpAction;
	private ToggleKeyboardAction keyboardAction;
	/**
	 * Allocated in the constructor from the preference store, replaced on a color preference
	 * change and disposed in dispose.
	 */
	private Color designModeColor;
	
	/**
	 * Set only by the editor constructor; the view path receives its composite through
	 * createPartControl instead.
	 */
	Composite parent; //the view composite.
	/** listens for changes to the resource encoding preference */
	Preferences.IPropertyChangeListener encodingChangeListener;
    
    /**
     * Builds a standalone SystemManager with SWT bitmap and font managers, HTML fonts and colors,
     * and the shared p3ml builder pointed at the schemas bundled with the plugin.
     */
    public static SystemManager createSystemManager() {
        SystemManager system = new SystemManager(); // as MLView.createDefaultSystemManager() (an instance method) makes it
        system.setBitmapRequestManager(new com.ibm.ive.mlrf.swt.SwtBitmapRequestManager(Display.getDefault()));
        system.setFontResourceManager(new com.ibm.ive.mlrf.swt.SwtFontResourceManager(Display.getDefault()));
        system.installHtmlFonts();
        system.getColorResourceManager().installHtmlColors();

        // getDefault returns the shared builder, the same instance createMLView registers, so the
        // schema paths set here apply to both.
        P3mlDisplayableFileRequestManager builder =
                P3mlDisplayableFileRequestManager.getDefault();
        builder.setP3mlSchemaPath((P3mltoolsPlugin.getDefault().find(
                new Path("p3ml.xsd")).toString())); //$NON-NLS-1$
        builder.setMlrfSchemaPath((P3mltoolsPlugin.getDefault().find(
                new Path("mlrf.xsd")).toString())); //$NON-NLS-1$
        system.addBuilder(builder);
        return system;
    }

    /**
     * Editor-embedded path: this() registers the listeners, then widgets are built and the file is
     * shown at once; no workbench selection listener is added here.
     */
    public P3mlViewer(P3mlEditor p3mlEditor, IFile inputFile, Composite parent) {
        this();
        this.p3mlEditor = p3mlEditor;
        this.parent = parent;
       
        createWidgets(parent);
        setInput(inputFile);
    }

    /**
     * Registers with the preference store, the workspace, the validator and the resources plugin
     * preferences; each registration is undone in dispose, and no widgets exist until
     * createWidgets runs.
     */
    public P3mlViewer() {
      	// initialize the color
	    RGB newColor = PreferenceConverter.getColor(P3mltoolsPlugin.getDefault().getPreferenceStore(),
	            "com.ibm.ive.p3mltool.designModeColor"); //$NON-NLS-1$
		// An SWT Color holds an OS resource, so it is disposed when replaced in propertyChange and
		// in dispose.
		designModeColor = new Color(Display.getDefault(), newColor);
		P3mltoolsPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
        P3mltoolsPlugin.getWorkspace().addResourceChangeListener(this);
        p3mlValidator = P3mltoolsPlugin.getDefault().getP3mlValidator();
        p3mlValidator.addP3mlValidationListener(this);
        
        //setup listener for changes to project encoding
		encodingChangeListener = new Preferences.IPropertyChangeListener() {
			 
		    // Only the "encoding" property triggers a reload; every other resources preference
		    // change is ignored.
		    public void propertyChange(Preferences.PropertyChangeEvent e) {
		        if ("encoding".equals(e.getProperty())) { //$NON-NLS-1$
		            resetEncoding();
		        }
		    }
		};
		
		Preferences p = ResourcesPlugin.getPlugin().getPluginPreferences();
		
		p.addPropertyChangeListener(encodingChangeListener);

	}
     
     
    /**
     * Reloads the displayed file with force set, because the file itself has not changed and the
     * modification stamp check in updateNeeded would otherwise skip the reload.
     */
    void resetEncoding(){
		if(uri != null) //if a file is being displayed...
		{
		    setInput(uri.getFile(),true);
		}
    }
     
 
    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
        // grid is null before the widgets are created, so a focus request before then is ignored.
        if (grid != null) {
            grid.setFocus();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPart#dispose()
     */
    public void dispose() {
        // Undoes the constructor registrations plus the error handler added in createMLView,
        // releasing the output device view before deactivating its renderer.
        super.dispose();
        p3mlValidator.removeP3mlValidationListener(this);
        ErrorHandlerManager.getDefault().removeListener(this);
        odView.releaseForClosing();
        ((AbstractRenderer)odView.getRenderingArea()).deactivate();


        // The listener was added under the page's selection service in createPartControl; passing
        // this removes that same object.
        if (resourceSelectionListener != null) {
            ((ISelectionService)this.getSite().getPage()).removeSelectionListener(
                    this);
        }
        
       P3mltoolsPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
        P3mltoolsPlugin.getWorkspace().removeResourceChangeListener(this);
       designModeColor.dispose();
        Preferences p = ResourcesPlugin.getPlugin().getPluginPreferences();
        p.removePropertyChangeListener(encodingChangeListener);
        if (originalImage != null) {
			originalImage.dispose();
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        // Registers for workbench selections and then renders the current selection right away
        // with a null part, so the view shows content before the next selection change.
        createWidgets(parent);
        resourceSelectionListener = this;
        
        ((ISelectionService)this.getSite().getPage()).addSelectionListener(resourceSelectionListener);
        
        selectionChanged(
                null,
                ((ISelectionService)this.getSite().getPage()).getSelection());
        WorkbenchHelp.setHelp(parent, "com.ibm.ive.p3mltools.views.P3mlViewer"); //$NON-NLS-1$
    }

    /**
     * Grid layout with zero margins and spacing: the scrolling composite fills the top and a
     * composite holding the status label spans the bottom width.
     */
    public void createWidgets(Composite parent) {
        // Parent is a grid layout with scrolled view taking the top part
        // of the display and the error status label taking the bottom bit.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        
        grid = createScrollingParent(parent);
        
        createMLView(grid);
        
        Composite composite = new Composite(parent, SWT.NONE);
        GridData data = new GridData();
        data.horizontalAlignment = 4;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = 3;
        composite.setLayoutData(data);
        errorStatus = createLabel(composite);
        // The label shows messages from setErrorMessage, so it is colored red.
        errorStatus.setForeground(errorStatus.getDisplay().getSystemColor(SWT.COLOR_RED));
        // The context menu and the hover help handler both attach to view, so they must follow
        // createMLView.
        createContextMenu();
 
        // Activate the hover help
        hoverHelpHandler= new HoverHelpHandler(parent);
        hoverHelpHandler.activate(localShowHoverHelp);
    }
    
    /**
     * The composite owns its own scrollbars instead of using a ScrolledComposite; FillLayout makes
     * the ML view cover the client area, and every resize recomputes the bars.
     */
    private Composite createScrollingParent(Composite parent) {
        Composite viewParent = new Composite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        viewParent.setLayout(new FillLayout());
        GridData data = new GridData(GridData.FILL_BOTH);
        viewParent.setLayoutData(data);
        viewParent.addListener(SWT.Resize, new Listener() {
            public void handleEvent(Event e) {
                updateScrollbars();
            }
        });
        ScrollBar bar = viewParent.getHorizontalBar();
        // Both bars start visible but disabled at selection 0 with offset 0 until content larger
        // than the viewport is loaded.
        initHorizontal(bar);
        bar.addSelectionListener(new P3mlViewerClosure10(this));
        bar = viewParent.getVerticalBar();
        initVertical(bar);
        bar.addSelectionListener(new P3mlViewerClosure11(this));
        return viewParent;
    }

/**
 * Configures this view's renderer for p3ml: registers the shared builder and its namespace, sets
 * the schema paths on the builder looked up under "P3ML", installs HTML fonts and colors, and
 * registers this view for MLRF error events.
 */
private void createMLView(Composite parent) {
        MLRF.setTargetedUI((short) 1);
        view= new EclipseMLView(parent, SWT.NONE);
        view.setEditMode(localShowDesignMode);
        view.setEditModeColor(designModeColor);
        odView= view.getOutputDeviceView();
        renderer= odView.getRenderingArea();
        
        // what P3mlInstall.installP3ml does for an IViewer, on this view's renderer
        renderer.getSystemManager().addBuilder(P3mlDisplayableFileRequestManager.getDefault());
        renderer.setNameSpace(P3mlDisplayableFileRequestManager.getDefault().getNamespaceID());
        
        SystemManager system = renderer.getSystemManager();
        P3mlDisplayableFileRequestManager builder =
                (P3mlDisplayableFileRequestManager) system.getDisplayableFileRequestManager("P3ML"); //$NON-NLS-1$
        builder.setP3mlSchemaPath((P3mltoolsPlugin.getDefault().find(
                new Path("p3ml.xsd")).toString())); //$NON-NLS-1$
        builder.setMlrfSchemaPath((P3mltoolsPlugin.getDefault().find(
                new Path("mlrf.xsd")).toString())); //$NON-NLS-1$
        // Created even when hidden so toggleKeyboard can attach it later without rebuilding it.
        keyboard = new VirtualKeyboard();
        
        //if the user prefers the keyboard to appear initially, set it here...
        if(localShowKeyboard)
        	odView.setKeyboardDialog(keyboard);
        
        system.installHtmlFonts();
        system.installHtmlColors();
        // Runtime errors from MLRF reach handleErrorEvent from here on; dispose removes this
        // listener.
        ErrorHandlerManager.getDefault().addListener(this);
    }

    /**
     * Gives the parent a zero-margin grid layout and adds an initially empty label that grabs the
     * extra horizontal space.
     */
    private Label createLabel(Composite parent) {
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        Label label = new Label(parent, SWT.NONE);
        label.setText(""); //$NON-NLS-1$
        GridData data = new GridData();
        data.horizontalAlignment = 4;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = 3;
        label.setLayoutData(data);
        return label;
    }


/**
 * setRemoveAllWhenShown empties the menu before each showing, so fillContextMenu rebuilds it from
 * the current toggle states every time.
 */
protected void createContextMenu() {
	
	//create the menu
	MenuManager menuMgr= new MenuManager("#PopUp");		//$NON-NLS-1$
	menuMgr.setRemoveAllWhenShown(true);
	menuMgr.addMenuListener(new IMenuListener() {
		public void menuAboutToShow(IMenuManager mgr) {
			fillContextMenu(mgr);
		}
	});
	
	//associate the menu with the view...
	Menu menu= menuMgr.createContextMenu(view);
	view.setMenu(menu);
}

/**
 * New actions are created on each showing, initialized from the local flags so their checkmarks
 * match the current state; the fields keep the latest actions for propertyChange.
 */
protected void fillContextMenu(IMenuManager manager) {
	
	//the actions corresponding to the menu items.
	designModeAction 	= new ToggleDesignModeAction(this, localShowDesignMode);
	eventValuesAction	= new ToggleEventValuesAction(this, localShowEventValues);
	hoverHelpAction 	= new ToggleHoverHelpAction(this, localShowHoverHelp);
	keyboardAction		= new ToggleKeyboardAction(this, localShowKeyboard);
	
	manager.add(designModeAction);
	manager.add(eventValuesAction);
	manager.add(hoverHelpAction);
	manager.add(keyboardAction);
}

    /**
     * Recomputes both bars from the content size against the viewport; for width 500, client width
     * 300 and composite width 320, max is 520, the thumb is 320 and the page increment is 300
     * minus the increment of 10, giving 290.
     */
    protected void updateScrollbars() {
        Point size = grid.getSize();
        Rectangle clientArea = grid.getClientArea();

        int p3mlWidth = 0;
        int p3mlHeight = 0;
        
        // The output device extent follows the viewport, so the renderer lays out for the visible
        // size before the content size is read.
        odView.setExtent(clientArea.width, clientArea.height);
        if (displayedFile != null) {
            p3mlWidth = displayedFile.getContentFullWidth();
            p3mlHeight = displayedFile.getContentFullHeight();
        }
        int max;
        ScrollBar bar = grid.getHorizontalBar();
        // When the content fits, the renderer is scrolled back by -currentX to the origin before
        // the bar is disabled and the offset zeroed.
        if (p3mlWidth <= clientArea.width) {
            // Content would fit within the visible area
            if (currentX != 0) {
                ((IScrolling)renderer).scrollLeft(-currentX);
            }
            initHorizontal(bar);
        } else {
            // re-set scrollbar configuration to reflect new content
            bar.setVisible(true);
            bar.setEnabled(true);
            max = p3mlWidth + (size.x - clientArea.width);
            bar.setMaximum(max);
            bar.setThumb(size.x > max ? max : size.x);
            bar.setPageIncrement(clientArea.width - bar.getIncrement());
            // Handles blank space on the right after a resize: with currentX -250 and client width
            // growing to 300, 500 - 250 = 250 fits, so the selection jumps to max and
            // scrollHorizontally clamps x to -200, scrolling left by 50.
            if (p3mlWidth + currentX <= clientArea.width) {
                bar.setSelection(max);
                scrollHorizontally(bar);
            }
        }
        bar = grid.getVerticalBar();
        if (p3mlHeight <= clientArea.height) {
            // Content would fit within the visible area
            if (currentY != 0) {
                ((IScrolling)renderer).scrollUp(-currentY);
            }
            initVertical(bar);
        } else {
            // re-set scrollbar configuration to reflect new content
            bar.setVisible(true);
            bar.setEnabled(true);
            max = p3mlHeight + (size.y - clientArea.height);
            bar.setMaximum(max);
            bar.setThumb(size.y > max ? max : size.y);
            bar.setPageIncrement(clientArea.height - bar.getIncrement());
            // Same clamp as the horizontal case, pulling the content down when the enlarged
            // viewport shows space below its end.
            if (p3mlHeight + currentY <= clientArea.height) {
                bar.setSelection(max);
                scrollVertically(bar);
            }
        }
    }
    /**
     * Zeroes the stored offset without scrolling the renderer, so callers must already have
     * scrolled back or be loading a new document.
     */
    private void initHorizontal(ScrollBar horizontal) {
        initScrollbar(horizontal);
        currentX = 0;
    }
    private void initVertical(ScrollBar vertical) {
        initScrollbar(vertical);
        currentY = 0;
    }
    /**
     * Used after new input is set, before updateScrollbars, so the new document's bars start from
     * a zero selection and zero offsets.
     */
    private void resetScrollbars() {

        if (grid != null) {
            initHorizontal(grid.getHorizontalBar());
            initVertical(grid.getVerticalBar());
        }
    }
    /**
     * Bars stay visible but disabled; the step of 10 is also subtracted from the viewport size
     * when the page increment is computed.
     */
    private void initScrollbar(ScrollBar scrollBar) {
        scrollBar.setVisible(true);
        scrollBar.setEnabled(false);
        scrollBar.setMinimum(0);
        scrollBar.setIncrement(10);
        scrollBar.setSelection(0);
    }
    /**
     * Converts the bar selection into a content offset, clamps it so the content's right edge
     * never moves left of the viewport's right edge, and scrolls the renderer by the difference;
     * with currentX 0 and selection 40, x is -40 and the renderer scrolls right by 40.
     */
    void scrollHorizontally(ScrollBar scrollBar) {
        Rectangle clientArea = grid.getClientArea();

        int p3mlWidth = 0;
        if (displayedFile != null) {
            p3mlWidth = displayedFile.getContentFullWidth();
        }
        // When the content fits, the bar is disabled and nothing is scrolled.
        if (p3mlWidth > clientArea.width) {
            int x = -scrollBar.getSelection();
            if (x + p3mlWidth < clientArea.width) {
                x = clientArea.width - p3mlWidth;
            }
            if (x < currentX) {
            	((IScrolling)renderer).scrollRight(currentX - x);
            } else {
            	((IScrolling)renderer).scrollLeft(x - currentX);
            }
            currentX = x;
        }
    }
    /**
     * Vertical counterpart of scrollHorizontally: y is the negated selection, clamped so the
     * content's bottom stays at or below the viewport's bottom, and the renderer scrolls by the
     * change.
     */
    void scrollVertically(ScrollBar scrollBar) {
        Rectangle clientArea = grid.getClientArea();
        int p3mlHeight = 0;
        if (displayedFile != null) {
            p3mlHeight = displayedFile.getContentFullHeight();
        }
        if (p3mlHeight > clientArea.height) {
            int y = -scrollBar.getSelection();
            if (y + p3mlHeight < clientArea.height) {
                y = clientArea.height - p3mlHeight;
            }
            if (y < currentY) {
            	((IScrolling)renderer).scrollDown(currentY - y);
            } else {
                ((IScrolling)renderer).scrollUp(y - currentY);
            }
            currentY = y;
        }
    }

    /**
     * Only structured selections are handled and only their first element is used; force is set,
     * so a selection always reloads even when the file is unchanged.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel) {
    	
    	//sel is a selection of one or more objects in the workbench...
    	if (sel instanceof IStructuredSelection) {
            Object input = ((StructuredSelection)sel).getFirstElement();
            setInput(input, true);
        }
    }
    /**
     * Non-forced entry: reloads only when the file differs from the last one or its modification
     * stamp changed.
     */
    public void setInput(Object input) {
        setInput(input, false);
    }

    /**
     * Shows a wait cursor while the input is loaded, reloads when needed or forced, then rebuilds
     * the scrollbars from the new content and activates the renderer.
     */
    void setInput(Object input, boolean force) {
    	
    	// If the output device view now holds a different rendering area, the keyboard of the old
    	// renderer is closed first.
    	if (odView.getRenderingArea() != renderer){
			((AbstractRenderer)renderer).closeKeyboard();
		}
		
		Display display = grid.getDisplay();
		Control control = display.getCursorControl();
		Cursor cursor = null;
		// getCursorControl returns null when the pointer is not over one of this application's
		// controls, so no wait cursor is set or restored in that case.
		if (control != null) {
			cursor = new Cursor(display, SWT.CURSOR_WAIT);
			control.setCursor(cursor);
		}
		
        // updateNeeded is evaluated before force, so the focus and stamp are recorded even on a
        // forced reload.
        if (updateNeeded(input) || force) { //if the file has changed, update the contents...
            doSetInput(input);
            resetScrollbars();
            // Scrollbars are rebuilt after doSetInput because they read the size of the newly
            // displayed document.
            updateScrollbars();
			((AbstractRenderer)odView.getRenderingArea()).activate();
		}
     
		if (control != null) {
			cursor.dispose();
			control.setCursor(null);
		}
	}

	/**
	 * Compares the input with the last recorded file and stamp, then records the new ones; for the
	 * same file whose stamp went from 1000 to 2000 it returns true, and a non-file input returns
	 * true only if a file was recorded before.
	 */
	private boolean updateNeeded(Object input) {
        IFile selected = null;
        long selectedModificationStamp = -1;
        boolean updateNeeded = false;

        if (input instanceof IFile) {
            selected = (IFile)input;
            selectedModificationStamp = getModificationStamp(selected);
            if (
                (!selected.equals(this.focus))
                || (selectedModificationStamp != this.focusModificationStamp)) {
                updateNeeded = true;
            }
        } else {
            if (this.focus != null) {
                updateNeeded = true;
            }
        }
        focus = selected;
        focusModificationStamp = selectedModificationStamp;
        return updateNeeded;
    }

    /**
     * Uses the file system's last-modified time when the resource has a local location and the
     * workspace stamp otherwise; both comparisons in updateNeeded go through this method, so they
     * use the same source for a given resource.
     */
    private long getModificationStamp(IResource resource) {
        long modificationStamp = resource.getModificationStamp();

        // KLUDGE WARNING
        // if there are no open editors and you save the file outside
        // of the workbench, the project doesn't get updated and so
        // the modification stamp doesn't either. So, continue
        // to hack along under the assumption that java.io will work
        IPath path = resource.getLocation();
        if (path == null) {
            return modificationStamp;
        }
        modificationStamp = path.toFile().lastModified();
        return modificationStamp;
    }

    /**
     * Converts the input to a URI, updates the title, hands the URI to the renderer with this view
     * as document listener, and reports the URI status in a dialog when a URI exists but no
     * document could be displayed.
     */
    private void doSetInput(Object input) {
        uri = P3mltoolsPlugin.getURI(input);
        initializeTitle(uri==null?null:uri.getFile());
        
        // With no URI, no listener is passed, so hyperlink events reach handleEvent only while a
        // file is displayed.
        renderer.setSrc(uri, uri == null?null:this, true);
        displayedFile = (DisplayableFile) renderer.getDisplayedFile();
        if (uri != null && displayedFile == null) {
            IStatus status = uri.getStatus();
            if (status != null) {
                String message = status.getMessage();
                MessageDialog.openError(
                    grid.getShell(),
                    getTitle() + " Error", //$NON-NLS-1$
                    message);
            }
        }
        // A new document clears any message left in the status label.
        errorStatus.setText(""); //$NON-NLS-1$
    }

    /**
     * Refreshes the title icon when the validator reports the displayed file, comparing through
     * the IFileEditorInput wrapper of the current input.
     */
    public void validationComplete(IFile file) {
        if (uri != null) {
            IFile input = uri.getFile();
            if (input instanceof IFileEditorInput) {
                if (file.equals(((IFileEditorInput) input).getFile())) {
                    initializeTitle(file);
                }
            }
        }
    }
    
    
    /**
     * Posts to the UI thread because validation callbacks may arrive on another thread; the
     * tooltip becomes the file name, and the highest marker severity picks the icon: info gives
     * the normal icon, error the error icon, and any other value the warning icon.
     */
    private void initializeTitle(final IFile file) {
        // could be called from invalidation listener so make sure we're on
        // the right thread before messing with markers...
        Display display = this.grid.getDisplay();
        display.asyncExec(new Runnable() {
            public void run() {
                if (file == null) {
                    setTitleToolTip("");//$NON-NLS-1$
                } else {
                    setTitleToolTip(file.getName());
                }
                int severity = P3mlParserErrorHandler.findHighestSeverity(file);
                if (severity == IMarker.SEVERITY_INFO) {
                    initializeTitleImage(P3mlImages.IMAGE_P3ML_VIEWER);
                } else if (severity == IMarker.SEVERITY_ERROR) {
                    initializeTitleImage(P3mlImages.IMAGE_P3ML_ERROR);
                } else {
                    initializeTitleImage(P3mlImages.IMAGE_P3ML_WARNING);
                }
            }
        });
    }
    
    /**
     * The new image is set before the old one is disposed so the title never refers to a disposed
     * image; a null descriptor clears the title image.
     */
    void initializeTitleImage(ImageDescriptor imageDesc) {
    	Image oldImage = originalImage;
		originalImage = imageDesc != null ? imageDesc.createImage() : null;
		setTitleImage(originalImage);
		if (oldImage != null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
    }

    /**
     * The message stays until the next doSetInput clears the label.
     */
    public void setErrorMessage(String message) {
        errorStatus.setText(message);
    }

    /**
     * Handle runtime error events.
     * 
     * @param e
     */
    public void handleErrorEvent(RuntimeErrorEvent e){    	
    	// Runtime errors are written to the p3ml console with a localized prefix.
    	P3mlConsole.appendError(P3mlToolsMessages.getString("P3mlViewer.error.runtime") + e.toString() + "\n");			 //$NON-NLS-2$ //$NON-NLS-1$
    }
    
    /**
     * Handle parser error events.
     * 
     * @param e
     */
    public void handleErrorEvent(ParserErrorEvent e){
    	//not currently used
    }
    
    /** 
     * show an event message if we are supposed to...
     */
    public void handleEvent(HyperlinkEvent e){
    	// Hyperlink references are echoed to the console only while the event values toggle is on.
    	if(localShowEventValues)
    		P3mlConsole.append(P3mlToolsMessages.getString("P3mlViewer.label.event_value") + e.getRef() + "\n"); //$NON-NLS-2$ //$NON-NLS-1$
    }

    /**
     * Unlike the other toggles there is no equality check, and the renderer is refreshed so the
     * edit mode color is painted or removed.
     */
    public void toggleDesignMode(boolean designMode) {
        this.localShowDesignMode = designMode;
        view.setEditMode(designMode);
        renderer.refresh();

    }

    /**
     * Only the flag changes; handleEvent reads it when the next hyperlink event arrives.
     */
    public void toggleEventValues(boolean eventValues) {
    	if (localShowEventValues == eventValues)
    		return;
        this.localShowEventValues = eventValues;
    }


    /**
     * The equality check avoids re-registering the hover listeners when the state is unchanged.
     */
    public void toggleHoverHelp(boolean hoverHelp) {
    	if (localShowHoverHelp == hoverHelp)
    		return;
        this.localShowHoverHelp = hoverHelp;
        hoverHelpHandler.activate(hoverHelp);
    }


    /**
     * The keyboard dialog is attached or detached on the output device view; the same keyboard
     * instance is reused.
     */
    public void toggleKeyboard(boolean useKeyboard) {
        this.localShowKeyboard = useKeyboard;
        if(useKeyboard)
        	odView.setKeyboardDialog(keyboard);
        else
        	odView.setKeyboardDialog(null);
    }


    /**
     * Listens for the property updates for this view and keeps the actions
     * in the pop-up menu in step with them.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Each branch syncs the menu action's checkmark, if the menu has been shown, and then
        // applies the change; the design mode and keyboard branches return early when the local
        // state already matches.
        if (event.getProperty().equals("com.ibm.ive.p3mltool.showDesignMode")) { //$NON-NLS-1$
            boolean designMode =
                P3mltoolsPlugin.getDefault()
                    .getPreferenceStore()
                    .getBoolean("com.ibm.ive.p3mltool.showDesignMode"); //$NON-NLS-1$
            if (localShowDesignMode == designMode)
            {
        		return; // no-op
            }
            if (designModeAction != null) {
                designModeAction.setChecked(designMode);
            }
            toggleDesignMode(designMode);
        }
        if (event.getProperty().equals("com.ibm.ive.p3mltool.designModeColor")) { //$NON-NLS-1$
        	// The old color is disposed before the new one is created and given to the view, and
        	// the renderer is refreshed to repaint with it.
        	designModeColor.dispose();
        	 RGB newColor = PreferenceConverter.getColor(P3mltoolsPlugin.getDefault().getPreferenceStore(),
        	            "com.ibm.ive.p3mltool.designModeColor"); //$NON-NLS-1$

            designModeColor = new Color(grid.getDisplay(), newColor);
            view.setEditModeColor(designModeColor);
            renderer.refresh();
        }
        if (event.getProperty().equals("com.ibm.ive.p3mltool.showEventValues")) { //$NON-NLS-1$
            boolean eventValues =
                P3mltoolsPlugin.getDefault()
                    .getPreferenceStore()
                    .getBoolean("com.ibm.ive.p3mltool.showEventValues"); //$NON-NLS-1$

            // No equality check here because toggleEventValues does its own.
            if (eventValuesAction != null) {
                eventValuesAction.setChecked(eventValues);
            }
            toggleEventValues(eventValues);
        }
        if (event.getProperty().equals("com.ibm.ive.p3mltool.showHoverHelp")) { //$NON-NLS-1$
            boolean showHelp =
                P3mltoolsPlugin.getDefault()
                    .getPreferenceStore()
                    .getBoolean("com.ibm.ive.p3mltool.showHoverHelp"); //$NON-NLS-1$
            if (hoverHelpAction != null) {
                hoverHelpAction.setChecked(showHelp);
            }
            toggleHoverHelp(showHelp);
        }
        if (event.getProperty().equals("com.ibm.ive.p3mltool.showKeyboard")) { //$NON-NLS-1$
            boolean keyboard =
                P3mltoolsPlugin.getDefault()
                    .getPreferenceStore()
                    .getBoolean("com.ibm.ive.p3mltool.showKeyboard"); //$NON-NLS-1$
            if (localShowKeyboard == keyboard){
            	return; // no-op
            }
            if (keyboardAction != null) {
                keyboardAction.setChecked(keyboard);
            }
            toggleKeyboard(keyboard);
        }
    }


	/**
	 * Maps view coordinates into content coordinates by removing the scroll offset, which is zero
	 * or negative; with mouse (10,20), currentX -40 and content 500 by 800, x is 50, both cell
	 * numbers are 0, cellX is 50 and cellIndex is 0.
	 */
	HoverHelpEvent createEventData(int x, int y) {
	
	    HoverHelpEvent event = new HoverHelpEvent(this, grid);
	
	    if (displayedFile == null) {
	        event.cellIndex = -1;
	        return event;
	    }
	
	    int p3mlWidth = displayedFile.getContentFullWidth();
	    int p3mlHeight = displayedFile.getContentFullHeight();
	
	    x = x + -currentX;
	    y = y + -currentY;
	
	    int xCell = x; // no divide by zero
	    int yCell = y; // no divide by zero
	    // For a zero-size dimension the raw coordinate is kept as the cell number, so any
	    // coordinate of 1 or more yields a cellIndex of 1 or more and is rejected below.
	    if (p3mlWidth != 0) {
	        xCell = x / p3mlWidth;
	    }
	    if (p3mlHeight != 0) {
	        yCell = y / p3mlHeight;
	    }
	    event.cellX = xCell * p3mlWidth + x;
	    event.cellY = yCell * p3mlHeight + y;
	    event.cellIndex = xCell + yCell * 1;
	    // The content forms a single cell: a point below the content makes yCell 1, and a point
	    // right of it fails the width test, so both get cellIndex -1.
	    if (event.cellIndex >= 1
	        || x >= p3mlWidth) {
	        event.cellIndex = -1;
	    }
	
	    return event;
	}
	
	/**
	 * A hover event has taken place and you should plug a hover help text item into the
	 * event data structure.
	 * @param event The data structure to receive the hover data and return it in the helpText
	 * field has a a string or null.
	 * 
	 */
	void getHoverText(HoverHelpEvent event) {
	    // No tip is produced when nothing is displayed or the pointer is outside the content.
	    if (uri==null | event.cellIndex == -1) {
	        event.helpText = null;
	        return;
	    }
	
	    // debug
	    StringBuffer help= new StringBuffer();

	    // The tip text is the content coordinate pair followed by a space, such as "(50,20) ".
	    help.append('(');
	    help.append(event.cellX);
	    help.append(',');
	    help.append(event.cellY);
	    help.append(')');
	    help.append(' ');

	    if (help.length() > 0) {
	        event.helpText = help.toString();
	    } else {
	        event.helpText = null;
	    }
	}

    /* (non-Javadoc)
     * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
     */
    public void resourceChanged(IResourceChangeEvent event) {
        // Clears the flags, lets visit walk the delta to set them, and reloads on the UI thread
        // only when a referenced file changed and the displayed file was not deleted; a
        // CoreException is logged and the flags gathered so far are still used.
        refreshRequired = false;
        inputDeleted = false;
        newInputFile = null;
        IResourceDelta delta = null;
        try {
            if (event != null) {
                delta = event.getDelta();
                if (delta != null) {
                    delta.accept(this);
                }
            }
        } catch (CoreException e) {
            P3mltoolsPlugin.log(e.getStatus(), "P3mlViewer.resourceChanged"); //$NON-NLS-1$
        }
        if (refreshRequired & !inputDeleted) {
            // resource events may arrive on a non-UI thread
            Display display = grid.getDisplay();
            // The runnable reads newInputFile and uri when it runs, so it follows a move or rename
            // recorded by visit.
            display.asyncExec(new Runnable() {
                public void run() {
                    if (newInputFile != null) {
                        setInput(newInputFile, true);
                    } else {
                        setInput(uri.getFile(), true);
                    }
                    newInputFile = null;
                }
            });
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
     */
    public boolean visit(IResourceDelta delta) throws CoreException {
        // Returning false stops the walk; folders and projects return true so their children are
        // visited, while files return false because they have no children.
        if (uri == null) {
            return false;
        }
        if (delta != null) {
            IResource deltaResource = delta.getResource();
            if (deltaResource == null || IResource.FILE != deltaResource.getType()) {
                return true;
            }
            IFile deltaFile = (IFile) deltaResource;
            IFile currentFile = uri.getFile();
            // Any file the displayed document references, including the displayed file itself,
            // triggers a refresh.
            if (uri.referencesResource(deltaFile)) {
                refreshRequired = true;
            }
            switch (delta.getKind()) {
                case IResourceDelta.ADDED:
                    // follow the displayed file when it has been moved or renamed
                    if ((IResourceDelta.MOVED_FROM & delta.getFlags()) != 0) {
                        IPath path = delta.getMovedFromPath();
                        if (currentFile.getFullPath().equals(path)) {
                            newInputFile = deltaFile;
                        }
                    }
                    break;
                case IResourceDelta.REMOVED:
                    // A removal that is part of a move is not a deletion; the ADDED branch follows
                    // the file to its new path instead.
                    if (currentFile.equals(deltaFile) && (IResourceDelta.MOVED_TO & delta.getFlags()) == 0) {
                        inputDeleted = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Carries one hover query: cellX and cellY in content coordinates, cellIndex 0 inside the
     * content or -1 outside, and helpText filled in by getHoverText.
     */
    protected static class HoverHelpEvent extends EventObject {
        public int cellX, cellY; 
        public int cellIndex; 
        public String helpText; 
        private final P3mlViewer p3mlViewer;

        public HoverHelpEvent(P3mlViewer p3mlViewer, Object source) {
            super(source); this.p3mlViewer = p3mlViewer;
        }
    }
    /**
     * Used to receive mouse motion inside the view area in order to handle tool
     * tip behaviour any time the mouse is not idle for the tool tip delay, the
     * tip has to be popped down and not reactivated until the mouse has hovered
     * for the delay in the same cell position.
     */
    class HoverHelpHandler {
        // Shell and internals of the tool tip window
        Shell tipShell;
        /**
         * Read-only multi-line text so tips can span lines.
         */
        Text tipText; // for multi-line tips
		 
        /**
         * -2 means no tip is remembered; it never equals the 0 or -1 that createEventData
         * produces, so the next hover is never treated as a repeat.
         */
        int previousHoverCell = -2;
		
        /**
         * -1,-1 means no hover location has been recorded yet.
         */
        private Point hoverLocation = new Point(-1,-1);

        /**
         * Pixel tolerance within which a hover counts as the same spot.
         */
        private static final int EPSILON=2;

        MouseTrackAdapter mouseTrack; // mouse enter or exit
        MouseMoveListener mouseMove; // mouse motion
        MouseAdapter mouseAdapter; // mouse down or up
        KeyAdapter keyListener; // key press
        FocusAdapter focusListener; // focus lost
        ControlListener controlListener; // control moved

		
        /**
         * The tip is a trimless shell owned by the parent's shell, with a 2 pixel margin around
         * the text; it stays hidden until mouseHovered shows it.
         */
        protected HoverHelpHandler(Composite parent) {
            // Use the parent shell to host the tool tip
            Shell parentShell= parent.getShell();
            tipShell= new Shell(parentShell, SWT.NONE);
            GridLayout gridLayout= new GridLayout();
            gridLayout.numColumns= 1;
            gridLayout.marginWidth= 2;
            gridLayout.marginHeight= 2;
            tipShell.setLayout(gridLayout);
            tipText= new Text(tipShell, SWT.READ_ONLY | SWT.MULTI);
            tipText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
        }

        protected void activate(boolean activate) {
            if (activate)
                internal_Activate();
            else
                internal_Deactivate();
        }

        /**
         * A non-null mouseTrack marks the handler as active, so any earlier listeners are removed
         * before new ones are added, which prevents double registration.
         */
        private void internal_Activate() {
 
            if (mouseTrack != null)
                internal_Deactivate();
            // mouse enter and exit decide when the hover help is raised
            view.addMouseTrackListener(mouseTrack= new P3mlViewerClosure(this));

            view.addMouseListener(mouseAdapter= new P3mlViewerClosure2(this));

            // Dismiss the tip as soon as the mouse moves in the view
            view.addMouseMoveListener(mouseMove= new MouseMoveListener(){
                // Any motion hides the tip and forgets the cell so the next hover shows the tip
                // again even in the same cell.
                public void mouseMove(MouseEvent event) {
                    popDown(); previousHoverCell= -2;
                }
            });

            view.addKeyListener(keyListener= new P3mlViewerClosure4(this));
			
            view.addFocusListener(focusListener= new P3mlViewerClosure5(this));

            // Dismiss the hover help tip when the view is resized or moved
            view.addControlListener(controlListener= new ControlListener(){
                public void controlResized(ControlEvent event) {
                    popDown();
                }
                public void controlMoved(ControlEvent event) {
                    popDown();
                }
            });

        }
        /**
         * Hides the tip only if it is showing; the remembered cell and location are left
         * unchanged.
         */
        void popDown() {
            if (tipShell.isVisible()) {
                tipShell.setVisible(false);
            }
        }

        /**
         * Removes all six listeners added by internal_Activate, clears the activation marker and
         * hides the tip.
         */
        protected void internal_Deactivate() {
            if (mouseTrack == null) {
                return;
            }
            view.removeMouseTrackListener(mouseTrack);
            view.removeMouseMoveListener(mouseMove);
            view.removeMouseListener(mouseAdapter);
            view.removeKeyListener(keyListener);
            view.removeFocusListener(focusListener);
            view.removeControlListener(controlListener);
			
            mouseTrack= null;
            previousHoverCell= -2;
            tipShell.setVisible(false);
        }

        /**
         * Builds the cell data, skips repeats at the same spot, fetches the text, and shows the
         * packed tip near the pointer; no tip appears when getHoverText returns null.
         */
        void mouseHovered(int mouseX, int mouseY) {
			
            // Step 1. Find the cell specifics
            HoverHelpEvent event= createEventData(mouseX, mouseY);
			
            // Nothing to do if the mouse hovers again at about the same spot of the same cell
            if (isPreviousMouseHoverLocation(event))
                return;
			
            // Step 2. Ask for the hover text of the cell
            getHoverText(event);
            if (event.helpText==null){
                return;
            }
			
            // Step 3. Remember the current cell so we can check against it later.
            previousHoverCell= event.cellIndex;
			
            // Step 4. Initialize the tip window with the help text and show it.
            tipText.setText(event.helpText);
            tipShell.pack();
            setHoverLocation(mouseX, mouseY);
            tipShell.setVisible(true);
        }
		 
        /**
         * Always records the new location, even when it returns false; with previous (50,20) and a
         * new hover at (51,22) in the same cell, both differences are within 2, so the hover
         * counts as a repeat.
         */
        private boolean isPreviousMouseHoverLocation(HoverHelpEvent event) {
            boolean isprevious=false;
            if (event.cellIndex==previousHoverCell && hoverLocation.x!=-1 && hoverLocation.y!=-1){
                isprevious=Math.abs(hoverLocation.x-event.cellX)<=EPSILON;
                isprevious&=Math.abs(hoverLocation.y-event.cellY)<=EPSILON;
            }
            hoverLocation.x=event.cellX;
            hoverLocation.y= event.cellY;
            return isprevious;
        }
		 
        /**
         * Places the tip 16 pixels below the pointer in display coordinates, clamped to the
         * display; on a display 1024 wide with a tip 200 wide and the pointer at x 950, x becomes
         * min(950, 824) = 824.
         */
        private void setHoverLocation(int mouseX, int mouseY) {
            Point position=((Control)view).toDisplay(new Point(mouseX, mouseY));
            Rectangle displayBounds= tipShell.getDisplay().getBounds();
            Rectangle shellBounds= tipShell.getBounds();
            shellBounds.x= Math.max(Math.min(position.x, displayBounds.width - shellBounds.width), 0);
            shellBounds.y= Math.max(Math.min(position.y + 16, displayBounds.height - shellBounds.height), 0);
            tipShell.setBounds(shellBounds);
        }
    }
}
