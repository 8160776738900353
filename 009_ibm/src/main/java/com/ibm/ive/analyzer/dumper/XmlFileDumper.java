package com.ibm.ive.analyzer.dumper;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.TargetInfo;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;

/**
 * Base of the XML dumpers: the XML declaration and (optionally) the dumper's inline DTD, the
 * Target and MemoryArguments elements every dump starts with, and the number formatting the text
 * dumpers use.
 */
public abstract class XmlFileDumper {

	protected boolean asHex;
	protected boolean asMillis;
	/**
	 * With the DTD left out, only the XML declaration comes before the root element.
	 */
	protected boolean includeDtd = true;

	/**
	 * Declarations of the Target and MemoryArguments elements, shared by the dumpers' DTDs.
	 */
	public final static String TARGET_ELEMENT_DTD =
		"<!ELEMENT Target (IpAddress, VmVersion, AnalyzerVersion, BufferSize, Endian,\r\n" //$NON-NLS-1$
		+ "    ClockCycles, ClockRegisterBits, AotEnabled?, JitEnabled?)>\r\n" //$NON-NLS-1$
		+ "<!ATTLIST Target\r\n" //$NON-NLS-1$
		+ "    Name CDATA #REQUIRED\r\n" //$NON-NLS-1$
		+ "    Date CDATA #REQUIRED>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT IpAddress (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT VmVersion (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT AnalyzerVersion (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT BufferSize (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT Endian (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT ClockCycles (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT ClockRegisterBits (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT AotEnabled (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT JitEnabled (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT MemoryArguments (MemoryArgument*)>\r\n" //$NON-NLS-1$
		+ "<!ELEMENT MemoryArgument (#PCDATA)>\r\n" //$NON-NLS-1$
		+ "<!ATTLIST MemoryArgument Name CDATA #REQUIRED>\r\n\r\n"; //$NON-NLS-1$

	/**
	 * The inline DTD written after the XML declaration.
	 */
	public abstract String getDtd();

	protected void dumpHeader(Writer outputStream) throws IOException {
		// The declaration says UTF-8, so the caller's Writer has to encode UTF-8 for the file to
		// match it.
		outputStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"); //$NON-NLS-1$
		if (includeDtd)
			outputStream.write(getDtd());
	}

