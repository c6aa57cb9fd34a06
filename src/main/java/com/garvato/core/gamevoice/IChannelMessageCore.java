/*
 * Contract for sending local images as channel messages and tracking them: send and resend return
 * the tracked message, pending queries expose in-flight or failed sends, and two lookups map
 * between image URL and local path.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.IBaseCore;
import com.garvato.core.channel.ChannelMessage;

import java.util.List;

public interface IChannelMessageCore extends IBaseCore {
    /**
     * 当本地图片发送接口调用时调用
     */
    public ChannelMessage sendImageMessage(String path);

    /**
     * 重发上传失败的消息
     */
    public ChannelMessage resendImageMessage(ChannelMessage message);

    /**
     * 获取正在发送中或者发送失败的消息列表
     */
    public List<ChannelMessage> getPendingMessages();

    /**
     * 从发送队列中获取消息根据图片路径
     */
    public ChannelMessage getPendingMessage(String image_path);

    /**
     * 根据图片url获取图片path
     */
    public String getImagePath(String iUrl);

    /**
     * 根据图片path获取图片url
     */
    public String getImageUrl(String path);
}
