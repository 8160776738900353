/*
 * Builds the first page of a font-creation wizard. The page has a three-column row holding a
 * single-choice list of scalable system font names, a multi-choice list of point sizes from 2 to
 * 200, and four style check boxes. Below that are a row for an optional internal name and a
 * read-only DPI drop-down. Every list, check box and the name field calls determinePageComplete on
 * change, so the page's completion state follows the widgets. The getters read the widgets
 * directly, so they only work after createControl has run.
 */
package com.ibm.ive.efgx.tools.ui.wizards;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public final class EFontCreationPage extends WizardPage {
	private List fFontList;
	private List fFontSizeList;
    private Text fontNameField;
    private Combo dpiField; 
	private Button fPlainButton;
	private Button fItalicButton;
	private Button fBoldButton;
	private Button fBoldItalicButton;
	
	protected EFontCreationPage(String title) {
		super(title);
		// The page starts incomplete because no font, size or style is chosen yet; the widget
		// listeners flip it once the completion rule holds.
		setPageComplete(false);
		setTitle(title);
	}
	
	public String getSelectedFont(){
		// The list is single-selection, so index 0 is the one chosen font; with nothing selected
		// the array is empty and this throws, which is why the completion rule demands a font
		// selection.
		return fFontList.getSelection()[0];
	}
	
	public int[] getFontSizes(){
		String[] selections = fFontSizeList.getSelection();
		int[] size = new int[selections.length];
		for(int i = 0; i < selections.length; i++){
			// Every entry is a decimal string added in createFontSizeList, so parsing cannot fail;
			// one int is produced per selected size.
			size[i] = Integer.parseInt(selections[i]);
		}
		return size;		
	}
	
	public int[] getFontStyle(){
		int sizeOfArray = 0;
		// Sized for the four check boxes and filled in the fixed order plain, italic, bold,
		// bold-italic, whatever order the user clicked them in.
		int[] selections = new int[4];
		if(fPlainButton.getSelection())
			selections[sizeOfArray++] = SWT.NORMAL;
		if(fItalicButton.getSelection())
			selections[sizeOfArray++] = SWT.ITALIC;
		if(fBoldButton.getSelection())
			selections[sizeOfArray++] = SWT.BOLD;
		if(fBoldItalicButton.getSelection())
			selections[sizeOfArray++] = SWT.BOLD | SWT.ITALIC;
		// Trimmed copy holding only the filled slots, e.g. italic and bold checked gives
		// sizeOfArray 2 and [SWT.ITALIC, SWT.BOLD]; nothing checked gives an empty array.
		int[] styleArray = new int[sizeOfArray];
		for(int i = 0; i < sizeOfArray; i++){
			styleArray[i] = selections[i];
		}
		return styleArray;
	}
	
    public String getFontName(){
        return fontNameField.getText();
    }

    public int getDpi() {
        // createDPI adds the values 10 through 1000 in order, so the item at index i reads i + 10
        // and adding 10 turns the index back into the shown value; index 86 gives 96.
        return dpiField.getSelectionIndex() + 10;
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// Must run before setListLayout, whose convertHeightInCharsToPixels call relies on the
		// font metrics captured here.
		initializeDialogUnits(parent);
		Composite panel = new Composite(parent,SWT.NONE);
		GridLayout layout;
		layout = new GridLayout();
		panel.setLayout(layout);
		
		// Three columns place the font list, the size list and the style group side by side, with
		// the name and DPI rows added to the outer panel beneath them.
		Composite comp = new Composite(panel,SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		comp.setLayout(layout);
		
		createFontList(comp, getAvailableFonts());
		createFontSizeList(comp);
		createButtons(comp);
		createInternalFontName(panel);
        createDPI(panel);
		// Registers the panel as this page's control, which the wizard needs before it can show
		// the page.
		setControl(panel);
		WorkbenchHelp.setHelp(panel,"com.ibm.ive.egfx.tools.ui.CreateEFontWizard");
	}
		
    final boolean determinePageComplete() {
		boolean buttonSelected = fPlainButton.getSelection() 
			|| fBoldButton.getSelection() 
			|| fItalicButton.getSelection()
			|| fBoldItalicButton.getSelection();
		// Only the font, size and style widgets are tested; the internal name and DPI never block
		// completion, so an empty name field still lets the page complete.
		if((fFontList.getSelectionCount() == 0) || (fFontSizeList.getSelectionCount() == 0) || !buttonSelected)
			return false;
		else
			return true;
    }

	private void createFontSizeList(Composite comp) {
		Group group = new Group(comp,SWT.NONE);
		group.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.FontSizes")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		// Keeps the group pinned to the top of its vertically filled cell instead of centred.
		gd.verticalAlignment = GridData.BEGINNING;
		group.setLayoutData(gd);
		
		// Multi-selection lets several sizes be produced in one run; getFontSizes returns all of
		// them.
		fFontSizeList = new List(group,SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		fFontSizeList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}
		});
		
		// Adds sizes 2 through 200 inclusive, as strings that getFontSizes parses back.
		for(int i = 2; i < 201; i++){
			fFontSizeList.add(String.valueOf(i));
		}
		
		setListLayout(fFontSizeList);
	}

	private void createButtons(Composite comp) {
		Group group = new Group(comp,SWT.NONE);
		group.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Creation.FontStyle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		group.setLayoutData(data);
		
		// Check boxes rather than radio buttons, so any combination of the four styles can be
		// chosen and getFontStyle returns each checked one.
		fPlainButton = new Button(group,SWT.CHECK);
		fPlainButton.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Plain")); //$NON-NLS-1$
		fPlainButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}
		});

		fBoldButton = new Button(group,SWT.CHECK);
		fBoldButton.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Bold")); //$NON-NLS-1$
		fBoldButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}
		});
		fItalicButton = new Button(group,SWT.CHECK);
		fItalicButton.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.Italic")); //$NON-NLS-1$
		fItalicButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}
		});
		fBoldItalicButton = new Button(group,SWT.CHECK);
		fBoldItalicButton.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Font.BI")); //$NON-NLS-1$
		fBoldItalicButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}	
		});
		
	}

	/**
	 * @param comp
	 */
	private void createFontList(Composite comp, Vector vector) {
		Group group = new Group(comp,SWT.NONE);
		group.setText(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Creation.FontTitle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		group.setLayout(layout);
		
		GridData gd = new GridData(GridData.FILL_VERTICAL);
		group.setLayoutData(gd);
		
		// Single selection, because exactly one font family is handed to the wizard.
		fFontList = new List(group,SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fFontList.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				setPageComplete(determinePageComplete());
			}
		});
		
		// Each element is cast to String, so the vector must hold only font name strings, as
		// getAvailableFonts supplies.
		Enumeration fonts = vector.elements();
		while(fonts.hasMoreElements())
			fFontList.add((String)fonts.nextElement());
		
		setListLayout(fFontList);
	}
	
	public static Vector getAvailableFonts(){
		Vector allScalableFonts = new Vector();
		
		Display display = Display.getDefault();
		// A null face name with scalable set to true asks SWT for the scalable fonts of every
		// face; one family can come back as several FontData entries, hence the duplicate-name
		// check below.
		FontData[] fontData = display.getFontList(null,true);
		for(int i = 0; i < fontData.length; i++){
			if(!allScalableFonts.contains(fontData[i].getName()))
				allScalableFonts.add(fontData[i].getName());
		}
		// Natural String order is case-sensitive, so names starting in upper case sort before
		// lower-case ones.
		Collections.sort(allScalableFonts);
		return allScalableFonts;
	}

    private void createInternalFontName(Composite composite) {
        // The empty label takes its own row in the single-column panel, leaving a gap between the
        // lists above and the name field.
        createSpace(composite);

        Composite groupComposite = new Composite(composite, SWT.LEFT);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        groupComposite.setLayout(layout);

        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        groupComposite.setLayoutData(gd);


        // The label fills column one and the text field stretches across column two.
        createLabel(groupComposite, EmbeddedGraphicsToolsMessages.getString("EFontCreationPage.internal_name")); //$NON-NLS-1$

        fontNameField = new Text(groupComposite, SWT.LEFT | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);


        fontNameField.setLayoutData(data);
        fontNameField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(determinePageComplete());
            }
        });
        
        
    }

    private void createDPI(Composite composite) {
        Composite groupComposite = new Composite(composite, SWT.LEFT);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        groupComposite.setLayout(layout);

        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        groupComposite.setLayoutData(gd);


        createLabel(groupComposite, EmbeddedGraphicsToolsMessages.getString("EFontCreationPage.dpi")); //$NON-NLS-1$

        // Read-only, so only the listed values can be picked and the index-to-value mapping used
        // by getDpi stays valid.
        dpiField = new Combo(groupComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
        for (int i = 10; i < 1001; i++) {
            dpiField.add(String.valueOf(i));
        }

        // set the default DPI to 96
        dpiField.select(86);
        
    }
    

    // Create a label with a text message and a layout in the passed in composite.
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);

        label.setText(text);

        GridData data = new GridData();
        data.verticalAlignment = GridData.CENTER;
        data.horizontalAlignment = GridData.FILL;

        label.setLayoutData(data);

        return label;
    }

    /**
     * Create an empty label in the specified parent.
     * The label is not given any valid text.
     * @param parent org.eclipse.swt.widgets.Composite
     */   
    protected static void createSpace(Composite parent) {
        Label vfiller = new Label(parent, SWT.LEFT);
        GridData gridData = new GridData();
        gridData = new GridData();
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.verticalAlignment = GridData.CENTER;
        gridData.grabExcessVerticalSpace = false;
        vfiller.setLayoutData(gridData);
    }
    
	
	private void setListLayout(List list){
		GridData gd = new GridData();
		// The list is made ten text rows tall; longer content scrolls.
		gd.heightHint = convertHeightInCharsToPixels(10);
		list.setLayoutData(gd);
	}
}
