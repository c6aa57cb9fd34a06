/*
 * Defines the private-letter wire messages: request and response classes that each return one
 * shared max type and their own min type, plus the PrivateMsg record that two responses carry in
 * lists. registerProtocols passes all fifteen message classes to ProtosMapper.add. Request classes
 * serialise their public fields in toString(ProtocolBuffer) with a fresh ProtocolWriter and leave
 * unString empty. Response classes and the broadcast do the reverse, reading with a
 * ProtocolReader. Fields are written and read by position, so the order and width of the push and
 * pop calls is the payload layout and must match the peer exactly.
 */
package com.garvato.core.privatemsg;

import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMarshallable;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信消息
 */
public class PrivateMsgProtocol {

    /**
     * Passes every IEntProtocol class in this file to ProtosMapper.add in a single call;
     * PrivateMsg is not among them because it is never sent on its own, only inside the lists of
     * SynchronousPrivateMsgRsp and QueryLatestMsgRsp. A message class added to this file also
     * needs its own MsgMinType constant and a place in this list.
     */
    public static void registerProtocols(){
        ProtosMapper.add(
                PrivateMsgBroadcastRsp.class,//私信广播
                SynchronousPrivateMsgReq.class,//已读通知
                SynchronousPrivateMsgRsp.class,//已读回执
                QueryLatestMsgReq.class,//拉取私信消息请求
                QueryLatestMsgRsp.class,//拉取私信消息回执
                LetterPublishReq.class,//发送私信信息请求
                LetterPublishRsp.class,//发送私信信息回执
                LetterBlockSwitchReq.class,//修改与某用户的拒接状态
                LetterBlockSwitchRsp.class,//修改与某用户的拒接状态回执
                LetterMasterBlockSwitchReq.class,//修改私信总开关
                LetterMasterBlockSwitchRsp.class,//修改私信总开关回执
                LetterQueryMasterBlockSwitchReq.class,//查询私信总开关
                LetterQueryMasterBlockSwitchRsp.class,//查询私信总开关回执
                LetterQueryBlockSwitchReq.class,//查询与某用户的拒接状态
                LetterQueryBlockSwitchRsp.class//查询与某用户的拒接状态回执
        );
    }

    /**
     * MSG TYPE class
     */
    public static final class MsgMaxType {
        /**
         * Every message class in this file returns this one value from getMaxType, so only the min
         * type tells them apart.
         */
        public static final Uint32 MSG_MAX_PRIVATE_MSG = new Uint32(0x0C81);//3201
    }

    /**
     * The min types run consecutively and each is used by exactly one class, so the max/min pair
     * of every message in this file is distinct. A new message should take a value not already
     * listed here.
     */
    public static final class MsgMinType {
        public static final Uint32 PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_REQ =          new Uint32(0x0263);//611
        public static final Uint32 PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_RSP =           new Uint32(0x0264);//612
        public static final Uint32 PRIVATE_MSG_BROADCAST =                             new Uint32(0x0265);//613
        public static final Uint32 PRIVATE_MSG_QUERY_LATEST_MSG_REQ =                  new Uint32(0x0266);//614
        public static final Uint32 PRIVATE_MSG_QUERY_LATEST_MSG_RSP =                  new Uint32(0x0267);//615
        public static final Uint32 PRIVATE_MSG_SEND_PRIVATE_MSG_REQ =                  new Uint32(0x0268);//616
        public static final Uint32 PRIVATE_MSG_SEND_PRIVATE_MSG_RSP =                  new Uint32(0x0269);//617
        public static final Uint32 PRIVATE_MSG_MASTER_SWITCH_REQ =                     new Uint32(0x026A);//618
        public static final Uint32 PRIVATE_MSG_MASTER_SWITCH_RSP =                     new Uint32(0x026B);//619
        public static final Uint32 PRIVATE_MSG_BLOCK_SWITCH_REQ =                      new Uint32(0x026C);//620
        public static final Uint32 PRIVATE_MSG_BLOCK_SWITCH_RSP =                      new Uint32(0x026D);//621
        public static final Uint32 PRIVATE_MSG_QUERY_MASTER_SWITCH_REQ =               new Uint32(0x026E);//622
        public static final Uint32 PRIVATE_MSG_QUERY_MASTER_SWITCH_RSP =               new Uint32(0x026F);//623
        public static final Uint32 PRIVATE_MSG_QUERY_BLOCK_SWITCH_REQ =                new Uint32(0x0270);//624
        public static final Uint32 PRIVATE_MSG_QUERY_BLOCK_SWITCH_RSP =                new Uint32(0x0271);//625
    }

