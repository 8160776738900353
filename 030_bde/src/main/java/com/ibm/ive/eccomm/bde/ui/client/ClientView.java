/*
 * Hosts a workbench view that shows the active client through viewer extensions loaded from the
 * plugin's "clientview" extension point, with one extension page visible at a time in a page book
 * and an optional info strip for quick bundle installs. createPartControl loads the extensions and
 * builds one page per extension. It then registers with ClientCore and the preference store and
 * pushes the current client through clientChanged. Client changes, operation start and end, and
 * bundle exceptions can arrive off the UI thread, so they are routed to it with Display syncExec
 * or asyncExec. The fields client, currentView, extensions and viewActions are shared by all these
 * paths, and the toolbar and page code index extensions at currentView, which requires at least
 * one loaded extension.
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
 * The client view displays the active client. It has a toolbar, viewBook and an
 * info area which is automatically updated with information about
 * the selected console if the info area is visible.
 */
public class ClientView extends ViewPart implements ClientCoreListener, IPropertyChangeListener, OperationListener, ExceptionListener {
	public static final String GROUP_VIEWS= "views"; //$NON-NLS-1$
	public static final String GROUP_EXTRAS= "extras"; //$NON-NLS-1$

	public static final String CLIENT_ERROR_TITLE= CDSClientMessages.getString("ClientView.error.client_error_title"); //$NON-NLS-1$
	
	static class RadioAction extends Action {

		/**
		 * Index into both extensions and viewActions, so running this action shows the page at the
		 * same position.
		 */
		protected int pos;
		final ClientView view;

		
		public RadioAction(ClientView view, int pos) {
			this.view= view;
			this.pos= pos;
			
		}
		public void run() {
			view.switchToExtension(pos);
		}
		
	}	
	/**
	 * A small viewer for quickly installing bundles.  Also provides basic info
	 * about the active client.
	 */
	class InfoArea {
		private Composite area;
		private Composite parent;
		Label server;
		private Label clientText;
		Text installField;
		private Button installButton;
		protected String serverString;

		public InfoArea(Composite parent) {
			this.parent= parent;
		}
		
