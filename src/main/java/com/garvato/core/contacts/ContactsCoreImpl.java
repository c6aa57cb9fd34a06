/*
 * Gathers the pinyin-sorted friend list and the cached sociaty list and broadcasts them to
 * IContactsClient listeners. One path, notifyContactsData, is used by loadContactsData and by the
 * sociaty, friend and friend-list events; it sends ON_GET_CONTACTS only while logged in or
 * disconnected after a login, and clears mDataChanged. getContactsData sends ON_GET_CONTACTS_DATA
 * with the caller's object and has no login check. onImLoginDbReady sets the flag so the next
 * loadContactsData call sends even without refresh.
 */
package com.garvato.core.contacts;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IFriendClient;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.message.SociatyCacheCore;
import com.garvato.core.sociaty.ISociatyGroupClient;

import java.util.List;

public class ContactsCoreImpl extends AbstractBaseCore implements ContactsCore {
    private SociatyCacheCore mSociatyCore;
    private IImFriendCore mFriendCore;
    /**
     * Starts true so the first loadContactsData call notifies even when refresh is false.
     */
    private boolean mDataChanged = true;

    public ContactsCoreImpl() {
        mFriendCore = CoreManager.getCore(IImFriendCore.class);
        mSociatyCore = CoreManager.getCore(SociatyCacheCore.class);
        CoreManager.addClient(this);
    }

    @Override
    public void loadContactsData(boolean refresh) {
        // With refresh false and no change since the last send, nothing is notified.
        if (refresh || mDataChanged) {
            notifyContactsData();
        }
    }

    @Override
    public void getContactsData(Object thisObj) {
        // thisObj is forwarded unchanged as the first callback argument.
        notifyClients(IContactsClient.class, IContactsClient.ON_GET_CONTACTS_DATA,
                            thisObj,
                            mFriendCore.getFriendListPinyinSort(),
                            mSociatyCore.getSociaties());
    }

    private void notifyContactsData() {
        if (isLogin()) {
            Logger2.info("ContactsCoreImpl", "notifyContactsData");
            // Cleared only when a notification is actually sent; while logged out the flag keeps
            // its value.
            mDataChanged = false;
            notifyClients(IContactsClient.class, IContactsClient.ON_GET_CONTACTS,
                    mFriendCore.getFriendListPinyinSort(),
                    mSociatyCore.getSociaties());
        }
    }

    private boolean isLogin() {
        return CoreManager.getAuthCore().isLogined() || CoreManager.getAuthCore().isDisconnectButHaveLogined();
    }

    @CoreEvent(coreClientClass = ISociatyGroupClient.class)
    public void onSociatyCacheChanged() {
        notifyContactsData();
    }

    @CoreEvent(coreClientClass = IFriendClient.class)
    public void onFriendsCacheChanged() {
        notifyContactsData();
    }

    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String  result) {
        mDataChanged = true;
    }

    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestFriendList(List<ImFriendInfo> imFriendInfos, CoreError coreError) {
        notifyContactsData();
    }

}
