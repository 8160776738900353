/*
 * Shows a tree of deploy actions with a scrollable text area below it that holds the description
 * of the selected action. The constructor gives the tree its input and a label provider, and adds
 * an inner listener. That listener copies the selected Deploy's description into the text control
 * on every modify event, or clears it when nothing is selected. createControl then builds both
 * existing child controls into a one-column grid with zero margins. getValueType loads and caches
 * the Deploy class.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.Deploy;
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

public class DeployActionListControl extends CompositeControl {
    private TreeControl fListControl;
    private ScrollableTextControl fDescriptionControl;
    
    class ListModifyListener implements IFormModifyListener {
        /*
         * @see IFormModifyListener#modifyEvent(IValueProvider, boolean)
         */
        public void modifyEvent(IValueProvider control, boolean gainedFocus) {
            // update description field with this object's description
            Deploy build = (Deploy)control.getValue();
            // A null value means no selection, so the text is emptied instead of keeping the
            // previous action's description.
            if (build != null) {
                fDescriptionControl.setText(build.getDescription());
            } else {
                fDescriptionControl.setText(""); //$NON-NLS-1$
            }
        }
    }
    
    public DeployActionListControl(DeployActionList list) {
        super();
        fListControl = new TreeControl(0L, new TreeListContentProvider());
        addControl(fListControl);
        
        fDescriptionControl = new ScrollableTextControl(true);
        addControl(fDescriptionControl);
        
        fListControl.setLabelProvider(new DeployLabelProvider());
        fListControl.setInput(list);
        // The listener is added last, after the input is in place, and only handles later
        // selection changes.
        fListControl.addModifyListener(new ListModifyListener());
    }

    static Class deployType;

    public Class getValueType() {
        // The class is loaded by name on the first call, and later calls return the copy cached in
        // the static field.
        return deployType != null
                 ? deployType
                 : (deployType = loadType());
    }
	static Class loadType(){
		try {
			return Class.forName("com.ibm.ive.buildtool.internal.Deploy");
		}
		catch(ClassNotFoundException e){
			// The checked ClassNotFoundException becomes an Error, so getValueType declares no
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

    public void createControl(Composite parent) {
        // create self
        Composite c = new Composite(parent, SWT.NONE);
        SimpleGridLayout layout = new SimpleGridLayout(1);
        
        // no margins    
        layout.setMargins(new Point(0, 0));
        // The 10-by-10 spacing is the only gap, because the margins are zero.
        layout.setSpacing(new Point(10, 10));
        
        // make rows growable
        layout.setRow(0, RowInfo.createGrowing(1));
        // Both rows get the same growing setting, so the tree and the description can each take
        // extra height.
        layout.setRow(1, RowInfo.createGrowing(1));
        c.setLayout(layout);

        
        // create controls
        ControlUtil.createControl(fListControl, c);
        // The tree's widgets are created before the description's, in the order the row settings
        // expect.
        ControlUtil.createControl(fDescriptionControl, c);
    }

    /**
     * Get the buildListControl.
     * @return AbstractFormControl the tree control listing the deploy actions
     */
    public AbstractFormControl getBuildListControl() {
        // Despite its name, this returns the deploy-action tree, and callers compare event sources
        // against it by identity.
        return fListControl;
    }
}
