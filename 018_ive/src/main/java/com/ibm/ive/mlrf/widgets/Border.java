package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;

/**
 * represents a rectangular bordure which can be displayed with different cadres.
 * It's a sort of reusable SimpleToken for decorating rectangles.
 * 
 */
public class Border {
   protected Color color;
   protected int width = 0;
   protected short type;

   public Border () {
      color = null;
      type = IBorder.RECTANGLE;
   }

   public Border (short type) {
      this ();
      this.type = type;
   }

   /**
    * @param borderWidth line width to use on this side
    */
   public void setWidth (int borderWidth) {
      this.width = borderWidth;
   }

   /**
    * @param borderColor color to use on this side
    */
   public void setColor (Color borderColor) {
      this.color = borderColor;
   }

   /**
    * @return color to use on this side
    */
   public Color getColor () {
      return color;
   }

   /**
    * @return line width size
    */
   public int getWidth () {
      return width;
   }

   /**
    * @param outputDevice
    * @param rect of rectangle on which to draw
    * @param bgColor if type is 3D, backgroundColor to use
    */
   public void display (IOutputDevice outputDevice, Rectangle rect, Color bgColor) {
      display (outputDevice, rect, color, bgColor, false);
   }

   /**
    * Device colours and line width are restored after drawing, so callers see no change in state.
    */
   public void display (IOutputDevice outputDevice, Rectangle rect, Color fgColor, Color bgColor, boolean switchState) {
      int previousFgColor = outputDevice.getForegroundColor();
      int previousBgColor = outputDevice.getBackgroungColor();
      int previousLineWidth = outputDevice.getLineWidth();
      outputDevice.setForegroundColor(fgColor);
      outputDevice.setBackgroundColor(bgColor);
      outputDevice.setLineWidth(width);

      switch (type) {
      case IBorder.RECTANGLE: // solid
         outputDevice.drawRect (rect.x, rect.y, rect.width, rect.height, width);
         break;
      case IBorder.ROUNDED: // rounded
         // The line width also serves as the corner arc size.
         outputDevice.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, width, width);
         break;
      // Types 2 and 3 draw opposite bevels for the same switchState, so a pressed state flips
      // each.
      case IBorder.IN3D: // 3D, drawn in, and out when switched
         draw3DRectangle (outputDevice, rect, fgColor, bgColor, !switchState);
         break;
      case IBorder.OUT3D: // 3D, drawn out, and in when switched
         draw3DRectangle (outputDevice, rect, fgColor, bgColor, switchState);
         break;
      // Unknown types draw as solid.
      default:
         outputDevice.drawRect (rect.x, rect.y, rect.width, rect.height, width);
         break;
      }

      outputDevice.setLineWidth(previousLineWidth);
      outputDevice.setBackgroundColor(previousBgColor);
      outputDevice.setForegroundColor(previousFgColor);
   }

   void draw3DRectangle (IOutputDevice outputDevice, Rectangle rect, Color fgColor, Color bgColor, boolean isIn) {
      // default drawing
      ((AbstractOutputDevice)outputDevice).draw3DRectangle (rect.x, rect.y, rect.width, rect.height, isIn);
   }

   public short getType () {
      return type;
   }

   /**
    * @param type of the border
    */
   public void setType (short type) {
      this.type = type;
   }

}
