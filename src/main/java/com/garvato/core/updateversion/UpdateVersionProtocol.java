/*
 * Defines the wire messages of the version check. The request carries the client version string
 * and a string map. The response carries a result code, the server version, an update flag and a
 * string map. Both messages share one major type and are told apart by minor type. The request is
 * only encoded and the response only decoded, so the field order in toString(ProtocolBuffer) and
 * unString must stay as written.
 */
package com.garvato.core.updateversion;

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

/**
 * 版本更新协议
 *
 */


public class UpdateVersionProtocol {

    /**
     * Called from the UpdateVersionCoreImpl constructor, and pairs the request class with its
     * response class in ProtosMapper.
     */
    public static void registerProtocols() {
        ProtosMapper.add(PCheckUpdateReq.class, PCheckUpdateRsp.class);
    }

    public static final class MsgMaxType {
        public final static Uint32 MOBENT_MAX_VERSION = new Uint32(3110);
    }

    public static class MsgMinType {
        public final static Uint32 CHECK_UPDATE_REQ = new Uint32(304);

        public final static Uint32 CHECK_UPDATE_RSP = new Uint32(305);
    }

    public static class PCheckUpdateReq implements IEntProtocol {
        /**
         * Defaults to empty so an unset field still encodes as a string.
         */
        public String currentVersion="";
//        客户端当前版本信息

        public Map<String, String> extendInfo = new HashMap<String, String>();

        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX_VERSION;

        public static final Uint32 sMinType = MsgMinType.CHECK_UPDATE_REQ;

        @Override
        public void toString(ProtocolBuffer out) {
            ProtocolWriter pw = new ProtocolWriter();
            pw.pushString(currentVersion);
            ProtocolMapWriter.pushStringMap(pw, extendInfo);
            out.setData(pw.getData());
        }

        @Override
        public void unString(ProtocolBuffer in) {

        }

        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "PCheckUpdateReq{" +
                    "currentVersion=" + currentVersion +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class PCheckUpdateRsp implements IEntProtocol {
        /**
         * 结果
         */
        public Uint32 result = new Uint32(0);

        /**
         * 服务器的当前版本信息
         */
        public String currentVersion;

        /**
         * 是否需要更新
         */
        public boolean needUpdate;

        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX_VERSION;

        public static final Uint32 sMinType = MsgMinType.CHECK_UPDATE_RSP;

        @Override
        public void toString(ProtocolBuffer out) {

        }

        @Override
        public void unString(ProtocolBuffer in) {
            // Reads in a fixed order: result, version, flag, then map. Each pop advances the
            // reader, so reordering these calls shifts every later field.
            ProtocolReader pr = new ProtocolReader(in.getData());
            result = pr.popUint32();
            currentVersion = pr.popString();
            needUpdate = pr.popBoolean();
            ProtocolMapReader.popStringMap(pr, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "PCheckUpdateRsp{" +
                    "result=" + result +
                    ", currentVersion=" + currentVersion +
                    ", needUpdate=" + needUpdate +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
}
