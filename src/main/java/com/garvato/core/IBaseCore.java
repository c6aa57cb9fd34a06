package com.garvato.core;

/**
 * Marker for the core interfaces. CoreFactory maps each interface to the class registered for it
 * and keeps one instance per interface.
 */
public interface IBaseCore {
}
