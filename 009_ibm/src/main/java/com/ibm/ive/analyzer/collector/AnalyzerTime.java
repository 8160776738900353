package com.ibm.ive.analyzer.collector;

/**
 * A time stamp of the target: 8 bytes, seconds at 0 and nanoseconds at 4. It is either a view on
 * a packet's buffer (new AnalyzerTime(buffer) + setOffset) or owns its own 8 bytes.
 */
public class AnalyzerTime extends AnalyzerDataPacket implements Comparable {

	private static final long NANOS_PER_SECOND = 1000000000L;

	public AnalyzerTime() {
		super();
	}

	public AnalyzerTime(byte[] buff) {
		super(buff);
	}

	public AnalyzerTime(long totalNanoseconds) {
		super();
		setTotalNanoseconds(totalNanoseconds);
	}

	public int fixedSize() {
		return staticFixedSize();
	}

	public static int staticFixedSize() {
		return 8;
	}

	public int getSeconds() {
		// Returned as a signed int; toString shows it unsigned.
		return getUint32(0);
	}

	public int getNanoseconds() {
		return getUint32(4);
	}

	public void setSeconds(int seconds) {
		setUint32(0, seconds);
	}

	public void setNanoseconds(int nanoseconds) {
		setUint32(4, nanoseconds);
	}

	public long getTotalNanoseconds() {
		// signed: the views start a margin before the trace, whose times start at 0
		return (long) getSeconds() * NANOS_PER_SECOND + getNanoseconds();
	}

	private void setTotalNanoseconds(long nanos) {
		// Division truncates toward zero, so both parts of a negative total stay negative:
		// -1500000000 gives -1 s and -500000000 ns, which getTotalNanoseconds sums back.
		setSeconds((int) (nanos / NANOS_PER_SECOND));
		setNanoseconds((int) (nanos % NANOS_PER_SECOND));
	}

	/** The distance between the two times (never negative), as a new time */
	public AnalyzerTime difference(AnalyzerTime other) {
		// Abs makes the result independent of argument order.
		return new AnalyzerTime(Math.abs(getTotalNanoseconds() - other.getTotalNanoseconds()));
	}

	/** this - other, as a new time */
	public AnalyzerTime subtractTime(AnalyzerTime other) {
		return new AnalyzerTime(getTotalNanoseconds() - other.getTotalNanoseconds());
	}

	public AnalyzerTime addTime(AnalyzerTime other) {
		return new AnalyzerTime(getTotalNanoseconds() + other.getTotalNanoseconds());
	}

	/** Adds the other time into this one. */
	public void addInTime(AnalyzerTime other) {
		// Changes this object, and so the packet bytes too when it is a view on a packet buffer.
		setTotalNanoseconds(getTotalNanoseconds() + other.getTotalNanoseconds());
	}

	/** Takes the other time out of this one. */
	public void removeTime(AnalyzerTime other) {
		setTotalNanoseconds(getTotalNanoseconds() - other.getTotalNanoseconds());
	}

	public AnalyzerTime addNanoseconds(long nanos) {
		return new AnalyzerTime(getTotalNanoseconds() + nanos);
	}

	public AnalyzerTime subtractNanoseconds(long nanos) {
		return new AnalyzerTime(getTotalNanoseconds() - nanos);
	}

	public AnalyzerTime dividedBy(int divisor) {
		return new AnalyzerTime(getTotalNanoseconds() / divisor);
	}

	public AnalyzerTime max(AnalyzerTime other) {
		// On a tie, other is returned.
		return greaterThan(other) ? this : other;
	}

	public AnalyzerTime min(AnalyzerTime other) {
		return lessThan(other) ? this : other;
	}

	public int compareTo(AnalyzerTime other) {
		long a = getTotalNanoseconds();
		long b = other.getTotalNanoseconds();
		// Compares instead of subtracting, because the long difference would not fit the int
		// result.
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	public int compareTo(Object other) {
		return compareTo((AnalyzerTime) other);
	}

	public boolean greaterThan(AnalyzerTime other) {
		return compareTo(other) > 0;
	}

	public boolean greaterThanOrEqualTo(AnalyzerTime other) {
		return compareTo(other) >= 0;
	}

	public boolean lessThan(AnalyzerTime other) {
		return compareTo(other) < 0;
	}

	public boolean lessThanOrEqualTo(AnalyzerTime other) {
		return compareTo(other) <= 0;
	}

	/**
	 * Equal totals are equal times, so 1 s 0 ns equals 0 s 1000000000 ns; hashCode uses the same
	 * total.
	 */
	public boolean equals(Object other) {
		return other instanceof AnalyzerTime && compareTo((AnalyzerTime) other) == 0;
	}

	public int hashCode() {
		return (int) getTotalNanoseconds();
	}

	/** With its unit: "1500ns" (the trace dumper cuts the unit off to write it once). */
	public String toStringAsNanoseconds() {
		return String.valueOf(getTotalNanoseconds()) + "ns"; //$NON-NLS-1$
	}

	public String toStringAsMilliseconds() {
		return toStringAsMilliseconds(3);
	}

	/** Milliseconds with the given number of decimal places, and the unit: "1.500ms". */
	public String toStringAsMilliseconds(int decimals) {
		long nanos = getTotalNanoseconds();
		StringBuffer sb = new StringBuffer();
		if (nanos < 0) {
			sb.append('-');
			nanos = -nanos;
		}
		sb.append(nanos / 1000000);
		if (decimals > 0) {
			// Adding 1000000 pads the remainder to six digits: 1000050 ns leaves 50, "1000050"
			// becomes "000050", and 3 decimals give "1.000ms". The digits are cut off, not
			// rounded, and at most 6 are shown.
			String fraction = String.valueOf(1000000 + nanos % 1000000).substring(1);
			sb.append('.').append(fraction.substring(0, Math.min(decimals, 6)));
		}
		return sb.append("ms").toString(); //$NON-NLS-1$
	}

	public String toString() {
		// Both parts are masked to show them unsigned.
		return (getSeconds() & 0xFFFFFFFFL) + "s " + (getNanoseconds() & 0xFFFFFFFFL) + "ns"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
