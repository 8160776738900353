package com.ibm.ive.jxe.builder;

import org.w3c.dom.Element;

/**
 * A collector that contains enough information so that build stages with compatable collectors
 * can be listed.
 */
public class BuildableBuildStageCollector extends AbstractBuildStageCollector {
	
	private String fPlatform;
	private String fAppType;

	/**
	 * Default constructor.
	 */
	public BuildableBuildStageCollector() {
		super();
	}
	
	/**
	 * Returns the appType.
	 * @return String
	 */
	public String getAppType() {
		return fAppType;
	}

	/**
	 * Returns the platform.
	 * @return String
	 */
	public String getPlatform() {
		return fPlatform;
	}

	/**
	 * Sets the appType.
	 * @param appType The appType to set
	 */
	public void setAppType(String appType) {
		this.fAppType = appType;
	}

	/**
	 * Sets the platform.
	 * @param platform The platform to set
	 */
	public void setPlatform(String platform) {
		this.fPlatform = platform;
	}

	/**
	 * Returns true if the build stage can be chained after this one
	 */
	public boolean isBuildable() {
		// Both platform and application type must be set before a following stage can be chained.
		if (fPlatform == null || fAppType == null) {
			return false;
		}
		
		return true;
	}

	/**
	 * Adds the necessary info to construct a collector.
	 */
	public void addBuildableAttributes(Element element) {
		// Attributes are written only when complete, so a partial collector leaves the element
		// untouched.
		if (isBuildable()) {
			element.setAttribute("apptype", getAppType()); //$NON-NLS-1$
			element.setAttribute("platform", getPlatform()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Sets the info for this collector from the element.
	 */
	public void setBuildableAttributes(Element element) {
		String attr = element.getAttribute("apptype"); //$NON-NLS-1$
		// An absent attribute reads as empty and maps back to null, so isBuildable stays false
		// after a round trip.
		setAppType("".equals(attr) ? null : attr); //$NON-NLS-1$
		attr = element.getAttribute("platform"); //$NON-NLS-1$
		setPlatform("".equals(attr) ? null : attr); //$NON-NLS-1$
	}

}
