/*
 * Declares a core that subscribes and unsubscribes observers to team status by string key, and
 * updates a key's status with an int count.
 */
package com.garvato.core.sociaty.team;

import com.garvato.core.IBaseCore;

public interface SociatyTeamStatusCore<T extends TeamStatusObserver> extends IBaseCore {
    public void subcribeTeamStatus(String teamStatusKey, T observer);

    public void unsubcribeTeamStatus(String teamStatusKey);

    public void unsubcribeAllTeamStatus();

    public void updateTeamStatus(String teamStatusKey, int sendedNum);
}
