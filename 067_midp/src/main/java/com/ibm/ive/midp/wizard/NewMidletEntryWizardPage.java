/*
 * Builds and runs the wizard page that describes one MIDlet entry: a name, an icon path and the
 * MIDlet class, which is either picked from the project's existing MIDlet subtypes or defined
 * through an embedded class-creation page. createControl must run before any getter, since they
 * all read widgets it creates; the two radio buttons switch between the selection list and the
 * creation form, which share one area. Text edits and list or button events come back through this
 * page's own listener methods, and getMIDletDescriptor and getRunnable hand the result and any
 * class-generation work to the wizard.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.ContextComputerFactory;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.MIDletDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewMidletEntryWizardPage extends WizardPage implements
		SelectionListener, ModifyListener {
	private Text fMidletName;
	private Text fMidletIcon;
	private String fClassName;
	private Button fBrowse;
	private List fMidletSelectionList;
	private IResource fScope;
	private Button fCreateClass;
	private Button fReuseClass;
	private Composite fMidletSelectionControl;
	private WizardPageErrorHandler fInnerWizardPageErrorHandler;
	private MIDletDescriptor fDescriptor;
	private NewMidletClassCreationPage fClassCreationWizardPage;
	private Composite fMidletCreationControl;
	private boolean fEdit;
	private Composite fParent;

	/**
	 * Starts incomplete; completeness is only recomputed once a text field changes, through
	 * modifyText.
	 */
	protected NewMidletEntryWizardPage(String pageName, IResource scope,
			MIDletDescriptor descriptor, boolean edit) {
		super(pageName);
		fEdit = edit;
		fScope = scope;
		fDescriptor = descriptor;
		setPageComplete(false);
	}

	/**
	 * Returns null when an existing class is reused, so the caller has nothing to run in that
	 * case.
	 */
	public IRunnableWithProgress getRunnable() {
		if (fCreateClass.getSelection())
			return ((InnerClassCreationPage) fClassCreationWizardPage)
					.getRunnable();
		else
			return null;
	}

	/**
	 * The reuse radio is selected here and disableMidletCreation is called after both sub-areas
	 * exist, so the page opens showing the class list. An existing descriptor fills the name and
	 * icon; otherwise a default name is shown and fully selected so typing replaces it.
	 */
	public void createControl(Composite parent) {
		fParent = parent;
		setTitle();
		Composite container = new Composite(parent, SWT.NULL);
		container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL));
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.verticalSpacing = 7;
		container.setLayout(gl);

		fMidletName = createInputField(container, MidpPlugin
				.getString("Midp.Name_of_the_MIDlet__1"), false); //$NON-NLS-1$
		fMidletIcon = createInputField(container, MidpPlugin
				.getString("Midp.Icon_for_this_MIDlet__2"), true); //$NON-NLS-1$
		fReuseClass = createButton(container, MidpPlugin
				.getString("Midp.Use_an_existing_MIDlet_class_3")); //$NON-NLS-1$
		fReuseClass.setSelection(true);
		fCreateClass = createButton(container, MidpPlugin
				.getString("Midp.Create_a_new_MIDlet_class_4")); //$NON-NLS-1$
		createSeparator(container);
		if (fDescriptor != null) {
			fMidletName.setText(fDescriptor.getName());
			fMidletIcon.setText(fDescriptor.getIcon());
		} else {
			fMidletName.setText(MidpPlugin.getString("Midp.New_MIDlet_5")); //$NON-NLS-1$
		}
		fMidletName.selectAll();
		// Both the creation form and the selection list are children of this FormLayout composite
		// with default FormData, so they occupy the same space and only the visible one shows.
		Composite content = new Composite(container, SWT.NULL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		content.setLayoutData(data);
		FormLayout layout = new FormLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		content.setLayout(layout);
		fClassCreationWizardPage = createMidletClassCreation(content);
		fMidletSelectionList = createMidletClassSelection(content);
		disableMidletCreation();
		setControl(container);
		String helpId = "com.ibm.ive.midp.new_midlet_entry"; //$NON-NLS-1$
		WorkbenchHelp.setHelp(container, ContextComputerFactory
				.getContextComputer(this, container, helpId));
	}

	private void setTitle() {
		setImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		if (fEdit) {
			super.setTitle(MidpPlugin.getString("Midp.Edit_MIDlet_entry_6")); //$NON-NLS-1$
			super
					.setDescription(MidpPlugin
							.getString("Midp.Describes_the_MIDlet_edited._7")); //$NON-NLS-1$
		} else {
			super.setTitle(MidpPlugin.getString("Midp.New_MIDlet_entry_8")); //$NON-NLS-1$
			super
					.setDescription(MidpPlugin
							.getString("Midp.Describes_the_MIDlet_you_want_to_add_to_the_MIDletSuite._9")); //$NON-NLS-1$
		}
	}

	/**
	 * Errors reported by the embedded page go through fInnerWizardPageErrorHandler, which
	 * isPageComplete later asks for the current error. The page is scoped to the Java project that
	 * contains fScope.
	 */
	private NewMidletClassCreationPage createMidletClassCreation(
			Composite container) {
		fMidletCreationControl = new Composite(container, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		fMidletCreationControl.setLayout(layout);
		Label label = new Label(fMidletCreationControl, SWT.LEFT | SWT.SHADOW_NONE);
		label.setText(MidpPlugin.getString("Midp.New_class_description__10")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);

		fInnerWizardPageErrorHandler = new WizardPageErrorHandler(this,
				"new midlet entry");
		NewMidletClassCreationPage w = new NewMidletClassCreationPage(
				fInnerWizardPageErrorHandler, null);
		IJavaProject p = JavaCore.create(fScope.getProject());
		w.setProject(p);
		w.createControl(fMidletCreationControl);
		w.setWizard(getWizard());
		FormData data = new FormData();
		fMidletCreationControl.setLayoutData(data);
		return w;
	}

	/**
	 * The list width is taken from the parent's preferred size at this point, which already
	 * includes the creation form, so both views get about the same width.
	 */
	private List createMidletClassSelection(Composite parent) {
		fMidletSelectionControl = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		fMidletSelectionControl.setLayout(layout);

		Label label = new Label(fMidletSelectionControl, SWT.LEFT | SWT.SHADOW_NONE);
		label.setText(MidpPlugin.getString("Midp.Available_MIDlets__11")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		List list = new List(fMidletSelectionControl, SWT.SINGLE | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		list.setLayoutData(gd2);
		list.addSelectionListener(this);
		FormData data = new FormData();
		data.height = 200;
		data.width = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		fMidletSelectionControl.setLayoutData(data);
		// The search runs while the page is being built, with a progress dialog of its own; if
		// the search throws, the dialog is closed too and the list stays empty.
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		try {
			pmd.open();
			java.util.List midlets = MidletSearchEngine.searchSubtypes(fScope,
					pmd.getProgressMonitor());
			// The first class found is selected by default, and a later match with the
			// descriptor's class moves the selection. For found classes A, B, C and a descriptor
			// naming B: i=0 selects A, then i=1 sets toBeSelected to 1 and selects B, leaving
			// fClassName as B.
			int toBeSelected = 0;
			int max = midlets.size();
			for (int i = 0; i < max; i++) {
				String name = ((IType) midlets.get(i)).getFullyQualifiedName();
				if ((fDescriptor != null)
						&& name.equals(fDescriptor.getClassname())) {
					toBeSelected = i;
				}
				list.add(name);
				if (i == toBeSelected) {
					list.setSelection(i);
					list.setTopIndex(i);
					fClassName = name;
				}
			}

		} catch (JavaModelException e) {
			MidpPlugin.log(e);
		} catch (CoreException e) {
			MidpPlugin.log(e);
		} finally {
			pmd.close();
		}
		return list;
	}

	/**
	 * With browse set, the text and a Browse button share a nested two-column composite, so
	 * together they fill the second column of the outer grid. Only one browse field is expected,
	 * since fBrowse holds the last button made.
	 */
	private Text createInputField(Composite parent, String label,
			boolean browse) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		if (browse) {
			Composite composite = new Composite(parent, SWT.NULL);
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			composite.setLayout(layout);
			composite
					.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			parent = composite;
		}
		Text t = new Text(parent, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		t.setLayoutData(gd);
		t.addModifyListener(this);
		if (browse) {
			fBrowse = new Button(parent, SWT.PUSH);
			fBrowse.setText(MidpPlugin.getString("Midp.&Browse_12")); //$NON-NLS-1$
			GridData data = new GridData();
			fBrowse.setLayoutData(data);
			fBrowse.addSelectionListener(this);
		}
		return t;
	}

	/**
	 * Radio buttons span both columns of the page grid.
	 */
	private Button createButton(Composite parent, String label) {
		Button b = new Button(parent, SWT.RADIO);
		b.setText(label);
		b.addSelectionListener(this);
		GridData threeColumns = new GridData(
				GridData.HORIZONTAL_ALIGN_FILL);
		threeColumns.horizontalSpan = 2;
		b.setLayoutData(threeColumns);
		return b;
	}

	private void createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
	}

	/**
	 * Puts the cursor in the name field each time the page is shown.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible)
			fMidletName.setFocus();
	}

	public void dispose() {
		super.dispose();
		fMidletName.dispose();
		fMidletIcon.dispose();
		fMidletSelectionList.dispose();
	}

	/**
	 * Before createControl the text fields are null, so calls made earlier are ignored.
	 */
	public void setMidletName(String value) {
		if (fMidletName != null)
			fMidletName.setText(value);
	}

	public void setMidletIcon(String value) {
		if (fMidletIcon != null)
			fMidletIcon.setText(value);
	}

	/**
	 * Only affects getClassName and completeness while the reuse radio is selected.
	 */
	public void setClassName(String value) {
		fClassName = value;
	}

	/**
	 * Builds a new descriptor from the current field values each call and keeps it as fDescriptor.
	 */
	public MIDletDescriptor getMIDletDescriptor() {
		fDescriptor = new MIDletDescriptor(getMidletName(), getMidletIcon(),
				getClassName());
		return fDescriptor;
	}

	public String getMidletName() {
		return fMidletName.getText();
	}

	public String getMidletIcon() {
		return fMidletIcon.getText();
	}

	/**
	 * In reuse mode this is the class chosen from the list, or null if nothing was chosen. In
	 * create mode the name comes from the embedded page: package "com.a" and type "Foo" give
	 * "com.a.Foo", and an empty package gives just "Foo".
	 */
	public String getClassName() {
		if (fReuseClass.getSelection())
			return fClassName;
		StringBuffer packageName = new StringBuffer(
				((NewTypeWizardPage) fClassCreationWizardPage).getPackageText());
		String className = ((NewTypeWizardPage) fClassCreationWizardPage)
				.getTypeName();
		if (packageName.length() > 0)
			return packageName.append('.').append(className).toString();
		return className;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * One handler serves the Browse button, the class list and both radio buttons; any source not
	 * matched below, such as the reuse radio, shows the selection list again.
	 */
	public void widgetSelected(SelectionEvent event) {
		Widget source = event.widget;
		if (source == fBrowse) {
			// Browsing starts from the workspace root reached through fScope, limited to image
			// files; the chosen file's full file-system location, not its workspace path, goes
			// into the icon field.
			ResourceSelectionDialog dialog = new ResourceSelectionDialog(
					getShell(), ((IProject) fScope).getWorkspace().getRoot(),
					MidpPlugin.getString("Midp.Select_the_icon_13"), //$NON-NLS-1$
					ResourceSelectionDialog.IMAGE_FILTER);
			dialog.open();
			if (dialog.getReturnCode() == Dialog.CANCEL)
				return;
			Object[] result = dialog.getResult();
			if (result == null || result.length == 0)
				return;
			fMidletIcon.setText(((IFile)result[0]).getLocation().toString());
		} else if (source == fMidletSelectionList
				&& fMidletSelectionList.getSelectionIndex() >= 0) {
			fClassName = fMidletSelectionList.getSelection()[0];
		} else if (source == fCreateClass) {
			enableMidletCreation();
		} else {
			disableMidletCreation();
		}
	}

	/**
	 * Showing the creation form also turns on the embedded page's error reporting, so its
	 * validation counts toward completeness; disableMidletCreation reverses both.
	 */
	private void enableMidletCreation() {
		fMidletSelectionControl.setVisible(false);
		fMidletCreationControl.setVisible(true);
		((InnerClassCreationPage) fClassCreationWizardPage).enableErrors();

	}

	private void disableMidletCreation() {
		fMidletCreationControl.setVisible(false);
		fMidletSelectionControl.setVisible(true);
		((InnerClassCreationPage) fClassCreationWizardPage).disableErrors();
	}

	/**
	 * The name must be non-empty. Reusing needs a non-empty chosen class; creating needs the
	 * embedded page to report no error.
	 */
	public boolean isPageComplete() {
		boolean midletNameComplete = !"".equals(fMidletName.getText()); //$NON-NLS-1$
		boolean classNameComplete;
		if (fReuseClass.getSelection()) {
			classNameComplete = fClassName != null && !("".equals(fClassName)); //$NON-NLS-1$
		} else {
			classNameComplete = fInnerWizardPageErrorHandler.findError() == null;
		}
		if (midletNameComplete && classNameComplete)
			return true;
		return false;
	}

	public void modifyText(ModifyEvent event) {
		setPageComplete(isPageComplete());
	}
}
