/*
 * Provides a form editor for a MIDlet suite descriptor file, backed by a JadFileDescriptor. init
 * loads the descriptor and registers a workspace listener, and createPartControl builds a title,
 * one text field per descriptor field, and a MIDlet table with buttons. Each edit is written
 * straight into the descriptor and marks the editor dirty, and doSave serializes the descriptor
 * back into the file. While the editor is not saving, external changes to the file reload it
 * (asking first if there are unsaved edits), and deleting the file closes the editor. fAutoSet
 * separates programmatic text updates from user typing, so a reload does not mark the editor
 * dirty.
 */
package com.ibm.ive.midp.editor;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.FileDeltaVisitor;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.buildfile.JadFileDescriptor;
import com.ibm.ive.midp.buildfile.MIDletDescriptor;
import com.ibm.ive.midp.wizard.NewMidletEntryWizard;
import com.ibm.ive.midp.wizard.UpdateMidletsInfoAction;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.part.EditorPart;

/**
 * JadEditor is used for browsing a .jad file of a given project. It parses the .jad file
 * and sets the values the user has entered into the jad descriptor
 */
public class JadEditor extends EditorPart implements ModifyListener, SelectionListener, Listener {	
	/**
	 * One text box per descriptor field, in the order of descriptor.getFieldNames(); index i edits
	 * descriptor property i. init sizes the array and createDescriptionControl fills it.
	 */
	private Text[] fields;
	private String [] fieldNames; 	//array of field names in .jad file
	/**
	 * Bounds the search in modifyText; createDescriptor resets it to 0 before loading, so a failed
	 * load leaves modifyText with no fields to match.
	 */
	private int numOfFields;		//stores the number of fields the user must set		
	/**
	 * Both flags are volatile because resourceChangedWarning reads them from the workspace
	 * listener, which can run outside the UI thread.
	 */
	private volatile boolean fDirty=false;
	private volatile boolean fIsSaving=false;
	
	/*
	 * Boolean used for automatic setting of values as to distinguish from the general
	 * case in which modifyText results from user input
	 */	
	private boolean fAutoSet = false;
	
	/**
	 * Copy of the system list background made in createPartControl; it is owned by this editor and
	 * disposed in dispose.
	 */
	private Color fBackgroundColor;
	private Color fBorderColor = new Color(null,152, 170, 203);
	private final Color GRAY_COLOR = new Color(null,212, 208, 200);
	private final Color LIGHT_GRAY_COLOR = new Color(null,230, 230, 230);
	private Table fMidletTable;
	private Button fRemoveButton;
	private Button fNewButton;
	private Button fEditButton;
	private Button fMoveUp;
	private Button fMoveDown;
	private CLabel fTitle;
	/**
	 * These fonts come from JFaceResources and are shared, so dispose leaves them alone, unlike
	 * the colors above.
	 */
	private Font fTitleFont = JFaceResources.getHeaderFont();
	private Font fSubtitleFont = JFaceResources.getBannerFont();
	private Font fFieldFont = JFaceResources.getDialogFont();
	/**
	 * Left margin in pixels used by subtitles, separators and both content sections, so they line
	 * up.
	 */
	private int fIndent = 20;
	private JadFileDescriptor descriptor;
	private IResourceChangeListener fChangeListener;
	private IFile fMyFile;

	/**
	 * Class names of MIDlets added or removed since the last save; addMidlet, removeMidlet and
	 * editListSelection keep a name out of both lists at once, and doSave clears both.
	 */
	private Vector fAdded = new Vector();
	private Vector fRemoved = new Vector();
	
	public void setFocus() {
		// Puts focus on the first descriptor field; fields is filled by createPartControl before
		// the editor can receive focus.
		fields[0].setFocus();
	}
	
	public void dispose() {
		super.dispose();
		// Unregisters the workspace listener so a deleted or changed file no longer calls back
		// into a disposed editor, then frees the colors this editor allocated.
		onClose();
		if (fBackgroundColor != null)
			fBackgroundColor.dispose();
		fBorderColor.dispose();
		GRAY_COLOR.dispose();
		LIGHT_GRAY_COLOR.dispose();
	}
	
