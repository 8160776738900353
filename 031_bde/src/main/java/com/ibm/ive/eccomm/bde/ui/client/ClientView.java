/*
 * Hosts a workbench view that shows one of several pluggable sub-views for the client currently
 * selected in ClientCore. The sub-views are loaded from the plug-in's "clientview" extension
 * point, and each builds its control inside a PageBook. Toolbar radio actions change currentView;
 * updateViewer then shows that page, makes its viewer the site's selection provider and rebuilds
 * the toolbar with that sub-view's own items. Client changes arrive through clientChanged, which
 * moves the operation and exception listeners to the new client and then, on the display thread,
 * gives it to every viewer and to the optional info strip. While an operation runs the viewers are
 * disabled, and bundle exceptions open a dialog.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.ClientCoreListener;
import com.ibm.ive.eccomm.bde.client.ExceptionListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.OperationListener;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.internal.BundleName;
import com.ibm.ive.eccomm.bde.ui.client.actions.ActionDelegateWrapper;
import com.ibm.ive.eccomm.bde.ui.client.actions.InstallBundleAction;
import com.ibm.ive.eccomm.bde.ui.client.actions.ShowFullPathAction;
import com.ibm.ive.eccomm.bde.ui.client.actions.ShowInfoAction;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;

/**
 * The main class for the client view. 
 * 
 */
public class ClientView extends ViewPart implements ClientCoreListener, IPropertyChangeListener, OperationListener, ExceptionListener {
	
	/**
	 * Ids of the two toolbar group markers: view-switching radio actions go in GROUP_VIEWS, and
	 * the current extension's own contributions go in GROUP_EXTRAS.
	 */
	public static final String GROUP_VIEWS = "views"; //$NON-NLS-1$
	public static final String GROUP_EXTRAS = "extras"; //$NON-NLS-1$
	
	/**
	 * Resolved once when the class loads, from the client message bundle.
	 */
	public static final String CLIENT_ERROR_TITLE = CDSClientMessages.getString("ClientView.error.client_error_title"); //$NON-NLS-1$
	
	/**
	 * Holds one page per extension's viewer control; only the page at currentView is shown.
	 */
	protected PageBook viewBook;
	/**
	 * Filled by loadExtensions in registry order; an index into this array is the same index used
	 * by viewActions and currentView.
	 */
	protected IClientViewExtension[] extensions;
	
	/**
	 * Toolbar action for one sub-view; pos is that sub-view's index in extensions, and running the
	 * action switches to that index.
	 */
	static class RadioAction extends Action {
		protected int pos;
		private final ClientView view;
		public RadioAction(ClientView view, int pos) {
			super();
			this.view = view;
			this.pos = pos;
		}
		public void run() {
			view.switchToExtension(pos);
		}
	}
	
	/**
	 * Optional strip under the sub-views. It shows the client's host and port and its bundle
	 * server, and has a field for installing a bundle by path; it has widgets only while the
	 * show-info preference is on.
	 */
	class InfoArea{
		private Composite area;
		private Composite parent;
		Label server;
		private Label clientText;
		Text installField;
		private Button installButton;
		protected String serverString;
		
		public InfoArea(Composite parent) {
			this.parent = parent;
		}
		