		/**
		 * Returns the control
		 */
		public Control createControl() {
			area= new Composite(parent, SWT.NONE);
			GridLayout layout= new GridLayout();
			layout.numColumns= 2;
			area.setLayout(layout);
			
			Label serverLabel= new Label(area, SWT.NONE);
			serverLabel.setText(CDSClientMessages.getString("ClientView.label.server")); //$NON-NLS-1$
			
			server= new Label(area, SWT.NONE);
			server.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			Label clientLabel= new Label(area, SWT.NONE);
			clientLabel.setText(CDSClientMessages.getString("ClientView.label.client")); //$NON-NLS-1$
			
			clientText= new Label(area, SWT.NONE);
			clientText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Composite installArea= new Composite(area, SWT.NONE);
			layout= new GridLayout();
			layout.numColumns= 2;
			layout.marginWidth= 0;
			layout.marginHeight= 0;
			layout.horizontalSpacing= 0;
			layout.verticalSpacing= 0;
			installArea.setLayout(layout);
			GridData data= new GridData(GridData.FILL_HORIZONTAL);
			data.horizontalSpan= 2;
			installArea.setLayoutData(data);

			installField= new Text(installArea, SWT.BORDER);
			installField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			installField.addKeyListener(new KeyListener() {
				// Set on key press and tested on key release, so a released Enter only installs
				// when the matching press also reached this field.
				protected boolean enterPressed= false;

				public void keyPressed(KeyEvent e) {
					// The press handler only enables the button, because the text does not yet
					// include the key being typed; the release handler sees the final text and can
					// also disable it.
					if (installField.getText() != null && installField.getText().trim().length() > 0)
						installButton.setEnabled(true);
					enterPressed= e.character == '\r';
				}
				public void keyReleased(KeyEvent e) {
					if (installField.getText() != null && installField.getText().trim().length() > 0)
						installButton.setEnabled(true);
					else
						installButton.setEnabled(false);
					// Enter with non-blank text installs the typed name, then selects the whole
					// text so the next name typed replaces it.
					if (enterPressed && e.character == '\r' && 
						installField.getText().trim().length() > 0) {
						installBundle(installField.getText());
						installField.setFocus();
						installField.setSelection(0, installField.getText().length());
					}
				}
			});

			installButton= new Button(installArea, SWT.FLAT);
			installButton.setText(CDSClientMessages.getString("ClientView.button.install")); //$NON-NLS-1$
			installButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					installBundle(installField.getText());
				}
			});
			// Starts disabled because the field is empty when created.
			installButton.setEnabled(false);
			
			return area;
		}
		/**
		 * Hide the info viewer
		 */
		public void hide() {
			// Hiding disposes the composite instead of making it invisible, so show rebuilds every
			// widget through createControl and replaces these fields each time.
			area.dispose();
			parent.layout();
		}
		/**
		 * Show the info viewer
		 */
		public void show() {
			// The new composite is added to the parent's one-column grid after the page book, so
			// it appears below the viewers.
			createControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			parent.layout();
			updateInfo(client);
		}
		/**
		 * Update the label to reflect the new specified console
		 */
		public void updateInfo(IClient console) {
			// area is null when the info strip was off at startup and disposed after hide; in both
			// cases there are no widgets to update.
			if (area == null || area.isDisposed())
				return;
			if (console == null) {
				clientText.setText(CDSClientMessages.getString("ClientView.no_client_available")); //$NON-NLS-1$
				installButton.setEnabled(false);
			} else {
				// For example, host "localhost" and port 8080 display as "localhost:8080".
				clientText.setText(console.getHost() + ':' + console.getPort());
				if (installField.getText() != null && installField.getText().trim().length() > 0)
					installButton.setEnabled(true);
			}
			// The server label is refreshed on every call, including a null client, which shows
			// the no-server text.
			updateBundleServer(console);
		}
		
		protected void updateBundleServer(final IClient console) {
			// The server lookup runs on a new thread, and only the label write is passed back to
			// the UI thread with syncExec.
			Thread newThread= new Thread(new Runnable() {
				public void run() {
					if (console == null)
						serverString= CDSClientMessages.getString("ClientView.no_server_available"); //$NON-NLS-1$
					else {
						IBundleServer server= console.getBundleServer();
						if (server == null)
							serverString= CDSClientMessages.getString("ClientView.Error_retreiving_server"); //$NON-NLS-1$
						else
							serverString= server.getHost() + ':' + server.getPort() + server.getWebApp();
					}
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							// Here server is the InfoArea label field, because the local
							// IBundleServer variable is scoped to the else branch; the label may
							// be disposed if the strip was hidden before the thread finished.
							if (!server.isDisposed())
								server.setText(serverString);
						}
					});
				}
			}, CDSClientMessages.getString("ClientView.update-thread.name")); //$NON-NLS-1$
			newThread.start();
		}
		
		/**
		 * Update the visibility of the info panel
		 */
		public void updateVisibility() {
			// Uses the same preference key that createPartControl reads and propertyChange listens
			// for.
			if (CDSPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.bundles.client.ui.show.info")) //$NON-NLS-1$
				show();
			else
				hide();
		}
	}
	
	/**
	 * Index of the visible extension page; it also selects which toolbar action is checked and
	 * whose toolbar contributions are shown.
	 */
	protected int currentView= 0;
	protected IClient client;
	/**
	 * ViewBook for the different table viewers
	 */
	protected PageBook viewBook;
	/**
	 * Filled by loadExtensions; a page's position here matches its RadioAction position in
	 * viewActions.
	 */
	protected IClientViewExtension[] extensions;
	protected InfoArea infoArea;

	// Actions	
	protected IAction viewActions[];
	/**
	 * The last manager passed to fillLocalToolbar, kept so rebuildToolbar can clear and refill it
	 * later.
	 */
	protected IToolBarManager manager;;
	
	/**
	 * Create viewBook of viewers with viewer added to toolbar.
	 */
	public void createPartControl(Composite parent) {
		// Must run first, because creating the pages and filling the toolbar both index the
		// extensions array.
		loadExtensions();
		
		Composite area= new Composite(parent, SWT.NONE);
		GridLayout mainLayout= new GridLayout();
		mainLayout.marginWidth= 0;
		mainLayout.marginHeight= 0;
		mainLayout.horizontalSpacing= 0;
		mainLayout.verticalSpacing= 0;
		area.setLayout(mainLayout);

		viewBook= new PageBook(area, SWT.NONE);
		viewBook.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL |
				GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL));
		
		for (int i= 0; i < extensions.length; i++) {
			// init is called before createControl, and each extension builds its viewer as a page
			// of viewBook.
			extensions[i].init(this);
			extensions[i].createControl(viewBook);
		}
		
		// fillLocalToolbar stores the manager that updateViewer's rebuildToolbar call below needs.
		fillLocalToolbar(getViewSite().getActionBars().getToolBarManager());
		fillViewMenu(getViewSite().getActionBars().getMenuManager());
		currentView= 0;
		updateViewer();
		
		// The info strip's control is only created when the preference is set; otherwise its area
		// stays null until show is called.
		infoArea= new InfoArea(area);
		if (CDSPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.bundles.client.ui.show.info")) //$NON-NLS-1$
			infoArea.createControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		ClientCore.getDefault().addClientCoreListener(this);
		// listen to preference changes
		CDSPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
		// Passing null as the old client skips listener removal and pushes the current client into
		// the info strip and every viewer.
		clientChanged(null, ClientCore.getDefault().getClient());		
		WorkbenchHelp.setHelp(area, "com.ibm.ive.eccomm.bde.ui.client.ClientView"); //$NON-NLS-1$
	}
	
	protected void rebuildToolbar() {
		// Everything is removed and refilled, because the extras group depends on the current
		// extension; update(true) forces the toolbar widgets to match.
		manager.removeAll();
		fillLocalToolbar(manager);
		manager.update(true);
	}
		
	/**
	 * Show the viewer of the current extension.
	 */
	protected void updateViewer() {
		// Besides showing the page, this makes the visible viewer the site's selection provider,
		// so workbench selection follows the page switch.
		viewBook.showPage(extensions[currentView].getViewer().getControl());
		getSite().setSelectionProvider(extensions[currentView].getViewer());
		WorkbenchHelp.setHelp(viewBook, extensions[currentView].getViewHelpId());
		
		rebuildToolbar();
	}
	
	protected void fillViewMenu(IMenuManager manager) {
		manager.add(new GroupMarker("additions")); //$NON-NLS-1$
		manager.add(new Separator());
		// Add the "Show Full Path" toggle action.
		ShowFullPathAction showPathAction= new ShowFullPathAction();
		showPathAction.setText(CDSClientMessages.getString("ClientView.action_show_full_path.label")); //$NON-NLS-1$
		showPathAction.setToolTipText(CDSClientMessages.getString("ClientView.action_show_full_path.tooltip")); //$NON-NLS-1$
		manager.add(showPathAction);
		
		// Add the "Show Info" toggle action.
		ShowInfoAction showInfoAction= new ShowInfoAction();
		showInfoAction.setText(CDSClientMessages.getString("ClientView.action_show_info.label")); //$NON-NLS-1$
		showInfoAction.setToolTipText(CDSClientMessages.getString("ClientView.action_show_info.tooltip")); //$NON-NLS-1$
		manager.add(showInfoAction);
	}

	/**
	 * Creates an object from each configuration element's "class" attribute. Objects that are not
	 * IClientViewExtension are dropped, and CoreException is logged and skipped, so the array can
	 * be shorter than the number of elements.
	 */
	private void loadExtensions() {
		IPluginDescriptor descriptor= CDSPlugin.getDefault().getDescriptor();
		IExtensionPoint point= descriptor.getExtensionPoint("clientview"); //$NON-NLS-1$
		IExtension[] extensions= point.getExtensions();
		Vector list= new Vector();
		for (int i= 0; i < extensions.length; i++) {
			IConfigurationElement[] configs= extensions[i].getConfigurationElements();
			for (int j= 0; j < configs.length; j++) {
				try {
					Object obj= configs[j].createExecutableExtension("class"); //$NON-NLS-1$
					if (obj instanceof IClientViewExtension) {
						list.add(obj);
					}
				} catch(CoreException exp1) {
					CDSPlugin.log(exp1);
				}
			}
		}
		this.extensions= new IClientViewExtension[list.size()];
		list.copyInto(this.extensions);		
	}
	
	/**
	 * Fills the local tool bar with actions contributed
	 * to it.
	 */	
	protected void fillLocalToolbar(IToolBarManager manager) {
		this.manager= manager;
		// Actions are created once and reused on later rebuilds, so the same RadioAction objects
		// stay bound to the same indexes.
		if (viewActions == null) {
			populateViewActions();
		}
		manager.add(new GroupMarker(GROUP_VIEWS));
		for (int i= 0; i < viewActions.length; i++) {
			if (viewActions[i] != null) {
				// Each rebuild resets the checked state so that only the action at currentView is
				// checked.
				if (i == currentView)
					viewActions[i].setChecked(true);
				else
					viewActions[i].setChecked(false);
				manager.appendToGroup(GROUP_VIEWS, viewActions[i]);
			}
		}
		
		manager.add(new Separator());
		manager.add(new GroupMarker(GROUP_EXTRAS));
		
		// The extras group holds only the current extension's contributions, which are replaced
		// whenever the toolbar is rebuilt.
		IContributionItem[] items= extensions[currentView].getToolbarContributions();
		for (int i= 0; i < items.length; i++) {
			manager.appendToGroup(GROUP_EXTRAS, items[i]);
		}
	}
	/**
	 * Initialize the actions.
	 */
	protected void populateViewActions() {
		viewActions= new IAction[extensions.length];
		for (int i= 0; i < extensions.length; i++) {
			// One RadioAction per extension at the same index; its id and help both come from the
			// extension's action help id.
			viewActions[i]= new RadioAction(this, i);
			viewActions[i].setId(extensions[i].getActionHelpId());
			viewActions[i].setToolTipText(extensions[i].getTooltipText());
			viewActions[i].setImageDescriptor(extensions[i].getImage());
			viewActions[i].setDisabledImageDescriptor(extensions[i].getDisabledImage());
			viewActions[i].setHoverImageDescriptor(extensions[i].getHoverImage());
			
			WorkbenchHelp.setHelp(viewActions[i], extensions[i].getActionHelpId());
		}
	}
	/**
	 * Install the passed bundle on the client
	 */
	public void installBundle(String name) {
		// Does nothing without a client. The bundle server is then read from ClientCore's current
		// client rather than from this field.
		if (client == null)
			return;
		IBundleServer server= ClientCore.getDefault().getClient().getBundleServer();
		BundleName bundle= new BundleName(name, server);
		// The install is delegated to InstallBundleAction, run through a wrapper with this view as
		// the part and a one-element selection holding the BundleName.
		ActionDelegateWrapper wrapper= new ActionDelegateWrapper("", new InstallBundleAction()); //$NON-NLS-1$
		wrapper.init(this, new StructuredSelection(bundle));
		wrapper.run();
	}
	
	/**
	 * @see IWorkbenchPart#dispose
	 */
	public void dispose() {
		// Unregistering first stops client-core and preference callbacks from reaching a disposed
		// view.
		ClientCore.getDefault().removeClientCoreListener(this);
		CDSPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
		for (int i= 0; i < extensions.length; i++) {
			extensions[i].dispose();
		}
		// Removes this view's operation and exception listeners from the last client shown.
		stopListening(client);
	}
	
	/**
	 * @see IWorkbenchPart#setFocus
	 */
	public void setFocus() {
		if (viewBook != null && !viewBook.isDisposed())
			viewBook.setFocus();
	}
	
	protected String getTitleText() {
		return CDSClientMessages.getString("ClientView.title"); //$NON-NLS-1$
	}
	/**
	 * Display the specified client in the view.
	 */
	private void setClient(IClient console) {
		// Must run on the UI thread because it touches widgets; clientChanged ensures this with
		// syncExec.
		client= console;
		if (infoArea != null)
			infoArea.updateInfo(console);
		setTitle(getTitleText());
		
		// notify listeners about title change
		firePropertyChange(IWorkbenchPart.PROP_TITLE);
		// Every extension viewer gets the new input, not just the visible one, so switching pages
		// shows current data.
		for (int i= 0; i < extensions.length; i++) {
			extensions[i].getViewer().setInput(console);
		}
		if (console == null)
			// enable the view when there is no client
			enableView();
		else if (console.isOperationInProgress())
			// otherwise, only disable it while an operation is in progress
			disableView();
		else
			enableView();
		rebuildToolbar();
	}
	
	/**
	 * The active client has changed.
	 */
	public void clientChanged(IClient old, final IClient newConsole) {
		// The old client's listeners are removed before the new one's are added, so events from
		// the previous client stop disabling the view or opening dialogs.
		stopListening(old);
		if (newConsole != null) {
			// listen to console related events
			newConsole.addOperationListener(this);
			newConsole.addExceptionListener(this);
		}
		
		// update the view on the UI thread
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				// syncExec blocks the calling thread until setClient has run, so the client field
				// is updated by the time clientChanged returns.
				setClient(newConsole);
			}

		});
		
	}
	
	protected void stopListening(IClient old) {
		if (old == null)
			return;
		old.removeOperationListener(this);
		old.removeExceptionListener(this);
	}
	
	/**
	 * Handle property change events
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only the show-info key is handled; other preference changes are ignored.
		if (event.getProperty().equals("com.ibm.ive.bundles.client.ui.show.info")) { //$NON-NLS-1$
			infoArea.updateVisibility();
			return;
		}
	}
	/**
	 * Disabled the viewer
	 */
	public void disableView() {
		for (int i= 0; i < extensions.length; i++) {
			extensions[i].getViewer().getControl().setEnabled(false);
		}
		// Starts an indeterminate task on the status line's progress monitor, which enableView
		// ends with done.
		getViewSite().getActionBars().getStatusLineManager().getProgressMonitor().beginTask("", IProgressMonitor.UNKNOWN); //$NON-NLS-1$
	}
	/**
	 * Enable the viewer
	 */
	public void enableView() {
		for (int i= 0; i < extensions.length; i++) {
			extensions[i].getViewer().getControl().setEnabled(true);
		}
		IProgressMonitor monitor= getViewSite().getActionBars().getStatusLineManager().getProgressMonitor();
		// The monitor is checked for null before done is called.
		if (monitor != null)
			monitor.done();
	}
	public void operationStarted(String name) {
		// Operation events are posted with asyncExec, so the notifying thread does not wait for
		// the UI.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				disableView();
			}
		});
	}
	public void operationEnded() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				enableView();				
			}
		});
	}
	
	public void bundleExceptionOccurred(final BundleException exp, final String bundleName) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The shell may already be disposed if the view closed before this runnable ran.
				if (!getSite().getShell().isDisposed()) {
					RemoteExceptionDialog dialog= new RemoteExceptionDialog(getSite().getShell(), bundleName, exp);					
					dialog.open();
				}
			}
		});
	}
	
	protected void switchToExtension(int extensionNumber) {
		viewActions[extensionNumber].setChecked(true);
		for (int i= 0; i < viewActions.length; i++) {
			if (viewActions[i] != null && viewActions[i] != this) 
				viewActions[i].setChecked(false) ;
		}
		// currentView is set before updateViewer, so the rebuilt toolbar checks the chosen action
		// and shows that extension's page and extras.
		currentView= extensionNumber;
		updateViewer();
	}
}
