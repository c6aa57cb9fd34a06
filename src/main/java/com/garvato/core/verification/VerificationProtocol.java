/*
 * Defines the two wire messages of the image-code check, both under one max type: a request the
 * client sends and a response the server pushes. registerProtocols passes both classes to
 * ProtosMapper and is called from the core's constructor. Each message writes or reads its fields
 * in a fixed order through the protocol writer or reader and ends with a string map, so the field
 * order must match the other side.
 */
package com.garvato.core.verification;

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

/**
 * 验证协议
 */
public class VerificationProtocol {
    /**
     * 注册
     */
    public static void registerProtocols() {
        ProtosMapper.add(NeedImageCodeRsp.class, VerifyImageCodeReq.class);
    }



    public static final class MsgMaxType {
        /**
         * The max type shared by both messages; the core compares incoming responses against it.
         */
        public static final Uint32 ARTIST_FANS_GROWTH_SYS = new Uint32(0x44e);// 1102 成长体系系统
    }
    /**
     * Within that max type, the min type picks the message; each message class copies one of these
     * into its sMinType.
     */
    public static class MsgMinType {
        /**
         * 服务器通知客户端需要进行验证码验证请求
         */
        public static final Uint32 LA_COMMON_NEED_IMAGECODE_RSP = new Uint32(0x33);
        /**
         * 客户端通知服务器验证结果
         */
        public static final Uint32 LA_COMMON_VERIFY_IMAGECODE_REQ = new Uint32(0x34);



    }

    /**
     * VerifyImageCodeReq 验证请求
     */
    public static class VerifyImageCodeReq implements IEntProtocol{
        public static final Uint32 sMinType = MsgMinType.LA_COMMON_VERIFY_IMAGECODE_REQ;
        public static final Uint32 sMaxType = MsgMaxType.ARTIST_FANS_GROWTH_SYS;

        public String appdata;
        public Uint32  taskId;
        public String id;
        public String code;
        public Uint32 verifyType;//提交为0 取消为1 换验证码为2
        /**
         * Starts out empty, so pushStringMap always has a map to write.
         */
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer buffer) {
            // The wire layout is appdata, taskId, id, code, verifyType, then extend; changing the
            // order of these pushes changes the message the server receives.
            ProtocolWriter writer = new ProtocolWriter();

            writer.pushString(this.appdata);
            writer.pushUint32(this.taskId);
            writer.pushString(this.id);
            writer.pushString(this.code);
            writer.pushUint32(this.verifyType);

            ProtocolMapWriter.pushStringMap(writer, this.extend);
            buffer.setBytes(writer.toBytes());
        }

        /**
         * Left empty; only the outgoing direction is encoded for this request.
         */
        @Override
        public void unString(ProtocolBuffer buffer) {

        }

        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }
    }

    /**
     * NeedImageCodeRsp 验证响应
     */
    public static class NeedImageCodeRsp implements  IEntProtocol{

        public static final Uint32 sMinType = MsgMinType.LA_COMMON_NEED_IMAGECODE_RSP;
        public static final Uint32 sMaxType = MsgMaxType.ARTIST_FANS_GROWTH_SYS;

        /**
         * Only when this is 0 does the core act on operation; it logs 120, 121 and 123.
         */
        public Uint32 result;//int 返回码
        /**
         * In the core: 1 shows the dialog, 2 reports a wrong code, 3 supplies a new image, 0
         * dismisses.
         */
        public Uint32 operation;//int 业务操作
        public Uint32 taskId;//int 业务ID
        public String id;//string 随机串
        public byte[] image;//binbuf 验证码图片数据
        public String appdata;//string

        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void toString(ProtocolBuffer buffer) {

        }

        @Override
        public void unString(ProtocolBuffer buffer) {

            // Reads appdata, result, operation, taskId, id, the image bytes, then the extend map.
            // If this order differs from the sender's, every later field is assigned the wrong
            // data.
            ProtocolReader reader = new ProtocolReader(buffer.getBytes());
            this.appdata = reader.popString();
            this.result = reader.popUint32();
            this.operation = reader.popUint32();
            this.taskId = reader.popUint32();
            this.id = reader.popString();
            this.image = reader.popBytes();

            ProtocolMapReader.popStringMap(reader, this.extend);
        }

        /**
         * The core's onReceive compares these two values to pick out this response before casting.
         */
        @Override
        public Uint32 getMaxType() {
            return this.sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return this.sMinType;
        }
    }
}
