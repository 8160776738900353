/*
 * Holds toolkit-wide settings as public static fields, plus the chosen target UI and a shared
 * Properties table. The static initializer passes the "ml.properties" resource to init, which
 * loads it and calls reset(). reset() overwrites each tunable field from its property key, using
 * the field's current value as the default. Target names map case-insensitively to indices, and
 * the index picks the bitmap extension lookup order.
 */
package com.ibm.ive.pgl;

import com.ibm.ive.pgl.internal.PGLMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MLRF 
	{
	/**
	 * The values through MaxCacheForBitmaps are defaults that reset() may overwrite. For example,
	 * MinCacheForBitmaps is 100*1024 = 102400 and MaxCacheForBitmaps is 500*1024 = 512000 unless a
	 * property overrides them.
	 */
	public static boolean GarbageUnusedBitmaps = false;
	public static int DoubleClickPeriod = 500;
	public static int PressThenReleasePeriod = 100;
	public static int DefaultImageWidth = 20;
	public static int DefaultImageHeight = 20;
	public static int DefaultVInternalMargin = 3;
	public static int DefaultHInternalMargin = 5;
	public static int MinCacheForBitmaps = 100*1024;
	public static int MaxCacheForBitmaps = 500*1024;
	/**
	 * Each Target_ value equals the index of its name in Targets and of its row in
	 * DefaultExtensions; for example, Target_Egfx = 2 matches "EGFX".
	 */
	public static final short Target_Awt = 0; 		
	public static final short Target_Swt = 1;		
	public static final short Target_Egfx = 2;		
	public static final short Target_MicroView = 3;
	public static final short Target_Bmg = 4;

/**	 * Virtual key handling	 */
	public final static int BACKSPACE  = 8,
							TAB						= 9,
							ENTER					= 13,
							SPACE                   = 32,
							
							PAGE_UP					= 33,
							PAGE_DOWN               = 34,
							END						= 35,
							HOME                    = 36,
							ARROW_LEFT              = 37,
							ARROW_UP                = 38,
							ARROW_RIGHT				= 39,
							ARROW_DOWN              = 40,
							INSERT                  = 155, // 0x9b
							DELETE					= 127,
							ESC                     = 27,
							
							
							F1						= 0x1000100,
							F2						= 0x1000101,
							F3						= 0x1000102,
							F4						= 0x1000103,
							F5						= 0x1000104,
							F6						= 0x1000105,
							F7						= 0x1000106,
							F8						= 0x1000107,
							F9						= 0x1000108,
							F10						= 0x1000109,
							F11						= 0x100010a,
							F12						= 0x100010b;
							
	/**
	  * Used to identify keys on key typed vent.
	  */
	public final static Key Key_ARROW_UP    	= new Key(ARROW_UP),
							Key_ARROW_DOWN  	= new Key(ARROW_DOWN),
							Key_ARROW_LEFT		= new Key(ARROW_LEFT),
							Key_ARROW_RIGHT		= new Key(ARROW_RIGHT),
							Key_PAGE_UP			= new Key(PAGE_UP),
							Key_PAGE_DOWN		= new Key(PAGE_DOWN),
							Key_HOME			= new Key(HOME),
							Key_END				= new Key(END),
							Key_INSERT			= new Key(INSERT),
							Key_DELETE			= new Key(DELETE),

							Key_ENTER			= new Key('\r',ENTER),
							Key_SPACE			= new Key(' ',SPACE),
							Key_TAB				= new Key('\t',TAB),
							Key_ESC				= new Key(ESC),
							Key_BACKSPACE		= new Key(BACKSPACE),

							Key_F1				= new Key(F1),
							Key_F2				= new Key(F2),
							Key_F3				= new Key(F3),
							Key_F4				= new Key(F4),
							Key_F5				= new Key(F5),
							Key_F6				= new Key(F6),
							Key_F7				= new Key(F7),
							Key_F8				= new Key(F8),
							Key_F9				= new Key(F9),
							Key_F10				= new Key(F10),
							Key_F11				= new Key(F11),
							Key_F12				= new Key(F12);


	public final static String FontDefinitionExt = "MLRF"; //$NON-NLS-1$

	/**
	 * Assigned on each path of the static initializer, so getProperty has a table to read once the
	 * class is loaded.
	 */
	private static Properties properties;	// mutable state
	
	/**
	  * To be called before the toolkit is used.
	  */
	public static void init( InputStream is ) throws IOException
		{
		// A null stream leaves the current properties and fields unchanged.
		if( is == null ) return;
		// The file is loaded into a fresh table and assigned only after load returns, so an
		// IOException while reading keeps the previous table. Keys missing from the new file keep
		// their earlier field values rather than the compiled ones, since reset() uses current
		// values as defaults.
		Properties newProps = new Properties();
		newProps.load(is);
		properties = newProps;
		reset();
		}
	public static String getProperty( String prop, String defaultValue )
		{
		return getProperties().getProperty(prop,defaultValue);
		}
	public static Properties getProperties()
		{
		return properties;
		}
	public static int getIntProperty( String name, int defaultValue )
		{
		// A missing key or an unparsable value yields the default. For example, " 12" with a
		// leading space makes parseInt throw, so the default is returned.
		String sval = getProperty( name, null );
		if (sval == null)
			{
			return defaultValue;
			}
		
		try
			{
			return Integer.parseInt(sval);
			}
		catch (NumberFormatException e)
			{
			return defaultValue;
			}
		}

	public static boolean getBooleanProperty( String name, boolean defaultValue )
		{
		String sval = getProperty( name, null );
		if (sval == null)
			{
			return defaultValue;
			}
			
		// The match is case-insensitive after trimming; any other value, such as "yes", gives
		// false, not the default.
		return sval.trim().toUpperCase().equals("TRUE"); //$NON-NLS-1$
		}

	public static short getTargetedUI()
		{
		return TargetedUI;
		}

	public static void setTargetedUI( short ui )
		{
		// There is no range check: getDefaultBitmapExtensionsLookupOrder indexes DefaultExtensions
		// directly, so only -1 or 0 to 4 work there.
		TargetedUI=ui;
		}

	public static String getTargetedUIAsString()
		{
		try
			{
			// While no target is set, TargetedUI is -1, so the index throws and the localized
			// unknown-UI text is returned.
			return Targets[TargetedUI];
			}
		catch( IndexOutOfBoundsException e )
			{
			return PGLMsg.NLS.getString("Unknown_UI_1");
			}
		}

	public static boolean isTargeting( String ui )
		{
		// An unrecognized name maps to -1, which equals the unset TargetedUI, so this returns true
		// when no target has been chosen.
		if( TargetedUI == getTargetIDFor(ui) ) return true;
		return false;
		}

	public static short getTargetIDFor( String ui )
		{
		String uiuc = ui.toUpperCase();
		for( short i=0; i < Targets.length; i++ )
			{
			// Comparison ignores case; for example, "microview" returns 3.
			if( Targets[i].toUpperCase().equals(uiuc) ) return i;
			}
		return (short)-1;
		}

	public static String[] getDefaultBitmapExtensionsLookupOrder()
		{
		if( TargetedUI != -1 ) return DefaultExtensions[TargetedUI];
		return new String[] {"gif","GIF"}; //$NON-NLS-1$
		}

	/**
	  * Reset static fields and initialize public fields with their default values.
	  */
	static void reset()
		{
		// Each lookup passes the field's current value as its default, so calling reset() again
		// with the same table changes nothing.
		GarbageUnusedBitmaps              = getBooleanProperty("com.ibm.ive.pgl.BitmapProxy.GarbageUnusedBitmaps",GarbageUnusedBitmaps); //$NON-NLS-1$
		DefaultImageHeight                = getIntProperty("com.ibm.ive.pgl.BitmapProxy.AbsentBitmapHeight",DefaultImageHeight); //$NON-NLS-1$
		DefaultImageWidth                 = getIntProperty("com.ibm.ive.pgl.BitmapProxy.AbsentBitmapWidth",DefaultImageWidth); //$NON-NLS-1$
		DoubleClickPeriod                 = getIntProperty("com.ibm.ive.mlrf.widgets.InputEventListener.DoubleClickPeriod",DoubleClickPeriod); //$NON-NLS-1$
		PressThenReleasePeriod            = getIntProperty("com.ibm.ive.pgl.event.MouseSimulator",PressThenReleasePeriod); //$NON-NLS-1$
		MinCacheForBitmaps                = getIntProperty("com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager.MIN_CACHE_BITMAP",MinCacheForBitmaps); //$NON-NLS-1$
		MaxCacheForBitmaps                = getIntProperty("com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager.MAX_CACHE_BITMAP",MaxCacheForBitmaps); //$NON-NLS-1$
		DefaultVInternalMargin			  = getIntProperty("com.ibm.ive.mlrf.widgets.Border3D.VInternalMargin",DefaultVInternalMargin); //$NON-NLS-1$
		DefaultHInternalMargin			  = getIntProperty("com.ibm.ive.mlrf.widgets.Border3D.HInternalMargin",DefaultHInternalMargin); //$NON-NLS-1$
		}


	/**
	 * -1 means no target has been chosen.
	 */
	private static short TargetedUI=-1;
	private static String Targets[] = {"AWT","SWT","EGFX","MicroView","BMG"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	/**
	 * Rows follow the Target_ order. Each row lists extensions in lookup order, with every
	 * extension given in lowercase and then uppercase.
	 */
	private static String[][] DefaultExtensions = new String[][] 
		{
		{"gif","GIF","bmp","BMP","jpeg","JPEG","jpg","JPG","ico","ICO","png","PNG"},
		{"efrm","EFRM","gif","GIF","bmp","BMP","jpeg","JPEG","jpg","JPG","ico","ICO","png","PNG"},
		{"efrm","EFRM","gif","GIF","bmp","BMP"},
		{"efrm","EFRM","gif","GIF","bmp","BMP"},
		{"efrm","EFRM","gif","GIF","png","PNG"}
		};


	

	// privilegied initialisation of static and fixed values.
	// goal: as much as possible, these fields are not dynamic like the above ones
	// but can be customized in a java build at a central location.
	static
		{
		// The relative name resolves inside this class's package; the stream is null if no such
		// resource exists.
		InputStream stream = MLRF.class.getResourceAsStream("ml.properties"); //$NON-NLS-1$
		try
			{
			// init loads the properties and resets the fields before the stream is closed.
			init( stream );
			if( stream != null )
				{
				stream.close();
				}
			else
				{
				// no ml.properties resource: fall back to the defaults
				properties = new Properties();
				reset();
				}
			}
		catch (IOException e)
			{
			// This catches an IOException from load or close. The fields keep their present
			// values, because reset() uses them as defaults, and later getProperty calls see an
			// empty table.
			properties = new Properties();
			reset();
			}
		}


	/** Not meant to be instantiated directly */
	protected MLRF()
		{
		}
		
	}
