package org.eclipse.gef.help;

import org.eclipse.help.IContext;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Default implementation of HelpContextProvider
 * @see HelpContextProvider
 */
public class DefaultHelpContextProvider implements HelpContextProvider {
	
	private String helpId;
	
/**
 * Constructor
 * @param helpID
 */	
public DefaultHelpContextProvider(String helpID) {
	helpId = helpID;
}

/**
 * @see org.eclipse.gef.help.HelpContextProvider#getHelpContext()
 */
public IContext getHelpContext() {
	// Resolves the context on each call rather than caching it, so later help registration is
	// seen.
	return WorkbenchHelp.getHelpSupport().getContext(helpId);
}

}
