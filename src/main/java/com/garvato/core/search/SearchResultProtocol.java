/*
 * Defines the binary messages exchanged for channel search, keyword suggestion, hot-tag queries
 * and a newer tab/search interface. Each message is identified by a pair of Uint32 codes from
 * MsgMaxType and MsgMinType. Every request class builds its payload in toString: it writes its
 * fields in a fixed order through a ProtocolWriter, then the extendInfo map, then stores the bytes
 * in the given ProtocolBuffer, and its unString does nothing. Every response class does the
 * reverse in unString, popping fields from a ProtocolReader in the same fixed order, and leaves
 * toString empty. ChannelSearchRsp also turns each received string map into a
 * SearchResultMarshall, and registerProtocols passes nine of these classes to ProtosMapper.
 */
package com.garvato.core.search;

import com.yy.mobile.util.StringUtils;
import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; each nested message instance owns its own fields and its own
 * extendInfo map.
 */
public class SearchResultProtocol {
    /**
     * Search请求协议
     */
    public static class ChannelSearchReq implements IEntProtocol {
        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * getMaxType/getMinType report this pair; the request and its reply share
         * MSG_MAX_MOBILE_USERINFO and differ only in the min code, 0x101 here and 0x102 for
         * ChannelSearchRsp.
         */
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCH_REQ;
        /**
         * Req中所带的搜索词 
         */
        public String searchKey;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            // A fresh writer is built on each call, so nothing from an earlier serialisation is
            // carried over.
            ProtocolWriter _w = new ProtocolWriter();
            // The payload carries no field names, so order alone tells the fields apart: searchKey
            // first, then the map; inserting or reordering writes changes the message layout.
            _w.write(searchKey);
            // extendInfo always comes after the fixed fields and is written even when it has no
            // entries; it starts as an empty HashMap.
            ProtocolMapWriter.writeMap(_w, extendInfo);
            // Storing the finished bytes into the caller's buffer is the only output of this
            // method.
            _buffer.setData(_w.getData());
        }

        /**
         * Decoding is empty, so passing a buffer here leaves every field as it was.
         */
        @Override
        public void unString(ProtocolBuffer _buffer) {

        }

        public Uint32 getMaxType() {
            return sMaxType;
        }

        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Search回包协议
     */
    public static class ChannelSearchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Reply code 0x102 pairs with ChannelSearchReq's 0x101 under the same max type.
         */
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCH_RSP;
        /**
         * 处理结果 
         */
        public Uint32 result;
        /**
         * Req中所带的搜索词 
         */
        public String searchKey;
        /**
         * 搜索词对应的频道列表 
         */
        public List<SearchResultMarshall> list = new ArrayList<SearchResultMarshall>();
        /**
         * Rsp时同时会将searchkey也传回来 
         */
        public static final String SEARCH_RESULT_SEARCHKEY = "searchkey";
        /**
         * Rsp时会将搜索到的频道topChid传回来 
         */
        public static final String SEARCH_RESULT_TOPCID = "topCid";
        /**
         * Rsp时会将搜索到频道的subChid传回来 
         */
        public static final String SEARCH_RESULT_SUBCID = "subCid";
        /**
         * Rsp时会将搜索到频道的Title传回来 
         */
        public static final String SEARCH_RESULT_TITLE = "title";
        /**
         * Rsp时会将搜索到频道的定制icon传回来 
         */
        public static final String SEARCH_RESULT_CUSTIOM_ICON_URL = "custiom_icon";
        /**
         * Rsp时会将搜索到频道的系统icon传回来 
         */
        public static final String SEARCH_RESULT_SYSTEM_ICON_IDX = "system_icon";
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * Empty, so none of this reply's fields are written out by this method.
         */
        @Override
        public void toString(ProtocolBuffer _buffer) {

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            // Pops result, searchKey, the list of item maps and extendInfo in that order; each pop
            // consumes the bytes after the previous one, so this order must match the sender's
            // layout.
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            result = _r.popUint32();
            searchKey = _r.popString();
            // Item maps are decoded into a temporary list and then converted, so list only ever
            // receives SearchResultMarshall objects.
            List<Map<String, String>> itemMaps = new ArrayList<Map<String, String>>();
            ProtocolMapReader.readListOfStringMaps(_r, itemMaps);
            // Four keys are copied per item; SEARCH_RESULT_SEARCHKEY,
            // SEARCH_RESULT_SYSTEM_ICON_IDX and any other entries are dropped, and an absent key
            // leaves that field null. For example an item {topCid=5, title=abc} gives topCid "5"
            // and title "abc", with subCid and icon null.
            for (Map<String, String> itemMap : itemMaps) {
                String topCid = itemMap.get(SEARCH_RESULT_TOPCID);
                String subCid = itemMap.get(SEARCH_RESULT_SUBCID);
                String title = itemMap.get(SEARCH_RESULT_TITLE);
                String icon = itemMap.get(SEARCH_RESULT_CUSTIOM_ICON_URL);
                SearchResultMarshall searchResult = new SearchResultMarshall(topCid, subCid, title, icon);
                // Appends without clearing list first, so each unString call on the same instance
                // adds to the items already held.
                list.add(searchResult);
            }
            // extendInfo follows the list and is read last, with its entries put into the existing
            // map.
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }

        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * search结果 
     */
    public static class SearchResultMarshall implements Marshallable, Serializable {
        /**
         * The no-argument constructor leaves all four fields null.
         */
        public SearchResultMarshall() {
        }

