package com.ibm.ive.egfx;

/**
 * The superclass of all objects that live in EG's memory.
 * This also contains the specification of the format of those objects.
 */
public class EGObject {
	/**
	 * Every record begins with an 8-byte header. HeaderWordSize is that header counted in 4-byte
	 * words, 8 / 4 = 2.
	 */
	public static final int HeaderByteSize = 8;
	public static final int HeaderWordSize = HeaderByteSize / 4;
	/* 
	 * Record enumerations common to the EG:
	 */
	public static final int ArrayRId = 2;
	/**
	 * Record ids are distinct even numbers. Each is passed to instantiate to name the kind of
	 * record being created.
	 */
	public static final int AssociationRId = 4;
	public static final int ByteArrayRId = 6;
	public static final int DictionaryRId = 8;
	public static final int FormRId = 10;
	public static final int FontRId = 12;
	public static final int IndexedPaletteRId = 14;
	public static final int StringRId = 16;
	public static final int PixelTransformRId = 18;
	public static final int GlyphSpanRId = 20;
	public static final int GlyphAttrSparseTableRId = 22;
	/*
	 * Association Field Enumerations:
	 */
	public static final int AssociationKeyField = 0;
	/**
	 * Field constants are slot indices within a record. Each record's Length constant must equal
	 * its number of slots, because the New methods allocate exactly that many.
	 */
	public static final int AssociationValueField = 1;
	/*
	 * Association Sizes:
	 */
	public static final int AssociationLength = 2;
	/*
	 * Dictionary field enumerations:
	 */
	public static final int DictionaryTableField = 0;
	/*
	 * Dictionary Sizes:
	 */
	public static final int DictionaryLength = 1;
	/*
	 * Form Field Enumerations:
	 */
	public static final int FormWidthField = 0;
	/**
	 * Form slots run 0 to 4 in this order, so FormLength is 5.
	 */
	public static final int FormHeightField = 1;
	public static final int FormDepthField = 2;
	public static final int FormBitsField = 3;
	public static final int FormPaletteField = 4;
	/*
	 * Form Sizes:
	 */
	public static final int FormLength = 5;
	/* 
	 * Font Field Enumerations:
	 */
	public static final int FontNameField = 0;
	/**
	 * Font slots run 0 to 7, so FontLength is 8; name, glyph and XTable hold oops, and the rest
	 * hold integers.
	 */
	public static final int FontPointSizeField = 1;
	public static final int FontStyleField = 2;
	public static final int FontGlyphField = 3;
	public static final int FontXTableField = 4;
	public static final int FontLeadingField = 5;
	public static final int FontAscentField = 6;
	public static final int FontDescentField = 7;
	/*
	 * Font Sizes:
	 */
	public static final int FontLength = 8;
	/*
	 * Indexed Palette Field Enumerations:
	 */
	public static final int IndexedPaletteValuesField = 0;
	/*
	 * Indexed Palette Size:
	 */
	public static final int IndexedPaletteLength = 1;
	/*
	 * Pixel Transform Field Enumerations:
	 */
	public static final int PixelTransformSrcDepthField = 0;
	/**
	 * Pixel transform slots run 0 to 4, so PixelTransformLength is 5; only the values slot holds
	 * an oop.
	 */
	public static final int PixelTransformSrcDimField = 1;
	public static final int PixelTransformDstDepthField = 2;
	public static final int PixelTransformDstDimField = 3;
	public static final int PixelTransformValuesField = 4;
	/*
	 * Pixel Transform Length:
	 */
	public static final int PixelTransformLength = 5;
	/*
	 * Glyph Attributes Enumerations:
	 */
	public static final int FirstField = 0;
	/**
	 * These advance by two rather than one, so they do not follow the consecutive slot numbering
	 * of the other records.
	 */
	public static final int LastField = 2;
	public static final int CommonHighPositionField = 4;
	public static final int LastWidthField = 6;
	public static final int LowPositionsField = 8;	
	/*
	 * Glyph Attribute Sparse Table Field Enumerations and Length:
	 */
	public static final int GlyphAttrSparseTableSpansField = 0;
	/**
	 * The sparse table has a single slot, which holds the spans array.
	 */
	public static final int GlyphAttrSparseTableLength = 1;	
	/**
	 * The memory attribute that this object is in.
	 */
	public EGMemory memory;
	/**
	 * The object oop of this object in this objects's memory.
	 */
	public int oop;
/**
 * EGObject constructor comment.
 */
public EGObject() {
	super();
}
/**
 * EGObject constructor comment.
 */
public EGObject(EGMemory memory) {
	super();
	setMemory(memory);
	// An oop of 0 stands for no object here, as it does in release and in empty dictionary slots.
	setOop(0);
}
/**
 * EGObject constructor comment.
 */
public EGObject(EGMemory memory, int oop) {
	super();
	setMemory(memory);
	setOop(oop);
}
/**
 * Returns the item at the oop-indexed slot in the term objectPointer
 *
 */
public int arrayAt(int objectPointer, int index) {
	// The index counts oop slots, not bytes.
	return getMemory().fetchOop(objectPointer, index);
}
/**
 * Returns the oop of the term valuePointer stored into the oop-indexed slot.
 *
 */
public int arrayAtPut(int objectPointer, int index, int valuePointer) {
	return getMemory().storeOop(objectPointer, index, valuePointer);
}
/**
 * @return int
 * @param oops int[]
 */
public int arrayFrom(int[] oops) {
	// Slots are filled in the order given; an empty oops array yields a zero-length array.
	int oop = arrayNew(oops.length);
	for (int i = 0; i < oops.length; ++i) {
		arrayAtPut(oop, i, oops[i]);
	}
	return oop;
}
/**
 * Answers a new onject who class id is ArrayRId, of size
 * length.
 *
 * @return int
 * @param length int
 */
public int arrayNew(int length) {
	// false requests word slots holding oops or integers; the byte records pass true with a length
	// in bytes.
	return getMemory().instantiate(ArrayRId, false, length);
}
/**
 * @return int
 * @param oop int
 */
public int arraySize(int oop) {
	// For an array this is its slot count.
	return getMemory().getWordLength(oop);
}
/**
 * Returns the key term from the association.
 *
 */
public int associationKey(int objectPointer) {
	return getMemory().fetchOop(objectPointer, AssociationKeyField);
}
/**
 * Stores valuePointer as the key term of the association.
 *
 */
public int associationKey(int objectPointer, int valuePointer) {
	return getMemory().storeOop(objectPointer, AssociationKeyField, valuePointer);
}
/**
 * Answers an associate of size two. (The typical size,)
 * @return int
 */
public int associationNew() {
	return getMemory().instantiate(AssociationRId, false, AssociationLength);
}
/**
 * Answers a new associate with the given keyPointer
 * and valuePointer entries.
 *
 */
public int associationNew(int keyPointer, int valuePointer) {
	// The association is allocated first, and then its key and value are stored into it.
	int assoc = associationNew();
	associationKey(assoc, keyPointer);
	associationValue(assoc, valuePointer);
	return assoc;
}
/**
 * Returns the value term from the association.
 *
 */
public int associationValue(int objectPointer) {
	return getMemory().fetchOop(objectPointer, AssociationValueField);
}
/**
 * Stores valuePointer as the value term of the association.
 *
 */
public int associationValue(int objectPointer, int valuePointer) {
	return getMemory().storeOop(objectPointer, AssociationValueField, valuePointer);
}
/**
 * Returns the Integer value of the byte at the oop-indexed slot
 * in the term objectPointer.
 *
 */
public int byteArrayAt(int objectPointer, int index) {
	return getMemory().fetchByte(objectPointer, index);
}
/**
 * Stores valueByte into the byte at the indexed slot
 * in the term objectPointer.
 *
 */
public int byteArrayAtPut(int objectPointer, int index, int valueByte) {
	return getMemory().storeByte(objectPointer, index, valueByte);
}
/**
 * Answers a new ByteArray holding a copy of bytes.
 *
 */
public int byteArrayNew(byte[] bytes) {
	// replace takes an inclusive stop index, so 4 bytes copy with start 0 and stop 3; an empty
	// array gives stop -1.
	int oop = byteArrayNew(bytes.length);
	byteArrayReplace(oop, 0, (bytes.length - 1), bytes, 0);
	return oop;
}
/**
 * Answers a new object who class id is ByteArrayRId, of size
 * size in bytes.
 *
 * @return int
 * @param size int
 */
public int byteArrayNew(int size) {
	return getMemory().instantiate(ByteArrayRId, true, size);
}
/**
 * @return byte[]
 * @param oop int
 */
public byte[] byteArrayOf(int oop) {
	// Copies every byte of the record, from 0 up to its byte length.
	return getMemory().fetchBytes(oop, 0, getMemory().getByteLength(oop));
}
/**
 * @return int
 * @param oop int
 * @param start int
 * @param stop int
 * @param bytes byte[]
 * @param repstart int
 */
public int byteArrayReplace(int oop, int start, int stop, byte[] bytes, int repstart) {
	return getMemory().replace(oop, start, stop, bytes, repstart);
}
/**
 * @return int
 * @param objectPointer int
 * @param assocPointer int
 */
public int dictionaryAdd(int objectPointer, int assocPointer) {
	// The key is hashed by its bytes, so it must be a byte record such as a string.
	int key = associationKey(assocPointer);
	int hash = stringHash(key);
	int table = dictionaryTable(objectPointer);
	int tableSize = getMemory().getWordLength(table);
	// Linear probing starts at the home slot; for example, hash 19 in an 8-slot table starts at 3.
	int index = hash % tableSize;
	// pos is the slot just before home, so the scan visits every slot once: 3 through 7, then 0
	// through 2. The table needs at least one slot, or the modulo throws ArithmeticException.
	int pos = index == 0 ? tableSize - 1 : index - 1;
	int assoc = arrayAt(table, index);
	// Stops at the first empty slot, which is 0, or after checking pos. No check is made for an
	// existing entry with the same key; dictionaryAtPut does that check before calling.
	while (assoc != 0 && index != pos) {
		index = (index + 1) % tableSize;
		assoc = arrayAt(table, index);
	}
	if (assoc == 0) {
		arrayAtPut(table, index, assocPointer);
	} else {
		// With no empty slot left, the table doubles and the add is retried against the new table.
		dictionaryGrowTo(objectPointer, 2 * tableSize);
		dictionaryAdd(objectPointer, assocPointer);
	}
	return assocPointer;
}
/**
 * @return int
 * @param objectPointer int
 * @param keyPointer int
 */
public int dictionaryAt(int objectPointer, int keyPointer) {
	// A result of 0 means either the key is absent or the stored value is 0.
	int assoc = dictionaryFindKey(objectPointer, keyPointer);
	return assoc == 0
		? 0
		: associationValue(assoc);
}
/**
 * @return int
 * @param objectPointer int
 * @param aString java.lang.String
 */
public int dictionaryAt(int objectPointer, String aString) {
	int assoc = dictionaryFindKey(objectPointer, aString);
	return assoc == 0
		? 0
		: associationValue(assoc);
}
/**
 * @return int
 * @param objectPointer int
 * @param keyPointer int
 * @param valuePointer int
 */
public int dictionaryAtPut(int objectPointer, int keyPointer, int valuePointer) {
	// An existing association is updated in place; only an absent key adds a new association.
	int assoc = dictionaryFindKey(objectPointer, keyPointer);
	if (assoc == 0) {
		dictionaryAdd(objectPointer, associationNew(keyPointer, valuePointer));
	} else {
		associationValue(assoc, valuePointer);
	}
	return objectPointer;
}
/**
 * @return int
 * @param objectPointer int
 * @param aString java.lang.String
 * @param valuePointer int
 */
public int dictionaryAtPut(int objectPointer, String aString, int valuePointer) {
	int assoc = dictionaryFindKey(objectPointer, aString);
	if (assoc == 0) {
		// A new string record is created for the key only when the key is absent.
		dictionaryAdd(objectPointer, associationNew(stringNew(aString), valuePointer));
	} else {
		associationValue(assoc, valuePointer);
	}
	return objectPointer;
}
/**
 * @return int
 */
public int dictionaryBasicNew() {
	return getMemory().instantiate(DictionaryRId, false, DictionaryLength);
}
/**
 * @return int
 * @param objectPointer int
 * @param keyPointer int
 */
public int dictionaryFindKey(int objectPointer, int keyPointer) {
	int table = dictionaryTable(objectPointer);
	int tableSize = getMemory().getWordLength(table);
	// Hashing uses the key's bytes, but matching below uses oop identity. A different string with
	// equal bytes therefore lands in the same chain but does not match.
	int index = stringHash(keyPointer) % tableSize;
	int pos = index;
	int assoc = arrayAt(table, index);
	while (assoc != 0 && associationKey(assoc) != keyPointer) {
		index = (index + 1) % tableSize;
		// Returning to the home slot ends the scan with 0, so a full table without the key cannot
		// loop forever.
		assoc = (pos == index) ? 0 : arrayAt(table, index);
	}
	return assoc;
}
/**
 * @return int
 * @param objectPointer int
 * @param aString java.lang.String
 */
public int dictionaryFindKey(int objectPointer, String aString) {
	int table = dictionaryTable(objectPointer);
	int tableSize = getMemory().getWordLength(table);
	int index = stringHash(aString) % tableSize;
	int pos = index;
	int assoc = arrayAt(table, index);
	// Unlike the oop variant, this compares the stored key's bytes with the Java string.
	while (assoc != 0 && !stringEquals(associationKey(assoc), aString)) {
		index = (index + 1) % tableSize;
		assoc = (pos == index) ? 0 : arrayAt(table, index);
	}
	return assoc;
}
/**
 * @return int
 * @param objectPointer int
 * @param length int
 */
public int dictionaryGrowTo(int objectPointer, int length) {
	int oldTable = dictionaryTable(objectPointer);
	int oldSize = getMemory().getWordLength(oldTable);
	int newTable = arrayNew(length);
	// The new table is installed before reinsertion, because dictionaryAdd reads the table from
	// the dictionary. length must exceed the number of entries, or dictionaryAdd grows the table
	// again.
	dictionaryTable(objectPointer, newTable);
	for (int i = 0; i < oldSize; ++i) {
		int assoc = arrayAt(oldTable, i);
		if (assoc != 0)
			dictionaryAdd(objectPointer, assoc);
	}
	return objectPointer;
}
/**
 * @return int
 * @param objectPointer int
 * @param aString java.lang.String
 */
public int dictionaryKey(int objectPointer, String aString) {
	int assoc = dictionaryFindKey(objectPointer, aString);
	return assoc == 0
		? 0
		: associationKey(assoc);
}
/**
 * @param size int
 */
public int dictionaryNew(int size) {
	// size must be at least 1, because the probing code takes hash % size.
	int dict = dictionaryBasicNew();
	int table = arrayNew(size);
	dictionaryTable(dict, table);
	return dict;
}
/**
 * Returns the table term from the dictionary.
 *
 */
public int dictionaryTable(int objectPointer) {
	return getMemory().fetchOop(objectPointer, DictionaryTableField);
}
/**
 * Stores valuePointer as the table term of the dictionary.
 *
 */
public int dictionaryTable(int objectPointer, int valuePointer) {
	return getMemory().storeOop(objectPointer, DictionaryTableField, valuePointer);
}
/**
 * Returns the vertical distance from baseline to the top of the font
 *
 */
public int fontAscent(int objectPointer) {
	// Integer fields go through fetchInteger and storeInteger; oop fields go through fetchOop and
	// storeOop.
	return getMemory().fetchInteger(objectPointer, FontAscentField);
}
/**
 * Sets the vertical distance from baseline to the top of the font to be value.
 *
 */
public int fontAscent(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FontAscentField, value);
}
/**
 * Returns the vertical distance from baseline to lowest pixel
 * of any glyph in the font
 *
 */
