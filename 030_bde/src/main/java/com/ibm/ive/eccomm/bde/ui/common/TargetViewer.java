/*
 * Builds a two-column composite holding a check list of export targets, buttons for adding a
 * directory or a new server, and a replace checkbox. The checked targets (fSelected) and the
 * replace flag live in fields, not in the widgets. That lets them be restored before the controls
 * exist and saved, by target name, after the controls are gone. Every change from the check list,
 * the replace button or addDirectoryTarget is reported to the registered listeners as an Event
 * whose data is this viewer. createControl registers the viewer with the bundle server core, which
 * triggers refreshes on server list changes, so dispose must be called to unregister it.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.TargetManager;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.BundleServerListener;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Lists the targets a bundle can be sent to (the bundle servers and the directory targets), lets
 * the user check some, add a directory or a new server, and choose whether existing bundles are
 * replaced. The checked targets and the replace choice are kept after the controls are disposed.
 */
public class TargetViewer implements BundleServerListener {

	/**
	 * Null until createControl runs; refresh and serverListChanged test for this.
	 */
	protected CheckboxTableViewer fViewer;
	protected Button fReplaceButton;
	protected List fListeners = new ArrayList();
	/**
	 * Kept apart from the table so the choice outlives it. It is the source for getSelectedTargets
	 * and saveState.
	 */
	protected List fSelected = new ArrayList();
	protected boolean fReplace;
	/**
	 * Left out of the table and out of restored selections; compared with equals.
	 */
	protected ITarget fIgnoredTarget;

	public TargetViewer() {
	}

	/**
	 * The target left out of the list (the server bundles are exported from).
	 */
	public void setIgnoredTarget(ITarget target) {
		fIgnoredTarget = target;
	}

	/**
	 * The label and the replace checkbox span both columns. The table fills the first column, and
	 * the button column sits beside it at the top.
	 */
	public Control createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		area.setLayout(layout);

