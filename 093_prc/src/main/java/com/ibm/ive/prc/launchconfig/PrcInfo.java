/*
 * Parses the 78-byte big-endian header at the start of a .prc stream into public fields, which the
 * constructor fills once, in file order. Strings are cut at their first zero byte, two-byte values
 * are sign-extended, and zero times become null.
 */
package com.ibm.ive.prc.launchconfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Structure of a .prc file header.
 */
public class PrcInfo {
	public String name;
	public int flags;
	public int version;
	public Date create_time;
	public Date mod_time;
	public Date backup_time;
	public int mod_num;
	public int app_info;
	public int sort_info;
	public String type;
	public String id;
	public int unique_id_seed;
	public int next_record_list;
	public int num_records;
		
	
	/**
	 * This scratch buffer is reused by every read, and its 32 bytes fit the longest field, the
	 * name.
	 */
	private byte[] data = new byte[32];
     
    public PrcInfo(InputStream input)  throws IOException {
		DataInputStream in = new DataInputStream(input);
		
		name = readString(in,32);
		flags = readInt2(in);
		version = readInt2(in);
		
		create_time = readTime(in);
		mod_time = readTime(in);
		backup_time = readTime(in);
		
		mod_num = readInt4(in);
		app_info = readInt4(in);  /* file offset */
		sort_info = readInt4(in); /* file offset */
		type = readString(in, 4);
		id = readString(in, 4);
		unique_id_seed = readInt4(in);
		next_record_list = readInt4(in);
		num_records = readInt2(in);
		
		
	}

	public String getStartupClass() {
		return null;
	}
	private String readString(DataInputStream in, int len) throws IOException{
		in.readFully(data,0,len);
		String s = new String(data,0,len);
		int end = s.indexOf(0);
		return end!=-1?s.substring(0,end):s;
	}
	
	private int readInt2(DataInputStream in) throws IOException {
		in.readFully(data,0,2);
		// Casting to short sign-extends, so bytes 0xFF 0xFE give -2 rather than 65534.
		return (short) (data[0] << 8 | data[1] & 0xFF);
	}

	private int readInt4(DataInputStream in) throws IOException {
		in.readFully(data,0,4);
		return data[0] << 24 | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
	}
	
	private Date readTime(DataInputStream in) throws IOException{
		int pilotTime = readInt4(in);
		// A zero value means the time was never set, so the field stays null.
		if (pilotTime==0)
			return null;
		
		// <epoch> 1904-0-1, pilot time is unsigned seconds since then
		long epoch = new GregorianCalendar(1904,0,1).getTime().getTime();
		// Masking reads the value as unsigned, so 0x80000000 becomes 2147483648 seconds rather
		// than a negative offset; the epoch is built in the default time zone.
		long timeInMillis = epoch + (pilotTime & 0xFFFFFFFFL)*1000L;
		return new Date(timeInMillis);
	}
}
