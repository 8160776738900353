/*
 * Wizard page that collects a MIDlet entry: a name, an icon path and a main class. The main class
 * is either picked from a list of MIDlet subclasses found under the scope resource, or described
 * through an embedded NewMidletClassCreationPage. createControl builds both class panels on top of
 * each other, and the two radio buttons switch which one is visible. widgetSelected and modifyText
 * react to user input and keep fClassName and the page-complete flag current. The embedded page
 * reports back through doStatusUpdate, whose most severe status decides completion and the status
 * line. getClassName, getMIDletDescriptor and getRunnable read widgets, so createControl must have
 * run before any of them is called.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.UTF8EscapeFilterInputStream;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.builder.ConvertUTF8ToNative;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.MIDletDescriptor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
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

/**
 * A wizard page for creating or editing MIDlet description information. 
 *
 */
public class NewMidletEntryWizardPage extends WizardPage implements SelectionListener, ModifyListener, IStatusHandler {
	private Text fMidletName, fMidletIcon;
	/**
	 * Class chosen in reuse mode. It is set from the initial list selection, a list click or
	 * setClassName, and stays null when the search found nothing and no value was set.
	 */
	private String fClassName;
	private Button fBrowse;
	private List fMidletSelectionList;
	
	/**
	 * Resource whose project backs the embedded creation page; it also limits the MIDlet search
	 * and supplies the workspace used by the icon browser.
	 */
	private IResource fScope;
	private Button fCreateClass, fReuseClass;
	private Composite fMidletSelectionControl; 
	private WizardPageErrorHandler fInnerWizardPageErrorHandler;
	/**
	 * Same object as fClassCreationWizardPage: createMidletClassCreation fills this field, and its
	 * return value fills the other one.
	 */
	private NewMidletClassCreationPage fMidletCreatePage;
	/**
	 * One shared empty status, used as the starting status and by doStatusUpdate when no embedded
	 * page exists yet.
	 */
	private static IStatus fEmptyStatus = new StatusInfo();
	private IStatus fCurrStatus = fEmptyStatus;
	private MIDletDescriptor fDescriptor;
	private NewMidletClassCreationPage fClassCreationWizardPage;
	private Composite fMidletCreationControl;
	private boolean fEdit;
	private Composite fParent;
	
	/**
	 * Constructs a Wizard Page for creating new MIDlet entries.
	 * When the control is created a list of all available types that are subclasses of
	 * javax.microedition.midlet.MIDlet are calculated and displayed.
	 * @param scope the resource in which MIDlet classes are searched
	 * @param descriptor the MIDlet entry being edited, or null
	 * @param edit whether an existing entry is edited
	 */
	protected NewMidletEntryWizardPage(String pageName, IResource scope, MIDletDescriptor descriptor, boolean edit) {
		super(pageName);
		fEdit = edit;
		fScope = scope;
		fDescriptor = descriptor;
		// Starts incomplete; modifyText and updateStatus change the flag later.
		setPageComplete(false);
	}
	
	public IRunnableWithProgress getRunnable() {
		// Reads the radio button, so createControl must have run first. When an existing class is
		// reused there is nothing to run, and null is returned.
		if (fCreateClass.getSelection())
			return fClassCreationWizardPage.getRunnable();
		return null;
	}
	
	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		fParent = parent;
		setTitle();
		Composite container= new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		gl.verticalSpacing = 7;
		container.setLayout(gl);
		
		fMidletName = createInputField(container, MidpPlugin.getString("Midp.Name_of_the_MIDlet__1"), false);
		fMidletIcon = createInputField(container, MidpPlugin.getString("Midp.Icon_for_this_MIDlet__2"), true);
		fReuseClass = createButton(container,MidpPlugin.getString("Midp.Use_an_existing_MIDlet_class_3")); 
		// Reuse is selected before the name text is set below. setText fires modifyText, and
		// isPageComplete then checks fClassName instead of fInnerWizardPageErrorHandler, which is
		// still null at this point.
		fReuseClass.setSelection(true);
		fCreateClass = createButton(container,MidpPlugin.getString("Midp.Create_a_new_MIDlet_class_4"));
		
		createSeparator(container);
		
