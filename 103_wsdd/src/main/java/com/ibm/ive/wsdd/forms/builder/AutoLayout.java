package com.ibm.ive.wsdd.forms.builder;

import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.ICompositeCreatable;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * AutoLayout is used to automatically build a form based on the controls supplied.
 * It will expand any ICompositeCreatables to include their contained sub-controls.
 * <p>
 * In order to ensure a consistent look and feel, AutoLayout will find all available
 * expandable controls, and expand them all to consume the available space.
 * Typically these controls are listboxes, table viewers, etc.  
 */
public class AutoLayout {
	
	public static void layout(List controlsToCreate, Composite parent) {
		
		// determine if button column is needed
		boolean topLabelled = false;
		boolean buttonCol = false;
		
		// Composites are flattened first so counts and expandability checks see only leaf
		// controls.
		List controls = expandComposites(controlsToCreate);
		// A button column is only added when more than one control carries a button; a single one
		// shares the control's cell.
		buttonCol = buttonedCount(controls) > 1;
		
		// Any vertically expandable control switches the whole form to labels above controls.
		if (ControlUtil.hasExpandable(controls))
			topLabelled = true;
		
		if (topLabelled) {
			TopLabelledBuilder builder = new TopLabelledBuilder(parent, buttonCol);
			Iterator iter = controls.iterator();
			while (iter.hasNext()) {
				IFormControl next = (IFormControl)iter.next();
				// Only the rows holding expandable controls grab vertical space, so spare height
				// is split among them.
				if (next.canExpandVertically())
					builder.setGrowing(true);
				if (next instanceof IButtonedControl)
					builder.createButtoned((IButtonedControl)next);
				else
					builder.createControl(next);
				// Reset after each control so the growing flag never carries over to the next row.
				builder.setGrowing(false);
			}
		} else {
			LeftLabelledBuilder builder = new LeftLabelledBuilder(parent, buttonCol);
			Iterator iter = controls.iterator();
			while (iter.hasNext()) {
				IFormControl next = (IFormControl)iter.next();
				if (next instanceof IButtonedControl)
					builder.createButtoned((IButtonedControl)next);
				else
					builder.createControl(next);
			}
		}
		
	}
	
	private static List expandComposites(List controls) {
		ArrayList result = new ArrayList(controls.size());
		
		Iterator iter = controls.iterator();
		while (iter.hasNext()) {
			IFormControl next = (IFormControl)iter.next();
			if (next instanceof ICompositeCreatable) {
				List children = ((ICompositeCreatable)next).getChildControls();
				// Recurses, so nested composites are flattened to any depth, keeping the order of
				// their children.
				result.addAll(expandComposites(children));
			} else
				result.add(next);
		}
		
		return result;
	}

	private static int buttonedCount(List controls) {
		int count = 0;
		Iterator iter = controls.iterator();
		while (iter.hasNext()) {
			IFormControl next = (IFormControl)iter.next();
			if (next instanceof IButtonedControl)
				count++;
		}	
		return count;
	}

}
