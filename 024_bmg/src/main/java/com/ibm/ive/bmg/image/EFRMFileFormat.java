package com.ibm.ive.bmg.image;

import com.ibm.ive.bmg.BmgColor;
import com.ibm.ive.bmg.BmgOSMemory;
import com.ibm.ive.bmg.BmgPalette;
import com.ibm.ive.bmg.BmgSystem;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads EFRM images: a palette built from the EPLT chunk, and the
 * pixel data held in a <code>BmgOSMemory</code>.
 */
public final class EFRMFileFormat extends FileFormat {
	
	private InputStream originalInputStream;
	private String fOrigin;
	private BmgOSMemory fOsm;
	private boolean fIgnoreSignatureBytes;

	EFRMFileFormat(InputStream iStream, String origin, boolean ignoreSignatureBytes) {
		originalInputStream = iStream;
		fOrigin= origin;
		fIgnoreSignatureBytes= ignoreSignatureBytes;
		fOsm= BmgSystem.getInputStreamAsOSMemory(originalInputStream, fOrigin);
	}

	/**
	 * Reads the EFRM and EPLT chunks and returns the resulting image data.
	 *
	 * @return an array holding the loaded <code>ImageData</code>
	 */
	ImageData[] loadFromByteStream() {
		// Any failure is reported as an SWT error.
		ImageData img = null;
		BmgPalette pd = null;
		try {
			InputStream is = fOsm.getInputStream();
			// The EFRM chunk must be read before the EPLT chunk because both consume the same
			// stream in order.
			EFRMObject efrm = new EFRMObject(fOsm, is, originalInputStream, false,
					fIgnoreSignatureBytes);		
			EPLTObject eplt = new EPLTObject(fOsm, is);
			pd = buildPaletteData(eplt);
			img = ImageData.internal_new(  
				efrm.getWidth(),
				efrm.getHeight(), 
				efrm.getDepth(),
				pd,
				4,
				efrm.getPixels(),
				0, null, null, 
				-1,
				eplt.getTransparentPixel(), //transparent pixel
				6,
				0, 0, 0, 0);
			img.dataPointer= efrm.getBmgOSMemory();	
			// allocated source memory had its pixels copied out, so it can be released
			if (fOsm.isAllocated()){
				fOsm.free();
			}
		} catch (IOException e) {
			SWT.error(39, e);
		} catch (Exception e) {
			SWT.error(40, e);
		}

		ImageData[] newData = { img };
		return (newData);
	}

	public static boolean isEFRMFile(LEDataInputStream stream) {
		
		boolean isEFRMFile = false;
		try {
			byte[] h1 = new byte[4];
			byte[] h2 = new byte[4];
			stream.read(h1);
			stream.read(h2);
			// Pushing back in reverse order restores the stream to its original position.
			stream.unread(h2);
			stream.unread(h1);
			// These bytes are the low bytes of the little-endian ID 10 and length 5 that
			// readHeader checks.
			if ((h1[0] == 0x0a) && (h2[0] == 0x05))
				isEFRMFile = true;
		} catch (Exception e) {
			isEFRMFile = false;
		}
		return isEFRMFile;
	}
	
	private int computePaletteOffset(ImageData image) {
		int rowLength = (image.width * image.depth + 31) / 32 * 4;
		// 0x24 = 36 bytes: the 28-byte header plus the 8-byte pixel array ID and length.
		return 0x24 + (rowLength * image.height);
	}

	private BmgPalette buildPaletteData(EFRMFileFormat.EPLTObject eplt) {
		BmgColor[] colors=eplt.getColors(); 
		int[] rgbs= new int[colors.length];
		for (int i= 0; i < colors.length; i++) {
			// Packs each color as 0xRRGGBB, e.g. red 0x12, green 0x34, blue 0x56 gives 0x123456.
			rgbs[i]= ((colors[i].getRed() & 0xff) << 16) | 
					 ((colors[i].getGreen() & 0xff) << 8) |
					 (colors[i].getBlue()  & 0xff);
		}
		
		return new BmgPalette(rgbs);
	}

