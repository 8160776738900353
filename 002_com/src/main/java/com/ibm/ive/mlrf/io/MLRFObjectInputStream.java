/*
 * Reads the binary format written by MLRFObjectOutputStream: a header holding the type name,
 * version and string encoding, followed by primitives, strings, URIs, colors, pixel values and
 * graphs of MlrfSerializable objects. Each class entry and object is registered in a table in
 * reading order. The handles later found in POINTER records index that table, which matches the
 * order in which the writer numbered them. Integers are big-endian, and a stream that ends early
 * raises EOFException.
 */
package com.ibm.ive.mlrf.io;

import com.ibm.ive.exml.io.SimpleBufferedInputStream;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.mlrf.widgets.PixelPercentValue;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URI;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class MLRFObjectInputStream extends InputStream implements MLRFObjectStreamConstants {
	private SimpleBufferedInputStream input;
	/**
	 * Table of the classes and objects met so far, indexed by handle; objectCounter is the number
	 * of used slots.
	 */
	private Object[] objectsRead;
	private int objectCounter;
	private String encoding;
	/**
	 * Base against which every URI read from the stream is resolved.
	 */
	private URI base;
	private static int DefaultArrayWidth=1024;
	
	public MLRFObjectInputStream(InputStream in, URI base) throws IOException {
		super();
		this.input = new SimpleBufferedInputStream(in);
		objectsRead = new Object[DefaultArrayWidth];
		objectCounter = 0;
		// The header is read at once, so the encoding that readString uses is known before any
		// other read.
		readStreamHeader();
		this.base = base;
	}

	protected void readStreamHeader() throws IOException {
		// The header must start with the type string and the exact version number; anything else,
		// or a short header, makes the constructor fail.
		if (!(STREAM_TYPE.equals(primReadISO88591()) && STREAM_VERSION == primReadInt()))
			throw new IOException(MLRFMsg.NLS.getString("Wrong_file_format"));
		encoding = readISO();
	}

	public boolean readBoolean () throws IOException {
		return primReadBoolean();
	}

	public short readShort () throws IOException {
		return primReadShort();
	}

	public String readISO () throws IOException {
		// A leading true flag marks a null string; otherwise an ISO-8859-1 string with a length
		// prefix follows.
		return primReadBoolean() ? null : primReadISO88591();
	}

	public int read() throws IOException {
		return primReadInt();
	}

	public int readSmallInt () throws IOException {
		return primReadShort();
	}

	public String readString() throws IOException {
		return primReadBoolean() ? null : primReadString(encoding);
	}

	public PixelValue readPixelValue() throws IOException {
		// A true flag means the following int is a percentage; false means it is a pixel count.
		return primReadBoolean() ? (PixelValue)new PixelPercentValue(primReadInt()) : 						new PixelValue(primReadInt());
	}

	public URI readURI() throws IOException {
		// Here the flag means present: true is followed by a local reference that is resolved
		// against the base.
		return primReadBoolean() ? base.newWith(primReadISO88591()) : null;
	}

	public Color readColor() throws IOException {
		int rgb = primReadInt();
		// -1 is the writer's marker for a null color.
		return (rgb == -1) ? null : new Color(rgb);
	}

	/**
	 * Fills an object the caller has already created: the record must be of the existing-object
	 * type, and the object takes the next table slot before its fields are read.
	 */
	public Object readExistingObject(MlrfSerializable t) throws IOException {
		short type = primReadByte();
		if (type != EXISTING_OBJECT)
			throw new IOException(MLRFMsg.NLS.getString("Corrupted_file"));
		int objectHandle = primReadInt();
		putObject(t, objectHandle);
		t.readObject(this);
		return t;
	}

	public MlrfSerializable readObject() throws IOException {
		try {
			short type = primReadByte();
			// Record types are NULL, POINTER to an object already read, or a new object whose
			// class entry and handle follow.
			if (type == NULL)
				return null;
			else if (type == POINTER) {
				return (MlrfSerializable)getObject(primReadInt());
			} else if (type != NEW_OBJECT) 
				throw new IOException(MLRFMsg.NLS.getString("Corrupted_file")); 
			type = primReadByte();
			Class clazz = null;
			if (type == POINTER) {
				clazz = (Class)getObject(primReadInt());
			} else if (type == CLASS) {
				int clazHandle = primReadInt();
				String clazzName = primReadISO88591();
				// The class is loaded by name and must implement MlrfSerializable before an
				// instance is made.
				clazz = Class.forName(clazzName);
				if (!MlrfSerializable.class.isAssignableFrom(clazz))
					throw new IOException(MLRFMsg.NLS.getString("Corrupted_file"));
				
				putObject(clazz, clazHandle);
			} else 
				throw new IOException(MLRFMsg.NLS.getString("Corrupted_file"));
			if (!MlrfSerializable.class.isAssignableFrom(clazz))
				throw new IOException(MLRFMsg.NLS.getString("Corrupted_file"));
			// newInstance needs an accessible no-argument constructor; its failures, like an
			// unknown class, surface as IOException.
			MlrfSerializable value = (MlrfSerializable)clazz.newInstance();
			int objectHandle = primReadInt();
			// The object is registered before its fields are read, so a nested POINTER back to it,
			// as in a cycle, resolves to this instance.
			putObject(value, objectHandle);
			value.readObject(this);
			return value;
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IOException(e.getMessage());
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		}
	}

	protected Object getObject(int objectIndex) {
		// Only handles below objectCounter are filled; a higher handle throws
		// ArrayIndexOutOfBoundsException.
		if (objectIndex < objectCounter)
			return objectsRead[objectIndex];
		else throw new ArrayIndexOutOfBoundsException();
	}

	protected void putObject(Object object, int objectIndex) {
		// objectIndex is ignored: objects are stored in reading order
		try {
			objectsRead[objectCounter] = object;
		} catch (ArrayIndexOutOfBoundsException e) {
			// On overflow the table grows by DefaultArrayWidth slots; for example, it goes from
			// 1024 to 2048 when the 1025th entry arrives.
			Object[] temp = new Object[objectsRead.length+DefaultArrayWidth];
			System.arraycopy(objectsRead,0,temp,0,objectCounter);
			objectsRead = temp;
			objectsRead[objectCounter] = object;
		}
		objectCounter++;
	}

	protected boolean primReadBoolean() throws IOException {
		int temp = input.read();
		if (temp < 0) 
			throw new EOFException();
		else if (temp == 0) return false;
		else return true;
	}

	protected int primReadInt() throws IOException {
		byte[] temp = new byte[4];
		// The four bytes are combined high byte first; for example, bytes 00 00 01 02 give 258.
		if (readFully(temp) == 4)
			return ((temp[0] & 0xff) << 24)
		+ ((temp[1] & 0xff) << 16)
		+ ((temp[2] & 0xff) << 8)
		+ (temp[3] & 0xff);
		else 
			throw new EOFException();
	}

	protected String primReadString(String encoding) throws IOException {
		int len = primReadInt();
		byte[] temp = new byte[len];
		if (readFully(temp) < len)
			throw new EOFException();
		// A null encoding decodes with the platform default charset.
		return encoding == null ? new String(temp) : new String(temp,encoding);
	}

	protected String primReadISO88591() throws IOException {
		return primReadString("ISO8859-1");
	}

	protected short primReadShort() throws IOException {
		byte[] temp = new byte[2];
		// The two bytes are combined high byte first and cast to short, so FF FE gives -2.
		if (readFully(temp) == 2)
			return (short)(((temp[0] & 0xff) << 8)
							+(temp[1] & 0xff));
		else throw new EOFException();
	}

	// reads until temp is full or the input ends; answers the count read
	private int readFully(byte[] temp) throws IOException {
		int result = 0, n;
		// A read answering zero or less ends the loop, leaving a short count that the callers
		// report as EOFException.
		while (result < temp.length && (n = input.read(temp,result,temp.length - result)) > 0)
			result += n;
		return result;
	}

	protected short primReadByte() throws IOException {
		int b1 = input.read();
		if (b1 >= 0) 
			return (short)b1;
		else throw new EOFException();
	}

}
