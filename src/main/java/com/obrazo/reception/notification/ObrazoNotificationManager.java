/*
 * Turns alarms, messages and warnings into Android notifications, and drives a sound, vibration
 * and flashlight cycle for alarms on a background handler thread. Alarms arrive either as database
 * AlarmNotification objects or as SdkAlarm objects, and each form has its own parallel set of
 * methods. A single alarm is posted on its own, while two or more become one group summary, posted
 * after the app's other notifications are cleared. Building a notification with sound queues a
 * message whose what is the notification id; the handler plays, sleeps and stops for each message
 * in turn. The ringtone, its id, the vibrator and audio focus are shared with the cancel methods
 * under a lock on the handler object.
 */
package com.obrazo.reception.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarm;
import com.quanevio.skyresponsesharedsdk.data.model.dataModels.SdkAlarmCategory;
import com.quanevio.skyresponsesharedsdk.data.repository.AlarmsRepository;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.api.DateFormatTransformer;
import com.obrazo.reception.business.BusinessLogicRules;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.core.MainActivityRouter;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.notification.alarmlevel.AlarmLevel;
import com.obrazo.reception.notification.alarmlevel.AlarmLevelFactory;
import com.obrazo.reception.notification.flashlight.FlashlightController;
import com.obrazo.reception.notification.flashlight.FlashlightControllerAndroidM;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.AlarmNotification;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.activity.LoginActivity;
import com.obrazo.reception.util.LogUtils;
import com.obrazo.reception.util.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.greenrobot.greendao.DaoException;
import org.koin.java.KoinJavaComponent;

public class ObrazoNotificationManager {

    /**
     * Milliseconds the handler thread blocks per annoy message. SHORT_TIME_ANNOYING (1000) applies
     * when no ringtone is playing and the vibration-only-during-call rule is on; otherwise
     * TIME_ANNOYING applies, 7 × 1000 = 7000. Sound and vibration stop when the sleep ends, and
     * the next queued message waits until then.
     */
    public static final int SHORT_TIME_ANNOYING = 1000;
    public static final int TIME_ANNOYING = 7 * SHORT_TIME_ANNOYING;

    /**
     * These three values are passed to setBlinking as (900, 200, 5). That happens whenever the
     * alarm level asks for camera flash and the flash is not held back by the vibration-only rule.
     */
    private static final int TIME_FLASHING_SLEEP = 200;
    private static final int TIME_FLASHING_TICK = 900;
    private static final int FLASHING_NUMBER = 5;

    /**
     * Channel ids link each builder to the channel made in the init methods. On Android 8 and
     * later, the app cannot change a channel's importance or sound once it exists. Edits to the
     * init methods therefore reach existing installs only under a new id.
     */
    private static final String NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS = "NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS";
    private static final String NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS = "NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS";
    private static final String NOTIFICATION_CHANNEL_HIGH_WARNING = "NOTIFICATION_CHANNEL_HIGH_WARNING";
    private static final String NOTIFICATION_CHANNEL_WARNING = "NOTIFICATION_CHANNEL_WARNING";
    private static final String NOTIFICATION_CHANNEL_MESSAGE = "NOTIFICATION_CHANNEL_MESSAGE";
    private static final String NOTIFICATION_CHANNEL_SILENT_MESSAGE = "NOTIFICATION_CHANNEL_SILENT_MESSAGE";
    /**
     * Vibration pattern of alternating off and on durations: 0 ms off, 500 ms on, 500 ms off. The
     * handler passes repeat index 0, so the pattern loops from the start until vibrator.cancel is
     * called.
     */
    private static final long[] VIBRATOR_PATTERN = {0, 500, 500};

    /**
     * Default group key. updateGroupNotificationKey turns it into groupNewAlarmsNotificationId
     * through String.hashCode, which is fixed for a given string, so the summary id stays the same
     * across restarts.
     */
    private static final String GROUP_KEY_NEW_ALARMS = "group_key_new_alarms";

    /**
     * Formats alarm times as 24-hour hours and minutes, for example 14:05. Callers prepend a space
     * so the time follows the text, as in "Ward 3 14:05".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * This handler has two roles. It is the queue for annoy messages, which run one at a time on
     * its own thread. It is also the monitor that guards currentRingtone, the vibrator and the
     * audio-focus fields between that thread and callers of the cancel methods.
     */
    private final Handler notificationHandler;

    private Context context;
    /**
     * Notification id of the group summary, kept equal to groupNotificationKey.hashCode(). It is
     * also the request code of the summary's content PendingIntent.
     */
    private int groupNewAlarmsNotificationId;
    private String groupNotificationKey;
    private NotificationManagerCompat notificationManager;
    /**
     * The msg.what of the latest annoy message handled, which is the notification id being
     * annoyed. It is set even when no sound plays and is not reset afterwards, so a cancel with a
     * matching id still stops the vibrator.
     */
    private volatile int currentRingtoneNotificationId;
    /**
     * The ringtone now playing, or null. The handler sets it, and stopPlayRingtone stops it,
     * clears it and releases audio focus. Under the vibration-only rule, a non-null value after
     * the focus check is what lets the camera flash start.
     */
    private Ringtone currentRingtone;
    private AlarmLevelFactory alarmLevelFactory;
    private Vibrator vibrator;
    private FlashlightController flashlightController;
    /**
     * Texts of non-silent messages from showMessage. Posting a group summary calls cancelAll, so
     * updateGroupNotification keeps the entries whose content intent still exists and re-posts
     * them silently.
     */
    private List<String> listMessageNotification = new ArrayList<>();
    private DateFormatTransformer dateFormatTransformer = new DateFormatTransformer();
    private AudioManager audioManager;
    /**
     * At most one of these two holds the current focus handle: the request on Android 8 and later,
     * the listener below that. abandonAudioFocus releases whichever applies and sets it back to
     * null.
     */
    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;
    private AlarmsRepository alarmsRepository;
    /**
     * Filled by the inject call at the start of the constructor. showMessage, the warning methods
     * and isMessageNotificationVisible use it to build the intent that opens the main screen.
     */
    @Inject
    MainActivityRouter mainActivityRouter;

    /**
     * The order of steps matters. Injection runs first so that mainActivityRouter is set, and the
     * group key is set before any summary can be posted. All six channels exist on Android 8 and
     * later before any builder names them; creating a channel with an existing id keeps the user's
     * changes. The handler thread starts near the end, followed by the repository lookup.
     */
    public ObrazoNotificationManager(Context context) {
        ObrazoCore.getInstance().getApplicationComponent().inject(this);
        this.context = context;
        // The compat manager posts and cancels notifications. The init methods fetch the platform
        // NotificationManager separately, because channels are created through it.
        notificationManager = NotificationManagerCompat.from(context);
        alarmLevelFactory = new AlarmLevelFactory(context);
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        updateGroupNotificationKey(GROUP_KEY_NEW_ALARMS);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        flashlightController = new FlashlightControllerAndroidM(context);
        initHighPriorityAlarmNotificationChannel();
        initLowPriorityAlarmNotificationChannel();
        initMessageNotificationChannel();
        initSilentMessageNotificationChannel();
        initHighWarningNotificationChannel();
        initWarningNotificationChannel();

        // A background-priority thread kept for annoy messages. handleMessage sleeps for up to
        // 7000 ms, so running it here keeps callers from blocking. A second alarm's annoy starts
        // only after the first one ends.
        HandlerThread htNotification = new HandlerThread(this.getClass().getCanonicalName(), Process.THREAD_PRIORITY_BACKGROUND);
        htNotification.start();
        notificationHandler = new NotificationHandler(htNotification.getLooper());
        // Resolved through the Koin container rather than by injection. Only
        // getDeleteIntentForGroupSdkNotification uses it.
        alarmsRepository = KoinJavaComponent.get(AlarmsRepository.class);
    }

    private String getGroupNotificationKey() {
        return groupNotificationKey;
    }

    /**
     * Replacing the key also changes the summary id. A summary already posted under the old id is
     * no longer matched by cancelGroupNotificationForNewAlarms, which cancels by the new id.
     */
    public void updateGroupNotificationKey(String groupNotificationKey) {
        this.groupNotificationKey = groupNotificationKey;
        this.groupNewAlarmsNotificationId = groupNotificationKey.hashCode();
    }

