package com.ibm.jface.old;

/**
 * Interface for objects who want to be notified of changes
 *  in the domain model.
 */
public interface IDomainListener {
/**
 * event signals changes to the model
 *
 * @param event the DomainEvent describing the change
 */
public void domainChanged(DomainEvent event);
}
