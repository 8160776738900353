/*
 * A button used as a list entry whose item colors fall back to the enclosing list's item colors
 * when no local color is set.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IListItem;
import com.ibm.ive.pgl.Color;

public class CommonListItem extends ButtonToken implements IListItem {

	public void setState(boolean state) {
		// Skips assignments that would not change the state.
		if (getState() == state)
			return;
			
		super.setState(state);
	}
		
	public Color getItemBgColor() {
		if (getLocalBgColor() != null) return getLocalBgColor();
		ListToken list = getListToken();
		return list.getItemBgColor();
	}

	public Color getItemFgColor() {
		if (getLocalFgColor() != null) return getLocalFgColor();
		ListToken list = getListToken();
		return list.getItemFgColor();
	}

	protected ListToken getListToken() {
		// Requires the container to be a ListToken; any other container makes this cast fail.
		return (ListToken)getContainer();
	}
	
}
