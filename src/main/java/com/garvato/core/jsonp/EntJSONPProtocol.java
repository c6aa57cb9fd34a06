/*
 * Defines three families of JSON-carrying messages (1931, PK game and game voice), each a
 * request/response pair. Each message holds a JSON header string and a JSON body string. Each
 * reports a max type that names its family and a min type that is 1 for the request and 2 for the
 * response. registerProtocols passes all three pairs to ProtosMapper. To send,
 * toString(ProtocolBuffer) packs the header and then the body with a ProtocolWriter and appends
 * the bytes to the buffer. To receive, unString wraps the buffer's bytes in a JSONUnpack, pops the
 * header as a string and takes every remaining byte as the body; GameVoiceJSONRequest differs only
 * in how it writes the body.
 */
package com.garvato.core.jsonp;

import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.common.yyp.Uint32;
import com.garvato.core.ent.ProtosMapper;

public class EntJSONPProtocol {

    /**
     * The three request/response pairs are passed to ProtosMapper.add with the request class first
     * in each call.
     */
    public static void registerProtocols() {
        ProtosMapper.add(PJSONPRequest.class, PJSONPResponse.class);
        ProtosMapper.add(PKJSONPRequest.class, PKJSONPResponse.class);
        ProtosMapper.add(GameVoiceJSONRequest.class, GameVoiceJSONResponse.class);
    }

    /**
     * Min values repeat across families, so a message is identified only by its max and min types
     * together; 0x01 alone could be a 1931, PK game or game voice request.
     */
    public static final class MsgMinType {
        public static final Uint32 JSONP_1931_REQUEST = new Uint32(0x01);
        public static final Uint32 JSONP_1931_RESPONSE = new Uint32(0x02);

        public static final Uint32 JSONP_PKGAME_REQUEST = new Uint32(0x01);
        public static final Uint32 JSONP_PKGAME_RESPONSE = new Uint32(0x02);

        //玩聊
        public static final Uint32 JSONP_GAMEVOICE_REQUEST = new Uint32(0x01);
        public static final Uint32 JSONP_GAMEVOICE_RESPONSE = new Uint32(0x02);
    }

    /**
     * There is one value per family, and the request and response of that family share it; both PK
     * game classes report 3460, for example.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_1931_JSONP = new Uint32(3430);
        public static final Uint32 MSG_MAX_PKGAME_JSONP = new Uint32(3460);

        public static final Uint32 MSG_MAX_GAMEVOICE_JSONP = new Uint32(3302);

    }

    /**
     * The fields start as empty strings, so a message packed before any setter or unString call
     * writes two empty strings rather than null.
     */
    public static class PJSONPResponse implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        /**
         * In the response classes the types are public static constants, readable without an
         * instance; the request classes keep them in private per-instance fields instead.
         */
        public static final Uint32 sMinType = MsgMinType.JSONP_1931_RESPONSE;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_1931_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * The header has to be pushed before the body, because unString treats everything left
         * after the header as the body.
         */
        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            o.pushString(jsonBody);
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            // popStringEx consumes all remaining bytes, so it must stay the last read; any bytes
            // after the body on the wire would end up inside jsonBody.
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }

    /**
     * Packs and unpacks exactly like PJSONPResponse; only the min type differs, 0x01 instead of
     * 0x02, under the same max type 3430.
     */
    public static class PJSONPRequest implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        /**
         * getMinType and getMaxType return these fields, so replacing either one changes how this
         * one instance reports itself.
         */
        private Uint32 sMinType = MsgMinType.JSONP_1931_REQUEST;
        private Uint32 sMaxType = MsgMaxType.MSG_MAX_1931_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            o.pushString(jsonBody);
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPRequest{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }

    /**
     * Same header-then-body logic as the 1931 classes, under max type 3460 with min type 0x02.
     */
    public static class PKJSONPResponse implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        public static final Uint32 sMinType = MsgMinType.JSONP_PKGAME_RESPONSE;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_PKGAME_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            o.pushString(jsonBody);
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }

    /**
     * PK game request: min type 0x01 under max type 3460, packed and read the same way as
     * PJSONPRequest.
     */
    public static class PKJSONPRequest implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        private Uint32 sMinType = MsgMinType.JSONP_PKGAME_REQUEST;
        private Uint32 sMaxType = MsgMaxType.MSG_MAX_PKGAME_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            o.pushString(jsonBody);
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPRequest{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }


    /**
     * Game voice response: max type 3302 with min type 0x02. It reads and writes like the other
     * responses, so its body is pushed with pushString.
     */
    public static class GameVoiceJSONResponse implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        public static final Uint32 sMinType = MsgMinType.JSONP_GAMEVOICE_RESPONSE;
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_GAMEVOICE_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            o.pushString(jsonBody);
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPResponse{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }

    /**
     * This is the only class whose toString(buffer) writes the body byte by byte. Those bytes are
     * exactly what unString gets back, because popStringEx reads everything after the header.
     */
    public static class GameVoiceJSONRequest implements ISupportJSONPProtocol {
        String jsonHeader = "";
        String jsonBody = "";

        private Uint32 sMinType = MsgMinType.JSONP_GAMEVOICE_REQUEST;
        private Uint32 sMaxType = MsgMaxType.MSG_MAX_GAMEVOICE_JSONP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ProtocolBuffer buffer) {
            ProtocolWriter o = new ProtocolWriter();
            o.pushString(jsonHeader);
            // the body is written as raw UTF-8 bytes without a length prefix
            try {
                // A body of "{}" gives two bytes here and two pushByte calls. If getBytes throws,
                // no body byte is pushed, and the warning below records the exception.
                byte[] buf = jsonBody.getBytes("utf-8");
                for (int i = 0; i < buf.length; ++i)
                    o.pushByte(buf[i]);
            } catch (Exception e) {
                Logger2.warn(this, "toString push e :" + e);
            }

            // This runs even after a failed encoding, so in that case the buffer receives a
            // header-only message.
            buffer.putBytes(o.toBytes());
        }

        @Override
        public void unString(final ProtocolBuffer buffer) {
            // The read side is the same as in every other class; the header is popped first and
            // the rest is decoded as UTF-8.
            JSONUnpack o = new JSONUnpack(buffer.getBytes());
            jsonHeader = o.popString();
            jsonBody = o.popStringEx();
        }

        @Override
        public String toString() {
            return "PJSONPRequest{" +
                    "jsonHeader=" + jsonHeader +
                    ", jsonBody=" + jsonBody +
                    "}";
        }


        @Override
        public String getJSONHeader() {
            return jsonHeader;
        }

        @Override
        public String getJSONBody() {
            return jsonBody;
        }

        @Override
        public void setJSONHeader(String h) {
            jsonHeader = h;
        }

        @Override
        public void setJSONBody(String b) {
            jsonBody = b;
        }
    }

}