public int fontDescent(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FontDescentField);
}
/**
 * Sets the vertical distance from baseline to lowest pixel
 * of any glyph in the font to be value.
 *
 */
public int fontDescent(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FontDescentField, value);
}
/**
 * Returns a bitmap containing the glyphs for the font.
 * The glyphs are arranged in a single row, in the order
 * given by the Form XTable.  All glyphs must be have
 * the same characteristic height and baseline.
 * The first row of the bitmap contains the glyphs for the first
 * row of the table, and other rows of the table occupy remaining
 * rows of the bitmap in order.  The height of the bitmap is the common 
 * height of all the glyphs.
 * By convention, the glyph is included at the left edge 
 * of the rectangle reserved for it in the strike.  Additional space is 
 * denoted by the right entry in the table 
 * and by the XTable of the next non-empty glyph to the right.
 * Occurrences of a glyph other than in the initial 256 characters is denoted
 * by a negative code linking it to the occurrences
 * with nonnegative dispatch code.
 * 
 *
 */
public int fontGlyph(int objectPointer) {
	return getMemory().fetchOop(objectPointer, FontGlyphField);
}
/**
 * Set the strike for the Font to be glyphOop.  See
 * fontGlyph(int) for further comments on the form
 * of the strike.
 *
 */
public int fontGlyph(int objectPointer, int glyphOop) {
	return getMemory().storeOop(objectPointer, FontGlyphField, glyphOop);
}
/**
 * @return int
 * @param objectPointer int
 */
