package com.ibm.ive.jxe.builder;

public class PreverifyBuildStageCollector extends AbstractBuildStageCollector {
	/**
	 * Each flag is a nullable Boolean so that "never set" can be told apart from false.
	 */
	private Boolean fCldc;

	private Boolean fNoFinalize;

	private Boolean fNoNative;

	private Boolean fNoFp;

	private String fJarFile;

	public PreverifyBuildStageCollector() {
	}

	/**
	 * @return Returns the cldc
	 */
	public boolean getCldc() {
		// An unset flag reads as false.
		return fCldc != null ? fCldc.booleanValue() : false;
	}
	
	/**
	 * Shows whether the flag should be written out as an attribute.
	 */
	public boolean isCldcSet(){
		if(fCldc != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @param cldc
	 *            The cldc to set.
	 */
	public void setCldc(boolean cldc) {
		fCldc = new Boolean(cldc);
	}
	
	public String getJarFile() {
		// With no jar set, the default follows the project name, e.g. "demo" gives "demo.jar".
		return fJarFile != null ? fJarFile : getProject().getName() + ".jar";
	}
	/**
	 * @param jarFile
	 *            The jarFile to set.
	 */
	public void setJarFile(String jarFile) {
		fJarFile = jarFile;
	}
	/**
	 * @return Returns the noFinalize.
	 */
	public boolean getNoFinalize() {
		return fNoFinalize != null ? fNoFinalize.booleanValue() : false;
	}
	
	public boolean isNoFinalizeSet(){
		if(fNoFinalize != null){
			return true;
		}
		return false;
	}	

	/**
	 * @param noFinalize
	 *            The noFinalize to set.
	 */
	public void setNoFinalize(boolean noFinalize) {
		fNoFinalize = new Boolean(noFinalize);
	}
	/**
	 * @return Returns the noFp.
	 */
	public boolean getNoFp() {
		return fNoFp != null ? fNoFp.booleanValue() : false;
	}
	
	public boolean isNoFpSet(){
		if(fNoFp != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @param noFp
	 *            The noFp to set.
	 */
	public void setNoFp(boolean noFp) {
		fNoFp = new Boolean(noFp);
	}

	/**
	 * @return Returns the noNative.
	 */
	public boolean getNoNative() {
		return fNoNative != null ? fNoNative.booleanValue() : false;
	}
	
	public boolean isNoNativeSet(){
		if(fNoNative != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @param noNative
	 *            The noNative to set.
	 */
	public void setNoNative(boolean noNative) {
		fNoNative = new Boolean(noNative);
	}
}
