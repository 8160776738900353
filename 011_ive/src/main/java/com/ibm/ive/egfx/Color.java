package com.ibm.ive.egfx;

/**
 * the color information contained in RGB format
 */

 
public class Color {
    private int value = 0;
 
    public static final Color black = new Color(0,0,0);
    public static final Color white = new Color(255, 255, 255);

/**
 * Default constructor
 */

public Color() {
}

/**
 * create a color object based on an int, can be used with image callback
 *
 */

public Color(int newValue){
	setValue(newValue);
}

/**
 * create a color object based on its red, green and blue components
 *
 */

public Color(int red, int green, int blue){
    // Each component is masked to its low 8 bits before packing, so out-of-range inputs wrap
    // rather than spill into a neighbour; for example (255, 128, 0) packs to 0xFF8000.
    value = ((red & 0xff) << 16) | ((green & 0xff) << 8)
	    | (blue & 0xff);
}

/**
 * @param obj object to compare
 *
 * Compares two objects
 */

public boolean equals(Object obj){
    if (obj == null)
	return false;
    if( obj instanceof Color){
	// Colors are equal exactly when their packed ints match, which keeps this consistent with
	// hashCode.
	return (getValue() == ((Color)obj).getValue());
    }
    return false;
}

/**
 * Return the black version of this object.
 */

public static final Color getBlack(){
    return black;
}

/**
 * get blue value
 */
public int getBlue() {
    return getValue() & 0xff;
}
    
/**
 * get green value
 */
public int getGreen() {
    return (getValue() >> 8) & 0xff;
}

/**
 * get red value
 */
 
public int getRed() {
    return (getValue() >> 16)& 0xff;
}

/**
 * Access the int form of the color.
 */

public int getValue(){
    return value;
}

/**
 * Return the white version of this object.
 */

public static final Color getWhite(){
    return white;
}

/**
 * The hash code is the int form of the color.
 * */
public int hashCode() {
    return getValue();
}

/**
 * The whole int is stored unmasked, so bits above the low 24 are kept and take part in equals and
 * hashCode.
 */
public void setValue(int newValue) {
    value = newValue;
}

}
