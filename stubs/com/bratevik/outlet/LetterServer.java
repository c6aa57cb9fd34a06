// Stand-in for the maker's private letter service, which the app reaches with ent packets
// (com.garvato.core.ent.protos.PMobcli.MobPacket under PrivateMsgProtocol's max type) over the
// session's svc channel: SvcImpl hands it the svc data the session server stand-in does not answer.
// It keeps, in memory, the letters the app sent (LetterPublishReq) to accounts of StandInServer,
// numbered in the order they came. SynchronousPrivateMsgReq answers the signed-in user's letters
// after the seq id it gives (with one peer only when it names fromUid), pageCount at a time. The
// other private letter requests have no rule and get no answer.
package com.bratevik.outlet;

import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.privatemsg.PrivateMsgProtocol;
import com.yy.common.yyp.Uint32;
import com.yy.mobile.yyprotocol.core.ProtocolBuffer;
import com.yy.mobile.yyprotocol.core.ProtocolMapReader;
import com.yy.mobile.yyprotocol.core.ProtocolMapWriter;
import com.yy.mobile.yyprotocol.core.ProtocolReader;
import com.yy.mobile.yyprotocol.core.ProtocolWriter;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LetterServer {

    /** Result codes of the answers: 0 done; 504 the receiver does not exist (PublishMsgResult). */
    static final int OK = 0;
    static final int NO_SUCH_USER = 504;

    private static final LetterServer INSTANCE = new LetterServer();

    public static LetterServer get() {
        return INSTANCE;
    }

    private final List<PrivateMsgProtocol.PrivateMsg> letters = new ArrayList<PrivateMsgProtocol.PrivateMsg>();

    private LetterServer() {
    }

    /** The answer to a private letter request with a rule, or null. */
    public synchronized List<ProtoEvent> handleSvc(ProtoReq req) {
        if (!(req instanceof SvcRequest.SvcDataReq)) {
            return null;
        }
        SvcRequest.SvcDataReq r = (SvcRequest.SvcDataReq) req;
        PMobcli.MobPacket in = new PMobcli.MobPacket();
        try {
            in.unString(new ProtocolBuffer(r.data));
        } catch (RuntimeException e) {
            // no ent packet
            return null;
        }
        if (in.head.maxType.intValue() != PrivateMsgProtocol.MsgMaxType.MSG_MAX_PRIVATE_MSG.intValue()) {
            return null;
        }
        long me = StandInServer.get().signedInUid();
        ProtocolReader body = new ProtocolReader(in.data);
        ProtocolWriter out = new ProtocolWriter();
        Uint32 answerType;
        int type = in.head.minType.intValue();
        if (type == PrivateMsgProtocol.MsgMinType.PRIVATE_MSG_SEND_PRIVATE_MSG_REQ.intValue() && me != 0) {
            answerType = PrivateMsgProtocol.MsgMinType.PRIVATE_MSG_SEND_PRIVATE_MSG_RSP;
            publish(me, body, out);
        } else if (type == PrivateMsgProtocol.MsgMinType.PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_REQ.intValue() && me != 0) {
            answerType = PrivateMsgProtocol.MsgMinType.PRIVATE_MSG_SYNCHRONOUS_PRIVATE_MSG_RSP;
            synchronous(me, body, out);
        } else {
            return null;
        }
        PMobcli.MobPacket answer = new PMobcli.MobPacket();
        answer.head.maxType = in.head.maxType;
        answer.head.minType = new Uint16(answerType.intValue());
        // the head's extend (its app data) ties the answer to the request
        answer.head.extend.putAll(in.head.extend);
        answer.data = out.getData();
        ProtocolBuffer bytes = new ProtocolBuffer();
        answer.toString(bytes);
        SvcEvent.ETSvcData e = new SvcEvent.ETSvcData();
        e.mSvcType = r.svcType;
        e.mData = bytes.toBytes();
        return Collections.<ProtoEvent>singletonList(e);
    }

    /** LetterPublishReq (requestId, toUid, msgText, extend) to LetterPublishRsp. */
    private void publish(long me, ProtocolReader body, ProtocolWriter out) {
        Uint32 requestId = body.popUint32();
        Uint64 toUid = body.popUint64();
        String text = body.popString();
        long seqId = 0;
        int result = NO_SUCH_USER;
        if (StandInServer.get().userProps(toUid.longValue()) != null) {
            PrivateMsgProtocol.PrivateMsg letter = new PrivateMsgProtocol.PrivateMsg();
            seqId = letters.size() + 1;
            letter.seqId = new Uint64(seqId);
            letter.mtime = new Uint64(System.currentTimeMillis());
            letter.fromId = new Uint64(me);
            letter.toUid = toUid;
            letter.msgText = text;
            letters.add(letter);
            result = OK;
        }
        out.pushUint32(requestId);
        out.pushUint64(toUid);
        out.pushUint64(new Uint64(seqId));
        out.pushUint32(new Uint32(result));
        out.pushString("");
        ProtocolMapWriter.marshallStringMap(out, new HashMap<String, String>());
    }

    /** SynchronousPrivateMsgReq (fromUid, pageCount, seqid, extend) to SynchronousPrivateMsgRsp. */
    private void synchronous(long me, ProtocolReader body, ProtocolWriter out) {
        long peer = body.popUint64().longValue();
        int pageCount = body.popUint32().intValue();
        long after = body.popUint64().longValue();
        Map<String, String> extend = new HashMap<String, String>();
        ProtocolMapReader.unmarshallStringMap(body, extend);
        List<PrivateMsgProtocol.PrivateMsg> page = new ArrayList<PrivateMsgProtocol.PrivateMsg>();
        boolean more = false;
        for (PrivateMsgProtocol.PrivateMsg letter : letters) {
            long from = letter.fromId.longValue();
            long to = letter.toUid.longValue();
            boolean mine = from == me || to == me;
            if (!mine || letter.seqId.longValue() <= after || (peer != 0 && from != peer && to != peer)) {
                continue;
            }
            if (page.size() == pageCount) {
                more = true;
                break;
            }
            page.add(letter);
        }
        out.pushUint32(new Uint32(OK));
        // the last seq id answered, 0 when there was none
        out.pushUint64(new Uint64(page.isEmpty() ? 0 : page.get(page.size() - 1).seqId.longValue()));
        out.pushString("");
        ProtocolMapWriter.pushMarshallableList(out, page);
        ProtocolMapWriter.marshallStringMap(out, new HashMap<String, String>());
        out.pushUint32(new Uint32(more ? 0 : 1));
        out.pushUint64(new Uint64(peer));
    }
}