    /**
     * 私信广播
     */
    public static class PrivateMsgBroadcastRsp implements IEntProtocol {
        /**
         * Both type constants are static and final, so every instance reports the same pair
         * through getMaxType and getMinType.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_BROADCAST;
        /** 发私信者uid **/
        public Uint64 fromUid = new Uint64(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Empty, so serialising this message writes nothing into pbo; only the decoding side,
         * unString, is implemented.
         */
        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            // The reader starts at the beginning of the payload and expects a 64-bit sender uid
            // followed by the string map; swapping these pops would misread both fields.
            ProtocolReader reader = new ProtocolReader(pbo.getData());
            fromUid = reader.popUint64();
            // Fills the extendInfo instance that already exists rather than assigning a new map to
            // the field.
            ProtocolMapReader.unmarshallStringMap(reader,extendInfo);
        }

        @Override
        public String toString() {
            return "PrivateMsgBroadcastRsp[fromUid = " + fromUid
                    +", extendInfo = " + extendInfo
                    + "]";
        }
    }

    /**
     * 已读回执
     */
    public static class SynchronousPrivateMsgRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType =  MsgMinType.PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_RSP;
        /**返回结果*/
        public Uint32 result = new Uint32(0);
        /** 已读消息MaxSeqId*/
        public Uint64 seqid = new Uint64(0);
        /** error信息*/
        public String errorInfo = "";
        /** 已读私信消息列表*/
        public List<PrivateMsg> privateMsgs = new ArrayList<>();
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<String, String>();
        /** 是否为页面最末端 */
        public Uint32 isEndPage = new Uint32(0);
        /** 发私信者uid */
        public Uint64 fromUid = new Uint64(0);
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * 取私信消息列表中的第一条消息，列表为空时返回null
         */
        public PrivateMsg getMaxPrivateMsg(){
            // Takes the element at index 0 in the order the list was decoded and compares no seqId
            // values. For example, a list whose first message has seqId 7 and second seqId 9
            // yields the seqId-7 message. An empty list returns null, so callers must check the
            // result before using it.
            return this.privateMsgs.size() > 0 ? this.privateMsgs.get(0) : null;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            ProtocolReader reader = new ProtocolReader(pbo.getData());
            // The payload is read as result (32-bit), seqid (64-bit), errorInfo, the PrivateMsg
            // list, extendInfo, isEndPage (32-bit) and fromUid (64-bit). All seven fields are
            // positional.
            result = reader.popUint32();
            seqid = reader.popUint64();
            errorInfo = reader.popString();
            // Passing PrivateMsg.class makes each element a PrivateMsg, so the per-element layout
            // is whatever PrivateMsg.unmarshall pops.
            ProtocolMapReader.unmarshallList(reader, privateMsgs, PrivateMsg.class);
            ProtocolMapReader.unmarshallStringMap(reader, extendInfo);
            isEndPage = reader.popUint32();
            // fromUid is the last field, after isEndPage, even though it is declared last among
            // the fields too; keep the pop order, not the declaration order, in step with the
            // peer.
            fromUid = reader.popUint64();
        }

