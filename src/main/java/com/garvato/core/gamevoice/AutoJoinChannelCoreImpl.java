/*
 * Decides once per install whether to send the user into a fixed channel on first launch.
 * autoJoinChannelIfNeed posts fetchFirstRunFlag to the UI handler. That step migrates the floating
 * voice setting and asks the protocol core for system config. Then, if the first-use flag is set,
 * it reads a flag file under peiwan/config. A missing file marks the first run after install: the
 * flag file is written and a config request is posted. The HTTP response sets isJoinM10, and only
 * when both flags are true are AutoJoinChannelClient listeners told to join. The file and HTTP
 * callbacks arrive asynchronously and share the boolean fields.
 */
package com.garvato.core.gamevoice;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileManager;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.FileLocation;
import com.yy.mobile.file.data.FileReadRequest;
import com.yy.mobile.file.data.FileWriteRequest;
import com.yy.mobile.file.data.FileWriteResult;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.async.UiHandler;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.Constant;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.api.ConfigInfo;
import com.garvato.core.gamevoice.api.ConfigResult;
import com.garvato.core.strategy.IProtocol;

import java.io.File;

public class AutoJoinChannelCoreImpl extends AbstractApiCore implements IAutoJoinChannelCore {
    /**
     * A relative folder built with the platform separator; the flag file inside it is named by
     * FIRST_RUN_KEY.
     */
    private static final String FILE_PATH = ("peiwan" + File.separator + "config");
    private static final String FIRST_RUN_KEY = "run_flag";
    /**
     * Written into the flag file, and on read the content is compared against this exact text.
     */
    private static final String FIRST_RUN_VALUE = "first_run";
    private static final String FLOATING_SETTING_ALWAYS_HIDE = "floating_setting_always_hide";
    private static final String FLOATING_SETTING_ALWAYS_SHOW = "floating_setting_always_show";
    private static final String FLOATING_SETTING_GAME = "floating_setting_game";
    private static final String FLOATING_SETTING_GAME_CHANNEL = "floating_setting_game_channel";
    private static final String FLOATING_SETTING_KEY = "floating_setting_key";
    private static final String FLOAT_SETTING_CHANNEL_ALWAYS_SHOW = "floating_setting_channel_always_show";
    private static final String TAG = AutoJoinChannelCoreImpl.class.getSimpleName();
    /**
     * Read once in the constructor and defaulting to true when the key was never stored. When it
     * is false, no file is read and no auto join can happen.
     */
    private boolean isFirstInstall;
    /**
     * Set only by the file callbacks. It is true only on the not-found branch, which is also the
     * only path that triggers the config request.
     */
    private boolean isFirstRunAfterInstall;
    /**
     * Stays false unless the server returns "1". An empty value or a failed response leaves it
     * unchanged.
     */
    private boolean isJoinM10;
    private boolean isNormalStartQuit;
    private Runnable fetchFirstRunFlagRunnable;
    private Runnable reqAutoJoinChannelConfigRunnable;

    public AutoJoinChannelCoreImpl() {
        this.isNormalStartQuit = true;
        // Built once, so every post to the UI handler reuses the same instance.
        this.fetchFirstRunFlagRunnable = new Runnable() {
            @Override
            public void run() {
                AutoJoinChannelCoreImpl.this.fetchFirstRunFlag();
            }
        };
        this.reqAutoJoinChannelConfigRunnable = new Runnable() {
            @Override
            public void run() {
                AutoJoinChannelCoreImpl.this.reqAutoJoinChannelConfig();
            }
        };
        this.isFirstInstall = CacheStore.getInstance().getBoolean(Constant.SPLASH_FIRST_USE, true);
    }

    @Override
    public void autoJoinChannelIfNeed() {
        internalCheck();
    }

    private void internalCheck() {
        // Defers all checks to the UI handler's thread instead of running them on the caller's
        // thread.
        UiHandler.getInstance().execute(this.fetchFirstRunFlagRunnable);
    }

