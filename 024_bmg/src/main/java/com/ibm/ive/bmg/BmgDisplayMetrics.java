package com.ibm.ive.bmg;

/**
 * This class stores and allows retrieval of the fixed limits of the display.
 *  
 */
public class BmgDisplayMetrics {

	/** Cached metrics of all displays, fetched on first request */
	private static BmgDisplayMetrics[] gDisplayMetrics = null;

	/* Native handle to the the display metric. */
	private int /* handle */ fHandle;

	//Device metrics
	private int fWidth; 

	private int fHeight;

	//Device type supported
	private int fImageType;
	
	/**
	 * Fetched from native code on the first call and then reused. A null result is cached as an
	 * empty array, so the query is not repeated.
	 */
	public static BmgDisplayMetrics[] getAllDisplayMetrics(){
		
		if (gDisplayMetrics != null) 
			return gDisplayMetrics;
			
		gDisplayMetrics = Bmg.GetDisplayMetrics(BmgSystem.getBmgEnv());
		if (gDisplayMetrics == null)
			gDisplayMetrics = new BmgDisplayMetrics[0];
					
		return gDisplayMetrics;
		
	}
		
	/**
	 * Instances come only from Bmg.GetDisplayMetrics. The private fields have no Java setters.
	 */
	private BmgDisplayMetrics() {
		
		super();
		
	}

	//-- JNI Properties and Methods

	/**
	 * Gets the native handle to this metrics.
	 * It is passed to the native code when the display is opened.
	 */
	public int getHandle()
		{ return fHandle; }
     
	//------  public methods ------//
	  
	public int getHeight()
		{ return fHeight; }

	/**
	 * The BAE image type to be used with this display.
	 */
	public int getImageType()
		{ return fImageType; }

	public int getWidth()
		{ return fWidth; }

	/**
	 * Overrides java.lang.Object.toString()
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return new StringBuffer ()
			.append( "BmgDisplayMetrics{" ) //$NON-NLS-1$
			.append ( getHandle() )
			.append ( ": " ) //$NON-NLS-1$
			.append ( getWidth() )
			.append( "x" ) //$NON-NLS-1$
			.append( getHeight() )
			.append ( "; " ) //$NON-NLS-1$
			.append ( BmgImage.getTypeName( getImageType() ) )
			.append( "}" ) //$NON-NLS-1$
			.toString();
	}

}