	private Button createButton(Composite parent, String label) {
		// Every button reports to widgetSelected, which tells them apart by comparing event.widget
		// with the stored button fields.
		Button button = new Button(parent, SWT.FLAT|SWT.PUSH);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		button.setLayoutData(gd);
		button.setText(label);
		button.addSelectionListener(this);
		return button;
	}
	
	/*
	 * Closes this editor. Invoked when the Jad file is deleted.
	 */
	private void close(final boolean save) {
		//must access UI through UI thread as this is invoked from resourceChanged() as a 
		//resource change listener
		Display display= getSite().getShell().getDisplay();			
		// asyncExec queues the close instead of waiting for it, so the resource change
		// notification is not blocked while the page closes the editor.
		display.asyncExec(new Runnable() {
			public void run() {
				getSite().getPage().closeEditor(JadEditor.this, save);
			}
		});
	}
	
	public void createPartControl(Composite parent) {
		// A new Color built from the RGB value is used instead of the system color itself, because
		// dispose frees fBackgroundColor and system colors must not be disposed.
		fBackgroundColor= new Color(parent.getDisplay(), parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB());

		ScrolledComposite scroller = new ScrolledComposite(parent, SWT.V_SCROLL|SWT.H_SCROLL);
		Composite comp = new Composite(scroller, SWT.BORDER);
		scroller.setContent(comp);
		comp.setBackground(fBackgroundColor);
		
		GridLayout gridLayout= new GridLayout();
		gridLayout.numColumns= 1;
		gridLayout.verticalSpacing= 1;
		gridLayout.horizontalSpacing= 8;
		gridLayout.marginHeight= 0;
		gridLayout.marginWidth= 0;
		comp.setLayout(gridLayout);		
		
		// Order matters: createDescriptionControl fills fields and createMidletManagerControl
		// creates fMidletTable, and populateControls needs both.
		createTitleControl(comp);
		createDescriptionControl(comp);
		createMidletManagerControl(comp);		

		try {
			// A read failure here is swallowed so the editor still opens, with empty fields for
			// whatever could not be filled.
			populateControls();
		} catch (IOException e) {
			//If something goes wrong, still continue and display window
	    } catch (CoreException e) {
			//If something goes wrong, still continue and display window
		}

		// The scroller gets the content's natural size as its minimum, so scroll bars appear only
		// when the editor area is smaller than the form.
		Point pt = comp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		scroller.setMinWidth(pt.x);
		scroller.setMinHeight(pt.y);

		String helpId= "com.ibm.ive.midp.jad_editor"; //$NON-NLS-1$
		WorkbenchHelp.setHelp(comp, new String[]{helpId});				
	}

	private void createMidletManagerButtons(Composite parent) {		
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setBackground(fBackgroundColor);
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		buttons.setLayoutData(gd);
		GridLayout grid = new GridLayout(1, true);
		buttons.setLayout(grid);
		// Only Add starts out enabled; updateButtons turns Edit, Up, Down and Remove on and off
		// from the table selection.
		fNewButton = createButton(buttons, MidpPlugin.getString("Midp.&Add..._1"));
		fEditButton = createButton(buttons, MidpPlugin.getString("Midp.&Edit..._2"));
		fEditButton.setEnabled(false);
		// Empty labels act as vertical spacers that split the buttons into Add/Edit, Up/Down and
		// Remove groups.
		new Label(buttons, SWT.NONE);
		fMoveUp = createButton(buttons, MidpPlugin.getString("Midp.&Up_3"));
		fMoveUp.setEnabled(false);
		fMoveDown = createButton(buttons, MidpPlugin.getString("Midp.&Down_4"));
		fMoveDown.setEnabled(false);
		new Label(buttons, SWT.NONE);
		fRemoveButton = createButton(buttons, MidpPlugin.getString("Midp.&Remove_5"));
		fRemoveButton.setEnabled(false);
	}
	
