package com.ibm.ive.eccomm.server.impl.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/*
 * 
 * Serialize an Object into a byte stream. Don't dump it directly to disk,
 * caller will usually write it out as an attribute or field in a table or file.
 * ASSUMPTION: The object being passed in stream is serializeable.
 *  
 */
public class Serializer {
	/**
	 * Any IOException is rethrown as a plain Exception carrying only its message, so the original
	 * type is lost.
	 */
	public byte[] dumpToByteArray(Object input) throws Exception {
		byte[] returnValue = null;
		ByteArrayOutputStream byteOutputStream =
			null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// 1000 is an arbitrary initial size
			byteOutputStream = new ByteArrayOutputStream(1000);
			objectOutputStream = new ObjectOutputStream(byteOutputStream);
			objectOutputStream.writeObject(input);
			objectOutputStream.flush();
		} catch (IOException e) {
			throw new Exception(e.getMessage());
		}
		// Read after the flush so buffered object data is included.
		returnValue = byteOutputStream.toByteArray();
		return returnValue;
	}

	/**
	 * Wraps the bytes in a stream and defers to loadFromByteStream.
	 */
	public Object loadFromByteArray(byte[] input) throws Exception {
		Object returnValue = null;
		ByteArrayInputStream byteInputStream =
			new ByteArrayInputStream(input);
		returnValue = loadFromByteStream(byteInputStream);
		return returnValue;
	}

	/**
	 * IOException and ClassNotFoundException are both rethrown as Exception, with the type name
	 * prefixed to the message.
	 */
	public Object loadFromByteStream(ByteArrayInputStream input) throws Exception {
		Object returnValue = null;
		ObjectInputStream inputStream = null;
		try {
			inputStream = new ObjectInputStream(input);
			returnValue = inputStream.readObject();
		} catch (IOException e) {
			throw new Exception("IOException: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new Exception("ClassNotFoundException: " + e.getMessage());
		}
		return returnValue;
	}


}