		public Control createControl() {
			area = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			area.setLayout(layout);
			Label serverLabel = new Label(area, SWT.NONE);
			serverLabel.setText(CDSClientMessages.getString("ClientView.label.server")); //$NON-NLS-1$
			
			server = new Label(area, SWT.NONE);
			server.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
			
			Label clientLabel = new Label (area, SWT.NONE);
			clientLabel.setText(CDSClientMessages.getString("ClientView.label.client")); //$NON-NLS-1$
			
			clientText =  new Label(area, SWT.NONE);
			clientText.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
			
			Composite installArea = new Composite(area, SWT.NONE);
			layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			layout.horizontalSpacing = 0;
			layout.verticalSpacing = 0;
			installArea.setLayout(layout);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan = 2;
			installArea.setLayoutData(data);
			
			installField = new Text(installArea, SWT.BORDER);
			installField.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
			// The install fires only when both the press and the release of Enter are seen in this
			// field, so an Enter pressed elsewhere and released here does nothing; afterwards the
			// text is reselected so the next path replaces it.
			installField.addKeyListener( new KeyListener() {
				protected boolean enterPressed = false;
				
				public void keyPressed(KeyEvent e) {
					enterPressed = (e.character == SWT.CR);
				}
				public void keyReleased(KeyEvent e) {
					if (enterPressed && e.character == SWT.CR) {
						installBundle(installField.getText());
						installField.setFocus();
						installField.setSelection(0, installField.getText().length());
					}
				}
			});
			
			installButton = new Button(installArea, SWT.FLAT);
			installButton.setText(CDSClientMessages.getString("ClientView.button.install")); //$NON-NLS-1$
			installButton.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					installBundle(installField.getText());
				}
			});
			// The install button is disabled by default, until we know
			// that we are connected to a client
			installButton.setEnabled(false);
			
			return area;	
		}
		
		/**
		 * Disposes the strip and lays out the parent again so the sub-views take the freed space;
		 * show later builds a fresh strip.
		 */
		public void hide() {
			area.dispose();
			parent.layout();
		}
		
		/**
		 * Builds a new strip, lays it out and fills it from the view's current client.
		 */
		public void show() {
			Control area = createControl();
			area.setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
			parent.layout();
			updateInfo(ClientView.this.client);
		}
		
		/**
		 * Returns silently while the strip is hidden. With a client, host "dev" and port 8080 show
		 * as "dev:8080" and the install button is enabled; without one, the no-client text shows
		 * and the button is disabled.
		 */
		public void updateInfo(final IClient console) {
			if (area == null || area.isDisposed())
				return;
			
			if (console == null) {
				clientText.setText(CDSClientMessages.getString("ClientView.no_client_available")); //$NON-NLS-1$
				installButton.setEnabled(false);
			}
			else {
				clientText.setText(console.getHost() + ':' + console.getPort());
				installButton.setEnabled(true);
			}
			updateBundleServer(console);
		}
		
		protected void updateBundleServer(final IClient console) {
			// Builds the server text on a separate thread, e.g. host "srv", port 80 and web app
			// "/cds" give "srv:80/cds", then hands it to the display thread through the shared
			// serverString field.
			Thread newThread = new Thread(new Runnable() {
				public void run() {
					if (console == null) {
						serverString = CDSClientMessages.getString("ClientView.no_server_available"); //$NON-NLS-1$
					} else {
						IBundleServer server = console.getBundleServer();
						if (server == null) {
							serverString = CDSClientMessages.getString("ClientView.Error_retreiving_server"); //$NON-NLS-1$
						}
						else {
							serverString = server.getHost() + ':' + server.getPort() + server.getWebApp();
						}
					}
			
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							// Runs on the display thread; if the area was disposed between lookup
							// and this call the label is already disposed and is left alone.
							if (!ClientView.InfoArea.this.server.isDisposed())
								ClientView.InfoArea.this.server.setText(serverString);
						}
					});
				}
			}, CDSClientMessages.getString("ClientView.update-thread.name")); //$NON-NLS-1$
			newThread.start();
		}
		
		/**
		 * Called on each change of the show-info preference.
		 */
		public void updateVisibility() {
			if (CDSPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.bundles.client.ui.show.info")) //$NON-NLS-1$
				show();
			else
				hide();
		}
	}
	
	/** The current client */
	protected IClient client;
	/**
	 * Index of the visible extension; set back to 0 each time the part control is created.
	 */
	protected int currentView = 0; // the first one
	protected InfoArea infoArea;
	/**
	 * Built lazily by populateViewActions on the first toolbar fill, then reused.
	 */
	protected IAction[] viewActions;
	protected IToolBarManager manager;
	
	/**
	 * Create the view
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		// Must run first: every later step indexes extensions, and updateViewer needs an extension
		// at index 0.
		loadExtensions();
		
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout mainLayout = new GridLayout();
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		mainLayout.horizontalSpacing = 0;
		mainLayout.verticalSpacing = 0;
		area.setLayout(mainLayout);
		
		viewBook = new PageBook(area, SWT.NONE);
		viewBook.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Each extension is initialised and builds its control before updateViewer asks for its
		// viewer's control.
		for (int i = 0; i < extensions.length; i++) {
			extensions[i].init(this);
			extensions[i].createControl(viewBook);
		}
		fillLocalToolbar(getViewSite().getActionBars().getToolBarManager());
		fillViewMenu(getViewSite().getActionBars().getMenuManager());
		// Starts on the first extension; updateViewer also builds the toolbar, which stores
		// manager for later rebuilds.
		currentView = 0;
		updateViewer();
		
		// Create a section for information about the CDS console being
		// viewed 
		infoArea = new InfoArea(area);
		// The strip's widgets are created only when the preference is on; otherwise infoArea
		// exists but stays empty until show is called.
		if (CDSPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.bundles.client.ui.show.info")) //$NON-NLS-1$
			infoArea.createControl().setLayoutData( new GridData(GridData.FILL_HORIZONTAL));
		
		// Add the view as a client core listener so that it can be notified
		// when the client has changed. We also listen to preferences changes
		// for the view
		ClientCore.getDefault().addClientCoreListener(this);
		CDSPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		// Sends the current client through the same path as later changes, so listeners, viewer
		// inputs, the info strip and the enabled state are all set when the view is created.
		clientChanged(null, ClientCore.getDefault().getClient());
		
		WorkbenchHelp.setHelp(area, "com.ibm.ive.eccomm.bde.ui.client.ClientView"); //$NON-NLS-1$
	}

	/**
	 * Uses the manager stored by fillLocalToolbar, so it works only after the first fill; clearing
	 * first removes the previous extension's items.
	 */
	protected void rebuildToolbar() {
		manager.removeAll();
		fillLocalToolbar(manager);
		manager.update(true);
	}
	/**
	 * Shows the current extension's control, makes its viewer the site's selection provider so its
	 * selections reach the workbench, points help at its id and swaps the toolbar contributions.
	 */
	protected void updateViewer() {
		viewBook.showPage(extensions[currentView].getViewer().getControl());
		getSite().setSelectionProvider(extensions[currentView].getViewer());
		WorkbenchHelp.setHelp(viewBook, extensions[currentView].getViewHelpId());
		rebuildToolbar();
	}

	/**
	 * The "additions" marker lets other contributions go ahead of the separator and the two fixed
	 * toggle actions.
	 */
	protected void fillViewMenu(IMenuManager manager) {
		manager.add(new GroupMarker("additions"));//$NON-NLS-1$
		manager.add(new Separator());
		
		ShowFullPathAction showPathAction = new ShowFullPathAction();
		showPathAction.setText(CDSClientMessages.getString("ClientView.action_show_full_path.label")); //$NON-NLS-1$
		showPathAction.setToolTipText(CDSClientMessages.getString("ClientView.action_show_full_path.tooltip")); //$NON-NLS-1$
		manager.add(showPathAction);

		ShowInfoAction showInfoAction = new ShowInfoAction();
		showInfoAction.setText(CDSClientMessages.getString("ClientView.action_show_info.label")); //$NON-NLS-1$
		showInfoAction.setToolTipText(CDSClientMessages.getString("ClientView.action_show_info.tooltip")); //$NON-NLS-1$
		manager.add(showInfoAction);
	}

	/**
	 * Instantiates the class attribute of each configuration element of each extension to the
	 * "clientview" point. Objects that are not IClientViewExtension are skipped and creation
	 * failures are logged, so one bad contribution leaves the rest loaded.
	 */
	private void loadExtensions() {
		IPluginDescriptor descriptor = CDSPlugin.getDefault().getDescriptor();
		IExtensionPoint point = descriptor.getExtensionPoint("clientview"); //$NON-NLS-1$
		IExtension[] extensions = point.getExtensions();
		Vector list = new Vector();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] configs = extensions[i].getConfigurationElements();
			for (int j = 0; j < configs.length; j++)
				try {
					Object obj = configs[j].createExecutableExtension("class"); //$NON-NLS-1$
					if (obj instanceof IClientViewExtension)
						list.add(obj);
				} catch (CoreException ex) {
					CDSPlugin.log(ex);
				}
		}
		this.extensions = new IClientViewExtension[list.size()];
		list.copyInto(this.extensions);
	}

	/**
	 * Only the action at currentView is checked; the extras group is refilled from the current
	 * extension on every call.
	 */
	protected void fillLocalToolbar(IToolBarManager manager) {
		
		this.manager = manager;
		
		if (viewActions == null)
			populateViewActions();
		
		manager.add(new GroupMarker(GROUP_VIEWS));
		for (int i = 0; i < viewActions.length; i++) {
			if (viewActions[i] != null) {
				if (i == currentView)
					viewActions[i].setChecked(true);
				else
					viewActions[i].setChecked(false);
				manager.appendToGroup(GROUP_VIEWS, viewActions[i]);
			}
		}
		manager.add(new Separator());
		manager.add(new GroupMarker(GROUP_EXTRAS));
		IContributionItem[] items = extensions[currentView].getToolbarContributions();
		for (int i = 0; i < items.length; i++)
			manager.appendToGroup(GROUP_EXTRAS, items[i]);
	}

	/**
	 * Creates one RadioAction per extension, taking its id, tooltip, images and help from that
	 * extension; the action id equals the action help id.
	 */
	protected void populateViewActions() {
		viewActions = new IAction[extensions.length];
		for (int i = 0; i < extensions.length; i++) {
			viewActions[i] = new RadioAction(this, i);
			viewActions[i].setId(extensions[i].getActionHelpId());
			viewActions[i].setToolTipText(extensions[i].getTooltipText());
			viewActions[i].setImageDescriptor(extensions[i].getImage());
			viewActions[i].setDisabledImageDescriptor(extensions[i].getDisabledImage());
			viewActions[i].setHoverImageDescriptor(extensions[i].getHoverImage());
			WorkbenchHelp.setHelp(viewActions[i], extensions[i].getActionHelpId());
		}
	}

	/**
	 * Install a bundle using the view's install action
	 */
	public void installBundle(String bundlePath) {
		// Does nothing when no client is set. The path is wrapped as a BundleName for the client's
		// bundle server and passed to InstallBundleAction as a one-element selection through the
		// wrapper.
		if (client != null) {
			IBundleServer server = ClientCore.getDefault().getClient().getBundleServer();
			BundleName bundle = new BundleName(bundlePath, server);
			ActionDelegateWrapper wrapper = new ActionDelegateWrapper("", new InstallBundleAction());
			wrapper.init(this, new StructuredSelection(bundle));
			wrapper.run();
		}
	}
	
	/**
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		// Detaches from ClientCore and the preferences first, so no callback reaches a view whose
		// extensions are disposed, then drops the listeners on the current client.
		ClientCore.getDefault().removeClientCoreListener(this);
		CDSPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
		for (int i = 0; i < extensions.length; i++)
			extensions[i].dispose();
		stopListening(client);
	}

	public void setFocus() {
		if (viewBook != null && !viewBook.isDisposed())
			viewBook.setFocus();
	}
	
	protected String getTitleText() {
		return CDSClientMessages.getString("ClientView.title"); //$NON-NLS-1$
	}
	
	/**
	 * Runs on the display thread through clientChanged. Every viewer gets the new client as input,
	 * null when there is none, and the enabled state follows whether the client reports an
	 * operation in progress.
	 */
	private void setClient(IClient console) {
		client = console;
		if (infoArea != null) {
			infoArea.updateInfo(console);
		}
		setTitle(getTitleText());
		// Firing PROP_TITLE tells the workbench to redraw the part's title.
		firePropertyChange(IWorkbenchPart.PROP_TITLE);
		for (int i = 0; i < extensions.length; i++)
			extensions[i].getViewer().setInput(console);
		// The view is disabled only when the client has an operation already running; otherwise
		// it is re-enabled.
		if (console != null && console.isOperationInProgress())
			disableView();
		else
			enableView();
		rebuildToolbar();
	}

	/*
	 * @see ClientCoreListener#clientChanged(IClient, IClient)
	 */
	public void clientChanged(final IClient old, final IClient newConsole) {
		// The listeners move from the old client to the new one on the calling thread; syncExec
		// then holds that thread until the UI reflects the new client.
		stopListening(old);
		if (newConsole != null) {
			newConsole.addOperationListener(this);
			newConsole.addExceptionListener(this);
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ClientView.this.setClient(newConsole);
			}
		});
	}
	
	/**
	 * Stop listening to the old client.
	 */
	protected void stopListening(IClient old) {
		if (old != null) {
			old.removeOperationListener(this);
			old.removeExceptionListener(this);
		}
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// Only the show-info key is acted on; other preference changes are ignored.
		if (event.getProperty().equals("com.ibm.ive.bundles.client.ui.show.info")) { //$NON-NLS-1$
			infoArea.updateVisibility();
			return;
		}
	}

	/**
	 * Greys out every extension's control and starts an indeterminate task in the status-line
	 * progress monitor; enableView undoes both.
	 */
	public void disableView() {
		for (int i = 0; i < extensions.length; i++)
			extensions[i].getViewer().getControl().setEnabled(false);
		getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().beginTask("", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
	}
	public void enableView() {
		for (int i = 0; i < extensions.length; i++)
			extensions[i].getViewer().getControl().setEnabled(true);
		IProgressMonitor monitor = getViewSite().getActionBars().getStatusLineManager().getProgressMonitor();
		if (monitor != null)
			monitor.done();
	}
	/*
	 * @see OperationListener#operationStarted(String)
	 */
	public void operationStarted(String message) {
		// asyncExec queues the UI change without holding the notifying thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				disableView();
			}
		});
	}
	
	/*
	 * @see OperationListener#operationEnded()
	 */
	public void operationEnded() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				enableView();
			}
		});
	}
	/*
	 * @see ExceptionListener#bundleExceptionOccurred(BundleException, String)
	 */
	public void bundleExceptionOccurred(final BundleException exp, final String bundleName) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The shell may have been disposed between posting and running, so the dialog
				// opens only while it is still alive.
				if (!getSite().getShell().isDisposed()) {
					RemoteExceptionDialog dialog =
						new RemoteExceptionDialog(getSite().getShell(), bundleName, exp);
					dialog.open();
				}
			}
		});
	}
	
	/**
	 * The final checked state comes from fillLocalToolbar, reached through updateViewer, which
	 * checks only the action at the new currentView.
	 */
	protected void switchToExtension(int extensionNumber) {
		viewActions[extensionNumber].setChecked(true);
		for (int i = 0; i < viewActions.length; i++) 
			if (viewActions[i] != null && viewActions[i] != this)
				viewActions[i].setChecked(false);
		currentView = extensionNumber;
		updateViewer();
	}
}
