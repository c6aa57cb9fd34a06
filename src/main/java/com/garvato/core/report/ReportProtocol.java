/*
 * Defines the report request and response messages of the binary protocol and the int constants
 * used in report fields. Both messages share max type ACTIVITY_MAX and differ only by min type.
 * The request only encodes itself and the response only decodes itself. registerProtocols adds
 * ReportResp to ProtosMapper.
 */
package com.garvato.core.report;

import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.common.yyp.Uint32;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;

public class ReportProtocol {

    /**
     * Only the response class is added; ReportReq is encoded here, never decoded.
     */
    public static void registerProtocols() {
        ProtosMapper.add(ReportResp.class, ReportResp.class);
    }

    public static final class MsgMaxType {
        public static final Uint32 ACTIVITY_MAX = new Uint32(3300);
    }

    public static class MsgMinType {
        public static final Uint32 ACTIVITY_MIN_REPORT_REQ = new Uint32(1);
        public static final Uint32 ACTIVITY_MIN_REPORT_RESP = new Uint32(2);
    }

    public static class Constant{
        public static final String REPORT_PREFIX_DUANPAI = "rpt&RA@";
        /**
         * These groups reuse the same numbers (TEXT is 1 in Type and UpLoadType, PHOTO is 2 in
         * three groups), so a value only means something together with the field it goes into.
         */
        public static class Type{
            public static final int TEXT = 1;
            public static final int IMG_TEXT_MIX = 2;//图文混合
        }
        public static class UpLoadType{
            public static final int TEXT = 1;//文字
            public static final int PHOTO = 2;//图片
            public static final int AUDIO = 3;//音频
            public static final int VIDEO = 4;//视频
        }
        public static class ContentType{
            public static final int TIEBA = 1;
            public static final int PHOTO = 2;
            public static final int VIDEO = 3;
            public static final int LIVING = 4;
            public static final int COMMENT = 5;
            public static final int DANMU = 6;
        }
        public static class Channel{
            public static final int TIEBA = 1;
            public static final int PHOTO = 2;
            public static final int SHENQU = 3;
            public static final int CLIENT = 4;
            public static final int DUANPAI = 5;
            public static final int PC_CLIENT= 6;
        }

        //举报类型
        public static class Style{
            public static final int POLITICS = 1;//涉政
            public static final int VULGAR = 2;//涉黄
            public static final int ADVERTISEMENT = 3;//广告
            public static final int ABUSE = 4;//辱骂
            public static final int OTHER = 5;//其它
        }
    }

    public static class ReportReq implements IEntProtocol {
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Writes the four Uint32 values, then the three strings, then the map; this order is the
         * wire layout, so reordering or inserting a field changes what the other side reads.
         */
        @Override
        public void toString(ProtocolBuffer data) {
            ProtocolWriter writer = new ProtocolWriter();
            writer.write(type);
            writer.write(chid);
            writer.write(style);
            writer.write(suid);
            writer.write(content);
            writer.write(extParUrlEncoder);
            writer.write(extProductorParm);
            ProtocolMapWriter.write(writer, extendInfo);
            data.setBytes(writer.toBytes());
        }

        /**
         * Empty, so decoding a request does nothing.
         */
        @Override
        public void unString(ProtocolBuffer data) {

        }

        public Uint32 type;
        public Uint32 chid;//举报人频道id
        public Uint32 style;//举报类型 1 涉政，2 涉黄，3 广告，4辱骂，5 其它
        public Uint32 suid;//要举报人的id
        public String content = "";
        public String extParUrlEncoder = "";
        public String extProductorParm = "";
        /**
         * Starts empty; sendReport replaces it with the caller's map when one is given.
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * Static type ids that the getters return; ReportCoreImpl.onReceive compares incoming min
         * types against ReportResp.sMinType.
         */
        public static final Uint32 sMaxType = MsgMaxType.ACTIVITY_MAX;
        public static final Uint32 sMinType = MsgMinType.ACTIVITY_MIN_REPORT_REQ;
    }

    public static class ReportResp implements IEntProtocol {
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Empty, so encoding a response writes nothing.
         */
        @Override
        public void toString(ProtocolBuffer data) {

        }

        /**
         * Reads the int code, then the string msg, then the map into mData, in that order.
         */
        @Override
        public void unString(ProtocolBuffer data) {
            ProtocolReader reader = new ProtocolReader(data.getBytes());
            code = reader.popInt();
            msg = reader.popString();
            ProtocolMapReader.read(reader,mData);
        }

        /**
         * Stays -1 if no reply has been decoded into this object.
         */
        public int code = -1;
        public String msg = "";
        public Map<String, String> mData = new HashMap<String, String>();

        public static final Uint32 sMaxType = MsgMaxType.ACTIVITY_MAX;
        public static final Uint32 sMinType = MsgMinType.ACTIVITY_MIN_REPORT_RESP;

    }
}
