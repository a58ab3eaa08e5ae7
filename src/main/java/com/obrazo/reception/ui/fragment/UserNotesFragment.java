/*
 * Shows the notes attached to one alarm in a swipe-to-refresh list and lets the user add a note
 * through an input dialog. A server fetch runs on the first server controller. When it reports
 * success, loaderSubject fires, and the fragment reads the notes from the repository on an IO
 * thread, diffs them against the adapter's current list and applies the diff on the main thread.
 * Adding a note runs on the second controller and, on success, starts a fresh fetch, so the list
 * is refreshed by that same path. If the alarm id from the arguments matches no stored alarm, the
 * host activity is finished.
 */
package com.obrazo.reception.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.command.CreateUserNoteCommand;
import com.obrazo.reception.command.GetUserNotesCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.IDetails;
import com.obrazo.reception.storage.database.greeendao.Alarm;
import com.obrazo.reception.storage.database.greeendao.UserNote;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.activity.LegacyAlarmActivity;
import com.obrazo.reception.ui.adapter.UserNotesRecyclerAdapter;
import com.obrazo.reception.ui.custom.IDetailsDiffCallback;
import com.obrazo.reception.ui.custom.InsertListUpdateCallback;
import com.obrazo.reception.ui.dialog.InputDialogFragment;
import com.obrazo.reception.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public class UserNotesFragment extends BaseServerControllerFragment implements InputDialogFragment.OnInputDialogListener {

    private static final String TAG_ADD_USER_NOTE_DIALOG = "TAG_ADD_USER_NOTE_DIALOG";
    private static final String KEY_ALARM_ID = "key_alarm_id";
    private static final String KEY_ADD_USER_NOTE_AT_ONCE = "key_add_user_note_at_once";
    private static final String KEY_NOTE_TYPE = "key_note_type";

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fabAddNote;
    private UserNotesRecyclerAdapter adapterUserNotes;

    private Subject<Boolean> loaderSubject = BehaviorSubject.create(); // keeps a fetch's trigger that comes before onResume's subscription reaches it

    private Repository repository;

    /**
     * Looked up once in onCreate. Null means no stored alarm has this id, and onActivityCreated
     * then closes the activity.
     */
    private Alarm alarm;
    private String alarmId;
    /**
     * Sent with both the fetch and the create command. The initial 0 is replaced in onCreate,
     * where a missing argument also reads as 0.
     */
    private int noteType = 0;

    private boolean showAddUserNoteAtOnce;

    /**
     * @param showAddUserNoteAtOnce - when true, the add user note dialog is shown as soon as the fragment is ready
     */
    public static UserNotesFragment newInstance(String alarmId, boolean showAddUserNoteAtOnce, int noteType) {
        // The values go into the arguments bundle rather than fields, so they are still there when
        // the system recreates the fragment.
        UserNotesFragment fragment = new UserNotesFragment();

        Bundle args = new Bundle();
        args.putString(KEY_ALARM_ID, alarmId);
        args.putBoolean(KEY_ADD_USER_NOTE_AT_ONCE, showAddUserNoteAtOnce);
        args.putInt(KEY_NOTE_TYPE, noteType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set in newInstance. The id is used with getAlarmByServerId here
        // and passed to both commands.
        alarmId = getArguments().getString(KEY_ALARM_ID);
        repository = ObrazoCore.getInstance().getRepository();
        alarm = repository.getAlarmByServerId(alarmId);

        showAddUserNoteAtOnce = getArguments().getBoolean(KEY_ADD_USER_NOTE_AT_ONCE, false);
        noteType = getArguments().getInt(KEY_NOTE_TYPE);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.user_notes));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
        // Without a stored alarm the views are never set up and the activity is closed. The
        // isFinishing check avoids calling finish a second time.
        if (alarm == null) {
            LOG.logInfo("onActivityCreated alam does not exist", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            Toast.makeText(getActivity(), R.string.alarm_does_not_exist, Toast.LENGTH_LONG).show();
            if (!getActivity().isFinishing()) {
                getActivity().finish();
            }
        } else {
            initViews();
            // savedInstanceState is null only on first creation, so the dialog opens once and is
            // not reopened after recreation. The click listener is set here because onStart, which
            // also sets it, has not run yet, and callOnClick goes through that listener.
            if (showAddUserNoteAtOnce && savedInstanceState == null) {
                fabAddNote.setOnClickListener(view -> showAddUserNoteDialog());
                fabAddNote.callOnClick();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner and its animation when the fragment leaves the foreground. The
        // null check covers a pause that comes before the view was created.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume subscribes anew. startWith(true) forces one load at once, and each later
        // onNext from a successful fetch loads again. The repository read and diff run on the IO
        // scheduler against the adapter's items at that moment, and onLoadFinished applies the
        // result on the main thread. An error is only logged, and it ends this chain, so later
        // triggers are ignored until the next onResume subscribes.
        disposables.add(loaderSubject
                .startWith(true)
                .observeOn(Schedulers.io())
                .flatMap(trigger -> Observable.just(new UserNotesLoader(repository, alarmId, adapterUserNotes.geItems()).loadInBackground()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoadFinished,
                        error -> LOG.logError("error in during of loading user notes",
                                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                LogType.GENERAL,
                                LogUtils.getThreadName(),
                                LogSensitivity.NONSENSITIVE,
                                error))
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog restored by the child fragment manager after recreation is a new instance
        // without a listener, so it is found by tag and the listener is attached again.
        InputDialogFragment fragment = (InputDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_ADD_USER_NOTE_DIALOG);
        if (fragment != null) {
            fragment.setInputDialogListener(this);
        }
        swipeRefreshLayout.setOnRefreshListener(this::getUserNotes);
        fabAddNote.setOnClickListener(view -> showAddUserNoteDialog());
        // A fetch starts on every start unless the fetch controller reports one in flight, so two
        // overlapping requests are not sent.
        if (!getServerController(0).isRequestExecuting()) {
            getUserNotes();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        swipeRefreshLayout.setOnRefreshListener(this::getUserNotes);
        // The button and the dialog listener are detached so input arriving while stopped starts
        // no request. onStart attaches them again.
        fabAddNote.setOnClickListener(null);
        InputDialogFragment fragment = (InputDialogFragment) getChildFragmentManager().findFragmentByTag(TAG_ADD_USER_NOTE_DIALOG);
        if (fragment != null) {
            fragment.setInputDialogListener(null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.logDebug("onCreateView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        View view = inflater.inflate(R.layout.fragment_user_notes, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.userNotesRecyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        fabAddNote = (FloatingActionButton) view.findViewById(R.id.fabAddNote);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getUserNotes() {
        // The lambda builds the request only when the controller starts it, with alarmId and
        // noteType as its parameters. This controller's showProgress turns on the swipe spinner.
        getServerController(0).startRequest(
                () -> getServerController(0).getServiceHelper().getRequest(GetUserNotesCommand.class.getName(), GetUserNotesCommand.prepareParameters(alarmId, noteType))
        );
    }

    private void showSwipeProgress(boolean visible) {
        // Posted to the view's queue, so the change runs on the UI thread when the view handles
        // its messages, whichever callback calls it.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(visible));
    }

    @Override
    public void onServiceResult(long requestId, Intent intent, int requestStatus, Bundle bundle, long resultReceiverResultCode) {
        super.onServiceResult(requestId, intent, requestStatus, bundle, resultReceiverResultCode);

        // A result is handled only when the request id matches the controller's current request
        // and the intent action names the command. Stale or unrelated results fall through.
        if (getServerController(0).getRequestId() == requestId &&
                TextUtils.equals(GetUserNotesCommand.class.getName(), intent.getAction())) {

            switch (requestStatus) {

                // On status 0, firing loaderSubject makes the onResume chain read the notes from
                // the repository and diff them into the list.
                case 0: {
                    loaderSubject.onNext(true);
                    break;
                }

                case -1: {
                    getServerController(0).handleServerError(
                            bundle,
                            getString(R.string.failure_get_user_notes_error_code),
                            getString(R.string.failure_get_user_notes),
                            getString(R.string.failure_parse_get_user_notes),
                            getString(R.string.failure_storage_get_user_notes)
                    );
                    break;
                }

            }
            // Ends the fetch for every status, including any status neither case handles.
            getServerController(0).endRequest();

        } else if (getServerController(1).getRequestId() == requestId &&
                TextUtils.equals(CreateUserNoteCommand.class.getName(), intent.getAction())) {
            switch (requestStatus) {

                // A successful create does not insert the note locally. It ends this request and
                // starts a full refetch, and the list then updates from that fetch.
                case 0: {
                    getServerController(1).endRequest();
                    getUserNotes();
                    break;
                }

                case -1: {
                    getServerController(1).endRequest();
                    // This controller's hideProgress does nothing, so the spinner its showProgress
                    // turned on is cleared here. On success, the follow-up fetch on the other
                    // controller hides it instead.
                    showSwipeProgress(false);
                    getServerController(1).handleServerError(
                            bundle,
                            getString(R.string.failure_create_user_note_error_code),
                            getString(R.string.failure_create_user_note),
                            getString(R.string.failure_parse_create_user_note),
                            null
                    );
                    break;
                }

            }
        }
    }

    @Override
    public void initServerControllers(Bundle savedInstanceState) {
        // The first controller shows and hides the swipe spinner for fetches. The second only
        // shows it, leaving it on through the refetch that follows a successful create.
        addServerController(
                new ServerController(
                        getActivity(),
                        ObrazoCore.getInstance().getServiceHelper(),
                        getParentFragmentManager(), 0, this) {
                    @Override
                    public void showProgress() {
                        UserNotesFragment.this.showSwipeProgress(true);
                    }

                    @Override
                    public void hideProgress() {
                        UserNotesFragment.this.showSwipeProgress(false);
                    }
                }
        );

        addServerController(
                new ServerController(
                        getActivity(),
                        ObrazoCore.getInstance().getServiceHelper(),
                        getParentFragmentManager(), 0, this) {
                    @Override
                    public void showProgress() {
                        UserNotesFragment.this.showSwipeProgress(true);
                    }

                    @Override
                    public void hideProgress() {
                    }
                }
        );

    }

    private void initViews() {
        // The list starts empty, so the first load's diff counts every note as inserted. For
        // example, five stored notes give inserts at positions 0 to 4, and onLoadFinished scrolls
        // to 0.
        adapterUserNotes = new UserNotesRecyclerAdapter(getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapterUserNotes);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));
    }

    private void showAddUserNoteDialog() {
        // The alarm supplies the dialog theme. The same tag is passed in and used for show, so
        // onInput can recognise this dialog's text and onStart and onStop can find it.
        InputDialogFragment fragment = InputDialogFragment.newInstance(
                getString(R.string.add_user_note),
                null,
                getString(android.R.string.ok),
                getString(android.R.string.cancel),
                null,
                TAG_ADD_USER_NOTE_DIALOG,
                LegacyAlarmActivity.getAlertDialogTheme(alarm),
                800,
                true
        );
        // The listener is a plain reference and does not survive recreation of the dialog, which
        // is why onStart attaches it again by tag.
        fragment.setInputDialogListener(this);
        fragment.show(getChildFragmentManager(), TAG_ADD_USER_NOTE_DIALOG);
    }

    private void onLoadFinished(DataHolder data) {
        // A null list means the repository returned nothing; the adapter is left as it is, and
        // diffResult is null too.
        if (data.userNotes != null) {
            InsertListUpdateCallback insertListUpdateCallback = new InsertListUpdateCallback(adapterUserNotes);
            adapterUserNotes.updateDetailsList(data.userNotes, data.diffResult, insertListUpdateCallback);
            // -1 means no insertion was recorded, so the scroll position stays. Otherwise the list
            // jumps to the first inserted note.
            if (insertListUpdateCallback.getFirstInsert() != -1) {
                recyclerView.scrollToPosition(insertListUpdateCallback.getFirstInsert());
            }
        }
    }

    @Override
    public void onInput(String text, String dialogTag) {
        // Text from any other dialog tag is ignored. The entered text goes into the create command
        // with the alarm id and note type, and on success onServiceResult refetches.
        if (TextUtils.equals(dialogTag, TAG_ADD_USER_NOTE_DIALOG)) {
            getServerController(1).startRequest(() ->
                    getServerController(1).getServiceHelper().getRequest(
                            CreateUserNoteCommand.class.getName(),
                            CreateUserNoteCommand.prepareParameters(alarmId, text, noteType),
                            false,
                            false
                    ));
        }
    }

    @Override
    public void onCancelInput(String dialogTag) {

    }

    /**
     * Carries one load's result from the IO thread to the main thread. diffResult stays null
     * whenever userNotes is null.
     */
    private static final class DataHolder {
        private List<UserNote> userNotes;
        private DiffUtil.DiffResult diffResult;
    }

    /**
     * A new loader is built for each trigger with the adapter's items at that moment, so each diff
     * compares the list currently shown with the repository's list.
     */
    private static final class UserNotesLoader {

        private SkyresponseLogger LOG = SkyresponseLogger.INSTANCE;

        private Repository repository;
        private String alarmId;
        private List<UserNote> currentUserNotes;

        UserNotesLoader(Repository repository, String alarmId, List<? extends IDetails> currentUserNotes) {
            this.repository = repository;
            this.alarmId = alarmId;
            this.currentUserNotes = (List<UserNote>) currentUserNotes;
        }

        /**
         * Runs on the IO scheduler. It reads the alarm's notes, logs whether a list came back and
         * its size, and computes the diff only when the read returned a list.
         */
        DataHolder loadInBackground() {
            LOG.logDebug(
                    "UserNotesLoader loadInBackground, alarmId:" + alarmId + "currentUserNotes size:" + currentUserNotes.size(),
                    new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                    LogType.GENERAL,
                    LogUtils.getThreadName(),
                    LogSensitivity.NONSENSITIVE
            );

            final DataHolder resultData = new DataHolder();

            resultData.userNotes = repository.getUserNotesForAlarm(alarmId);

            IDetailsDiffCallback cb = new IDetailsDiffCallback(currentUserNotes, resultData.userNotes);

            if (resultData.userNotes == null) {
                LOG.logInfo("UserNotesLoader new userNotes = null", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            } else {
                LOG.logInfo("UserNotesLoader new userNotes.size():" + resultData.userNotes.size(), new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()), LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
            }

            if (resultData.userNotes != null) {
                // calculateDiff with one argument also detects moves. On a long list this is the
                // costly step, and it stays off the main thread because the whole loader runs on
                // the IO scheduler.
                resultData.diffResult = DiffUtil.calculateDiff(cb);
            }
            return resultData;
        }
    }

}