public int fontLeading(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FontLeadingField);
}
/**
 * @return int
 * @param objectPointer int
 * @param value int
 */
public int fontLeading(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FontLeadingField, value);
}
/**
 * Returns a string naming the font, which is of
 * representational interest only, and is not used by the
 * software in any semantic way.
 *
 */
public int fontName(int objectPointer) {
	return getMemory().fetchOop(objectPointer, FontNameField);
}
/**
 * Sets the name of the font, which is of
 * representational interest only, and is not used by the
 * software in any semantic way.
 *
 */
public int fontName(int objectPointer, int value) {
	return getMemory().storeOop(objectPointer, FontNameField, value);
}
/**
 * Answers a new onject who class id is FontRId, for holding
 * Font Objects.
 *
 * @return int
 */
public int fontNew() {
	return getMemory().instantiate(FontRId, false, FontLength);
}
/**
 * Returns the size of the font in point units, 
 * which is included as auxiliary  information, will rarely be used by  graphics 
 * operations.
 *
 */
public int fontPointSize(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FontPointSizeField);
}
/**
 * Sets the size of the font in point units,
 * which is included as auxiliary information, will rarely used by graphics operations.
 *
 */
public int fontPointSize(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FontPointSizeField, value);
}
/**
 * This is the style of the font,
 * represented as an integer with value set consisting of
 * the following
 * 		bold = 1;
 * 		italic = 2.
 * 
 * All other values are reserved.
 * All combinations of the styles bold and italic are legal.
 *
 */
