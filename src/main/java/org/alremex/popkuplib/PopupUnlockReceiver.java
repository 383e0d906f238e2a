/*
 * Reacts to the system user-present broadcast and the locker SDK's unlock action by scheduling the
 * unlock popup on the main looper. On user present, it starts the popup if the SDK locker is not
 * locked, no other popup is showing and PopupController allows it. If the locker is still locked,
 * it sets mIsPopupPending instead. The later unlock action then repeats those checks, adds a
 * system keyguard check and clears the flag. The start itself is a 200 ms delayed message, and its
 * handler checks again for another popup before calling UnlockPopupChooser.start.
 */
package org.alremex.popkuplib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldario.locker.sdk.SmartLockerSDK;

/**
 * 屏幕锁屏状态/屏幕解锁状态监听器。
 */
public class PopupUnlockReceiver extends AbstractPopupReceiver implements Handler.Callback {
    public static final int MSG_START_POPUP = 101;

    public Handler mHandler;
    /**
     * Set when the user-present broadcast arrives while the locker is still up; ACTION_UNLOCK
     * starts a popup only while this flag is set.
     */
    public boolean mIsPopupPending;

    public static final String VIVO_CHANNCEL = "vivo";

    public PopupUnlockReceiver() {
        mHandler = new Handler(Looper.getMainLooper(), this);
        mIsPopupPending = false;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_START_POPUP:
                // Checked again because another popup may have appeared during the 200 ms delay.
                if (!PopupController.sIsOtherPopupShowing) {
                    UnlockPopupChooser.start();
                }
                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void onStop() {
        // Drops both queued start messages and the delayed vivo runnable, since both go through
        // this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @NonNull
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(SmartLockerSDK.ACTION_UNLOCK);
        return filter;
    }

    private void startPopup() {
        // Removing the pending message first means repeated broadcasts within 200 ms collapse into
        // a single start.
        mHandler.removeMessages(MSG_START_POPUP);
        mHandler.sendEmptyMessageDelayed(MSG_START_POPUP, 200L);
    }

    @Override
    public void onReceive(@NonNull final Context context, @NonNull Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
            // vivo 机型延迟后再检查锁屏状态
            if (Build.BRAND.equalsIgnoreCase(VIVO_CHANNCEL)) {
                if (mHandler != null) {
                    // On vivo devices, the locker state is read 110 ms later instead of at once;
                    // the return below keeps the immediate check from also running.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!SmartLockerSDK.isLocked(context)) {
                                if (!PopupController.sIsOtherPopupShowing && PopupController.canShowUnlockPopup()) {
                                    startPopup();
                                }
                            } else {
                                mIsPopupPending = true;
                            }
                        }
                    }, 110);
                    return;
                }
            }

            if (!SmartLockerSDK.isLocked(context)) {
                if (!PopupController.sIsOtherPopupShowing && PopupController.canShowUnlockPopup()) {
                    startPopup();
                }
            } else {
                mIsPopupPending = true;
            }
        } else if (TextUtils.equals(action, SmartLockerSDK.ACTION_UNLOCK)
                && mIsPopupPending) {
            if (!PopupController.sIsOtherPopupShowing && !isSystemLockerLocked(context)
                    && PopupController.canShowUnlockPopup()) {
                startPopup();
            }
            // Cleared whether or not a popup started, so one unlock event consumes the pending
            // state.
            mIsPopupPending = false;
        }
    }

    /**
     * 通过KeyguardManager获取系统锁状态是否是锁定状态
     * @param context 上下文
     * @return  true  系统锁是锁定状态
     *          false 系统锁已解锁状态
     */
    private boolean isSystemLockerLocked(@NonNull Context context) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return keyguardManager.isKeyguardLocked();
        }
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
