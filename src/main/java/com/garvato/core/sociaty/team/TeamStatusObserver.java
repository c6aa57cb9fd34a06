/*
 * Callback that receives a team's countersign and its new status value.
 */
package com.garvato.core.sociaty.team;

public interface TeamStatusObserver {
    void onChanged(String countersign, int status);
}