public int fontStyle(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FontStyleField);
}
/**
 * Sets the value of the font style.
 *
 */
public int fontStyle(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FontStyleField, value);
}
/**
 * Returns the XTable for the font.  
 * This is an array of integers, grouped in sets of four,
 * with one four-tuple for each glyph in the font.
 * The value of X^table at (4 * characterIndex) refers to the initial
 * 		pixel of the glyph in the strike associated from X^table 
 * with
 * this font.  
 * The next entry is the up to (exclusive) pixel in
 * the strike, so the glyph's characteristic width is given by
 * 		X^table at: (4 * characterIndex + 1) - 
 * 			X^table at: (4 * characterIndex + 0).
 * 
 * The next entry is either zero, or the width of the font's
 * left triangular margin.The last entry is either zero, or the width of
 * the font's right triangular margin.
 * 
 *
 */
public int fontXTable(int objectPointer) {
	return getMemory().fetchOop(objectPointer, FontXTableField);
}
/**
 * Set the XTable for the Font to be xTableOop.  See
 * fontXTable(int) for further comments on the form
 * of the xTable.
 *
 */
public int fontXTable(int objectPointer, int xTableOop) {
	return getMemory().storeOop(objectPointer, FontXTableField, xTableOop);
}
/**
 * Returns the bit term from the form, a byte array whose
 * length is the number of bytes in a bitmap with the form's depth
 * and dimensions.
 * The bit term (the bitmap) uses one bit per
 * pixel with an order of pixels within a byte corresponding to
 * bigEndian order, i.e with the most significant bit of a byte occupying the
 * leftmost pixel of the byte's section of a raster line.
 *
 */
