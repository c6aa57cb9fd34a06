package com.yy.peiwan.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.yy.mobile.richtext.ChannelTicketFilter;
import com.yy.mobile.richtext.EmoticonFilter;
import com.yy.mobile.richtext.GroupTicketFilter;
import com.yy.mobile.richtext.media.VoiceFilter;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.ui.profile.anchor.AnchorInfoFilter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkHelper;
import com.yy.mobile.util.NumberParser;
import com.yy.mobile.util.DeviceSupport;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.LogFacade;
import com.yy.mobile.util.valid.Validator;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.splash.SchemeLaunchActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;

/**
 * 推送消息接收器
 */
public class YYPushReceiver extends BroadcastReceiver implements LogCompressListener {
    public static String TAG = "YYPushReceiver";

    private Context mContext;

    public static final int RETRY_LIMIT = 3;

    public static final int PUSH_TIMEOUT_MS = 90 * 1000;

    public static final String CHAT_MSG_NOTICE_SWITCH_KEY = "CHAT_MSG_NOTICE_SETTING_SWITCH";

    public static final String NOTICE_SHOW_CONTENT_SWITCH_KEY = "NOTICE_SHOW_CONTENT_SETTING_SWITCH";

    private String lastText = "";

	private String isForeground = "";

	private String ifRevertCount = "";

