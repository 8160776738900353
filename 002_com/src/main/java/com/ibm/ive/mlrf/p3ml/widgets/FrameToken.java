/*
 * A rendering area that registers under the P3ML tag renderer's namespace and takes part in focus
 * and mouse handling. When its width or height is reset, it pushes the resulting area size into
 * its displayed file as that file's default size. A default document listener, when present, takes
 * precedence over the inherited one.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.mlrf.p3ml.renderer.P3MLTagRenderer;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.mlrf.widgets.RenderingArea;
import com.ibm.ive.pgl.event.MouseListener;

public class FrameToken
    extends RenderingArea
    implements MouseListener, IFrameElement
{

    public FrameToken()
    {
      super();
      setNameSpace(P3MLTagRenderer.getID());
    }

    protected void resetWidth(int w)
    {
        super.resetWidth(w);
        if (getDFile() != null) {
            // Skipped while no file is attached; the file's default width follows getAreaWidth,
            // not the requested w.
            getDFile().setDefaultWidth(getAreaWidth());
        }
    }

    protected void resetHeight(int h)
    {
        super.resetHeight(h);
        if (getDFile() != null) {
            getDFile().setDefaultHeight(getAreaHeight());
        }
    }

    public void getFocus()
    {
        getFocusManager().setFocusOn(this);
    }

    protected boolean hasToDisplayEditMode()
    {
        // True when the frame has no visible border of its own, meaning a zero border width or no
        // border color.
        return 
            getBorder() == 0 || getBorderColor() == null;
    }


    public DocumentListener getDocumentListener() {
        if (getDefaultDocumentListener() != null) {
            return getDefaultDocumentListener();
        } else
            return super.getDocumentListener();
    }

    
    public void installMouseListenersOn(InputEventListener toAdd)
    {
        if (requestsMouseEvents()) {
            toAdd.addMouseListener(this);
        }
    }

    public void uninstallMouseListenersFrom(InputEventListener toRemove)
    {
        if (requestsMouseEvents()) {
            toRemove.removeMouseListener(this);
        }
    }

}
