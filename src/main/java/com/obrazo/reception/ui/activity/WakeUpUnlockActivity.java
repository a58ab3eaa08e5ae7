/*
 * Shows a blank activity that wakes the screen, shows over the lock screen, asks the keyguard to
 * go away, and then closes itself. startSelf launches it in a new task from any context. Each
 * resume sets the window flags and makes the keyguard call for the running API level. After the
 * resume completes, a main-thread handler posts finish() 300 ms later. onDestroy clears that
 * handler, and onPause drops queued input on the content view while the activity closes.
 */
package com.obrazo.reception.ui.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.util.LogUtils;

public class WakeUpUnlockActivity extends AppCompatActivity {
    /**
     * Shared logger singleton; every lifecycle log below goes through it with the class name, line
     * and thread taken from LogUtils.
     */
    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Bound to the main looper so the delayed finish() runs on the UI thread. It holds the only
     * pending callback, which onDestroy clears.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may be a service, receiver or
     * application context, and Android refuses startActivity from a non-activity context without
     * it.
     */
    public static void startSelf(Context context) {
        Intent intent = new Intent(context, WakeUpUnlockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.logDebug("TwilioIncomingCallActivity onCreate, this:" + this + ""
                        + ",savedInstanceState:" + savedInstanceState + ""
                        + ",getIntent().getAction():" + this.getIntent().getAction()
                , new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    protected void onResume() {
        // The window flags are re-added on every resume, not only on create, so each return to the
        // foreground turns the screen on again and keeps it on until finish.
        super.onResume();
        //set flags first - try to wakeup and show over lockscreen
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //dismiss keyguard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the dismissal is only a request with no callback, so the activity does
            // not learn whether it succeeded; a secure lock still needs the user to unlock.
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            keyguardManager.requestDismissKeyguard(this,null);
        } else {
            // Below API 26 the deprecated KeyguardLock is used, and disableKeyguard turns the
            // keyguard off instead of asking the system.
            KeyguardManager keyguard = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("SkyresponseKeyguardLock");
            lock.disableKeyguard();
        }

        // From API 27 these activity-level calls replace FLAG_TURN_SCREEN_ON and
        // FLAG_SHOW_WHEN_LOCKED; the flags above still cover older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Posted after the resume completes, so the screen is already on before the countdown
        // starts. Each extra resume posts another finish, and onDestroy removes any still pending.
        handler.postDelayed(this::finish, 300);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LOG.logDebug("onAttachedToWindow", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.logDebug("TwilioIncomingCallActivity onPause, this:" + this
                , new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Cancels pending clicks or long presses on the first child of the content root, so
        // touches queued during the short display do not fire after pause. Nothing happens when
        // the content view has no child.
        ViewGroup contentView = findViewById(android.R.id.content);
        if (contentView != null && contentView.getChildCount() > 0) {
            ViewGroup contentViewGroup = (ViewGroup) contentView.getChildAt(0);
            if (contentViewGroup != null) {
                contentViewGroup.cancelPendingInputEvents();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every callback and message on this handler, including a finish
        // still waiting from onPostResume.
        handler.removeCallbacksAndMessages(null);

        LOG.logDebug("onDestroy, this:" + this
                , new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
