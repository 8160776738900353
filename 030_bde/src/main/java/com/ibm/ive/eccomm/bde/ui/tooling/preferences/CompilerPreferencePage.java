/*
 * Preference page with a single tab holding one read-only combo that sets the "Same Name"
 * preference to warning or ignore. Picking an entry only records the chosen value in newValue;
 * nothing is written until performOk. performOk compares that value with the stored one and, when
 * they differ, asks Yes/No/Cancel. Yes and No both save the value, Yes also revalidates every
 * source bundle in a progress dialog, and Cancel keeps the page open. Restore Defaults only resets
 * the combo and newValue to warning.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.validation.BundleValidator;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.internal.ui.util.TabFolderLayout;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CompilerPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage {
	private String oldValue = null;
	/**
	 * Null until the user picks a combo entry or restores defaults, and reset to null after
	 * performOk handles it; null means there is nothing to save.
	 */
	private String newValue = null;
	private ArrayList fComboBoxes;
	private SelectionListener fSelectionListener;
	
	/**
	 * WARNING and IGNORE are the values written to the store, in the same order as the combo's
	 * labels.
	 */
	protected static final String WARNING = "warning";
	
	protected static final String IGNORE = "ignore";

	/**
	 * Preference key that the combo reads and writes.
	 */
	protected static final String SAME_NAME = "Same Name"; //$NON-NLS-1$
	
	private CompilerPreferenceSectionInput fCompilerInput;

	private KeyValueFormSection fIveAttrsSection;
	
	/**
	 * Pairs a combo with its stored values: combo index i stands for fValues[i], so labels and
	 * values must stay in the same order.
	 */
	private static class ControlData {
		private String[] fValues;
		
		public String getValue(int index) {
			return fValues[index];
		}
		
		public int getSelection(String value) {
			for (int i= 0; i < fValues.length; i++) {
				if (value.equals(fValues[i]))
					return i;
			}
			// Matching is exact and case-sensitive, so a stored value outside the list, such as
			// "Warning" or "error", makes this throw.
			throw new IllegalArgumentException();
		}
		
		public ControlData(String[] values) {
			fValues= values;
		}
	}
	
	public static void initDefaults(IPreferenceStore preferenceStore) {
	}

	public void init(IWorkbench workbench) {
		// Replaces the JavaPlugin store set in the constructor, so reads and writes go to the CDS
		// plugin's store once the workbench calls init.
		setPreferenceStore(CDSPlugin.getDefault().getPreferenceStore());		
	}

	public CompilerPreferencePage() {
		super();
		setPreferenceStore(JavaPlugin.getDefault().getPreferenceStore());
		setDescription(CDSBundleToolUIMessages.getString("CompilePreferncePage.Compile_Section.header")
			+"\n"
			+CDSBundleToolUIMessages.getString("CompilePreferncePage.Compile_Section.description"));//$NON-NLS-1$ //$NON-NLS-2$
		getPreferenceStore();
		
		fCompilerInput = new CompilerPreferenceSectionInput();
		
		fComboBoxes= new ArrayList();
		
		fSelectionListener= new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {}
			public void widgetSelected(SelectionEvent e) {
				controlChanged(e.widget);
			}
		};
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
	}
			
	/** (non-JavaDoc)
	 * Method declared in PreferencePage (and abstract there).
	 */
	protected Control createContents(Composite parent) {
		TabFolder folder= new TabFolder(parent, SWT.NONE);
		folder.setLayout(new GridLayout());
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));	
		// These second calls replace the GridLayout and GridData set just above.
		folder.setLayout(new TabFolderLayout());
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		createWarningsTabContent(folder);
		return folder;
	}

	private Composite createWarningsTabContent(Composite folder) {
		
		String[] WarningIgnore= new String[] { 
			WARNING, 
			IGNORE
		};
		
		String[] WarningIgnoreLabels= new String[] { 
			CDSBundleToolUIMessages.getString("CompilerPreferencePage.Warning_7"),  //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("CompilerPreferencePage.Ignore_8")  //$NON-NLS-1$
			};
		
			
		GridLayout layout= new GridLayout();
		layout.numColumns= 2;	
		layout.verticalSpacing = 2;
		Composite warningsComposite= new Composite(folder, SWT.NONE);
		warningsComposite.setLayout(layout);

		Label description= new Label(warningsComposite, SWT.WRAP);
		description.setText(CDSBundleToolUIMessages.getString("CompilerPreferencePage.createWarningsTabContent.header"));//$NON-NLS-1$
		GridData gd = new GridData();
		gd.horizontalSpan = 2;
		// Wraps the header at about 50 average character widths.
		gd.widthHint= convertWidthInCharsToPixels(50);
		description.setLayoutData(gd);
		
		String label = CDSBundleToolUIMessages.getString("CompilerPreferencePage.samename.tabtitle");
		addComboBox(warningsComposite, label, WarningIgnore, WarningIgnoreLabels, 0);
			
		return warningsComposite;
	}
	
	

	private void addComboBox(Composite parent, String label, String[] values, String[] valueLabels, int indent) {
		ControlData data= new ControlData(values);

		GridData gd= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent= indent;

		Label labelControl= new Label(parent, SWT.LEFT | SWT.WRAP);
		labelControl.setText(label);
		labelControl.setLayoutData(gd);

		Combo comboBox= new Combo(parent, SWT.READ_ONLY);
		comboBox.setItems(valueLabels);

		comboBox.setData(data);
		comboBox.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		comboBox.addSelectionListener(fSelectionListener);
		IPreferenceStore store = getPreferenceStore();
		// An empty string means no value is stored, and warning is used then. Any other value must
		// be WARNING or IGNORE exactly, or getSelection throws while the page is built.
		String currValue = store.getString(SAME_NAME);
		if (currValue.equalsIgnoreCase(""))
			currValue = CompilerPreferencePage.WARNING;
		comboBox.select(data.getSelection(currValue));
		fComboBoxes.add(comboBox);
	}	
	
	private void controlChanged(Widget widget) {
		// Only combos are registered with this listener, so the data cast holds for each widget
		// that reaches here.
		ControlData data= (ControlData) widget.getData();
		if (widget instanceof Combo) {
			newValue= data.getValue(((Combo) widget).getSelectionIndex());
			return;
		} 				
	}

	public boolean performOk() {
		boolean hasChanges = false;
		IPreferenceStore store = getPreferenceStore();
		oldValue = store.getString(SAME_NAME);
		if (newValue != null) {
			// hasChanges is true when the stored and chosen values match ignoring case, so the
			// dialog appears only when they differ, for example stored warning and chosen ignore.
			hasChanges = oldValue.equalsIgnoreCase(newValue);
			if (!hasChanges) {
				String title = CDSBundleToolUIMessages.getString("CompilerPreferencePage.needsbuild.title");//$NON-NLS-1$
				String message = CDSBundleToolUIMessages.getString ("CompilerPreferencePage.needsbuild.message");//$NON-NLS-1$
				MessageDialog dialog= new MessageDialog(getShell(), title, null, 
					message, MessageDialog.QUESTION, 
					new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 2);
				int res= dialog.open();
				// Button indexes follow the label array: 0 Yes, 1 No, 2 Cancel, with Cancel as the
				// default. Any result besides Yes or No returns false, leaving newValue set and
				// the page open.
				if (res == 0 || res == 1) {
					store.setValue(SAME_NAME, newValue);
					fCompilerInput.saveToPreferences (store);
				} else
					return false;
				// Only Yes triggers revalidation; No saves without it.
				if (res == 0)
					doFullBuild();
			}
			newValue = null;
		}

		return super.performOk();
	}	
	
	public static boolean openQuestion(Shell parent, String title, String message) {
		MessageDialog dialog= new MessageDialog(parent, title, null, 
			message, MessageDialog.QUESTION, 
			new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 2);
		// True only for Yes; No and Cancel both give false.
		return (dialog.open() == 0); 	
	}

	/**
	 * Revalidates all resolved bundles with a progress dialog.
	 */
	private void doFullBuild() {
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
		try {
			// fork and cancelable are both true, so validation runs in a separate thread while the
			// dialog stays responsive.
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					BundleModelManager bmm = BundleModelManager.getBundleModelManager();
					// Only bundles from source bundlepath entries are revalidated, with one work
					// unit per bundle.
					IResolvedBundle[] bundles = bmm.getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
					monitor.beginTask(CDSBundleToolUIMessages.getString("ValidateAllAction.Validating_Bundles"), bundles.length);//$NON-NLS-1$
					for (int i = 0; i < bundles.length; ++i) {
						monitor.subTask(CDSBundleToolUIMessages.getFormattedString("ValidateAllAction.Validating_bundle", bundles[i].getClasspathEntry().getPath().toString()));//$NON-NLS-1$
						// The manifest, attributes and resource-definition storages are each
						// validated only when they are a workspace IFile; other storages are
						// skipped.
						IStorage storage = bundles[i].getManifestStorage();
						if (storage instanceof IFile)
							BundleValidator.validate(bundles[i], (IFile)storage);
						storage = bundles[i].getAttributesStorage();
						if (storage instanceof IFile)
							BundleValidator.validate(bundles[i], (IFile)storage);
						storage = bundles[i].getResourceDefinitionStorage();
						if (storage instanceof IFile)
							BundleValidator.validate(bundles[i], (IFile)storage);
						monitor.worked(1);
					}
					monitor.done();
				}
			});
		}
		catch (InterruptedException e1) {}
		catch (InvocationTargetException e1) {
			// An interruption is ignored; a failure inside the runnable arrives wrapped here and
			// is shown to the user.
			String title = CDSBundleToolUIMessages.getString("CompilerPreferencePage.builderror.title");//$NON-NLS-1$
			String message = CDSBundleToolUIMessages.getString("CompilerPreferencePage.builderror.message");//$NON-NLS-1$
			ExceptionHandler.handle(e1, getShell(), title, message);
		}
	}


	/**
	 * @see PreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Only the first combo exists. The store is untouched here and gets the default only if
		// performOk follows.
		Combo curr= (Combo) fComboBoxes.get(0);
		ControlData data= (ControlData) curr.getData();
		curr.select(data.getSelection(CompilerPreferencePage.WARNING));
		newValue = CompilerPreferencePage.WARNING;
	}
		
}
