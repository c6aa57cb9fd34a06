/*
 * Marker interface that marks a core as a peiwan core.
 */
package com.garvato.core.ent.peiwan.function;

import com.garvato.core.IBaseCore;

public interface IPwCore extends IBaseCore {

}
