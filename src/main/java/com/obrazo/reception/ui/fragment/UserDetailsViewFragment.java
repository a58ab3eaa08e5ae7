/*
 * Shows one user's details in a RecyclerView, within the context of an alarm. newInstance packs
 * the user's inner id, alarm category, presence flag and alarm id into arguments. onCreate reads
 * them and loads the User from the repository, onCreateView inflates the layout and finds the
 * list, and onActivityCreated sets the action bar title and builds DetailsRecyclerAdapter from the
 * user's detail list, name and phone number. If no user is found, or building the list throws
 * DaoException, the hosting activity is finished.
 */
package com.obrazo.reception.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.quanevio.skyresponsesharedsdk.logger.SkyresponseLogger;
import com.obrazo.reception.R;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.model.AlarmCategory;
import com.obrazo.reception.storage.Repository;
import com.obrazo.reception.storage.database.greeendao.User;
import com.obrazo.reception.ui.adapter.DetailsRecyclerAdapter;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;
import com.obrazo.reception.util.LogUtils;

import org.greenrobot.greendao.DaoException;

/**
 * The fragment shows the details of a specific user
 */
public class UserDetailsViewFragment extends Fragment {

    /**
     * The only public argument key; the other keys are used only by newInstance and onCreate.
     */
    public static final String KEY_USER_INNER_ID = "key_user_inner_id";
    private static final String KEY_ALARM_CATEGORY = "key_alarm_category";
    private static final String KEY_ALARM_PRESENCE = "key_alarm_presence";
    private static final String KEY_ALARM_ID = "key_alarm_id";

    private RecyclerView userDetailsRecyclerView;
    private DetailsRecyclerAdapter userDetailsAdapter;
    /**
     * Loaded in onCreate. It is null when the repository has no user for the id, and
     * onActivityCreated then finishes the activity.
     */
    private User user;
    private long userInnerId;
    private AlarmCategory alarmCategory;
    private boolean presence;
    private String alarmId;

    private Repository repository;
    private SkyresponseLogger LOG;


    /**
     * The values go into arguments so they survive fragment recreation, and onCreate reads all
     * four back. AlarmCategory is stored with putSerializable, so it must stay Serializable.
     */
    public static UserDetailsViewFragment newInstance(long userInnerId, AlarmCategory alarmCategory, boolean presence, String alarmId) {
        final UserDetailsViewFragment fragment = new UserDetailsViewFragment();
        final Bundle args = new Bundle();
        args.putLong(KEY_USER_INNER_ID, userInnerId);
        args.putSerializable(KEY_ALARM_CATEGORY, alarmCategory);
        args.putBoolean(KEY_ALARM_PRESENCE, presence);
        args.putString(KEY_ALARM_ID, alarmId);
        fragment.setArguments(args);
        return fragment;
    }

    //region overridden methods
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is assigned here, so the logging in later lifecycle methods depends on
        // onCreate having run first.
        LOG = SkyresponseLogger.INSTANCE;
        LOG.logDebug("UserDetailsViewFragment onCreate", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        // Set this fragment has menu, by default is false
        setHasOptionsMenu(true);

        repository = ObrazoCore.getInstance().getRepository();

        // Arguments are taken as non-null, which holds when the fragment is built through
        // newInstance; a missing id key would read as 0.
        this.userInnerId = getArguments().getLong(KEY_USER_INNER_ID);
        this.user = repository.getUserByInnerId(this.userInnerId);
        this.alarmCategory = (AlarmCategory) getArguments().getSerializable(KEY_ALARM_CATEGORY);
        this.presence = getArguments().getBoolean(KEY_ALARM_PRESENCE);
        this.alarmId = getArguments().getString(KEY_ALARM_ID);
        LOG.logInfo("onCreate,userInnerId:" + userInnerId + ",alarmCategory:" + alarmCategory
                + ",presence:" + presence + ",alarmId:" + alarmId,
                new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LOG.logDebug("onCreateView", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds it.
        final View rootView = inflater.inflate(R.layout.fragment_user_details, container, false);
        userDetailsRecyclerView = rootView.findViewById(R.id.userDetailsRecyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LOG.logDebug("onActivityCreated", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);

        //region set common action bar
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        //noinspection ConstantConditions
        activity.getSupportActionBar().setTitle(getString(R.string.user_details));
        // The subtitle is cleared so that one set by another screen does not remain here.
        activity.getSupportActionBar().setSubtitle(null);
        //endregion

        //region set recyclerView
        if (user != null) {
            // Only DaoException from building and wiring the adapter is caught; it is logged and
            // the activity is closed.
            try {
                userDetailsAdapter = new DetailsRecyclerAdapter(getActivity(), user.getUserDetailsList(), alarmCategory, presence, alarmId, user.getName(), user.getPhoneNumber(),
                        getActivity().getSupportFragmentManager());

                userDetailsRecyclerView.setAdapter(userDetailsAdapter);
                userDetailsRecyclerView.setHasFixedSize(false);
                userDetailsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                manager.setSmoothScrollbarEnabled(true);
                userDetailsRecyclerView.setLayoutManager(manager);
                userDetailsRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(
                        getActivity(), R.drawable.line_divider_alarm_details));
            } catch (DaoException daoEx) {
                daoEx.printStackTrace();
                LOG.logError("onActivityCreated with exception: " + daoEx.getMessage(),
                        new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                        LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE, daoEx);
                getActivity().finish();
            }
        } else {
            // No user matched the inner id, so the screen closes without showing details.
            getActivity().finish();
        }
        //endregion

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LOG.logDebug("onResume", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.logDebug("onPause", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                LogType.GENERAL, LogUtils.getThreadName(), LogSensitivity.NONSENSITIVE);
        // getView() is null when no view exists. cancelPendingInputEvents drops queued input so
        // that no click reaches the list after pausing.
        if (getView() != null) {
            getView().cancelPendingInputEvents();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

}
