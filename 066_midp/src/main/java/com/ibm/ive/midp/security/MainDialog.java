/*
 * Builds a two-tab Eclipse dialog for signing a MIDP 2.0 project. The first tab drives a JKS
 * keystore through KeyStoreManagement: open or create a store, change its password, create or
 * delete key pairs, generate a request, import certificates and sign. The second tab edits the
 * critical and optional permission lists kept in the project's JAD file. Keystore state lives in
 * the keystorefile and storePassword fields, and most keystore calls also take the alias selected
 * in the key list. Permissions are loaded into two lists when the dialog area is built and edited
 * in memory; WritePermissions serializes them back, and the update button's enabled state marks
 * unsaved edits that the close check looks at.
 */
package com.ibm.ive.midp.security;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.UTF8EscapeFilterInputStream;
import com.ibm.ive.jxe.build.BuildListControl;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * A JFace dialog whose only button-bar button is Close; all other controls are built in
 * createDialogArea and wired to MainDialogClosure listeners that receive this dialog.
 */
public class MainDialog extends Dialog {
		
	Button addcustom2 = null;
	Button addcustom1 = null;
	Button add1 = null;
	Button add2 = null;
	Button remove1 = null;
	Button remove2 = null;
	private Button openButton = null;
	private Button changepwd = null;
	private Button createButton = null;
	Button deleteButton = null;
	Button generateButton = null;
	private Button importCertButton = null;
	Button importCSRButton = null;
	Button signButton = null;
	/**
	 * AddPermissionToList enables it; buttonPressed reads its enabled state as the flag for
	 * permission edits not yet written to the JAD.
	 */
	Button updateButton = null;	
	private Button closeButton = null;
	private TabFolder tab1 = null;
	private TabFolder tab2 = null;	
	private TabItem item1 = null;
	private TabItem item2 = null;
	IProject fProject;
	/**
	 * The JAD found by getJadFile when the dialog area is built; null when there is no project or
	 * the project has no top-level .jad file.
	 */
	IFile JadFile = null;
	private Shell fShell = null;
	/**
	 * Optional permissions, one per item, loaded from and written to the PERMISSIONS_OPT property.
	 */
	List list2;
	/**
	 * Critical permissions, one per item, loaded from and written to the PERMISSIONS property.
	 */
	List list1;
	/**
	 * Aliases of the open keystore; its selection is the alias that signing, deleting, request
	 * generation and certificate reply import act on.
	 */
	List list;
	private List buildList;
	Text projectname;
	Text jadname;
	private Text keystore;
	private String[] _natureInclusions;
	private IResource _resourceContext;
    /**
     * Cache for getFilteredProjects; null until its first call.
     */
    private IProject[] _filteredProjects; 	
	private String Dname = null;
	/**
	 * Result slot for monitorCreateNewKey, needed because the runnable given to
	 * ProgressMonitorDialog returns nothing; callers reset it to false before running.
	 */
	boolean keyCreated;
	/**
	 * Path of the open keystore, null until one is opened or created; CreateNewKeyStore sets it
	 * before the key exists because monitorCreateNewKey reads it, and puts the old value back on
	 * every failed path.
	 */
	private String keystorefile = null;
	private String CSRname = null;
	String keyAlias = null;
	private String Generatename = null;
	private BufferedReader in = null;
	/**
	 * Password of the open keystore; it is also passed as the key password when creating keys,
	 * importing certificates and signing.
	 */
	private String storePassword = null;
	/**
	 * Minimum length that newPasswordLengthValidator reads each time it validates, so it must be
	 * set before the password dialog opens; new passwords use 6.
	 */
	private int passlen = 0;
	private BuildListControl fBuildListControl;
	/**
	 * Every keystore call in this class goes through this object; the dialog only collects paths,
	 * passwords and aliases to pass in.
	 */
	KeyStoreManagement ksm = new KeyStoreManagement();
	/**
	 * Collects the alias and distinguished-name parts for a new key; CreateNewKeyPair reuses this
	 * instance, CreateNewKeyStore replaces it, and monitorCreateNewKey reads the alias from
	 * whichever is current.
	 */
	CreateKeyDialog ck = new CreateKeyDialog(fShell);

	/**
	 * project may be null; createDialogArea then disables the permission add buttons since there
	 * is no JAD to edit.
	 */
	protected MainDialog(Shell shell, IProject project) {
		super(shell);
		fProject = project;
		fShell = shell;
	}
	