    /**
     * Merges old entries first and new ones second, then lets updateGroupNotification post or
     * cancel the summary. With two or more entries, that call may drop entries lacking an alarm or
     * a user from the merged list, so the size test below sees the pruned count. When both lists
     * are empty or null, only the summary cancel happens.
     */
    public void addNotificationForAlarms(List<AlarmNotification> listNeweAlarmNotifications, List<AlarmNotification> listOldAlarmNotifications) {
        List<AlarmNotification> listAlarmNotifications = new ArrayList<>();
        if (listOldAlarmNotifications != null && listOldAlarmNotifications.size() > 0) {
            listAlarmNotifications.addAll(listOldAlarmNotifications);
        }
        if (listNeweAlarmNotifications != null && listNeweAlarmNotifications.size() > 0) {
            listAlarmNotifications.addAll(listNeweAlarmNotifications);
        }

        // isSound is true only when new entries exist, so re-posting old alarms alone never uses
        // the high-priority channel for the summary.
        updateGroupNotification(listAlarmNotifications, listNeweAlarmNotifications != null && listNeweAlarmNotifications.size() > 0);

        // With one entry, it is posted as its own notification: old entries silently, new ones
        // with sound, which also queues their annoy inside getNotification. Both loops walk the
        // caller's lists, which may hold two entries after pruning. For example, old=[A without
        // alarm] and new=[B] posts a one-line summary, then B alone.
        if (listAlarmNotifications.size() == 1) {
            if (listOldAlarmNotifications != null && listOldAlarmNotifications.size() > 0) {
                for (AlarmNotification alarmNotification : listOldAlarmNotifications) {
                    Notification notification = getNotification(alarmNotification, false);
                    if (notification != null) {
                        LOG.logInfo("notificationManager.notify id:" + alarmNotification.getAndroidNotificationId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        ObrazoNotificationManager.this.logDNDAndSoundStatus();
                        notificationManager.notify(alarmNotification.getAndroidNotificationId(), notification);
                    }
                }
            }
            if (listNeweAlarmNotifications != null && listNeweAlarmNotifications.size() > 0) {
                for (AlarmNotification alarmNotification : listNeweAlarmNotifications) {
                    Notification notification = getNotification(alarmNotification, true);
                    if (notification != null) {
                        LOG.logInfo("notificationManager.notify id:" + alarmNotification.getAndroidNotificationId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        ObrazoNotificationManager.this.logDNDAndSoundStatus();
                        notificationManager.notify(alarmNotification.getAndroidNotificationId(), notification);
                    }
                }
            }
        } else if (listNeweAlarmNotifications != null && listNeweAlarmNotifications.size() > 0) {
            // With several alarms, only one new alarm is annoyed. The pick is the highest level
            // seen so far. A null level counts as 2 and takes the pick only if no level of 2 or
            // more was seen; later alarms replace it only with a level above 2. For example, levels
            // [3, null, 1] pick the level 3 alarm. Entries without an alarm are skipped. If none
            // has one, annoy receives null and only logs.
            AlarmNotification alarmNotificationSound = null;
            Integer alarmLevel = null;
            for (AlarmNotification alarmNotification : listNeweAlarmNotifications) {
                if (alarmNotification.getAlarm() != null) {
                    if (alarmNotification.getAlarm().getLevel() == null) {
                        if (alarmLevel == null || alarmLevel < 2) {
                            alarmLevel = 2;
                            alarmNotificationSound = alarmNotification;
                        }
                    } else {
                        if (alarmLevel == null) {
                            alarmLevel = alarmNotification.getAlarm().getLevel();
                            alarmNotificationSound = alarmNotification;
                        } else if (alarmLevel < alarmNotification.getAlarm().getLevel()) {
                            alarmLevel = alarmNotification.getAlarm().getLevel();
                            alarmNotificationSound = alarmNotification;
                        }
                    }

                }
            }
            annoy(alarmNotificationSound);
        }
    }

    /**
     * Follows the same flow as addNotificationForAlarms for SdkAlarm entries, with each
     * notification id taken from getAlarmId().hashCode(). The SDK group builder removes only null
     * entries, so only those can shrink the merged list before the size test.
     */
    public void addNotificationForSdkAlarms(List<SdkAlarm> listNeweAlarmNotifications, List<SdkAlarm> listOldAlarmNotifications) {
        List<SdkAlarm> listAlarmNotifications = new ArrayList<>();
        if (listOldAlarmNotifications != null && !listOldAlarmNotifications.isEmpty()) {
            listAlarmNotifications.addAll(listOldAlarmNotifications);
        }
        if (listNeweAlarmNotifications != null && !listNeweAlarmNotifications.isEmpty()) {
            listAlarmNotifications.addAll(listNeweAlarmNotifications);
        }

        updateGroupSdkNotification(listAlarmNotifications, listNeweAlarmNotifications != null && !listNeweAlarmNotifications.isEmpty());

        // With one entry, it is posted on its own. New entries are built with sound, which queues
        // annoySdk inside getSdkNotification.
        if (listAlarmNotifications.size() == 1) {
            if (listOldAlarmNotifications != null && !listOldAlarmNotifications.isEmpty()) {
                for (SdkAlarm alarm : listOldAlarmNotifications) {
                    Notification notification = getSdkNotification(alarm, false);
                    if (notification != null) {
                        LOG.logInfo("notificationManager.notify id:" + alarm.getAlarmId().hashCode(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        ObrazoNotificationManager.this.logDNDAndSoundStatus();
                        notificationManager.notify(alarm.getAlarmId().hashCode(), notification);
                    }
                }
            }
            if (listNeweAlarmNotifications != null && !listNeweAlarmNotifications.isEmpty()) {
                for (SdkAlarm alarm : listNeweAlarmNotifications) {
                    Notification notification = getSdkNotification(alarm, true);
                    if (notification != null) {
                        LOG.logInfo("notificationManager.notify id:" + alarm.getAlarmId().hashCode(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        ObrazoNotificationManager.this.logDNDAndSoundStatus();
                        notificationManager.notify(alarm.getAlarmId().hashCode(), notification);
                    }
                }
            }
        } else if (listNeweAlarmNotifications != null && !listNeweAlarmNotifications.isEmpty()) {
            // Picks one alarm to annoy in the same way. A null entry or null level counts as level
            // 2 and takes the pick only if no level of 2 or more was seen; later entries replace
            // it only with a higher level.
            SdkAlarm alarm = null;
            Integer alarmLevel = null;
            for (SdkAlarm alarmNotification : listNeweAlarmNotifications) {
                if (alarmNotification != null && alarmNotification.getLevel() != null) {
                    if (alarmLevel == null) {
                        alarmLevel = alarmNotification.getLevel();
                        alarm = alarmNotification;
                    } else if (alarmLevel < alarmNotification.getLevel()) {
                        alarmLevel = alarmNotification.getLevel();
                        alarm = alarmNotification;
                    }
                } else if (alarmLevel == null || alarmLevel < 2) {
                    alarmLevel = 2;
                    alarm = alarmNotification;
                }
            }
            annoySdk(alarm);
        }
    }

    /**
     * Posts or replaces one alarm's notification under its own id. It does not check other
     * notifications and does not touch the group summary. With isSound true, getNotification also
     * queues the annoy message. A null result, from a missing alarm or user or a caught exception,
     * posts nothing.
     */
    public void addNotificationForAlarmIfThereAreNotOtherActiveAlarmNotifications(AlarmNotification alarmNotification, boolean isSound) {
        Notification notification = getNotification(alarmNotification, isSound);
        if (notification != null) {
            LOG.logInfo("single notificationManager cancel and notify id:" + alarmNotification.getAndroidNotificationId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            ObrazoNotificationManager.this.logDNDAndSoundStatus();
            notificationManager.notify(alarmNotification.getAndroidNotificationId(), notification);
        }
    }

    /**
     * SdkAlarm counterpart. The id is getAlarmId().hashCode(), and isSound true queues annoySdk
     * while the notification is built.
     */
    public void addNotificationForSdkAlarmIfThereAreNotOtherActiveSdkAlarmNotifications(SdkAlarm alarm, boolean isSound) {
        Notification notification = getSdkNotification(alarm, isSound);
        if (notification != null) {
            LOG.logInfo("single sdknotificationManager cancel and notify id:" + alarm.getAlarmId().hashCode(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            ObrazoNotificationManager.this.logDNDAndSoundStatus();
            notificationManager.notify(alarm.getAlarmId().hashCode(), notification);
        }
    }

    /**
     * With two or more entries, builds a summary and, if that works, clears all of the app's
     * notifications before posting it. Individual alarm notifications and warnings disappear; only
     * the summary and surviving messages come back. A null summary, or one entry or fewer, only
     * cancels the summary. getGroupNotification may remove entries from the caller's list.
     */
    public void updateGroupNotification(List<AlarmNotification> listAlarmNotifications, boolean isSound) {
        if (listAlarmNotifications.size() > 1) {
            Notification summaryNotification = getGroupNotification(listAlarmNotifications, isSound);
            if (summaryNotification == null) {
                cancelGroupNotificationForNewAlarms();
                return;
            }
            LOG.logInfo("notificationManager.notify group notification id:" + groupNewAlarmsNotificationId + ",isSound:" + isSound + ", summaryNotification.toString():" + summaryNotification.toString(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // workaround with lost message notifications
            if (listMessageNotification.size() > 0) {
                // A message survives if an activity PendingIntent still exists with its text's
                // hash as request code, which is the request code showMessage uses. Texts whose
                // intent is gone are dropped from the list for good.
                List<String> listNewMessages = new ArrayList<>();
                for (String message : listMessageNotification) {
                    boolean messageVisible = isMessageNotificationVisible(message.hashCode());
                    if (messageVisible) {
                        listNewMessages.add(message);
                    }
                }
                this.listMessageNotification = listNewMessages;
            }
            // cancelAll must run before the summary is posted, or it would remove the summary too.
            // Messages are re-posted after it because cancelAll removed them.
            notificationManager.cancelAll();
            ObrazoNotificationManager.this.logDNDAndSoundStatus();
            notificationManager.notify(groupNewAlarmsNotificationId, summaryNotification);
            for (String messageNotification : listMessageNotification) {
                // Re-posted with isSilent true, so the silent channel keeps them quiet.
                // showMessage records only non-silent texts, so this loop does not grow the list
                // it walks.
                showMessage(messageNotification, true);
            }
        } else {
            cancelGroupNotificationForNewAlarms();
        }
    }

    /**
     * SdkAlarm counterpart, in the same order: prune messages, cancelAll, post the summary,
     * re-post messages silently.
     */
    public void updateGroupSdkNotification(List<SdkAlarm> listAlarmNotifications, boolean isSound) {
        if (listAlarmNotifications.size() > 1) {
            Notification summaryNotification = getGroupSdkNotification(listAlarmNotifications, isSound);
            if (summaryNotification == null) {
                cancelGroupNotificationForNewAlarms();
                return;
            }
            LOG.logInfo("notificationManager.notify group notification id:" + groupNewAlarmsNotificationId + ",isSound:" + isSound + ", summaryNotification.toString():" + summaryNotification, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            // workaround with lost message notifications
            if (!listMessageNotification.isEmpty()) {
                List<String> listNewMessages = new ArrayList<>();
                for (String message : listMessageNotification) {
                    boolean messageVisible = isMessageNotificationVisible(message.hashCode());
                    if (messageVisible) {
                        listNewMessages.add(message);
                    }
                }
                this.listMessageNotification = listNewMessages;
            }
            notificationManager.cancelAll();
            ObrazoNotificationManager.this.logDNDAndSoundStatus();
            notificationManager.notify(groupNewAlarmsNotificationId, summaryNotification);
            for (String messageNotification : listMessageNotification) {
                showMessage(messageNotification, true);
            }
        } else {
            cancelGroupNotificationForNewAlarms();
        }
    }

    /**
     * Removes the posted notification. With cancellAnnoying it also drops any queued annoy message
     * for this id. A message already running keeps sleeping; if it is for this id, its ringtone
     * and vibration stop here, and its final stop finds no ringtone left. The flashlight stops
     * whatever id is being annoyed. A null argument only logs a warning.
     */
    public void cancelNotificationForAlarm(AlarmNotification alarmNotification, boolean cancellAnnoying) {
        if (alarmNotification != null) {
            LOG.logInfo("cancelNotificationForAlarm id:" + alarmNotification.getAndroidNotificationId() + ",cancelAnnoying:" + cancellAnnoying, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            notificationManager.cancel(alarmNotification.getAndroidNotificationId());
            if (cancellAnnoying) {
                // removeMessages matches by what, and annoy sets what to this same notification
                // id.
                notificationHandler.removeMessages(alarmNotification.getAndroidNotificationId());
                synchronized (notificationHandler) {
                    LOG.logInfo("cancelNotificationForAlarm, currentRingtoneNotificationId:" + currentRingtoneNotificationId + ", alarmNotification id:" + alarmNotification.getAndroidNotificationId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    // Only the alarm being annoyed right now is silenced. Cancelling a different
                    // alarm leaves the current ringtone and vibration running.
                    if (currentRingtoneNotificationId == alarmNotification.getAndroidNotificationId()) {
                        stopPlayRingtone();
                        vibrator.cancel();
                    }
                }
                if (flashlightController != null) {
                    flashlightController.stopBlinking();
                }
            }
        } else {
            LOG.logWarn("cancelNotificationForAlarm:null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * Works like cancelNotificationForAlarm, with ids from getAlarmId().hashCode() to match the
     * what set by annoySdk.
     */
    public void cancelNotificationForSdkAlarm(SdkAlarm alarm, boolean cancellAnnoying) {
        if (alarm != null) {
            LOG.logInfo("cancelNotificationForAlarm id:" + alarm.getAlarmId().hashCode() + ",cancelAnnoying:" + cancellAnnoying, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            notificationManager.cancel(alarm.getAlarmId().hashCode());
            if (cancellAnnoying) {
                notificationHandler.removeMessages(alarm.getAlarmId().hashCode());
                synchronized (notificationHandler) {
                    LOG.logInfo("cancelNotificationForAlarm, currentRingtoneNotificationId:" + currentRingtoneNotificationId + ", alarmNotification id:" + alarm.getAlarmId().hashCode(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    if (currentRingtoneNotificationId == alarm.getAlarmId().hashCode()) {
                        stopPlayRingtone();
                        vibrator.cancel();
                    }
                }
                if (flashlightController != null) {
                    flashlightController.stopBlinking();
                }
            }
        } else {
            LOG.logWarn("cancelNotificationForAlarm:null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * Stops everything: all posted notifications, the current ringtone and vibration under the
     * lock, the flashlight, and every queued handler message, since a null token matches all of
     * them. A message already in its sleep still runs its own stop step afterwards, which finds
     * nothing playing.
     */
    public void cancelAllNotifications() {
        LOG.logDebug("cancell All", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        notificationManager.cancelAll();
        synchronized (notificationHandler) {
            stopPlayRingtone();
            vibrator.cancel();
        }
        if (flashlightController != null) {
            flashlightController.stopBlinking();
        }
        notificationHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delete intent for one alarm, fired when the user dismisses its notification. Every delete
     * intent built in this class uses request code 0 and the same receiver, so they all match one
     * another, since extras do not count. FLAG_CANCEL_CURRENT replaces any earlier one with a new
     * PendingIntent carrying this alarm id.
     */
    private PendingIntent getDeleteIntent(long alarmId) {
        Intent deleteIntent = new Intent(context, DeleteNotificationBroadcastReceiver.class);
        deleteIntent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
        return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Collects the database ids of the entries' alarms into ALARMS_ID_LIST. Entries without an
     * alarm are removed from the caller's list. Returns null when no entry is left, which makes
     * getGroupNotification return null.
     */
    private PendingIntent getDeleteIntentForGroupNotification(List<AlarmNotification> listAlarmNotifications) {
        Intent deleteIntent = new Intent(context, DeleteNotificationBroadcastReceiver.class);
        ArrayList<Long> listAlarms = new ArrayList<>();

        Iterator<AlarmNotification> iterator = listAlarmNotifications.iterator();
        while (iterator.hasNext()) {
            AlarmNotification alarmNotification = iterator.next();
            if (alarmNotification.getAlarm() != null) {
                listAlarms.add(alarmNotification.getAlarm().getId());
            } else {
                LOG.logInfo("getdeleteintentforgroupnotification remove alarmnotification because alarm == null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                iterator.remove();
            }
        }
        if (listAlarmNotifications.size() == 0) {
            return null;
        }

        deleteIntent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, listAlarms);
        return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Looks up each entry in the repository by its alarm id and adds the stored record's id.
     * Entries not found, or whose lookup throws, are skipped but stay in the list. Null is
     * returned only for an empty input list, so entries that all fail still give an intent with an
     * empty id list.
     */
    private PendingIntent getDeleteIntentForGroupSdkNotification(List<SdkAlarm> listAlarmNotifications) {
        Intent deleteIntent = new Intent(context, DeleteNotificationBroadcastReceiver.class);
        ArrayList<Long> listAlarms = new ArrayList<>();

        for (SdkAlarm alarmNotification : listAlarmNotifications) {
            try {
                SdkAlarm parsedAlarm = alarmsRepository.getAlarmByAlarmId(alarmNotification.getAlarmId());
                if (parsedAlarm != null) {
                    listAlarms.add(parsedAlarm.getId());
                }
            } catch (Exception e) {
                LOG.logError("getDeleteIntentForGroupSdkNotification exception: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }
        }
        if (listAlarmNotifications.isEmpty()) {
            return null;
        }

        deleteIntent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, listAlarms);
        return PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Content intent for one alarm. Using the notification id as request code gives each alarm its
     * own PendingIntent. Without an update flag, an existing one for that id is returned as it is,
     * keeping its first ALARM_ID extra.
     */
    private PendingIntent getPendingIntent(int notificationId, long alarmId) {
        Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
        intent.putExtra(AlarmNotificationService.ALARM_ID, alarmId);
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Prunes entries like the delete variant. Request code groupNewAlarmsNotificationId with
     * FLAG_UPDATE_CURRENT means each rebuild of the summary replaces the id list held by the
     * single summary intent.
     */
    private PendingIntent getPendingIntentForGroupNotification(List<AlarmNotification> listAlarmNotifications) {
        Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
        ArrayList<Long> listAlarms = new ArrayList<>();

        Iterator<AlarmNotification> iterator = listAlarmNotifications.iterator();
        while (iterator.hasNext()) {
            AlarmNotification alarmNotification = iterator.next();
            if (alarmNotification.getAlarm() != null) {
                listAlarms.add(alarmNotification.getAlarm().getId());
            } else {
                LOG.logInfo("getPendingIntentForGroupNotification remove alarmnotification because alarm == null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                iterator.remove();
            }
        }

        if (listAlarmNotifications.size() == 0) {
            return null;
        }
        intent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, listAlarms);
        return PendingIntent.getBroadcast(context, groupNewAlarmsNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Unlike the SDK delete intent, ids come straight from getId() with no repository lookup. Null
     * entries are skipped, but the empty check looks at the input list, not at the collected ids.
     */
    private PendingIntent getPendingIntentForGroupSdkNotification(List<SdkAlarm> listAlarmNotifications) {
        Intent intent = new Intent(context, AlarmNotificationBroadcastReceiver.class);
        ArrayList<Long> listAlarms = new ArrayList<>();

        for (SdkAlarm alarmNotification : listAlarmNotifications) {
            if (alarmNotification != null) {
                listAlarms.add(alarmNotification.getId());
            }
        }

        if (listAlarmNotifications.isEmpty()) {
            return null;
        }
        intent.putExtra(AlarmNotificationService.ALARMS_ID_LIST, listAlarms);
        return PendingIntent.getBroadcast(context, groupNewAlarmsNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Queues an annoy message. what carries the notification id so the cancel methods can remove
     * it by id. obj carries the database Alarm, which handleOldMessage casts back. The handler
     * picks its path from BusinessLogicRules.isLegacyXmlAlarm(), so that rule must hold for
     * messages queued here.
     */
    private void annoy(AlarmNotification alarmNotification) {
        if (alarmNotification != null) {
            Message msg = new Message();
            msg.what = alarmNotification.getAndroidNotificationId();
            msg.obj = alarmNotification.getAlarm();
            notificationHandler.sendMessage(msg);
        } else {
            LOG.logInfo("annoy is called with alarmNotification is equals null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * SDK counterpart. obj is the SdkAlarm itself, which handleNewMessage casts back; that handler
     * runs only when isLegacyXmlAlarm() is false.
     */
    private void annoySdk(SdkAlarm sdkAlarm) {
        if (sdkAlarm != null) {
            Message msg = new Message();
            msg.what = sdkAlarm.getAlarmId().hashCode();
            msg.obj = sdkAlarm;
            notificationHandler.sendMessage(msg);
        } else {
            LOG.logInfo("annoy is called with alarmNotification is equals null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
    }

    /**
     * Tests whether an activity PendingIntent with this request code and an equal intent still
     * exists; FLAG_NO_CREATE returns null instead of creating one. Intent matching ignores the
     * flags and extras that showMessage adds, so the plain start intent matches a message's
     * content intent. It checks the PendingIntent, not what is shown on screen.
     */
    public boolean isMessageNotificationVisible(int notificationId) {
        Intent intentRepeat = mainActivityRouter.prepareStartIntent(context);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentRepeat, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent != null;
    }

    /**
     * Returns null when the alarm or its user is missing, or when reading alarm fields throws a
     * DaoException or NullPointerException. A sound request uses the high-priority channel, except
     * in Corridor operating mode. There the low-priority channel is used, yet the annoy message is
     * still queued.
     */
    private Notification getNotification(AlarmNotification alarmNotification, boolean isSound) {
        LOG.logInfo("getNotification, isAnnoying:" + isSound, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        try {
            if (alarmNotification.getAlarm() != null) {
                User user = alarmNotification.getAlarm().getUser();
                if (user == null) {
                    return null;
                }
                String timeText = "";
                if (alarmNotification.getAlarm().getServerAlarmTime() != null) {
                    timeText = " " + dateFormat.format(alarmNotification.getAlarm().getServerAlarmTime());
                }
                ObrazoCore obrazoCore = ObrazoCore.getInstance();
                boolean isCorridorOperatingMode = obrazoCore.getOperatingMode() == OperatingMode.Corridor;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isSound && !isCorridorOperatingMode ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS)
                        .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, 1))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setAutoCancel(false)
                        .setContentIntent(getPendingIntent(alarmNotification.getAndroidNotificationId(), alarmNotification.getAlarm().getId()))
                        .setDeleteIntent(getDeleteIntent(alarmNotification.getAlarm().getId()));
                // Assigned alarms get a theme colour by alarm type. intValue() throws on a null
                // category, and the catch below turns that into a null notification.
                if (alarmNotification.getAlarm().getCategory().intValue() == AlarmCategory.AlarmAssigned.getValue()) {
                    builder.setColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, alarmNotification.getAlarm().getType(), "primary_assigned_alarm")));
                }
                // The content text is the user name, then ": " plus the call message and ": " plus
                // the last location when present, then the time. For example, name Ward 3, message
                // Help, no location and time 14:05 give "Ward 3: Help 14:05". The expanded big
                // text is "Ward 3: Help", without the time.
                String textBig = user.getName();
                boolean isText = false;

                if (!TextUtils.isEmpty(alarmNotification.getAlarm().getCallMessage())) {
                    isText = true;
                    textBig += ": " + alarmNotification.getAlarm().getCallMessage();
                }
                if (!TextUtils.isEmpty(alarmNotification.getAlarm().getLastlocation())) {
                    isText = true;
                    textBig += ": " + alarmNotification.getAlarm().getLastlocation();
                }

                // BigTextStyle is used only when extra text was added; a bare name stays a single
                // line.
                if (isText) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(textBig));
                }
                builder.setContentText(textBig + timeText);
                // Before Android 8 there are no channels, so priority and default vibration and
                // lights are set on each notification. annoy is queued here, before build, so
                // every caller that passes true starts the sound cycle as a side effect.
                if (isSound) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        builder.setPriority(Notification.PRIORITY_MAX);
                        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    }
                    annoy(alarmNotification);
                }
                return builder.build();
            }
        } catch (DaoException e) {
            LOG.logError("getNotification daoexception", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        } catch (NullPointerException e) {
            LOG.logError("getNotification NullPointerException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        }
        return null;
    }

    /**
     * Returns null for a null alarm or for any exception while building. The server time is a
     * string parsed by DateFormatTransformer; a parse failure is logged and only drops the time
     * from the text. The text is the alarm name, plus ": " and the last location when present.
     */
    private Notification getSdkNotification(SdkAlarm sdkAlarm, boolean isSound) {
        LOG.logInfo("getSdkNotification, isAnnoying:" + isSound, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        if (sdkAlarm != null) {
            try {
                String textBig = sdkAlarm.getName();
                String timeText = "";
                if (sdkAlarm.getServerAlarmTime() != null) {
                    try {
                        Date date = dateFormatTransformer.read(sdkAlarm.getServerAlarmTime());
                        timeText = " " + dateFormat.format(date);
                    } catch (Exception e) {
                        LOG.logError("getNotification Exception when parsing date:" + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                    }
                }
                ObrazoCore obrazoCore = ObrazoCore.getInstance();
                boolean isCorridorOperatingMode = obrazoCore.getOperatingMode() == OperatingMode.Corridor;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isSound && !isCorridorOperatingMode ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS)
                        .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, 1))
                        .setSmallIcon(R.drawable.notification_icon)
                        .setColor(ContextCompat.getColor(context, R.color.primary))
                        .setCategory(NotificationCompat.CATEGORY_ALARM)
                        .setAutoCancel(false)
                        .setContentIntent(getPendingIntent(sdkAlarm.getAlarmId().hashCode(), sdkAlarm.getId()))
                        .setDeleteIntent(getDeleteIntent(sdkAlarm.getId()));
                // Assigned SDK alarms take their colour from the alarm type code, as in the
                // database path.
                if (sdkAlarm.getCategory() == SdkAlarmCategory.assigned) {
                    builder.setColor(ContextCompat.getColor(context, ThemeUtils.getColor(context, sdkAlarm.getAlarmTypeCode(), "primary_assigned_alarm")));
                }
                boolean isText = false;

                if (!TextUtils.isEmpty(sdkAlarm.getLastLocation())) {
                    isText = true;
                    textBig += ": " + sdkAlarm.getLastLocation();
                }

                if (isText) {
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(textBig));
                }
                builder.setContentText(textBig + timeText);
                // Uses the same pre-Android 8 settings as getNotification, and annoySdk is queued
                // before build.
                if (isSound) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        builder.setPriority(Notification.PRIORITY_MAX);
                        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                    }
                    annoySdk(sdkAlarm);
                }
                return builder.build();
            } catch (NullPointerException e) {
                LOG.logError("getNotification NullPointerException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                return null;
            } catch (Exception e) {
                LOG.logError("getNotification Unknown exception: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the inbox summary, removing entries without an alarm or a user from the caller's list
     * so later size checks see the pruned list. For example, three entries with one lacking a user
     * give two lines and a title for quantity 2. Returns null when nothing remains, when either
     * group intent is null, or on a DaoException or NullPointerException.
     */
    private Notification getGroupNotification(List<AlarmNotification> listAlarmNotifications, boolean isSound) {
        try {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            Iterator<AlarmNotification> iterator = listAlarmNotifications.iterator();
            while (iterator.hasNext()) {
                AlarmNotification alarmNotification = iterator.next();
                if (alarmNotification.getAlarm() != null) {
                    User user = alarmNotification.getAlarm().getUser();
                    if (user != null) {
                        String timeText = "";
                        if (alarmNotification.getAlarm().getServerAlarmTime() != null) {
                            timeText = " " + dateFormat.format(alarmNotification.getAlarm().getServerAlarmTime());
                        }
                        inboxStyle.addLine(user.getName() + timeText);
                    } else {
                        LOG.logInfo("remove alarmnotification because user == null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        iterator.remove();
                    }
                } else {
                    LOG.logInfo("remove alarmnotification because alarm == null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    iterator.remove();
                }
            }
            if (listAlarmNotifications.size() == 0) {
                return null;
            }
            // The count is passed both to choose the plural form and as the format argument.
            inboxStyle.setBigContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, listAlarmNotifications.size(), listAlarmNotifications.size()));

            // Both intents run over the already pruned list, so their own removals find nothing
            // more to drop here.
            PendingIntent deleteIntent = getDeleteIntentForGroupNotification(listAlarmNotifications);
            if (deleteIntent == null) {
                return null;
            }
            PendingIntent repeatIntent = getPendingIntentForGroupNotification(listAlarmNotifications);
            if (repeatIntent == null) {
                return null;
            }
            ObrazoCore obrazoCore = ObrazoCore.getInstance();
            boolean isCorridorOperatingMode = obrazoCore.getOperatingMode() == OperatingMode.Corridor;
            // setGroupSummary with the group key makes this the group's summary.
            // updateGroupNotification clears the other notifications with cancelAll before posting
            // it.
            NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(context, isSound && !isCorridorOperatingMode ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS)
                    .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, listAlarmNotifications.size(), listAlarmNotifications.size()))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(ContextCompat.getColor(context, R.color.primary))
                    .setStyle(inboxStyle)
                    .setAutoCancel(false)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setGroup(getGroupNotificationKey())
                    .setDeleteIntent(deleteIntent)
                    .setContentIntent(repeatIntent)
                    .setGroupSummary(true);
            // Before Android 8 only, a summary with sound gets maximum priority and default
            // vibration and lights. No annoy is queued here; the add methods queue one for a
            // single chosen alarm.
            if (isSound && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                groupBuilder.setPriority(Notification.PRIORITY_MAX);
                groupBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            }
            return groupBuilder.build();
        } catch (DaoException e) {
            LOG.logError("getGroupNotification daoexception", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        } catch (NullPointerException e) {
            LOG.logError("getGroupNotification NullPointerException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        }
    }

    /**
     * SDK summary. Only null entries are removed from the caller's list. Each line is the alarm
     * name, plus " HH:mm" when the server time parses. Besides the DaoException and
     * NullPointerException catches, any other exception also gives null.
     */
    private Notification getGroupSdkNotification(List<SdkAlarm> listAlarmNotifications, boolean isSound) {
        try {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            Iterator<SdkAlarm> iterator = listAlarmNotifications.iterator();
            while (iterator.hasNext()) {
                SdkAlarm alarmNotification = iterator.next();
                if (alarmNotification != null) {
                    String textBig = alarmNotification.getName();
                    String timeText = "";
                    if (alarmNotification.getServerAlarmTime() != null) {
                        try {
                            Date date = dateFormatTransformer.read(alarmNotification.getServerAlarmTime());
                            timeText = " " + dateFormat.format(date);
                        } catch (Exception e) {
                            LOG.logError("getNotification Exception when parsing date:" + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                        }
                    }
                    inboxStyle.addLine(textBig + timeText);
                } else {
                    LOG.logInfo("remove alarmnotification because user == null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    iterator.remove();
                }
            }
            if (listAlarmNotifications.isEmpty()) {
                return null;
            }
            inboxStyle.setBigContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, listAlarmNotifications.size(), listAlarmNotifications.size()));

            // The delete intent does one repository lookup per entry, so building this summary
            // reads storage once for each alarm.
            PendingIntent deleteIntent = getDeleteIntentForGroupSdkNotification(listAlarmNotifications);
            if (deleteIntent == null) {
                return null;
            }
            PendingIntent repeatIntent = getPendingIntentForGroupSdkNotification(listAlarmNotifications);
            if (repeatIntent == null) {
                return null;
            }
            ObrazoCore obrazoCore = ObrazoCore.getInstance();
            boolean isCorridorOperatingMode = obrazoCore.getOperatingMode() == OperatingMode.Corridor;
            NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(context, isSound && !isCorridorOperatingMode ? NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS : NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS)
                    .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_title_about_new_alarm, listAlarmNotifications.size(), listAlarmNotifications.size()))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setColor(ContextCompat.getColor(context, R.color.primary))
                    .setStyle(inboxStyle)
                    .setAutoCancel(false)
                    .setCategory(NotificationCompat.CATEGORY_ALARM)
                    .setGroup(getGroupNotificationKey())
                    .setDeleteIntent(deleteIntent)
                    .setContentIntent(repeatIntent)
                    .setGroupSummary(true);
            if (isSound && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                groupBuilder.setPriority(Notification.PRIORITY_MAX);
                groupBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            }
            return groupBuilder.build();
        } catch (DaoException e) {
            LOG.logError("getGroupNotification daoexception", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        } catch (NullPointerException e) {
            LOG.logError("getGroupNotification NullPointerException", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        } catch (Exception e) {
            LOG.logError("getGroupNotification Exception: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            return null;
        }
    }

    /**
     * Cancels only the summary id; individual alarm notifications stay.
     */
    public void cancelGroupNotificationForNewAlarms() {
        LOG.logDebug("cancelGroupNotificationForNewAlarms id:" + groupNewAlarmsNotificationId, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        notificationManager.cancel(groupNewAlarmsNotificationId);
    }

    /**
     * The notification id and the content request code are both message.hashCode(), so posting the
     * same text again replaces the earlier notification. The activity opens on a cleared task with
     * the text as the "message" extra. Non-silent texts are also recorded, so a later group
     * summary can re-post them.
     */
    public void showMessage(String message, boolean isSilent) {

        Intent intent = mainActivityRouter.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("message", message);
        int notificationId = message.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, isSilent ? NOTIFICATION_CHANNEL_SILENT_MESSAGE : NOTIFICATION_CHANNEL_MESSAGE)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Before Android 8, non-silent messages get the default notification sound, maximum
        // priority and default vibration and lights. Silent ones get none of these.
        if (!isSilent) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
            }
            // A repeated text is added again. The re-post loop then posts the same id twice, and
            // the second replaces the first.
            listMessageNotification.add(message);
        }
        Notification notification = builder.build();
        LOG.logInfo("showMessage, message:" + message + ", isSilent:" + isSilent, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        ObrazoNotificationManager.this.logDNDAndSoundStatus();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Opens the login screen, bringing an existing instance to the front where there is one. The
     * text is the title, the content and the expanded text, and its hash is the id. It is not
     * recorded in listMessageNotification, so a later group summary's cancelAll removes it for
     * good.
     */
    public void showAuthErrorMessage(String message) {

        Intent intent = LoginActivity.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        int notificationId = message.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_MESSAGE)
                .setContentTitle(message)
                .setContentText(message)
                .setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.primary))
                .setAutoCancel(true).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(contentIntent);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
        }
        Notification notification = builder.build();
        LOG.logInfo("showAuthErrorMessage, message:" + message, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        ObrazoNotificationManager.this.logDNDAndSoundStatus();
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Uses the high-warning channel with the message hash as id, so cancelHighWarningMessage must
     * get the same text to remove it. Before Android 8, the sound comes from alarm level 2's
     * default sound.
     */
    public void showHighWarningMessage(String message) {
        Intent intent = mainActivityRouter.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // High and normal warnings share request code 0 with FLAG_UPDATE_CURRENT, so all
        // warnings reuse one content intent that stays valid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_HIGH_WARNING)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setColor(ContextCompat.getColor(context, R.color.primary));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            b.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(getSoundForHighWarning());
        }
        Notification notification = b.build();
        LOG.logInfo("showHighWarningMessage, message:" + message, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        ObrazoNotificationManager.this.logDNDAndSoundStatus();
        notificationManager.notify(message.hashCode(), notification);
    }

    /**
     * Cancels by the text's hash, so it removes whatever notification from this class has that id.
     * That includes a plain warning or a message with the same text.
     */
    public void cancelHighWarningMessage(String message) {
        notificationManager.cancel(message.hashCode());
    }

    /**
     * High-warning channel: high importance, lights, badge, public on the lock screen, vibration,
     * and level 2's default sound played with alarm usage. Unlike the plain warning channel, it
     * does not set bypassDnd.
     */
    private void initHighWarningNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelHighWarning = new NotificationChannel(NOTIFICATION_CHANNEL_HIGH_WARNING, context.getString(R.string.notification_error_no_connection), NotificationManager.IMPORTANCE_HIGH);
            channelHighWarning.enableLights(true);
            channelHighWarning.setLightColor(ContextCompat.getColor(context, R.color.primary));
            channelHighWarning.setShowBadge(true);
            channelHighWarning.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelHighWarning.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            channelHighWarning.setSound(getSoundForHighWarning(), audioAttributes);
            notificationManager.createNotificationChannel(channelHighWarning);
        }
    }

    /**
     * Uses the same id scheme as showHighWarningMessage, but on the warning channel with a bundled
     * raw sound. Before Android 8, a null sound URI leaves defaults, priority and sound unset. The
     * log line is written only on that path.
     */
    public void showWarningMessage(String message) {

        Intent intent = mainActivityRouter.prepareStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_WARNING)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setColor(ContextCompat.getColor(context, R.color.primary));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Uri uri = getSoundForWarningNotification();
            String soundMsg = " with sound: " + uri;
            if (uri != null) {
                b.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(uri);
            }
            LOG.logInfo("showWarningMessage, message:" + message + soundMsg, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        }
        Notification notification = b.build();
        ObrazoNotificationManager.this.logDNDAndSoundStatus();
        notificationManager.notify(message.hashCode(), notification);
    }

    /**
     * Plain warning channel with a literal name, high importance and bypassDnd set. It gets the
     * bundled warning sound when that URI is not null.
     */
    private void initWarningNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelWarning = new NotificationChannel(NOTIFICATION_CHANNEL_WARNING, "Warning Notification", NotificationManager.IMPORTANCE_HIGH);
            channelWarning.enableLights(true);
            channelWarning.setLightColor(ContextCompat.getColor(context, R.color.primary));
            channelWarning.setShowBadge(true);
            channelWarning.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelWarning.enableVibration(true);
            channelWarning.setBypassDnd(true);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            Uri uri = getSoundForWarningNotification();
            if (uri != null) {
                channelWarning.setSound(uri, audioAttributes);
            }
            notificationManager.createNotificationChannel(channelWarning);
        }
    }

    /**
     * Level 2 from the factory supplies the default sound string, which is parsed as a URI. Both
     * the high-warning channel and its pre-Android 8 notification use it.
     */
    private Uri getSoundForHighWarning() {
        Uri uri;
        AlarmLevel alarmLevel = alarmLevelFactory.getAlarmLevel(2);
        uri = Uri.parse(alarmLevel.getDefaultSound());
        return uri;
    }

    /**
     * Builds an android.resource URI from the package name and the raw resource id. On failure it
     * logs and returns null, which callers treat as no sound.
     */
    private Uri getSoundForWarningNotification() {
        Uri uri = null;
        try {
            String notificationSoundUrl = "android.resource://" + context.getPackageName() + "/" + R.raw.notification_warning;
            uri = Uri.parse(notificationSoundUrl);
        } catch (Exception e) {
            LOG.logError("Couldn't parse sound for warning notification: " + e.getMessage(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }
        return uri;
    }

    /**
     * High-priority alarm channel: high importance, lights, badge, public on the lock screen and
     * bypassDnd, but no sound and no vibration. The sound and vibration come from the annoy
     * handler's ringtone and vibrator instead.
     */
    private void initHighPriorityAlarmNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelHighPriorityAlarms = new NotificationChannel(NOTIFICATION_CHANNEL_HIGH_PRIORITY_ALARMS, context.getString(R.string.alarm_level2), NotificationManager.IMPORTANCE_HIGH);
            channelHighPriorityAlarms.enableLights(true);
            channelHighPriorityAlarms.setLightColor(ContextCompat.getColor(context, R.color.primary));
            channelHighPriorityAlarms.setShowBadge(true);
            channelHighPriorityAlarms.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelHighPriorityAlarms.enableVibration(false);
            channelHighPriorityAlarms.setSound(null, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            channelHighPriorityAlarms.setBypassDnd(true);
            notificationManager.createNotificationChannel(channelHighPriorityAlarms);
        }
    }

    /**
     * Low importance and fully quiet: no lights, vibration or sound, and no DND bypass. It is used
     * for alarms posted without sound and for all alarms in Corridor mode.
     */
    private void initLowPriorityAlarmNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelLowPriorityAlarms = new NotificationChannel(NOTIFICATION_CHANNEL_LOW_PRIORITY_ALARMS, context.getString(R.string.alarm_level1), NotificationManager.IMPORTANCE_LOW);
            channelLowPriorityAlarms.enableLights(false);
            channelLowPriorityAlarms.setShowBadge(true);
            channelLowPriorityAlarms.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelLowPriorityAlarms.enableVibration(false);
            channelLowPriorityAlarms.setSound(null, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            channelLowPriorityAlarms.setBypassDnd(false);
            notificationManager.createNotificationChannel(channelLowPriorityAlarms);
        }
    }

    /**
     * Message channel: high importance, lights, vibration, bypassDnd, and the system default
     * notification sound played with alarm usage.
     */
    private void initMessageNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelHighPriorityAlarms = new NotificationChannel(NOTIFICATION_CHANNEL_MESSAGE, context.getString(R.string.message), NotificationManager.IMPORTANCE_HIGH);
            channelHighPriorityAlarms.enableLights(true);
            channelHighPriorityAlarms.setLightColor(ContextCompat.getColor(context, R.color.primary));
            channelHighPriorityAlarms.setShowBadge(true);
            channelHighPriorityAlarms.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channelHighPriorityAlarms.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            channelHighPriorityAlarms.setSound(defaultSoundUri, audioAttributes);
            channelHighPriorityAlarms.setBypassDnd(true);
            notificationManager.createNotificationChannel(channelHighPriorityAlarms);
        }
    }

    /**
     * Silent message channel. Low importance means it makes no sound. It carries silent messages
     * and those re-posted after a summary.
     */
    private void initSilentMessageNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channelSilentMessage = new NotificationChannel(NOTIFICATION_CHANNEL_SILENT_MESSAGE, context.getString(R.string.notification_channel_silent_message), NotificationManager.IMPORTANCE_LOW);
            channelSilentMessage.enableLights(true);
            channelSilentMessage.setLightColor(ContextCompat.getColor(context, R.color.primary));
            channelSilentMessage.setShowBadge(true);
            channelSilentMessage.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channelSilentMessage);
        }
    }

    /**
     * Logs Do Not Disturb and volume state before each notify. Reading the global zen_mode setting
     * throws SettingNotFoundException when the setting is absent. The catch then skips the
     * interruption filter and volume logs as well.
     */
    private void logDNDAndSoundStatus() {
        try {
            int zen = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            LOG.logInfo("zen mode:" + zen, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                LOG.logInfo("current interruption filter:" + notificationManager.getCurrentInterruptionFilter(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            }
            if (audioManager != null) {

                // Logs the current and maximum volume of the music, alarm, notification and ring
                // streams in one line.
                int volumeMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int volumeMusicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                int volumeAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                int volumeAlarmMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

                int volumeNotification = audioManager
                        .getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                int volumeNotificationMax = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

                int volumeRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int volumeRingMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

                LOG.logInfo("volumeMusic:" + volumeMusic + "=, volumeMusicMax:" + volumeMusicMax +
                        ", volumeAlarm:" + volumeAlarm + ", volumeAlarmMax:" + volumeAlarmMax +
                        ", volumeNotification:" + volumeNotification + ", volumeNotificationMax:" + volumeNotificationMax +
                        ", volumeRing:" + volumeRing + ", volumeRingMax:" + volumeRingMax, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }
        } catch (Settings.SettingNotFoundException e) {
            LOG.logError("settings not found exception in logDNDAndSoundStatus", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
        }

    }

    /**
     * Requests transient focus for alarm usage. On Android 8 and later it uses an
     * AudioFocusRequest that refuses delayed gain; earlier versions use a listener on the music
     * stream that ignores focus changes. Returns true only when focus is granted. Otherwise the
     * handle is cleared, so abandonAudioFocus has nothing to release.
     */
    private boolean gainAudioFocus() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        int granted;
        audioFocusRequest = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(audioAttributes);

            audioFocusRequest = builder.setAcceptsDelayedFocusGain(false).build();
            granted = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            };
            granted = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        if (granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LOG.logInfo("gain audio focus granted", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            return true;
        } else {
            LOG.logInfo("gain audio focus not granted", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest = null;
            } else {
                audioFocusChangeListener = null;
            }
            return false;
        }
    }

    /**
     * Releases whichever handle the current API level uses and clears it, so repeated calls do
     * nothing.
     */
    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioFocusRequest = null;
            }
        } else {
            if (audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
                audioFocusChangeListener = null;
            }
        }
    }

    /**
     * Does nothing when no ringtone is set; otherwise it stops the ringtone, clears it and
     * abandons focus. Every call in this class holds the handler lock.
     */
    private void stopPlayRingtone() {
        if (currentRingtone != null) {
            LOG.logInfo("stopPlayRingtone, audioFocusRequest:" + audioFocusRequest, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            currentRingtone.stop();
            currentRingtone = null;
            abandonAudioFocus();
        }
    }

    /**
     * Runs on the background thread. Each message blocks the thread for a full cycle: resolve the
     * sound, play, vibrate and flash, sleep, then stop. Queued annoys therefore play one after
     * another.
     */
    private class NotificationHandler extends Handler {

        NotificationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The rule must agree with the path that queued the message. annoy puts a database
            // Alarm in obj and annoySdk an SdkAlarm, and each handler casts without checking.
            if(BusinessLogicRules.isLegacyXmlAlarm()){
                handleOldMessage(msg);
            } else {
                handleNewMessage(msg);
            }
        }

        /**
         * Legacy cycle for a database Alarm. Setup runs under the lock so a concurrent cancel
         * cannot interleave with the ringtone and vibrator changes. The sleep runs outside the
         * lock so cancels can stop the sound during the wait.
         */
        private void handleOldMessage(Message msg){
            Alarm alarm = (Alarm) msg.obj;
            LOG.logInfo("annoy alarm usesound:" + alarm.getUseSound(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            AlarmLevel alarmLevelObj = alarmLevelFactory.getAlarmLevel(alarm.getLevel());
            synchronized (notificationHandler) {
                String sound = null;

                // useSound is tried first as a raw resource name in lower case, then as its base
                // name without folders or extension. For example, "Siren.wav" finds nothing,
                // getBaseName gives "Siren", and "siren" resolves to an android.resource URI. If
                // both tries fail, the level's sound is used.
                if (!TextUtils.isEmpty(alarm.getUseSound())) {

                    int resId = context.getResources().getIdentifier(alarm.getUseSound().toLowerCase(Locale.ROOT), "raw", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
                    if (resId == 0) {

                        String name = FilenameUtils.getBaseName(alarm.getUseSound());

                        if (!TextUtils.isEmpty(name)) {
                            resId = context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "raw", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
                        }
                    }
                    if (resId != 0) {
                        sound = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
                    }
                }

                LOG.logInfo("annoy sound:" + sound + ",alarm level:" + alarm.getLevel() + ", useSound:" + alarm.getUseSound() + ", alarm level sound:" + alarmLevelObj.getSound(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                // An empty result falls back to the level's sound. If that is empty too, no
                // ringtone is created, but vibration, flash and the sleep still follow.
                if (TextUtils.isEmpty(sound)) {
                    sound = alarmLevelObj.getSound();
                    LOG.logInfo("annoy empty sound and set:" + sound, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }
                if (!TextUtils.isEmpty(sound)) {

                    // If the alarm's first notification is marked canceled, the method returns at
                    // once: no sound, vibration, flash or sleep, and currentRingtoneNotificationId
                    // keeps its old value. This check runs only when a sound was resolved.
                    if (!alarm.getAlarmNotificationList().isEmpty() && alarm.getAlarmNotificationList().get(0).getCanceled()) {
                        LOG.logInfo("cancel annoying because alarm notification is canceled, alarm id:" + alarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        return;
                    }
                    Uri notification = Uri.parse(sound);
                    currentRingtone = RingtoneManager.getRingtone(context, notification);

                    NotificationManager n = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Runs only when the level asks for it and policy access is granted. It sets
                    // the ringer to normal and the interruption filter to allow all, logging and
                    // skipping a SecurityException from either call. Nothing in this class
                    // restores the earlier ringer mode or filter.
                    if (alarmLevelObj.isDisableDNDMode()) {
                        boolean isNotification = n != null;

                        if (isNotification && n.isNotificationPolicyAccessGranted()) {
                            if (audioManager != null) {
                                LOG.logInfo("set ringer mode normal", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) {
                                    LOG.logError("exception in setRingerMode normal", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                }

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    try {
                                        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                                    } catch (SecurityException e) {
                                        LOG.logError("exception in setInterruptionFilter INTERRUPTION_FILTER_ALARMS", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                    }
                                }
                            }
                        } else {
                            LOG.logInfo("can not set ringer mode normal because isNotificationPolicyAccessGranted: false", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        }
                    }


                    // For levels that play in silent mode, the ringtone uses alarm usage and the
                    // alarm stream is raised to its maximum with no flags. The volume is not set
                    // back afterwards.
                    if (alarmLevelObj.isPhoneTryToPlaySoundInSilentMode()) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        currentRingtone.setAudioAttributes(audioAttributes);

                        if (audioManager != null) {
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                        }

                    }


                    LOG.logInfo("currentRingtone want to play, alarm id:" + alarm.getServerId() + ", isPhoneTryToPlaySoundInSilentMode:" + alarmLevelObj.isPhoneTryToPlaySoundInSilentMode() + ", sound:" + sound +
                            ", disable dnd mode:" + alarmLevelObj.isDisableDNDMode() + ",alarm:" + alarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    ObrazoNotificationManager.this.logDNDAndSoundStatus();

                    // If focus is granted, sound plays unless the vibration-only-during-call rule
                    // is on and a call is busy; then focus is returned and the ringtone dropped.
                    // If focus is refused, sound plays only when the rule is off, busy call or
                    // not. For example, rule on, no call and focus refused give a silent cycle.
                    if (gainAudioFocus()) {
                        LOG.logInfo("gainAudioFocus true, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        if (BusinessLogicRules.isOnlyVibrationDuringCall() && ObrazoCore.getInstance().getTwilioController().isBusy()) {
                            LOG.logInfo("twilio controller is busy and only vibration is set, abandon focus, don't play sound", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            abandonAudioFocus();
                            currentRingtone = null;
                        } else {
                            LOG.logInfo("currentRingtone really play ,alarm:" + alarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            currentRingtone.play();
                        }
                    } else {
                        LOG.logInfo("gainAudioFocus false, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        if (!BusinessLogicRules.isOnlyVibrationDuringCall()) {
                            LOG.logInfo("currentRingtone really play ,alarm:" + alarm.getServerId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            currentRingtone.play();
                        } else {
                            currentRingtone = null;
                        }
                    }

                }

                // Set even when no ringtone plays, so a matching cancel still stops this cycle's
                // vibration.
                currentRingtoneNotificationId = msg.what;
                if (alarmLevelObj.isVibration()) {
                    // Repeats from index 0 until vibrator.cancel runs, either after the sleep or
                    // from a cancel method.
                    vibrator.vibrate(VIBRATOR_PATTERN, 0);
                }

                // The flash starts when the level wants it and either a ringtone was kept or the
                // vibration-only rule is off. With the rule on and the sound dropped, the cycle is
                // vibration only.
                if ((currentRingtone != null || !BusinessLogicRules.isOnlyVibrationDuringCall()) && alarmLevelObj.isCameraFlash() && flashlightController != null) {
                    flashlightController.setBlinking(TIME_FLASHING_TICK, TIME_FLASHING_SLEEP, FLASHING_NUMBER);
                }
            }
            try {
                LOG.logInfo("before thread sleep time annoying",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.PUSH,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE);
                // The sleep length follows the same test: 1000 ms with no ringtone and the rule
                // on, otherwise 7000 ms. For example, the rule on and a busy call drop the
                // ringtone, so vibration lasts about 1 s. With the rule off and no sound found,
                // the wait is still 7 s. An interrupt ends the sleep early and is logged.
                Thread.sleep((currentRingtone == null && BusinessLogicRules.isOnlyVibrationDuringCall()) ? SHORT_TIME_ANNOYING : TIME_ANNOYING);
                LOG.logInfo("after thread sleep time annoying",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.PUSH,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE);

            } catch (InterruptedException e) {
                e.printStackTrace();
                LOG.logError("InterruptedException in during of sleeping thread in annoying handler", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }

            // Ends the cycle under the lock, cancelling the vibrator only for levels that vibrate.
            // The flashlight is not touched here; only the cancel methods call stopBlinking.
            synchronized (notificationHandler) {
                stopPlayRingtone();
                if (alarmLevelObj.isVibration()) {
                    vibrator.cancel();
                }
            }
        }

        /**
         * The same cycle for an SdkAlarm. Sound lookup, DND and volume handling, playback rules
         * and timing match handleOldMessage.
         */
        private void handleNewMessage(Message msg){
            SdkAlarm alarm = (SdkAlarm) msg.obj;
            LOG.logInfo("annoy alarm usesound:" + alarm.getUseSound(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            AlarmLevel alarmLevelObj = alarmLevelFactory.getAlarmLevel(alarm.getLevel());
            synchronized (notificationHandler) {
                String sound = null;

                if (!TextUtils.isEmpty(alarm.getUseSound())) {

                    int resId = context.getResources().getIdentifier(alarm.getUseSound().toLowerCase(Locale.ROOT), "raw", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
                    if (resId == 0) {

                        String name = FilenameUtils.getBaseName(alarm.getUseSound());

                        if (!TextUtils.isEmpty(name)) {
                            resId = context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "raw", context.getResources().getResourcePackageName(R.id.used_for_package_name_retrieval));
                        }
                    }
                    if (resId != 0) {
                        sound = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
                    }
                }

                LOG.logInfo("annoy sound:" + sound + ",alarm level:" + alarm.getLevel() + ", useSound:" + alarm.getUseSound() + ", alarm level sound:" + alarmLevelObj.getSound(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                if (TextUtils.isEmpty(sound)) {
                    sound = alarmLevelObj.getSound();
                    LOG.logInfo("annoy empty sound and set:" + sound, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                }
                if (!TextUtils.isEmpty(sound)) {

                    // The skip test reads the alarm's own cancel flag rather than its first
                    // notification. As in the legacy path, a skipped message leaves no vibration,
                    // flash or sleep.
                    if (alarm.getCancelNotification()) {
                        LOG.logInfo("cancel annoying because alarm notification is canceled, alarm id:" + alarm.getAlarmId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        return;
                    }
                    Uri notification = Uri.parse(sound);
                    currentRingtone = RingtoneManager.getRingtone(context, notification);

                    NotificationManager n = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (alarmLevelObj.isDisableDNDMode()) {
                        boolean isNotification = n != null;

                        if (isNotification && n.isNotificationPolicyAccessGranted()) {
                            if (audioManager != null) {
                                LOG.logInfo("set ringer mode normal", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                                try {
                                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                                } catch (SecurityException e) {
                                    LOG.logError("exception in setRingerMode normal", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                }

                                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) {
                                    try {
                                        notificationManager.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
                                    } catch (SecurityException e) {
                                        LOG.logError("exception in setInterruptionFilter INTERRUPTION_FILTER_ALARMS", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
                                    }
                                }
                            }
                        } else {
                            LOG.logInfo("can not set ringer mode normal because isNotificationPolicyAccessGranted: false", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        }
                    }


                    if (alarmLevelObj.isPhoneTryToPlaySoundInSilentMode()) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        currentRingtone.setAudioAttributes(audioAttributes);

                        if (audioManager != null) {
                            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
                        }

                    }


                    LOG.logInfo("currentRingtone want to play, alarm id:" + alarm.getAlarmId() + ", isPhoneTryToPlaySoundInSilentMode:" + alarmLevelObj.isPhoneTryToPlaySoundInSilentMode() + ", sound:" + sound +
                            ", disable dnd mode:" + alarmLevelObj.isDisableDNDMode() + ",alarm:" + alarm.getAlarmId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                    ObrazoNotificationManager.this.logDNDAndSoundStatus();

                    // The same decision table as the legacy path, logging the alarm id instead of
                    // the server id.
                    if (gainAudioFocus()) {
                        LOG.logInfo("gainAudioFocus true, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        if (BusinessLogicRules.isOnlyVibrationDuringCall() && ObrazoCore.getInstance().getTwilioController().isBusy()) {
                            LOG.logInfo("twilio controller is busy and only vibration is set, abandon focus, don't play sound", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            abandonAudioFocus();
                            currentRingtone = null;
                        } else {
                            LOG.logInfo("currentRingtone really play ,alarm:" + alarm.getAlarmId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            currentRingtone.play();
                        }
                    } else {
                        LOG.logInfo("gainAudioFocus false, isOnlyVibrationCall:" + BusinessLogicRules.isOnlyVibrationDuringCall() + ", twilio controller is busy:" + ObrazoCore.getInstance().getTwilioController().isBusy(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                        if (!BusinessLogicRules.isOnlyVibrationDuringCall()) {
                            LOG.logInfo("currentRingtone really play ,alarm:" + alarm.getAlarmId(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
                            currentRingtone.play();
                        } else {
                            currentRingtone = null;
                        }
                    }

                }

                // The same id rule as the legacy path: set for every handled message that reaches
                // this point.
                currentRingtoneNotificationId = msg.what;
                if (alarmLevelObj.isVibration()) {
                    vibrator.vibrate(VIBRATOR_PATTERN, 0);
                }

                if ((currentRingtone != null || !BusinessLogicRules.isOnlyVibrationDuringCall()) && alarmLevelObj.isCameraFlash() && flashlightController != null) {
                    flashlightController.setBlinking(TIME_FLASHING_TICK, TIME_FLASHING_SLEEP, FLASHING_NUMBER);
                }
            }
            try {
                LOG.logInfo("before thread sleep time annoying",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.PUSH,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE);
                // The same duration rule: 1000 ms only with no ringtone and the vibration-only
                // rule on.
                Thread.sleep((currentRingtone == null && BusinessLogicRules.isOnlyVibrationDuringCall()) ? SHORT_TIME_ANNOYING : TIME_ANNOYING);
                LOG.logInfo("after thread sleep time annoying",
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.PUSH,
                        LogUtils.getThreadName(),
                        LogSensitivity.NONSENSITIVE);

            } catch (InterruptedException e) {
                e.printStackTrace();
                LOG.logError("InterruptedException in during of sleeping thread in annoying handler", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.PUSH, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e);
            }

            // The final stop mirrors the legacy path, and the flashlight is again left to the
            // cancel methods.
            synchronized (notificationHandler) {
                stopPlayRingtone();
                if (alarmLevelObj.isVibration()) {
                    vibrator.cancel();
                }
            }
        }
    }
}