	/**
	 * The Target element and the MemoryArguments element; AOT, JIT and the later memory
	 * arguments only from analyzer version 0x20000 on, as the text dumper writes them.
	 */
	protected void dumpTargetInfo(Writer outputStream, TargetInfo targetInfo, Date date) throws IOException {
		StringBuffer sb = new StringBuffer(1600);
		sb.append("<Target Name=\""); //$NON-NLS-1$
		sb.append(toPcdata(targetInfo.getTargetName()));
		sb.append("\" Date=\""); //$NON-NLS-1$
		// The date is formatted in the default locale, so the attribute text differs between
		// locales. It is escaped like any other text.
		sb.append(toPcdata(DateFormat.getDateTimeInstance().format(date)));
		sb.append("\">\r\n"); //$NON-NLS-1$
		append(sb, "IpAddress", targetInfo.getTargetIpAddress()); //$NON-NLS-1$
		append(sb, "VmVersion", targetInfo.getVmVersionString()); //$NON-NLS-1$
		append(sb, "AnalyzerVersion", targetInfo.getAnalyzerVersionString()); //$NON-NLS-1$
		append(sb, "BufferSize", String.valueOf(targetInfo.getPacketBufferSize())); //$NON-NLS-1$
		// 0 is big endian; any other value is written as little.
		append(sb, "Endian", targetInfo.getEndianValue() == 0 ? "big" : "little"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		append(sb, "ClockCycles", String.valueOf(targetInfo.getClockCyclesPerSecond())); //$NON-NLS-1$
		append(sb, "ClockRegisterBits", String.valueOf(targetInfo.getTimeBits())); //$NON-NLS-1$
		// 131072 is 0x20000. Below it, the AOT and JIT elements are left out (the DTD marks them
		// optional), and so are the four later memory arguments.
		boolean v2 = targetInfo.getAnalyzerVersion() >= 131072;
		if (v2) {
			append(sb, "AotEnabled", String.valueOf(targetInfo.isAotEnabled())); //$NON-NLS-1$
			append(sb, "JitEnabled", String.valueOf(targetInfo.isJitEnabled())); //$NON-NLS-1$
		}
		sb.append("</Target>\r\n<MemoryArguments>\r\n"); //$NON-NLS-1$
		// The order of the MemoryArgument elements is fixed here. Each Name is the message text
		// for its key, so names follow the locale.
		appendArgument(sb, "MemArgs.NewSpaceSize", targetInfo.getNewSpaceSize()); //$NON-NLS-1$
		appendArgument(sb, "MemArgs.OldSpaceSize", targetInfo.getOldSpaceSize()); //$NON-NLS-1$
		appendArgument(sb, "MemArgs.OldSpaceIncr", targetInfo.getOldSpaceAllocationIncrement()); //$NON-NLS-1$
		appendArgument(sb, "MemArgs.RAMClassIncr", targetInfo.getRamClassAllocationIncrement()); //$NON-NLS-1$
		appendArgument(sb, "MemArgs.ROMClassIncr", targetInfo.getRomClassAllocationIncrement()); //$NON-NLS-1$
		appendArgument(sb, "MemArgs.MaxJavaStack", targetInfo.getMaxStackSize()); //$NON-NLS-1$
		if (v2) {
			appendArgument(sb, "MemArgs.InitialJavaStack", targetInfo.getInitialStackSize()); //$NON-NLS-1$
			appendArgument(sb, "MemArgs.OSStackSize", targetInfo.getOSThreadStackSize()); //$NON-NLS-1$
			appendArgument(sb, "MemArgs.RemSetSize", targetInfo.getRememberedSetSize()); //$NON-NLS-1$
			appendArgument(sb, "MemArgs.IgcScanQueueSize", targetInfo.getIgcScanQueueSize()); //$NON-NLS-1$
		}
		// MemoryMax comes last for both analyzer versions.
		appendArgument(sb, "MemArgs.MemoryMax", targetInfo.getMemoryMax()); //$NON-NLS-1$
		sb.append("</MemoryArguments>\r\n"); //$NON-NLS-1$
		outputStream.write(sb.toString());
	}

	private void append(StringBuffer sb, String tag, String value) {
		sb.append('<').append(tag).append('>');
		sb.append(toPcdata(value));
		sb.append("</").append(tag).append(">\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void appendArgument(StringBuffer sb, String key, long value) {
		sb.append("<MemoryArgument Name=\""); //$NON-NLS-1$
		// The message text is escaped because it becomes an attribute value.
		sb.append(toPcdata(AnalyzerPluginMessages.getString(key)));
		sb.append("\">"); //$NON-NLS-1$
		sb.append(toString(value, asHex));
		sb.append("</MemoryArgument>\r\n"); //$NON-NLS-1$
	}

	/**
	 * The string with the characters XML gives a meaning to written as entities; null as empty.
	 */
	public String toPcdata(String string) {
		if (string == null)
			return ""; //$NON-NLS-1$
		// The 16 extra characters leave room for a few entities before the buffer grows.
		StringBuffer sb = new StringBuffer(string.length() + 16);
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
				case '<' : sb.append("&lt;"); break; //$NON-NLS-1$
				case '>' : sb.append("&gt;"); break; //$NON-NLS-1$
				case '&' : sb.append("&amp;"); break; //$NON-NLS-1$
				// Quotes are escaped too, so the result can go inside a double-quoted attribute as
				// well as element text.
				case '"' : sb.append("&quot;"); break; //$NON-NLS-1$
				case '\'' : sb.append("&apos;"); break; //$NON-NLS-1$
				default : sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setIncludeDtd(boolean includeDtd) {
		this.includeDtd = includeDtd;
	}

	public void setAsHex(boolean asHex) {
		this.asHex = asHex;
	}

	public void setAsMillis(boolean asMillis) {
		this.asMillis = asMillis;
	}

	public String toString(AnalyzerTime time, boolean asMillis) {
		// Milliseconds are shown with 3 decimal places.
		return asMillis ? time.toStringAsMilliseconds(3) : time.toStringAsNanoseconds();
	}

	public String toString(long value, boolean hex) {
		return AnalyzerPluginMessages.toString(value, hex);
	}
}
