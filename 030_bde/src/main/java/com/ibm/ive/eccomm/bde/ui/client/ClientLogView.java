/*
 * Shows the log of the current remote client in a read-only text viewer. The constructor registers
 * a ClientCore listener, and each client change clears the shared document on the UI thread,
 * attaches a ClientLogListener to the new client and calls getLog. That listener appends a start
 * banner, the log entries and stop notices to the same document. A document listener scrolls the
 * viewer to the end after every change. Toolbar and context-menu actions can clear the text or
 * request the log again.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.ClientCoreListener;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.client.IClientLogEntry;
import com.ibm.ive.eccomm.bde.client.IClientLogListener;
import com.ibm.ive.eccomm.bde.client.internal.ClientLogDocument;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.ui.console.actions.TextViewerAction;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class ClientLogView extends ViewPart {

	/**
	 * Created with the view rather than in createPartControl, so the client listener can write
	 * into it before any viewer is attached.
	 */
	ClientLogDocument document = new ClientLogDocument();
	/**
	 * Null means no client; isConnected only tests this field.
	 */
	IClient remoteClient;
	
	private TextViewer viewer;
	private IDocumentListener documentListener;
	private TextViewerAction copyAction;
	private TextViewerAction selectAllAction;
	private Action clearLogAction;
	private Action refreshLogAction;
	
	/**
	 * Set by the first non-empty log start and cleared on client change or log stop, so a refresh
	 * in between repeats the same start time in its banner.
	 */
	private String startTimestamp;
	private ClientCoreListener clientCoreListener;
	
	public ClientLogView() {
		// The listener is registered once per view instance and is removed in dispose, so it
		// fires for every client change while the view is open.
		clientCoreListener = new ClientCoreListener() {
			public void clientChanged(IClient oldRemoteClient, IClient newRemoteClient) {
				remoteClient = newRemoteClient;
				startTimestamp = null;
				// Null until createPartControl has run createActions, so a client change before
				// then skips the toolbar update.
				if (refreshLogAction != null)
					refreshLogAction.setEnabled(isConnected());
				if (isConnected()) {
					// syncExec runs the clear on the UI thread and blocks until it is done, so old
					// text is gone before the new listener starts appending.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							// clear current document
							document.clear();
						}
					});
					
					// Entries requested by getLog arrive through this listener's callbacks, not as
					// a return value.
					remoteClient.addClientLogListener(new ClientLogListener());
					remoteClient.getLog();
				}
			}
		};
		ClientCore.getDefault().addClientCoreListener(clientCoreListener);
	}	
	
	public void createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		
		viewer = new TextViewer(composite, SWT.H_SCROLL | SWT.V_SCROLL);
	
		GridData data = new GridData(GridData.FILL_BOTH);
		viewer.getControl().setLayoutData(data);
		viewer.setEditable(false);
        
		viewer.setDocument(document);
		// Keeps Copy enabled only while text is selected.
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				copyAction.update();
			}
		});
		
		// Must follow viewer creation: the context menu and the TextViewerActions are bound to the
		// viewer's control.
		createActions();
		
		documentListener = new IDocumentListener() {
		   
			public void documentAboutToBeChanged(DocumentEvent event) {
			}
		   
			public void documentChanged(DocumentEvent event) {
				// The checks stop the listener from touching a viewer or widget that is missing or
				// already disposed.
				if (viewer == null) { return; }
				StyledText styledText = viewer.getTextWidget();
				if (styledText == null)  { return; }
				if (styledText.isDisposed()) { return; }
				// Setting the top line to the line count scrolls to the last line, so newly
				// appended entries stay visible.
				styledText.setTopIndex(styledText.getLineCount());
			}
		};
		document.addDocumentListener(documentListener);
		
		WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Client_Log_View"); //$NON-NLS-1$
	}

	public void setFocus() {
	}
	
	public void dispose() {
		// Unregisters so ClientCore no longer calls into this view after it closes.
		ClientCore.getDefault().removeClientCoreListener(clientCoreListener);
		super.dispose();
	}
	
	
	private void createActions() {
		clearLogAction = new Action(CDSClientMessages.getString("ClientLogView.action_clearLog")) { //$NON-NLS-1$
			public void run() {
				document.clear();
			}
		};
		clearLogAction.setImageDescriptor(ClientImages.DESC_CLCL_CLEAR);
		clearLogAction.setDisabledImageDescriptor(ClientImages.DESC_DLCL_CLEAR);
		clearLogAction.setHoverImageDescriptor(ClientImages.DESC_ELCL_CLEAR);
		clearLogAction.setToolTipText(CDSClientMessages.getString("ClientLogView.action_clearLog")); //$NON-NLS-1$
		
		refreshLogAction = new Action(CDSClientMessages.getString("ClientLogView.action_refreshLog")) { //$NON-NLS-1$
			public void run() {
				// With no client this does nothing; otherwise the text is cleared and the whole
				// log is requested again.
				if (isConnected()) {
					document.clear();
					remoteClient.getLog();
				}
			}
		};
		refreshLogAction.setImageDescriptor(ClientImages.DESC_CLCL_REFRESH);
		refreshLogAction.setDisabledImageDescriptor(ClientImages.DESC_DLCL_REFRESH);
		refreshLogAction.setHoverImageDescriptor(ClientImages.DESC_ELCL_REFRESH);
		refreshLogAction.setToolTipText(CDSClientMessages.getString("ClientLogView.action_refreshLog")); //$NON-NLS-1$
		refreshLogAction.setEnabled(isConnected());

		MenuManager mgr= new MenuManager();
		// Together with the menu listener, the menu is emptied and refilled by fillContextMenu
		// each time it opens.
		mgr.setRemoveAllWhenShown(true);
		mgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				fillContextMenu(mgr);
			}
		});			
		Menu menu= mgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		
		IToolBarManager tbm = getViewSite().getActionBars().getToolBarManager();
		tbm.add(clearLogAction);
		tbm.add(refreshLogAction);
		tbm.update(false);
		
		IActionBars actionBars= getViewSite().getActionBars();
		copyAction = new TextViewerAction(viewer, ITextOperationTarget.COPY);
		copyAction.setText(CDSClientMessages.getString("ClientLogView.action_copy")); //$NON-NLS-1$
		// Routes the workbench Copy and Select All commands to this viewer while the view is
		// active.
		actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		selectAllAction = new TextViewerAction(viewer, ITextOperationTarget.SELECT_ALL);
		selectAllAction.setText(CDSClientMessages.getString("ClientLogView.action_selectAll")); //$NON-NLS-1$
		actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
	
		actionBars.updateActionBars();
	}
	
	private void fillContextMenu(IMenuManager manager) {
		manager.add(copyAction);
		manager.add(selectAllAction);
		manager.add(new Separator());
		manager.add(clearLogAction);
		manager.add(refreshLogAction);	
	}
	
	final boolean isConnected() {
		if (remoteClient != null) {
			return true;
		} 
		else
			return false;
	}
	
	/**
	 * Appends each callback's text to the view's document, so all log output for the view ends up
	 * in one place.
	 */
	private class ClientLogListener implements IClientLogListener {
		ClientLogListener() {			
		}

		/**
		 * An empty array produces only a no-log-service notice stamped with the current time. A
		 * non-empty array produces the start banner followed by each entry in order; for example,
		 * three entries give the banner plus three lines.
		 */
		public void clientLogStarted(IClientLogEntry[] logEntries) {
			if (logEntries.length != 0) {
				if (startTimestamp == null)
					startTimestamp = currentTimeStamp();
				document.appendText(CDSClientMessages.getFormattedString("ClientLogView.message.logStart", startTimestamp)); //$NON-NLS-1$
				for (int i = 0; i < logEntries.length; i++) {
					document.appendLogEntry(logEntries[i]);
				}
			}
			else
				document.appendText(CDSClientMessages.getFormattedString("ClientLogView.message.noLogService", currentTimeStamp())); //$NON-NLS-1$
		}

		public void clientLogStopped() {
			// Clearing the stamp makes the next log start record a fresh time.
			startTimestamp = null;
			document.appendText(CDSClientMessages.getFormattedString("ClientLogView.message.logStop", currentTimeStamp())); //$NON-NLS-1$
		}

		public void clientLogEntry(IClientLogEntry logEntry) {
			document.appendLogEntry(logEntry);
		}	
		
		private String currentTimeStamp() {
			// Formats the current time with a short date and a medium time in the default locale.
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date());
		}
	}
}
