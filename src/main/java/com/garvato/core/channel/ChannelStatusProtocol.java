/*
 * Defines a request/response message pair for querying the live status of channels. A request
 * carries a list of top/sub channel id pairs plus a string map, and each pair is written by
 * ChannelIdMarshal. A response is decoded into a result code, a list of string maps and a string
 * map. Both messages share one max type and differ only in their min type. registerProtocols hands
 * the request class and its matching response class to ProtosMapper.add in one call.
 */
package com.garvato.core.channel;

import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelStatusProtocol {

    public static void registerProtocols(){
        ProtosMapper.add(ChannelStatusReq.class, ChannelStatusRsp.class);
    }

    public static class MsgMinType {

        public static final Uint32 CHANNEL_LIVINGSTATUS_REQ = new Uint32(0x0103);

        public static final Uint32 CHANNEL_LIVINGSTATUS_RSP = new Uint32(0x012C);
    }

    public static final class MsgMaxType {

        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0x0C26);
    }

    /**
     * Wire form of one channel id is topSid then subSid as two Uint32 values. marshall and
     * unmarshall must keep this same order, because the reader pops fields in the sequence they
     * were pushed.
     */
    public static class ChannelIdMarshal implements Marshallable {
        public Uint32 topSid = new Uint32(0);
        public Uint32 subSid = new Uint32(0);

        @Override
        public void marshall(ProtocolWriter pw) {
            pw.push(topSid);
            pw.push(subSid);
        }

        @Override
        public void unmarshall(ProtocolReader pr) {
            topSid = pr.popUint32();
            subSid = pr.popUint32();
        }
    }


    /**
     * 频道直播状态 req
     */
    public static class ChannelStatusReq implements IEntProtocol {
        /**
         * Request and response share this max type, so only the min type (0x0103 versus 0x012C)
         * tells them apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.CHANNEL_LIVINGSTATUS_REQ;

        /**
         * Each entry becomes one top/sub id pair in the request body.
         */
        public List<ChannelIdMarshal> channelIdList = new ArrayList<>();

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
        public void toString(ProtocolBuffer out) {
            // Overloads toString with a ProtocolBuffer argument rather than overriding
            // Object.toString. The body is the id list followed by extendInfo, and the receiving
            // side must decode them in that same order.
            ProtocolWriter pw = new ProtocolWriter();
            ProtocolMapWriter.pushMarshallableList(pw, channelIdList);
            ProtocolMapWriter.pushStringMap(pw, extendInfo);
            out.setBytes(pw.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer in) {

        }
    }


    /**
     * 频道直播状态 rsp
     */
    public static class ChannelStatusRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.CHANNEL_LIVINGSTATUS_RSP;

        /**
         * Stays 0 until unString decodes a response.
         */
        public Uint32 result = new Uint32(0);

        public List<Map<String, String>> chanelLiveStatus = new ArrayList<>();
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
        public void toString(ProtocolBuffer out) {

        }

        @Override
        public void unString(ProtocolBuffer in) {
            // Decodes in the fixed order result, list of string maps, then extendInfo, mirroring
            // the sender's layout. It passes the existing chanelLiveStatus and extendInfo
            // instances to the readers to be filled.
            ProtocolReader pr = new ProtocolReader(in.getBytes());
            result = pr.popUint32();
            //string map list
            ProtocolMapReader.popStringMapList(pr, chanelLiveStatus);
            //string map
            ProtocolMapReader.popStringMap(pr, extendInfo);

        }
    }

}
