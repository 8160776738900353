/*
 * Shrinks an image so its longer side fits the matching limit while keeping its aspect ratio; an
 * image already within bounds is returned unchanged.
 */
package com.ibm.ive.midp.gui.editor.image;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ScalingTransformer implements IImageTransformer {

    protected int maxWidth;
    protected int maxHeight;

    public ScalingTransformer(int w, int h) {
        maxWidth = w;
        maxHeight = h;
    }

    public Image transform(Image image) {
        ImageData id = image.getImageData();
        int w = id.width;
        int h = id.height;
        float scale = 1.0f;
        // Only the longer side is tested, and a square image takes the height branch. For example,
        // 400x200 with maxWidth 100 gives a scale of 0.25 and a 100x50 result.
        if (w > h) {
            if (w > maxWidth) {
                scale = (float) maxWidth / (float) w;
            }
        } else {
            if (h > maxHeight) {
                scale = (float) maxHeight / (float) h;
            }
        }
        if (scale != 1.0f) {
            // Truncation can reach zero for a very thin image, so each side is clamped to at least
            // one pixel.
            w = Math.max(1, (int) (w * scale));
            h = Math.max(1, (int) (h * scale));
            id = id.scaledTo(w, h);
            // The scaled copy is created on the display bound to the calling thread, so this must
            // run on a UI thread.
            image = new Image(Display.getCurrent(), id);
        }
        return image;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

}
