/*
 * System-message row in the im_sysMessage_list table, adding an approval status, a read flag kept
 * as a string in the reserve1 column, and group-invite fields. getMsgText builds friend-request
 * and join-group text from the sender and, for join requests, from a group name looked up in the
 * sociaty cache.
 */
package com.garvato.core.im;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.CoreManager;
import com.garvato.core.message.SociatyCacheCore;
import com.garvato.core.sociaty.SociatyInfo;

@DatabaseTable(tableName = "im_sysMessage_list")
public class SysMessageInfo extends CommonMineMessageInfo {
    public static final String REQ_FRIEND_MSG = "请求添加你为好友";
    public static final String ADD_FRIEND_MSG = "对方请求添加你为好友";
    public static final String ADD_FRIEND_MSG_FORMAT = "%s请求添加你为好友";
    public static final String JOIN_SOCIATY_REQ_MSG = "对方请求加入群";
    public static final String JOIN_SOCIATY_REQ_MSG_FORMAT = "%s申请加入%s";

    public static final String REQ_SOCIATY_MSG = "申请加入群";
    public static final String SYSMSGSTATUS_FIELD_NAME = "status";
    public static final String FIELD_READ = "reserve1";
    public static final String UNREAD = "unread";
    public static final String READ = "read";

    public void setRead(boolean value) {
        // true stores READ and false stores UNREAD.
        reserve1 = value ? READ : UNREAD;
    }

    public boolean isRead() {
        // Only the exact READ string counts, so null or any other value reads as unread.
        if (READ.equals(reserve1)) {
            return true;
        }
        return false;
    }

    public enum SysMsgStatus {
        UNPASS,
        PASSED
    }

    /**
     * Stored by constant name; UNPASS and PASSED are the only values.
     */
    @DatabaseField(columnName = SYSMSGSTATUS_FIELD_NAME, dataType = DataType.ENUM_STRING)
    public SysMsgStatus status;

    @DatabaseField(columnName = FIELD_READ)
    public String reserve1;

    @DatabaseField
    public String reserve2;

    @DatabaseField
    public String reserve3;

    public SysMessageInfo() {
        reserve1 = UNREAD;
    }

    @DatabaseField
    public int inviteAddGroupType;

    @DatabaseField
    public int inviteAddGroupCheckSum;

    //好友请求和入群申请的文字按发送者生成
    public String getMsgText() {
        // Example: an AddFriend message with senderName "A" returns "A请求添加你为好友", and with an empty
        // name it returns ADD_FRIEND_MSG.
        if (msgType == MineMsgType.AddFriend) {
            if (TextUtils.isEmpty(senderName)) {
                return ADD_FRIEND_MSG;
            } else {
                return String.format(ADD_FRIEND_MSG_FORMAT, senderName);
            }
        } else if (msgType == MineMsgType.JOIN_SOCIATY) {
            // The group is looked up by senderGid. When the cache has no entry, the fixed
            // JOIN_SOCIATY_REQ_MSG is returned, and every other type returns the stored msgText.
            SociatyInfo info = CoreManager.getCore(SociatyCacheCore.class).getSociatyById(senderGid);
            if (info != null) {
                return String.format(JOIN_SOCIATY_REQ_MSG_FORMAT, senderName, info.getGroupName());
            } else {
                return JOIN_SOCIATY_REQ_MSG;
            }
        } else {
            return msgText;
        }
    }
}
