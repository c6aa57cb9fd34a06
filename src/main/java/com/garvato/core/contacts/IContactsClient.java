/*
 * Listener contract for contacts results; the two string constants hold the names of the callbacks
 * below, which ContactsCoreImpl passes to notifyClients.
 */
package com.garvato.core.contacts;

import com.garvato.core.ICoreClient;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.sociaty.SociatyInfo;

import java.util.Collection;

public interface IContactsClient extends ICoreClient {

    String ON_GET_CONTACTS = "onGetContacts";

    String ON_GET_CONTACTS_DATA = "onGetContactsData";

    void onGetContacts(Collection<ImFriendInfo> friendInfos,
                       Collection<SociatyInfo> sociatyInfos);

    /**
     * thisObj carries back the object given to getContactsData.
     */
    void onGetContactsData(Object thisObj,
                           Collection<ImFriendInfo> friendInfos,
                           Collection<SociatyInfo> sociatyInfos);
}