	/**
	 * Close as necessary
	 */
	protected void buttonPressed(int buttonId) {				
		// OK_ID belongs to the Close button; an enabled update button means unsaved permission
		// edits, so closing needs a confirmation and a declined confirm keeps the dialog open.
		if (buttonId == IDialogConstants.OK_ID && updateButton.getEnabled() == true)
		{
			if (MessageDialog.openConfirm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.getString("MainDialog.Confirm_1"), Messages.getString("MainDialog.If_you_close_this_dialog_without_updating_the_MIDP_application,_you_will_lose_the_changes_you__ve_made.__Are_you_sure_you_want_to_close_the_dialog__2"))) //$NON-NLS-1$ //$NON-NLS-2$
				super.buttonPressed(buttonId);				
		}
		else super.buttonPressed(buttonId);			
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		// The Close button uses OK_ID so that closing always passes through the unsaved-changes
		// check in buttonPressed.
		this.closeButton = this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
		this.closeButton.setFocus();
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(final Composite parent) {		
		String title = Messages.getString("MidpSecurity.Title"); //$NON-NLS-1$
		parent.getShell().setText(title);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.midp.midp_security_context"); //$NON-NLS-1$
						
		// Empty label used as a spacer above the project header.
		new Label(parent, SWT.NONE);			
		Composite c1 = new Composite(parent, SWT.NONE);
		GridLayout c1gridLayout = new GridLayout();
		// Four equal columns: label, project name spanning two, Browse button; then the JAD label
		// and its path spanning three.
		c1gridLayout.numColumns = 4;	
		c1gridLayout.makeColumnsEqualWidth = true;		
		c1.setLayout(c1gridLayout);
		Label label1 = new Label(c1, SWT.NONE);	
		String ptitle = Messages.getString("MidpSecurity.ProjectTitle"); //$NON-NLS-1$
		label1.setText(ptitle); 
		
		projectname = new Text(c1, SWT.FILL | SWT.READ_ONLY | SWT.BORDER);	
		GridData pname = new GridData(GridData.FILL_HORIZONTAL  | GridData.VERTICAL_ALIGN_BEGINNING);
		pname.horizontalSpan = 2;		
		projectname.setLayoutData(pname);
		
		Button browse = new Button(c1, SWT.PUSH);
		browse.setLayoutData(new GridData());
		browse.setText((Messages.getString("MainDialog.Browse..._4"))); //$NON-NLS-1$
		browse.addSelectionListener(new MainDialogClosure(this));
		
		Label label2 = new Label(c1, SWT.NONE);
		GridData data1 = new GridData();
		label2.setLayoutData(data1);
		String pJADtitle = Messages.getString("MidpSecurity.ProjectJADTitle"); //$NON-NLS-1$
		label2.setText(pJADtitle); 
		
		jadname = new Text(c1, SWT.FILL | SWT.READ_ONLY | SWT.BORDER);	
		GridData data2 = new GridData(GridData.FILL_HORIZONTAL  | GridData.VERTICAL_ALIGN_BEGINNING);
		data2.horizontalSpan = 3;		
		jadname.setLayoutData(data2);	
					
		new Label(parent, SWT.NONE);
		final TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		final Composite composite = new Composite (tabFolder, SWT.NONE);
		composite.setLayout (new GridLayout());
		GridData gd = new GridData (GridData.FILL_HORIZONTAL);
		// Hints ask for a 400 by 400 pixel tab folder whatever the content of each tab.
		gd.widthHint = 400;
		gd.heightHint = 400;
		tabFolder.setLayoutData(gd);	
				
		TabItem tabItem = new TabItem (tabFolder, SWT.NONE);
		String KeyMgtitle = Messages.getString("MidpSecurity.KeyManageTitle"); //$NON-NLS-1$
		tabItem.setText (KeyMgtitle);
							
		Composite cd = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout = new GridLayout ();
		// Two equal columns; the empty labels below fill the left cell so each action button sits
		// right-aligned in the right column, and the alias list sits left of the key-button
		// column.
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		cd.setLayout(gridLayout);				
		tabItem.setControl(cd);
										
		//	================= First Tab Content ==============================	
					
		//	Common Store		
		String KeyStoretitle = Messages.getString("MidpSecurity.KeyStoreTitle"); //$NON-NLS-1$
		Label Store = new Label(cd, SWT.NONE);
		Store.setText(KeyStoretitle);	
		
		new Label(cd, SWT.NONE);
		// Read-only: its text changes only when a keystore is opened or created.
		keystore = new Text(cd, SWT.FILL | SWT.READ_ONLY | SWT.BORDER);
		GridData keyloc = new GridData(GridData.FILL_HORIZONTAL  | GridData.VERTICAL_ALIGN_BEGINNING);
		keyloc.horizontalSpan = 2;
		keystore.setLayoutData(keyloc);	
		
		new Label(cd, SWT.NONE);
		openButton = new Button(cd, SWT.PUSH);			 
		openButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		String OpenKeyStoretitle = Messages.getString("MidpSecurity.OpenKeyStoreTitle");			 //$NON-NLS-1$
		openButton.setText(OpenKeyStoretitle);
		openButton.addSelectionListener(new MainDialogClosure2(this, parent));
		
		new Label(cd, SWT.NONE);
		changepwd = new Button(cd, SWT.PUSH);			 
		changepwd.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		String pChangeKeyStorePassword = Messages.getString("MidpSecurity.ChangeKeyStorePassword");			 //$NON-NLS-1$
		changepwd.setText(pChangeKeyStorePassword);
		// Starts disabled because there is no open store yet; OpenKeyStore and CreateNewKeyStore
		// enable it.
		changepwd.setEnabled(false);
		changepwd.addSelectionListener(new MainDialogClosure3(this, parent));
		
		Label aliases = new Label(cd, SWT.NONE);
		aliases.setText(Messages.getString("MainDialog.Key_Aliases__7")); //$NON-NLS-1$
		aliases.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
		new Label(cd, SWT.NONE);
		// Single selection, since each alias operation reads exactly one selected item through
		// GetListSelection.
		list = new List(cd, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		list.addSelectionListener(new MainDialogClosure4(this));
												
		GridData mt = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		mt.horizontalSpan = 1;
		mt.heightHint = 150;
		list.setLayoutData(mt);
				
		Composite cf5 = new Composite(cd, SWT.NONE);
		GridLayout keyButtonsLayout = new GridLayout();					
		cf5.setLayout(keyButtonsLayout);
		cf5.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));	
		
