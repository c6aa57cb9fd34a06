/*
 * Represents a system notice in the IM method protocol and turns its parameters into a display
 * line and a visibility decision. getText branches on params.msgType and compares sender and
 * receiver uids with the logged-in user's id from CoreManager to choose first-person or
 * third-person wording. isMessageValid combines params.scope with the same uid comparison to
 * decide whether the current user should see the message at all. Receiver lists are rendered
 * through Member.NameIterator, which moves the current user to the front and names them 我. Both
 * methods read the user id at call time, so their results follow whichever account is logged in.
 */
package com.garvato.core.im.gvpprotocol.method;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.CollectionUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.base.Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 系统消息
 */
@DontProguardClass
public class ShowSystemMsgMethod extends Method<ShowSystemMsgMethod.SystemMsgParams> {
    public static final String NAME = "showSystemMsg";
    /**
     * Scope values read by isPrivate and isMessageValid; only 0, 10 and 20 have a branch in
     * isMessageValid, so a message with SCOPE_PROTECTED_ROLE_ADMIN (11) or any other value is
     * reported invalid there.
     */
    public static final int SCOPE_PRIVATE = 20;
    public static final int SCOPE_PROTECTED = 10;
    public static final int SCOPE_PROTECTED_ROLE_ADMIN = 11;//仅管理员可见
    public static final int SCOPE_PUBLIC = 0;
    /**
     * Message types handled by getText; a code not among these yields an empty string.
     */
    public static final int MSG_TYPE_SOCIATY_INVITE_MEMBERS = 100;//邀请加入聊天室
    public static final int MSG_TYPE_SOCIATY_NEW_MEMBER = 101;//加入聊天室
    public static final int MSG_TYPE_SOCIATY_APPOINT_ADMIN = 102;//任命管理员
    public static final int MSG_TYPE_SOCIATY_REVOKE_ADMIN = 103;//撤销管理员
    public static final int MSG_TYPE_SOCIATY_KICK_MEMBERS = 104;//踢出家族
    public static final int MSG_TYPE_SOCIATY_NAME_UPDATE = 105;//修改聊天室名称
    public static final int MSG_TYPE_SOCIATY_SHIELD = 106;//打开免打扰
    public static final int MSG_TYPE_SOCIATY_CANCEL_SHIELD = 107;//取消免打扰
    public static final int MSG_TYPE_FRIEND_ADDED = 200;//添加新好友

    public ShowSystemMsgMethod() {
        this.method = NAME;
    }

