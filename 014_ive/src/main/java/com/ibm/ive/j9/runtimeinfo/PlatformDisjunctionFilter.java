package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.wsdd.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An OR of sorts of PlatformFilters.
 */
public class PlatformDisjunctionFilter implements IPlatformFilter {

	/**
	 * Order matters: accept and validate stop at the first member that decides, and acceptWS only
	 * looks at the first member.
	 */
	private List disjunction;
	
	public PlatformDisjunctionFilter() {
		disjunction = new ArrayList(4);
	}
	
	/**
	 * Add a filter to this disjunction.
	 * @param newChild The new member of this disjunction.
	 */
	public void addFilter(IPlatformFilter newChild) {
		disjunction.add(newChild);
	}
	
	/**
	 * @return the members of this disjunction.
	 */
	public List getChildren() {
		return disjunction;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#accept(com.ibm.ive.j9.runtimeinfo.PlatformSpecification, String)
	 */
	public boolean accept(PlatformSpecification platform, String ws) {
		// An empty disjunction accepts nothing.
		for (Iterator iter = disjunction.iterator(); iter.hasNext(); ) {
			IPlatformFilter next = (IPlatformFilter) iter.next();
			if (next.accept(platform,ws)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Tell whether the "other" filter accepts all platforms while this
	 * filter does not.
	 * @return whether this filter is more restrictive than <code>other</code>.
	 */
	public boolean isMoreSpecificThan(IPlatformFilter other) {
		// Only the all-platforms case counts; two filters that are both restricted are never more
		// specific than each other.
		if (other.acceptsAllPlatforms() && !acceptsAllPlatforms())
			return true;
		return false;
	}
	
	public String toString() {
		List result = new ArrayList(getChildren().size());
		for (Iterator iter = getChildren().iterator(); iter.hasNext(); ) {
			result.add(iter.next().toString());
		}
		return StringUtil.implode(result, ", "); //$NON-NLS-1$
	}

	/**
	 * An empty disjunction does not accept all platforms.
	 */
	public boolean acceptsAllPlatforms() {
		for (Iterator iter = getChildren().iterator(); iter.hasNext(); ) {
			IPlatformFilter next = (IPlatformFilter) iter.next();
			if (next.acceptsAllPlatforms()) {
				return true;
			}
		}
		return false;
	}

	public boolean acceptsAllWS() {
		for (Iterator iter = getChildren().iterator(); iter.hasNext(); ) {
			IPlatformFilter next = (IPlatformFilter) iter.next();
			if (next.acceptsAllWS()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @see IPlatformFilter#validate(RuntimeInfo)
	 */
	public String validate(RuntimeInfo context) {
		for (Iterator iter = getChildren().iterator(); iter.hasNext(); ) {
			IPlatformFilter next = (IPlatformFilter) iter.next();
			String err = next.validate(context);
			if (err != null) {
				return err;
			}
		}
		
		return null;
	}
}
