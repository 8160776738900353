package com.ibm.ive.mlrf.apis;

/**
 * Interface for elements that carry script handlers run when their document loads and unloads;
 * each handler is held as a String.
 */
public interface ILoadingEvent {
	
	/**
	 * Get the JavaScript character array string for the onLoad event handler.
	 */
    public String getOnLoad();

	/**
	 * Set the JavaScript character array string for the onLoad event handler.
	 */
    public void setOnLoad(String onLoad);

	/**
	 * Get the JavaScript character array string for the onUnload event handler.
	 */
    public String getOnUnload();

	/**
	 * Set the JavaScript character array string for the onUnload event handler.
	 */
    public void setOnUnload(String onUnload);

}
