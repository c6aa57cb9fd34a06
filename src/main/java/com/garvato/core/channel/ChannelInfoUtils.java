/*
 * Turns key-value channel records from the session layer into a tree of ChannelInfo objects and
 * keeps that tree up to date. editTopChInfo builds the first-level list from records whose pid is
 * "0" or equals the top sid. editSubChInfo attaches every other record to the first-level entry
 * whose subSid equals its pid, so that list must be filled first. parseChannelInfo later applies
 * partial updates to the current channel and to matching tree entries through
 * updateSubChannelInfo. The remaining helpers sort by order, copy fields for one sid, merge online
 * counts and widen ints.
 */
package com.garvato.core.channel;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.bratevik.outlet.SessEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 解析频道信息的工具类
 *
 */
public class ChannelInfoUtils {

    /**
     * Template ids are compared as decimal strings against the value read under key 8196. The ent,
     * concert, new1931 and juba ids all map to Ent_Type, and new1931 also sets is1931Type.
     */
    public static final String entTemplateId = "16777217"; // 娱乐id (0x1000001)
    public static final String concertTemplateId = "33554490"; // 演唱会id (0x200003a)
    public static final String gameTemplateId = "67108867"; // 游戏id (0x4000003)
    public static final String new1931TemplateId = "33554493"; // 1931新模板id (0x200003d)
    public static final String jubaTemplateId = "33554494"; // 巨巴新模板 (0x200003e)
    public static final String ent1931TemplateId = "33554452"; // 1931子频道模板id (0x2000014)

    /**
     * 解析一级子频道信息
     */
    public static void editTopChInfo(SessEvent.ChInfoKeyVal[] chInfoKeyVals, ChannelInfo topInfo, List<ChannelInfo> channelList) {
        // Each record is read by numeric key into strings, then sorted by pid; only first-level
        // records become ChannelInfo objects here.
        for (SessEvent.ChInfoKeyVal info : chInfoKeyVals) {
            String strNickName = new String(info.getStrVal(257));
            String strName = new String(info.getStrVal(256));
            String strLogo = new String(info.getStrVal(292));
            String strMode = new String(info.getStrVal(275));
            String strHasPass = new String(info.getStrVal(274));
            String strPid = new String(info.getStrVal(262));
            String strTemplateId = new String(info.getStrVal(8196));
            String strCurrWeight = new String(info.getStrVal(290));

            // A record with no value under key 257 has no sub sid to match on, so it is dropped
            // before any parsing.
            if (strNickName.equals("")) continue;

            // notice:频道信息中存在Pid为0和为topsid(和subsid相等),才认为是一级子广播，其余都认为是二级频道
            if (strPid.equals("0") || strPid.equals(String.valueOf(topInfo.topSid))) {
                // Example with topSid 100: pid "0" or "100" lands here, while pid "205" is left
                // for editSubChInfo. Each accepted record gets a fresh ChannelInfo that copies the
                // top asid and sid from topInfo.
                ChannelInfo cInfo = new ChannelInfo();
                cInfo.topASid = topInfo.topASid;
                cInfo.topSid = topInfo.topSid;
                cInfo.channelName = TextUtils.isEmpty(strName) ? cInfo.channelTopName : strName;
                cInfo.subSid = TextUtils.isEmpty(strNickName) ? cInfo.subSid
                        : StringUtils.toLong(strNickName);
                cInfo.parentSid = TextUtils.isEmpty(strPid) ? cInfo.subSid
                        : StringUtils.toLong(strPid);
                // Order comes from key 290 and drives sortChInfo, which puts larger values first.
                cInfo.order = TextUtils.isEmpty(strCurrWeight) ? cInfo.order : StringUtils.toInt(strCurrWeight);
                cInfo.templateid = TextUtils.isEmpty(strTemplateId) ? cInfo.templateid : strTemplateId;
                // An empty template id leaves channelType at its default. In this method the
                // ent1931 id is not singled out, so it falls into Base_Type.
                if (!TextUtils.isEmpty(strTemplateId)) {
                    if (strTemplateId.equals(entTemplateId) || strTemplateId.equals(concertTemplateId)
                            || strTemplateId.equals(new1931TemplateId) || strTemplateId.equals(jubaTemplateId)) {
                        cInfo.channelType = ChannelInfo.ChannelType.Ent_Type;
                        if (strTemplateId.equals(new1931TemplateId)) {
                            cInfo.is1931Type = true;
                        }
                    } else if (strTemplateId.equals(gameTemplateId)) {
                        cInfo.channelType = ChannelInfo.ChannelType.Game_Type;
                    } else {
                        cInfo.channelType = ChannelInfo.ChannelType.Base_Type;
                    }
                }
                // Any value other than "0", an empty one included, marks the channel as password
                // protected.
                cInfo.hasPassWord = !strHasPass.equals("0");
                // Mode "0" is free and "1" is admin; every other value, empty included, becomes
                // MicQueue_Mode.
                if (strMode.equals("0")) {
                    cInfo.channelMode = ChannelInfo.ChannelMode.Free_Mode;
                } else if (strMode.equals("1")) {
                    cInfo.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
                } else {
                    cInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
                }
                // The record for the top channel itself also copies its name and logo onto
                // topInfo. Empty values are skipped so an earlier name or logo survives. Its order
                // of 99999999 outranks any ordinary weight such as 500 under the descending sort.
                if (cInfo.subSid == topInfo.topSid) {
                    topInfo.channelTopName = TextUtils.isEmpty(strName) ? topInfo.channelTopName
                            : strName;
                    topInfo.channelLogo = TextUtils.isEmpty(strLogo) ? topInfo.channelLogo : strLogo;
                    cInfo.channelTopName = TextUtils.isEmpty(strName) ? cInfo.channelTopName
                            : strName;
                    cInfo.channelLogo = TextUtils.isEmpty(strLogo) ? cInfo.channelLogo : strLogo;
                    cInfo.isRootChannel = true;
                    cInfo.order = 99999999; // 顶级频道排在最前
                }
                Logger2.info("ChannelInfoUtils", "editTopChInfo " + cInfo.toString());
                // A null list still lets the topInfo updates above happen; only the collecting
                // step is skipped.
                if (channelList != null) {
                    channelList.add(cInfo);
                }
            }
        }
    }

