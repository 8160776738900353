/*
 * Shows context-sensitive help for palette entries: run() hands the held object to launchHelp,
 * which looks up a HelpContextProvider for the entry in the map given to the constructor and
 * displays its workbench help context. When no provider or no context is found, it fires an SWT
 * Help event on the control set through setSWTControl instead, climbing to parent controls while
 * that control keeps focus.
 */
package org.eclipse.gef.help;

import java.util.Map;

import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteListener;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.help.IContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * implementation of PaletteListener to display context sensitive 
 * help
 */
public class PaletteHelpHelper implements PaletteListener {
	
	/**
	 * Keys are palette entries and values are HelpContextProvider instances; an entry with no
	 * value takes the SWT fallback.
	 */
	private Map partMap;
	private Object o;
	private Control control;
	private PaletteViewer viewer;

	public PaletteHelpHelper(PaletteViewer viewer, Map partMap) {
		super();
		this.partMap = partMap;
		this.viewer = viewer;
	}
	
  /**
   * launches an Eclipse help dialog box
   **/
  public void run() {
  	launchHelp(o);
  }
  

  private void launchHelp(Object o) {
  	if (o instanceof PaletteEntry) 
  		launchHelp((PaletteEntry) o);
  }
  
/**
 * displays the help context registered for the entry, falling back to
 * SWT help on the control
 * @param entry
 */  
  private void launchHelp(PaletteEntry entry) {
    HelpContextProvider provider = (entry == null)? 
    		null : (HelpContextProvider) partMap.get(entry);
	if (provider != null) {
	  IContext context = provider.getHelpContext();
	  if (context != null) {
	    WorkbenchHelp.displayHelp(context);
	  } else {
	  	launchSWTHelp(control);
	  }
	} else {
	  launchSWTHelp(control);	
	}					
  }

  private void launchSWTHelp(Control control) {
  	if (control != null) {
  		control.notifyListeners(SWT.Help, new Event());
  		// Recursion stops once the parent chain reaches null; each step re-checks focus on the
  		// stored control, not the current parent.
  		if (this.control.isFocusControl())
  			launchSWTHelp(control.getParent());
  	}
  }

public void activeToolChanged(org.eclipse.gef.ui.palette.PaletteViewer paletteViewer, org.eclipse.gef.palette.ToolEntry tool) {}

/**
 * Until this is called the control is null, so the SWT fallback sends no event.
 */
public void setSWTControl(Control control) {
	this.control = control;
}

}
