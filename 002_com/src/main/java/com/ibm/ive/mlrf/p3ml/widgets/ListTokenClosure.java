/*
 * Runnable event bound to one ListToken; run forwards to that token's displayFocusEvent.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.widgets.MLRunnableEvent;
import com.ibm.ive.mlrf.widgets.MLViewAccessor;

final class ListTokenClosure extends MLRunnableEvent {
    private final ListToken listToken;
    /**
     * Accessor and type go to the superclass constructor; only the token is stored here.
     */
    ListTokenClosure(ListToken listToken, MLViewAccessor accessor, int type) {
        super(accessor, type);
        this.listToken = listToken;
    }

    public void run() {
        listToken.displayFocusEvent();
    }
}