    /**
     * 解析二级频道信息，并挂到对应的一级子频道下
     */
    public static void editSubChInfo(SessEvent.ChInfoKeyVal[] chInfoKeyVals, ChannelInfo topInfo, List<ChannelInfo> topChannelList) {
        // Uses the same keys plus 387 and keeps only records whose pid is neither "0" nor the top
        // sid, the inverse of editTopChInfo's test. An empty pid therefore counts as second level
        // and keeps the default parentSid.
        for (SessEvent.ChInfoKeyVal info : chInfoKeyVals) {
            String strNickName = new String(info.getStrVal(257));
            String strName = new String(info.getStrVal(256));
            String strLogo = new String(info.getStrVal(292));
            String strMode = new String(info.getStrVal(275));
            String strHaspassword = new String(info.getStrVal(274));
            String strPid = new String(info.getStrVal(262));
            String strTemplateId = new String(info.getStrVal(8196));
            String strCurrWeight = new String(info.getStrVal(290));
            String strGuestAccessLimit = new String(info.getStrVal(387));

            if (strNickName.equals("")) continue;

            // notice:频道信息中存在Pid为0和为topsid(和subsid相等),才认为是一级子广播，其余都认为是二级频道
            if (!strPid.equals("0") && !strPid.equals(String.valueOf(topInfo.topSid))) {
                ChannelInfo cInfo = new ChannelInfo();
                cInfo.topASid = topInfo.topASid;
                cInfo.topSid = topInfo.topSid;
                cInfo.channelName = TextUtils.isEmpty(strName) ? cInfo.channelTopName : strName;
                cInfo.subSid = TextUtils.isEmpty(strNickName) ? cInfo.subSid
                        : StringUtils.toLong(strNickName);
                cInfo.parentSid = TextUtils.isEmpty(strPid) ? cInfo.parentSid
                        : StringUtils.toLong(strPid);
                cInfo.order = TextUtils.isEmpty(strCurrWeight) ? cInfo.order
                        : StringUtils.toInt(strCurrWeight);
                cInfo.templateid = TextUtils.isEmpty(strTemplateId) ? cInfo.templateid
                        : strTemplateId;
                // guestAccessLimit is set only when key 387 has a value, and is true just for "1".
                if (!TextUtils.isEmpty(strGuestAccessLimit)) {
                    cInfo.guestAccessLimit = "1".equals(strGuestAccessLimit);
                }

                if (!TextUtils.isEmpty(strTemplateId)) {
                    if (strTemplateId.equals(entTemplateId) || strTemplateId.equals(concertTemplateId)
                            || strTemplateId.equals(new1931TemplateId) || strTemplateId.equals(jubaTemplateId)) {
                        cInfo.channelType = ChannelInfo.ChannelType.Ent_Type;
                        if (strTemplateId.equals(new1931TemplateId)) {
                            cInfo.is1931Type = true;
                        }
                    } else if (strTemplateId.equals(ent1931TemplateId)) {
                        // Unlike editTopChInfo, the ent1931 template id gets its own Ent_1931_Type
                        // here.
                        cInfo.channelType = ChannelInfo.ChannelType.Ent_1931_Type;
                    } else if (strTemplateId.equals(gameTemplateId)) {
                        cInfo.channelType = ChannelInfo.ChannelType.Game_Type;
                    } else {
                        cInfo.channelType = ChannelInfo.ChannelType.Base_Type;
                    }
                }

                cInfo.hasPassWord = !strHaspassword.equals("0");
                if (strMode.equals("0")) {
                    cInfo.channelMode = ChannelInfo.ChannelMode.Free_Mode;
                } else if (strMode.equals("1")) {
                    cInfo.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
                } else {
                    cInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
                }
                // In this method the root case updates name, logo and isRootChannel but, unlike
                // editTopChInfo, leaves order as parsed.
                if (cInfo.subSid == topInfo.topSid) {
                    topInfo.channelTopName = TextUtils.isEmpty(strName) ? topInfo.channelTopName
                            : strName;
                    topInfo.channelLogo = TextUtils.isEmpty(strLogo) ? topInfo.channelLogo : strLogo;
                    cInfo.channelTopName = TextUtils.isEmpty(strName) ? cInfo.channelTopName
                            : strName;
                    cInfo.channelLogo = TextUtils.isEmpty(strLogo) ? cInfo.channelLogo : strLogo;
                    cInfo.isRootChannel = true;
                }
                Logger2.info("ChannelInfoUtils", "editSubChInfo " + cInfo.toString());
                // Attachment looks only at the first-level entries of topChannelList, so
                // editTopChInfo must have filled that list first. A record whose parent is not
                // first level, such as a channel under a second-level channel, is logged but not
                // stored. The first matching parent wins, and its child list is created lazily as
                // a CopyOnWriteArrayList.
                if (topChannelList != null) {
                    for (ChannelInfo channelInfo : topChannelList) {
                        if (channelInfo.subSid == cInfo.parentSid) {
                            if (channelInfo.subChannelList == null) {
                                channelInfo.subChannelList = new CopyOnWriteArrayList<ChannelInfo>();
                            }
                            channelInfo.subChannelList.add(cInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts in place by order, largest first. Returning 0 for equal orders lets Collections.sort,
     * which is stable, keep their incoming sequence. Example: orders 5, 99999999, 12 end as
     * 99999999, 12, 5.
     */
    public static void sortChInfo(List<ChannelInfo> mList) {
        Collections.sort(mList, new Comparator<ChannelInfo>() {
            @Override
            public int compare(ChannelInfo lhs, ChannelInfo rhs) {
                if (lhs.order != rhs.order) {
                    return rhs.order - lhs.order;
                }
                return 0;
            }
        });
    }

    /**
     * Null-safe wrapper. Because it is static synchronized, calls through it sort one at a time on
     * the class lock; direct calls to sortChInfo do not take that lock.
     */
    public static synchronized void eachSortChInfo(List<ChannelInfo> mList) {
        if (mList != null) {
            sortChInfo(mList);
        }
    }

    /**
     * Copies name, type, password flag and mode from the tree entry whose subSid equals info's
     * onto info, and returns info itself. Each first-level entry is checked before its children. A
     * first-level hit breaks out of the loop, a child hit returns at once, and with no match info
     * comes back unchanged. mList must not be null.
     */
    public static ChannelInfo editThisChInfo(List<ChannelInfo> mList, ChannelInfo info) {
        for (ChannelInfo channelInfo : mList) {
            if (channelInfo.subSid == info.subSid) {
                info.channelName = channelInfo.channelName;
                info.channelType = channelInfo.channelType;
                info.hasPassWord = channelInfo.hasPassWord;
                info.channelMode = channelInfo.channelMode;
                Logger2.info("ChannelInfoUtils", "editThisChInfo " + info.toString());
                break;
            }
            List<ChannelInfo> seclist = channelInfo.subChannelList;
            if (seclist == null)
                continue;
            for (ChannelInfo subChannelInfo : seclist) {
                if (subChannelInfo.subSid == info.subSid) {
                    info.channelName = subChannelInfo.channelName;
                    info.channelType = subChannelInfo.channelType;
                    info.hasPassWord = subChannelInfo.hasPassWord;
                    info.channelMode = subChannelInfo.channelMode;
                    Logger2.info("ChannelInfoUtils", "editThisChInfo " + info.toString());
                    return info;
                }
            }
        } // notice:找到即退出循环
        return info;
    }

    /**
     * Applies a batch of records as partial updates rather than building new objects. An entry
     * must already be in allInfos, for example from the edit methods, to be updated there.
     */
    public static void parseChannelInfo(SessEvent.ChInfoKeyVal[] items, ChannelInfo curInfo, List<ChannelInfo> allInfos) {
        for (SessEvent.ChInfoKeyVal kvItem : items) {
            String strSname = new String(kvItem.getStrVal(257));
            String strName = new String(kvItem.getStrVal(256));
            String strLogo = new String(kvItem.getStrVal(292));
            String strMode = new String(kvItem.getStrVal(275));
            String strHasPassword = new String(kvItem.getStrVal(274));
            String strPid = new String(kvItem.getStrVal(262));
            String strTemplateId = new String(kvItem.getStrVal(8196));
            String strOrder = new String(kvItem.getStrVal(290));
            String strWaitLength = new String(kvItem.getStrVal(294));
            String strMaxLength = new String(kvItem.getStrVal(295));
            String strBindMobile = new String(kvItem.getStrVal(323));
            String strForbidGuestUrl = new String(kvItem.getStrVal(308));
            String strForbidMemberUrl = new String(kvItem.getStrVal(318));
            String strForbidGuestVoice = new String(kvItem.getStrVal(306));
            String strGuestLimit = new String(kvItem.getStrVal(297));
            String strGuestJoinMaixu = new String(kvItem.getStrVal(296));
            String strIsTxtLimit = new String(kvItem.getStrVal(288));
            String strTxtLimitTime = new String(kvItem.getStrVal(289));
            String strGuestTxtLimit = new String(kvItem.getStrVal(304));
            String strGuestAccessLimit = new String(kvItem.getStrVal(387));
            Logger2.error("ChannelInfoUtils", " parseChannelInfo sid = " + strSname + " name = " + strName
                    + " pid = " + strPid + " logo = " + strLogo + " style = " + strMode
                    + " haspasswd = " + strHasPassword + " templateid = " + strTemplateId + " order = " + strOrder
                    + " waitingTime = " + strWaitLength + " maxLength = " + strMaxLength + " bindMobile = " + strBindMobile
                    + " forbidGuestUrl = " + strForbidGuestUrl + " forbidMemberUrl = " + strForbidMemberUrl
                    + "; forbidGuestVoice = " + strForbidGuestVoice + "; guestLimit = " + strGuestLimit
                    + " guestJoinMaixu = " + strGuestJoinMaixu + "isTxtLimit = " + strIsTxtLimit
                    + ", txtLimitTime = " + strTxtLimitTime + ", guestTxtLimit = " + strGuestTxtLimit + ",guestAccessLimit = " + strGuestAccessLimit);
            //notice:频道信息中存在Pid为0和为topsid(和subsid相等),才认为是一级子广播，其余都认为是二级频道
            if ((!TextUtils.isEmpty(strSname) && (strPid.equals("0") || strSname.equals(String.valueOf(curInfo.topSid))))) {
                // This top test compares the record's own sid with topSid, not the pid as the edit
                // methods do. When it holds, a non-empty name and logo refresh curInfo's top name
                // and logo.
                curInfo.channelTopName = TextUtils.isEmpty(strName) ? curInfo.channelTopName : strName;
                curInfo.channelLogo = TextUtils.isEmpty(strLogo) ? curInfo.channelLogo : strLogo;
            }

            // Every raw string, empty ones included, is packed into one parameter object so
            // updateSubChannelInfo can decide per field whether to overwrite.
            ChannelInfoParseParam param = new ChannelInfoParseParam(strName, strMode, strHasPassword, strPid, strTemplateId, strOrder, strWaitLength,
                    strMaxLength, strBindMobile, strForbidGuestUrl, strForbidMemberUrl,
                    strForbidGuestVoice, strGuestLimit, strGuestJoinMaixu, strIsTxtLimit,
                    strTxtLimitTime, strGuestTxtLimit, strGuestAccessLimit);

            // 自己的子频道
            if (!TextUtils.isEmpty(strSname) && strSname.equals(String.valueOf(curInfo.subSid))) {
                // The current channel's record updates curInfo and then the matching tree entry,
                // so both views stay in step; any other sid updates only the tree.
                updateSubChannelInfo(curInfo, param);
                updateSubChannelInList(allInfos, strSname, param);
            } else {  // 属于自己的子频道的子频道
                updateSubChannelInList(allInfos, strSname, param);
            }
            Logger2.error("ChannelInfoUtils", " parseChannelInfo " + curInfo.toString());
        }
    }

    /**
     * Searches allInfos for the entry whose subSid equals strSname, checking each first-level
     * entry before its children, and updates only the first hit. It returns at once on an empty
     * list or an empty sid. Only two levels are searched, so deeper sids are ignored.
     */
    private static void updateSubChannelInList(List<ChannelInfo> allInfos, String strSname, ChannelInfoParseParam param) {
        if (CollectionUtils.isEmpty(allInfos) || StringUtils.isEmpty(strSname)) {
            return;
        }

        for (ChannelInfo channelInfo : allInfos) {
            // 异常情况，应该在subChannelList
            if (strSname.equals(String.valueOf(channelInfo.subSid))) {
                updateSubChannelInfo(channelInfo, param);
                break;
            } else if (!CollectionUtils.isEmpty(channelInfo.subChannelList)) { // 在自己的子频道的子频道中找到，跳出所有循环
                for (ChannelInfo subChannelInfo : channelInfo.subChannelList) {
                    if (strSname.equals(String.valueOf(subChannelInfo.subSid))) {
                        updateSubChannelInfo(subChannelInfo, param);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Merges one record into info. Every field whose string is empty keeps its current value,
     * except guestAccessLimit, which an empty value resets to false.
     */
    private static void updateSubChannelInfo(ChannelInfo info, ChannelInfoParseParam param) {
        info.channelName = TextUtils.isEmpty(param.getName()) ? info.channelName : param.getName();
        info.parentSid = TextUtils.isEmpty(param.getPid()) ? info.parentSid
                : StringUtils.toLong(param.getPid());
        info.order = TextUtils.isEmpty(param.getOrder()) ? info.order : StringUtils.toInt(param.getOrder());
        info.templateid = TextUtils.isEmpty(param.getTemplateId()) ? info.templateid
                : param.getTemplateId();

        if (!TextUtils.isEmpty(param.getTemplateId())) {
            // With a template id present, is1931Type is recomputed, so a channel moving off the
            // new1931 template loses the flag; the edit methods only ever set it to true.
            info.is1931Type = param.getTemplateId().equals(new1931TemplateId);
            if (param.getTemplateId().equals(entTemplateId) || param.getTemplateId().equals(concertTemplateId)
                    || param.getTemplateId().equals(new1931TemplateId) || param.getTemplateId().equals(jubaTemplateId)) {
                info.channelType = ChannelInfo.ChannelType.Ent_Type;
                if (param.getTemplateId().equals(new1931TemplateId)) {
                    info.is1931Type = true;
                }
            } else if (param.getTemplateId().equals(ent1931TemplateId)) {
                info.channelType = ChannelInfo.ChannelType.Ent_1931_Type;
            } else if (param.getTemplateId().equals(gameTemplateId)) {
                info.channelType = ChannelInfo.ChannelType.Game_Type;
            } else {
                info.channelType = ChannelInfo.ChannelType.Base_Type;
            }
        }
        if (!TextUtils.isEmpty(param.getHasPassword())) {
            info.hasPassWord = !param.getHasPassword().equals("0");
        }
        // Unlike the edit methods, the style is trimmed and an empty value leaves the mode alone,
        // so " 0" still means Free_Mode.
        if (!TextUtils.isEmpty(param.getStyle())) {
            if (param.getStyle().trim().equals("0")) {
                info.channelMode = ChannelInfo.ChannelMode.Free_Mode;
            } else if (param.getStyle().trim().equals("1")) {
                info.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
            } else {
                info.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            }
        }
        if (!TextUtils.isEmpty(param.getGuestLimit())) {
            info.isGuestLimited = "1".equals(param.getGuestLimit());
        }

        // Waiting time and max length are parsed with StringUtils.toInt only when present;
        // otherwise the old numbers stay.
        info.guestWaitingTime = TextUtils.isEmpty(param.getWaitingTime()) ? info.guestWaitingTime : StringUtils.toInt(param.getWaitingTime());
        info.guestMaxLength = TextUtils.isEmpty(param.getMaxLength()) ? info.guestMaxLength : StringUtils.toInt(param.getMaxLength());

        if (!TextUtils.isEmpty(param.getBindMobile())) {
            info.needBindMobile = "1".equals(param.getBindMobile());
        }
        // 字段为空时保留原值
        if (!TextUtils.isEmpty(param.getForbidGuestUrl())) {
            info.forbidGuestSendUrl = "1".equals(param.getForbidGuestUrl());
        }
        if (!TextUtils.isEmpty(param.getForbidMemberUrl())) {
            info.forbidMemberSendUrl = "1".equals(param.getForbidMemberUrl());
        }
        if (!TextUtils.isEmpty(param.getForbidGuestVoice())) {
            info.forbidGuestVoice = "1".equals(param.getForbidGuestVoice());
        }
        if (!TextUtils.isEmpty(param.getGuestJoinMaixu())) {
            info.guestJoinMaixu = "1".equals(param.getGuestJoinMaixu());
        }
        if (!TextUtils.isEmpty(param.getIsTxtLimit())) {
            info.isTxtLimit = "1".equals(param.getIsTxtLimit());
        }
        if (!TextUtils.isEmpty(param.getTxtLimitTime())) {
            info.txtLimitTime = StringUtils.toInt(param.getTxtLimitTime());
        }
        if (!TextUtils.isEmpty(param.getGuestTxtLimit())) {
            info.guestTxtLimit = "1".equals(param.getGuestTxtLimit());
        }
        // Example: a record with no value under key 387 turns a previously limited channel back to
        // unlimited.
        if (!TextUtils.isEmpty(param.getGuestAccessLimit())) {
            info.guestAccessLimit = "1".equals(param.getGuestAccessLimit());
        } else {
            info.guestAccessLimit = false;
        }
    }

    /**
     * 合并
     *
     * @param curSubOnlineCountMap 子频道人数记录map
     */
    public static LongSparseArray mergeSubOnlineCountMap(LongSparseArray curSubOnlineCountMap, TreeMap<Long, Integer> newSubCountMap) {
        // Merges in place: a non-null curSubOnlineCountMap is filled and returned as the same
        // instance, and a null one is replaced by a new array. New counts overwrite existing keys,
        // so {5:10} merged with {5:12, 7:3} gives {5:12, 7:3}.
        LongSparseArray toPutList = curSubOnlineCountMap;
        if (toPutList == null) {
            toPutList = new LongSparseArray();
        }
        if (newSubCountMap != null && newSubCountMap.size() != 0) {
            for (Map.Entry<Long, Integer> item : newSubCountMap.entrySet()) {
                toPutList.put(item.getKey(), item.getValue());
            }
        }
        return toPutList;
    }

    /**
     * Reads an int as unsigned 32-bit. Positive values pass through, and others are masked to
     * their low 32 bits, so -1 gives 4294967295 and 0 stays 0.
     */
    public static long toUnsignedLong(int value) {
        return value > 0 ? value : 0x00000000FFFFFFFFL & value;
    }
}
