package com.ibm.ive.midp.editor;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.FileDeltaVisitor;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.UTF8EscapeFilterInputStream;
import com.ibm.ive.jxe.builder.ConvertUTF8ToNative;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;
import com.ibm.ive.midp.wizard.UpdateMidletsInfoAction;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.EditorPart;

/**
 * An editor for Jad files.
 * 
 */
public class JadEditor extends EditorPart implements ModifyListener {

	private Text[] fields;		// the Text widget for each of the JAD's properties
	private String fieldNames[];	// the field name for each entry
	private int numOfFields;
	
	private volatile boolean fDirty= false;
	private volatile boolean fIsSaving= false;
	
	private boolean fAutoSet= false; // tag to prevent loops, used in modifyText()
	 
	private Color fBackgroundColor;
	private Color fBorderColor= new Color(null, 152, 170, 203);
	private final Color GRAY_COLOR = new Color(null, 212, 208, 200);
	private final Color LIGHT_GRAY_COLOR = new Color(null, 230, 230, 230);
			
	private CLabel fTitle;
	private Font fTitleFont = JFaceResources.getHeaderFont(); // no need to dispose
	private Font fSubtitleFont = JFaceResources.getBannerFont(); // no need to dispose
	private Font fFieldFont = JFaceResources.getDialogFont(); // no need to dispose
	private int fIndent = 20;
	private JadFileDescriptor descriptor;
	private IResourceChangeListener fChangeListener;
	private IFile fMyFile;
	
