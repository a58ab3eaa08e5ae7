/*
 * Lists Resource entries from the local repository in a RecyclerView with pull-to-refresh, and
 * asks for the CALL_PHONE permission. On each start, controller 0 sends a GetResourcesCommand
 * request. When onServiceResult sees result code 0 it emits on loaderSubject, which re-reads the
 * repository on an IO thread and hands the list to the adapter on the main thread. The loader
 * subscription is set up in every onResume and cleared by the base class's onPause, so it is never
 * doubled. Permission outcomes lead to a rationale dialog or a final denial message. The rationale
 * dialog is found again by its tag, so its listener is re-attached on start and removed on stop.
 */
package com.obrazo.reception.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanevio.skyresponsesharedsdk.logger.LogSensitivity;
import com.quanevio.skyresponsesharedsdk.logger.LogSource;
import com.quanevio.skyresponsesharedsdk.logger.LogType;
import com.obrazo.reception.R;
import com.obrazo.reception.command.GetResourcesCommand;
import com.obrazo.reception.core.ObrazoCore;
import com.obrazo.reception.storage.database.greeendao.Resource;
import com.obrazo.reception.ui.ServerController;
import com.obrazo.reception.ui.adapter.CallListRecyclerAdapter;
import com.obrazo.reception.ui.dialog.MessageDialogFragment;
import com.obrazo.reception.ui.view.RecyclerViewDividerItemDecoration;
import com.obrazo.reception.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public final class CallListFragment extends BaseServerControllerFragment implements MessageDialogFragment.OnMessageDialogListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CallListRecyclerAdapter adapter;

    /**
     * A PublishSubject only reaches current subscribers; the startWith(true) in onResume supplies
     * the first load, and later emissions come from successful server results.
     */
    private Subject<Boolean> loaderSubject = PublishSubject.create();

    /**
     * Used only as the tag of the rationale dialog, as the string "12", and never passed to the
     * system.
     */
    private static final int REQUEST_CODE_ASK_CALL_PERMISSIONS = 12;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is started. When permission is refused and no rationale should be shown, the
     * user has opted out of further prompts, so only a final non-cancelable message is shown.
     * Otherwise the rationale dialog lets the user retry.
     */
    private ActivityResultLauncher<String> requestCallPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    // Rebuilds the options menu so that it reflects the newly granted permission.
                    requireActivity().invalidateOptionsMenu();
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(),
                            getString(R.string.call_permission_denied), false);
                    messageDialogFragment.setCancelable(false);
                    messageDialogFragment.show(getParentFragmentManager(), MessageDialogFragment.class.getName());
                } else {
                    // Tagged with the request code so that onStart, onStop and the dialog
                    // callbacks can recognise this dialog.
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS),
                            getString(R.string.you_need_access_to_call), true);
                    dialog.setMessageDialogListener(this);
                    dialog.setCancelable(false);
                    dialog.show(getParentFragmentManager(), String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
                }
            });

    public static CallListFragment newInstance() {
        return new CallListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refresh is wired here and removed in onStop, so a swipe never starts a request while the
        // fragment is stopped.
        swipeRefreshLayout.setOnRefreshListener(this::getCallList);

        // Each start, including a return from the background, asks the server again.
        getCallList();

        // A dialog restored after recreation keeps its tag but not its listener, so the listener
        // is attached again here.
        Fragment messageDialog = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (messageDialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) messageDialog).setMessageDialogListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        swipeRefreshLayout.setOnRefreshListener(null);

        // Detached so that a button press while the fragment is stopped does not call into it.
        Fragment messageDialog = getParentFragmentManager().findFragmentByTag(String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS));
        if (messageDialog instanceof MessageDialogFragment) {
            ((MessageDialogFragment) messageDialog).setMessageDialogListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The emitted boolean is ignored; each emission just triggers a fresh getResources() call.
        // Errors are logged and they end this subscription until the next resume.
        super.onResume();

        // load data from db
        disposables.add(
                loaderSubject
                        .startWith(true)
                        .observeOn(Schedulers.io())
                        .flatMap(loaded -> Observable.just(ObrazoCore.getInstance().getRepository().getResources()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onLoadFinished,
                                throwable -> LOG.logError(
                                        "error in during of loading resources", new LogSource(LogUtils.getClassName(), LogUtils.getLineNumber()),
                                        LogType.GENERAL, LogUtils.getThreadName(),
                                        LogSensitivity.NONSENSITIVE, throwable)
                        )
        );

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_call_list, container, false);
    }

    private void initViews() {
        // getView() is non-null here because onActivityCreated runs after onCreateView returned
        // the inflated layout.
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.primary));

        adapter = new CallListRecyclerAdapter(getContext(), new ArrayList<>());

        recyclerView = getView().findViewById(R.id.itemsRecyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDividerItemDecoration(getContext(), R.drawable.line_divider_alarms_list));

        // The permission check runs each time the views are set up, which on a rotation can be
        // again.
        checkCallPermissions();
    }

    private void getCallList() {
        // The request is passed as a lambda to startRequest, which issues GetResourcesCommand
        // through controller 0's ServiceHelper.
        getServerController(0).startRequest(() -> getServerController(0).getServiceHelper().getRequest(GetResourcesCommand.class.getName(), GetResourcesCommand.prepareParameters()));
    }

    @Override
    public void initServerControllers(Bundle savedInstanceState) {
        // Replaces the base class's default controller so that its progress calls drive the
        // swipe-refresh spinner.
        addServerController(new ServerController(getActivity(), ObrazoCore.getInstance().getServiceHelper(), getParentFragmentManager(),0, this) {
            @Override
            public void showProgress() {
                CallListFragment.this.showSwipeProgress(true);
            }

            @Override
            public void hideProgress() {
                CallListFragment.this.showSwipeProgress(false);
            }
        });
    }

    private void showSwipeProgress(boolean flag) {
        // post() runs setRefreshing on the UI thread, after any pending layout, so this is usable
        // from any thread.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(flag));
    }

    @Override
    public void onServiceResult(long requestId, Intent requestIntent, int resultCode, Bundle resultData, long nestedRequestId) {
        super.onServiceResult(requestId, requestIntent, resultCode, resultData, nestedRequestId);

        // Results for any other action get only the base class's logging.
        if (TextUtils.equals(GetResourcesCommand.class.getName(), requestIntent.getAction())) {
            // The request is ended for every result code before the code is examined.
            getServerController(0).endRequest();

            switch (resultCode) {
                // Success re-reads the repository through loaderSubject; -1 is passed to the
                // controller with four messages for its error cases; any other code is ignored
                // after endRequest.
                case 0:
                    loaderSubject.onNext(true);
                    break;
                case -1:
                    getServerController(0).handleServerError(resultData, getString(R.string.failure_get_resources_error_code), getString(R.string.failure_get_resources),
                            getString(R.string.failure_parse_resources), getString(R.string.failure_storage_resources));
                    break;
            }
        }
    }

    private void onLoadFinished(@NonNull List<Resource> resources) {
        // The adapter receives the whole list on the main thread each time a load completes.
        adapter.setResources(resources);
    }

    private void checkCallPermissions() {
        // A request is launched only when the permission is not already granted; the result then
        // goes to the callback registered above.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission.launch(Manifest.permission.CALL_PHONE);
        }
    }

    @Override
    public void onMessageDialogNegative(@NonNull String tag) {
        if (TextUtils.equals(tag, String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS))) {
            MessageDialogFragment messageDialogFragment = MessageDialogFragment.newInstance(MessageDialogFragment.class.getName(), getString(R.string.call_permission_denied), false);
            messageDialogFragment.setCancelable(false);
            messageDialogFragment.show(getParentFragmentManager(), MessageDialogFragment.class.getName());
        }
    }

    @Override
    public void onMessageDialogPositive(@NonNull String tag) {
        if (TextUtils.equals(tag, String.valueOf(REQUEST_CODE_ASK_CALL_PERMISSIONS))) {
            // Accepting the rationale asks again, which leads back to the result callback.
            requestCallPermission.launch(Manifest.permission.CALL_PHONE);
        }
    }

}
