/*
 * Defines the wire messages for user-profile lookups and the numeric codes that identify them.
 * Every message implements IEntProtocol: getMaxType and getMinType return a fixed pair of codes,
 * toString(ProtocolBuffer) encodes the fields a request sends, and unString decodes the fields a
 * response carries. Each request class only encodes and each response class only decodes.
 * registerProtocols hands all twelve request and response classes to ProtosMapper and is called
 * from UserInfoCoreImpl's constructor. The byte layouts are positional, so field order in the
 * writers and readers is part of the format.
 */
package com.garvato.core.user;

import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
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

public class UserInfoProtocol {

    /**
     * Each request is listed next to its response. CertificateStatus is not listed, because it is
     * only decoded as an element inside FindCertificateStatusRsp, never as a message of its own.
     */
    public static void registerProtocols() {
        ProtosMapper.add(
                UserInfoProtocol.QupaiInfoReq.class,
                UserInfoProtocol.QupaiInfoRsp.class,
                UserInfoProtocol.TieziInfoReq.class,
                UserInfoProtocol.TieziInfoRsp.class,
                UserInfoProtocol.LiveTieziInfoReq.class,
                UserInfoProtocol.LiveTieziInfoRsp.class,
                UserInfoProtocol.ShenquInfoReq.class,
                UserInfoProtocol.ShenquInfoRsp.class,
                UserInfoProtocol.GalleryInfoReq.class,
                UserInfoProtocol.GalleryInfoRsp.class,
                UserInfoProtocol.FindCertificateStatusReq.class,
                UserInfoProtocol.FindCertificateStatusRsp.class
        );
    }

    /**
     * Group codes. Each message class pairs one of these with a MsgMinType code, and onReceive
     * branches on this value before looking at the min type.
     */
    public static final class MsgMaxType {
        /**
         * onReceive compares these with equals against getMaxType(), and every message class
         * refers to these same shared instances.
         */
        public static final Uint32 MOBENT_MAX = new Uint32(0xc2e);
        public static final Uint32 MOBENT_SHENQU_MAX = new Uint32(3119);
        public static final Uint32 GALLERY_MAX = new Uint32(3301);
        public static final Uint32 MAX_TYPE_CERTIFICATE = new Uint32(3306);
    }

    /**
     * Codes within a group. Throughout, a response code is its request code plus one: 1 and 2, 3
     * and 4, 5 and 6, and the two hex pairs. Values repeat across groups, since TIEZIINFO and
     * GALLERY both use 1 and 2, so a min type is only unique together with its max type. A new
     * message needs a pair that is not already taken.
     */
    public static class MsgMinType {
        public static final Uint32 TIEZIINFO_QUERY_REQ = new Uint32(1);
        public static final Uint32 TIEZIINFO_QUERY_RSP = new Uint32(2);
        public static final Uint32 LIVE_TIEZIINFO_QUERY_REQ = new Uint32(3);
        public static final Uint32 LIVE_TIEZIINFO_QUERY_RSP = new Uint32(4);
        public static final Uint32 QUPAIINFO_QUERY_REQ = new Uint32(0x025d);
        public static final Uint32 QUPAIINFO_QUERY_RSP = new Uint32(0x025e);
        public static final Uint32 SHENQUINFO_QUERY_REQ = new Uint32(0x025f);
        public static final Uint32 SHENQUINFO_QUERY_RSP = new Uint32(0x0260);
        public static final Uint32 GALLERY_QUERY_REQ = new Uint32(1);
        public static final Uint32 GALLERY_QUERY_RSP = new Uint32(2);
        public static final Uint32 FIND_CERTIFICATE_STATUS_REQ = new Uint32(5);
        public static final Uint32 FIND_CERTIFICATE_STATUS_RSP = new Uint32(6);

    }

    // 趣拍

