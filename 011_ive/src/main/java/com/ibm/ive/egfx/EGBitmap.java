package com.ibm.ive.egfx;

/**
 * Bits are stored in rows padded to a multiple of 32 bits.
 */

public class EGBitmap extends EGObject implements Bitmap {

protected int depth;
protected int height;
protected int width;

/**
 * Default Constuctor
 */

public EGBitmap() {
}

/**
 * @private
 *
 * @param width
 * @param height
 * @param depth
 * @param bits the bits that are to be copied into this EGBitmap
 * @param palette the palette to be used by this bitmap.
 *                Use this constructor when you already have a byte array to initialize in.
 *
 */

public EGBitmap(int width, int height, int depth, byte[] bits, Palette palette) {
    // The memory is sized as 36 bytes of header, the padded bits, 12 + 8 bytes more, and 4 bytes
    // per palette entry. Each row is rounded up to whole bytes, then to 4 bytes; for example width
    // 10 at depth 4 is 40 bits, so 5 bytes padded to 8 per row.
    super(new EGMemory(36 +
		       ((width * depth + 7) / 8 + 3) / 4 * 4 * height +
		       12 +
		       8 +
		       4 * palette.length()));
    setOop(formNew());
    formWidth(getOop(), width);
    formHeight(getOop(), height);
    formDepth(getOop(), depth);
    formBits(getOop(), byteArrayNew(bits));
    formPalette(getOop(), new EGIndexedPalette(getMemory(), palette).getOop());
    // The cached width, height and depth are read back from the form, so the getters reflect what
    // was stored there.
    reinitializeCaches();
}

/**
 * create an instance of a fixed size and depth
 * @param width
 * @param height
 * @param depth
 * @param color the initial color this bitmap is to be filled with
 * @param palette the palette to be used by this bitmap.

* Use this constructor when you don't have the byte array to initialize in.
 *
 */

public EGBitmap(int width, int height, int depth, Color color,
		Palette palette) {
    this(width, height, depth, palette);
    fill(color);
}

/**
 * create an instance of a fixed size and depth
 * @param width
 * @param height
 * @param depth
 * @param palette the palette to be used by this bitmap.

* Use this constructor when you don't have the byte array to initialize in.
 *
 */

public EGBitmap(int width, int height, int depth, Palette palette) {
    super(new EGMemory(36 +
		       ((width * depth + 7) / 8 + 3) / 4 * 4 * height +
		       12 +
		       8 +
		       4 * palette.length()));
    setOop(formNew());
    formWidth(getOop(), width);
    formHeight(getOop(), height);
    formDepth(getOop(), depth);
    formBits(getOop(), byteArrayNew(((width * depth + 7) / 8 + 3) / 4 * 4 * height));
    formPalette(getOop(), new EGIndexedPalette(getMemory(), palette).getOop());
    reinitializeCaches();
}

/**
 * create an instance of a fixed size and depth
 * @private
 * @param width
 * @param height
 * @param depth
 * @param palette the palette to be used by this bitmap.
 *
 * Use this constructor when you don't have the byte array to initialize in.
 */

public EGBitmap(int width, int height, int depth, Palette palette, EGMemory mem) {
    // The caller supplies the memory, and it must already be at least requiredMemory bytes for
    // these arguments.
    super(mem);
    setOop(formNew());
    formWidth(getOop(), width);
    formHeight(getOop(), height);
    formDepth(getOop(), depth);
    formBits(getOop(), byteArrayNew(((width * depth + 7) / 8 + 3) / 4 * 4 * height));
    formPalette(getOop(), new EGIndexedPalette(getMemory(), palette).getOop());
    reinitializeCaches();
}

/**
 * @private
 * @param memory
 *
 * Init for an instance of me.
 */

public EGBitmap(EGMemory memory) {
    super(memory);
    reinitializeCaches();
}

	/**
	 * Create an instance on an existing bitmap object in memory.
	 *
	 */

	public EGBitmap(EGMemory memory, int oop) {
		super(memory, oop);
		reinitializeCaches();
	}

	/**
	 * Draw this GraphicsSurface's contents on aSurface at (0,0).
	 * This performs a bit blt of the entire graphics surface.
	 */
	public void display(GraphicsSurface aSurface) {
		aSurface.draw(this, new Point());
	}

	/**
	 * fill this bitmap with color.
	 *
	 */

	public void fill(Color color) throws IllegalArgumentException{
		int width = getWidth();
		int height = getHeight();
		int depth = getDepth();
		int color_value = getPalette().nearestPixel(color);

		// Only depths of 8 or less are filled. One byte is built holding 8/depth copies of the
		// pixel value and then repeated, so depth 2 with pixel 1 gives 0b01010101. Depths that do
		// not divide 8 leave some bits unset.
		if (depth <= 8)
		{
			byte bits = 0;
			int mask = (1<<depth) - 1;
			int i;
			for (i = 0; i < (8/depth); i++){
				bits |= color_value & mask;
				color_value <<= depth;
				mask <<= depth;
			}
			// The buffer is sized with the same padded row formula as the bits, so the whole array
			// is overwritten, padding included.
			byte buffer[] = new byte[((width*depth + 7)/8+3)/4*4*height];
			for (i = 0; i < buffer.length; i++)
				buffer[i] = bits;
			byteArrayReplace(formBits(getOop()), 0, buffer.length-1,
					 buffer, 0);
		}
		else
			throw new IllegalArgumentException();
	}

	/**
	 * Get a byte array representation of me.
	 * */
	public byte [] getBits() {
		return byteArrayOf(formBits(getOop()));
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * The extent of this GraphicsSurface.
	 */
	public Point getExtent() {
		return new Point(getWidth(), getHeight());
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The ordered set of Objects (normally Colors) that are used by the Pixel
	 * equivalent values of the Objects in the BitmapBits object.
	 */

	public Palette getPalette() {
		// A new palette wrapper is built on every call.
		return new EGIndexedPalette(getMemory(), formPalette(getOop()));
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Reload the cached size and depth from the underlying form.
	 * */
	protected void reinitializeCaches() {
		depth = formDepth(getOop());
		height = formHeight(getOop());
		width = formWidth(getOop());
	}

	/*
	 * Bytes needed for the form, its row-padded bits and its palette.
	 */

	public static int requiredMemory(int width, int height, int depth, Palette palette){
	    // This must stay in step with the size expression in the EGBitmap constructors.
	    return 36 +
		(((width * depth + 7)/ 8 + 3) / 4 * 4 * height) +
			12 +
			8 +
			4 * palette.length();
	}
}