	private void createMidletManagerControl(Composite parent) {
		createSubTitle(parent, MidpPlugin.getString("Midp.MIDlets_in_this_suite_6"));
		createSeparator(parent);
		// Two columns: the MIDlet table on the left, the button stack on the right.
		Composite managerComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = fIndent;
		layout.verticalSpacing = 5;
		layout.marginHeight = 10;
		layout.marginWidth = fIndent;
		managerComp.setLayout(layout);
		managerComp.setBackground(fBackgroundColor);
		managerComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		createMidletTable(managerComp);
		createMidletManagerButtons(managerComp);
	}
	
	private void createMidletTable(Composite parent) {
	    // A gray pane with 1-pixel margins around the table draws a thin border around it.
	    Composite tablePane = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		tablePane.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		tablePane.setLayout(layout);
		tablePane.setBackground(GRAY_COLOR);

		// MULTI allows several rows to be selected, which removeSelection handles; Edit, Up and
		// Down need exactly one selected row.
		fMidletTable = new Table(tablePane, SWT.FULL_SELECTION|SWT.MULTI);

		// Columns are name, icon and class, and swapItems copies text column by column using
		// getColumnCount.
		TableColumn nameColumn = new TableColumn(fMidletTable, SWT.LEFT);
		nameColumn.setText(MidpPlugin.getString("Midp.MIDlet_Name_7"));
		nameColumn.setWidth(150);

		TableColumn iconColumn = new TableColumn(fMidletTable, SWT.LEFT);
		iconColumn.setText(MidpPlugin.getString("Midp.Icon_8"));
		iconColumn.setWidth(130);
		
		TableColumn classColumn = new TableColumn(fMidletTable, SWT.LEFT);
		classColumn.setText(MidpPlugin.getString("Midp.Class_9"));
		classColumn.setWidth(180);
		
		fMidletTable.setHeaderVisible(true);
		fMidletTable.setLinesVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 100;
		fMidletTable.setLayoutData(data);
		fMidletTable.addSelectionListener(this);
		
		fMidletTable.addMouseListener(new JadEditorClosure2(this));
		
		fMidletTable.addKeyListener(new JadEditorClosure3(this));
	}
	
	private void createTitleControl(Composite parent) {
		fTitle = new CLabel(parent, SWT.NONE);	
		// The banner image is set only when the list background is pure white.
		if (fBackgroundColor.getRGB().equals(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE).getRGB())) {
			fTitle.setBackground(J9PluginImages.get("com.ibm.ive.j9page_banner.gif"));
		}
		fTitle.setImage(J9PluginImages.get("com.ibm.ive.j9jad_obj.gif"));				 
		fTitle.setBackground(fBackgroundColor);
		fTitle.setFont(fTitleFont);
		fTitle.setText(MidpPlugin.getString("Midp._MIDlet_Suite_Description_10"));	
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 35;
		fTitle.setLayoutData(gd);