    /**
     * 收集日志倒计时器，超过90秒自动停止
     */
    CountDownTimer collectLogTimer = new CountDownTimer(PUSH_TIMEOUT_MS, 1000) {

        @Override
        public void onTick(long tick) {
            LogFacade.debug(TAG, "anwei-startUpload onTick tick = " + tick);
        }

        @Override
        public void onFinish() {
            LogFacade.info(TAG, "anwei-startUpload Collect log more than 90 seconds");

            // 重置压缩日志回调
            LogManager.getInstance().setCompressListener(null);
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        LogFacade.info(TAG , "------YYPushReceiver onReceive------");
        if (intent == null || CollectionUtils.isEmpty(intent.getAction())) {
            LogFacade.info(TAG, "intent null or action null");
        } else {
            String action = intent.getAction();
            LogFacade.info(TAG , "YYPushReceiver onReceive/action:"+action);

            if ("com.yy.peiwan.CLEAR_IM_MSG".equals(action)) {
                /**
                 * 清理掉IM数量
                 */
                LogFacade.info(this,"YYPushReceiver clear imcount");
                NotifyState.getInstance().imCount = 0;
                NotifyState.getInstance().imCountFromPayload = false;
            } else if (intent.hasExtra("payload")) {// YY_PUSH_KEY_PAYLOAD
                // 处理推送回执逻辑
                mContext = context;
                if (intent.hasExtra("payload")) {
                    LogFacade.info(TAG, "intent contens payload...");
                    NotifyInfo nfInfo = null;
                    boolean isAbort = false;
                    try {
                        nfInfo = (NotifyInfo) intent.getSerializableExtra("payload");
                        Bundle bundle = getResultExtras(true);
                        if (bundle != null) {
                            isForeground = bundle.getString("IS_FOREGROUND");
                            ifRevertCount = bundle.getString("IF_REVERTCOUNT");
                            isAbort = bundle.getBoolean("IS_ABORT_BROADCAST", false);
                        } else {
                            isAbort = false;
                        }

                        if(Validator.isEmpty(isForeground)){
                            isForeground = "null";
                        }

                        if(Validator.isEmpty(ifRevertCount)){
                            ifRevertCount = "null";
                        }

                        if(ifRevertCount.equals("true")){
                            NotifyState.getInstance().revertFlag = 1;
                        }
                        LogFacade.info(TAG,"got msg in YYPushReceiver : and msgbody = "+nfInfo + " and "
                                + "IS_FOREGROUND:"+isForeground+ " IF_REVERTCOUNT:"+ifRevertCount+" IS_ABORT_BROADCAST:"+isAbort);
                    } catch (Exception e) {
                        LogFacade.error(TAG, "get intent playload error:" + e);
                        nfInfo = null;
                    }

                    if (nfInfo != null) {
                        if (nfInfo.module != 8) {
                            LogFacade.info(this, "info.tooltip = " + nfInfo.tooltip);
                            if (nfInfo.tooltip == 1 && BearApp.isAppForeground()) {
                                isAbort = true;
                            }

                            if (Validator.isNull(nfInfo) || Validator.isNull(nfInfo.skiptype) || nfInfo.skiptype > 10 || nfInfo.type > 4) {
                                isAbort = true;
                            }

                            if(!(Validator.isEmpty(nfInfo.imtype) || nfInfo.imtype.equals("yy3_0"))){
                                isAbort = true;
                            }

                            /**
                             * 处理IM的推送，和im未读消息的数量
                             */
                            if (intent.hasExtra(PushInitializer.PUSH_CLIENT_NAME)){
                                if(NotifyState.getInstance().imCountFromPayload){
                                    NotifyState.getInstance().imCount -= 1;
                                    NotifyState.getInstance().imCountFromPayload = false;
                                    isAbort = true;
                                }
                                NotifyState.getInstance().imCount +=  intent.getIntExtra(PushInitializer.PUSH_CLIENT_NAME, 1);
                            }else if(!Validator.isEmpty(nfInfo.imtype)){
                                if (nfInfo.imtype.equals("yy3_0")) {
                                	if(nfInfo.count > 0){
                                		NotifyState.getInstance().imCount +=  nfInfo.count;
                                	}else{
                                		NotifyState.getInstance().imCount ++;
                                	}
                                    NotifyState.getInstance().imCountFromPayload = true;
                                }
                            }

                            if(!isAbort){
                                try {
                                    handleNotify(nfInfo);
                                } catch (Throwable e) {
                                    LogFacade.error(this, "[handleNotify2] send push notification error! ex=" + e);
                                }
                            }
                        }
                    } else {
                        LogFacade.info(TAG, "NotifyInfo null...");
                    }
                } else {
                    LogFacade.info(TAG, "intent have not YY_PUSH_KEY_PAYLOAD...");
                }
            }else if(intent.hasExtra("RevertImCount")){
            	NotifyState.getInstance().imCount = 0;
            	NotifyState.getInstance().imCountFromPayload = false;
            }
        }
    }

    /**
     * 处理推送消息的业务
     * @param nfInfo 推送消息
     */

    private void handleNotify(NotifyInfo nfInfo) {
        LogFacade.info(TAG, "[handleNotify2]" + " isForeground:" + isForeground + "  ifRevertCount:" + ifRevertCount + "  BaseReceiver.getInstance().count:" + NotifyState.getInstance().imCount);
        if (!(isForeground.equals("true") && nfInfo.type == 1 && nfInfo.skiptype == 8)) {
            int nType = 0;
            String summary = "";
            int nNtfId = 0;

            if (!Validator.isEmpty(nfInfo.imtype)) {
                nType = 1;
                nNtfId = NotifyState.getInstance().imNotifyId.get();
                if (NumberParser.isBlank(nfInfo.pushtext)) {
                    summary = mContext.getString(R.string.im_msg_tip).replace("%d", String.valueOf(NotifyState.getInstance().imCount));
                }else{
                    summary = nfInfo.pushtext;
                }
            } else {
                nType = 0;
                nNtfId = NotifyState.getInstance().notifyIdCounter.getAndAdd(1);
            }

            Intent intent = new Intent(mContext, SchemeLaunchActivity.class);
            intent.putExtra("info", nfInfo);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(mContext, nNtfId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // 1.创建一个通知(通知栏提醒 标题 内容)

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

            //设置通知栏图标和点击意图
            mBuilder.setSmallIcon(R.drawable.main_logo).setAutoCancel(true).setContentIntent(contentIntent);

            if ((nfInfo.type == 1 || (nType == 1 && nfInfo.type == 3) || nfInfo.type == 2 || nfInfo.module == 16)) {
                String title = "";

                if (nfInfo.pushTitle != null && nfInfo.pushTitle.length() > 0) {
                    title = nfInfo.pushTitle;
                } else {
                    title = "陪玩咖";
                    nfInfo.pushtext = "官方消息";
                }
                mBuilder.setContentTitle(title).setTicker(nfInfo.pushtext).setContentText(nfInfo.pushtext);

                //add larger pic to notification
                final NotificationCompat.Builder buidlerf = mBuilder;
                final String content = nfInfo.pushtext;
                final String inttmparg = title;
                final int tmparg = nNtfId;
                try {
                    LogFacade.info(TAG, "layout:" + nfInfo.layout + " largeThumbUrl:" + nfInfo.largeThumbUrl + " photourl:" + nfInfo.photourl
                            + "android.os.Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                    if (nfInfo.layout == 1 && nfInfo.photourl != null && nfInfo.photourl.length() > 0) {
                        new BitmapLoadTask(new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (buidlerf != null) {
                                    if (bitmap != null) {

                                        boolean isSupportHeadNotification = false; // 是否支持悬浮式通知

                                        try {
                                            isSupportHeadNotification = DeviceSupport.isHeadsUpSupported();
                                        } catch (Exception e) {
                                            LogFacade.error(TAG, "handleNotify2 Exception errror = " + e);
                                            isSupportHeadNotification = false;
                                        }

                                        if (isSupportHeadNotification) {
                                            buidlerf.setStyle(
                                                    new NotificationCompat.BigPictureStyle()
                                                            .setSummaryText(content)
                                                            .bigPicture(bitmap)
                                            );
                                            showNotification(buidlerf, tmparg);
                                        } else {
                                            /**
                                             * 不支持第三方悬浮条显示时使用
                                             * 自定义远程View
                                             */
                                            try {
                                                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                                                        R.layout.layout_push_notify);
                                                remoteViews.setImageViewBitmap(R.id.playing_thumb, bitmap); // 图标
                                                remoteViews.setTextViewText(R.id.notify_title, inttmparg); // 标题
                                                remoteViews.setTextViewText(R.id.notify_content, content); // 内容

                                                buidlerf.setContent(remoteViews);
                                                Notification mNotification = buidlerf.build();

                                                // Android 5.0 设置通知背景颜色
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    try {
                                                        Field field_color = mNotification.getClass().getDeclaredField("color");
                                                        field_color.setAccessible(true);
                                                        field_color.set(mNotification, mContext.getResources().getColor(R.color.color_yellow));
                                                    } catch (Throwable e) {
                                                        LogFacade.error(TAG, "set android5.0 notify background color error");
                                                    }
                                                }

                                                //发送该通知
                                                NotificationManager mNotificationManager =
                                                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                mNotificationManager.notify(tmparg, mNotification);
                                            } catch (Throwable e) {
                                                LogFacade.error(TAG, "send bigContentView error");
                                                buidlerf.setStyle(
                                                        new NotificationCompat.BigPictureStyle()
                                                                .setSummaryText(content)
                                                                .bigPicture(bitmap)
                                                );
                                                showNotification(buidlerf, tmparg);
                                            }
                                        }
                                    } else {
                                        LogFacade.warn(TAG, " get bitmap null ");
                                        showNotification(buidlerf, tmparg);
                                    }
                                } else {
                                    LogFacade.error(TAG, " mBuilder null ");
                                }
                            }
                        }).execute(nfInfo.photourl);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                            nfInfo.largeThumbUrl != null && nfInfo.largeThumbUrl.length() > 0
                            && NetworkHelper.isNetworkAvailable(mContext)) {

                        new BitmapLoadTask(new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (buidlerf != null) {
                                    if (bitmap != null) {

                                        boolean isSupportHeadNotification = false; // 是否支持悬浮式通知

                                        try {
                                            isSupportHeadNotification = DeviceSupport.isHeadsUpSupported();
                                        } catch (Exception e) {
                                            LogFacade.error(this, "handleNotify2 Exception error : " + e);
                                            isSupportHeadNotification = false;
                                        }

                                        if (isSupportHeadNotification) {
                                            buidlerf.setStyle(
                                                    new NotificationCompat.BigPictureStyle()
                                                            .setSummaryText(content)
                                                            .bigPicture(bitmap)
                                            );
                                            showNotification(buidlerf, tmparg);
                                        } else {
                                            /**
                                             * 非悬浮式通知
                                             * 自定义远程View
                                             */

                                            try {
                                                // 时间格式化
                                                CharSequence time = DateFormat.format("kk:mm", System.currentTimeMillis());

                                                RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                                                        R.layout.layout_notification);
                                                remoteViews.setImageViewBitmap(R.id.player_thumb, bitmap); // 图标
                                                remoteViews.setTextViewText(R.id.notify_title, inttmparg); // 标题
                                                remoteViews.setTextViewText(R.id.notify_content, content); // 内容
                                                remoteViews.setTextViewText(R.id.notify_time, time); // 时间

                                                Notification mNotification = buidlerf.build();
                                                mNotification.bigContentView = remoteViews;
                                                /**
                                                 * 五点零收起通知的通知栏背景是白色，为了避免破坏五点零的通知体验
                                                 */
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    try {
                                                        Field field_color = mNotification.getClass().getDeclaredField("color");
                                                        field_color.setAccessible(true);
                                                        field_color.set(mNotification, mContext.getResources().getColor(R.color.color_yellow));
                                                    } catch (Throwable e) {
                                                        LogFacade.error(TAG, "set android5.0 notify background color error");
                                                    }
                                                }

                                                //发送该通知
                                                NotificationManager mNotificationManager =
                                                        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                                mNotificationManager.notify(tmparg, mNotification);
                                            } catch (Throwable e) {
                                                LogFacade.error(TAG, "send bigContentView error");

                                                buidlerf.setStyle(
                                                        new NotificationCompat.BigPictureStyle()
                                                                .setSummaryText(content)
                                                                .bigPicture(bitmap)
                                                );

                                                showNotification(buidlerf, tmparg);
                                            }
                                        }
                                    } else {
                                        showNotification(buidlerf, tmparg);
                                        LogFacade.warn(TAG, " get bitmap null ");
                                    }
                                } else {
                                    LogFacade.error(TAG, " mBuilder null ");
                                }
                            }
                        }).execute(nfInfo.largeThumbUrl);
                    } else if (nfInfo.photourl != null && nfInfo.photourl.length() > 0) {
                        new BitmapLoadTask(new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (buidlerf != null) {
                                    if (bitmap != null) {
                                        try {

                                            Bitmap btMapMain = null;

                                            int nSizeW = bitmap.getWidth();
                                            int nSizeH = bitmap.getHeight();

                                            int nSize = nSizeW > nSizeH ? nSizeW : nSizeH;

                                            if (nSize > 0 && nSize < 240) {
                                                btMapMain = scaleBitmap(bitmap, true);
                                            } else {
                                                btMapMain = cropToSquare(bitmap, true);
                                            }

                                            if (btMapMain != null) {
                                                buidlerf.setLargeIcon(btMapMain);
                                            } else {
                                                buidlerf.setLargeIcon(bitmap);
                                            }
                                        } catch (Exception e) {
                                            buidlerf.setLargeIcon(bitmap);
                                        }
                                    }
                                    showNotification(buidlerf, tmparg);
                                } else {
                                    LogFacade.error(TAG, " mBuilder null ");
                                }
                            }
                        }).execute(nfInfo.photourl);
                    } else {
                        showNotification(buidlerf, tmparg);
                    }
                } catch (Exception e) {
                    showNotification(buidlerf, tmparg);
                }
            } else if (!Validator.isEmpty(nfInfo.imtype)) {
                // IM消息通知，根据设置决定是否提醒和是否显示内容
                String msgNoticeSetting = "true";
                String showContentSetting = "true";
                try {
                    msgNoticeSetting = NoticeHelper.getMsgNoticeSetting(mContext, CHAT_MSG_NOTICE_SWITCH_KEY);
                    showContentSetting = NoticeHelper.getMsgNoticeSetting(mContext, NOTICE_SHOW_CONTENT_SWITCH_KEY);
                    LogFacade.info(TAG, "[NoticeHelper.getMsgNoticeSetting]   s2=" + msgNoticeSetting + "  s3=" + showContentSetting);
                } catch (Throwable e) {
                    LogFacade.error(TAG, "[NoticeHelper.getMsgNoticeSetting] throwable=" + e);
                }
                LogFacade.debug(this, "CHAT_MSG_NOTICE enable = " + msgNoticeSetting);
                if (nfInfo.type == 2 || nfInfo.type == 4 || NumberParser.isEqual(msgNoticeSetting, "true")) {
                    LogFacade.debug(this, "NOTICE_SHOW_CONTENT enable = " + showContentSetting);
                    if (nfInfo.type != 2 && nfInfo.type != 4 && NumberParser.isEqual(msgNoticeSetting, "true")
                            && !NumberParser.isEqual(showContentSetting, "true")) {
                        String tip = mContext.getString(R.string.im_msg_tip_new);
                        summary = NotifyState.getInstance().imCount == 0 ? "点击查阅聊天信息"
                                : tip.replace("%d", String.valueOf(NotifyState.getInstance().imCount));
                    }
                    if (nfInfo.type != 4) {
                        String text = formatMessageText(summary);
                        mBuilder.setContentTitle(mContext.getString(R.string.im_tip)).setTicker(text).setContentText(text);
                        boolean vibrateEnabled = NoticeHelper.isVibrateEnabled(mContext);
                        boolean soundEnabled = NoticeHelper.isVoiceEnabled(mContext);
                        if (vibrateEnabled && soundEnabled) {
                            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                        } else if (!vibrateEnabled && soundEnabled) {
                            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                        } else if (vibrateEnabled && !soundEnabled) {
                            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                        }
                        LogFacade.debug(this, "[handleNotify2] imype=" + nfInfo.imtype);
                        showNotification(mBuilder, (int) System.currentTimeMillis());
                    }
                }
            }
        }
    }

    private boolean isForegroundFlag(){
        return isForeground.equals("true");
    }

    /**
     * 通知栏通知接口调用
     * @param buidler 通知构建器
     * @param counter 通知id
     */

    private void showNotification(final NotificationCompat.Builder buidler, int counter) {
        NotificationManager mNotification = (NotificationManager)mContext.getSystemService("notification");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Notification mNotifi = buidler.build();

            try {
                Field field_color = mNotifi.getClass().getDeclaredField("color");
                field_color.setAccessible(true);
                field_color.set(mNotifi, mContext.getResources().getColor(R.color.color_yellow));
            } catch (Throwable e) {
                LogFacade.error(TAG, "set android5.0 notify background color error");
            }
            LogFacade.info(TAG, "set android5.0 notify id:" + counter);
            mNotification.notify(counter, mNotifi);
        } else {
            LogFacade.info(TAG, "set notify id:" + counter);
            mNotification.notify(counter, buidler.build());
        }
    }

    @Override
    public void onCompressError(int errNo) {
        // 错误回调时，重置压缩日志回调并停止计时
        LogManager.getInstance().setCompressListener(null);
        LogFacade.info(TAG, "anwei-onCompressError errNo = " + errNo);

        collectLogTimer.cancel();
    }

    @Override
    public void onCompressFinished(String packName) {
        LogManager.getInstance().setCompressListener(null);//重置压缩日志成功的回调

        collectLogTimer.cancel();
        LogFacade.info(TAG, "anwei-onCompressFinished packPath = " + packName);
    }

    public class BitmapLoadTask extends AsyncTask {
        private Bitmap bitmap = null;
        private BitmapCallback callback = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverBitmap((Bitmap) result);
        }

        public BitmapLoadTask(BitmapCallback callback) {
            bitmap = null;
            this.callback = callback;
        }

        protected void deliverBitmap(Bitmap bitmap) {
            if (callback != null)
                callback.onBitmapLoaded(bitmap);
        }

        protected Bitmap loadBitmap(String...strings) {
            URL url;
            String strUrl = strings[0];
            LogFacade.info(TAG, "GetBitmapAsyncTask doInBackground get:" + strUrl);
            if (strUrl != null && strUrl.length() > 0) {
                try {
                    url = new URL(strUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(15000);
                        connection.setRequestMethod("GET");

                        int responseCode = connection.getResponseCode();
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogFacade.error(TAG, e.toString());
                    bitmap = null;
                }
            }
            return bitmap;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    public interface BitmapCallback {
        public void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 从bitmap中间截取一个正方形
     *
     * @param bitmap
     * @param needRecycle 是否回收传入的bitmap
     * @return
     */
    public Bitmap cropToSquare(Bitmap bitmap, boolean needRecycle) {
        Bitmap ret = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width > height ? height : width;
            // 截取正方形图片
            ret = Bitmap.createBitmap(bitmap, width > height ? (width - height)
                            / 2 : 0,
                    width > height ? 0 : (height - width) / 2, size, size, null,
                    false);

            if (needRecycle && bitmap != null && !bitmap.equals(ret)
                    && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return ret;
    }

    /**
     * 把长边小于240的bitmap等比放大到240，needRecycle为true时回收传入的bitmap
     *
     * @param bitmap
     * @param needRecycle
     * @return
     */
    public Bitmap scaleBitmap(Bitmap bitmap, boolean needRecycle) {

        Bitmap ret = null;

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width > height ? width : height;
            if (size > 0 && size < 240) {
                double scale = (double) 240 / size;
                float sx = (float) (1 * scale);
                float sy = (float) (1 * scale);
                LogFacade.info(TAG, "scale=" + sx);
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy); // 长和宽放大缩小的比例
                ret = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                if (needRecycle && bitmap != null && !bitmap.equals(ret) && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        return ret;
    }

    /**
     * 格式化信息
     *
     * @param message 消息
     * @return
     */
    private String formatMessageText(String message) {
        String messageFormat = message;
        try {
            if (VoiceFilter.isVoiceMessage(messageFormat)) {
                messageFormat = "[ 语音 ]";
            }
            if (ChannelTicketFilter.containsTicket(messageFormat)) {
                messageFormat = ChannelTicketFilter.replaceTicket(messageFormat, "[ 飞机票 ]");
            }
            if (ImageFilter.containsImage(messageFormat)) {
                messageFormat = ImageFilter.replaceImage(messageFormat, "[ 图片 ]");
            }
            if(GroupTicketFilter.containsTicket(messageFormat)) {
            	messageFormat = GroupTicketFilter.replaceTicket(messageFormat, "[ 飞机票 ]");
            }
            if(AnchorInfoFilter.matches(messageFormat)){
            	AnchorInfoFilter queenFormat = new AnchorInfoFilter();
            	SpannableString spanStr = new SpannableString(messageFormat);
            	queenFormat.parseContent(null, spanStr, spanStr.length(), 0);
            	messageFormat = queenFormat.getPlainText();
            }
            messageFormat = EmoticonFilter.replaceEmoticons(messageFormat, "[ 表情 ]");

            StringBuilder sbFormat = new StringBuilder();
            if (ImageFilter.containsImage(messageFormat)) {
                sbFormat.reverse();
                Matcher matcherHtmlImg = ImageFilter.matchImage(messageFormat);
                if (matcherHtmlImg.find()) {
                    String temp = messageFormat.substring(0, matcherHtmlImg.end());
                    String tail = messageFormat.substring(matcherHtmlImg.end(), messageFormat.length());
                    if (TextUtils.isEmpty(tail))
                        sbFormat.append(temp);
                    else
                        sbFormat.append(temp).append("\n").append(tail);
                }
            } else {
                sbFormat.append(messageFormat);
            }
            messageFormat = sbFormat.toString();

        } catch (Throwable e) {
            LogFacade.error(TAG, "[showMessage] throwable=" + e);
        }
        return messageFormat;
    }
}