	public static int changeEndian(int e) {
			// The top byte uses >>> so the sign bit is not copied into the result.
			return ((e & 0xff000000)>>>24) |
				   ((e & 0x00ff0000)>> 8) |
				   ((e & 0x0000ff00)<< 8) |
				   ((e & 0x000000ff)<< 24);
	}

	/**
	 * If the inputStream refers to a palette file, loads it into a BmgPalette object
	 * 
	 * @return a BmgPalette object if supported, null otherwise or on error
	 */
	public BmgPalette getPaletteFromStream(InputStream paletteInputStream) {
		try {
			EPLTObject eplt = new EPLTObject(fOsm, paletteInputStream);
			return buildPaletteData(eplt);
		} catch (Exception e) {
			// Any read or format failure yields null rather than an exception.
			return null;
		}
	}

	// Reads four bytes as a big-endian int
	private int bytesToInt(byte[] buf, int offset){
		return ((buf[offset] & 0xFF) << 24) |
				((buf[offset +1] & 0xFF) << 16) | 
				((buf[offset +2] & 0xFF) << 8 ) |
				((buf[offset +3] & 0xFF));
	}


	/**
	 * Class which processes EFRM objects
	 */
	private class EFRMObject {

		// Input stream to work with
		private DataInputStream din = null;
		// Data attributes
		private int formWidth;
		private int formHeight;
		private int formDepth;
		private int paletteOffset;
		private EPLTObject eplt;
		private byte[] pixels;
		private int bytesRead= 0;
		private InputStream originalInputStream;
		private BmgOSMemory bmgOSMemory;
		private BmgOSMemory fOsm;
	
		// Constructor to read data
		public EFRMObject(BmgOSMemory osm, InputStream in, InputStream originalIn, boolean readPalette, boolean ignoreSignatureBytes) throws Exception {
			fOsm= osm;
			din = new DataInputStream(in);
			originalInputStream= originalIn;

			if (din != null)
				loadEFRM(readPalette, ignoreSignatureBytes);
		}

		public BmgOSMemory getBmgOSMemory(){
			return bmgOSMemory;
		}

		// Loading
		private void loadEFRM(boolean readPalette, boolean ignoreSignatureBytes) throws Exception {
		
			// Read the header data
			readHeader(ignoreSignatureBytes);
		
			// Read the pixels
			readPixels();
			
			// Read the palette- if applicable
			if (readPalette) {
				readPalette();
			}
		}
	
		private void readHeader(boolean ignoreSignatureBytes) throws Exception {
			int offset= 0;
			// Without the signature, the 8 bytes of ID and length are absent from the stream, so
			// only 20 header bytes remain.
			int length= ignoreSignatureBytes ? 20 : 28;
			byte[] header= new byte[length];
			din.read(header, 0, header.length);

			if (! ignoreSignatureBytes) {
				int val = bytesToInt(header, offset);
				if (val != 0xA000000)
					throw new RuntimeException("Invalid EFRM ID");
				offset+=4;

				val = bytesToInt(header, offset);
				if (val != 0x05000000)
					throw new RuntimeException("Invalid EFRM Length");
				offset+= 4;
			}
		
			// Read Width
			int val = bytesToInt(header, offset);
			// Header ints are stored little-endian and the stored value is halved, e.g. bytes 14
			// 00 00 00 read as 0x14000000, swap to 20, giving a width of 10.
			formWidth = changeEndian(val) >> 1;
			offset+= 4;
		
			// Read Height
			val = bytesToInt(header, offset);
			formHeight = changeEndian(val) >> 1;
			offset+= 4;

			// Read Depth
			val = bytesToInt(header, offset);
			formDepth = changeEndian(val) >> 1;
			offset+= 4;
		
			// Read Pixel array offset
			val = bytesToInt(header, offset);    
			if (val != 0x1C000000)
				throw new RuntimeException("Invalid EFRM Pixel offset");
			offset+=4;

			// Read Palette offset
			val = bytesToInt(header, offset);
			paletteOffset = changeEndian(val);
			bytesRead += header.length;
		}
	
