package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.wsdd.util.ArrayUtil;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.text.MessageFormat;

import org.eclipse.core.runtime.PlatformObject;

/**
 * A filter for OS and processor.
 */
public class PlatformFilter extends PlatformObject implements IPlatformFilter,IStateProvider {
	
	/**
	 * Short string representation of the OS, like "linux".
	 */
	private String os;
	
	/**
	 * Short string representation of the processor, like "ix86".
	 */
	private String processor;
	
	/**
	 * Which windowing system does this filter accept?
	 */
	private String ws = "common"; //$NON-NLS-1$

	/**
	 * Big endian or little?
	 */
	private boolean bigEndian = false;
	
	/**
	 * Ignore endian?
	 */
	private boolean ignoreEndian = true;
	
	/**
	 * Key that we use for getProperties() and setProperties() 
	 */
	public static final String OS_KEY = "platformfilter.os";//$NON-NLS-1$
	/**
	 * Key that we use for getProperties() and setProperties() 
	 */
	public static final String PROCESSOR_KEY = "platformfilter.processor";//$NON-NLS-1$
	/**
	 * Default constructor.  Accepts the "common" OS and processor.
	 */
	public PlatformFilter() {
		// "common" and the empty string both act as wildcards for OS and processor.
		this("common","common"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public PlatformFilter(String os, String processor) {
		this(os, processor, "common"); //$NON-NLS-1$
	}
	
	public PlatformFilter(String os, String processor, String windowingSystem) {
		this.os = os;
		this.processor = processor;
		this.ws = windowingSystem;
	}
	
	/**
	 * This is the only constructor that turns on the endian check.
	 */
	public PlatformFilter(String os, boolean bigEndian, String windowingSystem) {
		this.os = os;
		this.processor = "common"; //$NON-NLS-1$
		this.bigEndian = bigEndian;
		this.ws = windowingSystem;
		this.ignoreEndian = false;
	}
	
	/**
	 * Whether this filter is strictly more specific than the passed filter.  Two filters
	 * can never say that they're strictly more specific than the other.
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#isMoreSpecificThan(IPlatformFilter)
	 */
	public boolean isMoreSpecificThan(IPlatformFilter f) {
		if (!(f instanceof PlatformFilter))
			return false;
		PlatformFilter otherFilter = (PlatformFilter) f;

		boolean thisCommonOs = isCommonOs();
		boolean thisCommonProc = isCommonProcessor();
		boolean thisCommonWs = acceptsAllWS();
		boolean otherCommonOs = otherFilter.isCommonOs();
		boolean otherCommonProc = otherFilter.isCommonProcessor();
		boolean otherCommonWs = otherFilter.acceptsAllWS();
		
		// A wildcard dimension here that is concrete in the other filter rules out "more specific"
		// before any true result, so the two filters can never both be more specific than each
		// other.
		if (thisCommonOs && !otherCommonOs)
			return false;
		if (thisCommonProc && !otherCommonProc)
			return false;
		if (thisCommonWs && !otherCommonWs)
			return false;
		
		if (otherCommonProc && !thisCommonProc)
			return true;
		if (otherCommonOs && !thisCommonOs)
			return true;
		// This check is never reached, because acceptsAllWS is always true for both filters.
		if (otherCommonWs && !thisCommonWs)
			return true;
		
		return false;
	}
	
	/**
	 * @param platform A target platform.
	 * @return Whether this filter will accept code for the passed platform.
	 */
	public boolean accept(PlatformSpecification platform, String fRequiredWindowingSystem) {
		// platform must be non-null when OS or processor is concrete; a wildcard short-circuits
		// before it is read.
		if (((isCommonOs()) || (this.os.equals(platform.getOsName())))
			&& ((isCommonProcessor()) || (this.processor.equals(platform.getProcessor())))
			&& ((isIgnoringEndian()) || (this.bigEndian == platform.isBigEndian()))
			&& ((acceptsAllWS()) || (this.ws.equals(fRequiredWindowingSystem)))) {
			
			return true;
		}
		return false;
	}
	
	/**
	 * Whether we're ignoring endianness when joining.
	 * @return whether we're ignoring endianness when joining.
	 */
	public boolean isIgnoringEndian() {
		return ignoreEndian;
	}

	/**
	 * @return whether the OS is empty or "common"
	 */
	public boolean isCommonOs() {
		if ((os.equals("")) || (os.equals("common")))  //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		return false;
	}
	
	/**
	 * @return whether the processor is empty or "common"
	 */
	public boolean isCommonProcessor() {
		if ((processor.equals("")) || (processor.equals("common"))) //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		return false;
	}
	
	/**
	 * For now, the PlatformFilter interface always accepts all windowing systems.
	 * @return <code>true</code>
	 * @category IPlatformFilter
	 */
	public boolean acceptsAllWS() {
		return true;
	}

	/**
	 * Get the windowing system that this filter is accepting.
	 */
	public String getWindowingSystem(){
		return this.ws;
	}
	
	/**
	 * Set the windowing system for this filter.
	 * @param ws A windowing system name.
	 */
	public void setWindowingSystem(String ws){
		this.ws = ws;
	}
	/**
	 * Set the OS name for this filter.
	 * @param theOs An OS name.
	 */
	public void setOs(String theOs) {
		this.os = theOs;
	}

	/**
	 * @return This filter's OS name.
	 */
	public String getOs() {
		return os;
	}

	/**
	 * @return This filter's processor name.
	 */
	public String getProcessor() {
		return processor;
	}

	/**
	 * Set the processor name for this filter.
	 * @param theProcessor A processor name.
	 */
	public void setProcessor(String theProcessor) {
		this.processor = theProcessor;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#acceptsAllPlatforms()
	 */
	public boolean acceptsAllPlatforms() {
		// Setting an endianness makes a filter platform-specific even with wildcard OS and
		// processor.
		return isCommonOs() && isCommonProcessor() && acceptsAllWS() && isIgnoringEndian();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.runtimeinfo.IPlatformFilter#validate(RuntimeInfo)
	 */
	public String validate(RuntimeInfo context) {
		String[] haystack = context.getKnownOsIds();
		// The OS and processor ids must appear in the context's known ids; "common" passes only if
		// the context lists it.
		if (!ArrayUtil.containsValue(haystack, this.os)) {
			return MessageFormat.format(Messages.getString("Unknown_OS_id__{0}_14"),new String[] {this.os}); //$NON-NLS-1$
		}
		haystack = context.getKnownProcessorIds();
		if (!ArrayUtil.containsValue(haystack, this.processor)) {
			return MessageFormat.format(Messages.getString("Unknown_processor_id__{0}_15"), new String[] { this.processor }); //$NON-NLS-1$
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#getProperties()
	 */
	public IPropertyMap getProperties() {
		PropertyMap target = new PropertyMap();
		
		// Only OS and processor are stored; windowing system and endianness are not restored by
		// setProperties.
		target.addProperty(OS_KEY, os);
		target.addProperty(PROCESSOR_KEY, processor);
		
		return target;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.util.IStateProvider#setProperties(IPropertyMap)
	 */
	public void setProperties(IPropertyMap newState) {
		String tempString = (String) newState.getProperty(OS_KEY, String.class);
		// Missing keys leave the current value unchanged.
		if (tempString != null) os = tempString;
		
		tempString = (String) newState.getProperty(PROCESSOR_KEY, String.class);
		if (tempString != null) processor = tempString;
	}

	
	/**
	 * For UI debugging.
	 */	
	public String toString() {
		return MessageFormat.format(Messages.getString("{0}_/_{1}_13"), new String[] {os,processor}); //$NON-NLS-1$
	}
	
	public boolean isBigEndian() {
		return bigEndian;
	}

	public void setEndian(boolean bigEndian) {
		// Setting an endianness implies it is now checked.
		this.ignoreEndian = false;
		this.bigEndian = bigEndian;
	}

	public void ignoreEndian() {
		this.ignoreEndian = true;
	}

}
