/*
 * Presents one MemorySegment as a property source. Its type flags become localized type, purpose,
 * sizing and growth texts, and its counts become size, free, used and maximum figures. Raw counts
 * come from the segment itself. Per-type totals, the maximum allocation, the hex setting and the
 * pool kind come from the parent MemorySpaceElement. getPropertyValue maps each descriptor key to
 * one of these getters, and the static descriptor array is built on first request and shared by
 * all instances.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.JxeInfo;
import com.ibm.ive.analyzer.collector.MemorySegment;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class MemorySegmentElement extends AnalyzerPropertySource {

	/**
	 * Owning memory space; it answers the hex setting, the survivor-pool and base-space tests, the
	 * per-type totals and this element's maximum allocation.
	 */
	MemorySpaceElement fParent;
	MemorySegment fMemorySegment;
	/**
	 * Null until setJxeInfo is called; when set on a ROM-class segment, the type detail names the
	 * JXE.
	 */
	protected JxeInfo jxeInfo;
	/**
	 * Static and filled lazily by getPropertyDescriptors; every key created here must match a key
	 * tested in getPropertyValue, or that property shows the empty string.
	 */
	private static IPropertyDescriptor[] descriptors;

	public MemorySegmentElement(MemorySpaceElement parent, MemorySegment seg) {
		fParent = parent;
		fMemorySegment = seg;
	}

	/**
	 * Descriptors fall into three categories: descriptive texts, statistics for this segment's
	 * type, and statistics through the parent's getTotalsForAll.
	 */
	protected void initializeDescriptors() {
		String catDesc = AnalyzerPluginMessages.getString("MS.DescCategory");
		String catStats = AnalyzerPluginMessages.getString("MS.StatsCategory");
		String catAllStats = AnalyzerPluginMessages.getString("MS.AllStatsCategory");
		descriptors = new IPropertyDescriptor[] {
				createDescriptor("type", catDesc, AnalyzerPluginMessages.getString("MS.Type"), AnalyzerPluginMessages.getString("MS.Type.Desc")),
				createDescriptor("code", catDesc, AnalyzerPluginMessages.getString("MS.TypeCode"), AnalyzerPluginMessages.getString("MS.TypeCode.Desc")),
				createDescriptor("addr", catDesc, AnalyzerPluginMessages.getString("MS.Address"), AnalyzerPluginMessages.getString("MS.Address.Desc")),
				createDescriptor("desc", catDesc, AnalyzerPluginMessages.getString("MS.Purpose"), AnalyzerPluginMessages.getString("MS.Purpose.Desc")),
				createDescriptor("sizedef", catDesc, AnalyzerPluginMessages.getString("MS.SizeDef"), AnalyzerPluginMessages.getString("MS.SizeDef.Desc")),
				createDescriptor("growth", catDesc, AnalyzerPluginMessages.getString("MS.Grow"), AnalyzerPluginMessages.getString("MS.Grow.Desc")),
				createDescriptor("size", catStats, AnalyzerPluginMessages.getString("MS.Size"), AnalyzerPluginMessages.getString("MS.Size.Desc")),
				createDescriptor("free", catStats, AnalyzerPluginMessages.getString("MS.Free"), AnalyzerPluginMessages.getString("MS.Free.Desc")),
				createDescriptor("used", catStats, AnalyzerPluginMessages.getString("MS.Used"), AnalyzerPluginMessages.getString("MS.Used.Desc")),
				createDescriptor("max", catStats, AnalyzerPluginMessages.getString("MS.UsedMax"), AnalyzerPluginMessages.getString("MS.UsedMax.Desc")),
				createDescriptor("allSize", catAllStats, AnalyzerPluginMessages.getString("MS.AllSize"), AnalyzerPluginMessages.getString("MS.AllSize.Desc")),
				createDescriptor("allFree", catAllStats, AnalyzerPluginMessages.getString("MS.AllFree"), AnalyzerPluginMessages.getString("MS.AllFree.Desc")),
				createDescriptor("allUsed", catAllStats, AnalyzerPluginMessages.getString("MS.AllUsed"), AnalyzerPluginMessages.getString("MS.AllUsed.Desc")),
				createDescriptor("allMax", catAllStats, AnalyzerPluginMessages.getString("MS.AllUsedMax"), AnalyzerPluginMessages.getString("MS.AllUsedMax.Desc")),
		};

	}

	/**
	 * The first instance asked builds the shared array; later calls on any instance reuse it.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (descriptors == null)
			initializeDescriptors();
		return descriptors;
	}

	/**
	 * Every numeric value except the type code follows the parent's hex setting, and the code is
	 * always formatted with the hex flag set. A key with no match yields the empty string, not
	 * null.
	 */
	public Object getPropertyValue(Object propKey) {
		boolean asHex = fParent.getAsHex();
		if (propKey.equals("type")) {
			return getSegmentTypeDetailString();
		} else if (propKey.equals("code")) {
			return toString(getSegmentType(), true);
		} else if (propKey.equals("addr")) {
			return toString(getId(), asHex);
		} else if (propKey.equals("desc")) {
			return getSegmentTypeDescription();
		} else if (propKey.equals("sizedef")) {
			return getSegmentSizeDescription();
		} else if (propKey.equals("growth")) {
			return getSegmentGrowthDescription();
		} else if (propKey.equals("size")) {
			// These four keys ask the parent for totals of this segment's type; the all-prefixed
			// keys below pass the same type and category to getTotalsForAll.
			return toString(getTotalsFor(CAT_SIZE), asHex);
		} else if (propKey.equals("free")) {
			return toString(getTotalsFor(CAT_FREE), asHex);
		} else if (propKey.equals("used")) {
			return toString(getTotalsFor(CAT_USED), asHex);
		} else if (propKey.equals("max")) {
			return toString(getTotalsFor(CAT_MAX), asHex);
		} else if (propKey.equals("allSize")) {
			return toString(getTotalsForAll(CAT_SIZE), asHex);
		} else if (propKey.equals("allFree")) {
			return toString(getTotalsForAll(CAT_FREE), asHex);
		} else if (propKey.equals("allUsed")) {
			return toString(getTotalsForAll(CAT_USED), asHex);
		} else if (propKey.equals("allMax")) {
			return toString(getTotalsForAll(CAT_MAX), asHex);
		}
		return IAnalyzerConstants.EMPTY_STRING;
	}

	public int getAllocated() {
		return fMemorySegment.segmentAllocated();
	}

	public int getFree() {
		return fMemorySegment.segmentFree();
	}

	public String getFreeString(boolean asHex) {
		return toString(getFree(), asHex);
	}

	public int getId() {
		return fMemorySegment.getSegmentId();
	}

	/**
	 * The segment does not hold this figure; the parent works it out, given this element.
	 */
	public int getMaxAllocated() {
		return fParent.getMaxAllocatedFor(this);
	}

	public int getSegmentType() {
		return fMemorySegment.getSegmentType();
	}

	public MemorySegment getSegment() {
		return fMemorySegment;
	}

	/**
	 * Tests run in order and the first match wins. A base old space gets the OldSpace text before
	 * the broader old-space test runs. A new space in a survivor-space pool skips the NewSpace
	 * text, matches nothing in the Same group and reaches isNewSpace in the last group, giving
	 * Cannot. Segments matching no test yield the empty string.
	 */
	public String getSegmentGrowthDescription() {
		if (fMemorySegment.isBaseOldSpace()) {
			return AnalyzerPluginMessages.getString("MS.Grow.OldSpace");
		}
		if (fMemorySegment.isNewSpace() && ! fParent.isSurvivorSpacePool()) {
			return AnalyzerPluginMessages.getString("MS.Grow.NewSpace");
		}

		if (fMemorySegment.isRamClasses() || fMemorySegment.isDynamicLoadedClasses() || fMemorySegment.isUnfinalizedQueue() || fMemorySegment.isJitScratchSpace() || fMemorySegment.isJitCodeSpace()) {
			return AnalyzerPluginMessages.getString("MS.Grow.Same");
		}

		if (fMemorySegment.isRomClasses() || fMemorySegment.isOldSpace() || fMemorySegment.isNewSpace() || fMemorySegment.isBasetypeRomClasses() || fMemorySegment.isIncrementalGcScanQueue() || fMemorySegment.isRemsetClass() || fMemorySegment.isRemsetObject()) {
			return AnalyzerPluginMessages.getString("MS.Grow.Cannot");
		}

		return IAnalyzerConstants.EMPTY_STRING;
	}

	/**
	 * A new space in a survivor-space pool returns the MS.Grow.NewSpace text here instead of the
	 * MS.Desc.NewSpace description.
	 */
	public String getSegmentTypeDescription() {
		if (fMemorySegment.isRamClasses()) {
			return AnalyzerPluginMessages.getString("MS.Desc.RAMCls");
		} else if (fMemorySegment.isDynamicLoadedClasses()) {
			return AnalyzerPluginMessages.getString("MS.Desc.DynLoadedCls");
		} else if (fMemorySegment.isRomClasses()) {
			return AnalyzerPluginMessages.getString("MS.Desc.ROMCls");
		} else if (fMemorySegment.isOldSpace()) {
			return AnalyzerPluginMessages.getString("MS.Desc.OldSpace");
		} else if (fMemorySegment.isNewSpace()) {
			if (fParent.isSurvivorSpacePool()) {
				return AnalyzerPluginMessages.getString("MS.Grow.NewSpace");
			}
			return AnalyzerPluginMessages.getString("MS.Desc.NewSpace");
		} else if (fMemorySegment.isBasetypeRomClasses()) {
			return AnalyzerPluginMessages.getString("MS.Desc.BaseROMCls");
		} else if (fMemorySegment.isIncrementalGcScanQueue()) {
			return AnalyzerPluginMessages.getString("MS.Desc.IncrScanQ");
		} else if (fMemorySegment.isJitScratchSpace()) {
			return AnalyzerPluginMessages.getString("MS.Desc.JITScratch");
		} else if (fMemorySegment.isJitCodeSpace()) {
			return AnalyzerPluginMessages.getString("MS.Desc.JITCode");
		} else if (fMemorySegment.isUnfinalizedQueue()) {
			return AnalyzerPluginMessages.getString("MS.Desc.UnfinalizedQ");
		} else if (fMemorySegment.isRemsetClass() || fMemorySegment.isRemsetObject()) {
			return AnalyzerPluginMessages.getString("MS.Desc.RemSet");
		}

		return IAnalyzerConstants.EMPTY_STRING;
	}

	/**
	 * First chooses a memory-argument name for kinds sized by one and wraps it in MS.Size.MemArg;
	 * otherwise a fixed text is picked. For a new space: a base memory space parent gives
	 * NewSpaceSize, a survivor pool gives Survivor, and any other pool gives UserSpace. A base old
	 * space gives OldSpaceSize, and any other old space gives UserSpace.
	 */
	public String getSegmentSizeDescription() {

		String memArg = null;
		if (fMemorySegment.isRamClasses()) {
			memArg = AnalyzerPluginMessages.getString("MemArgs.RAMClassIncr");
		} else if (fMemorySegment.isDynamicLoadedClasses()) {
			memArg = AnalyzerPluginMessages.getString("MemArgs.ROMClassIncr");
		} else if (fMemorySegment.isBaseOldSpace()) {
			memArg = AnalyzerPluginMessages.getString("MemArgs.OldSpaceSize");
		} else if (fMemorySegment.isNewSpace() && fParent.isBaseMemorySpace()) {
			memArg = AnalyzerPluginMessages.getString("MemArgs.NewSpaceSize");
		} else if (fMemorySegment.isRemsetClass() || fMemorySegment.isRemsetObject()) {
			memArg = AnalyzerPluginMessages.getString("MemArgs.RemSetSize");
		}

		if (memArg != null) {
			return AnalyzerPluginMessages.getString("MS.Size.MemArg", memArg);
		}

		if (fMemorySegment.isJitCodeSpace()) {
			return AnalyzerPluginMessages.getString("MS.Size.JITCode");
		} else if (fMemorySegment.isUnfinalizedQueue()) {
			return AnalyzerPluginMessages.getString("MS.Size.J9Cfg");
		} else if (fMemorySegment.isBasetypeRomClasses() || fMemorySegment.isJitScratchSpace()) {
			return AnalyzerPluginMessages.getString("MS.Size.Constant");
		} else if (fMemorySegment.isRomClasses()) {
			return AnalyzerPluginMessages.getString("MS.Size.ROMCls");
		} else if (fMemorySegment.isNewSpace() && fParent.isSurvivorSpacePool()) {
			return AnalyzerPluginMessages.getString("MS.Size.Survivor");
		} else if (fMemorySegment.isNewSpace() || fMemorySegment.isOldSpace()) {
			return AnalyzerPluginMessages.getString("MS.Size.UserSpace");
		} else if (fMemorySegment.isIncrementalGcScanQueue()) {
			return AnalyzerPluginMessages.getString("MS.Size.IncrScanQ");
		}

		return IAnalyzerConstants.EMPTY_STRING;
	}

	/**
	 * Only ROM-class segments with JXE info attached get the JXE-named label; all others use
	 * getSegmentTypeString.
	 */
	public String getSegmentTypeDetailString() {
		if (fMemorySegment.isRomClasses() && jxeInfo != null) {
			return AnalyzerPluginMessages.getString("MS.ROMClsJxe", jxeInfo.getJxeName());
		}
		return getSegmentTypeString();
	}

	/**
	 * isBaseOldSpace is tested before isOldSpace, so a base old space is labelled OldSpace and
	 * other old spaces UserSpace. An unrecognized type shows its code, formatted with the hex
	 * flag, inside MS.Unknown.
	 */
	public String getSegmentTypeString() {
		if (fMemorySegment.isRamClasses()) {
			return AnalyzerPluginMessages.getString("MS.RAMCls");
		} else if (fMemorySegment.isDynamicLoadedClasses()) {
			return AnalyzerPluginMessages.getString("MS.DynLoadedCls");
		} else if (fMemorySegment.isRomClasses()) {
			return AnalyzerPluginMessages.getString("MS.ROMCls");
		} else if (fMemorySegment.isNewSpace()) {
			return AnalyzerPluginMessages.getString("MS.NewSpace");
		} else if (fMemorySegment.isBaseOldSpace()) {
			return AnalyzerPluginMessages.getString("MS.OldSpace");
		} else if (fMemorySegment.isOldSpace()) {
			return AnalyzerPluginMessages.getString("MS.UserSpace");
		} else if (fMemorySegment.isBasetypeRomClasses()) {
			return AnalyzerPluginMessages.getString("MS.BaseROMCls");
		} else if (fMemorySegment.isIncrementalGcScanQueue()) {
			return AnalyzerPluginMessages.getString("MS.IncrScanQ");
		} else if (fMemorySegment.isJitScratchSpace()) {
			return AnalyzerPluginMessages.getString("MS.JITScratch");
		} else if (fMemorySegment.isJitCodeSpace()) {
			return AnalyzerPluginMessages.getString("MS.JITCode");
		} else if (fMemorySegment.isUnfinalizedQueue()) {
			return AnalyzerPluginMessages.getString("MS.UnfinalizedQ");
		} else if (fMemorySegment.isRemsetClass()) {
			return AnalyzerPluginMessages.getString("MS.RemSetCls");
		} else if (fMemorySegment.isRemsetObject()) {
			return AnalyzerPluginMessages.getString("MS.RemSetObjs");
		}

		return AnalyzerPluginMessages.getString("MS.Unknown", toString(getSegmentType(), true));
	}

	public int getSize() {
		return fMemorySegment.segmentSize();
	}

	/**
	 * Only the category and this segment's type reach the parent, so elements of the same type in
	 * one parent get the same figure.
	 */
	public int getTotalsFor(int category) {
		return fParent.getTotalsFor(category, getSegmentType());
	}

	public int getTotalsForAll(int category) {
		return fParent.getTotalsForAll(category, getSegmentType());
	}

	/**
	 * Maps a CAT_ category to this segment's own figure, with used meaning the allocated count.
	 * Any other category returns -1.
	 */
	public int getValueFor(int category) {
		switch (category) {
			case CAT_SIZE :
				return getSize();
			case CAT_FREE :
				return getFree();
			case CAT_USED :
				return getAllocated();
			case CAT_MAX :
				return getMaxAllocated();
		}
		return -1;
	}

	/**
	 * May be called after construction; passing null returns the detail label to the plain type
	 * string.
	 */
	public void setJxeInfo(JxeInfo jxeInfo) {
		this.jxeInfo = jxeInfo;
	}

}
