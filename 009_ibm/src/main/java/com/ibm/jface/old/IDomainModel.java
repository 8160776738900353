package com.ibm.jface.old;

/**
 * Defines a model in terms of IElements
 * and its operations.
 */
public interface IDomainModel {

public void addDomainListener(IDomainListener l);
public void fireDomainChanged(DomainEvent e);
public IElement getRootElement();
public boolean hasDomainListener(IDomainListener l);
public void removeDomainListener(IDomainListener l);
}
