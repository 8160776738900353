package com.ibm.ive.egfx;

/**
 * Classes which implement PointerEventListener will receive methods
 * in response to pointer (mouse) events.
 * 
 */
public interface PointerEventListener {
    /**
     * Receive a method when a pointer event occurs.  The attributes
     * associated with this pointer event indicate position, masks and state.
     *
     * @param event The pointer event.
     */
    public void pointerEvent(PointerEvent event);
   
}
