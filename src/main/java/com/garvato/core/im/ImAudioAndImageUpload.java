/*
 * Uploads a local audio or image file in two steps. Call imSend after construction: it asks for a
 * token for the file's name, and the token reply arrives as an event. A reply for this file hands
 * the path, name and token to UploadMediaUtils on the UI handler. A reply with no name or token
 * goes to the error listener instead.
 */
package com.garvato.core.im;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.async.UiHandler;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.uploadMedia.media.UploadMediaUtils;
import com.garvato.core.uploadMedia.media.UrlGenerator;

import java.io.File;

/**
 * The constructor registers this instance with CoreManager so the token reply reaches
 * onGetBs2TokenMsg, which unregisters it.
 */
public class ImAudioAndImageUpload implements ICoreClient {
    String mPath;
    UrlGenerator.MediaType mType;
    ResponseListener<String> mSucessListener;
    ErrorListener mErrorListener;
    ProgressListener mProgressListener;
    String mKey;

    public ImAudioAndImageUpload(String path, UrlGenerator.MediaType type, ResponseListener<String> l, ErrorListener e, ProgressListener progressListener) {
        mPath = path;
        File ff = new File(mPath);
        // Only the last path element is kept, for example "/a/b/v.amr" becomes "v.amr". This name
        // is what the token request sends and what each reply is matched against.
        mKey = ff.getName();
        mType = type;
        mSucessListener = l;
        mErrorListener = e;
        mProgressListener = progressListener;
        CoreManager.addClient(this);
    }

    public void imSend() {
        CoreManager.getCore(IPwServiceClient.class).getBs2TokenMsgReq(mKey);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetBs2TokenMsg(GetBs2TokenMsgResp.GetBs2TokenMsgRespData data) {
        // one answer per request: an upload done would otherwise send its file again under the
        // name of every later answer; an answer naming another file belongs to another upload
        if (data != null && data.file_name != null && !data.file_name.equals(mKey)) {
            return;
        }
        // Reached for a reply with this file's name, a null reply or one without a name, so any of
        // these ends the registration. Replies naming another file return above and leave it in
        // place.
        CoreManager.removeClient(this);
        // A null reply or a missing name or token takes the error branch.
        if (data != null && data.file_name != null && data.bs2_token != null) {
            UiHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    UploadMediaUtils.upload(mPath, data.file_name, data.bs2_token, mType, mSucessListener, mErrorListener, mProgressListener);
                }
            });
        } else {
            // The error carries no details and is delivered on the event's own thread, not posted
            // like the upload.
            final RequestError e = new RequestError();
            mErrorListener.onErrorResponse(e);
        }
    }
}
