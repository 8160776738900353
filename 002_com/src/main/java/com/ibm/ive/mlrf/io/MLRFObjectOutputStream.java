/*
 * Writes primitives, strings, URIs, colors, pixel values and MlrfSerializable object graphs to an
 * OutputStream in the format that MLRFObjectInputStream reads. The constructor writes the header,
 * so a reader must consume the stream from its start. Each class and object gets an integer handle
 * the first time it is written. Later occurrences are written as POINTER records with that handle,
 * which keeps shared objects shared and lets cycles end.
 */
package com.ibm.ive.mlrf.io;

import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class MLRFObjectOutputStream extends OutputStream implements MLRFObjectStreamConstants {
	private String encoding;
	private OutputStream output;
	/**
	 * Maps each class or object already written to its handle, with keys compared by equals and
	 * hashCode; each handle is the table size at insertion, so handles run 0, 1, 2 in writing
	 * order.
	 */
	private Hashtable objectsWritten;
	
	public MLRFObjectOutputStream(OutputStream output, String encoding) throws IOException {
		super();
		this.encoding = encoding;
		this.output = output;
		this.objectsWritten = new Hashtable();
		writeStreamHeader();
	}

	public void writeBoolean(boolean value) throws IOException {
		this.primWriteBoolean(value);
	}

	public void writeShort(short value) throws IOException {
		this.primWriteShort(value);
	}

	public void writeISO(String value) throws IOException {
		boolean isnull = (value==null);
		// The flag is true for null, the reverse of what writeURI writes.
		this.primWriteBoolean(isnull);
		if (!isnull)
			this.primWriteISO88591(value);
	}

	public void write(int value) throws IOException {
		this.primWriteInt(value);
	}

	public void writeSmallInt(int value) throws IOException {
		this.primWriteShort((short)value);
	}

	public void writeString(String value) throws IOException {
		boolean isnull = (value==null);
		this.primWriteBoolean(isnull);
		if (!isnull)
			this.primWriteString(value,encoding);
	}

	public void writePixelValue(PixelValue value) throws IOException {
		// The flag comes first, then the raw int, matching readPixelValue.
		this.primWriteBoolean(value.inPercentage());
		this.primWriteInt (value.getValue());
	}

	public void writeURI(URI value ) throws IOException {
		boolean isnull = (value==null);
		this.primWriteBoolean(!isnull);
		if (!isnull)
			this.primWriteISO88591(value.getLocalRef());
	}

	public void writeColor(Color value) throws IOException {
		if (value != null)
			this.primWriteInt(value.getRGB());
		else
			this.primWriteInt(-1);
	}

	protected void writeStreamHeader() throws IOException {
		this.primWriteISO88591(STREAM_TYPE);
		this.primWriteInt(STREAM_VERSION);
		// The encoding goes into the header so the reader can decode later strings with it; a null
		// encoding is recorded as absent.
		writeISO(encoding);
	}

	public void writeExistingObject(MlrfSerializable value) throws IOException {
		Integer objectHandle = (Integer)this.objectsWritten.get(value);
		// An existing object may be written only once; a second call with the same object fails.
		if (objectHandle != null) 
			throw new IOException(MLRFMsg.NLS.getString("Object_should_not_be_written_yet"));
		this.primWriteByte(EXISTING_OBJECT);
		objectHandle = this.add(value);
		this.primWriteInt(objectHandle.intValue());
		value.writeObject(this);
	}

	public void writeObject(MlrfSerializable value) throws IOException  {
		if (value == null) {
			this.primWriteByte(NULL);
			return;
		}
		Integer objectHandle = (Integer)this.objectsWritten.get(value);
		if (objectHandle != null) {
			this.primWriteByte(POINTER);
			this.primWriteInt(objectHandle.intValue());
			return;
		}
		this.primWriteByte(NEW_OBJECT);
		Class clazz = value.getClass();
		// Example: writing two new objects of one class gives the class handle 0 and the objects
		// handles 1 and 2, and the second object refers to its class by POINTER 0.
		Integer clazzHandle = (Integer)this.objectsWritten.get(clazz);
		if (clazzHandle != null) {
			this.primWriteByte(POINTER);
			this.primWriteInt(clazzHandle.intValue());
		} else {
			this.primWriteByte(CLASS);          
			clazzHandle = this.add(clazz);
			this.primWriteInt(clazzHandle.intValue());
			this.primWriteISO88591(clazz.getName());
		}
		// The handle is assigned before value.writeObject runs, so a nested reference back to
		// value becomes a POINTER.
		objectHandle = this.add(value);
		this.primWriteInt(objectHandle.intValue());
		value.writeObject(this);
	}


	protected Integer add(Object value) {
		Integer handle = new Integer(objectsWritten.size());
		objectsWritten.put(value, handle );
		return handle;
	}

	protected void primWriteBoolean(boolean value) throws IOException {
		this.output.write(value?1:0);
	}

	protected void primWriteInt(int value) throws IOException {
		// OutputStream.write keeps only the low 8 bits of each shifted value, so 258 goes out as
		// 00 00 01 02.
		output.write(value>>24);
		output.write(value>>16);
		output.write(value>> 8);
		output.write(value);
	}

	protected void primWriteString(String value,String encoding) throws IOException {
		byte[] buf;
		if (encoding == null)
			buf = value.getBytes();
		else
			buf = value.getBytes(encoding);
		int len = buf.length;
		// The length is the byte count after encoding, not the character count.
		this.primWriteInt(len);
		this.output.write(buf,0,len);
	}

	protected void primWriteISO88591(String value) throws IOException {
		this.primWriteString(value,"ISO8859-1");
	}

	protected void primWriteShort(short value) throws IOException {
		output.write(value >> 8);
		output.write(value);
	}

	protected void primWriteByte(short value) throws IOException {
		output.write(value& 0xff);
	}
}
