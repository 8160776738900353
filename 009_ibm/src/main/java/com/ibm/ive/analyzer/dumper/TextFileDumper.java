/*
 * Shared text formatting for the analyzer dumpers, using fixed-width columns, CRLF line ends and
 * banner headers. The flags asHex, appendTabs and asMillis are set through setters and decide, for
 * every later append, the number base, the column separator (tab or space) and the time unit.
 * dumpTargetInfo builds the target and memory-argument report in a single buffer from localized
 * labels and writes it to the Writer at the end.
 */
package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TargetInfo;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

public abstract class TextFileDumper {
	
	/**
	 * Formatting switches read by every append call, so changing one mid-dump mixes formats within
	 * a single file.
	 */
	protected boolean asHex; 
	protected boolean appendTabs;
	protected boolean asMillis;
	

	/**
	 * Left-aligns the string in a field of exactly length characters, padding with spaces or
	 * truncating, then adds the separator. For example "abc" at width 5 gives "abc  ", while
	 * "abcdefg" gives "abcde". A null string fails on length().
	 */
	public void append (StringBuffer sb, String string, int length) {
		if (string.length() <= length) {
			sb.append(string);
			for (int c=string.length(); c<length; c++) {
				sb.append(' ');
			}
		} else {
			sb.append(string.substring(0, length));
		}
		appendTab(sb);
	}
	
	
	/**
	 * With spaces selected as separators, tabs inside the header are turned into spaces, so the
	 * banner stays on aligned columns. The header is followed by one blank line.
	 */
	public void appendHeader (StringBuffer sb, String header) {
		sb.append(AnalyzerPluginMessages.getString("TextFileDumper.Separator1"));
		appendLF(sb);
		sb.append(appendTabs ? header : replaceTabs(header));
		appendLF(sb);
		sb.append(AnalyzerPluginMessages.getString("TextFileDumper.Separator2"));
		appendLF(sb);
		appendLF(sb);
	}

	
	public void appendRightAligned (StringBuffer sb, long value, int length) {
		appendRightAligned(sb, toString(value, false), length);
	}

	
	public void appendRightAligned (StringBuffer sb, long value, int length, boolean asHex) {
		appendRightAligned(sb, toString(value, asHex), length);
	}

	
	/**
	 * Pads on the left only; a string longer than length is written whole, which pushes the later
	 * columns to the right.
	 */
	public void appendRightAligned (StringBuffer sb, String string, int length) {
		for (int c=string.length(); c<length; c++) {
			sb.append(' ');
		}
		sb.append(string);
		appendTab(sb);
	}

	
	public void appendLF (StringBuffer sb) {
		sb.append("\r\n");
	}

	
	public void appendTab (StringBuffer sb) {
		sb.append(appendTabs ? '\t' : ' ');
	}

	
	/**
	 * Key labels fill 40 columns and numbers are right-aligned in 14, so one entry such as a
	 * memory size takes 40 + 1 + 14 + 1 characters before the CRLF. The endian row prints the
	 * big-endian label for 0 and the little-endian label for any other value.
	 */
	protected void dumpTargetInfo (Writer outputStream, TargetInfo targetInfo, Date date) throws IOException {
		StringBuffer sb = new StringBuffer(1600);
		appendHeader(sb, new StringBuffer(80).append(AnalyzerPluginMessages.getString("TargetInfo.label"))
				.append(" ").append(targetInfo.getTargetName()).append("    ")
				.append(DateFormat.getDateTimeInstance().format(date)).toString());
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.ipAddress"), targetInfo.getTargetIpAddress());
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.vmVersion"), targetInfo.getVmVersionString());
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.analyzerVersion"), targetInfo.getAnalyzerVersionString());
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.bufferSize"), String.valueOf(targetInfo.getPacketBufferSize()));
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.endian"), targetInfo.getEndianValue() == 0 ?
						AnalyzerPluginMessages.getString("TargetInfo.bigEndian") : AnalyzerPluginMessages.getString("TargetInfo.littleEndian"));
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.clockCycles"), String.valueOf(targetInfo.getClockCyclesPerSecond()));
			append(sb, AnalyzerPluginMessages.getString("TargetInfo.clockRegisterBits"), String.valueOf(targetInfo.getTimeBits()));
			// AOT and JIT rows are shown only when the reported analyzer version is 131072 or
			// higher; the extra memory-argument rows below use the same threshold.
			if (targetInfo.getAnalyzerVersion() >= 131072) {
				append(sb, AnalyzerPluginMessages.getString("TargetInfo.aotEnabled"), targetInfo.isAotEnabled() ? 
						AnalyzerPluginMessages.getString("Yes") : AnalyzerPluginMessages.getString("No"));
				append(sb, AnalyzerPluginMessages.getString("TargetInfo.jitEnabled"), targetInfo.isJitEnabled() ? 
						AnalyzerPluginMessages.getString("Yes") : AnalyzerPluginMessages.getString("No"));
			}
			appendLF(sb);
			appendLF(sb);
			appendHeader(sb, AnalyzerPluginMessages.getString("MemArgs.label"));
			append(sb, AnalyzerPluginMessages.getString("MemArgs.NewSpaceSize"), targetInfo.getNewSpaceSize(), asHex);
			append(sb, AnalyzerPluginMessages.getString("MemArgs.OldSpaceSize"), targetInfo.getOldSpaceSize(), asHex);
			append(sb, AnalyzerPluginMessages.getString("MemArgs.OldSpaceIncr"), targetInfo.getOldSpaceAllocationIncrement(), asHex);
			append(sb, AnalyzerPluginMessages.getString("MemArgs.RAMClassIncr"), targetInfo.getRamClassAllocationIncrement(), asHex);
			append(sb, AnalyzerPluginMessages.getString("MemArgs.ROMClassIncr"), targetInfo.getRomClassAllocationIncrement(), asHex);
			append(sb, AnalyzerPluginMessages.getString("MemArgs.MaxJavaStack"), targetInfo.getMaxStackSize(), asHex);
			if (targetInfo.getAnalyzerVersion() >= 131072) {
				append(sb, AnalyzerPluginMessages.getString("MemArgs.InitialJavaStack"), targetInfo.getInitialStackSize(), asHex);
				append(sb, AnalyzerPluginMessages.getString("MemArgs.OSStackSize"), targetInfo.getOSThreadStackSize(), asHex);
				append(sb, AnalyzerPluginMessages.getString("MemArgs.RemSetSize"), targetInfo.getRememberedSetSize(), asHex);
				append(sb, AnalyzerPluginMessages.getString("MemArgs.IgcScanQueueSize"), targetInfo.getIgcScanQueueSize(), asHex);
			}
			append(sb, AnalyzerPluginMessages.getString("MemArgs.MemoryMax"), targetInfo.getMemoryMax(), asHex);
			appendLF(sb);
			appendLF(sb);
			outputStream.write(sb.toString());
	}
	
	
	/**
	 * The hex argument is passed through, so memory arguments follow asHex while buffer size and
	 * clock values above are always decimal strings.
	 */
	private void append(StringBuffer sb, String key, long value, boolean hex) {
		append(sb, key, 40);
		this.appendRightAligned(sb, value, 14, hex);
		appendLF(sb);
	}
	private void append(StringBuffer sb, String key, String value) {
		append(sb, key, 40);
		sb.append(value);
		appendLF(sb);
	}
	
	
	/**
	 * Swaps only tab characters for spaces, one for one, so the result has the same length as the
	 * input.
	 */
	public String replaceTabs(String string) {
		char[] chars = new char[string.length()];
		for (int i=0; i < chars.length; i++) {
			char c = string.charAt(i);
			chars[i] = c == '\t' ? ' ' : c;  
		}
		return new String(chars);
	}
	
	
	public void setAppendTabs(boolean appendTabs){
		this.appendTabs=appendTabs;
	}

	public void setAsHex(boolean asHex){
		this.asHex=asHex;
	}
	
	public void setAsMillis(boolean asMillis){
		this.asMillis = asMillis;
	}
	
	public String toString(AnalyzerTime time, boolean asMillis) {
		return asMillis ? time.toStringAsMilliseconds(3) : time.toStringAsNanoseconds(); 
	}
	
	public String toString(long value, boolean hex) {
		return AnalyzerPluginMessages.toString(value, hex);
	}
	

}
