/*
 * Defines the wire messages for querying a user's mic card: a request that encodes two channel
 * ids, an anchor id and a string map, and a response that decodes a result code, the same ids, a
 * list of maps and a string map. Both share max type 3110 and are told apart by min types 253 and
 * 254. registerProtocols pairs the two classes in ProtosMapper; MicCardCoreImpl calls it from its
 * constructor.
 */
package com.garvato.core.channel.miccard;

import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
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
 * 获取麦卡protocol
 */
public class MicCardProtocol {
    public static void registerProtocols(){
        ProtosMapper.add(queryMicCardReq.class, queryMicCardRsp.class);
    }

    /**
     * 查询用户的麦卡信息请求
     */
    public static class queryMicCardReq implements IEntProtocol{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MAICARD_REQ;
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ProtocolBuffer pb) {

        }

        @Override
        public void toString(ProtocolBuffer pb) {
            ProtocolWriter writer = new ProtocolWriter();
            // The order of these pushes is the wire layout: topCid, subCid, anchorId as Uint32
            // values, then extendInfo as a string map; reordering them changes the bytes sent.
            writer.pushUint32(this.topCid);
            writer.pushUint32(this.subCid);
            writer.pushUint32(this.anchorId);
            ProtocolMapWriter.writeStringMap(writer, this.extendInfo);
            // The whole encoded body is handed to the buffer in a single setBytes call.
            pb.setBytes(writer.toBytes());
        }
    }


    /**
     * 查询用户的麦卡信息响应
     */
    public static class queryMicCardRsp implements IEntProtocol{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.QUERY_MAICARD_RSP;
        /**
         * Read first by unString; the shown core does not inspect it before notifying.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 topCid = new Uint32(0);
        public Uint32 subCid = new Uint32(0);
        public Uint32 anchorId = new Uint32(0);
        /**
         * Each map is one entry keyed by Uint32; MicCardCoreImpl takes the first non-empty value
         * it meets.
         */
        public List<Map<Uint32, String>> maiCardInfo = new ArrayList();
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void unString(ProtocolBuffer pb) {
            // Each pop advances the reader, so fields must be read exactly in layout order:
            // result, topCid, subCid, anchorId, the map list, then extendInfo.
            ProtocolReader reader = new ProtocolReader(pb.getBytes());
            this.result = reader.popUint32();
            this.topCid = reader.popUint32();
            this.subCid = reader.popUint32();
            this.anchorId = reader.popUint32();
            ProtocolMapReader.readMapList(reader, this.maiCardInfo);
            ProtocolMapReader.readStringMap(reader, this.extendInfo);
        }

        @Override
        public void toString(ProtocolBuffer pb) {

        }

        @Override
        public String toString() {
            return "queryMicCardRsp{" +
                    "result=" + result +
                    ", topCid=" + topCid +
                    ", subCid=" + subCid +
                    ", anchorId=" + anchorId +
                    ", maiCardInfo=" + maiCardInfo +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * Within the shared max type, 253 marks the request and 254 the response.
     */
    public static class MsgMinType {
        public final static Uint32 QUERY_MAICARD_REQ = new Uint32(253);
        public final static Uint32 QUERY_MAICARD_RSP = new Uint32(254);
    }


    /**
     * MicCardCoreImpl checks this value together with the response min type before casting.
     */
    public static final class MsgMaxType {
        public final static Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
    }
}
