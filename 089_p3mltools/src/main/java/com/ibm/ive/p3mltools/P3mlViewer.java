/*
 * Renders a P3ML file in an Eclipse view, either as a workbench view that follows the selection or
 * hosted by an editor, and keeps the rendering in step with the workspace and preferences. A new
 * input goes from setInput through updateNeeded, which compares the file and its modification
 * stamp, to doSetInput, which loads it through the renderer; the scroll bars are then recomputed.
 * The scroll offset kept in currentX and currentY is shared by updateScrollbars, the two scroll
 * methods and the hover coordinate calculation. Workspace changes are walked by visit, which sets
 * flags that resourceChanged reads to schedule a forced reload on the UI thread. Preference
 * changes and context menu toggles both end in the toggle methods. The constructor registers
 * listeners that dispose removes, and createWidgets must run before any input is set, since
 * setInput reads grid and renderer.
 */
package com.ibm.ive.p3mltools;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.RenderingBuilder;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IScrolling;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard;
import com.ibm.ive.mlrf.p3ml.parser.P3mlParser;
import com.ibm.ive.mlrf.p3ml.renderer.P3MLTagRenderer;
import com.ibm.ive.mlrf.swt.EclipseMLView;
import com.ibm.ive.mlrf.swt.SwtBitmapRequestManager;
import com.ibm.ive.mlrf.swt.SwtFontResourceManager;
import com.ibm.ive.mlrf.widgets.AbstractRenderer;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.MLProperties;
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
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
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
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * One instance receives workbench selections, renderer errors, hyperlink events, preference
 * changes, workspace deltas, and validation completions, and it acts as its own delta visitor.
 */