	private CustomPropertyManager fCustomPropertyManager;
	private MidletManager fMidletManager;	
	
	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */	
	public void setFocus() {
		// Assumes createPartControl has already filled the fields array; index 0 is the first
		// descriptor field.
		fields[0].setFocus();
	}
	
	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Unregisters the workspace listener so no resource event reaches this editor after its
		// widgets are gone.
		this.onClose();
		// The background colour is a copy of the system list colour made by this editor, so it is
		// disposed here along with the other colours this editor allocated itself; it is null when
		// the JAD could not be read and the editor was never shown.
		if (fBackgroundColor != null)
			fBackgroundColor.dispose();
		fBorderColor.dispose();
		GRAY_COLOR.dispose();
		LIGHT_GRAY_COLOR.dispose();
	}
	

	/**
	 * Close the editor.
	 * 
	 * @param save if true, the file is saved before closing.
	 */
	private void close(final boolean save) {
		Display display= getSite().getShell().getDisplay();
		// Runs later on the UI thread, because this is reached from a resource change notification
		// and the page cannot close an editor in the middle of that callback.
		display.asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(JadEditor.this, save);
			}
		});
	}

	
	/**
	 * @see EditorPart#createPartControl(Composite)
	 */
	public void createPartControl(Composite parent) {
		
		fBackgroundColor= new Color(parent.getDisplay(), parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());
		ScrolledComposite scroller= new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		Composite comp= new Composite(scroller, SWT.BORDER);
		scroller.setContent(comp);
		
		comp.setBackground(fBackgroundColor);  
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 1;
		gridLayout.horizontalSpacing = 8;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		comp.setLayout(gridLayout);
	
		createTitleControl(comp);
		createDescriptionControl(comp);
		createMidletManagerControl(comp);
		createCustomPropertyControl(comp);

		// Read errors are logged here, so the editor opens with whatever fields were filled
		// before the failure.
		try {
			populateControls();
		} catch (IOException e) {
			fAutoSet = false;
			MidpPlugin.log(e);
		} catch (CoreException e) {
			fAutoSet = false;
			MidpPlugin.log(e);
		}
		
		// Code to tell the scroller how small it can be...
		Point pt= comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setMinWidth(pt.x);
		scroller.setMinHeight(pt.y);
		
		WorkbenchHelp.setHelp(comp, "com.ibm.ive.midp.jad_editor");
	}
	
	/**
	 * Creates control to edit the custom properties. 
	 * 
	 * @param comp the Composite to create the controls in
	 */
	private void createCustomPropertyControl(Composite comp) {
		fCustomPropertyManager= new CustomPropertyManager(this, comp);
	}

	/**
	 * Creates control to add and remove midlets to/from the suite.
	 * 
	 * @param parent the Composite to create the controls in
	 */
	private void createMidletManagerControl(Composite parent) {
		fMidletManager= new MidletManager(this, parent);
	}

	/**
	 * Creates the top control. 
	 * 
	 * @param parent the Composite to house the controls in
	 */
	private void createTitleControl(Composite parent) {
		fTitle= new CLabel(parent, SWT.NONE);
		// The banner image is applied only when the list background is white, but the next
		// setBackground replaces it with the plain colour.
		if (fBackgroundColor.getRGB().equals(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE).getRGB()))
			fTitle.setBackground(J9PluginImages.get("com.ibm.ive.j9page_banner.gif"));	
		fTitle.setImage(J9PluginImages.get("com.ibm.ive.j9jad_obj.gif"));
		fTitle.setBackground(fBackgroundColor); 	
		fTitle.setFont(fTitleFont);
		fTitle.setText(MidpPlugin.getString("Midp._MIDlet_Suite_Description_10")); //$NON-NLS-1$
		GridData gd= new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 35;
		fTitle.setLayoutData(gd);
		
		Label spacer = new Label(parent, SWT.NONE);
		
		String msgformat = MidpPlugin.getString("Midp.This_is_the_MIDlet_Suite_described_by_the_file_named___{0}_11"); //$NON-NLS-1$
		String[] msgargs = {getEditorInput().getName()};
		String msg = MessageFormat.format(msgformat, msgargs);
		createSubTitle(parent, msg);
		
		createSeparator(parent);
	}

	/**
	 * Creates the sub-title.
	 * 
	 * @param parent the Composite
	 * @param text the text
	 */
	private void createSubTitle(Composite parent, String text) {
		final Label subTitle;
		subTitle= new Label(parent, SWT.LEFT|SWT.SHADOW_NONE);
		subTitle.setFont(fSubtitleFont);
		subTitle.setText(text);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent= fIndent;
		subTitle.setLayoutData(gd);
		subTitle.setBackground(fBackgroundColor);
		subTitle.pack();
	}

	/**
	 * Creates the file description controls.
	 * 
	 * @param parent the Composite to house the controls in
	 */
	private void createDescriptionControl(Composite parent) {
		// Now create a composite to row the fields
		Composite descriptionControl= new Composite(parent, SWT.NONE);
		GridLayout layout= new GridLayout();
		layout.numColumns= 2;
		layout.horizontalSpacing = 50;
		layout.verticalSpacing= 3;
		layout.marginHeight=15; 
		layout.marginWidth=fIndent;
		descriptionControl.setLayout(layout);
		descriptionControl.setBackground(fBackgroundColor); 	
		descriptionControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// This local hides the field of the same name; both come from the same descriptor, so
		// indexes match the fields array sized in init.
		String[] fieldNames= descriptor.getFieldNames();
		int numberOfFields= fieldNames.length;
		for (int i= 0; i < numberOfFields; i++) {
			String LblIdx = "MidpJad."+fieldNames[i];
			fields[i] = createInputField(descriptionControl, MidpPlugin.getString(LblIdx)); 
		}
		// Fields 4 and 5 can be edited only for a JAD at the project root; for any other JAD they
		// are greyed out.
		setTextEnabled(fields[4], !isRootJadFile());
		setTextEnabled(fields[5], !isRootJadFile());
	}
	
	/**
	 * Returns true if this JAD file is the root of a suite, ie. compiled
	 * from the project root.
	 */
	private boolean isRootJadFile() {
		// A single segment means the file sits directly in the project, e.g. "suite.jad", not
		// "bin/suite.jad".
		if (fMyFile.getProjectRelativePath().segmentCount() == 1)
			return true;
		return false;
	}

	/**
	 * Creates an input field.
	 * 
	 * @param parent the Composite to create the field in
	 * @param label the label for the field
	 * @return the Text to read the value from
	 */
	private Text createInputField(Composite parent, String label) {
		Label l= new Label(parent, 0);
		l.setText(label);
		l.setBackground(fBackgroundColor);
		l.setFont(fFieldFont);
		
		// The Text sits in a composite with a 1 pixel margin, and that composite is painted in the
		// border colour, which draws a thin frame around the field.
		Composite text= new Composite(parent, SWT.NONE);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 17;
		text.setLayoutData(gd);
		GridLayout layout= new GridLayout();
		layout.marginHeight=1;
		layout.marginWidth=1;
		text.setLayout(layout);
		text.setBackground(fBorderColor);

		Text t= new Text(text, SWT.SINGLE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		t.setLayoutData(gridData);
		t.setBackground(fBackgroundColor);
		t.setFont(fFieldFont);
		// Every field reports its edits to modifyText, which copies them into the descriptor.
		t.addModifyListener(this);
		return t;
	}

	/** 
	 * Creates the separator with the horizontal line
	 * 
	 * @param parent the Composite to place the separator in
	 */
	private void createSeparator(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginWidth=fIndent;
		composite.setLayout(layout);
		composite.setBackground(fBackgroundColor);
		
		// Horizontal separator line
		final Label sep= new Label(composite, SWT.HORIZONTAL|SWT.SHADOW_NONE|SWT.SEPARATOR);
		GridData sepgd= new GridData(GridData.FILL_HORIZONTAL);
		sep.setLayoutData(sepgd);
		sep.setBackground(fBorderColor);
		composite.pack();
	}

	private void setTextEnabled(Text text, boolean enabled) {
		text.setEnabled(enabled);
		if (enabled)
			text.setBackground(fBackgroundColor);
		else
			text.setBackground(LIGHT_GRAY_COLOR);
	}

	/**
	 * Returns false, "save as" is not supported.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}	

	/**
	 * Returns true when a property has changed.
	 */
	public boolean isDirty() {
		return fDirty;
	}	
	
	/**
	 * @see EditorPart#init(IEditorSite, IEditorInput)
	 */	
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		
		// Only workspace files are accepted, because saving and change tracking go through IFile.
		if(! (input instanceof IFileEditorInput)) {
			throw new PartInitException(MidpPlugin.getString("Midp.Invalid_input_12")); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		setTitle(input.getName());
		fMyFile= ((IFileEditorInput) input).getFile();
		try {
				// If reading the descriptor fails, the editor cannot be opened.
				createDescriptor(fMyFile);
		} catch (Exception e) {
			MidpPlugin.log(e);
			throw new PartInitException(MidpPlugin.getString("Midp.Error_reading_file_19")); //$NON-NLS-1$
		}

		// Sized from the descriptor so that index i of fields lines up with property i.
		fields= new Text[descriptor.getFieldNames().length];
		// The warning is skipped while the workbench is starting, so restoring editors at startup
		// does not pop up dialogs.
		if (!((Workbench)WorkbenchPlugin.getDefault().getWorkbench()).isStarting()) {
			// warn when editing a jad file managed by ive (only when not being restored when initializing the workbench)
			if (!isRootJadFile()) {
				final String title = MidpPlugin.getString("Midp.Confirm_edit"); //$NON-NLS-1$
				final String msg = MidpPlugin.getString("Midp.Edit_Jad_Overwritten"); //$NON-NLS-1$
						
				AbstractWSDDPlugin.warnDialog(title, msg, getSite().getShell());
			}
		}				
		// PRE_DELETE and POST_CHANGE are both needed so the editor can react to the file being
		// deleted as well as modified.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(getChangeListener(), IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE);			
	}
	
	private void createDescriptor(IFile fMyFile) throws CoreException, IOException {
		// The name array and count are reset first, so modifyText matches no field if
		// getDescriptor throws.
		fieldNames = new String[] {};
		numOfFields = 0;
		descriptor= JadFileDescriptor.getDescriptor(fMyFile);
		fieldNames = descriptor.getFieldNames();
		numOfFields = fieldNames.length;		

	}

	/**
	 * Lazily creates a single listener instance, so the same object is both added in init and
	 * removed in onClose.
	 */
	private synchronized IResourceChangeListener getChangeListener() {
		if (fChangeListener == null ) {
			fChangeListener= new IResourceChangeListener() {
				public void resourceChanged(IResourceChangeEvent event) {
					resourceChangedWarning(event);
				}
			};
		}
		return fChangeListener;
	}
	
	/**
	 * Populates the controls with the contents of the PropertyFile.
	 * 
	 * @throws CoreException
	 * @throws IOException
	 */
	private void populateControls () throws CoreException, IOException {
		// Suppresses modifyText while fields are filled programmatically, so loading does not mark
		// the editor dirty.
		fAutoSet = true;
		String value;
		int numOfFields = descriptor.getFieldNames().length;

		for (int i=0;i<numOfFields;i++) {
			value = descriptor.getProperty(i);
			String valueNative = ConvertUTF8ToNative.convertUTF8ToNative(value);
			// A property that is null becomes an empty field; a value that is present is shown
			// after conversion from UTF-8.
			fields[i].setText(value == null ? "" : valueNative); //$NON-NLS-1$
		}		
		
		fCustomPropertyManager.populate();
		fMidletManager.populate();					

		// This is not reached if an exception escapes above, and fAutoSet then stays true, so
		// later edits are ignored.
		fAutoSet = false;
	}
	
	/**
	 * @see EditorPart#gotoMarker(IMarker)
	 */	
	public void gotoMarker(IMarker marker) {
		
	}
	
	/**
	 * @see EditorPart#doSaveAs()
	 */	
	public void doSaveAs() {
		
	}
	
	/**
	 * @see EditorPart#doSave(IProgressMonitor)
	 */	
	public void doSave(IProgressMonitor pm) {
		// Set before writing, so the resource change caused by this save is ignored by
		// resourceChangedWarning.
		fIsSaving= true;
		pm.beginTask("Saving Jad file"+fMyFile.getName(), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		if (fMyFile == null)  {
			if (pm != null)
				pm.done();
			fIsSaving= false;
			return;
		}
		
//		check for the fields' contents 
		if (fields[0].getText().trim().equals("")) { //$NON-NLS-1$
			pm.done();
			showMessage(0);
			fIsSaving= false;
			return;
		} else if (fields[1].getText().trim().equals("")){ 	//$NON-NLS-1$
			showMessage(1);
			pm.done();
			fIsSaving= false;
			return;
		} else if (fields[2].getText().trim().equals("")){ 	//$NON-NLS-1$
			showMessage(2);
			pm.done();
			fIsSaving= false;
			return;
		} 
				
		try {
			// Only the descriptor is written, so the field text must already have been copied into
			// it by modifyText.
			fMyFile.setContents(new UTF8EscapeFilterInputStream(descriptor.serialize()), true, true, pm);
			fDirty= false;
			firePropertyChange(PROP_DIRTY);
			// Midlet information is cleared and then rebuilt from the saved file against the
			// default VM version.
			fMidletManager.clear();
			UpdateMidletsInfoAction infoUpdater = new UpdateMidletsInfoAction(fMyFile, J9VMContentProvider.getDefaultVMVersion());
			infoUpdater.run(pm);
			
		} catch (IOException e) {
			MidpPlugin.log(e);
			pm.done();
		} catch (CoreException e) {
			MidpPlugin.log(e);
			pm.done();
		} catch (InvocationTargetException e) {
			MidpPlugin.log(e.getTargetException());
			pm.done();
		} catch (InterruptedException e) {
			pm.done();
		}
		pm.done();
		fIsSaving= false;
	}

	/**
	 * Displays an error message when the field at the given index
	 * is empty.
	 *  
	 * @param i the index of the field
	 */
	private void showMessage(int i) {
		String msg = MidpPlugin.getString("Midp.The_field_{0}_cannot_be_empty_15"); //$NON-NLS-1$
		AbstractWSDDPlugin.errorDialog(MidpPlugin.getString("Midp.Field_empty_16"), MessageFormat.format(msg, new String [] {fieldNames[i]}), getSite().getShell()); //$NON-NLS-1$
	}

	/**
	 * Copies the changed field value into the descriptor.
	 * 
	 * @see ModifyListener#modifyText(ModifyEvent)
	 */	
	public void modifyText(ModifyEvent event) {
		if (fAutoSet)
			return;

		Widget source = event.widget;
		boolean alreadyFiredChange = false;
		// The loop stops at the first matching widget, so one edit fires only one dirty
		// notification.
		for (int i=0;i<numOfFields && !alreadyFiredChange;i++) {
			if (source == fields[i]) {
				descriptor.setProperty(i, fields[i].getText());
				fDirty= true;
				firePropertyChange(PROP_DIRTY);
				alreadyFiredChange = true;
			}
		}
	}
	
	
	/**
	 * Removes the resource change listener from the workspace.
	 */
	private void onClose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(getChangeListener());	
	}
	
	/**
	 * Closes the editor if the Jad file was deleted, otherwise reloads it
	 * after it has been modified on the disk, asking the user first when
	 * the editor has unsaved changes.
	 */
	private void resourceChangedWarning(IResourceChangeEvent event) {
		// Skips events caused by this editor's own save.
		if (fIsSaving) return; // don't worry if it is me
		// look at the delta
		IResourceDelta delta= event.getDelta();
		if (delta == null)
			return;
		FileDeltaVisitor v= new FileDeltaVisitor(fMyFile);
		try {
			delta.accept(v);
		} catch (CoreException ex) {
			MidpPlugin.log(ex);
			return;
		}
		if (v.fileHasChanged() == false)
			return;
		// A file that no longer exists after a change closes the editor without saving. Any
		// other event goes to the reload branch.
		if (event.getType() == IResourceChangeEvent.POST_CHANGE && !fMyFile.exists()) {
			close(false);			
		} else {
			boolean rereadChanged= false;
			// Unsaved edits are thrown away only if the user agrees; a clean editor reloads
			// without asking.
			if (fDirty) {
				String title= MidpPlugin.getString("Midp.File_changed_17"); //$NON-NLS-1$
				String msgformat = MidpPlugin.getString("Midp.The_file_has_been_changed_on_the_file_system._Do_you_want_to_load_changes__18"); //$NON-NLS-1$
				String[] msgargs = {fMyFile.getFullPath().toString()};
				String msg = MessageFormat.format(msgformat, msgargs);
				rereadChanged= AbstractWSDDPlugin.confirmDialog(title, msg, getSite().getShell());
			}
			if (!fDirty || rereadChanged) {
				Display display= AbstractWSDDPlugin.getDisplay(null);
				// syncExec is used because the controls can only be touched on the UI thread, and
				// the resource event may arrive on another thread.
				display.syncExec(new Runnable() {
					public void run() {
						try {
							createDescriptor(fMyFile);
							populateControls();
							fDirty= false;
							firePropertyChange(PROP_DIRTY);
						} catch (IOException e) {
							String title= MidpPlugin.getString("Midp.Error_reading_file_19"); //$NON-NLS-1$
							String msgformat = MidpPlugin.getString("Midp.Error_while_reading___{0}__20"); //$NON-NLS-1$
							String[] msgargs = {fMyFile.getFullPath().toString()};
							String msg = MessageFormat.format(msgformat, msgargs);
							AbstractWSDDPlugin.errorDialog(title, msg, MidpPlugin.getErrorStatus(e), getSite().getShell());
						} catch (CoreException e) {
							MidpPlugin.log(e);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns the descriptor.
	 * 
	 * @return the descriptor
	 */
	public JadFileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Sets the fDirty.
	 * 
	 * @param fDirty The fDirty to set
	 */
	void setDirty(boolean fDirty) {
		this.fDirty = fDirty;
		// Clearing the flag fires no event, so the caller must fire PROP_DIRTY itself when it sets
		// the flag to false.
		if (fDirty)
			firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Returns the file in the workbench for this Jad.
	 * 
	 * @return the file in the workbench for this Jad
	 */
	IFile getFile() {
		return fMyFile;
	}
}