public int formBits(int objectPointer) {
	return getMemory().fetchOop(objectPointer, FormBitsField);
}
/**
 * Sets the value of the bit term from the form, which must be a byte
 *		array whose byte length equals ceiling(formWidth * formDepth / 8).
 * The bit term (the bitmap) uses one bit per
 * pixel with an order of pixels within a byte corresponding to
 * bigEndian order, i.e with the most significant bit of a byte occupying
 * the leftmost pixel of the byte's section of a raster line.
 *
 */
public int formBits(int objectPointer, int value) {
	return getMemory().storeOop(objectPointer, FormBitsField, value);
}
/**
 * Returns an integer indicating the number of bits per pixel in the form.
 * The possible values for depth are 1,2,4,8,16, with the default being
 * equivalent to depth == 1.
 *
 */
public int formDepth(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FormDepthField);
}
/**
 * Sets the value for depth, which must be
 * 1,2,4,8,or 16.
 *
 */
public int formDepth(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FormDepthField, value);
}
/**
 * Returns the height of the form, an integer greater then zero.
 *
 */
public int formHeight(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FormHeightField);
}
/**
 * Sets the height of the form equal to value, which must be an integer
 * greater than zero.
 *
 */
public int formHeight(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FormHeightField, value);
}
/**
 * Answers a new onject who class id is FormRId, for holding
 * Form Objects.
 *
 * @return int
 */
