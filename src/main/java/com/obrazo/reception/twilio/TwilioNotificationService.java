/*
 * Shows Twilio voice calls on screen and in a foreground notification. The static helpers send
 * intents carrying an action and extras to this service. onStartCommand picks a branch by action,
 * fills the shared fields (action, callSid, callInvite, caller names, startTime) and then builds
 * window overlays and the notification from them. An invite gets a full-screen ringing overlay
 * with accept and reject, or it answers itself after a delay. An active call gets a draggable
 * strip with name, timer, speaker and hangup, plus DTMF buttons for incoming calls. onDestroy
 * tears all of this down.
 */
package com.obrazo.reception.twilio;

import static com.obrazo.reception.util.LogUtils.getClassName;
import static com.obrazo.reception.util.LogUtils.getLineNumber;
import static com.obrazo.reception.util.LogUtils.getThreadName;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.ConnectionService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.central.CentralDtmfCommand;
import com.obrazo.reception.storage.UserSettings;
import com.obrazo.reception.storage.database.greeendao.Respondent;
import com.obrazo.reception.ui.activity.WakeUpUnlockActivity;
import com.obrazo.reception.util.SchedulerUtil;
import com.obrazo.reception.util.ThemeUtils;
import com.obrazo.reception.util.Utils;
import com.twilio.voice.CallInvite;
import com.twilio.voice.CancelledCallInvite;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TwilioNotificationService extends ConnectionService {

    /**
     * Notification channel id, used both when the channel is created on API 26+ and when each
     * notification is built, so the two must stay equal.
     */
    private static final String VOICE_CHANNEL = "default";

    /**
     * Every startForeground call and cancelNotification use this one id, so a new notification
     * replaces the previous one instead of stacking. It also serves as the PendingIntent request
     * code.
     */
    private static final int NOTIFICATION_ID = 100;

    // Number of DTMF buttons available in the call overlay
    private static final int MAX_ENABLED_DTMF_COMMANDS = 12;

    /**
     * Only scheduled from onTaskRemoved. onStartCommand has no branch for it, so it falls to the
     * final else and returns START_REDELIVER_INTENT without touching state.
     */
    private static final String ACTION_RESTART = TwilioNotificationService.class.getName() + ".ACTION_RESTART";

    public static final String ACTION_INCOMING_CALL_INVITE = TwilioNotificationService.class.getName() + ".ACTION_INCOMING_CALL";
    public static final String ACTION_UPDATE_INCOMING_CALL = TwilioNotificationService.class.getName() + ".ACTION_UPDATE_INCOMING_CALL";
    public static final String ACTION_CANCEL_CALL_INVITE = TwilioNotificationService.class.getName() + ".ACTION_CANCEL_CALL";
    public static final String INCOMING_CALL_INVITE = TwilioNotificationService.class.getName() + ".INCOMING_CALL_INVITE";
    public static final String CANCELLED_CALL_INVITE = TwilioNotificationService.class.getName() + ".CANCELLED_CALL_INVITE";

    /**
     * Boolean extra read only in the invite branch. A missing extra means false, so the user must
     * press accept or reject.
     */
    public static final String AUTO_ANSWER = TwilioNotificationService.class.getName() + ".AUTO_ANSWER";

    /**
     * The extras below are private because only startCall writes them and only onStartCommand
     * reads them.
     */
    private static final String USER_NAME = TwilioNotificationService.class.getName() + ".user_name";
    private static final String USER_ID = TwilioNotificationService.class.getName() + ".user_id";
    private static final String ACTION_OUTGOING_CALL = TwilioNotificationService.class.getName() + ".outgoing_call";
    private static final String ACTION_INCOMING_CALL = TwilioNotificationService.class.getName() + ".incoming_call";
    private static final String START_TIME = TwilioNotificationService.class.getName() + ".start_time";

    /**
     * Delay before the restart alarm set in onTaskRemoved fires: 10 seconds, that is 10000 ms.
     */
    private static final long RESTART_SERVICE_INTERVAL_WHEN_TASK_REMOVED = TimeUnit.SECONDS.toMillis(10);

    private final SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

    /**
     * Injected at the end of onCreate, so it is null before onCreate finishes. startNotification
     * relies on it being set.
     */
    @Inject
    MainActivityRouter mainActivityRouter;

    /**
     * Start id of the latest onStartCommand. The cancel branch stops both this and the previous
     * id. The accept, reject and auto-answer lambdas read the field when they run, not when they
     * were created.
     */
    private int startId;

    private NotificationManager notificationManager;
    /**
     * Sid of the call or invite this service is showing. onDestroy compares it with the
     * controller's current sid, so it only disconnects a call it owns.
     */
    private String callSid;
    private TwilioController twilioController;

    /**
     * Shared by both overlays: it points into whichever overlay was inflated last. updateOverlay
     * writes through it, so it must be reassigned each time an overlay is inflated.
     */
    private TextView titleTextView;
    private AudioManager audioManager;
    private ImageButton speakerphoneButton;
    private ImageButton hangupButton;

    private UserSettings userSettings;
    private SoundPoolManager soundPoolManager;
    private Handler handler;
    /**
     * Action of the last start that changed state. It decides whether DTMF buttons appear, how
     * tall the call overlay is, and which notification text is used.
     */
    private String action;
    /**
     * Non-null only while an invite is ringing. Accept, reject and auto-answer clear it before
     * handing the invite on, so onDestroy does not reject an invite that has already been
     * answered.
     */
    private CallInvite callInvite;
    private float y;
    private int xOffset;
    private int yOffset;
    /**
     * Full-screen ringing overlay, null when not shown. hideIncomingCallInvite and onDestroy
     * remove it from the WindowManager and null it together.
     */
    private  ViewGroup incomingCallOverlayGroup;
    /**
     * Active-call strip, null when not attached. Its nullness also tells updateOverlay and
     * buildNotification whether a call is being shown.
     */
    private  ViewGroup callOverlayGroup;
    private WindowManager windowManager;
    private LayoutInflater inflater;

    /**
     * Package-private. Set in the invite branch, then used for the invite notification text, the
     * ringing overlay title, and the name passed to handleIncomingCall.
     */
    String twilioCallerName;
    private String username;
    private String userId;
    /**
     * Base for the call timer. Chronometer.setBase takes a SystemClock.elapsedRealtime value, so
     * callers must pass times on that clock. Zero means "start counting now".
     */
    private long startTime;
    private Chronometer chronometer;
    /**
     * Refreshed from the controller on every initCallOverlay. Null or empty means no DTMF buttons
     * and the minimal overlay height.
     */
    private List<CentralDtmfCommand> dtmfCommands;

    public TwilioNotificationService(){
        super();
        // The Handler is bound to the main looper, so the delayed overlay and auto-answer work
        // posted from showIncomingCallInvite runs on the UI thread where WindowManager views must
        // be changed.
        handler = new Handler(Looper.getMainLooper());
        LOG.logDebug("TwilioNotificationService()", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);
    }

    /**
     * Same as the three-argument form with autoAnswer false, so the user must accept or reject.
     */
    public static void startIncomingCall(Context context, CallInvite callInvite){
        startIncomingCall(context, callInvite, false);
    }

    /**
     * Asks a running service to rebuild the call overlay, for example after new DTMF commands. The
     * branch only does this while the controller reports busy, and otherwise stops the service.
     */
    public static void updateIncomingCall(Context context){
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_UPDATE_INCOMING_CALL);
        context.startService(intent);
    }

    /**
     * Passes the invite as a parcelable extra. The invite branch drops a start without one and
     * keeps any invite already held.
     */
    public static void startIncomingCall(Context context, CallInvite callInvite, boolean autoAnswer){
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_INCOMING_CALL_INVITE);
        intent.putExtra(INCOMING_CALL_INVITE, callInvite);

        intent.putExtra(AUTO_ANSWER, autoAnswer);

        context.startService(intent);
    }

    /**
     * The cancel is applied only if its sid matches the invite the service holds. Otherwise it is
     * logged and the current invite keeps ringing.
     */
    public static void stopIncomingCall(Context context, CancelledCallInvite cancelledCallInvite){
        Intent intent = new Intent(context, TwilioNotificationService.class);
        intent.setAction(ACTION_CANCEL_CALL_INVITE);
        intent.putExtra(CANCELLED_CALL_INVITE, cancelledCallInvite);
        context.startService(intent);
    }

    /**
     * isOutgoing only chooses the action. Only the incoming action shows DTMF buttons, and the
     * action also picks the notification wording. The call branch does nothing unless the
     * controller is busy when the intent arrives.
     */
    public static void startCall(Context context, String username, String userId, long startTime, boolean isOutgoing) {
        Intent intent = new Intent(context, TwilioNotificationService.class);

        if(isOutgoing){
            intent.setAction(ACTION_OUTGOING_CALL);
        }else{
            intent.setAction(ACTION_INCOMING_CALL);
        }

        intent.putExtra(USER_ID, userId);
        intent.putExtra(USER_NAME, username);
        intent.putExtra(START_TIME, startTime);

        context.startService(intent);
    }

    /**
     * stopService triggers onDestroy. That removes both overlays, rejects any invite still held,
     * and disconnects the controller's call only when its sid matches callSid.
     */
    public static void stopCall(Context context) {
        Intent intent = new Intent(context, TwilioNotificationService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LOG.logDebug("TwilioNotificationService onCreate", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);

        // System services and singletons are fetched once here. Every later method assumes they
        // are set, so no handler may run before onCreate.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        userSettings = ObrazoCore.getInstance().getUserSettings();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        soundPoolManager = SoundPoolManager.getInstance(this);
        twilioController = ObrazoCore.getInstance().getTwilioController();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ObrazoCore.getInstance().getApplicationComponent().inject(this);
    }

    /**
     * Flips based on the live AudioManager state rather than the saved setting. It stores the new
     * value so initCallOverlay applies it to the next call, and swaps the icon to match: up for
     * speaker on, mute for off.
     */
    private void toggleSpeakerPhone() {
        if (audioManager.isSpeakerphoneOn()) {
            userSettings.saveSpeakerOn(false);
            audioManager.setSpeakerphoneOn(false);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_mute_white_48));
        } else {
            userSettings.saveSpeakerOn(true);
            audioManager.setSpeakerphoneOn(true);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_48));
        }
    }

    /**
     * The list is kept in dtmfCommands even when no buttons are shown, because getOverlayHeight
     * reads the same field for the window height. This must therefore run before the layout params
     * are built.
     */
    private void updateCallOverlayByDtmfCommands() {
        dtmfCommands = twilioController.consumeDtmfCommands();
        if (dtmfCommands != null) {
            LOG.logInfo("updateCallOverlayByDtmfCommands, action:" + action + ", dtmfCommands.size():" + dtmfCommands.size() + "dtmfCommands:" + dtmfCommands, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
        } else {
            LOG.logInfo("updateCallOverlayByDtmfCommands, action:" + action + ", dtmfCommands is null", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        if (TextUtils.equals(action, ACTION_INCOMING_CALL)) {
            if (dtmfCommands != null && dtmfCommands.size() > 0) {
                ScrollView scrollView = callOverlayGroup.findViewById(R.id.dtmfButtonsContainer);
                // Keeps parent views from taking the touch events, so the button list can scroll
                // inside the draggable strip.
                scrollView.requestDisallowInterceptTouchEvent(true);
                scrollView.setVisibility(View.VISIBLE);

                // Buttons are found by resource name dtmfButton1 to dtmfButton12. i counts from 1
                // for the name, and command i-1 is used. With 15 commands only the first 12 get
                // buttons; with 3, dtmfButton4 onward keep their layout visibility.
                for (int i = 1; i <= Math.min(MAX_ENABLED_DTMF_COMMANDS, dtmfCommands.size()); i++) {
                    int resId = getResources().getIdentifier("dtmfButton" + i, "id", this.getPackageName());
                    Button button = callOverlayGroup.findViewById(resId);
                    button.setVisibility(View.VISIBLE);
                    final CentralDtmfCommand dtmfCommand = dtmfCommands.get(i - 1);
                    LOG.logInfo("updateCallOverlayByDtmfCommands i:" + i + ",dtmfCommand:" + dtmfCommand, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
                    // Labels come from a string resource named by the translation key. If no such
                    // resource exists, the raw key is shown instead.
                    String text = ThemeUtils.getStringResourceByName(this, dtmfCommand.getTranslationKey());
                    if (text == null) {
                        text = dtmfCommand.getTranslationKey();
                    }
                    button.setText(text);
                    // Each listener captures its own final command, so pressing a button always
                    // sends that button's DTMF string.
                    button.setOnClickListener(v -> twilioController.sendDtmf(dtmfCommand.getCommand()));
                }
            }
        }
    }

    /**
     * Order matters here. The layout is inflated, DTMF data is loaded (which also sets the height
     * inputs), the views are bound, the view is added with params sized from that data, and the
     * saved speaker state is applied last.
     */
    private void initCallOverlay(){
        LOG.logDebug("initCallOverlay", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);

        callOverlayGroup = (ViewGroup) inflater.inflate(R.layout.overlay_twilio_call, null);
        updateCallOverlayByDtmfCommands();
        titleTextView = callOverlayGroup.findViewById(R.id.twilioOverlayTitle);
        chronometer = callOverlayGroup.findViewById(R.id.chronometer);
        speakerphoneButton = callOverlayGroup.findViewById(R.id.speakerphoneButton);
        hangupButton = callOverlayGroup.findViewById(R.id.hangupButton);

        speakerphoneButton.setOnClickListener(view -> {
            LOG.logInfo("twilio speakerphoneButton click", new LogSource(getClassName(), getLineNumber()), LogType.USERINTERACTION, getThreadName(), LogSensitivity.NONSENSITIVE);
            toggleSpeakerPhone();
        });

        hangupButton.setOnClickListener(view -> {
            LOG.logInfo("twilio hangup button click", new LogSource(getClassName(), getLineNumber()), LogType.USERINTERACTION, getThreadName(), LogSensitivity.NONSENSITIVE);
            soundPoolManager.playDisconnect();
            twilioController.disconnect();
        });

        // This same params object is later changed by the drag listener, so the position it holds
        // stays the current one.
        WindowManager.LayoutParams params = getWindowLayoutParamsForOverlay();

        windowManager.addView(callOverlayGroup, params);
        callOverlayGroup.setOnTouchListener(new View.OnTouchListener() {
            private int initialY;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // The strip is made draggable vertically only. Each check for a null
                        // callOverlayGroup makes touches ignored once the overlay field has been
                        // cleared.
                        if ( callOverlayGroup == null) return false;
                        initialY = params.y;
                        initialTouchY = event.getRawY();
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        if ( callOverlayGroup == null) return false;
                        return  true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if ( callOverlayGroup == null) return false;
                        // The new y is the y at touch-down plus the finger's raw movement. If the
                        // strip sat at 1395 and the finger moves up 200 px, y becomes 1195 and the
                        // window is moved there.
                        int dy = Math.round(event.getRawY() - initialTouchY);
                        params.y = initialY + dy;
                        windowManager.updateViewLayout(callOverlayGroup, params);
                        return true;
                    }
                }
                return false;
            }
        });

        // Reapplies the saved speaker choice on every new call overlay, so the mode carries over
        // between calls and overlay rebuilds.
        if(!userSettings.isSpeakerOn()) {
            audioManager.setSpeakerphoneOn(false);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_mute_white_48));
        }else {
            audioManager.setSpeakerphoneOn(true);
            speakerphoneButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_volume_up_white_48));
        }
    }

    private WindowManager.LayoutParams getWindowLayoutParamsForOverlay() {
        // The window is not focusable and not touch-modal, so touches outside the strip reach the
        // apps below it. TYPE_APPLICATION_OVERLAY is used on API 26+ and TYPE_SYSTEM_ALERT before
        // that.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, getOverlayHeight(),
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT);

        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int heightInPixels = displayMetrics.heightPixels;

        params.gravity = Gravity.START | Gravity.TOP;
        // Leaves 8 px on each side: width is the screen width minus 16, and x is 8.
        params.width = size.x - 16;
        params.x = 8;
        // Puts the bottom of the strip 5 px above the screen bottom. For a 1920 px screen and a
        // 520 px overlay, y is 1920 - 520 - 5 = 1395. An overlay taller than the screen gives a
        // negative y, which is clamped to 0.
        params.y = heightInPixels - getOverlayHeight() - 5;
        if (params.y < 0) params.y = 0;
        return params;
    }

    private int getOverlayHeight() {
        int result;
        // The DTMF height applies only to incoming calls with at least one command. Every other
        // case, outgoing calls included, uses the minimal height alone.
        if (TextUtils.equals(action, ACTION_INCOMING_CALL) && dtmfCommands != null && !dtmfCommands.isEmpty()) {
            result = getResources().getDimensionPixelSize(R.dimen.twilio_overlay_minimal_height);

            int buttonsCount = Math.min(MAX_ENABLED_DTMF_COMMANDS, dtmfCommands.size());
            // Height is the minimal height, plus n buttons, plus n-1 gaps between them, plus four
            // margins. For example, with minimal 100, button 120, margin 10 and n=3: 100 + 360 +
            // 20 + 40 = 520 px.
            result += buttonsCount * getResources().getDimensionPixelSize(R.dimen.twilio_dtmf_button_height)
                + (buttonsCount - 1) * getResources().getDimensionPixelSize(R.dimen.twilio_dtmf_button_margin);
            result += getResources().getDimensionPixelSize(R.dimen.twilio_dtmf_button_margin) * 4;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            // Capped at the screen height minus twice the minimal height. On a 1920 px screen with
            // minimal 100, the cap is 1720, so 520 is kept. Twelve buttons would give 1690, which
            // is also kept.
            result = Math.min(result, displayMetrics.heightPixels - 2 * getResources().getDimensionPixelSize(R.dimen.twilio_overlay_minimal_height));
        } else {
            result = getResources().getDimensionPixelSize(R.dimen.twilio_overlay_minimal_height);
        }
        return result;
    }

    /**
     * The call overlay takes priority: when it exists, the ringing overlay's title is not set. The
     * name falls back to userId when username is empty.
     */
    private void updateOverlay() {
        if(callOverlayGroup != null){
            titleTextView.setText(TextUtils.isEmpty(username) ? userId : username);

            hangupButton.setVisibility(View.VISIBLE);
            speakerphoneButton.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.VISIBLE);
            // Each call resets the timer base. With startTime 0, the timer restarts from zero on
            // every update, including after ACTION_UPDATE_INCOMING_CALL.
            chronometer.setBase(startTime > 0 ? startTime : SystemClock.elapsedRealtime());
            chronometer.start();
        }else if(incomingCallOverlayGroup != null){
            titleTextView.setText(getString(R.string.client_is_calling, twilioCallerName));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The previous id is kept only for the cancel branch, which stops both ids.
        int oldStartId = this.startId;
        this.startId = startId;

        LOG.logInfo("TwilioNotificationService onStartCommand intent:" + Utils.intentToString(intent) + ",flags:" + flags + ",startId:" + startId, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);

        // A null intent carries no action, so the notification is cleared and this start is
        // stopped.
        if (intent == null) {
            cancelNotification();
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String intentAction = intent.getAction();
        if (TextUtils.equals(intent.getAction(), ACTION_INCOMING_CALL) || TextUtils.equals(intent.getAction(), ACTION_OUTGOING_CALL)) {
            // The call overlay is shown only while the controller reports a call in progress. A
            // late intent after the call ended just clears the notification and stops this start.
            if(ObrazoCore.getInstance().getTwilioController().isBusy()){
                action = intentAction;
                callSid = twilioController.getCurrentCallSid();

                userId = intent.getStringExtra(USER_ID);
                username = intent.getStringExtra(USER_NAME);
                startTime = intent.getLongExtra(START_TIME, 0);

                // The overlay must exist before startNotification, because buildNotification adds
                // the chronometer only when callOverlayGroup is non-null.
                initCallOverlay();

                startNotification();
                return START_REDELIVER_INTENT;
            } else {
                cancelNotification();
                stopSelf(startId);
                return START_NOT_STICKY;
            }
        } else if (TextUtils.equals(intent.getAction(), ACTION_UPDATE_INCOMING_CALL)) {
            if(ObrazoCore.getInstance().getTwilioController().isBusy()){
                // Removes the old strip first. Otherwise initCallOverlay would attach a second
                // window and overwrite the field, leaving the first one on screen where onDestroy
                // could not remove it.
                if(callOverlayGroup != null){
                    LOG.logInfo("ACTION_UPDATE_INCOMING_CALL remove old call overlay", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);
                    windowManager.removeView(callOverlayGroup);
                    callOverlayGroup = null;
                }

                initCallOverlay();

                // This branch keeps the action, names and startTime from the earlier call start
                // and refreshes only the overlay. The notification is not rebuilt.
                updateOverlay();
                return START_REDELIVER_INTENT;
            } else {
                cancelNotification();
                stopSelf(startId);
                return START_NOT_STICKY;
            }
        }else if (TextUtils.equals(intent.getAction(), ACTION_INCOMING_CALL_INVITE)) {

            CallInvite callInvite = intent.getParcelableExtra(INCOMING_CALL_INVITE);
            // A start without an invite has nothing to answer or reject. It is ignored, and an
            // invite already held keeps ringing.
            if (callInvite == null) {
                return START_NOT_STICKY;
            }
            action = intentAction;
            this.callInvite = callInvite;
            callSid = callInvite.getCallSid();
            boolean isAutoAnswer = intent.getBooleanExtra(AUTO_ANSWER, false);

            String twilioId = callInvite.getFrom();
            if (twilioId != null){
                // Twilio client identities arrive with a "client:" prefix. It is stripped so the
                // id matches the stored respondent's Twilio client id.
                twilioId = twilioId.replace("client:", "");
            }

            Respondent respondent = ObrazoCore.getInstance().getRepository().getRespondentByTwilioClientId(twilioId);

            if (respondent != null) {
                twilioCallerName = BusinessLogicRules.getRespondentDisplayName(respondent);
            } else {
                // With no matching respondent, the name is the unknown-caller string followed by
                // the id in parentheses. If the id is null, the unknown-caller string is used in
                // both places.
                twilioCallerName = String.format("%s (%s)", getString(R.string.unknown_twilio_caller_name), twilioId != null ? twilioId: getString(R.string.unknown_twilio_caller_name));
            }

            // show ui update to pre-accept
            showIncomingCallInvite(callInvite, isAutoAnswer);
            // Runs before the 400 ms delayed overlay exists, so the updateOverlay call inside it
            // cannot set the ringing title yet. The delayed runnable calls updateOverlay again
            // after adding the view.
            startNotification();
            return START_REDELIVER_INTENT;
        } else if (TextUtils.equals(intent.getAction(), ACTION_CANCEL_CALL_INVITE)) {
            CancelledCallInvite canceledCallInvite = intent.getParcelableExtra(CANCELLED_CALL_INVITE);

            // A cancel for another sid, or one arriving with no invite held, must not end the
            // current ringing, so it is only logged.
            if((canceledCallInvite != null) && (this.callInvite != null)  && TextUtils.equals(canceledCallInvite.getCallSid(), this.callInvite.getCallSid())) {
                LOG.logInfo("cancel call invite stop twilio notification service", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
                // Drops the pending 400 ms overlay build and any auto-answer, so neither fires
                // after the invite was cancelled.
                handler.removeCallbacksAndMessages(null);
                hideIncomingCallInvite();
                cancelNotification();

                stopSelf(startId);
                // stopSelf(int) stops the service only when the id is the latest one. Stopping
                // both the cancel's id and the invite's id covers either ordering.
                stopSelf(oldStartId);
            } else {
               String callInviteSid =  this.callInvite != null ? this.callInvite.getCallSid() : null;
                LOG.logInfo("canceledCallInvite sid != callInvite.sid or null, callInviteSid:" + callInviteSid, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
            }
            return START_NOT_STICKY;
        } else {
            // Unknown actions, including ACTION_RESTART from the alarm, change no state and keep
            // the service as it is.
            return START_REDELIVER_INTENT;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending overlay and auto-answer runnables before the views are torn down, so
        // none of them can add a window after destruction.
        handler.removeCallbacksAndMessages(null);

        LOG.logInfo("TwilioNotificationService onDestroy, callSid:" + callSid + ",twilioController.callSid:" + twilioController.getCurrentCallSid() + ",twilioController.isBusy():" + twilioController.isBusy() + ", callInvite:" + callInvite + ",action:" + action, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);


        if(callOverlayGroup != null){
            windowManager.removeView(callOverlayGroup);
            callOverlayGroup = null;
        }

        if(incomingCallOverlayGroup != null){
            windowManager.removeView(incomingCallOverlayGroup);
            incomingCallOverlayGroup = null;
        }

        // An invite still held here was never accepted, rejected or handed on, so it is rejected
        // rather than left ringing on the caller's side.
        if(callInvite != null){
            LOG.logInfo("onDestroy, callInvite reject, callInvite sid:" + callInvite.getCallSid(), new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
            callInvite.reject(this);
            callInvite = null;
        }

        // Disconnects only when the controller's current call is the one this service recorded. A
        // newer call started elsewhere is left running.
        if(twilioController.isBusy() && (TextUtils.equals(callSid, twilioController.getCurrentCallSid())) && callSid !=null) {
            twilioController.disconnect();
        }

        cancelNotification();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LOG.logDebug("TwilioNotificationService onLowMemory", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LOG.logDebug("TwilioNotificationService onTrimMemory:"+level, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        LOG.logDebug("TwilioNotificationService task removed", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);

        // The restart alarm is set only on releases whose version string contains 4.4.1, 4.4.2 or
        // 4.4.3. SchedulerUtil gets ACTION_RESTART's hash code as the request id and the 10-second
        // delay.
        if (Build.VERSION.RELEASE.contains("4.4.1")
                || Build.VERSION.RELEASE.contains("4.4.2")
                || Build.VERSION.RELEASE.contains("4.4.3")) {
            Context context = getApplicationContext();
            SchedulerUtil.schedule(context, RESTART_SERVICE_INTERVAL_WHEN_TASK_REMOVED, ACTION_RESTART.hashCode(), ACTION_RESTART, TwilioNotificationService.class);
            LOG.logDebug("TwilioNotificationService Setting a wakeup alarm to go off due to Android 4.4.2 service restarting bug.", new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(),  LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * Ringing and the wake-up activity start at once, while the overlay is built 400 ms later on
     * the main handler. The cancel branch and onDestroy clear that pending work through the same
     * handler.
     */
    private void showIncomingCallInvite(CallInvite callInvite, boolean isAutoAnswer) {
        SoundPoolManager soundPoolManager = SoundPoolManager.getInstance(getApplicationContext());
        soundPoolManager.playRinging();

        WakeUpUnlockActivity.startSelf(this);

        handler.postDelayed(() -> {
            // Removes any ringing overlay from an earlier invite, so repeated invites replace the
            // window instead of stacking.
            hideIncomingCallInvite();
            incomingCallOverlayGroup = (ViewGroup) inflater.inflate(R.layout.overlay_twilio_incoming_call,
                    null);

            titleTextView = incomingCallOverlayGroup.findViewById(R.id.message);

            AppCompatImageButton acceptButton = incomingCallOverlayGroup.findViewById(R.id.acceptButton);
            AppCompatImageButton rejectButton = incomingCallOverlayGroup.findViewById(R.id.rejectButton);

            // Full-screen window with flags to keep the screen on, show over the lock screen, turn
            // the screen on and dismiss the keyguard, so the call can be seen on a locked device.
            WindowManager.LayoutParams params =  new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                0, 0,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.RGBA_8888);

            params.gravity = Gravity.START | Gravity.TOP;

            windowManager.addView(incomingCallOverlayGroup, params);
            updateOverlay();

            if(isAutoAnswer){
                // Auto-answer hands the invite to the controller 2000 ms after the overlay
                // appears, which is 2400 ms after the start. Accept and reject are hidden, so the
                // user cannot act during the wait.
                handler.postDelayed(() -> {
                    hideIncomingCallInvite();
                    // Clears the field first, so onDestroy, run after stopSelf, does not reject
                    // the invite just answered. The lambda's callInvite is the method parameter,
                    // which stays non-null.
                    this.callInvite = null;
                    cancelNotification();
                    ObrazoCore.getInstance().getTwilioController().handleIncomingCall(callInvite, twilioCallerName);
                    stopSelf(startId);
                    }, 2000);
            }

            if (isAutoAnswer) {
                acceptButton.setVisibility(View.GONE);
            } else {
                acceptButton.setVisibility(View.VISIBLE);
                // Accept takes the same steps as auto-answer: hide, clear the held invite, cancel
                // the notification, hand the invite on, stop.
                acceptButton.setOnClickListener(view -> {
                    LOG.logInfo("press accept incoming call, callInvite sid:" + callInvite.getCallSid(), new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);
                    hideIncomingCallInvite();
                    this.callInvite = null;
                    cancelNotification();
                    ObrazoCore.getInstance().getTwilioController().handleIncomingCall(callInvite, twilioCallerName);
                    stopSelf(startId);
                });
            }

            if (isAutoAnswer) {
                rejectButton.setVisibility(View.GONE);
            } else {
                rejectButton.setVisibility(View.VISIBLE);

                // Reject clears the held invite before handing it to rejectIncomingCall, so
                // onDestroy does not reject it a second time.
                rejectButton.setOnClickListener(view -> {
                    LOG.logInfo("press reject incoming call, callInvite sid:" + callInvite.getCallSid(), new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName() , LogSensitivity.NONSENSITIVE);
                    hideIncomingCallInvite();
                    this.callInvite = null;
                    cancelNotification();
                    ObrazoCore.getInstance().getTwilioController().rejectIncomingCall(callInvite);
                    stopSelf(startId);
                });
            }
        }, 400);
    }

    private void hideIncomingCallInvite(){
        if(incomingCallOverlayGroup != null){
            windowManager.removeView(incomingCallOverlayGroup);
            incomingCallOverlayGroup = null;
        }
    }

    private void cancelNotification() {
        // Removes the shared notification by its fixed id. After a startForeground, this runs
        // alongside stopSelf in every stopping path, but it does not itself leave the foreground
        // state.
        notificationManager.cancel(NOTIFICATION_ID);
    }

    private void startNotification() {
        boolean permissionGranted = false;
        String text = null;

        // With an unrecognized action the text stays null and the notification has no content
        // text.
        if(TextUtils.equals(action, ACTION_INCOMING_CALL)){
            text = getString(R.string.incoming_call_with, TextUtils.isEmpty(username) ? userId : username);
        }else if(TextUtils.equals(action, ACTION_OUTGOING_CALL)){
            text = getString(R.string.outgoing_call_with, TextUtils.isEmpty(username) ? userId : username);
        }else if(TextUtils.equals(action, ACTION_INCOMING_CALL_INVITE)){
            text = getString(R.string.client_is_calling, this.twilioCallerName);
        }
        LOG.logInfo("TwilioNotificationService startNotification with text:"+text, new LogSource(getClassName(), getLineNumber()), LogType.PUSH, getThreadName(), LogSensitivity.NONSENSITIVE);

        updateOverlay();

        Bundle extras = new Bundle();

        // Tapping the notification opens the main screen in a fresh task. The flags clear any
        // existing task, and FLAG_UPDATE_CURRENT refreshes an earlier PendingIntent with the same
        // request code.
        Intent intent = mainActivityRouter.prepareStartIntent(getApplicationContext());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Create notification channel based on api version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(VOICE_CHANNEL, getString(R.string.twilio_channel), NotificationManager.IMPORTANCE_HIGH);
            // The channel has no sound; ringing is played separately through SoundPoolManager.
            // Creating a channel whose id already exists on each start does not change its
            // importance.
            channel.setSound(null, null);
            channel.setLightColor(getColor(R.color.primary));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        // Build shared notification
        Notification notification = buildNotification(text, pendingIntent, extras);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// Android 13
            try {
                // On API 33+ the service is started in the foreground with the phone-call type. If
                // that throws, the error is logged together with whether MANAGE_OWN_CALLS is
                // granted, and the service continues without being in the foreground.
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            } catch (Exception e) {
                permissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_OWN_CALLS) == PackageManager.PERMISSION_GRANTED;
                LOG.logError("TwilioNotificationService startNotification foregroundError, phonecall permission granted: " + permissionGranted + " error: " + e.getMessage(), new LogSource(getClassName(), getLineNumber()), LogType.GENERAL, getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The chronometer is added only when a call strip exists, so invites show plain text. Its time
     * base is the moment of building, not startTime.
     */
    public Notification buildNotification(String text, PendingIntent pendingIntent, Bundle extras) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), VOICE_CHANNEL)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(text)
                ;

        if(pendingIntent != null) {
            builder = builder.setContentIntent(pendingIntent);
        }

        if(callOverlayGroup != null) {
            builder = builder
                    .setUsesChronometer(true)
                    .setExtras(extras)
                    .setWhen(System.currentTimeMillis())
            ;
        }

        // Sound is cleared on the builder as well as on the channel, so devices below API 26,
        // which have no channel, also stay silent.
        builder.setSound(null);

        return builder.build();
    }
}
