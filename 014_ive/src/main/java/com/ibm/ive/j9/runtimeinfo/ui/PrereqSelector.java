/*
 * Decides which Java library elements of the chosen realizations the user may pick, shows them as
 * check boxes and reports the resulting prerequisite names. The constructor splits realizations
 * into those whose prerequisites are always required and those whose elements become choices.
 * createControl builds one box per choice in list order, and getPrereqNames reads the boxes back
 * by index, so the two must stay aligned.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class PrereqSelector {
    private List fElementList;
    private List fRequiredPrereqs= new ArrayList(16);
    private Button[] fPrereqButtons;
    private List fElementsPrereq;
    
    /**
     * Pairs a selectable element with the text shown beside its check box.
     */
    class ElementAndDescription {
        LibraryElement fEl;
        String fDescr;
        ElementAndDescription(LibraryElement el, String descr) {
            fEl = el;
            fDescr = descr;
        }
    }

    public PrereqSelector(List entries, LibraryEnvironment env) {
        fElementList= new ArrayList(entries.size());
        for (Iterator implIter = entries.iterator(); implIter.hasNext();) {
            ILibraryRealization impl = (ILibraryRealization) implIter.next();
            boolean allowInclusion = false;
            
            // For each dimension the environment leaves open (any platform, any VM, any windowing
            // system), the realization must also cover all of it. For example, an environment that
            // accepts any platform, paired with a filter that does not accept all platforms, gives
            // false, and that realization's prerequisites become mandatory.
            allowInclusion = (!env.acceptsAnyPlatform() || impl.getPlatformFilter().acceptsAllPlatforms()) && (!env.acceptsAnyVM() || impl.supportsVM(null))
            					&& (!env.acceptsAnyWindowingSystem() || impl.getPlatformFilter().acceptsAllWS());
            if (!allowInclusion) {
                fRequiredPrereqs.addAll(impl.getPrereqs());
            } else {
                for (Iterator elIter = impl.getJavaElements().iterator(); elIter.hasNext();) {
                    LibraryElement el = (LibraryElement) elIter.next();
                    // Skips elements already listed (compared with equals) and elements with an
                    // empty map name, so each element appears once, under the first realization
                    // that supplied it.
                    if (!containsElement(el) && el.getMapName().length() > 0) {
						String descr = impl.toString();
						// Uses the name of the library category found by the realization's path,
						// or the realization's toString when none is found.
						ILibraryCategory spec= RuntimeInfoFactory.getLibrary(impl.getLibPath());
						if (spec != null) {
							descr= spec.getName();
						}
						fElementList.add(new ElementAndDescription(el, descr));
                    }
                }
            }
		}
    }

    // fElementList holds wrappers, so compare against the wrapped elements
    private boolean containsElement(LibraryElement el) {
        for (Iterator iter= fElementList.iterator(); iter.hasNext();) {
            if (((ElementAndDescription) iter.next()).fEl.equals(el)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return fElementList.isEmpty();
    }

    public Composite createControl(Composite parent) {
        ScrolledComposite scroller= new ScrolledComposite(parent, SWT.V_SCROLL);
        Composite control= new Composite(scroller, SWT.NULL);
        scroller.setContent(control);
        GridLayout grid= new GridLayout();
        grid.numColumns= 1;
        control.setLayout(grid);
		
        fPrereqButtons= new Button[fElementList.size()];
        int i= 0;
        for (Iterator elIter= fElementList.iterator(); elIter.hasNext();) {
            ElementAndDescription ead = (ElementAndDescription) elIter.next();
            String name= ead.fEl.toString();
            String descString= ""; //$NON-NLS-1$
            if (!name.equals("")) { //$NON-NLS-1$
                String fmt = J9Plugin.getString("PrereqSelector.{0}___{1}_3"); //$NON-NLS-1$
                String[] msgs = {name, ead.fDescr };
                descString = MessageFormat.format(fmt, msgs);
            } else {
                descString= ead.fDescr;
            }
            fPrereqButtons[i]= new Button(control, SWT.CHECK | SWT.LEFT);
            fPrereqButtons[i].setText(descString);
            fPrereqButtons[i].setSelection(false);
            // Boxes start unchecked and are disabled when the element has no Java library, so such
            // elements always end up among the returned names.
            fPrereqButtons[i].setEnabled(ead.fEl.hasJavaLib());
            i++;
        }
        // The content's preferred size becomes the scroller's minimum, so scroll bars appear once
        // the visible area is smaller.
        Point pt= control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        scroller.setExpandHorizontal(true);
        scroller.setExpandVertical(true);
        scroller.setMinWidth(pt.x);
        scroller.setMinHeight(pt.y);
        return scroller;
    }
    
    public List getPrereqNames() {
        List result= new ArrayList();
        // Before createControl runs there are no buttons, so only the mandatory prerequisites are
        // returned.
        if (fPrereqButtons != null) {
            for (int i= 0; i < fPrereqButtons.length; i++) {
                // Each unchecked box contributes its element's map name; index i is valid in
                // fElementList because the buttons were created in the same order.
                if (!fPrereqButtons[i].getSelection()) {
                    LibraryElement toAdd = ((ElementAndDescription) fElementList.get(i)).fEl;
                    result.add(toAdd.getMapName());
                }
            }
        }
        result.addAll(fRequiredPrereqs);
        return result;
    }
    
}
