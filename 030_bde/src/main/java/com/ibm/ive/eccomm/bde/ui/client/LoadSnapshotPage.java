/*
 * Wizard page that lets the user pick one snapshot name listed by the active client's bundle
 * server from a read-only combo. The names are fetched once when the control is created. The page
 * stays incomplete until the combo has non-empty text, and getSnapshotName returns that text for
 * the wizard.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

class LoadSnapshotPage extends WizardPage {
	
	private Text descriptionText;
	private Combo combo;
	
	public LoadSnapshotPage() {
		super(CDSClientMessages.getString("LoadSnapshotWizard.page.title"),//$NON-NLS-1$
			  CDSClientMessages.getString("LoadSnapshotWizard.page.description"),//$NON-NLS-1$
			  null);
	}
	
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
				
		Label label = new Label(composite, SWT.LEFT);
		label.setText(CDSClientMessages.getString("LoadSnapshotWizard.label.select_snapshot"));//$NON-NLS-1$	
		label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		// Read-only, so the text can only be one of the listed names or empty.
		combo = new Combo(composite, SWT.READ_ONLY);
		
		String snapShots[] = null;
		// If listing throws BundleException, the combo stays empty, so the page cannot become
		// complete.
		try {
			snapShots = this.getSnapShots();
			if (snapShots != null)  {
				combo.setItems(snapShots);
			}
		} catch (BundleException exp) {
			
		}	
		
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				checkCompleteState();
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});

		
		// Starts incomplete because no snapshot is selected yet.
		setPageComplete(false);
		setControl(composite);
		
		WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Client_Load_Snapshot_Wizard");		//$NON-NLS-1$		
	}
	
	private void checkCompleteState() {
		// Because the combo is read-only, its text is empty only when nothing is selected.
		boolean b = combo.getText().length() != 0;
		if (b) {
			setErrorMessage(null);
		} else {
			setErrorMessage(CDSClientMessages.getString("LoadSnapshotWizard.error.invalid_snapshot_name"));//$NON-NLS-1$	
		}
		setPageComplete(b);
	}
	
	public String getSnapshotName() {
		return combo.getText();
	}

	private String[] getSnapShots() throws BundleException {
		String arrSnapshots[] = (String[]) null;
		// Requires ClientCore to have a current client; the list comes from that client's bundle
		// server.
		ISnapshotName snapshots[] = ((ClientCore.getDefault()).getClient()).getBundleServer().listSnapshotNames();
		// A null or empty list yields null, which createControl treats as no items.
		if(snapshots != null && snapshots.length > 0) {
			arrSnapshots = new String[snapshots.length];
			for (int x = 0; x < snapshots.length; x++) {
				arrSnapshots[x] = snapshots[x].getName();
			}
			return arrSnapshots;
		} else {
			return arrSnapshots;
		}	
	}
}
