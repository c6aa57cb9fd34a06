/*
 * Listens to phone call state so that a call silences the app's mic and the mic comes back when
 * the call ends. The first broadcast received registers one static PhoneStateListener with
 * TelephonyManager, and later broadcasts do nothing. The listener closes the mic when the phone
 * rings or a call is off hook, and restores it when the phone goes idle, each through the media
 * core if one is present.
 */
package com.garvato.core.gamevoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaCore;

/**
 * 
 * 描    述: 监听电话状态  
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static, so only one listener is registered per process for all receiver instances.
     */
    private static PhoneStateListener sListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read; the broadcast only triggers registration.
        if (sListener != null) return;
        TelephonyManager telmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        sListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                IMediaCore mediaCore = CoreManager.getMediaCore();
                switch (state) {
                    // Idle after ringing or a call means the call is over, so the mic closed for
                    // it is restored.
                    case TelephonyManager.CALL_STATE_IDLE: //in idle mode to recover mic
                        Logger2.error(this, "jdoe >>>>>><<<<<< PhoneStateReceiver CALL_STATE_IDLE");
                        if (mediaCore != null) mediaCore.recoverMic4Call();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING: // telephone
                        Logger2.error(this, "jdoe >>>>>><<<<<< PhoneStateReceiver CALL_STATE_RINGING");
                        if (mediaCore != null)mediaCore.closeMic4Call();
                        break;
                    // Off hook covers both answered incoming and outgoing calls; the mic is closed
                    // again, which also covers calls that never rang.
                    case TelephonyManager.CALL_STATE_OFFHOOK://tel recive or send call
                        Logger2.error(this, "jdoe >>>>>><<<<<< PhoneStateReceiver CALL_STATE_OFFHOOK");
                        if (mediaCore != null)mediaCore.closeMic4Call();
                        break;
                }
            }
        };
        // LISTEN_CALL_STATE limits callbacks to onCallStateChanged.
        telmanager.listen(sListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