        @Override
        public String toString() {
            // isEndPage is not included in this text, so a log line does not show whether the last
            // page was reached.
            return "SynchronousPrivateMsgRsp[result = " + result
                    + ", seqid = " + seqid
                    + ", fromUid = " + fromUid
                    + ", errorInfo = " + errorInfo
                    + ", privateMsgs = " + privateMsgs
                    + ", extendInfo = " + extendInfo
                    + "]";
        }
    }

    /**
     * 已读通知
     */
    public static class SynchronousPrivateMsgReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_REQ;
        /** 已读私信者uid*/
        public Uint64 fromUid = new Uint64(0);
        /** 每页拉取条数*/
        public Uint32 pageCount = new Uint32(0);
        /** 已读消息maxSeqId*/
        public Uint64 seqid = new Uint64(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            // The writer is local, so every call builds the payload from the current field values:
            // fromUid (64-bit), pageCount (32-bit), seqid (64-bit), then the map.
            ProtocolWriter writer = new ProtocolWriter();
            writer.pushUint64(fromUid);
            writer.pushUint32(pageCount);
            writer.pushUint64(seqid);
            ProtocolMapWriter.marshallStringMap(writer,extendInfo);
            // Replaces pbo's data with the bytes built above.
            pbo.setData(writer.getData());
        }

        /**
         * Empty: this request is only ever encoded by this class.
         */
        @Override
        public void unString(ProtocolBuffer pbo) {

        }

        @Override
        public String toString() {
            // The string lists the fields in the same order they are pushed.
            return "SynchronousPrivateMsgReq[fromUid = " + fromUid
                        + ", pageCount = " + pageCount
                        + ", seqid = " + seqid
                        + ", extendInfo = " + extendInfo
                        + "]";
        }
    }

    /**
     * 拉取私信消息请求
     */
    public static class QueryLatestMsgReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_LATEST_MSG_REQ;
        //当前最大的SeqId
        public Uint64 maxSeqid = new Uint64(0);
        //扩展字段
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        @Override
        public void toString(ProtocolBuffer pbo) {
            ProtocolWriter writer = new ProtocolWriter();
            // The payload is just the 64-bit maxSeqid followed by the map. Left at its default,
            // the request sends 0 as maxSeqid.
            writer.pushUint64(maxSeqid);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     * 私信消息
     */
    public static class PrivateMsg implements ProtocolMarshallable{
        /**
         * The fields are declared in the same order that marshall pushes them and unmarshall pops
         * them, and that order is the layout of each element inside a list payload.
         */
        public Uint64 seqId = new Uint64(0);
        public Uint64 mtime = new Uint64(0);
        public Uint64 fromId = new Uint64(0);
        public Uint64 toUid = new Uint64(0);
        public String msgText = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(ProtocolWriter protocolWriter) {
            protocolWriter.pushUint64(seqId);
            protocolWriter.pushUint64(mtime);
            protocolWriter.pushUint64(fromId);
            protocolWriter.pushUint64(toUid);
            protocolWriter.pushString(msgText);
            ProtocolMapWriter.marshallStringMap(protocolWriter,extendInfo);
        }

        @Override
        public void unmarshall(ProtocolReader protocolReader) {
            seqId = protocolReader.popUint64();
            mtime = protocolReader.popUint64();
            fromId = protocolReader.popUint64();
            toUid = protocolReader.popUint64();
            msgText = protocolReader.popString();
            // The map comes last, so any bytes after it belong to the next list element or to the
            // enclosing message.
            ProtocolMapReader.unmarshallStringMap(protocolReader,extendInfo);
        }
        @Override
        public String toString() {
            // extendInfo is left out of this text, and the leading label is printed exactly as
            // written.
            return " SSendFlwBcEvent {" + " fromId = " + fromId
                                        + " toUid = " + toUid
                                        + " mtime = " + mtime
                                        + " msgText= " + msgText
                                        + " seqId = " + seqId
                                        + " }";
        }
    }
    /**
     * 拉取私信消息回执
     */
    public static class QueryLatestMsgRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_LATEST_MSG_RSP;
        /**返回结果*/
        public Uint32 result = new Uint32(0);
        //更新的消息条数
        public Uint32 count = new Uint32(0);
        /**更新的消息列表*/
        public List<PrivateMsg> latestMsgs = new ArrayList<>();
        //扩展字段
        public Map<String, String> extendInfo = new HashMap<String, String>();
        //错误信息
        public String errorInfo = "";

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            ProtocolReader protocolReader = new ProtocolReader(pbo.getData());
            result = protocolReader.popUint32();
            // count is read as its own 32-bit field before the list. The code here never compares
            // it with latestMsgs.size(), so the two values are stored independently.
            count = protocolReader.popUint32();
            ProtocolMapReader.unmarshallList(protocolReader,latestMsgs,PrivateMsg.class);
            ProtocolMapReader.unmarshallStringMap(protocolReader,extendInfo);
            // errorInfo is the last field here, whereas SynchronousPrivateMsgRsp reads its error
            // string third. The two response layouts cannot be decoded with each other's code.
            errorInfo = protocolReader.popString();
        }
    }

    /**
     * 发送私信信息请求
     */
    public static class LetterPublishReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_SEND_PRIVATE_MSG_REQ;
        /**客户端自增序列号*/
        public Uint32 requestId = new Uint32(0);
        /**接收者uid*/
        public Uint64 toUid = new Uint64(0);
        /**私信发送文本*/
        public String msgText;
        /**扩展字段*/
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            // msgText is the only string field in this file with no initial value, so it stays
            // null until assigned. It is pushed after requestId (32-bit) and toUid (64-bit).
            ProtocolWriter writer = new ProtocolWriter();
            writer.pushUint32(requestId);
            writer.pushUint64(toUid);
            writer.pushString(msgText);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            // The map is written last, after the text, matching the field order above.
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     * 发送私信信息回执
     */
    public static class LetterPublishRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_SEND_PRIVATE_MSG_RSP;
        /**客户端自增序列号*/
        public Uint32 requestId = new Uint32(0);
        /**接收者uid*/
        public Uint64 toUid = new Uint64(0);
        /**回话自增序列号*/
        public Uint64 seqid = new Uint64(0);
        /**错误码*/
        public Uint32 result = new Uint32(0);
        /** 错误信息*/
        public String errorMsg = "";
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            // requestId and toUid come first, in the same order and widths as in LetterPublishReq.
            // They are followed by seqid (64-bit), result (32-bit), errorMsg and the map.
            ProtocolReader protocolReader = new ProtocolReader(pbo.getData());
            requestId = protocolReader.popUint32();
            toUid = protocolReader.popUint64();
            seqid = protocolReader.popUint64();
            result = protocolReader.popUint32();
            errorMsg = protocolReader.popString();
            ProtocolMapReader.unmarshallStringMap(protocolReader,extendInfo);
        }
    }

    /**
     *  修改私信总开关
     */
    public static class LetterMasterBlockSwitchReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_MASTER_SWITCH_REQ;
        /** 开关指令**/
        public Uint32 open = new Uint32(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            ProtocolWriter writer = new ProtocolWriter();
            // open is sent as a 32-bit value with no range check, so any value the caller stores
            // is written unchanged.
            writer.pushUint32(open);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     *  修改私信总开关回执
     */
    public static class LetterMasterBlockSwitchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_MASTER_SWITCH_RSP;
        /** 开关状态**/
        public Uint32 openState = new Uint32(0);
        /** 请求失败的错误码*/
        public Uint32 result = new Uint32(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            // openState is read before result. All three fields are stored whatever result holds;
            // no check on the result code happens here.
            ProtocolReader protocolReader = new ProtocolReader(pbo.getData());
            openState = protocolReader.popUint32();
            result = protocolReader.popUint32();
            ProtocolMapReader.unmarshallStringMap(protocolReader,extendInfo);
        }
    }

    /**
     *  查询与某用户的拒接状态
     */
    public static class LetterQueryBlockSwitchReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_BLOCK_SWITCH_REQ;
        /** 查询用户uid**/
        public Uint64 queryUid = new Uint64(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            ProtocolWriter writer = new ProtocolWriter();
            // A 64-bit uid followed by the map, the same layout that
            // LetterQueryMasterBlockSwitchReq writes.
            writer.pushUint64(queryUid);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     *  查询与某用户的拒接状态回执
     */
    public static class LetterQueryBlockSwitchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_BLOCK_SWITCH_RSP;
        /** 开关状态**/
        public boolean isOpen;
        /** 查询用户uid**/
        public Uint64 queryUid = new Uint64(0);
        /** 请求失败的错误码*/
        public Uint32 result = new Uint32(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            ProtocolReader reader = new ProtocolReader(pbo.getData());
            // isOpen is decoded with popBoolean, whereas the set-block request and response carry
            // their flag as a 32-bit open value.
            isOpen = reader.popBoolean();
            // The boolean comes before queryUid here, the opposite of
            // LetterQueryMasterBlockSwitchRsp, which pops queryUid first. Keep each order as it is
            // when editing either class.
            queryUid = reader.popUint64();
            result = reader.popUint32();
            ProtocolMapReader.unmarshallStringMap(reader, extendInfo);
        }
    }

    /**
     *  查询总开关
     */
    public static class LetterQueryMasterBlockSwitchReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_MASTER_SWITCH_REQ;
        /** 查询用户uid**/
        public Uint64 queryUid = new Uint64(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            // Same bytes as LetterQueryBlockSwitchReq, a 64-bit queryUid then the map, so the two
            // classes differ only in the min type they return.
            ProtocolWriter writer = new ProtocolWriter();
            writer.pushUint64(queryUid);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     *  查询总开关回执
     */
    public static class LetterQueryMasterBlockSwitchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_QUERY_MASTER_SWITCH_RSP;
        /** 开关状态**/
        public boolean isOpen;
        /** 查询用户uid**/
        public Uint64 queryUid = new Uint64(0);
        /** 请求失败的错误码*/
        public Uint32 result = new Uint32(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            ProtocolReader reader = new ProtocolReader(pbo.getData());
            // queryUid is popped before isOpen, the reverse of LetterQueryBlockSwitchRsp; result
            // and the map follow in the same positions in both.
            queryUid = reader.popUint64();
            isOpen = reader.popBoolean();
            result = reader.popUint32();
            ProtocolMapReader.unmarshallStringMap(reader, extendInfo);
        }
    }

    /**
     *  修改与某用户的拒接状态
     */
    public static class LetterBlockSwitchReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_BLOCK_SWITCH_REQ;
        /** 屏蔽指令**/
        public Uint32 open = new Uint32(0);
        /** 屏蔽用户uid**/
        public Uint64 blockUid = new Uint64(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {
            ProtocolWriter writer = new ProtocolWriter();
            // blockUid is written before open, the reverse of the order the fields are declared
            // in. The payload follows the push order, so reordering the fields above changes
            // nothing on the wire but reordering these calls does.
            writer.pushUint64(blockUid);
            // open goes out as a 32-bit value, not a boolean, unlike isOpen in the two query
            // responses.
            writer.pushUint32(open);
            ProtocolMapWriter.marshallStringMap(writer, extendInfo);
            pbo.setData(writer.getData());
        }

        @Override
        public void unString(ProtocolBuffer pbo) {

        }
    }

    /**
     *  修改与某用户的拒接状态回执
     */
    public static class LetterBlockSwitchRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PRIVATE_MSG;
        public static final Uint32 sMinType = MsgMinType.PRIVATE_MSG_BLOCK_SWITCH_RSP;
        /** 拒收状态**/
        public Uint32 open = new Uint32(0);
        /** 拒收用户uid**/
        public Uint64 blockUid = new Uint64(0);
        /** 请求失败的错误码*/
        public Uint32 result = new Uint32(0);
        /** 扩展字段*/
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ProtocolBuffer pbo) {

        }

        @Override
        public void unString(ProtocolBuffer pbo) {
            ProtocolReader protocolReader = new ProtocolReader(pbo.getData());
            // Reads blockUid, then open, then result, matching the request's uid-then-flag order
            // with a 32-bit result code added before the map.
            blockUid = protocolReader.popUint64();
            open = protocolReader.popUint32();
            result = protocolReader.popUint32();
            ProtocolMapReader.unmarshallStringMap(protocolReader,extendInfo);
        }
    }
}