    public ShowSystemMsgMethod(SystemMsgParams params) {
        // Params are set before the method name; both constructors end with method equal to NAME,
        // which isMessageValid requires to be non-null.
        setParams(params);
        this.method = NAME;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public boolean isPrivate() {
        // With no params the message counts as private rather than public.
        return (this.params != null) ? this.params.scope == SCOPE_PRIVATE : true;
    }

    public String getText() {

        // Every path returns a string, never null; missing params, missing sender data or an
        // unknown type give an empty string.
        if (this.params != null) {
            // These three types need no user context, so they return fixed text before the current
            // user id is read.
            if (this.params.msgType == MSG_TYPE_FRIEND_ADDED) {
                return "你已添加对方为好友";
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_SHIELD) {
                return "你开启了免打扰模式";
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_CANCEL_SHIELD) {
                return "你关闭了免打扰模式";
            }
            long uid = CoreManager.getAuthCore().getUserId();
            if (this.params.msgType == MSG_TYPE_SOCIATY_NEW_MEMBER) {

                // Without a sender nick nothing can be shown; when the sender is the current user
                // the text switches to first person.
                if (this.params.sender != null && this.params.sender.nick != null) {
                    return this.params.sender.uid == CoreManager.getAuthCore().getUserId() ? "你加入了群" : String.format("%s加入了群", this.params.sender.nick);
                }

                return "";
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_INVITE_MEMBERS) {
                if (this.params.sender != null && this.params.sender.nick != null) {
                    // Receivers are joined with 、, and NameIterator treats a null list as empty
                    // and renders the current user as 我. Example: the sender is the current user
                    // and the receivers are A (uid 3) and B (uid 4), neither of them the user,
                    // giving 你邀请了A、B加入了群.
                    return String.format("%s邀请了%s加入了群",
                            this.params.sender.uid == uid ? "你" : this.params.sender.nick,
                            StringUtils.join(new Member.NameIterator(this.params.receivers, uid), "、"));
                }
                return "";
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_APPOINT_ADMIN) {
                if (this.params.sender != null && this.params.receivers != null) {

                    int senderIsMe = this.params.sender.uid == CoreManager.getAuthCore().getUserId() ? 1 : 0;
                    String nameStr = StringUtils.join(new Member.NameIterator(this.params.receivers, uid), "、");

                    // When the sender is the current user every receiver is listed; otherwise a
                    // line is produced only for a receiver who is the current user.
                    if (senderIsMe != 0) {
                        return String.format("你将%s设置为管理", nameStr);
                    } else {
                        long myUid = CoreManager.getAuthCore().getUserId();
                        // Scans the receivers for the current user, skipping null entries;
                        // reaching the end without a match returns an empty string, so other
                        // members get no text.
                        Iterator iterator = this.params.receivers.iterator();

                        Member member;
                        do {
                            if (!iterator.hasNext()) {
                                return "";
                            }

                            member = (Member) iterator.next();
                        } while (member == null || member.uid != myUid);

                        return String.format("%s将你设置为管理", this.params.sender.nick);
                    }
                } else {
                    return "";
                }
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_REVOKE_ADMIN) {
                if (this.params.sender != null && this.params.receivers != null) {
                    int senderIsMe = this.params.sender.uid == CoreManager.getAuthCore().getUserId() ? 1 : 0;
                    String nameStr = StringUtils.join(new Member.NameIterator(this.params.receivers, uid), "、");

                    // Same split as appointment: first person when the user did the revoking,
                    // otherwise text only for a receiver who is the current user.
                    if (senderIsMe != 0) {
                        return String.format("你撤销了%s的管理员身份", nameStr);
                    } else {
                        long myUid = CoreManager.getAuthCore().getUserId();
                        Iterator iterator = this.params.receivers.iterator();

                        Member member;
                        do {
                            if (!iterator.hasNext()) {
                                return "";
                            }

                            member = (Member) iterator.next();
                        } while (member == null || member.uid != myUid);

                        return String.format("%s撤销了你的管理员身份", this.params.sender.nick);
                    }
                } else {
                    return "";
                }
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_NAME_UPDATE) {
                // The new name is read from the assit map under the key newName; UpdateNameParams
                // leaves it unset when that key is absent or maps to null.
                if (this.params.sender != null && this.params.assit != null) {
                    UpdateNameParams updateNamePrams = new UpdateNameParams(this.params.assit);
                    return updateNamePrams != null ? String.format("%s将群名称改为：%s",
                            this.params.sender.uid == CoreManager.getAuthCore().getUserId() ? "你" : this.params.sender.nick,
                            updateNamePrams.newName) : "";
                } else {
                    return "";
                }
            } else if (this.params.msgType == MSG_TYPE_SOCIATY_KICK_MEMBERS) {
                if (this.params.sender != null) {
                    int senderIsMe = this.params.sender.uid == CoreManager.getAuthCore().getUserId() ? 1 : 0;
                    String nameStr = StringUtils.join(new Member.NameIterator(this.params.receivers, uid), "、");
                    // Only the user who did the kicking gets a line; a kick performed by someone
                    // else gives an empty string here, even for a removed member.
                    return senderIsMe != 0 && nameStr != null ? String.format("你将%s踢出了群", nameStr) : "";
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Decides visibility for the current user: public scope always passes, protected needs the
     * user as sender or among the receivers, and private needs the user as sender. Null params or
     * a null method give false.
     */
    public boolean isMessageValid() {
        boolean valid = false;
        if (this.params != null && this.method != null) {
            long uid = CoreManager.getAuthCore().getUserId();
            if (this.params.scope == SCOPE_PUBLIC) {
                valid = true;
            } else if (this.params.scope == SCOPE_PROTECTED) {
                int senderIsMe = this.params.sender != null && this.params.sender.uid == uid ? 1 : 0;
                int receiversContainMe = includeUser(uid, this.params.receivers) ? 1 : 0;
                valid = (senderIsMe != 0 || receiversContainMe != 0);
            } else if (this.params.scope == SCOPE_PRIVATE) {
                valid = this.params.sender != null && this.params.sender.uid == uid;
            }

            return valid;
        } else {
            return false;
        }
    }

    /**
     * Linear search for uid among members that ignores null entries; a list CollectionUtils
     * reports as empty returns false without iterating.
     */
    private boolean includeUser(long uid, List<Member> members) {
        if (!CollectionUtils.isEmpty(members)) {
            Iterator iterator = members.iterator();

            Member member;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                member = (Member) iterator.next();
            } while (member == null || member.uid != uid);

            return true;
        } else {
            return false;
        }
    }

    @DontProguardClass
    public static class ActionParams {
        public long id;
    }

    @DontProguardClass
    public static class Action {
        public String name;
        public ActionParams params;
    }

    @DontProguardClass
    public static class Member {
        public long uid;
        public String nick;

        public Member(long uid) {
            this.uid = uid;
        }

        public Member(long uid, String nick) {
            this.uid = uid;
            this.nick = nick;
        }

        /**
         * Yields one display name per non-null member, taken from its own reordered copy of the
         * list, so building it leaves the caller's list as it was; remaining counts down to zero.
         */
        public static class NameIterator implements Iterator<String> {
            private List<Member> members;
            private int remaining;
            private long mCurrentUid;
            private static final String ME_STR = "我";

            /**
             * Members whose uid equals curruid are inserted at index 0 and the rest are appended.
             * Example: [A(5), B(7), C(9)] with curruid 7 becomes [B, A, C] and yields 我, then A's
             * nick, then C's nick.
             */
            public NameIterator(List<Member> members, long curruid) {
                this.members = new ArrayList(members != null ? members.size() : 0);
                Iterator iterator = members != null ? members.iterator() : new ArrayList<Member>().iterator();

                // The outer loop runs exactly once: it fills the list, records the uid and the
                // count, and then breaks.
                while (true) {
                    while (iterator.hasNext()) {
                        Member member = (Member) iterator.next();
                        if (member != null) {
                            if (member.uid != curruid) {
                                this.members.add(member);
                            } else {
                                this.members.add(0, member);
                            }
                        }
                    }

                    this.mCurrentUid = curruid;
                    this.remaining = this.members.size();
                    break;
                }

            }

            @Override
            public boolean hasNext() {
                return this.remaining != 0;
            }

            @Override
            public String next() {
                // The cursor is derived from the count left: with 3 members and remaining 2 the
                // index is 1. Call next only while hasNext is true, because at remaining 0 the
                // index equals the size and get throws.
                int index = this.members.size() - this.remaining;
                Member member = this.members.get(index);
                --this.remaining;
                // Compares against the stored uid rather than the list position, so every member
                // carrying the current uid reads as 我.
                return member.uid == this.mCurrentUid ? "我" : member.nick;
            }

            @Override
            public void remove() {
                --this.remaining;
                this.members.remove(0);
            }
        }
    }

    @DontProguardClass
    public static class UpdateNameParams {
        static final String KEY = "newName";
        String newName;

        public UpdateNameParams(String newName) {
            this.newName = newName;
        }

        /**
         * Builds a one-entry map under newName, the same key the map constructor reads, so a value
         * written here reads back unchanged.
         */
        public Map<String, ?> getParams() {
            Map params = new HashMap(1);
            params.put("newName", this.newName);
            return params;
        }

        public UpdateNameParams(Map<String, ?> params) {
            if (params != null && params.get("newName") != null) {
                // Any non-null value is converted with toString, so a value that is not a string
                // still yields text.
                this.newName = params.get("newName").toString();
            }

        }
    }

    @DontProguardClass
    public static class SystemMsgParams implements Params {
        /**
         * scope is matched against the SCOPE_ constants and msgType against the MSG_TYPE_
         * constants; sender and receivers carry the uids that are compared with the logged-in
         * user.
         */
        public int scope;
        public int msgType;
        public List<Member> receivers;
        public Member sender;
        //消息触发参数
        public Map<String,?> assit;
        public List<Action> action;

    }
}
