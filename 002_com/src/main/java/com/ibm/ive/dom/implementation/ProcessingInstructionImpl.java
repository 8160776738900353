/*
 * Models a DOM processing instruction on top of NodeImpl's shared node state.
 */
package com.ibm.ive.dom.implementation;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

public class ProcessingInstructionImpl extends NodeImpl implements ProcessingInstruction {

    public ProcessingInstructionImpl(String target, String data, DocumentImpl ownerDoc) {
        super(target, PROCESSING_INSTRUCTION_NODE, ownerDoc, data);
    }

    public String getTarget() {
        // The target is kept as the node name, and this class gives no setter for it.
        return nodeName;
    }

    public String getData() {
        // Data lives in the node value and is read and written through the inherited accessors.
        return getNodeValue();
    }

    public void setData(String data) throws DOMException {
        setNodeValue(data);
    }
}
