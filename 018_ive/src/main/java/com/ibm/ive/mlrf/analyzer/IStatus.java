package com.ibm.ive.mlrf.analyzer;

/**
 * Interface that marks state objects.
 */
public interface IStatus {}
