/*
 * Sends local images into the current voice channel by uploading them through the BS2 upload core
 * and then posting a thumbnail media-text message. Each send builds a ChannelMessage stamped with
 * the current time, keeps it in a pending list, and puts that timestamp into the upload context
 * string. When onUploadFinish fires, the timestamp is parsed back out of the context to find the
 * pending message. On success the thumbnail text is sent through the game voice core, the message
 * leaves the pending list and the text is cached against the local path. On failure the message
 * stays pending for resend and clients get onSendImageError.
 */
package com.garvato.core.gamevoice;

import android.content.res.Resources;

import com.yy.mobile.cache.BoundedCache;
import com.yy.mobile.richtext.media.MediaFilter.MediaInfo;
import com.yy.mobile.richtext.media.MediaUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.bs2.IUploadBS2Client;
import com.garvato.core.bs2.IUploadBS2Core;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ImgServiceUrlUtil;
import com.yymobilecore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChannelMessageCoreImpl extends AbstractBaseCore implements IChannelMessageCore {

    /**
     * bs2 上传时的 context前缀
     *
     */
    private final static String UPLOAD_CONTEXT = "ChannelMessage";
    private final static int IMAGE_DEFAULT_HEIGHT = 120;
    /**
     * Starts at 120 but the constructor replaces it with the channel_message_default_height
     * resource; getThumbImgUrl passes it as the thumbnail width.
     */
    private int mImageDefaultHeight = IMAGE_DEFAULT_HEIGHT;
    /**
     * Holds sends whose upload is in flight or has failed, keyed by timeStamp; two sends in the
     * same millisecond share a key and queryPendingMessage returns the first one.
     */
    private List<ChannelMessage> pendingSendImageMessages = new ArrayList<ChannelMessage>();
    /**
     * 缓存图片URL(缩略图) 和文件路径
     */
    private BoundedCache<String, String> imageUrlAndPathCache = new BoundedCache<String, String>(100 * 1024);

    public ChannelMessageCoreImpl() {
        // Registering as a client is what routes the @CoreEvent methods onUploadFinish and
        // onChannelChanged to this instance.
        CoreManager.addClient(this);
        Resources r = getContext().getResources();
        mImageDefaultHeight = r.getDimensionPixelSize(R.dimen.channel_message_default_height);
    }

    public void setImageDefaultHeight(int imageDefaultHeight) {
        // Affects only thumbnails built after the call; messages already sent keep their URL.
        mImageDefaultHeight = imageDefaultHeight;
    }

    /**
     * uploadContext 格式为 前缀-发送时间线
     * 上传完成时从context中解析时间线与发送的消息一一对应
     */
    private String buildUploadContext(long timeStamp) {
        // Example: timeStamp 1500 gives "ChannelMessage-1500", which parseTimeStampFromContext
        // turns back into 1500.
        return UPLOAD_CONTEXT.concat("-").concat(String.valueOf(timeStamp));
    }


    /**
     * 从context中解析时间线
     */
    private long parseTimeStampFromContext(String context) {
        // Takes the text after the first '-'; with no dash, or a trailing dash, the result stays
        // 0, which queryPendingMessage never matches; a non-numeric suffix makes Long.valueOf
        // throw NumberFormatException.
        int index = context.indexOf("-");
        long time = 0;
        if (index > -1 && index < context.length()) {
            index++;
            String subString = context.substring(index);
            if (!StringUtils.isEmpty(subString)) {
                time = Long.valueOf(subString);
            }
        }

        return time;
    }


    @Override
    public List<ChannelMessage> getPendingMessages() {
        // Returns null rather than an empty list when nothing is pending, so callers must check
        // for null; the read-only view tracks later changes to the live list.
        boolean empty = CollectionUtils.isEmpty(pendingSendImageMessages);
        if (!empty) {
            Logger2.debug(this, "getPendingMessages size:%d", pendingSendImageMessages.size());
        }
        return empty ? null : Collections.unmodifiableList(pendingSendImageMessages);
    }

    @Override
    public ChannelMessage getPendingMessage(String imagePath) {
        if (CollectionUtils.isEmpty(pendingSendImageMessages) || (StringUtils.isEmpty(imagePath))) {
            return null;
        }
        // Both the argument and each message text go through getImageMessagePath, so a plain path
        // matches media text that wraps the same local path; the first match wins.
        for (ChannelMessage message : pendingSendImageMessages) {
            String currentImagePath = getImageMessagePath(imagePath);
            String pendingImagePath = getImageMessagePath(message.text);
            if (currentImagePath.equals(pendingImagePath)) {
                return message;
            }
        }

        return null;
    }

    /**
     * 获取一条待发的消息
     */
    private ChannelMessage queryPendingMessage(long timeStamp) {
        // The timeStamp <= 0 guard also covers the 0 produced by a malformed upload context.
        if (CollectionUtils.isEmpty(pendingSendImageMessages) || timeStamp <= 0) {
            return null;
        }

        for (ChannelMessage message : pendingSendImageMessages) {
            if (timeStamp == message.timeStamp) {
                return message;
            }
        }

        return null;
    }

    @Override
    public String getImagePath(String imageUrl) {
        // Keys are the thumbnail media text stored by onUploadFinish, not bare URLs.
        return imageUrlAndPathCache.get(imageUrl);
    }

    @Override
    public String getImageUrl(String imagePath) {
        // Reverse lookup over a snapshot of the cache: for each entry whose path equals imagePath,
        // it parses the key and returns the first media item's content if it is a network URL.
        // Otherwise it keeps scanning and ends with "", never null. imagePath must be non-null,
        // since equals is called on it.
        Map<String, String> map = imageUrlAndPathCache.snapshot();
        if (!CollectionUtils.isEmpty(map)) {
            Set<Map.Entry<String, String>> entrys = map.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String path = entry.getValue();
                if (imagePath.equals(path)) {
                    String key = entry.getKey();
                    List<MediaInfo> infoList = MediaUtils.getMediaInfos(key);
                    if (!CollectionUtils.isEmpty(infoList)) {
                        MediaInfo info = infoList.get(0);
                        String content = info.content;
                        if (MediaUtils.isNetUrl(content)) {
                            return content;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 发送图片
     */
    @Override
    public ChannelMessage sendImageMessage(String imagePath) {
        Logger2.info(this, "sendImageMessage path:%s", imagePath);
        ChannelMessage msg = null;
        // Checks run in order: login, non-empty path, cached user info; only the last one notifies
        // clients, and each failure returns null with nothing queued.
        if (!CoreManager.getAuthCore().isLogined()) {
            Logger2.warn(this, "sendImageMessage have not logined.");
            return null;
        }

        if(StringUtils.isEmpty(imagePath)) {
            Logger2.warn(this, "sendImageMessage path is null");
            return null;
        }

        UserInfo info = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (info == null) {
            Logger2.warn(this, "sendImageMessage userInfo is null.");

            notifyClients(IChannelMessageClient.class,"onSendImageError", null,
                    new CoreError(CoreError.Domain.Auth, 2000));
            return null;
        }

        msg = createSendMessage(imagePath, info);
        // Queued before the upload starts so the upload callback can find it by timestamp.
        pendingSendImageMessages.add(msg);
        boolean success = uploadImage2Bs2(buildUploadContext(msg.timeStamp), imagePath, msg);
        // sendType becomes 12 when an upload was requested and 10 when it was not; either way the
        // message stays pending so resendImageMessage can retry it.
        msg.sendType = success ? 12 : 10;

        return msg;
    }

    /**
     * 重发图片
     */
    @Override
    public ChannelMessage resendImageMessage(ChannelMessage message) {
        Logger2.info(this, "resendImageMessage: %s", message);
        if (!CoreManager.getAuthCore().isLogined()) {
            Logger2.warn(this, "sendImageMessage have not logined.");
            return null;
        }

        if (message == null) {
            return null;
        }

        // Recovers the local path from the text, which onUploadFinish may have rewritten on
        // failure.
        String imagePath = getImageMessagePath(message.text);
        if (message == null || StringUtils.isEmpty(imagePath)) {
            return null;
        }

        // Reuses the original timeStamp so the new upload context maps back to the same pending
        // entry; the message is not added to the list again.
        String context = buildUploadContext(message.timeStamp);
        boolean success = uploadImage2Bs2(context, imagePath, message);
        message.sendType = success ? 12 : 10;
        return message;
    }

    @CoreEvent(coreClientClass = IUploadBS2Client.class)
    public void onUploadFinish(String context, String result, String path, CoreError error) {
        Logger2.debug(this, "upload to bs2 url:%s", result);
        // Uploads whose context lacks the ChannelMessage prefix are ignored here.
        if (StringUtils.isEmpty(context) || !context.contains(UPLOAD_CONTEXT)) {
            return;
        }

        long time = parseTimeStampFromContext(context);
        // On failure the text is rebuilt from the returned path with -1 as the second argument and
        // sendType is set to 10. Clients are notified with the message, which is null if no
        // pending entry matched.
        if (error != null || StringUtils.isEmpty(result)) {
            Logger2.error(this, "upload to bs2 error", error);
            ChannelMessage message = queryPendingMessage(time);

            if (message != null) {
                message.text = MediaUtils.toMediaText(path, -1);
                message.sendType = 10;
            }
            notifyClients(IChannelMessageClient.class,"onSendImageError", message, error);

            return;
        }

        // 这里先用缩略图 发送
        String thumbUrl = getThumbImgUrl(result);
        // The message sent carries the thumbnail URL built from the result, not the full upload
        // URL.
        String msgText = MediaUtils.toMediaText(thumbUrl);
        // Sent before the path check below, so an empty path still posts the message but leaves
        // the pending entry and the cache untouched.
        CoreManager.getGameVoiceCore().sendMessage(msgText);

        // bs2上传成功 保存path url map
        if (StringUtils.isEmpty(path)) {
            return;
        }
        // The matched entry gets sendType 11 and leaves the list; if none matched, remove(null)
        // leaves the list unchanged.
        ChannelMessage message = queryPendingMessage(time);
        if (message != null) {
            message.sendType = 11;
        }
        pendingSendImageMessages.remove(message);
        // Maps the sent media text to the local path so getImagePath(msgText) and
        // getImageUrl(path) resolve.
        imageUrlAndPathCache.put(msgText, path);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channel) {
        // The pending list is cleared only when the state is In_Channel; the URL/path cache is
        // cleared on every channel change.
        if (CoreManager.getGameVoiceCore().getCurrentChannelState() ==
                ChannelState.In_Channel) {
            clearPendingMessages();
        }

        imageUrlAndPathCache.clear();
    }

    /**
     * 构造缩略图 url
     */
    private String getThumbImgUrl(String url) {
        Logger2.debug(this, "before IMP Service with image, url:%s", url);
        // atMostEdge with width(mImageDefaultHeight) asks the image service for a thumbnail
        // variant of the uploaded URL.
        url = ImgServiceUrlUtil.atMostEdge().width(mImageDefaultHeight).on(url);
        Logger2.debug(this, "after IMP Service with image, url:%s", url);
        return url;
    }

    /**
     * 上传图片
     */
    private boolean uploadImage2Bs2(String context, String path, ChannelMessage msg) {
        // True means the upload was requested, not finished; the outcome arrives later through
        // onUploadFinish.
        boolean result = false;
        UserInfo info = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (info != null) {
            // userId is narrowed to int with intValue.
            int uid = Long.valueOf(info.userId).intValue();
            String timeStr = "";
            if (msg != null){
                timeStr = String.valueOf(msg.timeStamp);
            }
            // File name is md5 of the file's name, a dash, then the message timestamp, e.g.
            // md5("a.jpg") + "-1500"; with a null msg the suffix is empty.
            String fileName = FileUtils.md5(FileUtils.getFileName(path)).concat("-").concat(timeStr);
            CoreFactory.getCore(IUploadBS2Core.class).upload(context, uid, path, fileName);
            Logger2.info(this, "uploadBs2Path uid:%d path:%s fileName:%s", uid, path, fileName);

            result = true;
        } else {

            // Without cached user info nothing is uploaded and clients are told, with a null
            // message.
            notifyClients(IChannelMessageClient.class,"onSendImageError", null,
                    new CoreError(CoreError.Domain.Auth, 2000));
        }
        return result;
    }


    private ChannelMessage createSendMessage(String path, UserInfo info) {
        // This timestamp is both the pending-list key and the upload context suffix.
        long timeStamp = System.currentTimeMillis();
        ChannelMessage msg = null;
        String name = info.nickName;
        int uid = Long.valueOf(info.userId).intValue();
        long subSid = CoreManager.getGameVoiceCore().getCurrentSubSid();

        // Text is the media text of the local path with 0 as the second argument;
        // getImageMessagePath later extracts the path from it.
        msg = newMsg(uid, subSid, name, MediaUtils.toMediaText(path, 0), timeStamp);

        return msg;
    }

    private ChannelMessage newMsg(int uid, long sid, String nick, String content, long time) {
        ChannelMessage msg = new ChannelMessage();
        msg.uid = uid;
        msg.sid = sid;
        msg.nickname = nick;
        msg.text = content;
        msg.timeStamp = time;

        return msg;
    }

    /**
     * 从imageMessage 的text 中获取图片文件路径
     */
    private String getImageMessagePath(String text) {
        // Empty text gives "". Media text whose first item is not a network URL gives that item's
        // content. Anything else, such as a plain path or media text wrapping a URL, is returned
        // unchanged.
        String path = text;
        if (StringUtils.isEmpty(text)) {
            path = "";
        } else if (MediaUtils.isMediaText(text)) {
            List<MediaInfo> infos = MediaUtils.getMediaInfos(text);
            if (!CollectionUtils.isEmpty(infos)) {
                MediaInfo info = infos.get(0);
                if (!MediaUtils.isNetUrl(info.content)) {
                    path = info.content;
                }
            }
        }
        return path;
    }

    private void clearPendingMessages() {
        Logger2.info(this, "clearPendingMessages");
        // Notifies only when something was cleared, passing the now-empty live list.
        if (!CollectionUtils.isEmpty(pendingSendImageMessages)) {
            pendingSendImageMessages.clear();
            notifyClients(IChannelMessageClient.class,"onPendingMessageUpdate", pendingSendImageMessages);
        }
    }
}