    private void fetchFirstRunFlag() {
        Logger2.info(TAG, "fetchFirstRunFlag");
        // The floating setting is migrated before the config query and the first-run check, on
        // every call.
        voiceBallSettingCompatibility();
        checkSysConfig();
        if (this.isFirstInstall) {
            FileRequest<byte[]> request = new FileReadRequest(getContext(), new FileLocation(FILE_PATH, FIRST_RUN_KEY));
            request.setResponseListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    Logger2.verbose(AutoJoinChannelCoreImpl.TAG, "File data get %s", new String(response));
                    String contentRead = new String(response);
                    // Only the exact "first_run" content clears the flag. Any other content leaves
                    // it at its default false, so either way no config request is made.
                    if (!StringUtils.isEmpty(contentRead) && AutoJoinChannelCoreImpl.FIRST_RUN_VALUE.equals(contentRead)) {
                        AutoJoinChannelCoreImpl.this.isFirstRunAfterInstall = false;
                    }
                }
            });
            request.setErrorListener(new FileErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException exception) {
                    Logger2.error(AutoJoinChannelCoreImpl.TAG, "File data get error." + exception);
                    // a missing flag file means this is the first run after install
                    if (exception.getCause() instanceof FileNotFoundException) {
                        AutoJoinChannelCoreImpl.this.isFirstRunAfterInstall = true;
                        // The flag is written before the config request is sent. The next launch
                        // finds the file and skips auto join even if this request fails.
                        AutoJoinChannelCoreImpl.this.setFirstRunFlag();
                        UiHandler.getInstance().execute(AutoJoinChannelCoreImpl.this.reqAutoJoinChannelConfigRunnable);
                        return;
                    }
                    // Any other read error counts as not the first run, and no config request is
                    // sent.
                    AutoJoinChannelCoreImpl.this.isFirstRunAfterInstall = false;
                }
            });
            FileManager.getInstance().addRequest(request);
            return;
        }
        Logger2.info(TAG, "It is not first time install.");
    }

    private void setFirstRunFlag() {
        setFirstRunFlag(FIRST_RUN_VALUE);
    }

    private void setFirstRunFlag(String value) {
        // The bytes use the default charset, which matches the new String(response) decoding on
        // read.
        FileRequest<FileWriteResult> request = new FileWriteRequest(AppInfo.getInstance().getAppContext(), new FileLocation(FILE_PATH, FIRST_RUN_KEY), value.getBytes());
        request.setResponseListener(new FileResponseListener<FileWriteResult>() {
            @Override
            public void onResponse(FileWriteResult response) {
                Logger2.verbose(AutoJoinChannelCoreImpl.TAG, "File data put " + response, new Object[0]);
            }
        });
        request.setErrorListener(new FileErrorListener() {
            @Override
            public void onErrorResponse(FileRequestException exception) {
                Logger2.error(AutoJoinChannelCoreImpl.TAG, "File data put error." + exception);
            }
        });
        FileManager.getInstance().addRequest(request);
    }

    private void clearFirstRunFlag() {
        // Writing empty content leaves a file that exists, so a later read skips the not-found
        // branch. The isEmpty check then keeps isFirstRunAfterInstall false.
        setFirstRunFlag("");
    }

    private void reqAutoJoinChannelConfig() {
        String url = GameVoiceUriProvider.getQuerySysConfigUrl();
        Logger2.info(TAG, "reqAutoJoinChannelConfig %s", url);
        RequestParams extraParams = getDefaultParams();
        // Asks the server for the single system key isJoinM10.
        extraParams.put("sysKey", "isJoinM10");
        ResponseListener<ConfigResult> responseListener = new ResponseListener<ConfigResult>() {
            @Override
            public void onResponse(ConfigResult response) {
                if (response != null && response.isSuccess()) {
                    ConfigInfo info = response.getData();
                    if (info != null) {
                        Logger2.info(AutoJoinChannelCoreImpl.TAG, "isJoinM10 config:%s", info.getConfigValue());
                        if (!StringUtils.isEmpty(info.getConfigValue())) {
                            // Only the exact value "1" enables joining, and any other non-empty
                            // value disables it.
                            if ("1".equals(info.getConfigValue())) {
                                AutoJoinChannelCoreImpl.this.isJoinM10 = true;
                            } else {
                                AutoJoinChannelCoreImpl.this.isJoinM10 = false;
                            }
                        }
                    }
                }
                // This gate runs even when the response failed or was empty, using whatever the
                // fields currently hold.
                if (!AutoJoinChannelCoreImpl.this.isFirstRunAfterInstall || !AutoJoinChannelCoreImpl.this.isJoinM10) {
                    Logger2.info(AutoJoinChannelCoreImpl.TAG, "need not go to M10.");
                } else {
                    Logger2.debug(AutoJoinChannelCoreImpl.TAG, "isJoinM10 true");
                    // top and sub channel ids of the M10 channel
                    AutoJoinChannelCoreImpl.this.notifyClients(AutoJoinChannelClient.class, "autoJoinChannel", 140370705, 140370705);
                    Logger2.info(AutoJoinChannelCoreImpl.TAG, "join m10 when first run after install.");
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // HTTP failures are only logged, so an error means no auto join.
                Logger2.logError("AutoJoinChannelCoreImpl", error);
            }
        };
        HttpClient.getInstance().sendRequest(url, getDefaultHeaders(), extraParams, responseListener, errorListener, ConfigResult.class);
    }

    private void voiceBallSettingCompatibility() {
        String floatingSettingKey = CacheStore.getInstance().getString(FLOATING_SETTING_KEY);
        Logger2.info(TAG, "voiceBallSettingCompatibility %s", floatingSettingKey);
        // An empty, game-only, game-channel or always-hide setting becomes channel-always-show.
        // The always-show and channel-always-show settings are kept as they are.
        if (CollectionUtils.isEmpty(floatingSettingKey) || FLOATING_SETTING_GAME.equals(floatingSettingKey) || FLOATING_SETTING_GAME_CHANNEL.equals(floatingSettingKey) || FLOATING_SETTING_ALWAYS_HIDE.equals(floatingSettingKey)) {
            CacheStore.getInstance().putString(FLOATING_SETTING_KEY, FLOAT_SETTING_CHANNEL_ALWAYS_SHOW);
        }
    }

    private void checkSysConfig() {
        Logger2.info(TAG, "checkSysConfig", "");
        // Only triggers the query; its result is not read here.
        CoreManager.getCore(IProtocol.class).querySysConfig();
    }

    private void checkNormalStartQuit() {
        Logger2.info(TAG, "checkNormalStartQuit", "");
    }
}