		if (fDescriptor != null) {
			// An edited entry shows its stored name converted from UTF-8 and its icon as stored; a
			// new entry gets a default name instead.
			fMidletName.setText(ConvertUTF8ToNative.convertUTF8ToNative(fDescriptor.getName()));
			fMidletIcon.setText(fDescriptor.getIcon());
		} else {
			fMidletName.setText(MidpPlugin.getString("Midp.New_MIDlet_5"));
		}
		
		// Selecting the whole text lets the user replace the default name just by typing.
		fMidletName.selectAll();
		
		Composite content = new Composite(container, SWT.NONE);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan=2;
		content.setLayoutData(data);
		
		// Both class panels go into this FormLayout area with default FormData, so they sit in the
		// same place and only their visibility decides which one shows.
		FormLayout layout = new FormLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		content.setLayout(layout);
		
		fClassCreationWizardPage = createMidletClassCreation(content);
		fMidletSelectionList = createMidletClassSelection(content);
		// Must follow both create calls, because it toggles the panels and the embedded page they
		// built. The page therefore opens in reuse mode, matching the preselected radio.
		disableMidletCreation();
		
		setControl(container);
		WorkbenchHelp.setHelp(container, "com.ibm.ive.midp.new_midlet_entry");
	}
	
	private void setTitle() {
		this.setImageDescriptor(J9PluginImages.DESC_WIZBAN_MIDLET_SUITE);
		if (fEdit) {
			super.setTitle(MidpPlugin.getString("Midp.Edit_MIDlet_entry_6"));
			super.setDescription(MidpPlugin.getString("Midp.Describes_the_MIDlet_edited._7"));
		} else {
			super.setTitle(MidpPlugin.getString("Midp.New_MIDlet_entry_8"));
			super.setDescription(MidpPlugin.getString("Midp.Describes_the_MIDlet_you_want_to_add_to_the_MIDletSuite._9"));
		}
	}
	
	/**
	 * Builds the new-class panel: a label plus an embedded NewMidletClassCreationPage. Its errors
	 * go to a WizardPageErrorHandler bound to this page, and its Java project is the one that
	 * holds fScope.
	 */
	private NewMidletClassCreationPage createMidletClassCreation(Composite container) {
		fMidletCreationControl = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		fMidletCreationControl.setLayout(layout);
		
		Label label = new Label(fMidletCreationControl, SWT.LEFT|SWT.SHADOW_NONE);
		label.setText(MidpPlugin.getString("Midp.New_class_description__10"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		
		fInnerWizardPageErrorHandler = new WizardPageErrorHandler(this,"new midlet entry");
		fMidletCreatePage = new NewMidletClassCreationPage(fInnerWizardPageErrorHandler,this);
		IJavaProject p = JavaCore.create(fScope.getProject());
		fMidletCreatePage.setProject(p);
		fMidletCreatePage.createControl(fMidletCreationControl);
		fMidletCreatePage.setWizard(getWizard());
		
		FormData data = new FormData();
		fMidletCreationControl.setLayoutData(data);
		
		return fMidletCreatePage;
	}
	
	/**
	 * Builds the reuse panel: a single-selection list of the fully qualified names that
	 * MidletSearchEngine.searchSubtypes returns for fScope, with a progress dialog shown while the
	 * search runs.
	 */
	private List createMidletClassSelection(Composite parent) {
		fMidletSelectionControl = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight=0;
		layout.marginWidth=0;
		fMidletSelectionControl.setLayout(layout);
		
		Label label = new Label(fMidletSelectionControl, SWT.LEFT|SWT.SHADOW_NONE);
		label.setText(MidpPlugin.getString("Midp.Available_MIDlets__11"));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);

		List list = new List(fMidletSelectionControl,SWT.SINGLE|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		GridData gd2 = new GridData(GridData.FILL_BOTH);
		list.setLayoutData(gd2);
		list.addSelectionListener(this);
		
		FormData data = new FormData();
		data.height=200;
		// Width comes from the area's preferred size at this moment, which already includes the
		// creation panel built earlier; height is fixed at 200.
		data.width=parent.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).x;
		fMidletSelectionControl.setLayoutData(data);
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(getShell());
		try {
			pmd.open();
		
			// The progress dialog is closed once the search ends; if the search throws, the
			// exception is logged.
			java.util.List midlets = MidletSearchEngine.searchSubtypes(fScope, pmd.getProgressMonitor());
			// Index 0 is selected first, and a later name equal to the descriptor's class moves
			// the selection. Example: names A, B, C with descriptor class C select A at i=0; then
			// toBeSelected becomes 2, C replaces A, and fClassName ends as C. With no match A
			// stays selected; with an empty result nothing is selected and fClassName is left as
			// it was.
			int toBeSelected = 0;
			int max = midlets.size();
			for (int i=0; i<max ; i++){
				String name = ((IType)midlets.get(i)).getFullyQualifiedName();
				if (fDescriptor != null && name.equals(fDescriptor.getClassname()))
					toBeSelected = i;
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
	 * Adds a label and a one-line text field to the two-column grid; the field reports edits to
	 * modifyText. With browse set, the text and a Browse button share a nested two-column
	 * composite, so together they fill one cell. The button is stored in fBrowse, which
	 * widgetSelected compares against.
	 */
	private Text createInputField(Composite parent, String label, boolean browse) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		
		if (browse) {
			Composite composite = new Composite(parent,SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 2;
			layout.marginHeight=0;
			layout.marginWidth=0;
			composite.setLayout(layout);
			composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			parent = composite;
		}
		
		Text t = new Text(parent, SWT.BORDER|SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		t.setLayoutData(gd);
		t.addModifyListener(this);
		
		if (browse) {
			fBrowse = new Button(parent, SWT.PUSH);
			fBrowse.setText(MidpPlugin.getString("Midp.&Browse_12"));
			GridData data = new GridData();
			fBrowse.setLayoutData(data);
			fBrowse.addSelectionListener(this);
		}
		return t;
	}
	
	private Button createButton(Composite parent, String label) {
		// Radio buttons created here share one container, so SWT keeps at most one of them
		// selected; each spans both grid columns and reports to widgetSelected.
		Button b = new Button(parent, SWT.RADIO);
		b.setText(label);
		b.addSelectionListener(this);
		GridData threeColumns = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		threeColumns.horizontalSpan = 2;
		b.setLayoutData(threeColumns);
		return b;
	}
	
	private void createSeparator(Composite parent) {
		Label separator = new Label(parent, SWT.SEPARATOR|SWT.HORIZONTAL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		separator.setLayoutData(gd);
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Focus moves to the name field whenever the page is shown.
			fMidletName.setFocus();
		}
	}
	/**
	 * Disposes this wizard and its widgets
	 */	
	public void dispose() {
		super.dispose();
		fMidletName.dispose();
		fMidletIcon.dispose();
		fMidletSelectionList.dispose();
	}

	/**
	 * Sets the name of the MIDlet entry
	 * @param value the new name of the entry
	 */	
	public void setMidletName(String value) {
		// Does nothing before createControl; once the widgets exist, the text change also fires
		// modifyText.
		if (fMidletName != null)
			fMidletName.setText(value);
	}

	/**
	 * Sets the icon name of the MIDlet
	 * @param value the icon name to be set
	 */	
	public void setMidletIcon(String value) {
		if (fMidletIcon != null)
			fMidletIcon.setText(value);
	}

	/**
	 * Sets the actual class name of the MIDlet
	 * @param value the value of the new class name
	 */	
	public void setClassName(String value) {
		// Only stores the value; no widget or list selection is changed.
		fClassName = value;
	}

	/**
	 * Returns a MIDlet descriptor object containing a name, icon and classname
	 */	
	public MIDletDescriptor getMIDletDescriptor() {
		// Builds a new descriptor from the current widgets. The name and the result of
		// getClassName each pass through UTF8EscapeFilterInputStream.getStringMax2048Bytes; the
		// icon text is used as typed. The new descriptor also replaces fDescriptor.
		String name = UTF8EscapeFilterInputStream.getStringMax2048Bytes(getMidletName());
		String className = UTF8EscapeFilterInputStream.getStringMax2048Bytes(getClassName());
		fDescriptor = new MIDletDescriptor(name,getMidletIcon(),className);
		return fDescriptor;
	}

	/**
	 * Returns the name of the MIDlet
	 */	
	public String getMidletName() {
		return fMidletName.getText();
	}

	/**
	 * Returns the sthe icon name of the MIDlet
	 */	
	public String getMidletIcon() {
		return fMidletIcon.getText();
	}

	/**
	 * Returns the fully qualified classname of the MIDlet
	 */	
	public String getClassName() {
		// In reuse mode the list choice is returned, which may be null. Otherwise the name is
		// built from the embedded page: package com.example and type Hello give com.example.Hello,
		// while an empty package gives just Hello.
		if (fReuseClass.getSelection())
			return fClassName;
		StringBuffer packageName = new StringBuffer(fClassCreationWizardPage.getPackageText());
		String className = fClassCreationWizardPage.getTypeName();
		if (packageName.length() > 0) {
			return packageName.append('.').append(className).toString();
		}
		return className;
	}

	/*
	 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */	
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * @see SelectionListener#widgetSelected
	 */	
	public void widgetSelected(SelectionEvent event) {
		Widget source= event.widget;
		ResourceSelectionDialog dialog = null;
		if (source == fBrowse) {
			// The MIDlet name text is looked up as a workspace project name. If such a project
			// exists, the icon dialog is rooted at it; otherwise it is rooted at the workspace
			// root.
			IResource project = fScope.getWorkspace().getRoot().getProject(getMidletName());
			if (!project.exists())
				dialog = new ResourceSelectionDialog(getShell(), fScope.getWorkspace().getRoot(),  MidpPlugin.getString("Midp.Select_the_icon_13"),ResourceSelectionDialog.IMAGE_FILTER);
			else
				dialog = new ResourceSelectionDialog(getShell(), fScope.getWorkspace().getRoot().getProject(getMidletName()),  MidpPlugin.getString("Midp.Select_the_icon_13"),ResourceSelectionDialog.IMAGE_FILTER);
			dialog.open();
			// Cancelling leaves the icon unchanged. Otherwise the first result is taken as a file,
			// and its project-relative path fills the icon field, which also fires modifyText.
			if (dialog.getReturnCode() == dialog.CANCEL)
				return;
			fMidletIcon.setText(((IFile)dialog.getResult()[0]).getProjectRelativePath().toString());
		} else if (source == fMidletSelectionList && fMidletSelectionList.getSelectionIndex() >= 0) {
			fClassName = fMidletSelectionList.getSelection()[0];
		} else if (source == fCreateClass) {
			enableMidletCreation();
		} else {
			disableMidletCreation();
		}
	}
	
	/**
	 * Shows the creation panel in place of the list and lets the embedded page report errors;
	 * disableMidletCreation does the reverse.
	 */
	private void enableMidletCreation() {
		fMidletSelectionControl.setVisible(false);
		fMidletCreationControl.setVisible(true);
		fClassCreationWizardPage.enableErrors();
	}
	
	public void doStatusUpdate() {
		// Called by the embedded page through IStatusHandler. Its status, or the empty status when
		// no page exists yet, is wrapped in an array for updateStatus.
		IStatus[] status= {
				fMidletCreatePage != null ? fMidletCreatePage.getStatus() : fEmptyStatus
		};
		
		updateStatus(status);
	}

	protected void updateStatus(IStatus status) {
		fCurrStatus= status;
		// Any ERROR status marks the page incomplete, while warnings and info still allow it to
		// complete; the status is also shown in the wizard's message line.
		setPageComplete(!status.matches(IStatus.ERROR));
		StatusUtil.applyToStatusLine(this, status);
	}
	
	protected void updateStatus(IStatus[] status) {
		// When several statuses are given, the most severe one decides.
		updateStatus(StatusUtil.getMostSevere(status));
	}
	
	private void disableMidletCreation() {
		fMidletCreationControl.setVisible(false);
		fMidletSelectionControl.setVisible(true);
		fClassCreationWizardPage.disableErrors();
	}
	
	/*
	 * @see WizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {
		// The name must be non-empty. In reuse mode a non-empty fClassName is also needed; in
		// creation mode the embedded page's error handler must report no error.
		boolean midletNameComplete = !"".equals(fMidletName.getText());
		boolean classNameComplete;
		if (fReuseClass.getSelection()) {
			classNameComplete = fClassName != null && !"".equals(fClassName);
		} else {
			classNameComplete = fInnerWizardPageErrorHandler.findError() == null;
		}
		if (midletNameComplete && classNameComplete)
			return true;
		else
			return false;
	}
	
	/*
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */
	 public void modifyText(ModifyEvent event) {
		 // Every edit of the name or icon text recomputes completion through isPageComplete, which
		 // can override a flag set earlier by updateStatus.
		 setPageComplete(isPageComplete());
	 }
}
