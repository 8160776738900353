package com.ibm.ive.palmos.tooling.viewer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Parses the binary contents of a PalmOS .prc file.
 */
public class PrcInfo {
	
	public String name;
	public int flags;
	public int version;
	public Date create_time; /* 0 if not used (some palm dbs) */
	public Date mod_time; /* 0 if not used (some palm dbs) */
	public Date backup_time; /* last backup time; 0 if never backed up */
	public int mod_num;
	public int app_info; /* 0 if not used */
	public int sort_info; /* 0 if not used */
	public String type;
	public String id; /* 4 type and 4 letter creator ID C strings. */
	public int unique_id_seed;
	public int next_record_list;
	public int num_records; /* number of records in this list */
	
	private byte[] data = new byte[32];
	
	/**
	 * Reads the fixed header fields in file order; the order of these calls must match the layout,
	 * and a stream shorter than the header ends in an IOException from readFully.
	 */
	public PrcInfo(InputStream input) throws IOException {
		DataInputStream in = new DataInputStream(input);
		name = readString(in, 32);
		flags = readInt2(in);
		version = readInt2(in);
		create_time = readTime(in);
		mod_time = readTime(in);
		backup_time = readTime(in);
		mod_num = readInt4(in);
		app_info = readInt4(in);
		sort_info = readInt4(in);
		type = readString(in, 4);
		id = readString(in, 4);
		unique_id_seed = readInt4(in);
		next_record_list = readInt4(in);
		num_records = readInt2(in);
	}
	
	public String getStartupClass() {
		return null;
	}
	
	/**
	 * Strings are NUL-padded fixed-width fields; text stops at the first NUL, or all len bytes are
	 * kept if none is found. len must not exceed 32, the size of the shared buffer.
	 */
	private String readString(DataInputStream in, int len) throws IOException {
		in.readFully(data, 0, len);
		String s = new String(data, 0, len);
		int end = s.indexOf(0);
		return (end != -1) ? s.substring(0, end) : s;
	}
	
	/**
	 * Reads a big-endian 16 bit value.
	 */
	private int readInt2(DataInputStream in) throws IOException {
		in.readFully(data, 0, 2);
		// The cast to short sign-extends, so 0xFF 0xFE gives -2, not 65534.
		return (short)(((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
	}
	
	/**
	 * Reads a big-endian 32 bit value.
	 */
	private int readInt4(DataInputStream in) throws IOException {
		in.readFully(data, 0, 4);
		// The result is signed; 0xFFFFFFFF comes back as -1.
		return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
	}
	
	private Date readTime(DataInputStream in) throws IOException {
		int pilotTime = readInt4(in);
		// A zero timestamp means unset and becomes null.
		if (pilotTime == 0)
			return null;
		
		// PalmOS times are unsigned seconds since 1904-01-01
		Date pilotEpoch = new GregorianCalendar(1904, 0, 1).getTime();
		// The mask turns the signed int back into unsigned seconds, so -1 counts as 4294967295
		// seconds past the epoch.
		long timeInMillis = pilotEpoch.getTime() + ((pilotTime & 0xFFFFFFFFL) * 1000L);
		
		return new Date(timeInMillis);
	}
}
