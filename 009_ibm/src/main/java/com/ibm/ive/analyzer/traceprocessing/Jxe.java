/*
 * Represents one loaded jxe: its analyzer id, its base address in target memory, its module id and
 * optional JxeAnalyzerInfo, which is found by searching info paths for the module id. A trace
 * event's program counter is turned into an offset from the base address to find its method.
 * Without info, every method lookup returns null. The module id can arrive in pieces through
 * appendModuleId and counts as complete at 36 characters.
 */
package com.ibm.ive.analyzer.traceprocessing;

import com.ibm.ive.analyzer.collector.BasicTraceEvent;
import com.ibm.ive.analyzer.collector.JxeRecord;
import com.ibm.ive.analyzer.jxe.JxeAnalyzerInfo;
import com.ibm.ive.analyzer.jxe.JxeMethod;

public class Jxe {
	
	protected String moduleId;
	protected int baseAddress;
	protected byte analyzerJxeId;
	protected JxeAnalyzerInfo jxeMethodInfo;
	
	public static final int JXE_LOAD_SUCCESSFUL = 0;
	public static final int EMPTY_INFO_PATH_ERROR = -1;
	public static final int INFO_SEARCH_FAILED_ERROR = -2;
	
	/**
	 * Searches for the info at once; the status code is dropped, so a failed search shows only as
	 * hasAnalyzerInfo returning false.
	 */
	public static Jxe createFrom(JxeRecord record, String[] jxeInfoPath) {
		Jxe jxe = new Jxe();
	
		jxe.setAnalyzerJxeId(record.getAnalyzerJxeId());
		jxe.setBaseAddress(record.getBaseAddress());
		jxe.setModuleId(record.getModuleId());
		jxe.loadJxeAnalyzerInfo(jxeInfoPath);
		
		return jxe;
	}
	public void appendModuleId(String characters) {
		String moduleId = this.moduleId;
		this.moduleId = moduleId + characters;
	}
	public int getBaseAddress() {
		return baseAddress;
	}
	public String getModuleId() {
		return moduleId;
	}
	public int getOffset(BasicTraceEvent event) {
		// Example: a method event with program counter 0x1000 and base 0xF00 gives 0x100 + 0x44 =
		// 0x144; a JNI event adds 0x48 instead, and any other event gives 0.
		if(event.isMethodEvent())
			return (event.getProgramCounter() - baseAddress) + 0x44;
		if(event.isJniEvent())
			return (event.getProgramCounter() - baseAddress) + 0x48;
		else
			return 0;
	}
	public boolean isModuleIDComplete() {
		// Only a length of exactly 36 counts as complete; null, shorter or longer ids do not.
		if (moduleId == null || moduleId.length() != 36) {
			return false;
		} else {
			return true;
		}
	}
	public void setBaseAddress(int address) {
		baseAddress = address;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public void setAnalyzerJxeId(byte id) {
		analyzerJxeId = id;
	}
	public byte getAnalyzerJxeId() {
		return analyzerJxeId;
	}
	/** The jxe's name from its analyzer info, else its module id. */
	public String getName() {
		return jxeMethodInfo != null && jxeMethodInfo.getJxeName() != null ? jxeMethodInfo.getJxeName() : moduleId;
	}
	public boolean hasAnalyzerInfo() {
		return jxeMethodInfo != null;
	}
	public JxeAnalyzerInfo getMethodInfo() {
		return jxeMethodInfo;
	}
	public void setMethodInfo(JxeAnalyzerInfo info) {
		jxeMethodInfo = info;
	}
	public JxeMethod getMethodForEvent(BasicTraceEvent event) {
		if (jxeMethodInfo == null) {
			return null;
		}
		
		int addr = getOffset(event);
	
		return jxeMethodInfo.getMethodAtOffset(addr);
	}
	public JxeMethod getMethodForEventExactOffset(BasicTraceEvent event) {
		if (jxeMethodInfo == null) {
			return null;
		}
		
		int addr = getOffset(event);
	
		return jxeMethodInfo.getMethodAtExactOffset(addr);
	}
	public String getMethodName(TraceFileEvent event) {
		if (jxeMethodInfo == null) {
			return null;
		} else {
			// Passes the raw program counter, unlike the two lookups above, which pass the offset
			// from getOffset.
			return jxeMethodInfo.getMethodNameAtOffset(event.getProgramCounter());
		}
	}
	
	/**
	 * Searches the given info file paths for the JxeAnalyzerInfo of this Jxe
	 * and keeps it as the method info.
	 */
	protected int loadJxeAnalyzerInfo(String[] path) {
		// Returns 0 when info is found, -1 for a null or empty path (which leaves the info
		// unchanged), and -2 when the search returns null, which also clears the info.
		if (path == null || path.length == 0) {
			return EMPTY_INFO_PATH_ERROR;
		} 
		
		setMethodInfo(JxeAnalyzerInfo.search(path, getModuleId()));
		
		if (getMethodInfo() == null) {
			return INFO_SEARCH_FAILED_ERROR;
		} else {
			return JXE_LOAD_SUCCESSFUL;
		}
	}
}
