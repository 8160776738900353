/*
 * Declares a single accessor through which implementers supply an ITarget.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.ant;

import com.ibm.ive.eccomm.bde.base.ITarget;

public interface ISubmitTarget {
    public ITarget getTarget();

}
