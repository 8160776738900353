package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.IPlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.wsdd.forms.lists.AbstractListControl;
import com.ibm.ive.wsdd.forms.lists.ComboControl;
import com.ibm.ive.wsdd.forms.lists.DefaultSorter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A control that allows the user to choose a platform.
 */
public class PlatformControl extends ComboControl {

	private Map _platformMap;
	
	private RuntimeInfo runtimeInfo;
	
	private IPlatformFilter filter = new PlatformFilter();
	
	private boolean includeGenericJar = false;

	public PlatformControl(long newFlags) {
		this(newFlags, RuntimeInfoFactory.getRuntimeInfo(), true);
	}
	
	/**
	 * Allows the user to create a new platform control.
	 * 
	 * @param newFlags The flags for this control
	 * @param info the RuntimeInfo instance
	 * @param includeGenericJar true to include the generic jar specification; false to not
	 */
	public PlatformControl(long newFlags, RuntimeInfo info, boolean includeGenericJar) {
		super(newFlags);
		runtimeInfo = info;
        // Sort
        this.setSorter(new DefaultSorter());
        this.includeGenericJar = includeGenericJar;
        // Must run after includeGenericJar is assigned, since recomputeInput reads it to choose
        // the platform source.
        recomputeInput();
        
        setRequiredErrorMsg(J9Plugin.getString("PlatformControl.Select_a_platform_from_the_list_1")); //$NON-NLS-1$
	}
	
	/**
	 * Sets the filter to use to filter platforms.
	 */
	public void setFilter(IPlatformFilter filter) {
		this.filter = filter;
		// The list is rebuilt at once so a new filter takes effect without a further call.
		recomputeInput();
	}
	
	private void recomputeInput() {
		// With includeGenericJar the full platform set from getPlatforms is used, otherwise
		// getPlatformList; either way only specs the filter accepts reach the combo.
		Collection platforms = (includeGenericJar) ? runtimeInfo.getPlatforms() : runtimeInfo.getPlatformList();
		ArrayList input = new ArrayList(platforms.size());
		Iterator iter = platforms.iterator();
		while (iter.hasNext()) {
			PlatformSpecification next = (PlatformSpecification)iter.next();
			if (filter.accept(next, null)) {
				input.add(next);
			}
		}
		
		setInput(input);
	}
	
	/**
	 * Returns the selected specification itself, unlike getValue, which returns its short name.
	 */
	public PlatformSpecification getPlatform() {
		return (PlatformSpecification)super.getValue();
	}
	
	/**
	 * Exposes the platform by its short name, and an empty string when nothing is selected, so the
	 * value round-trips through setValue as a String.
	 */
	public Object getValue() {
		PlatformSpecification value = (PlatformSpecification)super.getValue();
		if (value == null) {
			return "";
		}
		
		return value.getShortName();
	}
	
	/**
	 * The value must be a String short name; it is mapped back to the PlatformSpecification held
	 * by the list.
	 */
	public void setValue(Object newValue) {
		super.setValue(runtimeInfo.getPlatformSpecification((String)newValue));
	}
}
