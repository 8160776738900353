package com.ibm.ive.wince.rapi;

/**
 * One device entry as returned by findFiles. The native side fills the fields; parent is set only
 * on the Java side through setParent.
 */
public class RapiFile {

	/** File attribute flags of a device file */
	public static final int FILE_ATTRIBUTE_READONLY = 1;	
	public static final int FILE_ATTRIBUTE_HIDDEN = 2;
	public static final int FILE_ATTRIBUTE_SYSTEM = 4;
	public static final int FILE_ATTRIBUTE_DIRECTORY = 16;
	public static final int FILE_ATTRIBUTE_ARCHIVE = 32;
	public static final int FILE_ATTRIBUTE_INROM = 64;
	public static final int FILE_ATTRIBUTE_NORMAL = 128;	// 0x00000080  
	public static final int FILE_ATTRIBUTE_TEMPORARY = 256;	// 0x00000100   
	public static final int FILE_ATTRIBUTE_COMPRESSED = 2048;	// 0x00000800   
	public static final int FILE_ATTRIBUTE_ROMMODULE  = 8192;	
	public static final int FILE_ATTRIBUTE_HAS_CHILDREN = 65536; // 0x00010000  


	/** The device file separator. This is the windows file separator
	    no matter what system the client code is running on. */
	public static final String FILE_SEPARATOR = "\\";

	protected String fileName;
	protected int fileAttributes;
	protected int fileSize;
	protected RapiFileTime lastModified;
	protected RapiFile parent = null;

    /**
     * Returns the fileName.
     * @return String
     */
    public String getFileName() {
        return fileName;
    }
    
   
    /**
     * Returns the isDirectory.
     * @return boolean
     */
    public boolean isDirectory() {
        // Tests bit 16. For example, attributes 0x12 (hidden directory) give true. The > 0 test
        // holds because this bit is not the sign bit.
        if ((fileAttributes & FILE_ATTRIBUTE_DIRECTORY) > 0) 
        	return true;
        else
        	return false;
    }

    /** 
     * Returns the fileSize in bytes
     */
    public int getFileSize() {
    	return fileSize;	
    }
    
    public RapiFileTime getLastModified() {
    	return lastModified;
    }

	/** Fills in the RapiFiletime object */
	protected void setLastModified(int year, int month,
								 int day, int hour,
								 int minute, int second) {
		lastModified = new RapiFileTime(year, month, day, hour, minute, second);
	}

	/**
	 * Prefixes each ancestor's path, so "b" with parent "a" and no grandparent gives "\a\b". A
	 * file without a parent is treated as sitting in the root.
	 */
	public String getFullyDistinguishedFileName() {
		StringBuffer sb = new StringBuffer();
		sb.append("\\");
		sb.append(getFileName());
		if (this.getParent() == null) {
			return sb.toString();
		} else {
			sb.insert(0,this.getParent().getFullyDistinguishedFileName());
			return sb.toString();
		}
	}
	
	
	public RapiFile getParent() {
		return parent;
	}

	/** Sets the parent on this RapiFile object (local only) */
	public void setParent(RapiFile parent) {
		this.parent = parent;
	}

}
