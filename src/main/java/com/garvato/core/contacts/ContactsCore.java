/*
 * Contract for loading contacts data and answering direct requests for it.
 */
package com.garvato.core.contacts;

import com.garvato.core.IBaseCore;

public interface ContactsCore extends IBaseCore {

    void loadContactsData(boolean refresh);

    void getContactsData(Object thisObj);
}
