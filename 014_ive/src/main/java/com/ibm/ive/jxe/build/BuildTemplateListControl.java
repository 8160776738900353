/*
 * Shows a tree of builds with a scrollable text area below it that holds the description of the
 * selected build. The constructor gives the tree its input, a label provider and an inner
 * listener. Each modify event from the tree reads the selected Build and copies its description
 * into the text control. createControl builds the widgets for both child controls, which already
 * exist, in a one-column grid with the list first. getValueType loads the Build class once and
 * keeps it in a static field.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.DescribedElement;
import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.controls.CompositeControl;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.controls.ScrollableTextControl;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;
import com.ibm.ive.wsdd.forms.lists.TreeControl;
import com.ibm.ive.wsdd.util.TreeListContentProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class BuildTemplateListControl extends CompositeControl {
    private TreeControl fListControl;
    private ScrollableTextControl fDescriptionControl;
    
    class ListModifyListener implements IFormModifyListener {
        /*
         * @see IFormModifyListener#modifyEvent(IValueProvider, boolean)
         */
        public void modifyEvent(IValueProvider control, boolean gainedFocus) {
            // update description field with this object's description
            Build build = (Build)control.getValue();
            // A null value means nothing is selected, so the text is cleared instead of keeping
            // the previous build's description.
            if (build != null) {
                fDescriptionControl.setText(build.getDescription());
            } else {
                fDescriptionControl.setText(""); //$NON-NLS-1$
            }
        }
    }
    
    public BuildTemplateListControl(BuildTemplateList list) {
        super();
        fListControl = new TreeControl(0L, new TreeListContentProvider());
        addControl(fListControl);
        
        fDescriptionControl = new ScrollableTextControl(true);
        addControl(fDescriptionControl);
        
        fListControl.setLabelProvider(new BuildLabelProvider());
        fListControl.setInput(list);
        // The listener is added after the input is set, and it only reacts to later selection
        // changes.
        fListControl.addModifyListener(new ListModifyListener());
    }

    static Class buildType;

    public Class getValueType() {
        // The first call loads the class by name and stores it in the static field, and later
        // calls return the stored value.
        return buildType != null
                 ? buildType
                 : (buildType = loadType());
    }
	static Class loadType(){
		try {
			return Class.forName("com.ibm.ive.buildtool.internal.Build");
		}
		catch(ClassNotFoundException e){
			// A missing class is rethrown as an Error, so getValueType declares no checked
			// exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    public void createControl(Composite parent) {
        // create self
        Composite c = new Composite(parent, SWT.NONE);
        SimpleGridLayout layout = new SimpleGridLayout(1);
        
        // make rows growable
        layout.setRow(0, RowInfo.createGrowing(1));
        // Both rows get the same growing setting, so the list and the description can each take
        // extra height.
        layout.setRow(1, RowInfo.createGrowing(1));
        
        // no margins    
        layout.setMargins(new Point(0, 0));
        // With zero margins, the 10-by-10 spacing is the only gap, and it separates the list from
        // the description.
        layout.setSpacing(new Point(10, 10));
        
        c.setLayout(layout);

        
        // create controls
        ControlUtil.createControl(fListControl, c);
        // The list's widgets go into the composite before the description's, in the order the row
        // settings above expect.
        ControlUtil.createControl(fDescriptionControl, c);
    }

    /**
     * Get the buildListControl.
     * @return AbstractFormControl the tree control listing the builds
     */
    public AbstractFormControl getBuildListControl() {
        // The tree is exposed so owners such as the wizard page can add their own modify listeners
        // and tell its events apart by identity.
        return fListControl;
    }
}
