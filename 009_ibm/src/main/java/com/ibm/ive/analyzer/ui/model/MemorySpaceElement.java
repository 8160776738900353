/*
 * Models one memory space for the analyzer's property sheet, combining the segments it owns with
 * figures supplied by the parent MemorySettingsElement. Segments arrive one at a time through
 * addSegment, each wrapped in a MemorySegmentElement. The cached size, free and allocated totals
 * stay at zero or stale until updateTotals runs, so callers add segments first and then refresh
 * the totals. Property values come from these cached totals, from sums over the segments, or from
 * calls back into the parent, and are formatted as hex or decimal according to the parent's
 * setting.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.MemorySegment;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/**
 * Ordered by id, then by name (see compareTo), and equal whenever ids match; the mutable totals do
 * not take part in either.
 */
public class MemorySpaceElement extends AnalyzerPropertySource implements Comparable {
	
	MemorySettingsElement parent;
	int id;
	String name; // for sorting
	/**
	 * Holds MemorySegmentElement wrappers, not raw MemorySegment objects; every loop below casts
	 * on that assumption.
	 */
	Vector fMemorySegments;
	
	/**
	 * Cached sums, written only by the update routines at the end of the class.
	 */
	int totalSize;
	int totalAllocated;
	int totalFree;
	/**
	 * Latched to true by addSegment and never cleared.
	 */
	boolean isBaseMemorySpace;
	
	/**
	 * Static, so one descriptor array is built on first use and shared by every instance.
	 */
	private static IPropertyDescriptor[] descriptors;
	
	/**
	 * Ids of the fixed spaces; compareTo and getDescription treat any id above 2 as an ordinary
	 * named space.
	 */
	public static final int VM_SEGMENTS = 0;
	public static final int SURVIVOR_SPACE_POOL = 1;
	public static final int CLASS_LOADER_SEGMENTS= 2;
	

	public MemorySpaceElement (  MemorySettingsElement parent, int id , String name) { 
		this.parent = parent;
		this.name = name;
		this.id = id;
		fMemorySegments = new Vector();
	}
	