    public static class QupaiInfoReq implements IEntProtocol {
        /**
         * getMaxType and getMinType return these shared constants, which onReceive matches against
         * when dispatching replies.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_SHENQU_MAX; // max
        public static final Uint32 sMinType = MsgMinType.QUPAIINFO_QUERY_REQ; // min
        /**
         * Sent as a decimal string. The request methods in UserInfoCoreImpl set it with
         * String.valueOf(uid), and the default "0" is encoded if it is never set.
         */
        public String uid = "0";
        /**
         * Encoded even when empty, so the body always holds a map after the uid string. The
         * ShenquInfoReq counterpart gets a tinyvideo entry from requestTaLikeCount.
         */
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
        public void toString(ProtocolBuffer o) {
            // The bytes are built in a fresh writer and then copied into the buffer with setBytes.
            // The order is uid, then extendInfo, and changing the push order changes the wire
            // layout.
            ProtocolWriter ostream = new ProtocolWriter();
            ostream.pushString(uid);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }
    }

    public static class QupaiInfoRsp implements IEntProtocol {
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_SHENQU_MAX; // max
        public static final Uint32 sMinType = MsgMinType.QUPAIINFO_QUERY_RSP; // min

        /**
         * Key names for contentInfo entries. Nothing in this file reads contentInfo, and onReceive
         * hands it to listeners unchanged.
         */
        public static final String KEY_TITLE = "title";
        public static final String KEY_DESC = "desc";
        public static final String KEY_COUNT = "count";
        public static final String KEY_PAST = "past";
        /**
         * result and uid arrive as strings, and onReceive converts them with safeParseInt and
         * safeParseLong. The "0" and "" defaults remain only when unString has not run.
         */
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<>();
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
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            // Reads positionally: result, uid and url, then the content map, then the extend map.
            // The maps are filled in place by popStringMap rather than reassigned, so they rely on
            // the HashMaps created at field initialization.
            ProtocolReader stream = new ProtocolReader(o.getBytes());
            result = stream.popString();
            uid = stream.popString();
            url = stream.popString();
            ProtocolMapReader.popStringMap(stream, contentInfo);
            ProtocolMapReader.popStringMap(stream, extendInfo);
        }
    }

    // 神趣

    public static class ShenquInfoReq implements IEntProtocol {
        /**
         * Same body layout as QupaiInfoReq (uid, then extendInfo) under the same max type. Only
         * the min type differs.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_SHENQU_MAX; // max
        public static final Uint32 sMinType = MsgMinType.SHENQUINFO_QUERY_REQ; // min
        public String uid = "0";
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
        public void toString(ProtocolBuffer o) {
            ProtocolWriter ostream = new ProtocolWriter();
            ostream.pushString(uid);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }
    }

    public static class ShenquInfoRsp implements IEntProtocol {
        /**
         * Decoded exactly like QupaiInfoRsp, and onReceive tells the two apart only by min type.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_SHENQU_MAX; // max
        public static final Uint32 sMinType = MsgMinType.SHENQUINFO_QUERY_RSP; // min

        public static final String KEY_TITLE = "title";
        public static final String KEY_DESC = "desc";
        public static final String KEY_COUNT = "count";
        public static final String KEY_PAST = "past";
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<>();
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
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            // Same read order as the other string-based responses: result, uid, url, contentInfo,
            // extendInfo.
            ProtocolReader stream = new ProtocolReader(o.getBytes());
            result = stream.popString();
            uid = stream.popString();
            url = stream.popString();
            ProtocolMapReader.popStringMap(stream, contentInfo);
            ProtocolMapReader.popStringMap(stream, extendInfo);
        }
    }

    // 贴子
    public static class TieziInfoReq implements IEntProtocol {
        /**
         * Uses MOBENT_MAX with min type 1. GalleryInfoReq reuses min type 1 under GALLERY_MAX, so
         * the max type is what keeps them apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX; // max
        public static final Uint32 sMinType = MsgMinType.TIEZIINFO_QUERY_REQ; // min
        public String uid = "0";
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
        public void toString(ProtocolBuffer o) {
            ProtocolWriter ostream = new ProtocolWriter();
            ostream.pushString(uid);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }
    }

    public static class TieziInfoRsp implements IEntProtocol {
        /**
         * Reply to TieziInfoReq, with min type 2 under MOBENT_MAX. onReceive handles it in the
         * first branch of its MOBENT_MAX check.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX; // max
        public static final Uint32 sMinType = MsgMinType.TIEZIINFO_QUERY_RSP; // min

        public static final String KEY_TITLE = "title";
        public static final String KEY_DESC = "desc";
        public static final String KEY_COUNT = "count";
        public static final String KEY_PAST = "past";
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<>();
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
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            ProtocolReader stream = new ProtocolReader(o.getBytes());
            result = stream.popString();
            uid = stream.popString();
            url = stream.popString();
            ProtocolMapReader.popStringMap(stream, contentInfo);
            ProtocolMapReader.popStringMap(stream, extendInfo);
        }
    }

    // 直播贴子
    public static class LiveTieziInfoReq implements IEntProtocol {
        /**
         * Same group as TieziInfoReq with min type 3. The encoding is identical, so on the wire
         * only the code pair tells the two requests apart.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX; // max
        public static final Uint32 sMinType = MsgMinType.LIVE_TIEZIINFO_QUERY_REQ; // min
        public String uid = "0";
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
        public void toString(ProtocolBuffer o) {
            ProtocolWriter ostream = new ProtocolWriter();
            ostream.pushString(uid);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }
    }

    public static class LiveTieziInfoRsp implements IEntProtocol {
        /**
         * Reply to LiveTieziInfoReq, with min type 4. It is decoded with the same layout as
         * TieziInfoRsp.
         */
        public static final Uint32 sMaxType = MsgMaxType.MOBENT_MAX; // max
        public static final Uint32 sMinType = MsgMinType.LIVE_TIEZIINFO_QUERY_RSP; // min

        public static final String KEY_TITLE = "title";
        public static final String KEY_DESC = "desc";
        public static final String KEY_COUNT = "count";
        public static final String KEY_PAST = "past";
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<>();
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
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            ProtocolReader stream = new ProtocolReader(o.getBytes());
            result = stream.popString();
            uid = stream.popString();
            url = stream.popString();
            ProtocolMapReader.popStringMap(stream, contentInfo);
            ProtocolMapReader.popStringMap(stream, extendInfo);
        }
    }

    public static class GalleryInfoReq implements IEntProtocol {
        /**
         * Gallery requests have a group of their own, with min type 1 inside it.
         */
        public static final Uint32 sMaxType = MsgMaxType.GALLERY_MAX; // max
        public static final Uint32 sMinType = MsgMinType.GALLERY_QUERY_REQ; // min
        public String uid = "0";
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
        public void toString(ProtocolBuffer o) {
            ProtocolWriter ostream = new ProtocolWriter();
            ostream.pushString(uid);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }
    }

    public static class GalleryInfoRsp implements IEntProtocol {

        public static final Uint32 sMaxType = MsgMaxType.GALLERY_MAX; // max
        public static final Uint32 sMinType = MsgMinType.GALLERY_QUERY_RSP; // min

        public static final String KEY_TITLE = "title";
        public static final String KEY_DESC = "desc";
        public static final String KEY_COUNT = "count";
        public static final String KEY_PAST = "past";
        public String result = "0";
        public String uid = "0";
        public String url = "";
        public Map<String, String> contentInfo = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            // Same five-field read order as the other string-based responses, so a single layout
            // change would have to be made in each of these classes.
            ProtocolReader stream = new ProtocolReader(o.getBytes());
            result = stream.popString();
            uid = stream.popString();
            url = stream.popString();
            ProtocolMapReader.popStringMap(stream, contentInfo);
            ProtocolMapReader.popStringMap(stream, extendInfo);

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
     * Element type of FindCertificateStatusRsp.vstatuses. popMarshallableList reads each element
     * through unmarshall, and marshall writes nothing, so this type is only ever decoded.
     */
    public static class CertificateStatus implements Marshallable {
        public Uint64 uid = new Uint64(0);
        public Uint32 status = new Uint32(0);

        @Override
        public void marshall(ProtocolWriter ps) {
        }

        @Override
        public void unmarshall(ProtocolReader ps) {
            // uid is read as an unsigned 64-bit value and status as an unsigned 32-bit value.
            // onReceive later passes them on as longValue and intValue.
            uid = ps.popUint64();
            status = ps.popUint32();
        }

        /**
         * Used when the enclosing response is printed, since FindCertificateStatusRsp.toString
         * includes vstatuses.toString().
         */
        @Override
        public String toString() {
            return "CertificateStatus{" +
                    "uid=" + uid +
                    ", status=" + status +
                    '}';
        }
    }

    public static class FindCertificateStatusRsp implements IEntProtocol {


        public static final Uint32 sMaxType = UserInfoProtocol.MsgMaxType.MAX_TYPE_CERTIFICATE;
        public static final Uint32 sMinType = UserInfoProtocol.MsgMinType.FIND_CERTIFICATE_STATUS_RSP;

        /**
         * A single code for the whole response. onReceive attaches it to every per-uid status
         * callback.
         */
        public Uint32 errcode = new Uint32(0); //错误码
        public String errmsg = ""; //错误信息
        /**
         * Filled in place by popMarshallableList. It starts empty, and if it stays empty onReceive
         * sends no notification.
         */
        public List<CertificateStatus> vstatuses = new ArrayList<>();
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
        public void toString(ProtocolBuffer o) {
        }

        @Override
        public void unString(ProtocolBuffer o) {
            // Decode order is errcode as Uint32, errmsg, the status list, then extendInfo. Nothing
            // in the stream names the fields, so this order defines how the bytes are read.
            ProtocolReader ps = new ProtocolReader(o.getBytes());
            errcode = ps.popUint32();
            errmsg = ps.popString();
            ProtocolMapReader.popMarshallableList(ps, vstatuses, CertificateStatus.class);
            ProtocolMapReader.popStringMap(ps, extendInfo);
        }

        /**
         * Printed by the Logger2.error call in onReceive for each received certificate-status
         * response.
         */
        @Override
        public String toString() {
            return "FindCertificateStatusRsp {" +
                    " errcode = " + this.errcode +
                    ", errmsg = " + this.errmsg +
                    ", vstatuses = " + this.vstatuses.toString() +
                    ", extendInfo = " + this.extendInfo + " }";
        }
    }

    public static class FindCertificateStatusReq implements IEntProtocol {

        public static final Uint32 sMaxType = UserInfoProtocol.MsgMaxType.MAX_TYPE_CERTIFICATE;
        public static final Uint32 sMinType = UserInfoProtocol.MsgMinType.FIND_CERTIFICATE_STATUS_REQ;

        /**
         * requesetVerifyStatus puts a single uid here, built with Uint64.toUInt, but the field
         * encodes as a list, so one request can name several users.
         */
        public List<Uint64> vuids = new ArrayList<>(); //认证的用户id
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
        public void toString(ProtocolBuffer o) {
            // The uid list is written first, then extendInfo. Unlike the other requests, there is
            // no uid string field.
            ProtocolWriter ostream = new ProtocolWriter();
            ProtocolMapWriter.pushUint64List(ostream, vuids);
            ProtocolMapWriter.pushStringMap(ostream, extendInfo);
            o.setBytes(ostream.toBytes());
        }

        @Override
        public void unString(ProtocolBuffer o) {
        }

        @Override
        public String toString() {
            return "FindCertificateStatusReq { vuids = " + this.vuids + ", extendInfo = " + this.extendInfo + " }";
        }
    }
}
