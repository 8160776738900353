/*
 * Lets wizard pages pick a palette image from a workspace tree filtered to the extensions in
 * VALID_PALETTE_TYPES. It also supplies helpers that build push buttons and labels laid out with
 * GridData. The last palette the user picked is kept in a static field shared by every page
 * instance. That field becomes the dialog's starting selection when the caller passes none.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.ResourceFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Base wizard page with helpers for selecting a palette file and
 * creating buttons and labels.
 * 
 */
public abstract class AbstractOptionPage 
             extends WizardPage {
	/**
	 * Shared by all instances and subclasses; it is written only after a file is chosen, so it
	 * stays null until the first successful pick.
	 */
	static IFile LastSelectedFile = null;

	static final String[] VALID_PALETTE_TYPES = {"*.bmp", "*.gif", "*.png", "*.efrm", "*.bif"};

	/**
	 * The constructor.
	 */
	public AbstractOptionPage(String pageName) {
		super(pageName);
	}
	
	public AbstractOptionPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}
	
	
	/**
	 * Selects a palette file.
	 * @param initialSelection the initial selection
	 * @return the reference to the selected palette file
	 */
	protected IFile selectPalette(IFile initialSelection) {
		ElementTreeSelectionDialog dialog =  new ElementTreeSelectionDialog(getShell(),
	    														  new WorkbenchLabelProvider(),
	    														  new WorkbenchContentProvider());
	    
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
	    dialog.setMessage(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.title.select_palette_dialog"));
	    dialog.setAllowMultiple(false);
	    // A null argument falls back to the last palette chosen through this helper on any page.
	    dialog.setInitialSelection(initialSelection == null ? LastSelectedFile : initialSelection);
	    dialog.addFilter(new ResourceFilter(VALID_PALETTE_TYPES, null));
	    dialog.open();
	    Object result = dialog.getFirstResult();
	    // Without a chosen element this returns null and leaves LastSelectedFile unchanged.
	    if (result == null) {
	      return null;
	    }

	    // The tree also shows folders and projects, so a non-file choice is rejected here without
	    // updating LastSelectedFile.
	    if (!(result instanceof IFile)) {
	      return null;
	    }
	     
	    LastSelectedFile = (IFile)result;
	    return LastSelectedFile;
	}
	
  protected Button createButton(Composite parent,String label, boolean defaultButton) {
    Button button = new Button(parent, SWT.PUSH);
    
    GridData buttonData = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL);
    button.setLayoutData(buttonData);
    button.setText(label);
    // A default button becomes the shell's default, so Enter triggers it, and it takes the focus.
    if (defaultButton) {
      Shell shell = parent.getShell();
      if (shell != null) {
        shell.setDefaultButton(button);
      }
      button.setFocus();
    }
    // The button uses the parent's font so its size matches the surrounding controls.
    button.setFont(parent.getFont());
    return button;
  }

  protected Label createLabel(Composite composite, String text) {
    return createLabel(composite, text, SWT.NONE);
  }

  /**
   * @param composite the parent composite
   * @param text the label text
   * @param style the style of the label (horizontal alignement)
   */
  protected Label createLabel(Composite composite, String text, int style) {
    Label l = new Label(composite, style);
    l.setText(text);
    GridData data = new GridData();
    // The label fills its grid cell both ways but does not grab extra space.
    data.verticalAlignment = GridData.FILL;
    data.horizontalAlignment = GridData.FILL;
    l.setLayoutData(data);
    return l;
  }

}