		Label label = new Label(area, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString("TargetViewer.targets.label")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		fViewer = CheckboxTableViewer.newCheckList(area, SWT.BORDER);
		fViewer.setContentProvider(new ArrayContentProvider());
		fViewer.setLabelProvider(new LabelProvider());
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		fViewer.getTable().setLayoutData(data);
		fViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Rebuilt from all checked table elements rather than toggling only the event's
				// element. After a click, fSelected therefore matches the table's checks exactly.
				fSelected = new ArrayList(Arrays.asList(fViewer.getCheckedElements()));
				fireSelectionChanged();
			}
		});

		Composite buttons = new Composite(area, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Button addDirectory = new Button(buttons, SWT.PUSH);
		addDirectory.setText(CDSBundleToolUIMessages.getString("TargetViewer.add_directory.label")); //$NON-NLS-1$
		addDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addDirectory.addSelectionListener(new TargetViewerClosure(this, parent));

		Button newServer = new Button(buttons, SWT.PUSH);
		newServer.setText(CDSBundleToolUIMessages.getString("TargetViewer.new_server.label")); //$NON-NLS-1$
		newServer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		newServer.addSelectionListener(new TargetViewerClosure2(this, parent));

		fReplaceButton = new Button(area, SWT.CHECK);
		fReplaceButton.setText(CDSBundleToolUIMessages.getString("TargetViewer.replace.label")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		fReplaceButton.setLayoutData(data);
		// Shows a replace choice that restoreState may have set before the controls existed.
		fReplaceButton.setSelection(fReplace);
		fReplaceButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fReplace = fReplaceButton.getSelection();
				fireSelectionChanged();
			}
		});

		// Registered here, once controls exist, so refreshes have a table to fill; dispose removes
		// the registration. The refresh that follows checks any targets restored earlier.
		BundleServerCore.getInstance().addBundleServerListener(this);
		refresh();
		return area;
	}

	protected void refresh() {
		// Does nothing before createControl or once the table is disposed.
		if (fViewer == null || fViewer.getTable().isDisposed())
			return;
		ITarget[] all = TargetManager.getExportTargets();
		List targets = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			// Example: with export targets [A, B, C] and B ignored, the table shows A and C.
			if (fIgnoredTarget == null || !fIgnoredTarget.equals(all[i]))
				targets.add(all[i]);
		}
		fViewer.setInput(targets.toArray());
		// Checked targets no longer offered, such as a removed server, are dropped here, using
		// equals. After a refresh, fSelected holds only listed targets.
		fSelected.retainAll(targets);
		fViewer.setCheckedElements(fSelected.toArray());
	}

	public void addTargetSelectionListener(Listener listener) {
		fListeners.add(listener);
	}

	public void removeTargetSelectionListener(Listener listener) {
		fListeners.remove(listener);
	}

	/**
	 * Each call builds a new Event with only data set to this viewer. Listeners read the state
	 * back through getSelectedTargets and getShouldReplace.
	 */
	protected void fireSelectionChanged() {
		Event event = new Event();
		event.data = this;
		for (int i = 0; i < fListeners.size(); i++)
			((Listener) fListeners.get(i)).handleEvent(event);
	}

	/**
	 * Adds a directory target and checks it.
	 */
	public void addDirectoryTarget(String name) {
		ITarget target = TargetManager.addDirectoryTarget(name);
		// A null answer from TargetManager leaves the selection unchanged and fires no event.
		if (target != null) {
			// Added before refresh so the refresh checks it in the table. The refresh still drops
			// it if it is not an export target or is the ignored target.
			fSelected.add(target);
			refresh();
			fireSelectionChanged();
		}
	}

	public ITarget[] getSelectedTargets() {
		// Copies the selection into a new array, so callers cannot change fSelected through the
		// result.
		ITarget[] result = new ITarget[fSelected.size()];
		fSelected.toArray(result);
		return result;
	}

	public boolean getShouldReplace() {
		return fReplace;
	}

	/**
	 * Checks the targets whose names were saved under the key.
	 */
	public void restoreState(IDialogSettings settings, String key) {
		// IDialogSettings.getBoolean gives false when nothing was saved under the key.
		fReplace = settings.getBoolean(key + ".replace"); //$NON-NLS-1$
		if (fReplaceButton != null && !fReplaceButton.isDisposed())
			fReplaceButton.setSelection(fReplace);
		// Targets are matched by their toString name. A saved name that matches no current export
		// target is dropped, and every current target with a matching name is checked.
		String[] names = settings.getArray(key);
		fSelected.clear();
		if (names != null) {
			List nameList = Arrays.asList(names);
			ITarget[] all = TargetManager.getExportTargets();
			for (int i = 0; i < all.length; i++) {
				if (nameList.contains(all[i].toString()) && (fIgnoredTarget == null || !fIgnoredTarget.equals(all[i])))
					fSelected.add(all[i]);
			}
		}
		// Before createControl this refresh returns at once; createControl's own refresh then
		// checks the restored targets.
		refresh();
	}

	public void saveState(IDialogSettings settings, String key) {
		// Names come from toString, the same form restoreState matches against.
		String[] names = new String[fSelected.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = fSelected.get(i).toString();
		settings.put(key, names);
		settings.put(key + ".replace", fReplace); //$NON-NLS-1$
	}

	public void serverListChanged(IBundleServer server, int eventCode) {
		if (fViewer != null && !fViewer.getTable().isDisposed()) {
			// refresh runs later on the table's UI thread. By then the table may be disposed,
			// which refresh tests again.
			fViewer.getTable().getDisplay().asyncExec(new Runnable() {
				public void run() {
					refresh();
				}
			});
		}
	}

	/**
	 * The table lists only targets, so changes inside a server need no refresh.
	 */
	public void serverContentsChanged(IBundleServer server, int reason) {
	}

	public void dispose() {
		// Only the listener registration is undone; the widgets go with their parent composite.
		BundleServerCore.getInstance().removeBundleServerListener(this);
	}
}