		private void readPixels() throws Exception {
			int val = din.readInt();
			if (val != 0x07000000)
				throw new RuntimeException("Invalid EFRM");
			val = din.readInt();
			if (formWidth < 0 || formHeight < 0 || formDepth < 0)
				throw new RuntimeException("Invalid EFRM dimensions");
			// Rows are padded to 32-bit words: width 10 at depth 8 gives (80 + 31) / 32 * 4 = 12
			// bytes per row. Sizes are checked in long so the int byte count below cannot
			// overflow.
			long rowLengthLong = ((long) formWidth * formDepth + 31) / 32 * 4;
			long pixelBytes = rowLengthLong * formHeight;
			if (rowLengthLong > Integer.MAX_VALUE || pixelBytes > (long) Integer.MAX_VALUE - 8 - bytesRead)
				throw new RuntimeException("Invalid EFRM dimensions");
			int rowLength = (int) rowLengthLong;

			//the 8 comes from reading in the PixelArrayId and length
			if (fOsm.isAllocated()){
				bmgOSMemory= BmgOSMemory.allocate(rowLength * formHeight);
				BmgOSMemory.arraycopy(fOsm, 8 + bytesRead, bmgOSMemory, 0, rowLength * formHeight);
			} else {
				bmgOSMemory= fOsm.fromBmgOSMemory(8 + bytesRead, rowLength * formHeight);
			}

			// Skipping the pixel bytes leaves the shared stream at the palette chunk, which the
			// caller reads next from the same stream.
			din.skipBytes(rowLength * formHeight);

			// bytesRead tracks the stream position, which the palette offset is measured against.
			bytesRead+= (rowLength * formHeight) + 8;
		
		}

		private void readPalette() throws Exception {
		
			// Skip to palette chunk
			din.skipBytes(paletteOffset - bytesRead);

			// Read palette
			eplt= new EPLTObject(fOsm, din);

		}

		// Accessor methods
		public int getWidth() { return formWidth; }
		public int getHeight() { return formHeight; }
		public int getDepth() { return formDepth; }
		public byte[] getPixels() { return pixels; }
		public EPLTObject getPalette() { return eplt; }

	}
	
	
	public class EPLTObject {

		// Input stream to work with
		private DataInputStream din = null;
		private int tableColorOffset;
		private int arrayLength;
		private BmgColor[] colors = null;
	
		// Constructor to read data
		private EPLTObject(BmgOSMemory osm, InputStream in) throws Exception {
			din = new DataInputStream(in);
			if (din != null)
				loadEPLT();
		}
	
		private int transparentPixel= -1;

		// Loading
		private void loadEPLT() throws Exception {
		
			// Read the header data
			readHeader();
		
			// Read the palette
			readPalette();
		}
	
		private void readHeader() throws Exception {
		
			byte[] header = new byte[16];

			din.read(header, 0, 16);

			// Get ID
			int val = bytesToInt(header, 0);
			if (val != 0x0E000000)
				throw new RuntimeException("Invalid EPLT ID");
		
			// Get length
			val = bytesToInt(header, 4);
			if (val != 0x01000000)
				throw new RuntimeException("Invalid EPLT Length");
		
			// Get ColorTableOffset
			val = bytesToInt(header, 8);
			tableColorOffset = changeEndian(val);
			
			val = bytesToInt(header, 12);
			if (val != 0x07000000)
				throw new RuntimeException("Invalid EPLT arrayID");
		}
	
		private void readPalette() throws IOException {

			arrayLength = din.readInt();
			arrayLength = changeEndian(arrayLength);
			// The array length is in bytes at 4 bytes per entry; any remainder is ignored.
			int len = (arrayLength/4);
			colors = new BmgColor[len];
			byte r = 0, g = 0, b = 0, t = 0;
			byte[] data= new byte[len*4];
			din.read(data, 0, len*4);
			for (int i = 0; i < len; i++) {
				// Entries are stored as blue, green, red, then a flag byte.
				b = data[i*4];
				g = data[i*4 + 1];
				r = data[i*4 + 2];
				t = data[i*4 + 3];
				colors[i] = new BmgColor((r & 0xFF), (g & 0xFF), (b & 0xFF));
				// A flag byte of 0xFF marks the transparent index; if several entries have it, the
				// last one wins.
				if (t == -1)
					transparentPixel= i;
				}
		}

		// Accessor methods
		public BmgColor[] getColors() { return colors; }
		public int getTransparentPixel() { return transparentPixel; }

	}

}