        /**
         * Values are stored as given with no parsing; the string ids become numbers only on
         * demand, through getTopChid and getSubChid.
         */
        public SearchResultMarshall(String topCid, String subCid, String title, String iconUrl) {
            this.topCid = topCid;
            this.subCid = subCid;
            this.title = title;
            this.icon = iconUrl;
        }

        /**
         * TopChannelID 
         */
        public String topCid;
        /**
         * subChanneID 
         */
        public String subCid;
        /**
         * 标题 
         */
        public String title;
        /**
         * 定制Icon 
         */
        public String icon;

        /**
         * Converts topCid to a long, returning 0 when StringUtils.isNotEmpty rejects the string or
         * when anything thrown while parsing is caught; a caller therefore cannot tell a real id
         * of 0 from an absent or unparsable one.
         */
        public long getTopChid() {
            try {
                if (StringUtils.isNotEmpty(topCid)) {
                    // The Long produced by Long.valueOf is unboxed straight back to long by the
                    // return.
                    return Long.valueOf(StringUtils.parseLong(topCid));
                }
            } catch (Throwable e) {
            }
            return 0;
        }

        /**
         * Same rule as getTopChid, applied to subCid.
         */
        public long getSubChid() {
            try {
                // The unbraced if guards only this return; every other path falls through to 0.
                if (StringUtils.isNotEmpty(subCid))
                    return Long.valueOf(StringUtils.parseLong(subCid));
            } catch (Throwable e) {
            }
            return 0;
        }

        /**
         * In this file instances come only from ChannelSearchRsp's map conversion; marshall writes
         * nothing to the writer it receives.
         */
        @Override
        public void marshall(ProtocolWriter _w) {

        }

        /**
         * Reads nothing, so the reader's position is unchanged and all four fields keep their
         * values.
         */
        @Override
        public void unmarshall(ProtocolReader _r) {

        }
    }

