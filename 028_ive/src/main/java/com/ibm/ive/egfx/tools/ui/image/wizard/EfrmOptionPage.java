/*
 * Offers an optional palette file for EFRM output, which the user can type as a workspace path or
 * pick by browsing. Each text change or browse result reruns validatePage. validatePage marks the
 * page complete only when the field is blank or names something that exists under the workspace
 * root location, and shows an error message otherwise. The wizard reads getPalettePath on finish,
 * which needs the text field that createControl creates.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class EfrmOptionPage extends AbstractOptionPage{
	
	
	Text    paletteNameField;
	/**
	 * The last file picked by browsing, offered back to selectPalette as the starting choice;
	 * typing in the field does not change it.
	 */
	IFile paletteFile;
	
	
	public EfrmOptionPage()
	{
		super("EfrmOptionPage", EmbeddedGraphicsToolsMessages.getString("EfrmOptionPage.title"), null); //$NON-NLS-1$ //$NON-NLS-2$
		
	}

	/*
	 * see @DialogPage.createControl(Composite)
	 */
	public void createControl(Composite parent) 
	{
		// main composite
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout());
		main.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		createPaletteGroup(main);
		
		initializeWidgetValues();

		// The page starts complete because an empty field means no palette is needed.
		setPageComplete(true);		
		setControl(main);
	}
	
	private void initializeWidgetValues()
	{
		
	}
	
	
	protected void createPaletteGroup(Composite parent)
	{
		
		Composite paletteSelectionGroup = new Composite(parent, SWT.NONE);
	
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		paletteSelectionGroup.setLayout(layout);	
		paletteSelectionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL));

		createLabel(paletteSelectionGroup, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.palette")); //$NON-NLS-1$
		paletteNameField = new Text(paletteSelectionGroup, SWT.BORDER | SWT.LEFT);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
			paletteNameField.setLayoutData(data);
		paletteNameField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validatePage();
			}
			});	
			
        Button paletteBrowseButton = createButton(paletteSelectionGroup, EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.label.browse_button"), false); //$NON-NLS-1$
			paletteBrowseButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			paletteBrowseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// setPaletteFile ignores a null result, so the field keeps its text when
					// nothing is chosen.
					setPaletteFile(selectPalette(paletteFile));
				}	
			});	
		
	}
	


	
	void validatePage()
	{
		setPageComplete(determinePageCompletion());		
	}
	
	
	
	/* 
	 * @return null if no palette is needed, the absolute palette path otherwise
	 */
	public IPath getPalettePath()
	{
		// Whitespace is trimmed, so a blank field means no palette, and "  proj/p.pal " becomes
		// "/proj/p.pal".
		String paletteFilename = paletteNameField.getText().trim();
		
		if ( paletteFilename.length() == 0)	return null;
		
		return new Path(paletteFilename).makeAbsolute();
	}
	

	void setPaletteFile(IFile file)
	{
		if (file == null) return; // nothing selected
		paletteFile = file;
		// update the text field
      	IPath palette = file.getFullPath().makeRelative();
		paletteNameField.setText(palette.toString());
		validatePage();
	}


	boolean determinePageCompletion()
	{
		// The error message is set or cleared together with the result, so the shown message
		// always matches whether the page is complete.
		if (! isPaletteValid())
		{
			setErrorMessage(EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.error.invalid_palette"));
			return false;
		}
		setErrorMessage(null);
		return true;
	}
	
	
	boolean isPaletteValid()
	{
		// absolute workspace path of the palette
		IPath palette = getPalettePath();
		
		if (palette == null) 	return true;
		
		IWorkspace workspace = GraphicsUIPlugin.getWorkspace();
		IWorkspaceRoot wsRoot = workspace.getRoot();
		
		IPath path = wsRoot.getLocation().append(palette);

		File systemFile = path.toFile();

		// Checks only that something exists at that file-system location, which a folder also
		// satisfies, and does not read the palette's contents.
		return systemFile.exists();
	}

	

	

}
