/*
 * A page whose content is a TokensWrapper inside a ScrollingWrapper, exposing body-element
 * properties. Load and unload command sequences are stored on the page's file, so getFile() must
 * return a file whenever they are set or read. Position setters do nothing, named anchors are
 * never found, and mouse interest and the displayed tokens are delegated to the container and to
 * the wrapped token list.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.p3ml.apis.IBodyElement;
import com.ibm.ive.mlrf.widgets.DecoredContainer;
import com.ibm.ive.mlrf.widgets.Page;
import com.ibm.ive.mlrf.widgets.ScrollingWrapper;
import com.ibm.ive.mlrf.widgets.TokensWrapper;
import com.ibm.ive.pgl.Rectangle;

import java.util.Vector;

/** 
 * A page whose content is a scrolled TokensWrapper.
 */

public class PageOfTokens 
    extends Page 
    implements IBodyElement 
{

    
// *****************************************************************
//                 constructors
// *****************************************************************

    public PageOfTokens()
    {
        super(new ScrollingWrapper(new TokensWrapper()));
    }

    public Rectangle getVisibleRect() {
        return getClipRect();
    }

    public void setX(int x) {
    }

    public int getYPositionFor(String aname) {
        // No anchor lookup is done; -1 is returned for every name.
        return -1;
    }

    public void setXPercent(int percentX) {
    }

    public void setY(int y) {
    }

    public void setYPercent(int percentY) {
    }

    public void setOnLoad(String commandSeq) {
        getFile().setOnLoad(commandSeq);
    }

    public String getOnLoad() {
        return getFile().getOnLoad();
    }

    public void setOnUnload(String commandSeq) {
        getFile().setOnUnload(commandSeq);
    }

    public String getOnUnload() {
        return getFile().getOnUnload();
    }

    public boolean isPage(){
        return true;
    }

    public boolean wantsMouseEvent(int xDoc, int yDoc) {
        // Mouse interest is decided by the container, not by this page's own bounds.
        return getContainer().wantsMouseEvent(xDoc, yDoc);
    }
    
    public TokensWrapper getTokensWrapper()
    {
        // The cast holds because the constructor wraps a TokensWrapper; other wrapped content
        // would throw ClassCastException.
        return (TokensWrapper)getScrollingWrapper().getWrapped();
    }

    public Vector computeDisplayedTokens() {
        return getTokensWrapper().getTokens();
    }

    protected DecoredContainer getScrollingContent() {
        return getTokensWrapper();
    }

}