    /**
     * 热字标签-神曲请求(449) 
     */
    public static class PQueryHotTagShenquReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * 热字标签-神曲请求(449) 
         */
        public static final Uint32 sMinType = MsgMinType.QUERY_HOT_TAG_SHENQU_REQ;
        /**
         * 标签id(int)
         */
        public int tagid = 10016;
        /**
         * 起始剪影排名 
         */
        public Uint32 offset = new Uint32(0L);
        /**
         * 刷新神曲个数 
         */
        public Uint32 count = new Uint32(0xaL);
        /**
         * Extra key/value pairs written after count; empty by default but still written.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            ProtocolWriter _w = new ProtocolWriter();
            // tagid is a plain int while offset and count are Uint32, and the writer overload for
            // each type decides its encoding, so changing a field's Java type changes the bytes.
            _w.write(tagid);
            // With the defaults unchanged the payload carries tag 10016, offset 0 and count 10
            // (0xa), so a caller only needs to set what differs.
            _w.write(offset);
            _w.write(count);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }

        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 关键字联想-搜索 
     */
    public static class PAssocSearchReq implements IEntProtocol {
        /**
         * A new instance starts with searchKey null and an empty extendInfo.
         */
        public PAssocSearchReq() {
        }

        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ASSOC_SEARCH_REQ;
        /**
         * 搜索时输入的关键字keyword
         */
        public String searchKey;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            ProtocolWriter _w = new ProtocolWriter();
            // Nothing in this class assigns searchKey, so the caller must set it before toString.
            _w.write(searchKey);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 关键字联想-搜索 rsp 
     */
    public static class PAssocSearchRsp implements IEntProtocol {
        public PAssocSearchRsp() {
        }

        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.ASSOC_SEARCH_RSP;
        /**
         * 联想结果列表
         */
        public List<String> serachRsp = new ArrayList<String>();
        /**
         * 搜索时输入的关键字 
         */
        public String searchKey;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {
        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            // Order is searchKey, then the suggestion strings, then extendInfo; unlike the channel
            // replies there is no leading result code.
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            searchKey = _r.popString();
            // Suggestions are read into serachRsp, which is empty for a new instance.
            ProtocolMapReader.readList(_r, serachRsp);
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 频道搜索-获取频道_V3 
     */
    public static class PChannelSearchV3Req implements IEntProtocol {
        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * The V3 and NEW requests share the layout searchType, searchEntry, searchKey, extendInfo
         * and differ only in min code, 0x137 here versus 0x135.
         */
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCHV3_REQ;
        /**
         * 搜索类型
         */
        public Uint32 searchType;
        /**
         * 搜索入口(首页搜索/发现页搜索)
         */
        public Uint32 searchEntry;
        /**
         * 搜索时输入的关键字 
         */
        public String searchKey;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            ProtocolWriter _w = new ProtocolWriter();
            // searchType and searchEntry are Uint32 references with no default, so the caller must
            // assign both, along with searchKey, before toString.
            _w.write(searchType);
            _w.write(searchEntry);
            _w.write(searchKey);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 频道搜索-获取频道_V3 rsp 
     */
    public static class PChannelSearchV3Rsp implements IEntProtocol {
        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCHV3_RSP;
        /**
         * 返回结果
         */
        public Uint32 result;
        /**
         * 搜索类型
         */
        public Uint32 searchType;
        /**
         * 搜索入口(首页搜索/发现页搜索)
         */
        public Uint32 searchEntry;
        /**
         * 搜索时输入的关键字 
         */
        public String searchKey;
        /**
         * 搜索结果列表
         */
        public List<Map<Uint32, Map<String, String>>> serachRsp = new ArrayList<Map<Uint32, Map<String, String>>>();
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {
        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            // result comes first, followed by the same three fields the request carried in the
            // same order, then the result list and extendInfo.
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            result = _r.popUint32();
            searchType = _r.popUint32();
            searchEntry = _r.popUint32();
            searchKey = _r.popString();
            // Each list element maps a Uint32 key to a map of string attributes; readListOfMaps
            // fills serachRsp with these nested maps, and no conversion to SearchResultMarshall
            // happens here.
            ProtocolMapReader.readListOfMaps(_r, serachRsp);
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 频道搜索-获取频道_NEW 
     */
    public static class PChannelSearchNewReq implements IEntProtocol {
        public PChannelSearchNewReq() {
        }

        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCHNEW_REQ;
        /**
         * 搜索类型
         */
        public Uint32 searchType;
        /**
         * 搜索入口(首页搜索/发现页搜索)
         */
        public Uint32 searchEntry;
        /**
         * 搜索时输入的关键字 
         */
        public String searchKey;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            // These write calls match PChannelSearchV3Req.toString one for one, so only getMinType
            // tells the two requests apart.
            ProtocolWriter _w = new ProtocolWriter();
            _w.write(searchType);
            _w.write(searchEntry);
            _w.write(searchKey);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
        }

        public Uint32 getMaxType() {
            return sMaxType;
        }

        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 频道搜索-获取频道_NEW Rsp 
     */
    public static class PChannelSearchNewRsp implements IEntProtocol {
        /**
         * 协议类型 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.CHANNEL_SEARCHNEW_RSP;
        /**
         * 返回结果
         */
        public Uint32 result;
        /**
         * 搜索类型
         */
        public Uint32 searchType;
        /**
         * 搜索入口(首页搜索/发现页搜索)
         */
        public Uint32 searchEntry;
        /**
         * 搜索时输入的关键字 
         */
        public String searchKey;
        /**
         * 搜索结果列表
         */
        public List<Map<Uint32, Map<String, String>>> serachRsp = new ArrayList<Map<Uint32, Map<String, String>>>();
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {
        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            // Same read sequence as PChannelSearchV3Rsp.unString, so both replies decode the same
            // layout.
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            result = _r.popUint32();
            searchType = _r.popUint32();
            searchEntry = _r.popUint32();
            searchKey = _r.popString();
            ProtocolMapReader.readListOfMaps(_r, serachRsp);
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }


    /**
     * tab内容批量请求
     */
    public static class SearchV3TabReq implements IEntProtocol {
        /**
         * 搜索新接口 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_SEARCH_V3;
        /**
         * The four SEARCH_V3 messages sit under MSG_MAX_MOBILE_SEARCH_V3, and that max type sets
         * them apart from the user-info family despite their small min codes 1 to 4.
         */
        public static final Uint32 sMinType = MsgMinType.SEARCH_V3_TAB_REQ;
        /**
         * Defaults to 0 and is written first; SearchV3TabRsp reads an id back at the position
         * right after its result.
         */
        public Uint32 id = new Uint32(0L);
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

            ProtocolWriter _w = new ProtocolWriter();
            _w.write(id);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 请求汇聚位的Rsp
     */
    public static class SearchV3TabRsp implements IEntProtocol {
        public SearchV3TabRsp() {
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_SEARCH_V3;
        /**
         * 请求汇聚位的rsp 
         */
        public static final Uint32 sMinType = MsgMinType.SEARCH_V3_TAB_RSP;
        /**
         * Status code, read first; its values are not interpreted in this file.
         */
        public Uint32 result;
        /**
         * 跟请求一块发上来的，原样返回 
         */
        public Uint32 id;
        /**
         * Json数据，活动和汇聚位 
         */
        public String tabData;
        /**
         * 扩充协议字段 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            // Pops result, id, tabData and extendInfo in that order; tabData stays a raw string
            // and is not parsed here.
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            result = _r.popUint32();
            id = _r.popUint32();
            tabData = _r.popString();
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 搜索请求，参数为搜索类型和搜索词 
     */
    public static class SearchV3Req implements IEntProtocol {
        /**
         * 搜索新接口 
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_SEARCH_V3;
        public static final Uint32 sMinType = MsgMinType.SEARCH_V3_REQ;
        /**
         * 搜索类型
         */
        public int searchType;
        /**
         * 搜索词 
         */
        public String searchKey;
        /**
         * 扩充协议字符串 
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {
            // searchType is a primitive int here, unlike the Uint32 in the older channel-search
            // requests, so it defaults to 0 and goes through the int overload of write.
            ProtocolWriter _w = new ProtocolWriter();
            _w.write(searchType);
            _w.write(searchKey);
            ProtocolMapWriter.writeMap(_w, extendInfo);
            _buffer.setData(_w.getData());

        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * 搜索响应,参数为搜索类型，搜索词，和搜索类型对应的Json列表数据 
     */
    public static class SearchV3Rsp implements IEntProtocol {
        /**
         * 搜索新接口
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_SEARCH_V3;
        public static final Uint32 sMinType = MsgMinType.SEARCH_V3_RSP;
        /**
         * 处理结果
         */
        public int resultCode;
        /**
         * 错误信息描述
         */
        public String desc;
        /**
         * 搜索类型
         */
        public int searchType;
        /**
         * 搜索词
         */
        public String searchKey;
        /**
         * 搜索到的列表JSON字符串
         */
        public String searchResult;
        /**
         * 扩充字段
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer _buffer) {
        }

        @Override
        public void unString(ProtocolBuffer _buffer) {
            ProtocolReader _r = new ProtocolReader(_buffer.getData());
            // resultCode and searchType are popped as ints to match their int fields, and the
            // result list arrives as a single string in searchResult, left unparsed here.
            resultCode = _r.popInt();
            desc = _r.popString();
            searchType = _r.popInt();
            searchKey = _r.popString();
            searchResult = _r.popString();
            ProtocolMapReader.readMap(_r, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Message families: the user-info messages share 0xc26 and the newer search messages share
     * 0xce7.
     */
    public static final class MsgMaxType {

        /**
         * 用户信息 
         */
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xc26);
        public static final Uint32 MSG_MAX_MOBILE_SEARCH_V3 = new Uint32(0xce7);

    }

    /**
     * Codes within a family; in each request/reply pair the reply code is one above the request
     * code, for example 0x133 and 0x134, or 3 and 4.
     */
    public static class MsgMinType {

        /**
         * 搜索说明
         */
        public static final Uint32 CHANNEL_SEARCH_REQ = new Uint32(0x101);
        /**
         * 搜索说明
         */
        public static final Uint32 CHANNEL_SEARCH_RSP = new Uint32(0x102);
        /**
         * 关键字联想-搜索 
         */
        public static final Uint32 ASSOC_SEARCH_REQ = new Uint32(0x133);
        /**
         * 关键字联想-搜索 
         */
        public static final Uint32 ASSOC_SEARCH_RSP = new Uint32(0x134);
        /**
         * 频道搜索-获取频道_NEW 
         */
        public static final Uint32 CHANNEL_SEARCHNEW_REQ = new Uint32(0x135);
        /**
         * 频道搜索-获取频道_NEW 
         */
        public static final Uint32 CHANNEL_SEARCHNEW_RSP = new Uint32(0x136);
        /**
         * 频道搜索-获取频道_V3 
         */
        public static final Uint32 CHANNEL_SEARCHV3_REQ = new Uint32(0x137);
        /**
         * 频道搜索-获取频道_V3 
         */
        public static final Uint32 CHANNEL_SEARCHV3_RSP = new Uint32(0x138);
        /**
         * 热字标签-神曲请求(449) 
         */
        public static final Uint32 QUERY_HOT_TAG_SHENQU_REQ = new Uint32(0x1c1);
        /**
         * 热字标签-神曲应答(450) 
         */
        public static final Uint32 QUERY_HOT_TAG_SHENQU_RSP = new Uint32(0x1c2);
        /**
         * These four are used with MSG_MAX_MOBILE_SEARCH_V3, not the user-info family, so their
         * numbering starts again from 1.
         */
        public static final Uint32 SEARCH_V3_TAB_REQ = new Uint32(1);
        public static final Uint32 SEARCH_V3_TAB_RSP = new Uint32(2);
        public static final Uint32 SEARCH_V3_REQ = new Uint32(3);
        public static final Uint32 SEARCH_V3_RSP = new Uint32(4);
    }

    /**
     * 注册协议 
     */
    public static void registerProtocols() {
        // Passes nine classes to ProtosMapper.add: the first channel-search pair, the association,
        // NEW and V3 channel replies, and all four SEARCH_V3 messages; the trailing comments give
        // the min codes of the three replies.
        ProtosMapper.add(
                ChannelSearchReq.class,
                ChannelSearchRsp.class,
                PAssocSearchRsp.class,             //0x134
                PChannelSearchNewRsp.class,             //0x136
                PChannelSearchV3Rsp.class,                //0x138

                SearchV3TabReq.class ,
                SearchV3TabRsp.class,
                SearchV3Req.class,
                SearchV3Rsp.class
        );
    }
}
