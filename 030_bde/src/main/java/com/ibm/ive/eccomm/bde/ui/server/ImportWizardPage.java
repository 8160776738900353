/*
 * Builds the import wizard's page: a checkbox tree of sources, buttons to add a directory or a
 * server, and a replace check box. The sources are the export targets other than the wizard's own
 * server. They are kept in fTargets, which is the tree's input, and addTarget extends them.
 * Checking items records them in fChecked, and the page completes only when something other than a
 * source is checked. Results are read through getCheckedElements and shouldReplace. Listener
 * registration is left to callers through addBundleServerListener and removeBundleServerListener.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.TargetManager;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.BundleServerListener;
import com.ibm.ive.eccomm.bde.server.IBundleServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the directory targets and the other bundle servers as a tree (directories with their
 * bundle files, servers with their bundle names and versions); the checked bundles are imported
 * into the wizard's server.
 */
class ImportWizardPage extends WizardPage implements BundleServerListener {

	protected CheckboxTreeViewer fTreeViewer;
	protected Button fReplaceButton;
	/**
	 * The sources shown at the tree's top level. This is also the viewer's input, so refreshing
	 * the viewer picks up additions.
	 */
	protected Vector fTargets = new Vector();
	/**
	 * The last snapshot of the viewer's checked elements, sources included; it stays empty until
	 * the first check change.
	 */
	protected Object[] fChecked = new Object[0];
	/**
	 * Mirrors the replace check box and stays false until the user ticks it.
	 */
	protected boolean fReplace;

	public ImportWizardPage() {
		super("Import", CDSServerMessages.getString("ImportWizardPage.title"), null); //$NON-NLS-1$ //$NON-NLS-2$
		setDescription(CDSServerMessages.getString("ImportWizardPage.description")); //$NON-NLS-1$
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		area.setLayout(layout);

		Label label = new Label(area, SWT.NONE);
		label.setText(CDSServerMessages.getString("ImportWizardPage.sources.label")); //$NON-NLS-1$
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		fTreeViewer = new CheckboxTreeViewer(area, SWT.BORDER);
		fTreeViewer.setContentProvider(new ImportContentProvider());
		fTreeViewer.setLabelProvider(new ImportLabelProvider());
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 200;
		fTreeViewer.getTree().setLayoutData(data);
		fTreeViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Checking only a source leaves the page incomplete, because getCheckedElements
				// drops sources.
				fChecked = fTreeViewer.getCheckedElements();
				setPageComplete(getCheckedElements().length > 0);
			}
		});

		Composite buttons = new Composite(area, SWT.NONE);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		buttons.setLayout(buttonLayout);
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

		Button addDirectory = new Button(buttons, SWT.PUSH);
		addDirectory.setText(CDSServerMessages.getString("ImportWizardPage.add_directory.label")); //$NON-NLS-1$
		addDirectory.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addDirectory.addSelectionListener(new ImportWizardPageClosure2(this, parent));

		Button newServer = new Button(buttons, SWT.PUSH);
		newServer.setText(CDSServerMessages.getString("ImportWizardPage.new_server.label")); //$NON-NLS-1$
		newServer.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		newServer.addSelectionListener(new ImportWizardPageClosure3(this, parent));

		fReplaceButton = new Button(area, SWT.CHECK);
		fReplaceButton.setText(CDSServerMessages.getString("ImportWizardPage.replace.label")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 2;
		fReplaceButton.setLayoutData(data);
		fReplaceButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				fReplace = fReplaceButton.getSelection();
			}
		});

		// The server bundles are imported into is not offered as a source.
		IBundleServer into = ((ImportWizard) getWizard()).server;
		// The comparison is by identity, so only the wizard's own server object is left out.
		ITarget[] targets = TargetManager.getExportTargets();
		for (int i = 0; i < targets.length; i++) {
			if (targets[i] != into)
				fTargets.add(targets[i]);
		}
		// Set after the list is filled, so the first render shows every source.
		fTreeViewer.setInput(fTargets);
		setControl(area);
	}

	/**
	 * Adds a source (a directory target or a new server) to the tree.
	 */
	public void addTarget(ITarget target) {
		// Null and duplicates are ignored. Before createControl the target is only stored, and it
		// becomes visible when the tree is built.
		if (target == null || fTargets.contains(target))
			return;
		fTargets.add(target);
		if (fTreeViewer != null)
			fTreeViewer.refresh();
	}

	/**
	 * The checked bundle names, server bundles and bundle files (not the sources themselves).
	 */
	public Object[] getCheckedElements() {
		// Keeps the checked bundle entries in the viewer's order; for example, a checked directory
		// and two of its files yield just the two files.
		List result = new ArrayList();
		for (int i = 0; i < fChecked.length; i++) {
			if (!(fChecked[i] instanceof ITarget))
				result.add(fChecked[i]);
		}
		return result.toArray();
	}

	public boolean shouldReplace() {
		return fReplace;
	}

	public void addBundleServerListener() {
		BundleServerCore.getInstance().addBundleServerListener(this);
	}

	public void removeBundleServerListener() {
		BundleServerCore.getInstance().removeBundleServerListener(this);
	}

	/**
	 * Only additions are handled; other event codes are ignored.
	 */
	public void serverListChanged(IBundleServer server, int eventCode) {
		// event code 0: a server was added
		if (eventCode == 0)
			addTarget(server);
	}

	public void serverContentsChanged(IBundleServer server, int reason) {
	}
}
