/*
 * Shows a corridor display of alarms in two panels, one for unanswered alarms and one for presence
 * alarms. On creation it clears alarm notifications, stops the foreground service, switches the
 * core to corridor mode and asks the server for alarms through GetAlarmsCommand. Each resume
 * subscribes to loaderSubject, which reads the alarms from the repository on the io scheduler and
 * hands a CorridorAlarms snapshot to onLoadFinished on the main thread. Service results for the
 * get, push and remove alarm commands feed further reloads into that subject. onLoadFinished
 * compares each snapshot with the last one drawn and redraws only the panels whose content
 * changed, showing one alarm or cycling through several.
 */
package com.obrazo.reception.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.business.OperatingMode;
import com.obrazo.reception.command.GetAlarmsCommand;
import com.obrazo.reception.command.HandlePushAlarmCommand;
import com.obrazo.reception.command.RemoveAlarmCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.core.ObrazoForegroundService;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.notification.AlarmNotificationService;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.util.LogUtils;

import commandexecutorservice.ServiceHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CorridorAlarmsActivity extends BaseNFCActivity implements ServiceHelper.OnServiceResultListener {
    /**
     * Reload trigger: each onNext(true) makes the subscription set up in onResume read the
     * repository again. A PublishSubject keeps no value, so signals sent while nothing is
     * subscribed are dropped; the startWith in onResume makes up for that on every resume.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    private static final float TEXT_SIZE_SMALL_COEFFICIENT = 0.6666667f;

    private AppCompatTextView textViewUnansweredAlarm;
    private AppCompatTextView textViewAnsweredAlarm;
    private AppCompatTextView textViewAnsweredInitials;
    private AppCompatTextView textViewUnansweredAlarmLocation;
    private AppCompatTextView textViewUnansweredAlarmType;

    private ViewGroup groupUnansweredAlarm;
    private ViewGroup groupAnsweredAlarm;

    /**
     * Seconds each alarm stays on screen while a panel cycles through several. It is read through
     * getDelayForCorridorAlarm and used with TimeUnit.SECONDS as the interval period.
     */
    private static final long DISPLAY_TIME_TO_SHOW_ONE_ALARM = 5;
    /**
     * Duration in milliseconds of the fade-in that animateText runs.
     */
    private static final long ANIMATION_DELAY = 500;
    /**
     * Milliseconds between setting the unanswered texts and running the posted resize callback.
     */
    private static final long RESIZE_TEXT_DELAY = 100;

    private Repository repository;

    /**
     * Created with the activity on the main thread, so its posts run there; onPause removes every
     * pending post from it.
     */
    private Handler uiHandler = new Handler();

    /**
     * Last snapshot drawn, which onLoadFinished diffs each new load against. Null means nothing
     * has been drawn since creation or the last pause, so the next load redraws both panels in
     * full.
     */
    private CorridorAlarms currentCorridorAlarms;

    /**
     * Cycling subscription of each panel, kept so that a new load can dispose the running cycle
     * before starting another one on the same views.
     */
    private Disposable unansweredDisposable;
    private Disposable answeredDisposable;

    public static void startSelf(final Context context) {
        Intent startIntent = new Intent(context, CorridorAlarmsActivity.class);
        context.startActivity(startIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Posted alarm notifications are cleared and the foreground service is stopped before the
        // core switches to corridor mode; onDestroy switches it back to Normal.
        AlarmNotificationService.cancelAllAlarmNotifications(this);
        ObrazoForegroundService.stop(this);

        ObrazoCore.getInstance().setOperatingMode(OperatingMode.Corridor);

        repository = ObrazoCore.getInstance().getRepository();

        setContentView(R.layout.activity_corridor_alarms);

        textViewUnansweredAlarm = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarm);
        textViewAnsweredAlarm = (AppCompatTextView) findViewById(R.id.textViewAnsweredAlarm);
        textViewAnsweredInitials = (AppCompatTextView) findViewById(R.id.textViewAnsweredInitials);
        textViewUnansweredAlarmLocation = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarmLocation);
        textViewUnansweredAlarmType = (AppCompatTextView) findViewById(R.id.textViewUnansweredAlarmType);
        groupUnansweredAlarm = (ViewGroup) findViewById(R.id.backgroundViewUnansweredAlarm);
        groupAnsweredAlarm = (ViewGroup) findViewById(R.id.backgroundViewAnsweredAlarm);

        // Both panels stay hidden until the first load shows which of them have alarms.
        groupAnsweredAlarm.setVisibility(View.INVISIBLE);
        groupUnansweredAlarm.setVisibility(View.INVISIBLE);

        // Asks the server for fresh alarms; a successful GetAlarmsCommand result makes
        // onServiceResult trigger a repository reload.
        getAlarms();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObrazoCore.getInstance().setOperatingMode(OperatingMode.Normal);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the snapshot makes onLoadFinished treat the next load as fully changed and
        // redraw both panels. Clearing uiHandler cancels resize posts still pending from the
        // panels.
        currentCorridorAlarms = null;
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // startWith(true) makes every resume read the repository at once, without waiting for a
        // service result. Every read, also those that loaderSubject.onNext triggers, runs on the io
        // scheduler.
        disposables.add(
                loaderSubject
                        .startWith(true)
                        .doOnNext(item -> LOG.logDebug("loaderSubject doOnNext", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                        .doOnDispose(() -> LOG.logDebug("loaderSubject dispose", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                        .doOnComplete(() -> LOG.logDebug("loaderSubject onComplete", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE))
                        .observeOn(Schedulers.io())
                        .flatMap(item ->
                                Observable.just(
                                        new CorridorAlarms(
                                                repository.getAlarmsWithTypes(
                                                        AlarmCategory.AlarmNotResponded, AlarmCategory.AlarmAssigned
                                                ),
                                                repository.getPresenceAlarms()
                                        )
                                )
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onLoadFinished,
                                e -> LOG.logError("error in during of loading alarms", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, e)
                        )
        );
    }

    /**
     * Tells results apart by the intent action, which holds the command class name. For
     * GetAlarmsCommand, code -1 hands the error and its message strings to server controller 0,
     * and code 0 triggers a reload. HandlePushAlarmCommand and RemoveAlarmCommand results trigger
     * a reload whatever their code.
     */
    @Override
    public void onServiceResult(final long requestId, final Intent intent, final int resultCode, final Bundle resultData, final long elapsedTime) {
        super.onServiceResult(requestId, intent, resultCode, resultData, elapsedTime);
        if (TextUtils.equals(GetAlarmsCommand.class.getName(), intent.getAction())) {
            switch (resultCode) {
                case -1:
                    // The error is reported only when requestId matches the request that
                    // controller 0 is tracking.
                    if (requestId == getServerController(0).getRequestId()) {
                        getServerController(0).handleServerError(resultData, getString(R.string.failure_get_alarms_error_code), getString(R.string.failure_get_alarms), getString(R.string.failure_parse_get_alarms), getString(R.string.failure_storage_get_alarms));
                    }

                    break;
                case 0:
                    loaderSubject.onNext(true);
                    break;
            }

            // Runs after any result code of this command, including codes other than -1 and 0, so
            // the controller's request is closed in every case.
            getServerController(0).endRequest();
        } else if (TextUtils.equals(HandlePushAlarmCommand.class.getName(), intent.getAction())) {
            loaderSubject.onNext(true);
        } else if(TextUtils.equals(RemoveAlarmCommand.class.getName(), intent.getAction())){
            loaderSubject.onNext(true);
        }
    }

    /**
     * Sets the new text at once, then fades the view from fully transparent to opaque over
     * ANIMATION_DELAY ms. A second call on the same view replaces the running animation and starts
     * the fade again.
     */
    private void animateText(TextView textView, String newText) {
        textView.setText(newText);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(ANIMATION_DELAY);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textView.startAnimation(alphaAnimation);
    }

    /**
     * Decides per panel whether to redraw. The unanswered panel counts as changed when its size
     * differs or any position differs in server id, alarm text or last location. The presence
     * panel checks only size and server ids, so a new name or new initials under the same id do
     * not redraw it. Example: old unanswered [A, B] and new [B, A] count as changed, because
     * position 0 differs although the same alarms are present.
     */
    private void onLoadFinished(CorridorAlarms corridorAlarms) {
        LOG.logInfo("onLoadFinished, unanswered size:" + corridorAlarms.unansweredAlarms.size() + ", answered size:" + corridorAlarms.presenceAlarms.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        boolean unansweredAlarmsChanged = false;
        boolean presenceAlarmsChanged = false;
        if (currentCorridorAlarms != null) {
            // Sizes are compared first, and the loop runs only when they are equal, so get(i) on
            // the new list stays in range.
            unansweredAlarmsChanged = currentCorridorAlarms.unansweredAlarms.size() != corridorAlarms.unansweredAlarms.size();
            if (!unansweredAlarmsChanged) {
                for (int i = 0; i < currentCorridorAlarms.unansweredAlarms.size(); i++) {
                    CorridorAlarm oldAlarm = currentCorridorAlarms.unansweredAlarms.get(i);
                    CorridorAlarm newAlarm = corridorAlarms.unansweredAlarms.get(i);

                    // TextUtils.equals treats two nulls as equal, so a value missing on both sides
                    // counts as unchanged.
                    unansweredAlarmsChanged = !TextUtils.equals(oldAlarm.getServerId(), newAlarm.getServerId()) ||
                            !TextUtils.equals(oldAlarm.getAlarmText(), newAlarm.getAlarmText()) ||
                            !TextUtils.equals(oldAlarm.getLastLocation(), newAlarm.getLastLocation());
                    if (unansweredAlarmsChanged) {
                        break;
                    }
                }
            }

            presenceAlarmsChanged = currentCorridorAlarms.presenceAlarms.size() != corridorAlarms.presenceAlarms.size();
            if (!presenceAlarmsChanged) {
                for (int i = 0; i < currentCorridorAlarms.presenceAlarms.size(); i++) {
                    CorridorAlarm oldAlarm = currentCorridorAlarms.presenceAlarms.get(i);
                    CorridorAlarm newAlarm = corridorAlarms.presenceAlarms.get(i);

                    presenceAlarmsChanged = !TextUtils.equals(oldAlarm.getServerId(), newAlarm.getServerId());
                    if (presenceAlarmsChanged) {
                        break;
                    }
                }
            }
        } else {
            unansweredAlarmsChanged = true;
            presenceAlarmsChanged = true;
        }

        // Stored before the panels are updated, so the next load diffs against this snapshot
        // whether or not a panel was redrawn.
        currentCorridorAlarms = corridorAlarms;

        LOG.logInfo("unansweredAlarmsChanged:" + unansweredAlarmsChanged + ",presenceAlarmsChanged" + presenceAlarmsChanged, new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        if (unansweredAlarmsChanged) {
            updateUnansweredAlarms(corridorAlarms);
        }

        if (presenceAlarmsChanged) {
            updateAnsweredAlarms(corridorAlarms);
        }
    }

    /**
     * Draws the presence panel: hidden for zero alarms, one alarm's name and respondent initials
     * for a single alarm, and a repeating cycle for several. Any running cycle is disposed first,
     * so an old cycle cannot overwrite the views after this update.
     */
    private void updateAnsweredAlarms(CorridorAlarms corridorAlarms) {
        if (answeredDisposable != null && !answeredDisposable.isDisposed()) {
            answeredDisposable.dispose();
        }
        if (corridorAlarms.presenceAlarms.size() == 0) {
            groupAnsweredAlarm.setVisibility(View.INVISIBLE);
        } else {
            groupAnsweredAlarm.setVisibility(View.VISIBLE);
            if (corridorAlarms.presenceAlarms.size() == 1) {
                CorridorAlarm presenceAlarm = corridorAlarms.presenceAlarms.get(0);
                // An empty view means nothing was shown yet, so the text is set without a fade;
                // later changes fade in.
                if (TextUtils.isEmpty(textViewAnsweredAlarm.getText())) {
                    textViewAnsweredAlarm.setText(presenceAlarm.getName());
                    textViewAnsweredInitials.setText(presenceAlarm.getRespondentInitials());
                } else {
                    animateText(textViewAnsweredAlarm, presenceAlarm.getName());
                    animateText(textViewAnsweredInitials, presenceAlarm.getRespondentInitials());
                }
            } else {
                // Emits 0, 1, 2, … at once and then every getDelayForCorridorAlarm() seconds, and
                // the count of Long.MAX_VALUE keeps it running until it is disposed. Each tick
                // picks the alarm at tick modulo the list size; with three alarms, ticks 0 to 5
                // show alarms 0, 1, 2, 0, 1, 2. The lambda uses the list of this load, not
                // currentCorridorAlarms.
                answeredDisposable = Observable.intervalRange(0, Long.MAX_VALUE, 0, getDelayForCorridorAlarm(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(tick -> corridorAlarms.presenceAlarms.get(tick.intValue() % corridorAlarms.presenceAlarms.size()))
                        .subscribe(
                                presenceAlarm -> {
                                    animateText(textViewAnsweredAlarm, presenceAlarm.getName());
                                    animateText(textViewAnsweredInitials, presenceAlarm.getRespondentInitials());
                                },
                                e -> {
                                }
                        );
                // Also kept in disposables, so it is disposed together with the activity's other
                // subscriptions and not only by the next update of this panel.
                disposables.add(answeredDisposable);
            }
        }
    }

    /**
     * Follows the same scheme as updateAnsweredAlarms for the unanswered panel, with name, alarm
     * text and last location for each alarm. Each time the shown alarm changes, a resize callback
     * is posted to uiHandler RESIZE_TEXT_DELAY ms later.
     */
    private void updateUnansweredAlarms(CorridorAlarms corridorAlarms) {
        if (unansweredDisposable != null && !unansweredDisposable.isDisposed()) {
            unansweredDisposable.dispose();
        }
        if (corridorAlarms.unansweredAlarms.size() == 0) {
            groupUnansweredAlarm.setVisibility(View.INVISIBLE);
        } else {
            groupUnansweredAlarm.setVisibility(View.VISIBLE);

            LOG.logInfo("textSize:" + textViewUnansweredAlarm.getTextSize() + ",measured height:" + textViewUnansweredAlarm.getMeasuredHeight(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

            if (corridorAlarms.unansweredAlarms.size() == 1) {
                CorridorAlarm unansweredAlarm = corridorAlarms.unansweredAlarms.get(0);
                // Each of the three views is checked on its own: an empty one is filled directly,
                // and one that already has text fades in the new value.
                if (TextUtils.isEmpty(textViewUnansweredAlarm.getText())) {
                    textViewUnansweredAlarm.setText(unansweredAlarm.getName());
                } else {
                    animateText(textViewUnansweredAlarm, unansweredAlarm.getName());
                }
                if (TextUtils.isEmpty(textViewUnansweredAlarmType.getText())) {
                    textViewUnansweredAlarmType.setText(unansweredAlarm.getAlarmText());
                } else {
                    animateText(textViewUnansweredAlarmType, unansweredAlarm.getAlarmText());
                }
                if (TextUtils.isEmpty(textViewUnansweredAlarmLocation.getText())) {
                    textViewUnansweredAlarmLocation.setText(unansweredAlarm.getLastLocation());
                } else {
                    animateText(textViewUnansweredAlarmLocation, unansweredAlarm.getLastLocation());
                }

                // Posted through uiHandler so that onPause can cancel it.
                uiHandler.postDelayed(this::updateTextSizesAndHeightForUnasnweredAlarmGroup, RESIZE_TEXT_DELAY);
            } else {
                // Each tick updates all three views from the same alarm; with two alarms the panel
                // alternates 0, 1, 0, 1, switching every DISPLAY_TIME_TO_SHOW_ONE_ALARM seconds.
                unansweredDisposable = Observable.intervalRange(0, Long.MAX_VALUE, 0, getDelayForCorridorAlarm(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(tick -> corridorAlarms.unansweredAlarms.get(tick.intValue() % corridorAlarms.unansweredAlarms.size()))
                        .subscribe(
                                unansweredAlarm -> {
                                    animateText(textViewUnansweredAlarm, unansweredAlarm.getName());
                                    animateText(textViewUnansweredAlarmType, unansweredAlarm.getAlarmText());
                                    animateText(textViewUnansweredAlarmLocation, unansweredAlarm.getLastLocation());

                                    // A resize post is queued on every tick; onPause removes any
                                    // that are still pending.
                                    uiHandler.postDelayed(this::updateTextSizesAndHeightForUnasnweredAlarmGroup, RESIZE_TEXT_DELAY);
                                },
                                e -> {
                                }
                        );
                disposables.add(unansweredDisposable);
            }
        }
    }

    private void updateTextSizesAndHeightForUnasnweredAlarmGroup() {
    }

    /**
     * Starts a GetAlarmsCommand request through server controller 0, with the lambda building the
     * request; onServiceResult picks out its result by that command's class name in the intent
     * action.
     */
    public void getAlarms() {
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(GetAlarmsCommand.class.getName()));
    }

    /**
     * Returns the display time per alarm in seconds, which both panels use as their cycle period.
     */
    public static long getDelayForCorridorAlarm() {
        return DISPLAY_TIME_TO_SHOW_ONE_ALARM;
    }

    /**
     * Snapshot of one repository read, turned into display items; it is built on the io scheduler
     * and then only read on the main thread. Alarms whose user is null are skipped in both lists,
     * so the sizes compared in onLoadFinished count only alarms that have a user. Unanswered items
     * carry server id, alarm text, user name and last location; presence items carry server id,
     * user name and respondent initials.
     */
    final static class CorridorAlarms {
        List<CorridorAlarm> unansweredAlarms = new ArrayList<>();
        List<CorridorAlarm> presenceAlarms;

        CorridorAlarms(List<Alarm> unansweredAlarms, List<Alarm> presenceAlarms) {
            for (Alarm unansweredAlarm : unansweredAlarms) {
                if (unansweredAlarm.getUser() != null) {
                    this.unansweredAlarms.add(new CorridorAlarm.Builder()
                            .setServerId(unansweredAlarm.getServerId())
                            .setAlarmText(unansweredAlarm.getAlarmText())
                            .setName(unansweredAlarm.getUser().getName())
                            .setLastLocation(unansweredAlarm.getLastlocation())
                            .build());
                }
            }
            this.presenceAlarms = new ArrayList<>();
            for (Alarm presenceAlarm : presenceAlarms) {
                if (presenceAlarm.getUser() != null) {
                    this.presenceAlarms.add(new CorridorAlarm.Builder()
                            .setServerId(presenceAlarm.getServerId())
                            .setName(presenceAlarm.getUser().getName())
                            .setRespondentInitials(presenceAlarm.getRespondentInitials())
                            .build());
                }
            }
        }
    }

    /**
     * Display values for one alarm, created through Builder. Fields whose setter is not called
     * stay null, so unanswered items have null respondent initials, and presence items have null
     * alarm text and last location.
     */
    final static class CorridorAlarm {
        private String serverId;
        private String name;
        private String lastLocation;
        private String alarmText;
        private String respondentInitials;

        private CorridorAlarm(String serverId, String name, String lastLocation, String alarmText, String respondentInitials) {
            this.serverId = serverId;
            this.name = name;
            this.lastLocation = lastLocation;
            this.alarmText = alarmText;
            this.respondentInitials = respondentInitials;
        }

        private CorridorAlarm() {}

        String getServerId() {
            return serverId;
        }

        String getName() {
            return name;
        }

        String getLastLocation() {
            return lastLocation;
        }

        String getAlarmText() {
            return alarmText;
        }

        public String getRespondentInitials() {
            return respondentInitials;
        }

        public static final class Builder {
            private String serverId;
            private String name;
            private String lastLocation;
            private String alarmText;
            private String respondentInitials;

            Builder setServerId(String serverId) {
                this.serverId = serverId;
                return this;
            }

            Builder setName(String name) {
                this.name = name;
                return this;
            }

            Builder setLastLocation(String lastLocation) {
                this.lastLocation = lastLocation;
                return this;
            }

            Builder setAlarmText(String alarmText) {
                this.alarmText = alarmText;
                return this;
            }

            /**
             * Null or empty initials become "--", so the initials view shows a placeholder instead
             * of a blank.
             */
            Builder setRespondentInitials(String respondentInitials) {
                this.respondentInitials = respondentInitials;
                if (TextUtils.isEmpty(respondentInitials)) {
                    this.respondentInitials = "--";
                }
                return this;
            }

            /**
             * Copies the builder's current values into a new item; setter calls made afterwards do
             * not change items already built.
             */
            CorridorAlarm build() {
                return new CorridorAlarm(serverId, name, lastLocation, alarmText, respondentInitials);
            }

        }
    }
}
