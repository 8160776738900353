/*
 * Writes a target's state as a plain-text report. dumpTargetInfo reads the AnalyzerElement and
 * writes configuration, GC statistics, thread and memory sections, in that order, for each bit set
 * in the filter, skipping a section whose data is empty. Each section is built in a StringBuffer
 * with the inherited helpers for headers, padded columns and line feeds, and then written to the
 * Writer. The inherited asHex and asMillis choose how numbers and times appear.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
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

public class TargetInfoTextFileDumper extends TextFileDumper implements ITargetInfoDumper {
	
	/**
	 * All four bits are set by default, so a new dumper writes every section until
	 * setInformationFilter narrows it.
	 */
	private int filter = INCLUDE_CONFIG_INFO
							| INCLUDE_GC_STATS
							| INCLUDE_MEMORY_INFO
							| INCLUDE_THREAD_INFO;
	/**
	 * Width of the name column in memory space, segment, total and thread rows.
	 */
	private static final int MAX_MS_NAME_LENGTH = 32;

	/* (non-Javadoc)
	 * @see com.ibm.ive.analyzer.dumper.ITargetInfoDumper#dumpTargetInfo(java.io.Writer, com.ibm.ive.analyzer.ui.model.AnalyzerElement)
	 */
	public void dumpTargetInfo(Writer outputStream, AnalyzerElement analyzer) throws IOException {
		// The configuration section needs a non-null TargetInfo and is passed the current time.
		TargetInfo ti = analyzer.getTargetInfo();
		// Each test masks one bit; a filter of 0x05, for example, writes only the configuration
		// and memory sections.
		if (ti != null && (filter & INCLUDE_CONFIG_INFO) == INCLUDE_CONFIG_INFO)
			dumpTargetInfo(outputStream,  ti, new Date());
		if ((filter & INCLUDE_GC_STATS) == INCLUDE_GC_STATS) {
			VmStat gcStats = analyzer.getVmStats();
			if (!gcStats.isEmpty())
				dumpGcStatistics(outputStream, gcStats);
		}
		if ((filter & INCLUDE_THREAD_INFO) == INCLUDE_THREAD_INFO) {
			// An empty thread array writes no header at all.
			ThreadInfoElement[] threads = analyzer.getThreadInfos();
			if (threads.length > 0)
				dumpThreadInfo(outputStream, threads);
		}
		if ((filter & INCLUDE_MEMORY_INFO) == INCLUDE_MEMORY_INFO) {
			MemorySettingsElement memoryInfo = analyzer.getMemorySettings();
			if (!memoryInfo.isEmpty())
				dumpMemoryInfo(outputStream, memoryInfo);
		}
	}


	/**
	 * @param outputStream
	 * @param stats
	 * @throws IOException
	 */
	void dumpGcStatistics(Writer outputStream, VmStat stats) throws IOException {
		int lgcs = stats.getNumberOfLGCs();
		int ggcs = stats.getNumberOfGGCs();
		// The whole section, header included, is left out when neither local nor global
		// collections were counted.
		if (lgcs > 0 || ggcs > 0) {
			StringBuffer sb = new StringBuffer(400);
			// The header text is the section title and the column header line joined by CRLF.
			appendHeader(sb, new StringBuffer(80) 
				.append(AnalyzerPluginMessages.getString("TextFileDumper.GcStats")) //$NON-NLS-1$
				.append("\r\n") //$NON-NLS-1$
				.append(AnalyzerPluginMessages.getString("TextFileDumper.GcStats.Header")) //$NON-NLS-1$
				.toString());
			if (lgcs > 0)
				appendGcStatsOn(sb, AnalyzerPluginMessages.getString("TextFileDumper.GcStats.Type.Local"), lgcs, stats.getMinTimeForLGC(), stats.getMaxTimeForLGC(), stats.getTotalTimeForLGCs()); //$NON-NLS-1$
			if (ggcs > 0)
				appendGcStatsOn(sb, AnalyzerPluginMessages.getString("TextFileDumper.GcStats.Type.Global"), ggcs, stats.getMinTimeForGGC(), stats.getMaxTimeForGGC(), stats.getTotalTimeForGGCs());		 //$NON-NLS-1$
			appendLF(sb);			
			appendLF(sb);			
			outputStream.write(sb.toString());
		}
	}


	/**
	 * @param sb
	 * @param type
	 * @param count
	 * @param min
	 * @param max
	 * @param total
	 */
	void appendGcStatsOn(StringBuffer sb, String type, int count, AnalyzerTime min, AnalyzerTime max, AnalyzerTime total) {
		// Row layout: type in 6 columns, count in 5, then min, average, max and total in 9 each.
		append(sb, type, 6);
		appendRightAligned(sb, count, 5);
		// A zero minimum is shown as NA rather than as a time.
		if (min.getTotalNanoseconds() > 0)
			appendRightAligned(sb, toString(min, asMillis), 9);
		else
			appendRightAligned(sb, NA, 9);
		// The average is total divided by count; for example, 30 ms over 3 collections gives 10
		// ms. A count of 0 shows NA instead of dividing.
		if (count == 0)
			appendRightAligned(sb, NA, 9);
		else
			appendRightAligned(sb, toString(total.dividedBy(count), asMillis), 9);
		if (max.getTotalNanoseconds() > 0)
			appendRightAligned(sb, toString(max, asMillis), 9);
		else
			appendRightAligned(sb, NA, 9);
		appendRightAligned(sb, toString(total, asMillis), 9);

		appendLF(sb);			
	}


	/**
	 * @param outputStream
	 * @param memoryInfo
	 * @throws IOException
	 */
	void dumpMemoryInfo(Writer outputStream, MemorySettingsElement memoryInfo) throws IOException {
		// Builds three tables: memory spaces, their segments with the owning space, and totals per
		// segment type.
		StringBuffer sb = new StringBuffer(1000);
		appendHeader(sb, AnalyzerPluginMessages.getString("TextFileDumper.MemorySpaces")); //$NON-NLS-1$
		Enumeration memorySpaces = memoryInfo.getMemorySpaces().elements();
		while (memorySpaces.hasMoreElements()) {
			MemorySpaceElement memorySpace = (MemorySpaceElement) memorySpaces.nextElement();
			append(sb, memorySpace);				
		}
		appendLF(sb);			
		appendLF(sb);			
		outputStream.write(sb.toString());
		// The buffer is emptied after each write so the next table starts fresh.
		sb.setLength(0);
		appendHeader(sb, AnalyzerPluginMessages.getString("TextFileDumper.MemorySegments")); //$NON-NLS-1$
		// Maps each distinct segment type code to its display string; a repeated type overwrites
		// its entry, so each type gets one totals row.
		Hashtable segmentTypes = new Hashtable();
		// A new enumeration is needed because the first one was used up by the space table.
		memorySpaces = memoryInfo.getMemorySpaces().elements();
		while (memorySpaces.hasMoreElements()) {
			MemorySpaceElement memorySpace = (MemorySpaceElement) memorySpaces.nextElement();
			String owner = memorySpace.getMemorySpaceName();
			Enumeration segments = memorySpace.getMemorySegments().elements();
			while (segments.hasMoreElements()) {
				MemorySegmentElement segment = (MemorySegmentElement) segments.nextElement();
				segmentTypes.put(new Integer(segment.getSegmentType()), segment.getSegmentTypeString());
				append(sb, segment, owner);				
			}
		}
		appendLF(sb);			
		appendLF(sb);			
		outputStream.write(sb.toString());
		sb.setLength(0);
		appendHeader(sb, AnalyzerPluginMessages.getString("TextFileDumper.MemoryTotals")); //$NON-NLS-1$
		// Hashtable keys come back in no fixed order, so the order of the totals rows is not
		// fixed.
		Enumeration types = segmentTypes.keys();
		// Totals are requested as size (1), free (2), used (3) and max (4)
		while (types.hasMoreElements()) {
			Integer type = (Integer)types.nextElement();
			int t = type.intValue();
			append(sb, (String) segmentTypes.get(type), 
				memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_SIZE, t),
				memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_FREE, t),
				memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_USED, t),
				memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_MAX, t));
			appendLF(sb);			
		}
		appendLF(sb);			
		// The final row sums every segment type, using the one-argument form of getTotalsForAll.
		append(sb, AnalyzerPluginMessages.getString("MS.AllCategory"),  //$NON-NLS-1$
			memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_SIZE),
			memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_FREE),
			memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_USED),
			memoryInfo.getTotalsForAll(AnalyzerPropertySource.CAT_MAX));
		appendLF(sb);			
		appendLF(sb);			
		appendLF(sb);			
		outputStream.write(sb.toString());
	}


	/**
	 * @param sb
	 * @param memorySpace
	 */
	private void append(StringBuffer sb, MemorySpaceElement memorySpace) {
		append(sb, memorySpace.getMemorySpaceName(), MAX_MS_NAME_LENGTH);
		appendRightAligned(sb, memorySpace.getTotalSize(), 9, asHex);
		appendRightAligned(sb, memorySpace.getTotalFree(), 9, asHex);
		appendRightAligned(sb, memorySpace.getTotalAllocated(), 9, asHex);
		appendRightAligned(sb, memorySpace.getMaxAllocated(), 9, asHex);
		appendLF(sb);
	}


	/**
	 * @param sb
	 * @param segment
	 * @param owner
	 */
	private void append(StringBuffer sb, MemorySegmentElement segment, String owner) {
		// A segment row reuses the shared name-and-four-values layout and adds the owner name as a
		// last column.
		append(sb, 
			segment.getSegmentTypeDetailString(),
			segment.getSize(), 
			segment.getFree(), 
			segment.getAllocated(),
			segment.getMaxAllocated());
		append(sb, owner, MAX_MS_NAME_LENGTH);
		appendLF(sb);
	}


	/**
	 * @param sb
	 * @param name
	 * @param size
	 * @param free
	 * @param used
	 * @param max
	 */
	private void append(StringBuffer sb, String name, int size, int free, int used, int max) {
		// Shared row layout: name in 32 columns, then size, free, used and max in 9 columns each,
		// as hex or decimal per asHex.
		append(sb, name, MAX_MS_NAME_LENGTH);
		appendRightAligned(sb, size, 9, asHex);
		appendRightAligned(sb, free, 9, asHex);
		appendRightAligned(sb, used, 9, asHex);
		appendRightAligned(sb, max, 9, asHex);
	}


	/**
	 * @param outputStream
	 * @param threads
	 * @throws IOException
	 */
	public void dumpThreadInfo(Writer outputStream, ThreadInfoElement[] threads) throws IOException {
		// Writes two tables with threads in the same order: identity and state first, then CPU
		// time and stack use.
		StringBuffer sb = new StringBuffer(1500);
		appendHeader(sb, AnalyzerPluginMessages.getString("TextFileDumper.Threads1")); //$NON-NLS-1$
		for (int i = 0; i < threads.length; i++) {
			append(sb, threads[i].getThreadName(), MAX_MS_NAME_LENGTH);
			// The thread id is always decimal, while the priority follows asHex.
			appendRightAligned(sb, threads[i].getThreadId(), 8, false);
			appendRightAligned(sb, threads[i].getJavaPriority(), 5, asHex);
			
			append(sb, threads[i].getStateString(), 8);
			append(sb, threads[i].getThreadgroup(), 20);
			// The memory space is the last column and is appended without padding.
			sb.append(threads[i].getThreadMemorySpace());
			appendLF(sb);
		}
		appendLF(sb);
		appendHeader(sb, AnalyzerPluginMessages.getString("TextFileDumper.Threads2")); //$NON-NLS-1$
		for (int i = 0; i < threads.length; i++) {
			append(sb, threads[i].getThreadName(), MAX_MS_NAME_LENGTH);
			AnalyzerTime cpuTime = threads[i].getCpuTime();
			// A negative CPU time shows NA, in a column 18 wide.
			appendRightAligned(sb, 
				cpuTime.getTotalNanoseconds() < 0 ? NA : toString(cpuTime, asMillis), 
				18);
			appendRightAligned(sb, threads[i].getJavaStackSize(), 8, asHex);
			appendRightAligned(sb, threads[i].getJavaStackAllocated(), 8, asHex);
			// A C stack size or allocation of 0 shows NA.
			if (threads[i].getCStackSize() == 0)
				appendRightAligned(sb, NA, 8);
			else
				appendRightAligned(sb, threads[i].getCStackSize(), 8, asHex);
			if (threads[i].getCStackAllocated() == 0)
				appendRightAligned(sb, NA, 8);
			else
				appendRightAligned(sb, threads[i].getCStackAllocated(), 8, asHex);
			appendLF(sb);
		}
		appendLF(sb);			
		appendLF(sb);			
		outputStream.write(sb.toString());
	}


	/* (non-Javadoc)
	 * @see com.ibm.ive.analyzer.dumper.ITargetInfoDumper#setInformationFilter(int)
	 */
	public void setInformationFilter(int filter) {
		// Replaces the whole mask; a filter of 0 makes dumpTargetInfo write nothing.
		this.filter = filter;
	}

}
