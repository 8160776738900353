package org.eclipse.gef.help;

import org.eclipse.help.IContext;

/**
 * interface for GEF to get a help context
 */
public interface HelpContextProvider {
	
	/**
	 * Returns the associated help context
	 * @return IContext
	 */
	public IContext getHelpContext();
}