		new Label(parent, SWT.NONE);
		String msgformat = MidpPlugin.getString("Midp.This_is_the_MIDlet_Suite_described_by_the_file_named___{0}_11");
		String [] msgargs = new String[1];
		msgargs[0]= getEditorInput().getName();
		// Fills the subtitle's {0} placeholder with the editor input's name.
		String msg = MessageFormat.format(msgformat,msgargs);
		createSubTitle(parent, msg);
		createSeparator(parent);
	}
	
	private void createSubTitle(Composite parent, String text) {
		Label subTitle = new Label(parent, SWT.SHADOW_NONE|SWT.LEFT);
		subTitle.setFont(fSubtitleFont);
		subTitle.setText(text);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = fIndent;
		subTitle.setLayoutData(gd);
		subTitle.setBackground(fBackgroundColor);
		subTitle.pack();
	}

	/**
	 * Creates a label and a text field for each of the 
	 * editable values in the jad file, and lets the user
	 * set or edit these values
	 */	
	private void createDescriptionControl(Composite parent) {		
		// Two-column grid: each createInputField call adds a label cell and then a text cell,
		// which makes one row per field.
		Composite descriptionControl = new Composite(parent, SWT.NONE);	
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.horizontalSpacing = 50;
		layout.verticalSpacing = 3;
		layout.marginHeight = 15;
		layout.marginWidth = fIndent;
				
		descriptionControl.setLayout(layout);
		descriptionControl.setBackground(fBackgroundColor);
		descriptionControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
				
    	// This local list shadows the fieldNames field, but both come from the same descriptor.
    	String [] fieldNames = descriptor.getFieldNames();
        int numberOfFields = fieldNames.length;		
       
 		for (int i=0; i<numberOfFields;i++) {
 				fields[i] = createInputField(descriptionControl, fieldNames[i]);
 		}
		// fields 4 and 5 can only be edited for jad files below the project root
		setTextEnabled(fields[4],!isRootJadFile());
        setTextEnabled(fields[5],!isRootJadFile());       
	}
	
	private boolean isRootJadFile() {
        // A project-relative path with one segment, such as "suite.jad", means the file is in the
        // project root, while "src/suite.jad" has two segments and is not.
        if (fMyFile.getProjectRelativePath().segmentCount()==1)
            return true;
        else
            return false;		
	}
	
	private Text createInputField(Composite parent, String label) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		l.setBackground(fBackgroundColor);
		l.setFont(fFieldFont);
		
		// The text box sits inside a composite with 1-pixel margins and the border color, which
		// gives it a one-pixel colored border.
		Composite text = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 17;
		text.setLayoutData(gd);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		text.setLayout(layout);
		text.setBackground(fBorderColor);
				
		Text t = new Text(text, SWT.SINGLE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		t.setLayoutData(gridData);
		t.setBackground(fBackgroundColor);		
		t.setFont(fFieldFont);
		// Every text box reports to modifyText, which finds its index by identity in fields.
		t.addModifyListener(this);		
        return t;
	}
	
	/**
	 * Creates a horizontal line
	 */
	private void createSeparator(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginWidth = fIndent;
		composite.setLayout(layout);
		composite.setBackground(fBackgroundColor);
		// The separator is padded by fIndent on both sides so it lines up with the indented
		// subtitles.
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gd);
		separator.setBackground(fBorderColor);
		composite.pack();
	}
	
	//enables or disables text boxes and changes the color accordingly
	private void setTextEnabled(Text text, boolean enabled) {
		// A disabled box is shaded light gray as well, because the background stays unchanged when
		// only setEnabled is called.
		text.setEnabled(enabled);
		if (enabled)
			text.setBackground(fBackgroundColor);
		else
			text.setBackground(LIGHT_GRAY_COLOR);		
	}
	
    /* (non-Javadoc)
     * @see IEditorPart
     */
	public boolean isSaveAsAllowed() {		
		// Save As is never offered; doSaveAs is empty.
		return false;
	}
	
	public boolean isDirty() {
		return fDirty;
	}
	
	/**
	 * Initializes the editor part with a site and input.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only workspace files are accepted, since saving and change tracking both need the IFile.
		if (! (input instanceof IFileEditorInput))
			throw new PartInitException(MidpPlugin.getString("Midp.Invalid_input_12"));		
		setSite(site);
		setInput(input);
		setTitle(input.getName());
		fMyFile = ((IFileEditorInput)input).getFile();
        
 		try {
 		    // Any failure to read the descriptor is logged and turned into a PartInitException, so
 		    // the editor is not opened on a model that was never loaded.
 		    createDescriptor(fMyFile);
 		} catch (Exception e) {
 		    MidpPlugin.log(e);
 		    throw new PartInitException(MidpPlugin.getString("Midp.Invalid_input_12"));
 		}
				
		// The array is sized here but filled later in createPartControl.
		fields = new Text[descriptor.getFieldNames().length];
		
		// The warning about editing a non-root descriptor is skipped while the workbench is
		// starting, when editors are being restored rather than opened by the user.
		if (!((Workbench) WorkbenchPlugin.getDefault().getWorkbench()).isStarting()){
		    if (!isRootJadFile()) {
		        String title = MidpPlugin.getString("Midp.Confirm_edit"); //$NON-NLS-1$
		        String msg = MidpPlugin.getString("Midp.Edit_Jad_Overwritten");
		        AbstractWSDDPlugin.warnDialog(title, msg, getSite().getShell());
		    }
		}
		// The same cached listener instance is passed here and in onClose, which lets
		// removeResourceChangeListener find the one registered.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(getChangeListener(),
				IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE);
	}

	private void createDescriptor(IFile fMyFile) throws CoreException, IOException {
		// The field list and count are cleared before loading, so if getDescriptor throws they are
		// left empty rather than describing a model that was not loaded.
		fieldNames = new String[0];
        numOfFields=0;
        descriptor = JadFileDescriptor.getDescriptor(fMyFile);
        fieldNames = descriptor.getFieldNames();
        numOfFields = fieldNames.length;
	}

	private synchronized IResourceChangeListener getChangeListener() {
        // The listener is created lazily and kept, so init and onClose always use the same object.
        if (fChangeListener == null) {
            fChangeListener= new IResourceChangeListener() {
                public void resourceChanged(IResourceChangeEvent event){
                    resourceChangedWarning(event);
                }
            };
        }
        return fChangeListener;
    }
	
    /*
     * Populates the controls with the current values of the jad descriptor
     */
    private void populateControls()throws CoreException, IOException {
		// With fAutoSet set, the modifyText calls that setText triggers return early and do not
		// mark the editor dirty or write back into the descriptor.
		fAutoSet = true;
		int numOfFields = descriptor.getFieldNames().length;
		for (int i=0;i<numOfFields;i++) {
			String value = descriptor.getProperty(i);
			// A property with no value is shown as an empty string.
			fields[i].setText(value == null ? "" : value);//$NON-NLS-1$
		}
		
		// The table is cleared first so a reload after an external change does not append
		// duplicate rows.
		fMidletTable.removeAll();
		int max = descriptor.midletList.size();
		for(int i=0;i<max;i++){
			// Descriptor MIDlet positions are 1-based, so table row i shows MIDlet i+1.
			MIDletDescriptor value = descriptor.getMIDlet(i+1);
			new TableItem(fMidletTable, SWT.NONE).setText(value.getDescription());
		}
		
		fAutoSet=false;
    }    
    
	public void gotoMarker(IMarker marker) {
	}
	
	public void doSaveAs() {
	}
	
    /*
     * Saves the jad file when the user presses CTRL-S, after checking that the
     * first three fields are not empty. Clears the dirty state of this editor.
     */    
	public void doSave(IProgressMonitor pm) {
		pm.beginTask("Saving Jad file" + fMyFile.getName(),-1); //$NON-NLS-1$
		if (fMyFile == null) {
				if (pm != null) 
					pm.done();
				return;
		}
		
		// The first three fields must not be blank after trimming; the first blank one is reported
		// by name and nothing is written.
		if(fields[0].getText().trim().equals("")){
		    showMessage(0);
		    pm.done();
			return;
		}
	    if(fields[1].getText().trim().equals("")){
	        showMessage(1);
	        pm.done();
	        return;
	    }
	    if(fields[2].getText().trim().equals("")){
	        showMessage(2);
	        pm.done();
	        return;
	    }
		// Makes resourceChangedWarning ignore the change that this write to the file causes.
		fIsSaving=true;
		try{
			//Create an input stream on the properties serialized by the model
			fMyFile.setContents(new UTF8EscapeFilterInputStream(descriptor.serialize()), true, true, pm);
			fDirty=false;
			firePropertyChange(IEditorPart.PROP_DIRTY);
			
			fAdded.clear();
			// After a successful write the added and removed MIDlet lists start again from empty.
			fRemoved.clear();
			/* Update info for all MIDlets in Suite after changing
			 * the icon or info-URLs in the Descriptor file
			*/
			UpdateMidletsInfoAction infoUpdater = new UpdateMidletsInfoAction(fMyFile);
			// Runs after the write so the MIDlet info update works from the file just saved.
			infoUpdater.run(pm);
		}
		catch(IOException e) {
			MidpPlugin.log(e);
			pm.done();
		}
		catch(CoreException e) {
			MidpPlugin.log(e);
			pm.done();
		} catch (InvocationTargetException e) {
			MidpPlugin.log(e.getTargetException());
			pm.done();
		} catch (InterruptedException e) {
			pm.done();
		}		
		pm.done();
		fIsSaving=false;
	}
    
    private void showMessage(int i) {
        String msg = MidpPlugin.getString("Midp.The_field_{0}_cannot_be_empty_15");
        // Shows the field's name from fieldNames in place of {0}, using the same index as the
        // fields array.
        AbstractWSDDPlugin.errorDialog(MidpPlugin.getString("Midp.Field_empty_16"), MessageFormat.format(msg, new String [] {fieldNames[i]}), getSite().getShell());
    }
        
	public void modifyText(ModifyEvent event) {
		if (!fAutoSet) {
			Widget source = event.widget;
			boolean alreadyFiredChange=false;
			// Stops at the first text box whose identity matches the event source; a box that is
			// not found changes nothing.
			for (int i = 0; (i<numOfFields) && !alreadyFiredChange;i++)
			{
					if (source == fields[i]) {
						// Each keystroke is written straight into the descriptor, so the model
						// always matches the form and doSave only has to serialize it.
						descriptor.setProperty(i, fields[i].getText());
						fDirty=true;
						firePropertyChange(IEditorPart.PROP_DIRTY);
						alreadyFiredChange=true;
						
					}
			}
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {
		// nothing to do
	}
	
	private void addMidlet(MIDletDescriptor d){
		// The new row is added at the end and the MIDlet is added to the descriptor, which keeps
		// row i matched to MIDlet i+1 as long as addMIDlet also appends.
		TableItem item = new TableItem(fMidletTable, SWT.NONE);
		item.setText(d.getDescription());
		
		descriptor.addMIDlet(d);
		String classname = d.getClassname();
		
		// Selects the new row, which is now the last one.
		fMidletTable.setSelection(fMidletTable.getItemCount()-1);
		
		// A class name that was removed earlier and is now added again moves from fRemoved back to
		// fAdded, so it is never in both lists.
		if(!fAdded.contains(classname)){
			fAdded.add(classname);
		}
		
		if (fRemoved.contains(classname)){
			fRemoved.remove(classname);
		}
	}
	
	final void removeSelection(){
		if (fMidletTable.getSelectionCount()>0){
			int[] selections = fMidletTable.getSelectionIndices();
			for (int i=0;i<selections.length;i++){
				// Each removal moves later rows up by one, so the i-th index is reduced by i; for
				// indices 1 and 3, row 1 is removed and then row 2, which was row 3 before.
				removeMidlet(selections[i]-i);
			}
			fDirty = true;
			firePropertyChange(IEditorPart.PROP_DIRTY);
			
			// The selection goes to the row that now holds the last removed position: for indices
			// 1 and 3 that is 3-1=2, clamped to the last row if the table got shorter.
			int selection = selections[selections.length-1]  - (selections.length-1);
			if(fMidletTable.getItemCount()!=0){
				if(selection>=fMidletTable.getItemCount()){
					selection=fMidletTable.getItemCount()-1;
				}
				fMidletTable.setSelection(selection);
				fMidletTable.setFocus();
			}
			updateButtons();
		}
	}
	
	private void removeMidlet(int selection){
		fMidletTable.remove(selection);
		// The descriptor entry is read before removeMIDlet deletes it, so its class name can still
		// be recorded.
		MIDletDescriptor d = descriptor.getMIDlet(selection+1);
		if (d!=null){
			String classname = d.getClassname();
			if (fAdded.contains(classname)){
				fAdded.remove(classname);
			}
			
			if (!fRemoved.contains(classname)){
				fRemoved.add(classname);
			}
		}
			
		descriptor.removeMIDlet(selection+1);
	}
	
	public void widgetSelected(SelectionEvent event) {
		Widget source = event.widget;
		if (source == fNewButton) {
			IResource scope = fMyFile.getProject();
			MIDletDescriptor [] newMidletDescription = new MIDletDescriptor[1];
			// The wizard reports the new MIDlet through the one-element array; a null entry after
			// OK means nothing is added.
			NewMidletEntryWizard w = new NewMidletEntryWizard(scope, newMidletDescription,false);
			WizardDialog dialog = new WizardDialog(getSite().getShell(), w);
			int exitCode = dialog.open();
			if(exitCode==Window.OK){
				if (newMidletDescription[0] != null){
					addMidlet(newMidletDescription[0]);
					fDirty=true;
					firePropertyChange(IEditorPart.PROP_DIRTY);
				}
			}
			updateButtons();
			fMidletTable.setFocus();
		} else if (source == fRemoveButton) {
			removeSelection();		
		} else if (source == fEditButton){
			editListSelection();
		} else if (source == fMidletTable){
			updateButtons();
		} else if ((source == fMoveUp) || (source == fMoveDown)) {
			// Up and Down are enabled only for a single row with a neighbor in that direction, so
			// other is always a valid row here.
			int selected = fMidletTable.getSelectionIndex();
			int other;
			if (source == fMoveUp) {
				other = selected - 1;
			} else {
				other = selected + 1;
			}
			swapItems(selected, other);
			fMidletTable.setSelection(other);
			fMidletTable.setFocus();
			updateButtons();		
			
			fDirty=true;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}
	
	final void editListSelection(){
		int selectionIndex = fMidletTable.getSelectionIndex();
		// The index is checked against the descriptor's list as well, so a table row without a
		// matching MIDlet is not edited.
		if (selectionIndex != -1 && selectionIndex<descriptor.midletList.size()){
			IResource scope = fMyFile.getProject();
			MIDletDescriptor [] currentMidletDescription = new MIDletDescriptor[1];
			currentMidletDescription[0] = descriptor.getMIDlet(selectionIndex+1);
			// The old class name is kept before the wizard runs, so a renamed class can be swapped
			// in fAdded afterwards.
			String prevClassname = descriptor.getMIDlet(selectionIndex+1).getClassname();
			NewMidletEntryWizard w = new NewMidletEntryWizard(scope, 
					currentMidletDescription, true);
			WizardDialog dialog = new WizardDialog(getSite().getShell(), w);
			int exitCode = dialog.open();
			if(exitCode==Window.OK){
				TableItem item = fMidletTable.getItem(selectionIndex);
				item.setText(currentMidletDescription[0].getDescription());
				// The edited MIDlet replaces the one at the same 1-based position, and its table
				// row text is updated to match.
				descriptor.setMIDlet(selectionIndex+1, currentMidletDescription[0]);

				String newClassname = currentMidletDescription[0].getClassname();
				if(!newClassname.equals(prevClassname)){
					if (fAdded.contains(prevClassname)){
						fAdded.remove(prevClassname);
					}
				
					if (!fAdded.contains(newClassname)){
						fAdded.add(newClassname);
					}
				}
				fDirty = true;
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		}
		fMidletTable.setFocus();
	}

	private void updateButtons(){
		int[] selections = fMidletTable.getSelectionIndices();
		// Move and Edit need exactly one selected row; Remove depends only on every selected index
		// being non-negative.
		boolean moveUp = selections.length == 1;
		boolean moveDown = selections.length == 1;
		boolean remove = true;
		boolean edit = selections.length == 1;
		for (int i = 0; i < selections.length; i++) {
			remove &= selections[i] >= 0;
		}
		// & binds tighter than &&, so this reads (moveUp & count != 0) && selections[0] > 0, and
		// the short-circuit never reads selections[0] of an empty array.
		fMoveUp.setEnabled(moveUp & selections.length != 0
				&& selections[0] > 0);
		fMoveDown.setEnabled(moveDown & selections.length != 0
				&& selections[0] < fMidletTable.getItemCount() - 1);
		fRemoveButton.setEnabled(remove);
		fEditButton.setEnabled(edit);
	}
	
	private void swapItems(int selected, int other) {
		TableItem item1 = fMidletTable.getItem(selected);
		TableItem item2 = fMidletTable.getItem(other);
		
		// New items with swapped text are inserted at the two positions before the old items are
		// removed. Moving C up in [A,B,C] gives [A,C',B,B',C], and removing the old C and B leaves
		// [A,C',B'].
		TableItem newItem1 = new TableItem(fMidletTable,SWT.NONE,selected);
		TableItem newItem2 = new TableItem(fMidletTable,SWT.NONE,other);
		for (int i = 0; i<fMidletTable.getColumnCount();i++){
			newItem1.setText(i,item2.getText(i));
			newItem2.setText(i,item1.getText(i));
		}
		// The old items are found with indexOf because the two insertions have moved them from
		// their original indices.
		fMidletTable.remove(fMidletTable.indexOf(item1));
		fMidletTable.remove(fMidletTable.indexOf(item2));
		
		// The descriptor is swapped with 1-based positions so it stays in line with the table
		// rows.
		descriptor.swap(selected+1, other+1);
	}
	
	public void handleEvent(Event e){
	    // A double click on the table opens the selected MIDlet for editing, the same as the Edit
	    // button.
	    if (e.type == SWT.MouseDoubleClick && e.widget==fMidletTable) {
			editListSelection();
		}
	}
	
    /*
     * Do not react on any more changes to the Jad Model
     */
    private void onClose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(getChangeListener());
    }

    private void resourceChangedWarning(IResourceChangeEvent event){
        // Changes caused by this editor's own doSave are ignored, so saving does not trigger a
        // reload.
        if (fIsSaving) return;
        IResourceDelta delta = event.getDelta();
        if (delta == null) return;
        // The visitor is created for this editor's file, and its fileHasChanged result decides
        // whether this event is handled at all.
        FileDeltaVisitor visitor = new FileDeltaVisitor(fMyFile);
        try {
            delta.accept(visitor);
        } catch (CoreException e) {
            MidpPlugin.log(e);
            return;
        }
        if (visitor.fileHasChanged()){
			// After a change event, a file that no longer exists closes the editor without saving.
			if(event.getType() == IResourceChangeEvent.POST_CHANGE && !fMyFile.exists()){
			   close(false);
			}else{
			    boolean rereadChanged=false;
			   // Unsaved edits are discarded only when the user confirms the reload; when nothing
			   // is dirty the file is reloaded without asking.
			   if (fDirty){
			       String title = MidpPlugin.getString("Midp.File_changed_17");
					String msgformat = MidpPlugin.getString("Midp.The_file_has_been_changed_on_the_file_system._Do_you_want_to_load_changes__18");
					String [] msgargs = new String[1];
					msgargs[0]= fMyFile.getFullPath().toString();
					String msg = MessageFormat.format(msgformat,msgargs);
			       rereadChanged = AbstractWSDDPlugin.
			       confirmDialog(title, msg,  getSite().getShell());
			   }
			    if (!fDirty || rereadChanged){
			        // The reload runs through syncExec because it rebuilds the descriptor and
			        // refreshes widgets, which must happen on the display's thread.
			        Display display = AbstractWSDDPlugin.getDisplay(null);
					Runnable runnable = new Runnable(){
					    public void run(){
					        try {
						        // The descriptor is read again before populateControls, so the
						        // controls show the file's new contents and the editor ends up
						        // clean.
						        createDescriptor(fMyFile);
                                populateControls();
                                fDirty=false;
                                firePropertyChange(IEditorPart.PROP_DIRTY);
					        } catch (IOException e) {
					            // A read failure is reported in an error dialog naming the file; a
					            // CoreException is only logged.
					            String title = MidpPlugin.getString("Midp.Error_reading_file_19");
								String msgformat = MidpPlugin.getString("Midp.Error_while_reading___{0}__20");
								String [] msgargs = new String[1];
								msgargs[0]= fMyFile.getFullPath().toString();
								String msg = MessageFormat.format(msgformat,msgargs);
					            AbstractWSDDPlugin.errorDialog(title, msg,
                                        AbstractWSDDPlugin.getErrorStatus(e),  getSite().getShell());
                            } catch (CoreException e) {
                                MidpPlugin.log(e);
					        }
					    }
					};
					display.syncExec(runnable);
				}	        
			}
		}
    }
}
