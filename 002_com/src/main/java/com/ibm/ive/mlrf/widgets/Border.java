/*
 * Holds a border's color and width, with the color defaulting to null and the width to 0, and
 * writes or reads both as one MLRF-serializable unit.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.pgl.Color;

import java.io.IOException;

public abstract class Border implements MlrfSerializable{
	private Color borderColor;
	private int borderWidth = 0;
public Border()
{
	borderColor = null;
}
public void setBorder(int borderWidth)
{
	this.borderWidth = borderWidth;
}
public void setBorderColor(Color borderColor)
{
	this.borderColor = borderColor;
}
public Color getBorderColor()
{
	return borderColor;
}
public int getBorder()
{
	return borderWidth;
}
/**
 * Writes the color before the width, and readObject reads them back in that same order, so the two
 * methods must change together.
 */
public void writeObject(MLRFObjectOutputStream out) throws IOException
{
	out.writeColor(borderColor);
	out.writeSmallInt(borderWidth);
}
public void readObject(MLRFObjectInputStream in) throws IOException
{
	borderColor = in.readColor();
	borderWidth = in.readSmallInt();
}
}
