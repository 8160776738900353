package com.ibm.ive.egfx.util;

import com.ibm.ive.egfx.EGMemory;
import com.ibm.ive.egfx.EGObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Compile a resource for Embedded Graphics.
 */
public class EGRCompiler {
protected InputStream srcStream;
protected OutputStream dstStream;
/**
 * Build an empty compiler.
 */
public EGRCompiler() {
	super();
}
/**
 * Build a compiler from an input and output stream.
 */
public EGRCompiler(InputStream inStream, OutputStream outStream) {
	setSrcStream(inStream);
	setDstStream(outStream);
}
/**
 * Build a resource compiler
 */
public EGRCompiler(Class cls, String srcFile, String dstFile) throws IOException {
	setSrcStream(cls.getResourceAsStream(srcFile));
	setDstStream(new FileOutputStream(findFile(cls, dstFile)));
}
/**
 * Compile and write the resource to the dstFile.
 */
public void compile() {
	try {
		// 1024 is only the initial size of the memory; only the bytes up to the top are written
		// out.
		EGObject egRom = compile(new EGObject(new EGMemory(1024)));
		OutputStream osc = getDstStream();
		int top = egRom.getMemory().getTop();
		byte[] bytes = egRom.getMemory().getMemory().getBytes(0, top);
		osc.write(bytes);
		osc.close();
	} catch (IOException exc) {
		// Failures are printed and swallowed, so the caller gets no exception.
		System.out.println("EGRCompiler:" + exc.getMessage());
	}
}
/**
 * Compile the resource into data in a EGObject.
 */
public EGObject compile(EGObject rom) throws IOException {
	create(rom);
	return rom;
}
/**
 * Create the resource
 */
public int create(EGObject eg) {
	return 0;
}
/**
 * Create an array of integers
 */
protected int create(EGObject eg, int[] ints) {
	int arr = eg.arrayNew(ints.length);
	for (int i = 0; i < ints.length; i++)
		eg.arrayAtPut(arr, i, eg.getMemory().integerObject(ints[i]));
	return arr;
}
/**
 * Create a Form
 */
protected int create(EGObject eg, JavaBitmap bitmap) {
	int form = eg.formNew();
	eg.formWidth(form, bitmap.getWidth() );
	eg.formHeight(form, bitmap.getHeight() );
	eg.formDepth(form, bitmap.getDepth() );
	int bits = eg.byteArrayNew(bitmap.getBits() );
	eg.formBits(form, bits);
	eg.formPalette(form, create(eg, bitmap.palette));
	return form;
}
/**
 * Create a BitmapFont
 */
protected int create(EGObject eg, JavaBitmapFont font) throws IOException {
	int fnt = eg.fontNew();
	eg.fontName(          fnt, eg.stringNew(font.getName()               ));
	eg.fontPointSize(     fnt,              font.getPointSize()        );
	eg.fontStyle(         fnt,              font.getStyle()            );
	eg.fontAscent(        fnt,              font.getAscent()           );
	eg.fontDescent(       fnt,              font.getDescent()          );
	eg.fontLeading(       fnt,              font.getLeading()          );
	eg.fontGlyph(         fnt, create(eg, (JavaBitmap)                  font.getGlyphs())  );
	Object table = font.getXTable();
	if (table instanceof JavaGlyphAttributeTable) {
		JavaGlyphAttributeTable gat = (JavaGlyphAttributeTable) table;
		eg.fontXTable(    fnt, create(eg, gat)       );
	} else if (table instanceof JavaGlyphAttributeSparseTable) {
		JavaGlyphAttributeSparseTable gat = (JavaGlyphAttributeSparseTable) table;
		eg.fontXTable(    fnt, create(eg, gat)       );
	} else {
		throw new IOException("Unknown glyph attribute table class.");
	}
	return fnt;
}
/**
 * Create the GlyphTable 1
 */
protected int create(EGObject eg, JavaGlyphAttributeTable gat) {
	return create(eg, gat.getXTable());
}
/**
 * Create the GlyphTable 2: a hash table of spans keyed by the span's first glyph / 256,
 * probing linearly on collisions.
 */
protected int create(EGObject eg, JavaGlyphAttributeSparseTable gat) {
	Vector spans = gat.spans;
	Enumeration enumeration = spans.elements();
	int nSpans        = spans.size();
	// Sizing the table at about 4/3 of the number of spans keeps a free slot, e.g. 6 spans give 9
	// slots.
	int gast          = eg.glyphAttrSparseTableNew(nSpans * 4 / 3 + 1);
	int table         = eg.glyphAttrSparseTableSpans(gast);
	int tableSize     = eg.arraySize(table);
	while (enumeration.hasMoreElements()) {
		JavaGlyphSpan gs = (JavaGlyphSpan)enumeration.nextElement();
		int gs_oop  = create(eg, gs);
		int firstElem;
		int elem;
		// Slots are chosen by the first glyph's block of 256 codes; with linear probing, the
		// lookup side must use the same formula.
		firstElem = elem = (gs.getFirst()/256) % tableSize;
		int span  = eg.arrayAt(table, elem);
		while (span!=0) {
			elem = (elem + 1) % tableSize;
			// Probing stops after one full cycle, so a full table overwrites the first slot it
			// tried.
			span  = firstElem==elem ? 0 : (eg.arrayAt(table, elem));
		}
		eg.arrayAtPut(table, elem, gs_oop);
	}
	return gast;
}
/**
 * Create a GlyphSpan
 */
protected int create(EGObject eg, JavaGlyphSpan gs) {
	byte[] spanBytes   = gs.toBytes();
	int oop            = eg.glyphSpanNew(spanBytes);
	return oop;
}
/**
 * Create an indexed palette
 */
protected int create(EGObject eg, JavaPalette palette) {
	if (palette instanceof JavaIndexedPalette) {
		int ints[] = ((JavaIndexedPalette) palette).getValues();
		byte[] bytes  = new byte[ints.length*4];
		int bi = 0;
		int i;
		for (i = 0; i < ints.length; i++) {
			int b = ints[i];
			// Each palette value is written as 4 bytes, least significant byte first.
			bytes[bi++] = (byte) (b & 0xFF);
			for (int s=1; s<4; s++) {
				b >>= 8;
				bytes[bi++] = (byte) (b & 0xFF);
			}
		}
		int ip = eg.indexedPaletteNew();
		eg.indexedPaletteValues(ip, eg.byteArrayNew(bytes) );
		return ip;
	} else {
		// Palettes that are not indexed give 0, meaning no palette is stored.
		return 0;
	}
}
/**
 * Answer the destination file in the first class path entry that contains the
 * class's package directory, or null if there is none.
 */
public static java.io.File findFile(Class cls, String tail) {
	String clsName  = cls.getName();
	int lastdot = clsName.lastIndexOf(".");
	String dir  = clsName.substring(0, lastdot);
	String pth1 = dir;
	char  sep  = System.getProperty("file.separator").charAt(0);
	pth1 = pth1.replace('.', sep);
	pth1 = pth1 + System.getProperty("file.separator") + tail;
	String pth2 = new java.io.File(pth1).getParent();
	String cp = System.getProperty("java.class.path");
	int cpPos1 = 0;
	int cpPos2 = -1;
	do {
		// Class path entries are split on the system's path separator (';' or ':').
		cpPos2 = cp.indexOf(java.io.File.pathSeparatorChar, cpPos1);
		int entryEnd = cpPos2 == -1 ? cp.length() : cpPos2;
		String classpath = cp.substring(cpPos1, entryEnd);
		java.io.File targetDir = new java.io.File(classpath + System.getProperty("file.separator") + pth2);
		// The first class path entry that already has the package directory wins.
		if (targetDir.exists() && targetDir.isDirectory() ) {
			return new java.io.File(classpath + System.getProperty("file.separator") + pth1);
		}
		cpPos1 = cpPos2 == -1 ? cp.length() : cpPos2 + 1;
	} while (cpPos1 < cp.length());
	return null;
}
/**
 * Answer the output stream 
 */
public OutputStream getDstStream() {
	return dstStream;
}
/**
 * Answer the source stream.
 */
public InputStream getSrcStream() {
	return srcStream;
}
/**
 * Set the destination stream.
 */
public void setDstStream(OutputStream newValue) {
	this.dstStream = newValue;
}
/**
 * Set the source stream.
 */
public void setSrcStream(InputStream newValue) {
	this.srcStream = newValue;
}
}
