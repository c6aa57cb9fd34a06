/*
 * Lookup of sociaty records held in memory, with loadFromDb to refill them from the database.
 */
package com.garvato.core.message;

import com.garvato.core.IBaseCore;
import com.garvato.core.sociaty.SociatyInfo;

import java.util.Collection;

public interface SociatyCacheCore extends IBaseCore {

    void loadFromDb();

    SociatyInfo getSociatyById(long id);

    Collection<SociatyInfo> getSociaties();

}