public int formNew() {
	return getMemory().instantiate(FormRId, false, FormLength);
}
/**
 * Returns an Palette which specifies the bitmap's color
 *	in the sense of describing how pixel values within Form are to be mapped
 *	for device input or output. If empty, the palette defaults to grayscale.
 *
 */
public int formPalette(int objectPointer) {
	return getMemory().fetchOop(objectPointer, FormPaletteField);
}
/**
 * Sets a bitmap's palette to be value.
 *
 */
public int formPalette(int objectPointer, int value) {
	return getMemory().storeOop(objectPointer, FormPaletteField, value);
}
/**
 * Returns the width of the form, an integer greater then zero.
 *
 */
public int formWidth(int objectPointer) {
	return getMemory().fetchInteger(objectPointer, FormWidthField);
}
/**
 * Sets the width of the form equal to value, which must be an integer
 * greater than zero.
 *
 */
public int formWidth(int objectPointer, int value) {
	return getMemory().storeInteger(objectPointer, FormWidthField, value);
}
/**
 * Returns the memory attribute that this object is in.
 *
 */
public com.ibm.ive.egfx.EGMemory getMemory() {
	return memory;
}
/**
 * Returns the object oop of this object in this objects's memory.
 *
 */
public int getOop() {
	return oop;
}
/**
 * @return int
 */
public int glyphAttrSparseTableBasicNew() {
	return getMemory().instantiate(GlyphAttrSparseTableRId, false, GlyphAttrSparseTableLength);
}
/**
 * @param size int
 */
public int glyphAttrSparseTableNew(int size) {
	int dict = glyphAttrSparseTableBasicNew();
	int table = arrayNew(size);
	glyphAttrSparseTableSpans(dict, table);
	return dict;
}
/**
 * Returns the spans table term from the glyph attribute sparse table.
 *
 */
public int glyphAttrSparseTableSpans(int objectPointer) {
	return getMemory().fetchOop(objectPointer, GlyphAttrSparseTableSpansField);
}
/**
 * Stores valuePointer as the spans table term of the glyph attribute sparse table.
 *
 */
public int glyphAttrSparseTableSpans(int objectPointer, int valuePointer) {
	return getMemory().storeOop(objectPointer, GlyphAttrSparseTableSpansField, valuePointer);
}
/**
 * @return int
 * @param bytes byte[]
 */
public int glyphSpanNew(byte[] bytes) {
	int oop = getMemory().instantiate(GlyphSpanRId, true, bytes.length);
	getMemory().replace(oop, 0, bytes.length - 1, bytes, 0);
	return oop;
}
/**
 * Answers a new onject who class id is IndexedPaletteRId, for holding
 * Indexed Palette Objects.
 *
 * @return int
 */
public int indexedPaletteNew() {
	return getMemory().instantiate(IndexedPaletteRId, false, IndexedPaletteLength);
}
/**
 * Returns a byteArray oop which is a concatenation of
 *	triples of bytes, each of which represents a gray/color in the range (0-255).
 *	Each pixel represents the RGB value by which that pixel is to be displayed
 *	on a suitable raster screen.   The size of the palette is equal to two to
 *	the depth of a bitmap.
 *
 */
