/*
 * Defines the wire messages for querying and changing a user's push status. All four share one
 * major type and are told apart by minor type. Requests encode their fields with ProtocolWriter
 * into a ProtocolBuffer, and responses decode theirs with ProtocolReader, so the field order in
 * toString and unString is the wire layout. registerProtocols hands all four classes to
 * ProtosMapper, and SettingCoreImpl calls it from its constructor before sending any of them. Each
 * message starts with an empty extension map built in an instance initializer.
 */
package com.garvato.core.setting;

import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;

public class MobilePushProtocol {

    public static void registerProtocols() {
        ProtosMapper.add(QueryPushStausReq.class, QueryPushStausRsp.class,
                UpdatePushStausReq.class, UpdatePushStausRsp.class);
    }

    /**
     * One major type shared by every message here; SettingCoreImpl.onReceive compares against it
     * before it looks at the minor type.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_PUSH = new Uint32(0xC28);
    }

    /**
     * Minor types come in pairs: each request has an odd value and its response the next even one,
     * as in 1 with 2 and 3 with 4.
     */
    public static class MsgMinType {
        public static final Uint32 PUSHSTATUS_QUERY_REQ = new Uint32(0x0001);
        public static final Uint32 PUSHSTATUS_QUERY_RSP = new Uint32(0x0002);

        public static final Uint32 PUSHSTATUS_MOD_REQ = new Uint32(0x0003);
        public static final Uint32 PUSHSTATUS_MOD_RSP = new Uint32(0x0004);
    }

    public static class QueryPushStausReq implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_PUSH;
        public static final Uint32 sMinType = MsgMinType.PUSHSTATUS_QUERY_REQ;

        /**
         * Defaults to zero; reqQueryPushStatus overwrites it with the caller's id before sending.
         */
        public Uint32 uid = new Uint32(0);
        /**
         * <jce:key class="java.lang.String" />
         * <jce:value class="java.lang.String" /> 扩展字段
         */
        public Map<String, String> extendInfo;

        /**
         * Writes uid as an unsigned 32-bit value, then the extension map, and copies the bytes
         * into dest; a reader must take them in that order.
         */
        public void toString(ProtocolBuffer dest) {

            ProtocolWriter writer = new ProtocolWriter();
            writer.pushUint32(uid);

            ProtocolMapWriter.writeMap(writer, extendInfo);
            dest.setBytes(writer.toBytes());
        }
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public void unString(ProtocolBuffer src) {

        }

        {
            // Runs before any constructor body, so extendInfo is non-null from construction; if
            // nothing is added, an empty map is encoded.
            extendInfo = new HashMap<String, String>();
        }
    }

    public static class QueryPushStausRsp implements IEntProtocol{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_PUSH;
        public static final Uint32 sMinType = MsgMinType.PUSHSTATUS_QUERY_RSP;

        /** 查询结果 */
        public Uint32 result;
        /** 用户uid */
        public Uint32 uid;
        /** 推送状态 */
        public Uint32 status;

        /**
         * <jce:key class="java.lang.String" />
         * <jce:value class="java.lang.String" /> 扩展字段
         */
        public Map<String, String> extendInfo;

        public void toString(ProtocolBuffer dest) {

        }
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public void unString(ProtocolBuffer src) {
            // Reads result, uid and status in that fixed order, then the extension map.
            ProtocolReader proc = new ProtocolReader(src.getBytes());

            result = proc.popUint32();
            uid = proc.popUint32();
            status = proc.popUint32();

            ProtocolMapReader.readMap(proc, extendInfo);
        }

        {
            // readMap is given this map to fill, so it has to exist before unString runs.
            extendInfo = new HashMap<String, String>();
        }
    }

    public static class UpdatePushStausReq implements IEntProtocol{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_PUSH;
        public static final Uint32 sMinType = MsgMinType.PUSHSTATUS_MOD_REQ;

        /**
         * 要更新的状态
         */
        public Uint32 status = new Uint32(0);

        /**
         * <jce:key class="java.lang.String" />
         * <jce:value class="java.lang.String" /> 扩展字段
         */
        public Map<String, String> extendInfo;

        /**
         * Encodes only status and the extension map; unlike the query request, no uid is written.
         */
        public void toString(ProtocolBuffer dest) {
            ProtocolWriter writer = new ProtocolWriter();
            writer.pushUint32(status);
            ProtocolMapWriter.writeMap(writer, extendInfo);
            dest.setBytes(writer.toBytes());
        }
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public void unString(ProtocolBuffer src) {

        }

        {
            extendInfo = new HashMap<String, String>();
        }
    }

    public static class UpdatePushStausRsp implements IEntProtocol{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_PUSH;
        public static final Uint32 sMinType = MsgMinType.PUSHSTATUS_MOD_RSP;

        /** 更新结果 */
        public Uint32 result;
        /** 用户uid */
        public Uint32 uid;
        /** 推送状态 */
        public Uint32 status;

        /**
         * <jce:key class="java.lang.String" />
         * <jce:value class="java.lang.String" /> 扩展字段
         */
        public Map<String, String> extendInfo;

        public void toString(ProtocolBuffer dest) {

        }
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public void unString(ProtocolBuffer src) {
            // Same layout as the query response: result, uid, status, then the map.
            ProtocolReader proc = new ProtocolReader(src.getBytes());

            result = proc.popUint32();
            uid = proc.popUint32();
            status = proc.popUint32();

            ProtocolMapReader.readMap(proc, extendInfo);
        }

        {
            extendInfo = new HashMap<String, String>();
        }
    }

}