	/**
	 * Each key created here must match a branch in getPropertyValue, or that row shows an empty
	 * value.
	 */
	protected void initializeDescriptors() {
		String catDesc = AnalyzerPluginMessages.getString("MS.DescCategory"); //$NON-NLS-1$
		String catStats = AnalyzerPluginMessages.getString("MS.TotalsCategory"); //$NON-NLS-1$
		String catAllStats = AnalyzerPluginMessages.getString("MS.AllCategory"); //$NON-NLS-1$
		descriptors = new IPropertyDescriptor[] {
			
				//memory space descriptors
				createDescriptor("name", catDesc, AnalyzerPluginMessages.getString("MS.Name"), AnalyzerPluginMessages.getString("MSp.Name.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("desc", catDesc, AnalyzerPluginMessages.getString("MS.Desc"), AnalyzerPluginMessages.getString("MSp.Desc.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("size", catStats, AnalyzerPluginMessages.getString("MS.Size"), AnalyzerPluginMessages.getString("MSp.Size.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("used", catStats, AnalyzerPluginMessages.getString("MS.Used"), AnalyzerPluginMessages.getString("MSp.Used.Desc")),//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("free", catStats, AnalyzerPluginMessages.getString("MS.Free"), AnalyzerPluginMessages.getString("MSp.Free.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("max", catStats, AnalyzerPluginMessages.getString("MS.UsedMax"), AnalyzerPluginMessages.getString("MSp.UsedMax.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("allSize", catAllStats, AnalyzerPluginMessages.getString("MS.AllSize"), AnalyzerPluginMessages.getString("MSp.AllSize.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("allFree", catAllStats, AnalyzerPluginMessages.getString("MS.AllFree"), AnalyzerPluginMessages.getString("MSp.AllFree.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("allUsed", catAllStats, AnalyzerPluginMessages.getString("MS.AllUsed"), AnalyzerPluginMessages.getString("MSp.AllUsed.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				createDescriptor("allMax", catAllStats, AnalyzerPluginMessages.getString("MS.AllUsedMax"), AnalyzerPluginMessages.getString("MSp.AllUsedMax.Desc")), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		};
	}
	
	/* (non-Javadoc)
		   * Method declared on IPropertySource
		   */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (descriptors == null)
			initializeDescriptors();
		return descriptors;
	}
	
	/* (non-Javadoc)
	 * Method declared on IPropertySource
	 */
	public Object getPropertyValue(Object propKey) {
		// Read once so every numeric property in this call uses the same radix.
		boolean asHex = getAsHex();
		
		//MemorySpace properties
		if (propKey.equals("name")) //$NON-NLS-1$
			return getMemorySpaceName();
		if ( propKey.equals("size")) //$NON-NLS-1$
			return toString(getTotalSize(), asHex);
		if (propKey.equals("used")) //$NON-NLS-1$
			return toString(getTotalAllocated(), asHex);
		if (propKey.equals("desc") )//$NON-NLS-1$
			return getDescription();
		if (propKey.equals("free") ) //$NON-NLS-1$
			return toString( getTotalFree(), asHex );
		if (propKey.equals("max") )   //$NON-NLS-1$
			return toString( getMaxAllocated(), asHex );
		if (propKey.equals("allSize") )   //$NON-NLS-1$
			return toString( getTotalsForAll(CAT_SIZE), asHex );
		if (propKey.equals("allFree") )   //$NON-NLS-1$
			return toString( getTotalsForAll(CAT_FREE), asHex );
		if (propKey.equals("allUsed") )   //$NON-NLS-1$
			return toString( getTotalsForAll(CAT_USED), asHex );
		if (propKey.equals("allMax") )   //$NON-NLS-1$
			return toString( getTotalsForAll(CAT_MAX), asHex );
		// Unknown keys yield an empty string rather than null.
		return IAnalyzerConstants.EMPTY_STRING;
	}

	/**
	 * Totals are not recomputed here; call updateTotals after the last segment is added.
	 */
	public void addSegment(MemorySegment seg) {
		fMemorySegments.add(new MemorySegmentElement(this, seg));
		if (seg.isBaseOldSpace()) isBaseMemorySpace = true;
	}

	public int compareTo(Object obj) {
		if(!(obj instanceof MemorySpaceElement )) {
			throw new ClassCastException();
		}
		// The cast selects the typed overload below rather than recursing into this method.
		return this.compareTo((MemorySpaceElement)obj);
	}

	public int compareTo( MemorySpaceElement other) {
		// Ids 0 to 2 sort by id ahead of larger ids: comparing id 1 with id 5 gives 1 - 5 = -4.
		// Only when both ids exceed 2 does the name decide.
		return ( ((id > 2) && ( other.id > 2)) ? name.compareTo(other.name) : id - other.id);
	}
	
	/**
	 * Old-space segments add their full maximum, but only the largest new-space maximum is
	 * counted. With new-space maxima of 10 and 30 and an old-space maximum of 50, the result is 30
	 * + 50 = 80. The -1 start value marks that no new-space segment has been seen yet.
	 */
	public  int computeMaxAllocated() {
		int total = 0;
		int greatestNewRamAllocated = -1;
		for ( int i = 0; i < fMemorySegments.size(); i++ ) {
			MemorySegmentElement next = (MemorySegmentElement)fMemorySegments.elementAt(i);
			if ( next.getSegment().isNewSpace()) {
				if (greatestNewRamAllocated > -1) {
					greatestNewRamAllocated = Math.max(greatestNewRamAllocated, getMaxAllocatedFor(next));
				} else {
					greatestNewRamAllocated =  getMaxAllocatedFor(next);
				}
			} else {
				total += getMaxAllocatedFor(next);
			}	
		}
		if (greatestNewRamAllocated > -1) { //we found a new RAM segment, add it to the total
			total += greatestNewRamAllocated;
		}
		return total;
	}
	 
	public boolean equals(Object other) {			
		if ( other == null) 
			return false;
		if ( this == other) 
			   return true;
		if ( !(other instanceof MemorySpaceElement)) 
			return false; 		
		// Identity is the id alone; two elements with different names but the same id are equal.
		if ( id == ((MemorySpaceElement)other).id) 
			return true;
		return false;
	}

	public boolean getAsHex() {
		return parent.getAsHex();
	}

	/**
	 * Totals across all spaces come from the parent, not from this element's segments.
	 */
	public int getTotalsForAll(int category) {
		return parent.getTotalsForAll(category);
	}
	
	
	public int getTotalsForAll(int category, int segmentType ) {
         return parent.getTotalsForAll(category,segmentType);
	}
	
	/**
	 * Sums the category value over every segment, giving 0 when the list is empty.
	 */
	public int getTotalsFor (int category) {
		int result = 0;
		MemorySegmentElement segment;
		
		Enumeration segments = getMemorySegments().elements();
		while (segments.hasMoreElements()) {
			segment = (MemorySegmentElement)segments.nextElement();
			result += segment.getValueFor(category);
		}
		return result;
	}
	
	/**
	 * Like getTotalsFor(int), but counts only segments whose type matches.
	 */
	public int getTotalsFor( int category, int segmentType ) {
		int result = 0;
		MemorySegmentElement segment;
		
		Enumeration segments = getMemorySegments().elements();
		while (segments.hasMoreElements()) {
			segment = (MemorySegmentElement)segments.nextElement();
			if ( segment.getSegmentType() == segmentType ) {
			    result += segment.getValueFor(category);
			}
		}
		return result;
	}

    public String getDescription() {
       // The three fixed ids have their own text. Any other id is described as a base space if a
       // base old-space segment was added, as a user space if the parent knows a name for the id,
       // and as a class-loader space otherwise.
       switch ( id ) {
       	case VM_SEGMENTS : return AnalyzerPluginMessages.getString("MS.Desc.VMSegments"); //$NON-NLS-1$ 
       	case SURVIVOR_SPACE_POOL : return AnalyzerPluginMessages.getString("MS.Desc.SurvivorPool"); //$NON-NLS-1$
       	case CLASS_LOADER_SEGMENTS : return AnalyzerPluginMessages.getString("MS.Desc.ClassSegments");//$NON-NLS-1$ 
       	default :
       		if  ( isBaseMemorySpace() ) 
       			return AnalyzerPluginMessages.getString("MS.Desc.BaseMS"); //$NON-NLS-1$
       		else 
       			if (parent.getMemorySpaceName(id) != null )
       				return AnalyzerPluginMessages.getString("MS.Desc.UserMS");
       			else
       				return AnalyzerPluginMessages.getString("MS.Desc.ClassLoader");
       }
    }

	public Vector getMemorySegments() {
		return fMemorySegments;
	}

	public int getMemorySpaceId() {
		return id;
	}

	public String getMemorySpaceName() {
		return name;
	}
	
	public MemorySettingsElement getParent() {
		return parent;
	}
	
    /**
     * Both maximum queries go to the parent, which holds the per-segment and per-space maxima.
     */
    public int getMaxAllocatedFor( MemorySegmentElement seg) {
    	return parent.getMaxAllocatedFor(seg);
    }
    
    public int getMaxAllocated() {
    	return parent.getMaxAllocatedFor(this);
    }
    
	public int getTotalSize() {
		return totalSize;
	}
	
	public int getTotalFree() {
		return totalFree;
	}
	
	public int getTotalAllocated() {
		return totalAllocated;
	}
	
	public boolean isBaseMemorySpace() {
		return isBaseMemorySpace;
	}
	
	public boolean isSurvivorSpacePool() {
		// Same test as comparing the id with SURVIVOR_SPACE_POOL.
		if ( getMemorySpaceId() == 1 ) {  //Survivor space is always at index 1
			return true;
		}
		return false;
	}
    
	
	
	/*
	 * 
	 * Routines for updating totals 
	 */


	private void updateTotalSize() {
		MemorySegmentElement segment;
		// Reset before summing so repeated calls replace the total instead of adding to it.
		totalSize = 0;
		for ( int i = 0; i < fMemorySegments.size(); i++ ) {
			segment = (MemorySegmentElement)fMemorySegments.elementAt(i);
			totalSize += segment.getSize();
		}
	}
	
	private void updateTotalFree() {
		MemorySegmentElement segment;
		totalFree = 0;
		for ( int i = 0; i < fMemorySegments.size(); i++ ) {
			segment = (MemorySegmentElement)fMemorySegments.elementAt(i);
			// Free space is read from the underlying MemorySegment, not from the wrapper.
			totalFree += segment.getSegment().segmentFree();
		}
	}

	private void updateTotalAllocated() {
		MemorySegmentElement segment;
		totalAllocated = 0;
		for ( int i = 0; i < fMemorySegments.size(); i++ ) {
			segment = (MemorySegmentElement)fMemorySegments.elementAt(i);
			totalAllocated += segment.getAllocated();
		}
	}

	/**
	 * Recomputes all three cached totals from the current segment list; the property values
	 * reflect only the last call.
	 */
	public void updateTotals() {
		updateTotalSize();
		updateTotalFree();
		updateTotalAllocated();
	}
   

}