public int indexedPaletteValues(int objectPointer) {
	return getMemory().fetchOop(objectPointer, IndexedPaletteValuesField);
}
/**
 * Sets a byte array oop which is a concatenation of
 * triples of bytes, each of which represents a gray/color in the range (0-255).
 *
 */
public int indexedPaletteValues(int objectPointer, int byteArrayOop) {
	return getMemory().storeOop(objectPointer, IndexedPaletteValuesField, byteArrayOop);
}
/**
 * Release this object, and its memory.
 *
 */
public void release() {
	// This calls release on the EGMemory itself, not only on this oop. Afterwards getMemory()
	// returns null, and accessors throw NullPointerException.
	getMemory().release();
	setMemory(null);
	setOop(0);
}
/**
 * Sets the memory attribute that this object is in.
 *
 */
public void setMemory(com.ibm.ive.egfx.EGMemory newValue) {
	this.memory = newValue;
}
/**
 * Sets the object oop of this object in this objects's memory.
 *
 */
public void setOop(int newValue) {
	this.oop = newValue;
}
/**
 * @return boolean
 * @param objectPointer int
 * @param stringPointer int
 */
public boolean stringEquals(int objectPointer, int stringPointer) {
	// Lengths are compared first, so byte-by-byte comparison happens only for equal sizes.
	int s1 = getMemory().getByteLength(objectPointer);
	int s2 = getMemory().getByteLength(stringPointer);
	if (s1 != s2)
		return false;
	for (int i = 0; i < s1; ++i) {
		if (byteArrayAt(objectPointer, i) != byteArrayAt(stringPointer, i))
			return false;
	}
	return true;
}
/**
 * @return boolean
 * @param objectPointer int
 * @param s java.lang.String
 */
public boolean stringEquals(int objectPointer, String s) {
	// getBytes uses the platform default charset. stringNew and stringHash(String) use it too, so
	// lookups by Java string match stored keys.
	byte[] b = s.getBytes();
	if (getMemory().getByteLength(objectPointer) != b.length)
		return false;
	for (int i = 0; i < b.length; ++i) {
		// Java bytes are signed, so & 0xFF maps, for example, -1 to 255 before comparing.
		if (byteArrayAt(objectPointer, i) != (b[i] & 0xFF))
			return false;
	}
	return true;
}
/**
 * @return int
 * @param objectPointer int
 */
public int stringHash(int objectPointer) {
	// Each stored byte is added as is; both hash variants must give the same value for the same
	// bytes.
	int hash = 0;
	int size = getMemory().getByteLength(objectPointer);
	for (int i = 0; i < size; ++i) {
		hash += getMemory().fetchByte(objectPointer, i);
	}
	// The sum can wrap past Integer.MAX_VALUE; clearing the sign bit keeps the result nonnegative
	// for use with %.
	return (hash & 0x7FFFFFFF);
}
/**
 * @return int
 * @param s java.lang.String
 */
public int stringHash(String s) {
	// For example, "ab" hashes to 97 + 98 = 195, the same as a stored string holding those bytes.
	byte[] b = s.getBytes();
	int hash = 0;
	int size = b.length;
	for (int i = 0; i < size; ++i) {
		// & 0xFF adds byte -1 as 255, matching the byte values read back from memory.
		hash += (b[i] & 0xFF);
	}
	return (hash & 0x7FFFFFFF);
}
/**
 * Answers a new object who class id is StringRId, for
 * holding characters in the range (0x00-0xFF).
 *
 * @return int
 * @param size int
 */
public int stringNew(int size) {
	// true requests a byte record with size counted in bytes.
	return getMemory().instantiate(StringRId, true, size);
}
/**
 * Answers a new String with the bytes from the
 * string.
 *
 */
public int stringNew(String s) {
	// A zero-length string gives a zero-length record and a replace with stop -1.
	byte[] bytes = s.getBytes();
	int oop = stringNew(bytes.length);
	byteArrayReplace(oop, 0, (bytes.length - 1), bytes, 0);
	return oop;
}
/**
 * @return string
 * @param oop int
 */
public String stringOf(int oop) {
	// Decodes with the platform default charset, the same one stringNew used to encode.
	return new String(byteArrayOf(oop));
}
}
