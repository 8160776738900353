/*
 * Records which methods of a loaded module are entered during a trace. resetTrace fills
 * unusedMethods from the methods in analyzerInfo, keyed by their offset. tracePacketReceived then
 * walks each data packet: module-load records update the Jxe's base address and module id, and
 * method or JNI enter records are turned into an offset through that Jxe and moved from
 * unusedMethods to coveredMethods. setAnalyzerInfo has to be called before startTrace, because
 * resetUnusedMethods does nothing while analyzerInfo is null.
 */
package com.ibm.ive.analyzer.coverage;

import com.ibm.ive.analyzer.collector.AnalyzerDataPacket;
import com.ibm.ive.analyzer.collector.AnalyzerPacketHeader;
import com.ibm.ive.analyzer.collector.AnalyzerRequest;
import com.ibm.ive.analyzer.collector.TraceData;
import com.ibm.ive.analyzer.jxe.JxeAnalyzerInfo;
import com.ibm.ive.analyzer.jxe.JxeMethod;
import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.tracing.Tracer;
import com.ibm.ive.analyzer.tracing.TracingException;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

public class CodeCoverageTracer extends Tracer  {

    JxeAnalyzerInfo analyzerInfo;
	Jxe jxe = new Jxe();
    // The following two hashtables have integer method offset keys, and MethodInfo values

	Hashtable coveredMethods = new Hashtable(); 
	Hashtable unusedMethods = new Hashtable();
	boolean triggerFound;
	
	public CodeCoverageTracer(){
		super();
	}

	public Enumeration getCoveredMethodInfo(){
		return coveredMethods.elements();
	}

	public int getEsprofEventFlags(){
		return 0;
	}
	
	/**
	 * The seven bits OR together to 0x180001F.
	 */
	public int getEventReporterFlags(){
		// Bit mask of the events the reporter should send
		int flags = 0;
		flags |= 1;
		flags |= 2;
		flags |= 4;
		flags |= 8;
		flags |= 0x10;
		flags |= 0x800000;
		flags |= 0x1000000;
		return flags;
	}
	
	public MethodInfo getMethodInfo(int address){
		String methodName = analyzerInfo.getMethodNameAtOffset(address);
		if ( methodName == null) {
			return null;}
			
		return new MethodInfo(methodName);
	}
	public Integer getMethodOffset(TraceData td){
		return new Integer(jxe.getOffset(td));
	}
	
	public Enumeration getUnusedMethodInfo(){
		return unusedMethods.elements();
	}

	/**
	 * A load record sets the base address and the first part of the module id, and each
	 * continuation record appends to that id. Continuations must therefore follow their load
	 * record.
	 */
	protected void jxeLoad(TraceData td) {
		if (td.isJxeLoad()) {
			jxe.setBaseAddress(td.getJxeBaseAddress());
			jxe.setModuleId(td.getJxeModuleIdFirstPart());
		} else {
			if (td.isJxeLoadContinued()) {
				jxe.appendModuleId(td.getJxeModuleId());
			}
		}
	}
	/**
	 * Both tables are replaced before being refilled, so after a reset every known method is
	 * unused and none is covered.
	 */
	public void resetTrace() {
		super.resetTrace();
		unusedMethods = new Hashtable();
		coveredMethods = new Hashtable();
		resetUnusedMethods();
		triggerFound = false;
	}

	public void resetUnusedMethods(){
		if (analyzerInfo == null) {
			return;
		}
		JxeMethod[] jxeMethods = analyzerInfo.getMethods();
		for (int i = 0; i < jxeMethods.length; i++) {
			// This map uses keys of type Integer, hence wrapping the int into an Integer
			Integer offset = new Integer(jxeMethods[i].offset);
			MethodInfo m = getMethodInfo(offset);
			unusedMethods.put(offset,m);
		}
		
	}
	public void setAnalyzerInfo(JxeAnalyzerInfo info){
		analyzerInfo = info;
	}

	/**
	 * The reset comes before the start request is sent, so the new trace starts with triggerFound
	 * false and a full unused table.
	 */
	public void startTrace(AnalyzerRequest tracer) throws TracingException {
		synchronized (this) {
			resetTrace();
			isTracing = true;
			isTryingToStop = false;
			sendStartTraceRequest(tracer);
		}
	}
	public void startDownload() throws TracingException {
	}
	public void hardStopTrace() {
		synchronized (this) {
			isTryingToStop(false);
			isTracing = false;
		}
	}

	/**
	 * Returns without firing trace ended when no trace is running.
	 */
	public void traceFinished() {
		if (!isTracing)
			return;
		synchronized (this) {
			isTryingToStop(false);
			isTracing = false;			
		}
		fireTraceEnded();
	}
	
	/**
	 * Trigger found is fired only on the first packet after a reset. An offset is moved only if it
	 * is still in unusedMethods, so offsets missing from the method table, or already covered, are
	 * ignored and each method moves at most once.
	 */
	public void tracePacketReceived(AnalyzerPacketHeader packet) {
		if (!triggerFound) {
			fireTriggerFound();
			triggerFound = true;
		}
	
		AnalyzerDataPacket[] dataList = packet.getAllDataPackets();
		for (int j = 0; j < Array.getLength(dataList); j++) {
			TraceData td = (TraceData) dataList[j];
			if (td.isJxeLoad() || td.isJxeLoadContinued()) {
				jxeLoad(td);
			} else {
			
				if (td.isMethodEnter() || td.isJniEnter()) {
					Integer offset = getMethodOffset(td);
					if (unusedMethods.containsKey(offset)) {
						Object mi = unusedMethods.remove(offset);
						coveredMethods.put(offset, mi);
					}
				}
			}
		}

	}
}
