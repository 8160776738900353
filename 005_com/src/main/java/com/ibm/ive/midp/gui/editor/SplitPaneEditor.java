/*
 * Puts a graphical MIDlet editor and a Java source editor for the same file into one workbench
 * editor, one above the other in a vertical sash. init accepts only file inputs, installs a
 * selection provider and may switch perspective. createPartControl then builds the MIDlet editor
 * first and the Java editor second, because the Java editor is constructed with the MIDlet editor,
 * and it links the MIDlet editor back to the Java editor once both exist. Save, dirty and save-as
 * state come only from the Java editor, adapters are looked up in both children, and each child's
 * focus and property changes are relayed through this part.
 */
package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.internal.ui.javaeditor.JavaEditor;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;

/**
 * Editor Part for the selected project objects
 */
public class SplitPaneEditor extends EditorPart {

    /**
     * Graphical child editor, created in addMIDletEditor. dispose calls it without a null check,
     * so createPartControl must have run before dispose.
     */
    private MIDletEditor fMIDletEditor;
    /**
     * Child whose control last gained focus, or null once that control loses focus. Set by the
     * focus listeners and read through getActiveEditor.
     */
    private IEditorPart fActiveEditor;
    /**
     * Source child editor. It stays null when no compilation unit could be obtained, which is why
     * every delegating method checks it first.
     */
    private FixedCompilationUnitEditor fJavaEditor;

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor) {
    	// Saving goes only through the Java editor; without one the call does nothing.
    	if (fJavaEditor != null) {
    		fJavaEditor.doSave(monitor);
    	}
	}

 	/* (non-Javadoc)
 	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
 	 */
 	public void doSaveAs() {
  		if (fJavaEditor != null) {
  			fJavaEditor.doSaveAs();
  		}
 	}
 
 	/* (non-Javadoc)
 	 * @see org.eclipse.ui.part.IGotoMarker#gotoMarker(org.eclipse.core.resources.IMarker)
 	 */
 	public void gotoMarker(IMarker marker) {
 		try {
	 		// Markers of the plugin's own type go to the MIDlet editor, and if they also carry a
	 		// valid character range, that range is selected in the source. All other markers go
	 		// straight to the Java editor.
	 		if (marker.getType().equals("com.ibm.ive.midp.gui.marker") && fMIDletEditor != null){
	 			fMIDletEditor.gotoMarker(marker);	
	 			int charStart = marker.getAttribute(IMarker.CHAR_START, -1);
	 			int charEnd = marker.getAttribute(IMarker.CHAR_END, -1);
	 			// Example: CHAR_START 10 and CHAR_END 25 select 15 characters from offset 10. A
	 			// missing attribute reads as -1, and an empty or inverted range selects nothing.
	 			if (fJavaEditor != null && charEnd > charStart && charStart >= 0) {
			 		((AbstractTextEditor)fJavaEditor).selectAndReveal(charStart, charEnd - charStart);
	 			}
	 		} else {	
		 		if (fJavaEditor != null) {
		 			IDE.gotoMarker(fJavaEditor, marker);
		 		}
	 		}
 		} catch (CoreException ce) {
 			// If the marker type cannot be read, the exception is logged and no navigation
 			// happens.
 			J9Plugin.log(ce);
 		}
 	}
 
	/**
	 * Initializes the editor part with a site and input.
	 * <p>
	 * Subclasses of <code>EditorPart</code> must implement this method.  Within
	 * the implementation subclasses should verify that the input type is acceptable
	 * and then save the site and input.  Here is sample code:
	 * <pre>
	 * 		if (!(input instanceof IFileEditorInput))
	 * 			throw new PartInitException("Invalid Input: Must be IFileEditorInput");
	 * 		setSite(site);
	 * 		setInput(input);
	 * </pre>
	 * </p>
	 * 
	 * @param site the editor site
	 * @param input the editor input
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only file inputs are accepted, because createPartControl and getCompilationUnit cast the
		// input to IFileEditorInput.
		if (!(input instanceof IFileEditorInput))
			throw new PartInitException("");
		setSite(site);
		setInput(input);
		getSite().setSelectionProvider(new SplitPaneSelectionProvider(this));
		 IPreferenceStore store = GuiPlugin.getDefault().getPreferenceStore();
		// When the plugin preference "switchToPerspective" is set, opening the editor also shows
		// the plugin's perspective in the active window. A failure there is only logged and does
		// not stop initialisation.
		if (store.getBoolean("switchToPerspective")){
				try {
					IWorkbench workbench = PlatformUI.getWorkbench();
					workbench.showPerspective("com.ibm.ive.midp.gui.perspective", workbench.getActiveWorkbenchWindow());
				} catch (WorkbenchException exn) {
					J9Plugin.log(exn);
				}
		}
	}
	
 	/* (non-Javadoc)
 	 * @see org.eclipse.ui.ISaveablePart#isDirty()
 	 */
 	public boolean isDirty() {
 		// The part reports dirty only through the Java editor; with no Java editor it is never
 		// dirty.
 		boolean isDirty = false;
 		if (fJavaEditor != null) {
 			isDirty = fJavaEditor.isDirty();
 		}
 		return isDirty;
 	}
 	
  	/* (non-Javadoc)
  	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
  	 */  	
  	public boolean isSaveAsAllowed() {
  		// Defaults to true when there is no Java editor, otherwise follows the Java editor's
  		// answer.
  		boolean isSaveAsAllowed = true;
  		if (fJavaEditor != null) {
  			isSaveAsAllowed = fJavaEditor.isSaveAsAllowed();
  		}
  		return isSaveAsAllowed;
  	}
  	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		IEditorInput editorInput = getEditorInput();
		// The cast holds because init rejects every other input type.
		IFileEditorInput fileInput = (IFileEditorInput) editorInput;

        setTitle(fileInput.getFile().getName());
        
        // The order of the two add calls below decides placement: the MIDlet editor goes on top
        // and the Java editor below it.
        SashForm splitPane = new SashForm(parent, SWT.VERTICAL);
        addMIDletEditor(splitPane);
        addJavaEditor(splitPane);
        // Runs after both children exist; fJavaEditor may still be null here when no compilation
        // unit was found.
        fMIDletEditor.setJavaEditor(fJavaEditor);
    }

    /**
     * Each child gets a site built around this editor rather than the workbench's own site.
     */
    protected IEditorSite createEditorSite(IEditorPart editor) {
        return new SplitPaneEditorSite(this, editor);
    }
    
    /*
     * add a new gef editor onto the given Composite parent
     */
    protected void addMIDletEditor(Composite parent) {
		// The field is assigned before init, so it is non-null even when init fails and an error
		// label is shown instead.
		fMIDletEditor = new MIDletEditor();
		try {
	        fMIDletEditor.init(createEditorSite(fMIDletEditor), getEditorInput());
	        fMIDletEditor.createPartControl(parent);
	        addPropertyListener(fMIDletEditor);
	        // Gaining focus makes the MIDlet editor the active one, and losing focus clears the
	        // active editor, so it is null while focus is outside both children.
	        fMIDletEditor.getViewerControl().addFocusListener(new FocusListener(){
	        	public void focusGained(FocusEvent fe){
	        		setActiveEditor(fMIDletEditor);
	        	}
	        	public void focusLost(FocusEvent fe){
					setActiveEditor(null);
	        	}
	        });
		}catch (PartInitException pie) {
		    J9Plugin.log(pie);
			// On init failure the pane shows the exception message in a label where the editor
			// would be.
			Label l = new Label(parent, SWT.NULL);
			l.setText(pie.getMessage());
		}
    }
        
    /*
     * get the ICompilationUnit for the target class
     */
    private ICompilationUnit getCompilationUnit() {
        ICompilationUnit cu = null;
        try {
            IFileEditorInput fileInput = (IFileEditorInput)getEditorInput();
            IWorkingCopyManager manager = JavaUI.getWorkingCopyManager();
            // The input is connected to the JDT working copy manager before its working copy is
            // requested. A CoreException from either step is logged and leaves the result null.
            manager.connect(fileInput);
            cu = manager.getWorkingCopy(fileInput);
        } catch (CoreException ce) {
            J9Plugin.log(ce);
        }
        return cu;
    }
    
    /*
     * add a new Java editor onto the given Composite parent
     */
    protected void addJavaEditor(Composite parent) {
        ICompilationUnit cu = getCompilationUnit();
        
        if (cu != null) {
			try {
    	        // The Java editor is constructed with the MIDlet editor, so addMIDletEditor must
    	        // have run first.
    	        fJavaEditor = new FixedCompilationUnitEditor(fMIDletEditor);
    			fJavaEditor.init(createEditorSite(fJavaEditor), getEditorInput());
    			fJavaEditor.createPartControl(parent);
    	        addPropertyListener(fJavaEditor);
        		fJavaEditor.getTextWidget().addFocusListener(new FocusListener(){
	        	public void focusGained(FocusEvent e){
	        		setActiveEditor(fJavaEditor);
	        	}
	        	public void focusLost(FocusEvent e){
					setActiveEditor(null);
	        	}
	        });
			} catch (PartInitException pie) {
                J9Plugin.log(pie);
    			Label l = new Label(parent, SWT.NULL);
    			l.setText(pie.getMessage());
			}
        } else {	// cu is null!
        		Label l = new Label(parent, SWT.NULL);
        		l.setText(GuiPlugin.getResourceString("editor.palette.nullcu"));
        }
    }
    
    protected void addPropertyListener(IEditorPart part) {
        // Each child's property changes are re-fired from this editor with the same id, so
        // listeners on the outer part see them.
        part.addPropertyListener(new IPropertyListener() {
            public void propertyChanged(Object source, int propertyId) {
                handlePropertyChange(propertyId);
            }
        });
    }

    protected void handlePropertyChange(int propertyId) {
        firePropertyChange(propertyId);
    }
	   
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {}
	
	public Object getAdapter(Class type) {
		// Lookup order is MIDlet editor, then Java editor, then EditorPart; the first non-null
		// answer wins.
		Object adapter = null;
		if (fMIDletEditor != null) {
			adapter = fMIDletEditor.getAdapter(type);
		}
		if (fJavaEditor != null) {
			if (adapter == null) {
				adapter = fJavaEditor.getAdapter(type);
			}
		}
		if (adapter == null) {
			adapter = super.getAdapter(type);
		}
		return adapter;
	}

    public void dispose() {
        // Both children are disposed before the part itself.
        fMIDletEditor.dispose();
        if (fJavaEditor != null) {
            fJavaEditor.dispose();
        }
        super.dispose();
    }	
    
    public void setActiveEditor(IEditorPart editor) {
		fActiveEditor = editor;
	}
    
    public IEditorPart getActiveEditor(){
    	return fActiveEditor;
    }
    
	/**
	 * Open an editor for the given file resource.
	 *
	 * @param resource  The file to open.
	 */
	public static void openResource(final IResource resource, Display display) {
		// A null display makes this a no-op. Non-file resources and a missing window or page are
		// ignored as well.
		if (display == null){
			return;
		}
		if (resource.getType() == IResource.FILE) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

			if (window != null) {
				final IWorkbenchPage activePage= window.getActivePage();

				if (activePage != null) {
					// Opening is deferred with asyncExec to run later on the given display's UI
					// thread. Failures are only logged.
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								IDE.openEditor(activePage, (IFile) resource, "com.ibm.ive.midp.gui.editor");
							} catch (PartInitException e) {
								J9Plugin.log(e);
							}
						}
					});
				}
			}
		}
	}
	
	public FixedCompilationUnitEditor getJavaEditor(){
		return fJavaEditor;
	}
	
	public MIDletEditor getMIDletEditor(){
		return fMIDletEditor;
	}
}