public class P3mlViewer extends ViewPart
		implements
			ISelectionListener,
			IErrorHandler,
			DocumentListener,
			IPropertyChangeListener,
			IResourceChangeListener,
			IResourceDeltaVisitor,
			IP3mlValidationListener {

	/**
	 * Carries the data of a hover help request from the hover handler.
	 */
	protected static class HoverHelpEvent extends EventObject {
		public HoverHelpEvent(P3mlViewer viewer, Object source) {
			super(source);
			this.viewer = viewer;
		}

		/**
		 * cellX and cellY are positions within the rendered content, filled in by createEventData;
		 * a cellIndex of -1 means no help applies here, and a null helpText means there is nothing
		 * to show.
		 */
		public int cellX, cellY, cellIndex;
		public String helpText;
		private final P3mlViewer viewer;
	}

	/**
	 * Attaches its listeners to the outer view field, so it must be built after createMLView has
	 * created that view.
	 */
	class HoverHelpHandler {

		/**
		 * Constructs a new instance of the hover help handler.
		 * 
		 * @param parent
		 *            composite whose shell owns the hover help shell
		 */
		protected HoverHelpHandler(Composite parent) {
			// The tip is a separate trimless shell owned by the parent's shell, so it can float
			// above the view; it stays hidden until mouseHovered makes it visible.
			Shell parentShell = parent.getShell();
			tipShell = new Shell(parentShell, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 1;
			gridLayout.marginWidth = 2;
			gridLayout.marginHeight = 2;
			tipShell.setLayout(gridLayout);
			tipText = new Text(tipShell, SWT.MULTI | SWT.READ_ONLY);
			tipText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER));
		}

		/**
		 * Activates the hovering help by adding listeners to the viewer or de-activates hover help
		 * by removing listeners. Removing the listeners will implicitly deactivate any current help
		 * popups.
		 * 
		 * @param activateHoverHelp
		 *            whether to activate or deactivate
		 */
		protected void activate(boolean activateHoverHelp) {
			if (activateHoverHelp) {
				internal_Activate();
			} else {
				internal_Deactivate();
			}
		}

		private void internal_Activate() {
			// A non-null mouseTrack marks the handler as active; removing the old listeners first
			// keeps a second activation from registering every listener twice.
			if (mouseTrack != null) {
				internal_Deactivate();
			}
			view.addMouseTrackListener(mouseTrack = new P3mlViewerClosure(this));
			view.addMouseListener(mouseAdapter = new P3mlViewerClosure2(this));
			// Any movement hides the tip and resets the remembered cell, so the next hover is not
			// compared with the cell shown before the move.
			view.addMouseMoveListener(mouseMove = new MouseMoveListener() {
				public void mouseMove(MouseEvent event) {
					popDown();
					previousHoverCell = -2;
				}
			});
			view.addKeyListener(keyListener = new P3mlViewerClosure4(this));
			view.addFocusListener(focusListener = new P3mlViewerClosure5(this));
			// A resize or move hides the tip because its display position was computed from the
			// view's old location.
			view.addControlListener(controlListener = new ControlListener() {

				public void controlResized(ControlEvent e) {
					popDown();
				}

				public void controlMoved(ControlEvent e) {
					popDown();
				}
			});
		}

		final void popDown() {
			if (tipShell.isVisible()) {
				tipShell.setVisible(false);
			}
		}

		protected void internal_Deactivate() {
			// Does nothing when already inactive, so repeated deactivation is harmless.
			if (mouseTrack == null) {
				return;
			}
			view.removeMouseTrackListener(mouseTrack);
			view.removeMouseMoveListener(mouseMove);
			view.removeMouseListener(mouseAdapter);
			view.removeKeyListener(keyListener);
			view.removeFocusListener(focusListener);
			view.removeControlListener(controlListener);
			// Clearing the marker lets a later activation start fresh without trying to deactivate
			// again.
			mouseTrack = null;
			previousHoverCell = -2;
			tipShell.setVisible(false);
		}

		/**
		 * Tracks the mouse as it hovers over the view. When the mouse hovers over a cell
		 * determined to have hover help, it is activated.
		 * 
		 * @param x
		 *            the x coordinate of the mouse, relative to the view
		 * @param y
		 *            the y coordinate of the mouse, relative to the view
		 */
		final void mouseHovered(int x, int y) {
			// Converts the view coordinates into content coordinates, skips the update when the
			// mouse has barely moved within the same cell, and otherwise fills, sizes and places
			// the tip shell.
			HoverHelpEvent event = createEventData(x, y);

			// Example: if the last hover was at content (40,20) in the same cell and the mouse is
			// now at (41,22), both differences are within EPSILON of 2, so the tip is left as it
			// is.
			if (isPreviousMouseHoverLocation(event))
				return;

			getHoverText(event);
			if (event.helpText != null) {
				// The cell is remembered only when text is actually shown.
				previousHoverCell = event.cellIndex;
				// populate the hover help shell
				tipText.setText(event.helpText);
				// Now the shell must be resized to the size of the text
				tipShell.pack();
				// Placement comes after pack because setHoverLocation needs the shell's final size
				// for clamping.
				setHoverLocation(x, y);
				tipShell.setVisible(true);
			}
		}

		/**
		 * The new location is always stored, even when the result is true, so each call compares
		 * against the immediately preceding hover.
		 */
		private boolean isPreviousMouseHoverLocation(HoverHelpEvent event) {
			boolean tooClose = false;

			// Same cell as before and a known previous location: too close if both
			// coordinates are within EPSILON of the last hover location
			if (event.cellIndex == previousHoverCell && hoverLocation.x != -1 && hoverLocation.y != -1) {
				tooClose = Math.abs(hoverLocation.x - event.cellX) <= EPSILON;
				tooClose = tooClose && Math.abs(hoverLocation.y - event.cellY) <= EPSILON;
			}
			hoverLocation.x = event.cellX;
			hoverLocation.y = event.cellY;
			return tooClose;
		}

		/**
		 * Places the tip 16 pixels below the pointer in display coordinates, clamped so the shell
		 * stays on screen. Example: with a display 1024 wide, a shell 200 wide and a pointer at x
		 * 950, x becomes min(950, 824) = 824; the max with 0 keeps oversized shells at the left
		 * edge.
		 */
		private void setHoverLocation(int x, int y) {
			Point position = view.toDisplay(new Point(x, y));
			Rectangle displayBounds = tipShell.getDisplay().getBounds();
			Rectangle shellBounds = tipShell.getBounds();
			shellBounds.x = Math.max(Math.min(position.x, displayBounds.width - shellBounds.width), 0);
			shellBounds.y = Math.max(Math.min(position.y + 16, displayBounds.height - shellBounds.height), 0);
			tipShell.setBounds(shellBounds);
		}

		/**
		 * Shell for hover help; shown while hover text is available, hidden otherwise
		 */
		Shell tipShell;

		/**
		 * Text used to display the hover help in the hover help shell
		 */
		Text tipText;

		/**
		 * References the cell identifier for the previous cell at which the mouse hovered
		 */
		int previousHoverCell = -2;

		/**
		 * References the location at which the mouse last hovered
		 */
		private Point hoverLocation = new Point(-1, -1);

		/**
		 * The EPSILON is used to determine the detection sensitivity for the mouse's movement.
		 */
		private static final int EPSILON = 2;

		/**
		 * Listeners that control the display of the hover help shell
		 */
		MouseTrackAdapter mouseTrack;
		MouseMoveListener mouseMove;

		/**
		 * Listener to control if the user clicks in the view
		 */
		MouseAdapter mouseAdapter;

		/**
		 * Listener to control if the user hits a key with the associated control having focus
		 */
		KeyAdapter keyListener;

		/**
		 * Listener to control if the control loses focus and the hover help needs to disappear.
		 */
		FocusAdapter focusListener;

		/**
		 * Listener that hides the hover help when the control is moved or resized
		 */
		ControlListener controlListener;
	}

	/**
	 * Hover help handler
	 */
	private HoverHelpHandler hoverHelpHandler;

	/** 
	 * Main container
	 */
	private Composite grid;

	/**
	 * Location of the current input; null when the input has no URI, which makes visit stop early
	 * and hover text stay empty.
	 */
	private URIonIFile uri;
	/**
	 * The loaded document, or null when nothing is rendered; scroll and hover code then treat the
	 * content size as zero.
	 */
	private DisplayableFile displayedFile;
	/**
	 * These three flags are reset at the start of each resourceChanged call and set by visit while
	 * the delta is walked.
	 */
	private boolean refreshRequired;
	private boolean inputDeleted;
	private IFile newInputFile;
	private P3mlEditor p3mlEditor;
	private P3mlValidator p3mlValidator;
	/**
	 * Title image owned by this view; it is disposed when replaced and in dispose.
	 */
	private Image originalImage;
	/**
	 * Set only by createPartControl, so an editor-hosted viewer never registers or unregisters
	 * itself as a page selection listener.
	 */
	private ISelectionListener resourceSelectionListener;
	/**
	 * Last input seen by updateNeeded and its modification stamp; -1 means no file was recorded.
	 */
	private IFile focus;
	private long focusModificationStamp = -1;
	
	/** 
	 * Remember the current location of the scroll bars in case we need to
	 * move them by an incremental amount
	 */
	private int currentX, currentY;

	/**
	 * Renders the parsed file
	 */
	private IRenderingArea renderer;

	/**
	 * View that displays the rendered file
	 */
	EclipseMLView view;

	/**
	 * Component that displays any rendering errors
	 */
	private Label errorStatus;

	/**
	 * Show design mode
	 */
	private boolean localShowDesignMode = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault())
			.getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showDesignMode");

	/**
	 * Show event values
	 */
	private boolean localShowEventValues = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault())
			.getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showEventValues");

	/**
	 * Show hover help flag
	 */
	private boolean localShowHoverHelp = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault())
			.getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showHoverHelp");

	/**
	 * Show keyboard
	 */
	private boolean localShowKeyboard = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault())
			.getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showKeyboard");

	/**
	 * Virtual keyboard
	 */
	private VirtualKeyboard keyboard;

	/**
	 * Recreated every time the context menu is shown and kept so propertyChange can update their
	 * checked state; each is null until the menu is first opened.
	 */
	private ToggleDesignModeAction designModeAction;
	private ToggleEventValuesAction eventValuesAction;
	private ToggleHoverHelpAction hoverHelpAction;
	private ToggleKeyboardAction keyboardAction;
	/**
	 * Owned by this view: replaced when the colour preference changes and disposed in dispose.
	 */
	private Color designModeColor;

	/**
	 * Runs the default constructor first for listener registration, then builds the widgets before
	 * setInput, because setInput uses grid and renderer.
	 */
	public P3mlViewer(P3mlEditor p3mlEditor, IFile inputFile, Composite parent) {
		this();
		this.p3mlEditor = p3mlEditor;
		createWidgets(parent);
		setInput(inputFile);
	}

	/**
	 * No widget exists yet, so the colour is created on the default display. The three
	 * registrations here are undone in dispose.
	 */
	public P3mlViewer() {
		RGB newColor = PreferenceConverter.getColor(((AbstractUIPlugin) P3mltoolsPlugin.getDefault())
				.getPreferenceStore(), "com.ibm.ive.p3mltool.designModeColor");
		designModeColor = new Color(Display.getDefault(), newColor);
		((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore()
				.addPropertyChangeListener(this);
		P3mltoolsPlugin.getWorkspace().addResourceChangeListener(this);
		p3mlValidator = P3mltoolsPlugin.getDefault().getP3mlValidator();
		p3mlValidator.addP3mlValidationListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// grid stays null until the widgets have been created.
		if (grid != null)
			grid.setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// Uses renderer and view without null checks, so createWidgets must have run; the
		// displayed file is detached before the view is released.
		super.dispose();
		p3mlValidator.removeP3mlValidationListener(this);
		renderer.setDisplayedFile(null, null);
		view.removeErrorListener(this);
		view.releaseForClosing();
		((AbstractRenderer) view.getRenderingArea()).deactivate();
		if (resourceSelectionListener != null) {
			getSite().getPage().removeSelectionListener(this);
		}
		((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore()
				.removePropertyChangeListener(this);
		P3mltoolsPlugin.getWorkspace().removeResourceChangeListener(this);
		designModeColor.dispose();
		if (originalImage != null) {
			originalImage.dispose();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		// Widgets are created before the listener is registered because the call to
		// selectionChanged just below renders the current selection straight away.
		createWidgets(parent);
		resourceSelectionListener = this;
		getSite().getPage().addSelectionListener(resourceSelectionListener);
		selectionChanged(null, getSite().getPage().getSelection());
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.p3mltools.P3mlViewer");
	}

	/**
	 * Creates the scrolling view, the error status label, the context menu and the hover help.
	 */
	public void createWidgets(Composite parent) {
		// The parent gets a margin-free single column: the scrolling area grabs all spare space
		// and the status row sits at the bottom.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
		grid = createScrollingParent(parent);
		createMLView(grid);
		Composite composite = new Composite(parent, SWT.NONE);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.END;
		composite.setLayoutData(data);
		errorStatus = createLabel(composite);
		errorStatus.setForeground(errorStatus.getDisplay().getSystemColor(3));
		createContextMenu();
		// The hover handler needs the view created by createMLView; whether it starts active
		// follows the stored preference.
		hoverHelpHandler = new HoverHelpHandler(parent);
		hoverHelpHandler.activate(localShowHoverHelp);
	}

	/**
	 * Creates the composite with scroll bars that holds the view
	 */
	private Composite createScrollingParent(Composite parent) {
		// The scroll bars are driven by hand: the child keeps its size, and the content is shifted
		// through the renderer's IScrolling methods in the selection handlers, while every resize
		// recomputes the bars.
		Composite composite = new Composite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		composite.setLayout(new FillLayout());
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);

		composite.setLayoutData(data);
		composite.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event e) {
				updateScrollbars();
			}
		});
		ScrollBar horizontal = composite.getHorizontalBar();
		initHorizontal(horizontal);
		horizontal.addSelectionListener(new P3mlViewerClosure9(this));
		ScrollBar vertical = composite.getVerticalBar();
		initVertical(vertical);
		vertical.addSelectionListener(new P3mlViewerClosure10(this));
		return composite;
	}

	/**
	 * Creates the MLView that will actually display the file and set up the rendering area.
	 * 
	 */
	private void createMLView(Composite parent) {
		MLProperties.setTargetedUI((short) 1);
		view = new EclipseMLView(parent, SWT.NONE);
		view.setEditMode(localShowDesignMode);
		view.setEditModeColor(designModeColor);
		keyboard = new VirtualKeyboard();
		if (localShowKeyboard)
			view.setKeyboardDialog(keyboard);
		// Parse errors go to the view's error handler manager. The system manager loads documents
		// through the parser, uses SWT bitmap and font managers with HTML fonts and colours
		// installed, and the P3ML builder's ID becomes the renderer's namespace.
		P3mlParser parser = new P3mlParser();
		parser.getErrHandler().setErrorHandlerManager(view.getErrorHandlerManager());
		SystemManager system = new SystemManager();
		system.setDOMRequestManager(new DOMRequestManager(parser));
		system.setBitmapRequestManager(new SwtBitmapRequestManager());
		system.setFontResourceManager(new SwtFontResourceManager());
		system.installHtmlFonts();
		system.getColorResourceManager().installHtmlColors();
		RenderingBuilder builder = P3MLTagRenderer.getDefaultRenderingBuilder();
		system.addBuilder(builder);
		renderer = view.getRenderingArea();
		renderer.setNameSpace(builder.getID());
		renderer.setSystemManager(system);
		// Registers this viewer to receive the view's error events through the handleErrorEvent
		// methods.
		view.addErrorListener(this);
	}

	/**
	 * Resizes the view to the client area and sets up each bar from the content size. When the
	 * content fits, any offset is scrolled back and the bar is reset. Otherwise max is the content
	 * size plus the bar trim, and the thumb is the outer size capped at max. Example: content 800
	 * wide, size.x 520 and client 500 give max 820, thumb 520 and a page increment of 490.
	 */
	protected void updateScrollbars() {
		Point size = grid.getSize();
		Rectangle clientArea = grid.getClientArea();
		int p3mlWidth = 0;
		int p3mlHeight = 0;
		if (displayedFile != null) {
			view.setSize(clientArea.width, clientArea.height);
			p3mlWidth = displayedFile.getContentFullWidth();
			p3mlHeight = displayedFile.getContentFullHeight();
		}
		ScrollBar horizontal = grid.getHorizontalBar();
		if (p3mlWidth <= clientArea.width) {
			if (currentX != 0) {
				((IScrolling) renderer).scrollLeft(-currentX);
			}
			initHorizontal(horizontal);
		} else {
			horizontal.setVisible(true);
			horizontal.setEnabled(true);
			int max = p3mlWidth + (size.x - clientArea.width);
			horizontal.setMaximum(max);
			horizontal.setThumb(size.x > max ? max : size.x);
			horizontal.setPageIncrement(clientArea.width - horizontal.getIncrement());
			// When the visible remainder no longer fills the client area, for example after
			// widening, the bar jumps to its end. Example: content 800, currentX -350 and client
			// 500 give 450 <= 500; scrollHorizontally clamps x to -300 and scrolls the renderer by
			// 50.
			if (p3mlWidth + currentX <= clientArea.width) {
				horizontal.setSelection(max);
				scrollHorizontally(horizontal);
			}
		}
		ScrollBar vertical = grid.getVerticalBar();
		if (p3mlHeight <= clientArea.height) {
			if (currentY != 0) {
				((IScrolling) renderer).scrollUp(-currentY);
			}
			initVertical(vertical);
		} else {
			vertical.setVisible(true);
			vertical.setEnabled(true);
			int max = p3mlHeight + (size.y - clientArea.height);
			vertical.setMaximum(max);
			vertical.setThumb(size.y > max ? max : size.y);
			vertical.setPageIncrement(clientArea.height - vertical.getIncrement());
			// Same end-of-content adjustment as the horizontal case, using heights and currentY.
			if (p3mlHeight + currentY <= clientArea.height) {
				vertical.setSelection(max);
				scrollVertically(vertical);
			}
		}
	}

	/**
	 * Resets the recorded offset together with the bar, so currentX stays 0 whenever the bar is
	 * disabled.
	 */
	private void initHorizontal(ScrollBar horizontal) {
		initScrollbar(horizontal);
		currentX = 0;
	}

	private void initVertical(ScrollBar vertical) {
		initScrollbar(vertical);
		currentY = 0;
	}

	private void resetScrollbars() {
		if (grid != null) {
			initHorizontal(grid.getHorizontalBar());
			initVertical(grid.getVerticalBar());
		}
	}

	/**
	 * The bar is left visible but disabled with its selection at 0 and a line increment of 10
	 * pixels; its maximum and thumb are left for updateScrollbars to set.
	 */
	private void initScrollbar(ScrollBar scrollBar) {
		scrollBar.setVisible(true);
		scrollBar.setEnabled(false);
		scrollBar.setMinimum(0);
		scrollBar.setIncrement(10);
		scrollBar.setSelection(0);
	}

	/**
	 * Scrolls the viewer horizontally based on the scrollbar.
	 * 
	 * @param bar
	 *            Scrollbar to base the scrolling on
	 */
	final void scrollHorizontally(ScrollBar bar) {
		Rectangle clientArea = grid.getClientArea();
		int p3mlWidth = 0;
		if (displayedFile != null) {
			p3mlWidth = displayedFile.getContentFullWidth();
		}
		if (p3mlWidth > clientArea.width) {
			int x = -bar.getSelection();
			if (x + p3mlWidth < clientArea.width) {
				x = clientArea.width - p3mlWidth;
			}
			if (x < currentX) {
				((IScrolling) renderer).scrollRight(currentX - x);
			} else {
				((IScrolling) renderer).scrollLeft(x - currentX);
			}
			currentX = x;
		}
	}

	/**
	 * Scrolls the viewer vertically based on the scrollbar.
	 * 
	 * @param bar
	 *            Scrollbar to base the scrolling on
	 */
	final void scrollVertically(ScrollBar bar) {
		Rectangle clientArea = grid.getClientArea();
		int p3mlHeight = 0;
		if (displayedFile != null) {
			p3mlHeight = displayedFile.getContentFullHeight();
		}
		if (p3mlHeight > clientArea.height) {
			int y = -bar.getSelection();
			if (y + p3mlHeight < clientArea.height) {
				y = clientArea.height - p3mlHeight;
			}
			if (y < currentY) {
				((IScrolling) renderer).scrollDown(currentY - y);
			} else {
				((IScrolling) renderer).scrollUp(y - currentY);
			}
			currentY = y;
		}
	}

	/**
	 * Sets up the local context menu
	 */
	protected void createContextMenu() {
		// Because the menu is emptied on each showing, fillContextMenu rebuilds it every time, so
		// the toggles always reflect the current flags.
		MenuManager menuMgr = new MenuManager("#PopUp");
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});
		Menu menu = menuMgr.createContextMenu(view);
		view.setMenu(menu);
	}

	/**
	 * Fills the popup menu with the toggle actions.
	 * 
	 * @param manager
	 *            IMenuManager for this menu
	 */
	protected void fillContextMenu(IMenuManager manager) {
		// Fresh actions replace the fields so propertyChange updates the ones currently in the
		// menu.
		designModeAction = new ToggleDesignModeAction(this, localShowDesignMode);
		eventValuesAction = new ToggleEventValuesAction(this, localShowEventValues);
		hoverHelpAction = new ToggleHoverHelpAction(this, localShowHoverHelp);
		keyboardAction = new ToggleKeyboardAction(this, localShowKeyboard);
		manager.add(designModeAction);
		manager.add(eventValuesAction);
		manager.add(hoverHelpAction);
		manager.add(keyboardAction);
	}

	/**
	 * Also gives the parent a margin-free grid layout; the label starts empty and is cleared by
	 * doSetInput or filled by setErrorMessage.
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
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.verticalAlignment = GridData.END;
		label.setLayoutData(data);
		return label;
	}

	/**
	 * Only structured selections are considered, and only their first element; other selection
	 * kinds leave the display unchanged.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			Object object = ((StructuredSelection) sel).getFirstElement();
			setInput(object, false);
		}
	}

	public void setInput(Object input) {
		setInput(input, false);
	}

	/**
	 * Shows a wait cursor on the control under the pointer while loading, then restores the
	 * default cursor. Passing force true reloads even when updateNeeded reports no change, which
	 * resourceChanged uses when a referenced resource changes.
	 */
	private void setInput(Object input, boolean force) {
		Display display = grid.getDisplay();
		Control cursorControl = display.getCursorControl();
		Cursor wait = null;
		if (cursorControl != null) {
			wait = new Cursor(display, SWT.CURSOR_WAIT);
			cursorControl.setCursor(wait);
		}
		if (updateNeeded(input) || force) {
			doSetInput(input);
			// The bars are reset before updateScrollbars so the new content starts at offset 0
			// before it is measured.
			resetScrollbars();
			updateScrollbars();
			renderer.refresh();
			((AbstractRenderer) view.getRenderingArea()).activate();
		}
		if (cursorControl != null) {
			wait.dispose();
			cursorControl.setCursor(null);
		}
	}

	/**
	 * Reports true when a file differs from the last one or its stamp has changed, or when a
	 * non-file arrives while a file was displayed. The new input is always recorded, so calling
	 * twice with the same unchanged file returns false the second time.
	 */
	private boolean updateNeeded(Object input) {
		IFile selected = null;
		long selectedModificationStamp = -1;
		boolean updateNeeded = false;
		if (input instanceof IFile) { 
			selected = (IFile) input;
			selectedModificationStamp = getModificationStamp(selected);
			if (!selected.equals(focus) || selectedModificationStamp != focusModificationStamp) {
				updateNeeded = true;
			} 
		} else if (focus != null) {
			updateNeeded = true;
		}
		focus = selected;
		focusModificationStamp = selectedModificationStamp;
		return updateNeeded;
	}
	/**
	 * When the resource has a local location, the file system's last-modified time replaces the
	 * workspace stamp; the workspace stamp is used only when there is no location.
	 */
	private long getModificationStamp(IResource resource) {
		long modificationStamp = resource.getModificationStamp();
		IPath path = resource.getLocation();
		if (path == null) return modificationStamp;
		modificationStamp = path.toFile().lastModified();
		return modificationStamp;
	}
	/**
	 * Clears the old document and error text first, so a failed load leaves an empty view. The
	 * viewer is passed as the document listener so hyperlink events reach handleEvent; if nothing
	 * was loaded, the URI's status message appears in an error dialog.
	 */
	private void doSetInput(Object input) {
		displayedFile = null;
		renderer.setDisplayedFile(null, null);
		errorStatus.setText(""); //$NON-NLS-1$
		uri = P3mltoolsPlugin.getURI(input);
		if (uri != null) {
			initializeTitle(uri.getFile());
			renderer.setSrc(uri, this, true);
			displayedFile = (DisplayableFile) renderer.getDisplayedFile();
			if (displayedFile == null) {
				IStatus status = uri.getStatus();
				if (status != null) {
					String message = status.getMessage();
					MessageDialog.openError(grid.getShell(), this.getTitle() + " Error", message);
				}
			}
		} else {
			initializeTitle(null);
		}
	}

	/**
	 * Called by the validator this viewer registered with; the title is refreshed only when the
	 * check below matches the validated file to the current input.
	 */
	public void validationComplete(final IFile file) {
		if (uri != null) {
			IFile input = uri.getFile();
			if (input instanceof IFileEditorInput
					&& file.equals(((IFileEditorInput) input).getFile())) {
				initializeTitle(file);
			}
		}
	}

	/**
	 * Ensures that the title Image and tooltip are correct
	 */
	private void initializeTitle(final IFile file) {
		Display display = grid.getDisplay();
		display.asyncExec(new Runnable() {
			public void run() {
				if (file == null) {
					setTitleToolTip("");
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
	 * The new image is set before the old one is disposed, so the title never shows a disposed
	 * image.
	 */
	private void initializeTitleImage(ImageDescriptor imageDesc) {
		Image oldImage = originalImage;
		originalImage = imageDesc != null ? imageDesc.createImage() : null;
		setTitleImage(originalImage);
		if (oldImage != null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
	}

	public void setErrorMessage(String message) {
		errorStatus.setText(message);
	}

	/**
	 * Runtime errors are written to the console with a localized prefix.
	 */
	public void handleErrorEvent(RuntimeErrorEvent e) {
		P3mlConsole.appendError(P3mlToolsMessages.getString("P3mlViewer.error.runtime")
				+ e.toString() + "\n");
	}

	public void handleErrorEvent(ParserErrorEvent e) {
		// parse errors are not reported here
	}

	/**
	 * Handles events that occur when an anchor is clicked.
	 * 
	 * @param event
	 *            HyperlinkEvent
	 */
	public void handleEvent(HyperlinkEvent event) {
		// Anchor references are echoed to the console only while the show event values flag is on.
		if (localShowEventValues) {
			P3mlConsole.append(P3mlToolsMessages.getString("P3mlViewer.label.event_value")
					+ event.getRef() + "\n");
		}
	}

	/**
	 * Always refreshes, with no equality check; propertyChange checks for a change before calling
	 * it.
	 */
	public void toggleDesignMode(boolean newValue) {
		localShowDesignMode = newValue;
		view.setEditMode(newValue);
		renderer.refresh();
	}
	/**
	 * Only stores the flag, which handleEvent reads.
	 */
	public void toggleEventValues(boolean newValue) {
		if (localShowEventValues == newValue) return;
		localShowEventValues = newValue;
	}
	public void toggleHoverHelp(boolean newValue) {
		if (localShowHoverHelp == newValue) return;
		localShowHoverHelp = newValue;
		hoverHelpHandler.activate(newValue);
	}
	/**
	 * Attaches or detaches the virtual keyboard dialog, then refreshes so the rendering reflects
	 * the change.
	 */
	public void toggleKeyboard(boolean newValue) {
		localShowKeyboard = newValue;
		if (newValue) {
			view.setKeyboardDialog(keyboard);
		} else {
			view.setKeyboardDialog(null);
		}
		renderer.refresh();
	}

	/**
	 * For each known key, reads the new value from the store, updates the matching action's check
	 * mark if the menu has been built, and applies the value through the toggle method. The colour
	 * branch disposes the old colour before creating its replacement.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("com.ibm.ive.p3mltool.showDesignMode")) {
			boolean newValue = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showDesignMode");
			if (localShowDesignMode == newValue) return;
			if (designModeAction != null) designModeAction.setChecked(newValue);
			toggleDesignMode(newValue);
		}
		if (event.getProperty().equals("com.ibm.ive.p3mltool.designModeColor")) {
			designModeColor.dispose();
			RGB newColor = PreferenceConverter.getColor(((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore(),"com.ibm.ive.p3mltool.designModeColor");
			designModeColor = new Color(grid.getDisplay(), newColor);
			view.setEditModeColor(designModeColor);
			renderer.refresh();
		}
		if (event.getProperty().equals("com.ibm.ive.p3mltool.showEventValues")) {
			boolean newValue = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showEventValues");
			if (eventValuesAction != null) eventValuesAction.setChecked(newValue);
			toggleEventValues(newValue);
		}
		if (event.getProperty().equals("com.ibm.ive.p3mltool.showHoverHelp")) {
			boolean newValue = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showHoverHelp");
			if (hoverHelpAction != null) hoverHelpAction.setChecked(newValue);
			toggleHoverHelp(newValue);
		}
		if (event.getProperty().equals("com.ibm.ive.p3mltool.showKeyboard")) {
			boolean newValue = ((AbstractUIPlugin) P3mltoolsPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.p3mltool.showKeyboard");
			if (localShowKeyboard == newValue) return;
			if (keyboardAction != null) keyboardAction.setChecked(newValue);
			toggleKeyboard(newValue);
		}

	}

	/**
	 * Maps view coordinates to content coordinates by removing the non-positive scroll offset.
	 * Example: content 800x600, x 30 with currentX -100, and y 50 with currentY 0 give i 130 and j
	 * 50, cell (130,50) and index 0. A j of 650 makes cellY 1, so the index becomes -1 and no tip
	 * is shown. The zero checks avoid dividing by an empty size.
	 */
	private HoverHelpEvent createEventData(int x, int y) {
		HoverHelpEvent event = new HoverHelpEvent(this, grid);
		if (displayedFile == null) {
			event.cellIndex = -1;
			return event;
		}
		int p3mlWidth = displayedFile.getContentFullWidth();
		int p3mlHeight = displayedFile.getContentFullHeight();

		int i = x + (-currentX);
		int j = y + (-currentY);
		int cellX = i, cellY = j;
		if (p3mlWidth != 0)
			cellX = (i / p3mlWidth);
		if (p3mlHeight != 0)
			cellY = (j / p3mlHeight);
		event.cellX = (cellX * p3mlWidth) + i;
		event.cellY = (cellY * p3mlHeight) + j;
		event.cellIndex = cellX + (cellY * 1);
		if (event.cellIndex >= 1 || i >= p3mlWidth) {
			event.cellIndex = -1;
		}
		return event;
	}

	/**
	 * Sets the hover help text of the event to the position within the rendered content.
	 * 
	 * @param event
	 *            hover help event to fill in
	 */
	private void getHoverText(HoverHelpEvent event) {
		if (uri == null | event.cellIndex == -1) {
			event.helpText = null;
			return;
		}

		StringBuffer sb = new StringBuffer();
		sb.append('(');
		sb.append(event.cellX);
		sb.append(',');
		sb.append(event.cellY);
		sb.append(") ");
		if (sb.length() > 0)
			event.helpText = sb.toString();
		else
			event.helpText = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(IResourceChangeEvent event) {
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
			P3mltoolsPlugin.log(e.getStatus(), "P3mlViewer.resourceChanged");
		}
		if (refreshRequired & !inputDeleted) {
			// Need to have this run on UI thread
			Display display = grid.getDisplay();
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core.resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		if (uri == null)
			return false;
		if (delta == null)
			return false;
		IResource deltaResource = delta.getResource();
		if (deltaResource == null)
			return true;
		if (IResource.FILE != deltaResource.getType())
			return true;
		IFile deltaFile = (IFile) deltaResource;
		IFile currentFile = uri.getFile();
		if (uri.referencesResource(deltaFile)) {
			refreshRequired = true;
		}
		switch (delta.getKind()) {
			case IResourceDelta.ADDED :
				if ((delta.getFlags() & IResourceDelta.MOVED_FROM) != 0) {
					IPath path = delta.getMovedFromPath();
					if (currentFile.getFullPath().equals(path)) {
						newInputFile = deltaFile;
					}
				}
				break;
			case IResourceDelta.REMOVED :
				// Only a removal that is not part of a move counts as deletion, and it suppresses
				// the refresh in resourceChanged.
				if (currentFile.equals(deltaFile) && (delta.getFlags() & IResourceDelta.MOVED_TO) == 0) {
					inputDeleted = true;
				}
				break;
			default :
				break;
		}
		return false;
	}
}
