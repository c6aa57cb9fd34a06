package com.garvato.core.contacts;

import com.garvato.core.IBaseCore;

/**
 * Contract for a cache core whose single operation loads its contents from the database.
 */
public interface FriendsCacheCore extends IBaseCore {

    void loadFromDb();
}