		createButton = new Button(cf5, SWT.PUSH);	
		createButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createButton.setText(Messages.getString("MainDialog.&Create_a_New_Key_Pair_8")); //$NON-NLS-1$
		createButton.addSelectionListener(new MainDialogClosure5(this, parent));		
		
		deleteButton = new Button(cf5, SWT.PUSH);	
		deleteButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		deleteButton.setText(Messages.getString("MainDialog.&Delete_a_Key_Pair_9")); //$NON-NLS-1$
		// Starts disabled because no alias is selected yet; DeleteKey disables it again after
		// removing the selected alias.
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new MainDialogClosure6(this, parent));		
		
		generateButton = new Button(cf5, SWT.PUSH);	
		generateButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		generateButton.setText(Messages.getString("MainDialog.&Generate_CSR_10")); //$NON-NLS-1$
		generateButton.setEnabled(false);
		generateButton.addSelectionListener(new MainDialogClosure7(this, parent));
		
		importCertButton = new Button(cf5, SWT.PUSH);	
		importCertButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importCertButton.setText(Messages.getString("MainDialog.Import_Certificate_1")); //$NON-NLS-1$
		// Starts disabled; OpenKeyStore enables it once a store is open.
		importCertButton.setEnabled(false);
		importCertButton.addSelectionListener(new MainDialogClosure8(this, parent));
				
		importCSRButton = new Button(cf5, SWT.PUSH);			
		importCSRButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importCSRButton.setText(Messages.getString("MainDialog.&Import_a_Signed_Certificate_11")); //$NON-NLS-1$
		importCSRButton.setEnabled(false);
		importCSRButton.addSelectionListener(new MainDialogClosure9(this, parent));
		
		new Label(cd, SWT.NONE);					
		signButton = new Button(cd, SWT.PUSH);			 
		signButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		signButton.setText((Messages.getString("MainDialog.&Sign_the_MIDP_Application_13"))); //$NON-NLS-1$
		signButton.setEnabled(false);
		signButton.addSelectionListener(new MainDialogClosure10(this, parent));		
			
		TabItem tabItem1 = new TabItem (tabFolder, SWT.NONE);
		tabItem1.setText((Messages.getString("MainDialog.Permissions_18"))); //$NON-NLS-1$
		//	================= Second Tab Content ==============================	
				
		Composite cf = new Composite(tabFolder, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;		
		cf.setLayout(gridLayout1);		
		tabItem1.setControl(cf);
						
		Group g1 = new Group (cf, SWT.NONE);
		GridLayout hg = new GridLayout ();
		// Four equal columns: the permission list spans three and the add and remove buttons fill
		// the fourth.
		hg.numColumns = 4;
		hg.makeColumnsEqualWidth = true;			
		hg.marginHeight = 10;				
		g1.setLayout(hg);
		g1.setText(Messages.getString("MainDialog.Critical_MIDlet_Permissions_19")); //$NON-NLS-1$
		g1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));				
					
		list1 = new List(g1, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		GridData tr = new GridData(GridData.FILL_BOTH);	
		tr.heightHint = 100;
		tr.horizontalSpan = 3;
		list1.setLayoutData(tr);		
		list1.addSelectionListener(new MainDialogClosure11(this));
				
		Composite cf1 = new Composite(g1, SWT.NONE);
		GridLayout criticalButtonsLayout = new GridLayout();					
		cf1.setLayout(criticalButtonsLayout);
		cf1.setLayoutData(new GridData(GridData.FILL_BOTH));
  						  			
		add1 = new Button(cf1, SWT.PUSH | SWT.CENTER);			 
		add1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add1.setText((Messages.getString("MainDialog.&Add..._20"))); //$NON-NLS-1$		

		add1.addSelectionListener(new MainDialogClosure12(this, parent));
		
		addcustom1 = new Button(cf1, SWT.PUSH);			 
		addcustom1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addcustom1.setText((Messages.getString("MainDialog.Add_&Custom_21"))); //$NON-NLS-1$		
		addcustom1.addSelectionListener(new MainDialogClosure13(this, parent));
		
		remove1 = new Button(cf1, SWT.PUSH);			 
		remove1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		remove1.setText((Messages.getString("MainDialog.&Remove_22"))); //$NON-NLS-1$
		// Starts disabled because nothing is selected in the list yet.
		remove1.setEnabled(false);
		remove1.addSelectionListener(new MainDialogClosure14(this));						
		
		Group g2 = new Group (cf, SWT.NONE);
		GridLayout hg2 = new GridLayout ();
		hg2.numColumns = 4;
		hg2.makeColumnsEqualWidth = true;			
		hg2.marginHeight = 10;				
		g2.setLayout(hg2);
		g2.setText((Messages.getString("MainDialog.Optional_MIDlet_Permissions_23"))); //$NON-NLS-1$
		g2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
		
		new Label(cf, SWT.NONE);				
		// Added to cf after both groups, so it lays out below the optional group even though that
		// group's contents are built afterwards.
		updateButton = new Button(cf, SWT.PUSH);			 
		updateButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		updateButton.setText((Messages.getString("MainDialog.&Update_the_MIDP_Application_24"))); //$NON-NLS-1$
		updateButton.setEnabled(false);
		updateButton.addSelectionListener(new MainDialogClosure15(this, parent));			
		
		list2 = new List(g2, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
		GridData tr2 = new GridData(GridData.FILL_BOTH);		
		tr2.heightHint = 100;
		tr2.horizontalSpan = 3;
		list2.setLayoutData(tr2);		
		list2.addSelectionListener(new MainDialogClosure16(this));
		
		Composite cf3 = new Composite(g2, SWT.NONE);
		GridLayout optionalButtonsLayout = new GridLayout();					
		cf3.setLayout(optionalButtonsLayout);
		cf3.setLayoutData(new GridData(GridData.FILL_BOTH));	
  				
		add2 = new Button(cf3, SWT.PUSH | SWT.CENTER);			 
		add2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		add2.setText((Messages.getString("MainDialog.A&dd..._54"))); //$NON-NLS-1$		
		
		add2.addSelectionListener(new MainDialogClosure17(this, parent));
						
		addcustom2 = new Button(cf3, SWT.PUSH);			 
		addcustom2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		addcustom2.setText((Messages.getString("MainDialog.Add_Cus&tom_55"))); //$NON-NLS-1$		
		addcustom2.addSelectionListener(new MainDialogClosure18(this, parent));
		
		remove2 = new Button(cf3, SWT.PUSH);			 
		remove2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		remove2.setText((Messages.getString("MainDialog.Remo&ve_56"))); //$NON-NLS-1$
		remove2.setEnabled(false);
		remove2.addSelectionListener(new MainDialogClosure19(this));

		// With no project there is no JAD to edit, so the add buttons are disabled; the remove
		// buttons start disabled already.
		if (fProject == null)
		{
			projectname.setText("");			 //$NON-NLS-1$
			jadname.setText(""); //$NON-NLS-1$
			add1.setEnabled(false);
			addcustom1.setEnabled(false);
			add2.setEnabled(false);			
			addcustom2.setEnabled(false);
			(updateButton).setEnabled(false);
		} else {
			projectname.setText(fProject.getName());
			// A null result means no top-level .jad file, which again leaves nothing to edit.
			JadFile = getJadFile(fProject);			
			if (JadFile == null)
			{
				add1.setEnabled(false);
				addcustom1.setEnabled(false);
				add2.setEnabled(false);
				addcustom2.setEnabled(false);
			} else try {
				jadname.setText(JadFile.getFullPath().toOSString());
				// Fills list1 and list2 from the JAD; on an I/O or core failure the error is only
				// printed and the lists stay empty.
				ReadPermissions(JadFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (CoreException e1) {
				e1.printStackTrace();
			}
			
		}
		
		// Returns the parent rather than a new composite, as every control was added straight into
		// it.
		return parent;
	}

	protected String GetListSelection(List list){
		// getSelectionIndex gives -1 when nothing is selected, which SWT's List.getItem rejects
		// with an exception, so callers need a selected item.
		int selection =  list.getSelectionIndex();
		return list.getItem(selection);
	}

	protected void SignApplication(Composite parent)
	{
		// A null path means no store was opened or created, so signing is refused with an error
		// message.
		if (this.getKeystorefile()==null)
			DisplayMessage(parent, Messages.getString("MainDialog.Error_15"), Messages.getString("MainDialog.Please_open_a_Keystore_and_select_a_Key_Alias._16"), MessageDialog.ERROR, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$						
		else
		{
			// BuildsDialog chooses which JAD to sign; its location is read only when that dialog
			// ends with OK.
			BuildsDialog dialog2 = new BuildsDialog(parent.getShell(), fProject);
			dialog2.open();
			if (dialog2.getReturnCode() == Window.OK)
			{			
				// The store password doubles as the key password, as in monitorCreateNewKey, and
				// the alias comes from the key list selection.
				if (ksm.signMIDPApplication(getKeystorefile(), this.storePassword, GetListSelection(list), this.storePassword, dialog2.getJadloc()))
					DisplayMessage(parent, Messages.getString("MainDialog.Sign_MIDP_Application_4"), Messages.getString("MainDialog.The_MIDP_application_was_signed_succefully._5"), MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				else
					DisplayMessage(parent, Messages.getString("MainDialog.Sign_MIDP_Application_6"), Messages.getString("MainDialog.There_was_an_error_when_signing_the_MIDP_application._7"), MessageDialog.ERROR, new String[] {Messages.getString("MainDialog.OK_17")});					 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} 		
	}
	
	protected void ImportSignedCertificate(Composite parent, boolean show)
	{
		Shell fShell = parent.getShell();
		FileDialog dialog = new FileDialog(fShell, SWT.OPEN);
		dialog.setText(Messages.getString("MainDialog.Import_Certificate_12")); //$NON-NLS-1$
		// Null means the file dialog was cancelled and nothing is imported.
		CSRname = dialog.open();
		if (CSRname != null)
		{
			this.setCSRname(CSRname);
			// show selects the mode: true imports the file as a new entry under an alias the user
			// types, false imports it into the alias selected in the list.
			if (show)
			{
				InputDialog getAlias = new InputDialog(fShell, 
					Messages.getString("MainDialog.Enter_Alias_2"), Messages.getString("MainDialog.Please_enter_an_alias_for_the_importing_certificate__3"), null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				getAlias.open();
				if (getAlias.getReturnCode() == InputDialog.OK)
				{
					// The alias is added to the key list only when the import reports success.
					if (ksm.importSignedCert(getAlias.getValue(), this.storePassword, CSRname, "JKS", keystorefile, this.storePassword)) //$NON-NLS-1$
						list.add(getAlias.getValue());
				}
			} else ksm.importSignedCert(GetListSelection(list), this.storePassword, CSRname, "JKS", keystorefile, this.storePassword); //$NON-NLS-1$				 
		}
	}
		
	protected void GenerateCSR(Composite parent)
	{
		Shell fShell = parent.getShell();
		FileDialog dialog = new FileDialog(fShell, SWT.SAVE);
		dialog.setText(Messages.getString("MainDialog.Generate_Certificate_8")); //$NON-NLS-1$
		// Save dialog in which the user names the request file to write; null on cancel.
		Generatename = dialog.open();
		if (Generatename != null)
		{	
			this.setGeneratename(Generatename);			
			String key = GetListSelection(list);
			// The request is generated for the alias selected in the key list.
			ksm.generateCSR(key, Generatename, "JKS", keystorefile, storePassword);			 //$NON-NLS-1$
		}
	}
	
	protected void DeleteKey(Composite parent)
	{
		String key = GetListSelection(list);
		// On success list.remove drops the first item equal to the alias, and the delete button is
		// disabled because its selection is gone.
		if (ksm.deleteKey(key, "JKS",  keystorefile, storePassword)) //$NON-NLS-1$
		{
			list.remove(key);
			deleteButton.setEnabled(false);			
			DisplayMessage(parent, Messages.getString("MainDialog.Delete_Key_11"), Messages.getString("MainDialog.The_selected_key_alias_was_deleted_successfully._12"), MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	protected void ChangePassword(Composite parent)
	{		
		// Minimum for the new and confirm fields; the old password field uses
		// oldPasswordLengthValidator, which needs only non-empty text without spaces.
		passlen = 6;
		InputValidationDialog promptChangePassword = new InputValidationDialog(fShell, 
				Messages.getString("MainDialog.Change_Password_13"), Messages.getString("MainDialog.Please_enter_old_password__14"), Messages.getString("MainDialog.Please_enter_new_password__15"), Messages.getString("MainDialog.Please_confirm_password__16"), new oldPasswordLengthValidator(), new newPasswordLengthValidator(), new newPasswordLengthValidator()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$				
		if (promptChangePassword.open() == InputDialog.OK)
		{			
			// getPass1 and getPass2 are compared as new password and confirmation, and getPass is
			// passed as the old password; a compareTo of zero means an exact match.
			if (promptChangePassword.getPass1().compareTo(promptChangePassword.getPass2()) == 0)
			{
				if (ksm.changeStorePassword(promptChangePassword.getPass1(), "JKS", this.getKeystorefile(), promptChangePassword.getPass())) //$NON-NLS-1$
				{
					// storePassword follows the store so later operations use the new password;
					// when the change fails no message appears and the old password stays.
					storePassword = promptChangePassword.getPass1();
					DisplayMessage(parent, Messages.getString("MainDialog.Change_Password_18"), Messages.getString("MainDialog.The_keystore_password_had_been_changed_successfully._19"), MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
			else  DisplayMessage(parent, Messages.getString("MainDialog.Passwords_20"), Messages.getString("MainDialog.The_new_password_and_the_confirm_password_entries_were_inconsistent._The_password_was_not_changed._21"), MessageDialog.ERROR, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$						
		}	
	}
	
	protected void OpenKeyStore(Composite parent)
	{
		// open a filename dialog
		Shell fShell = parent.getShell();
		FileDialog dialog = new FileDialog(fShell, SWT.OPEN);
		dialog.setText(Messages.getString("MainDialog.Open_Keystore_6")); //$NON-NLS-1$
		// keystorefile and storePassword change only once the chosen store opens, so a failure
		// leaves any open store in place; SignApplication treats null as "no keystore open".
		String newfile = dialog.open();
		String[] keyaliases;
	
		if (newfile != null)
		{
			passlen = 1;
			// The single field uses oldPasswordLengthValidator, so any non-empty password without
			// spaces can be submitted; openKeyStore decides whether it is right.
			InputValidationDialog promptPassword = new InputValidationDialog(fShell, 
					Messages.getString("MainDialog.Enter_Password_22"), Messages.getString("MainDialog.Please_enter_keystore_password__23"), null, null, new oldPasswordLengthValidator(), null, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$					
				promptPassword.open();
				if (promptPassword.getReturnCode() == InputDialog.OK)
				{	
					String newpass = promptPassword.getPass();
					keyaliases = ksm.openKeyStore("JKS", newfile, newpass); //$NON-NLS-1$
					// A null alias array means the store could not be opened with this password,
					// so nothing in the dialog is updated.
					if (keyaliases != null)
					{
						storePassword = newpass;
						this.setKeystorefile(newfile);
						keystore.setText(keystorefile);					
						// The alias list is replaced wholesale with the aliases of the newly
						// opened store.
						RefreshList(keyaliases);
						changepwd.setEnabled(true);
						// Changing the password and importing a certificate under a new alias need
						// only an open store, not a selected alias.
						importCertButton.setEnabled(true);
					}
				}
					
		} 							
	}
	
	protected void CreateNewKeyStore(Composite parent)
	{
		FileDialog newKeyStore = new FileDialog(fShell, SWT.SAVE);
		newKeyStore.setText((Messages.getString("MainDialog.New_Keystore_25"))); //$NON-NLS-1$
		// The previous path and password are kept so each abandoned path can restore them;
		// keystorefile is overwritten at once because monitorCreateNewKey reads the field.
		String oldfile = keystorefile;
		String oldpass = storePassword;
		keystorefile = newKeyStore.open();
		if (keystorefile != null)
		{
			File testing = new File (keystorefile);
			// An existing file is refused rather than overwritten, and the previous path is
			// restored before returning.
			if (testing.exists())
			{
				DisplayMessage(parent, Messages.getString("MainDialog.Error_26"), Messages.getString("MainDialog.The_keystore_file_already_exists._27"), MessageDialog.ERROR, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				keystorefile = oldfile;
				return;
			}
			
			// New store passwords need at least 6 characters, checked by the validators of both
			// fields.
			passlen = 6;
			
			InputValidationDialog promptNewPassword = new InputValidationDialog(fShell, 
			Messages.getString("MainDialog.Enter_Password_28"), Messages.getString("MainDialog.Please_enter_new_keystore_password__29"), Messages.getString("MainDialog.Please_confirm_new_keystore_password__30"), null, new newPasswordLengthValidator(), new newPasswordLengthValidator(), null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$				
			promptNewPassword.open();
			if (promptNewPassword.getReturnCode() == InputDialog.OK)
			{				
				// The two entries must match exactly; storePassword is still unchanged at this
				// point, so a mismatch restores only the path.
				if (promptNewPassword.getPass().compareTo(promptNewPassword.getPass1()) == 0)
				{
					storePassword = promptNewPassword.getPass();			
					// A fresh CreateKeyDialog on the current shell; it is stored in ck because
					// monitorCreateNewKey reads the alias from that field.
					ck = new CreateKeyDialog(parent.getShell());
					ck.open();
					if (ck.getReturnCode() == CreateKeyDialog.OK)
					{				
						// The entered name parts become the distinguished name that
						// monitorCreateNewKey passes to createNewKey.
						Dname = ksm.generateDname(ck.getFCommonName(), ck.getFOrgUnit(), ck.getFOrgName(), ck.getFLocalName(), ck.getFStateName(), ck.getFCountry());						
						try {
							keyCreated = false;
							// fork false runs the runnable in the UI thread and cancelable false
							// offers no cancel, so keyCreated holds the final result once run
							// returns.
							new ProgressMonitorDialog(fShell).run(false, false, getRunnable());
						} catch (InvocationTargetException e) {							
							e.printStackTrace();
						} catch (InterruptedException e) {							
							e.printStackTrace();
						}
						
						if (keyCreated == true)
						{	
							setKeystorefile(keystorefile);
							keystore.setText(keystorefile);																		
							changepwd.setEnabled(true);
							// The new store holds only this key, so the list is cleared before its
							// alias is added.
							list.removeAll();
							list.add(ck.getFAlias());
							String[] msgargs = {ck.getFAlias()};
							String msg = Messages.getString("MainDialog.A_new_key_pair_with_key_alias_{0}_has_been_created_successfully._34"); //$NON-NLS-1$
							// MessageFormat puts the alias in place of the {0} placeholder of the
							// localized text.
							String fMsg = MessageFormat.format(msg, msgargs);																			
							DisplayMessage(parent, Messages.getString("MainDialog.Create_New_Key_Pair_33"), fMsg , MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
						else
						{
							// Key creation failed, so both fields go back to the previous store.
							keystorefile = oldfile;
							storePassword = oldpass;
						}
					}
					else
					{
						keystorefile = oldfile;
						storePassword = oldpass;
					}
				} 
				else 
				{
					keystorefile = oldfile;
					DisplayMessage(parent, Messages.getString("MainDialog.Passwords_35"), Messages.getString("MainDialog.The_new_password_and_the_confirm_password_entries_were_inconsistent._The_keystore_was_not_created._36"), MessageDialog.ERROR, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$				

				}
			} else keystorefile = oldfile;
		} else keystorefile = oldfile;
	}

	/**
	 * Wraps key creation for ProgressMonitorDialog; the outcome travels back through keyCreated
	 * because run returns nothing.
	 */
	public IRunnableWithProgress getRunnable() {
	    IRunnableWithProgress op = new IRunnableWithProgress() {	    	
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
		    {
				IProgressMonitor pm = monitor;
		        // A null monitor is replaced so monitorCreateNewKey can report progress without
		        // checks.
		        if (monitor == null) pm = new NullProgressMonitor();
		        // Three units of work are declared; monitorCreateNewKey reports one and then calls
		        // done, which ends the task.
		        pm.beginTask(Messages.getString("MainDialog.Creating_key_alias..._2"), 3); //$NON-NLS-1$
		        monitorCreateNewKey(pm);		        	        		    	
		    }};
	    return op;
	 }
	
	/**
	 * Creates a key under ck's alias in keystorefile with Dname and storePassword as the caller
	 * left them; the store password also serves as the key password.
	 */
	public void monitorCreateNewKey (IProgressMonitor monitor)
	{
		monitor.worked(1);
		// keyCreated is only set true here and only on success; callers reset it to false before
		// running.
		if (ksm.createNewKey(ck.getFAlias(), Dname, storePassword, "JKS", keystorefile, storePassword, "365")) //$NON-NLS-1$ //$NON-NLS-2$
			keyCreated = true;
		monitor.done();
	}
		
	protected void CreateNewKeyPair(Composite parent)
	{		
		// Reset so a result from an earlier run cannot be taken for this one.
		keyCreated = false;
		// Opens the shared ck, whose alias monitorCreateNewKey later reads; the key goes into the
		// store named by keystorefile.
		ck.open();
		if (ck.getReturnCode() == CreateKeyDialog.OK)
		{
			Dname = ksm.generateDname(ck.getFCommonName(), ck.getFOrgUnit(), ck.getFOrgName(), ck.getFLocalName(), ck.getFStateName(), ck.getFCountry());
			try {
				new ProgressMonitorDialog(fShell).run(false, false, getRunnable());
				if (keyCreated == true)
				{															
					// Appended to the existing aliases, since the key joins the store that is
					// already open.
					list.add(ck.getFAlias());
					String[] msgargs = {ck.getFAlias()};
					String msg = Messages.getString("MainDialog.A_new_key_pair_with_key_alias_{0}_has_been_created_successfully._34"); //$NON-NLS-1$
					String fMsg = MessageFormat.format(msg, msgargs);					
					DisplayMessage(parent, Messages.getString("MainDialog.Create_New_Key_Pair_33"), fMsg, MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$				
				}
			} catch (InvocationTargetException e) {				
				e.printStackTrace();
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
		}
	}
	
	protected void RefreshList(String[] aliases)
	{
		// setItems replaces every item, so the previous selection is lost.
		list.setItems(aliases);
	}	
	
	public boolean checkBlankChars(String text)
	{
		// Only the ASCII space counts; tabs and other whitespace pass this check.
		if (text.indexOf(" ") != -1) //$NON-NLS-1$
			return true;
		return false;
	}	
	
	/**
	 * Returns null for valid input, as IInputValidator expects; blanks are checked first, so "a b"
	 * gets the blank message and "" the enter-password message.
	 */
	public class oldPasswordLengthValidator implements IInputValidator {
		public String isValid(String text) {
			if (checkBlankChars(text)) return Messages.getString("MainDialog.The_passwords_do_not_allow_blank_characters._40"); //$NON-NLS-1$
			if (text.length() < 1)
				return Messages.getString("MainDialog.Please_enter_password_41"); //$NON-NLS-1$
			return null;
		}
	}
		
	/**
	 * Reads passlen when validating: with passlen 6, "abc12" fails with the prefix text, then 6,
	 * then the suffix text.
	 */
	public class newPasswordLengthValidator implements IInputValidator {
		public String isValid(String text) {
			if (checkBlankChars(text)) return Messages.getString("MainDialog.The_passwords_do_not_allow_blank_characters._42"); //$NON-NLS-1$
			if (text.length() < passlen)
				return Messages.getString("MainDialog.Keystore_password_should_have_at_least__43") + passlen + Messages.getString("MainDialog._characters._44"); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/**
	 * Accepts dotted Java identifiers such as a.b.c under JDT package-name rules; any status that
	 * is not OK, warnings included, rejects the name.
	 */
	public class nameValidator implements IInputValidator {
		public String isValid(String text) {
			IStatus val = JavaConventions.validatePackageName(text);
			if (val.isOK()) 
				return null;
			else
				return Messages.getString("MainDialog.Permission_name_is_not_valid.__Please_enter_a_valid_Permission_name._57"); //$NON-NLS-1$			
		}
	}
	
	protected String CustomDialog(Shell shell)
	{	
		InputValidationDialog cust = new InputValidationDialog(shell, 
		Messages.getString("MainDialog.Add_Custom_Permission_58"), Messages.getString("MainDialog.Enter_custom_permission_to_add__59"), null, null, new nameValidator(), null, null); //$NON-NLS-1$ //$NON-NLS-2$				
		
		cust.open();
		// Returns the entered text on OK and null on cancel, so callers must handle null.
		if (cust.getReturnCode() == InputDialog.OK)
			return cust.getPass();
		
		return null;
	}
	
	protected String GetProjectNameAndPath() throws CoreException {			
		IProject project;

		IWorkspaceRoot fRoot = ResourcesPlugin.getWorkspace().getRoot();
		project = fRoot.getProject();

		project.getDescription();
		project.getName();
		project.getFullPath();		
				
		return null;
	}
	
	/**
	 * Scans only the project's top-level members; when several names end in .jad the last in
	 * member order wins, and the suffix test is case-sensitive. A CoreException is printed and
	 * yields null.
	 */
	final IFile getJadFile(IProject project) {
			
		IFile fileresources = null;
		String jadName = null;
		
		try {
			IResource[] resources = project.members();
			for (int i = 0; i < resources.length; i++)
			{
				if (resources[i].getName().endsWith(".jad")) //$NON-NLS-1$
					jadName = resources[i].getName();				
			}
			if (jadName != null)
				fileresources = project.getFile(jadName);
			
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return fileresources;
	}	
	
	/**
	 * Rejects exact duplicates by string comparison; the list parameter hides the field of the
	 * same name, so either permission list can be passed in.
	 */
	public void AddPermissionToList(Composite parent, List list, String permission)
	{
		boolean dup = false;
		for (int i=0; i<list.getItemCount(); i++)
		{
			if (permission.compareTo(list.getItem(i)) == 0) dup = true;
		}
		if (dup == false)
		{
			// Enabling the update button marks the lists as changed, which buttonPressed checks on
			// close.
			list.add(permission);
			(updateButton).setEnabled(true);
		} else DisplayMessage(parent, Messages.getString("MainDialog.Duplicate_Permission_45"), Messages.getString("MainDialog.The_permission_API_you_selected_is_already_defined._46"), MessageDialog.INFORMATION, new String[] {Messages.getString("MainDialog.OK_17")}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
		
	/**
	 * Joins each list with commas and no spaces: items a, b, c give "a,b,c", one item gives just
	 * that item, and an empty list gives an empty string for its property.
	 */
	public void WritePermissions(IFile JadFile) throws IOException, CoreException {
										
		String all[] = list1.getItems();				
		String allopt[] = list2.getItems();		
		String pop="", popopt="";
		
		// PERMISSIONS holds the critical permissions, PERMISSIONS_OPT the optional ones
		JadFileDescriptor descriptor = JadFileDescriptor.getDescriptor(JadFile);
		String buildd = descriptor.getProperty(JadFileDescriptor.PERMISSIONS);	
		String buildoptd = descriptor.getProperty(JadFileDescriptor.PERMISSIONS_OPT);		
		
		for (int h = 0; h < allopt.length; h++)
		{			
			if (allopt.length > 1)
			{
				if (h==allopt.length-1) popopt = popopt + allopt[h];
				else popopt = popopt + allopt[h] + ","; //$NON-NLS-1$
			} else popopt = popopt + allopt[h];									
		}
		descriptor.setProperty(JadFileDescriptor.PERMISSIONS_OPT, popopt);
		
		for (int g = 0; g < all.length; g++)
		{			
			if (all.length > 1)
			{
				if (g == all.length-1) pop = pop + all[g];
				else pop = pop + all[g] + ","; //$NON-NLS-1$
			} else pop = pop + all[g];
		}		
		descriptor.setProperty(JadFileDescriptor.PERMISSIONS, pop);
		// force true writes even if the file is out of sync with the file system, and keepHistory
		// true keeps a local history entry of the old contents.
		JadFile.setContents(new UTF8EscapeFilterInputStream(descriptor.serialize()), true, true, null);
	}		
	
	/**
	 * Opens a message dialog on parent's shell with the given button labels; the button pressed is
	 * not read.
	 */
	final void DisplayMessage(Composite parent, String title, String msg, int type, String[] labels){
		MessageDialog updated = new MessageDialog(parent.getShell(), title, null, msg, type, labels, 1);
		updated.open();						
	}
	
	private String GetPropertyValue(IFile fMyFile, int id) throws CoreException, IOException
	{
		// Parses the JAD on every call, so ReadPermissions reads the file once per property.
		JadFileDescriptor descriptor = JadFileDescriptor.getDescriptor(fMyFile);		
		return descriptor.getProperty(id);		
	}

	/**
	 * Splits each property on commas and trims each piece: "a, b" gives a and b, consecutive
	 * commas add nothing, but "a, ,b" gives an empty middle item since trimming follows splitting.
	 * A missing property clears its list.
	 */
	public void ReadPermissions(IFile JadFile) throws IOException, CoreException {
		
		String perm = GetPropertyValue(JadFile, JadFileDescriptor.PERMISSIONS);
		String permopt = GetPropertyValue(JadFile, JadFileDescriptor.PERMISSIONS_OPT);
		if (perm != null)
		{
			list1.removeAll();
			StringTokenizer strtok = new StringTokenizer(perm, ","); //$NON-NLS-1$
			while (strtok.hasMoreTokens()) {
				list1.add(strtok.nextToken().trim());
			}
		} else list1.removeAll();
		if (permopt != null)
		{	
			list2.removeAll();
			StringTokenizer strtok2 = new StringTokenizer(permopt, ","); //$NON-NLS-1$
			while (strtok2.hasMoreTokens()) {
				list2.add(strtok2.nextToken().trim());
			}
		} else list2.removeAll();
	}
	

	
	/*
	 * Brings up a dialog showing a list of projects that are midp-suite projects in the current workspace.
	 * Returns an IProject project selected by the user. 
	 */						
	public IProject browse() {
		IProject[] filteredProjects = getFilteredProjects();		
		
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(),  new WorkbenchLabelProvider());
		dialog.setTitle(J9Plugin.getString("Launch.Project_Selection_13")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("MainDialog.Choose_a_MIDP_2.0_Suite_Project_62")); //$NON-NLS-1$
		dialog.setElements(filteredProjects);
		// getFirstResult is the chosen project; a cancelled dialog returns null.
		if (dialog.open() == ElementListSelectionDialog.OK) {
			return (IProject) dialog.getFirstResult();
		} else {
			return null;				
		}	
	}	
	
	/*
	 * Returns the MIDlet suite projects of the workspace that target MIDP 2.0,
	 * computed once and then cached.
	 */
    private IProject[] getFilteredProjects() {
        // Computed once per dialog, so projects added or changed later are not seen while it stays
        // open.
        if(_filteredProjects == null)  {
            IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();            
            java.util.List filteredProjects = new ArrayList();
            for (int i = 0; i < projects.length; i++) {                    	
                try {
                    // Keeps projects with the MIDlet suite nature whose MIDP version is 2; a
                    // project whose check throws, such as a closed one, is printed and left out.
                    if (projects[i].hasNature("com.ibm.ive.j9.MIDletSuiteNature") && MidpVersionFinder.getVersion(projects[i])==2) { //$NON-NLS-1$
                    	filteredProjects.add(projects[i]);
                    }
                } catch (CoreException e) {
                    e.printStackTrace();
                }
            }
            _filteredProjects = (IProject[]) filteredProjects.toArray(new IProject[filteredProjects.size()]);
            
        }
        
        return _filteredProjects;
    }	
	
	public String getCSRname() {
		return CSRname;
	}

	/**
	 * Null until a keystore has been opened or created; SignApplication refuses to sign while it
	 * is null.
	 */
	public String getKeystorefile() {
		return keystorefile;
	}

	public void setCSRname(String string) {
		CSRname = string;
	}

	public void setKeystorefile(String string) {
		keystorefile = string;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String string) {
		keyAlias = string;
	}

	public String getGeneratename() {
		return Generatename;
	}

	public void setGeneratename(String string) {
		Generatename = string;
	}

}
