package com.yy.core.base;

/**
 * Base of the cores of this layer (room, boss room, suggest). Each core is a singleton that
 * registers itself with NotificationCenter and reports through client interfaces.
 */
public abstract class CoreBase {
}
