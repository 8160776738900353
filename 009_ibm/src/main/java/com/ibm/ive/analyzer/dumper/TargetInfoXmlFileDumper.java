/*
 * Writes an analyzer snapshot as one XML document, with a DTD whose element order matches the
 * order in which the sections are emitted. dumpTargetInfo writes the header and the opening root
 * tag, then picks sections by the bits of filter: target data, GC statistics, threads, and memory
 * spaces with segments and totals. Each section builder collects its markup in a StringBuffer and
 * writes it to the Writer in one call. Memory figures and thread ids go through toString with the
 * inherited asHex flag, and times go through toString with asMillis, so those flags must be set
 * before dumping.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.VmStat;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerPropertySource;
import com.ibm.ive.analyzer.ui.model.MemorySegmentElement;
import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;
import com.ibm.ive.analyzer.ui.model.MemorySpaceElement;
import com.ibm.ive.analyzer.ui.model.ThreadInfoElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class TargetInfoXmlFileDumper extends XmlFileDumper implements ITargetInfoDumper {	

	/**
	 * Bit mask of sections to emit: 1 target info, 2 GC statistics, 4 memory, 8 threads; the
	 * default 15 (1+2+4+8) turns all four on.
	 */
	private int filter = 15;
	
	/**
	 * Internal DTD subset built once at class load; every section is declared optional, so any
	 * filter value still yields a valid root element.
	 */
	public final static String XML_DTD;
	
	static {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<!--MicroAnalyzer Target Information Version: 2.0 -->\r\n");
		sb.append("<!DOCTYPE TargetInfo [\r\n");
		sb.append("<!ELEMENT TargetInfo (Target?, MemoryArguments?, GCStatistics?, Threads?,\r\n");
		sb.append("    MemorySpaces?, MemorySegments?, MemorySegmentTotals?, MemoryTotals?)>\r\n");
		sb.append(XmlFileDumper.TARGET_ELEMENT_DTD);
		sb.append("<!ELEMENT GCStatistics (LocalGC?, GlobalGC?)>\r\n");
		sb.append("<!ELEMENT LocalGC (Count, Min?, Average?, Max?, Total)>\r\n");
		sb.append("<!ELEMENT GlobalGC (Count, Min?, Average?, Max?, Total)>\r\n");
		sb.append("<!ELEMENT Count (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Min (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Average (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Max (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Total (#PCDATA)>\r\n\r\n");
		sb.append("<!ELEMENT Threads (Thread*)>\r\n");
		sb.append("<!ELEMENT Thread (OSId, Priority, Stack*,\r\n");
		sb.append("    State, CpuTime, ThreadGroup, ThreadMemorySpace)>\r\n");
		sb.append("<!ATTLIST Thread Name CDATA #REQUIRED>\r\n");
		sb.append("<!ELEMENT OSId (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Priority (#PCDATA)>\r\n");
		sb.append("<!ELEMENT Stack EMPTY>\r\n");
		sb.append("<!ATTLIST Stack\r\n");
		sb.append("    Type (C|Java) #REQUIRED\r\n");
		sb.append("    Size CDATA #REQUIRED\r\n");
		sb.append("    Used CDATA #REQUIRED>\r\n");
		sb.append("<!ELEMENT State (#PCDATA)>\r\n");
		sb.append("<!ELEMENT CpuTime (#PCDATA)>\r\n");
		sb.append("<!ELEMENT ThreadGroup (#PCDATA)>\r\n");
		sb.append("<!ELEMENT ThreadMemorySpace (#PCDATA)>\r\n\r\n");
		sb.append("<!ELEMENT MemorySpaces (MemorySpace*)>\r\n");
		sb.append("<!ELEMENT MemorySpace (MemoryUsage)>\r\n");
		sb.append("<!ATTLIST MemorySpace\r\n");
		sb.append("    Name CDATA #REQUIRED>\r\n");
		sb.append("<!ELEMENT MemorySegments (MemorySegment*)>\r\n");
		sb.append("<!ELEMENT MemorySegment (MemoryUsage)>\r\n");
		sb.append("<!ATTLIST MemorySegment\r\n");
		sb.append("    Name CDATA #REQUIRED\r\n");
		sb.append("    Owner CDATA #IMPLIED>\r\n");
		sb.append("<!ELEMENT MemorySegmentTotals (MemorySegmentType*)>\r\n");
		sb.append("<!ELEMENT MemorySegmentType (MemoryUsage)>\r\n");
		sb.append("<!ATTLIST MemorySegmentType\r\n");
		sb.append("    Type CDATA #REQUIRED>\r\n");
		sb.append("<!ELEMENT MemoryTotals (MemoryUsage)>\r\n");
		sb.append("<!ELEMENT MemoryUsage EMPTY>\r\n");
		sb.append("<!ATTLIST MemoryUsage\r\n");
		sb.append("    Size CDATA #REQUIRED\r\n");
		sb.append("    Free CDATA #REQUIRED\r\n");
		sb.append("    Used CDATA #REQUIRED\r\n");
		sb.append("    MaxUsed CDATA #REQUIRED>\r\n");
		sb.append("]>\r\n");
		XML_DTD = sb.toString();
	}
	
	
	public TargetInfoXmlFileDumper() {
		// empty
	}
	
	
	/**
	 * Sections are tested in the order target, GC, threads, memory, which is the DTD order rather
	 * than bit order; an empty GC or memory model, or a zero-length thread array, leaves that
	 * section out entirely. Target info is stamped with the current time, not the time of a trace.
	 */
	public void dumpTargetInfo (Writer outputStream, AnalyzerElement analyzer) throws IOException {
		dumpHeader(outputStream);
		outputStream.write("<TargetInfo>\r\n");
		TargetInfo ti = analyzer.getTargetInfo();
		if (ti != null && (filter & 1) == 1) {
			dumpTargetInfo(outputStream, ti, new Date());
		}
		if ((filter & 2) == 2) {
			VmStat gcStats = analyzer.getVmStats();
			if (!gcStats.isEmpty()) {
				dumpGcStatistics(outputStream, gcStats);
			}
		}
		// Threads must be written before memory, because the DTD puts Threads ahead of
		// MemorySpaces.
		if ((filter & 8) == 8) {
			ThreadInfoElement[] threads = analyzer.getThreadInfos();
			if (threads.length > 0) {
				dumpThreadInfo(outputStream, threads);
			}
		}
		if ((filter & 4) == 4) {
			MemorySettingsElement memoryInfo = analyzer.getMemorySettings();
			if (!memoryInfo.isEmpty()) {
				dumpMemoryInfo(outputStream, memoryInfo);			
			}
		}
		outputStream.write("</TargetInfo>");
	}
	
	
	/**
	 * Writes nothing when both counts are zero. Otherwise only the GC kinds with a positive count
	 * get a child element, so a run with only global collections yields GCStatistics holding just
	 * GlobalGC.
	 */
	void dumpGcStatistics (Writer outputStream, VmStat stats) throws IOException {
		int lgcs = stats.getNumberOfLGCs();
		int ggcs = stats.getNumberOfGGCs();
		if (lgcs > 0 || ggcs > 0) {
			StringBuffer sb = new StringBuffer(400);
			sb.append("<GCStatistics>\r\n");
			if (lgcs > 0) {
				appendGcStatsOn(sb, "LocalGC", lgcs, stats.getMinTimeForLGC(), stats.getMaxTimeForLGC(), stats.getTotalTimeForLGCs());
			}
			if (ggcs > 0) {
				appendGcStatsOn(sb, "GlobalGC", ggcs, stats.getMinTimeForGGC(), stats.getMaxTimeForGGC(), stats.getTotalTimeForGGCs());
			}
			sb.append("</GCStatistics>\r\n");
			outputStream.write(sb.toString());
		}
	}
	
	
	/**
	 * Min and Max are dropped when their time is zero or negative, while Count and Total are
	 * always written, as the DTD requires. Average is total.dividedBy(count); for example 3
	 * collections totalling 30 ms give an Average of 10 ms. The count check also stops a division
	 * by zero if a caller passes 0.
	 */
	void appendGcStatsOn (StringBuffer sb, String type, int count, AnalyzerTime min, AnalyzerTime max, AnalyzerTime total) {
		sb.append('<');
		sb.append(type);
		sb.append(">\r\n<Count>");
		sb.append(count);
		sb.append("</Count>\r\n");
		if (min.getTotalNanoseconds() > 0) {
			sb.append("<Min>");
			sb.append(toString(min, asMillis));
			sb.append("</Min>\r\n");
		}
		if (count > 0) {
			sb.append("<Average>");
			sb.append(toString(total.dividedBy(count), asMillis));
			sb.append("</Average>\r\n");
		}
		if (max.getTotalNanoseconds() > 0) {
			sb.append("<Max>");
			sb.append(toString(max, asMillis));
			sb.append("</Max>\r\n");
		}
		sb.append("<Total>");
		sb.append(toString(total, asMillis));
		sb.append("</Total>\r\n</");
		sb.append(type);
		sb.append(">\r\n");		
	}

	
	/**
	 * Makes two passes over the memory spaces and one over the collected segment types. The buffer
	 * is flushed and cleared with setLength(0) between sections, so the three blocks reach the
	 * Writer in DTD order: spaces, then segments, then per-type and grand totals.
	 */
	void dumpMemoryInfo (Writer outputStream, MemorySettingsElement memoryInfo) throws IOException {
		StringBuffer sb = new StringBuffer(1000);
		// MemorySpaces
		sb.append("<MemorySpaces>\r\n");
		MemorySpaceElement memorySpace;
		for (Enumeration en = memoryInfo.getMemorySpaces().elements(); en.hasMoreElements(); ) {
			memorySpace = (MemorySpaceElement)en.nextElement();
			append(sb, memorySpace);
		}
		sb.append("</MemorySpaces>\r\n");
		outputStream.write(sb.toString());
		// Memory Segments
		sb.setLength(0);
		sb.append("<MemorySegments>\r\n");
		// Maps each distinct segment type id to its display string. A later segment of the same
		// type overwrites the entry, so each type gets exactly one totals row, however many spaces
		// hold it.
		Hashtable segmentTypes = new Hashtable();
		MemorySegmentElement segment;
		for (Enumeration en = memoryInfo.getMemorySpaces().elements(); en.hasMoreElements(); ) {
			memorySpace = (MemorySpaceElement)en.nextElement();
			String owner = memorySpace.getMemorySpaceName();
			for (Enumeration enSegments = memorySpace.getMemorySegments().elements(); enSegments.hasMoreElements(); ){
				segment = (MemorySegmentElement)enSegments.nextElement();
				segmentTypes.put(new Integer(segment.getSegmentType()), segment.getSegmentTypeString());
				append(sb, segment, owner);				
			}
		}
		sb.append("</MemorySegments>\r\n");
		outputStream.write(sb.toString());
		// Segment Totals
		sb.setLength(0);
		sb.append("<MemorySegmentTotals>\r\n");
		Integer type;
		int t;
		// Hashtable key enumeration has no defined order, so the MemorySegmentType rows may appear
		// in any order between runs.
		for (Enumeration en = segmentTypes.keys(); en.hasMoreElements(); ) {
			type = (Integer)en.nextElement();
			sb.append("<MemorySegmentType Type=\"");
			sb.append((String)segmentTypes.get(type));
			sb.append("\">\r\n");
			t = type.intValue();
			appendUsage(sb, memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_SIZE, t), 
					 		memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_FREE, t), 
							memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_USED, t),
							memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_MAX, t));
			sb.append("</MemorySegmentType>\r\n");
		}
		// Closes the per-type block and opens the grand total, which sums every category without a
		// type argument.
		sb.append("</MemorySegmentTotals>\r\n<MemoryTotals>");
		appendUsage(sb, memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_SIZE),
						memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_FREE),
						memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_USED),
						memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_MAX));
		sb.append("</MemoryTotals>\r\n");
		outputStream.write(sb.toString());
	}

	private void append(StringBuffer sb, MemorySpaceElement memorySpace) {
		sb.append("<MemorySpace Name=\"");
		sb.append(memorySpace.getMemorySpaceName());
		sb.append("\">\r\n");
		appendUsage(sb, memorySpace.getTotalSize(), memorySpace.getTotalFree(), memorySpace.getTotalAllocated(), memorySpace.getMaxAllocated());
		sb.append("</MemorySpace>\r\n");
	}
	
	/**
	 * The Owner attribute is left out when the owning space has no name, since the DTD declares it
	 * #IMPLIED.
	 */
	private void append(StringBuffer sb, MemorySegmentElement segment, String owner) {
		sb.append("<MemorySegment Name=\"");
		sb.append(segment.getSegmentTypeDetailString());
		if (owner != null) {
			sb.append("\" Owner=\"");
			sb.append(owner);
			
		}
		sb.append("\">\r\n");
		appendUsage(sb, segment.getSize(), segment.getFree(), segment.getAllocated(), segment.getMaxAllocated());
		sb.append("</MemorySegment>\r\n");
	}

	/**
	 * All four values are formatted with the asHex flag, so Size, Free, Used and MaxUsed are
	 * either all hexadecimal or all decimal.
	 */
	private void appendUsage(StringBuffer sb, int size, int free, int used, int max) {
		sb.append("<MemoryUsage Size=\"");
		sb.append(toString(size, asHex));
		sb.append("\" Free=\"");
		sb.append(toString(free, asHex));
		sb.append("\" Used=\"");
		sb.append(toString(used, asHex));
		sb.append("\" MaxUsed=\"");
		sb.append(toString(max, asHex));
		sb.append("\"/>\r\n");
	}

	/**
	 * Emits one Thread element per array entry, in array order. Thread, group and memory space
	 * names pass through toPcdata before they are inserted.
	 */
	void dumpThreadInfo (Writer outputStream, ThreadInfoElement[] threads) throws IOException {
		StringBuffer sb = new StringBuffer(1500);
		sb.append("<Threads>\r\n");

		for (int i=0; i<threads.length; i++) {
			sb.append("<Thread Name=\"");
			sb.append(toPcdata(threads[i].getThreadName()));
			sb.append("\">\r\n<OSId>");
			sb.append(toString(threads[i].getThreadId(), asHex));
			sb.append("</OSId>\r\n<Priority>");
			sb.append(toString(threads[i].getJavaPriority(), asHex));
			sb.append("</Priority>\r\n<Stack Type=\"Java\" Size=\"");
			sb.append(toString(threads[i].getJavaStackSize(), asHex));
			sb.append("\" Used=\"");
			sb.append(toString(threads[i].getJavaStackAllocated(), asHex));
			sb.append("\"/>\r\n");
			// The C stack entry is written only when its size is positive; the Java stack entry is
			// always written.
			if (threads[i].getCStackSize() > 0) {
				sb.append("<Stack Type=\"C\" Size=\"");
				sb.append(toString(threads[i].getCStackSize(), asHex));
				sb.append("\" Used=\"");
				sb.append(toString(threads[i].getCStackAllocated(), asHex));
				sb.append("\"/>\r\n");
			}
			sb.append("<State>");
			sb.append(threads[i].getState());
			sb.append("</State>\r\n");
			AnalyzerTime cpuTime;
			// CpuTime is left out when the time is negative; a zero time is still written.
			if ((cpuTime = threads[i].getCpuTime()).getTotalNanoseconds() >= 0) {
				sb.append("<CpuTime>");
				sb.append(toString(cpuTime, asMillis));
				sb.append("</CpuTime>\r\n");
			}
			sb.append("<ThreadGroup>");
			sb.append(toPcdata(threads[i].getThreadgroup()));
			sb.append("</ThreadGroup>\r\n<ThreadMemorySpace>");
			sb.append(toPcdata(threads[i].getThreadMemorySpace()));
			sb.append("</ThreadMemorySpace>\r\n</Thread>\r\n");
		}
		sb.append("</Threads>\r\n");
		outputStream.write(sb.toString());
	}
	
	

	public String getDtd() {
		return XML_DTD;
	}

	
	/**
	 * Takes the same bit mask as the filter field; for example 9 (1+8) dumps only target info and
	 * threads.
	 */
	public void setInformationFilter(int filter){
		this.filter=filter;
	}

}
